package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;
import com.zalberio.midev.util.PublicAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Provider of native MapInfo tables. Tables opened by file share one data source, which is made
 * on first use and forgotten when it is closed.
 */
@PublicAPI
public final class NativeDataProvider
    implements IDataProvider
{
    /**
     * filterAttributes matches this name ignoring case.
     */
    private static final String KEY_ATTRIBUTE_NAME = "MapInfo_ID";

    /**
     * Native tables are keyed by their record number, exposed as the read-only MapInfo_ID
     * attribute.
     */
    public static final PrimaryKeyMetadata PRIMARY_KEY_METADATA =
        PrimaryKeyMetadata.create(KeyType.IMPLICIT,
            AttributeDefinitionFactory.createLongAttributeDefinition(KEY_ATTRIBUTE_NAME, false, true, true));

    private static final NativeDataProvider INSTANCE = new NativeDataProvider();

    /**
     * The definition of the data source that tables opened by file belong to.
     */
    private static final IDataSourceDefinition DATA_SOURCE_DEFINITION = new IDataSourceDefinition()
    {
        public IDataProvider getDataProvider()
        {
            return (INSTANCE);
        }
    };

    /**
     * Guarded by this. It is replaced when it is null or has been closed.
     */
    private NativeDataSource m_dataSource = null;

    private NativeDataProvider()
    {
    }

    public static NativeDataProvider getInstance()
    {
        return (INSTANCE);
    }

    public IDataSource openDataSource(
        final IDataSourceDefinition dataSourceDefinition)
    {
        return (new NativeDataSource(dataSourceDefinition));
    }

    /**
     * Opens the table of the given TAB file, writable if a write handler allows it.
     */
    public IDataSourceTable openTable(
        final File file)
    {
        return (openTable(file, false));
    }

    /**
     * Opens the table of the given TAB file. The file name is matched ignoring case when the file
     * does not exist as given.
     */
    public IDataSourceTable openTable(
        final File file,
        final boolean isReadOnly)
    {
        // The actual file is resolved before locking. A file that cannot be found fails the call
        // without making a data source.
        final File tabFile = FileUtilities.getRequiredActualFile(file);
        final NativeDataSource dataSource;

        // Only the choice of data source is locked. The table itself is opened outside this lock.
        synchronized (this)
        {
            if (m_dataSource == null || m_dataSource.isClosed())
            {
                // A closed data source is replaced, not reused.
                m_dataSource = (NativeDataSource)openDataSource(DATA_SOURCE_DEFINITION);
            }

            dataSource = m_dataSource;
        }

        // Tables opened by file are never marked volatile.
        return (dataSource.openTable(new NativeTableDefinition(tabFile, isReadOnly, false)));
    }

    /**
     * Forgets the shared data source, so the next table opened by file gets a new one.
     */
    synchronized void clearDataSource()
    {
        m_dataSource = null;
    }

    /**
     * Returns the definitions a select list names, in select list order, with wildcards expanded
     * to all of the given definitions. MapInfo_ID names the record key. Aliases are not applied
     * here.
     *
     * @param isReadOnly whether the table is read only; its definitions already say so
     * @throws AttributeNotFoundException if a name matches no definition
     */
    static AttributeDefinitionCollection filterAttributes(
        final SelectList selectList,
        final AttributeDefinitionCollection attributeDefinitions,
        final boolean isReadOnly)
    {
        SelectList expanded = selectList;

        // Wildcards are expanded only when present. Otherwise the list is used as given.
        if (SelectListUtilities.hasWildcards(selectList))
        {
            expanded = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitions);
        }

        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(expanded.size());

        for (final QueryAttribute queryAttribute : expanded)
        {
            final String name = queryAttribute.getAttributeName();
            // A table attribute named MapInfo_ID is used instead of the implicit key, because the
            // key is looked up only when no definition matches.
            IAttributeDefinition definition = attributeDefinitions.get(name);

            if (definition == null && KEY_ATTRIBUTE_NAME.equalsIgnoreCase(name))
            {
                // The implicit key has exactly one definition, the read-only MapInfo_ID attribute.
                definition = PRIMARY_KEY_METADATA.getAttributes().get(0);
            }

            if (definition == null)
            {
                throw (new AttributeNotFoundException(name));
            }

            result.add(definition);
        }

        return (new AttributeDefinitionCollection(result));
    }
}
