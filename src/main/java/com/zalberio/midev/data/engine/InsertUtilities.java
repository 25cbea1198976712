/*
 * Routes an insert to an insertable table and converts it when the table does not accept its
 * language. If the table's metadata lists the insert's language, the insert is passed through
 * unchanged. Otherwise the insert must be an MISqlInsert and the table must support the
 * bulk-insert language. In that case the insert is resolved against the table's attribute
 * definitions and primary key, turned into a feature collection with one feature per value row,
 * and wrapped in a BulkInsert that keeps the original commit interval. Every other unsupported
 * case throws UnsupportedInsertException with the language name.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IInsertableDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.InsertResponse;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.insert.BulkInsert;
import com.zalberio.midev.language.insert.BulkInsertLanguage;
import com.zalberio.midev.language.insert.MISqlInsert;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.InsertRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public final class InsertUtilities {

    public static InsertResponse insert(final IInsertableDataSourceTable dataSourceTable, IInsert insert) {
        // The cast assumes the insertable table is also an IDataSourceTable; a table that is not
        // one fails here with ClassCastException.
        final ITableMetadata metadata = ((IDataSourceTable) dataSourceTable).getMetadata();
        final Map<ILanguage, ILanguageCapabilities> languages = metadata.getSupportedLanguages();

        final ILanguage insertLanguage = insert.getLanguage();
        // A direct language match wins even for an MISqlInsert, so conversion happens only as a
        // fallback.
        if (languages.containsKey(insertLanguage)) {
            return dataSourceTable.insert(insert);
        }

        // Not supported by the data source.  Try to convert to BulkInsert.
        if (insert instanceof MISqlInsert) {
            // If a BulkInsert is not supported, then don't bother converting.  i.e. throw UnsupportedInsertException.

            if (!languages.containsKey(BulkInsertLanguage.getInstance())) {
                throw new UnsupportedInsertException(insert.getLanguage().getName());
            }

            // The resolved insert must still be an MISqlInsert, because the next line casts it
            // again.
            insert = MISqlUtilities.resolveInsert(metadata.getAttributeDefinitions(), metadata.getPrimaryKeyMetadata(),
                    (MISqlInsert) insert);
            // From here on the insert is a BulkInsert, which the check above confirmed the table
            // accepts.
            insert = castToBulkInsert((IDataSourceTable) dataSourceTable, (MISqlInsert) insert);

            return dataSourceTable.insert(insert);
        } else {
            throw new UnsupportedInsertException(insert.getLanguage().getName());
        }
    }

    private static IInsert castToBulkInsert(final IDataSourceTable table, final MISqlInsert insert) {
        final IFeatureCollection featureCollection = InsertUtilities.createFeatureCollection(table, insert);
        return new BulkInsert(featureCollection, insert.getCommitInterval());
    }

    /**
     * Yields the features an insert would write. An MISqlInsert is first resolved against the
     * table's attribute definitions and primary key metadata, then evaluated row by row. A
     * BulkInsert already holds its collection, which is returned as is, and any other insert type
     * throws UnsupportedInsertException.
     */
    public static IFeatureCollection createFeatureCollection(final IDataSourceTable baseTable, IInsert insert) {
        if (insert instanceof MISqlInsert) {
            final ITableMetadata tableMetadata = baseTable.getMetadata();
            final AttributeDefinitionCollection attributeDefinitionCollection = tableMetadata
                    .getAttributeDefinitions();
            final PrimaryKeyMetadata primaryKeyMetadata = tableMetadata.getPrimaryKeyMetadata();
            insert = MISqlUtilities.resolveInsert(attributeDefinitionCollection, primaryKeyMetadata,
                    (MISqlInsert) insert);
            return createFeatureCollection((MISqlInsert) insert, attributeDefinitionCollection);
        } else if (insert instanceof BulkInsert) {
            return ((BulkInsert) insert).getFeatureCollection();
        }

        throw new UnsupportedInsertException(insert.getLanguage().getName());
    }

    /**
     * Builds the feature schema from the insert's column list when one is given, or else from
     * every table attribute, then evaluates each value row into one Feature of that schema.
     */
    private static IFeatureCollection createFeatureCollection(final MISqlInsert insert, final AttributeDefinitionCollection attributes) {
        final List<IExpression> insertColumnsList = insert.getInsertColumnList();
        final FeatureMetadata featureMetadata;
        if (CollectionUtils.isNotEmpty(insertColumnsList)) {
            final List<IAttributeDefinition> attributeDefinitions = new ArrayList<IAttributeDefinition>(
                    insertColumnsList.size());
            for (final IExpression column : insertColumnsList) {
                // Columns are looked up by the expression's string form. The definition list keeps
                // the insert's column order, so value i of each row lands in the attribute for
                // column i.
                final IAttributeDefinition columnDefinition = attributes.get(column.toString());
                attributeDefinitions.add(columnDefinition);
            }
            AttributeDefinitionCollection attributeDefinitionCollection = new AttributeDefinitionCollection(
                    attributeDefinitions);
            featureMetadata = new FeatureMetadata(attributeDefinitionCollection);
        } else {
            // With no column list, row values match the table's attributes by position; for table
            // columns (id, name) and a row (1, 'a'), 1 goes to id and 'a' goes to name.
            featureMetadata = new FeatureMetadata(attributes);
        }

        final List<InsertRow> insertRows = insert.getInsertRows();
        final FeatureCollection featureCollection = new FeatureCollection(featureMetadata);
        // A single AllType holder is reused for every value; setNull after each copy clears it so
        // one column's value cannot carry into the next.
        final AllType value = new AllType();
        // An insert with no rows yields an empty collection that still carries the metadata.
        if (CollectionUtils.isNotEmpty(insertRows)) {
            for (final InsertRow insertRow : insertRows) {
                final IFeature feature = new Feature(featureMetadata);
                int index = 0;
                for (final IExpression columnValue : insertRow.getExpressions()) {
                    columnValue.evaluate(value);
                    FeatureUtilities.copyAttribute(value, feature, index, true);
                    ++index;
                    value.setNull();
                }
                featureCollection.add(feature);
            }
        }

        return featureCollection;
    }
}
