package com.zalberio.midev.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for working with {@link IAttributeDefinition}s.
 */
public final class AttributeDefinitionUtilities {
    /**
     * A wildcard (*) {@link IAttributeDefinition}.
     */
    public static final IAttributeDefinition WILDCARD_ATTRIBUTE_DEFINITION = AttributeDefinitionFactory.createAttributeDefinition("*", AttributeType.BOOLEAN, false, true, 0, 0, true, null);

    private AttributeDefinitionUtilities() {
	}

    /**
     * Filters a {@link FilterSearch} to the {@link IAttributeDefinition}s given. Only
     * the attributes specified by the select list will be in the set returned.
     * 
     * @param attributeDefinitions The possible attributes to choose from.
     * @param search The search containing the select list.
     * @param primaryKeyMetadata Used to find any missing
     * {@link IAttributeDefinition} in the {@link PrimaryKeyMetadata}.
     * @return A List of {@link IAttributeDefinition} which are a subset of the set given.
     */
    public static List<IAttributeDefinition> filterAttributes(final AttributeDefinitionCollection attributeDefinitions, final FilterSearch search, final PrimaryKeyMetadata primaryKeyMetadata) {
        // The wildcard branch replaces the select list before the loop, so every name the loop
        // looks up is a concrete attribute name.
        SelectList selectList = search.getSelectList();

        if (SelectListUtilities.hasWildcards(selectList)) {
            selectList = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitions);
        }

        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(selectList.size());
        for (final QueryAttribute queryAttribute : selectList) {
            final String attributeName = queryAttribute.getAttributeName();
            IAttributeDefinition def = attributeDefinitions.get(attributeName);
            // Primary key attributes are matched case-insensitively, while the collection lookup
            // above uses whatever matching AttributeDefinitionCollection.get applies.
            primaryKeyLookup: if (def == null && primaryKeyMetadata != null) {
                for (final IAttributeDefinition pkDef : primaryKeyMetadata.getAttributes()) {
                    if (attributeName.equalsIgnoreCase(pkDef.getName())) {
                        def = pkDef;
                        // Leaving the labelled block stops the search at the first primary key
                        // attribute whose name matches.
                        break primaryKeyLookup;
                    }
                }
            }
            if (def == null) {
                throw new AttributeNotFoundException(attributeName);
            }
            // An alias produces a renamed copy of the definition; without one the definition from
            // the collection or metadata is added as is.
            if (queryAttribute.getAlias() != null) {
                def = AttributeDefinitionFactory.createAttributeDefinition(def, queryAttribute.getAlias());
            }
            result.add(def);
        }

        // any attributes from the filter must be included
        if (search.getFilter() != null) {
            // Nearest filters add computed columns after the selected ones, so the list can be
            // longer than the select list.
            result.addAll(getAdditionalColumnsFromFilter(search.getFilter()));
        }

        return result;
    }

    /**
     * Filters a {@link AggregatingSearch} to the {@link IAttributeDefinition}s given. Only
     * the attributes specified by the aggregating select list will be in the set returned.
     * This method applies the Aggregating operator to create the correct IAttributeDefinition
     * for the result.
     * 
     * @param attributeDefinitions The possible attributes to choose from.
     * @param search The search containing the select list.
     * @return A List of {@link IAttributeDefinition} which are a subset of the set given.
     */
    public static List<IAttributeDefinition> filterAttributes(final AttributeDefinitionCollection attributeDefinitions, final AggregatingSearch search) {
        final AggregatingSelectList selectList = search.getSelectList();

        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(selectList.size());
        for (final AggregatingQueryAttribute queryAttribute : selectList) {
            // GROUP_BY attributes add no entry, so the result can be shorter than the select list.
            if (queryAttribute.getAggregatingOperation() == AggregatingOperation.GROUP_BY) {
                continue;
            }
            final String attributeName = queryAttribute.getAttributeName();
            IAttributeDefinition def = attributeDefinitions.get(attributeName);
            // A bare "*" is only legal here when the collection has no attribute of that name, as
            // used by COUNT_ALL style queries.
            if (def == null && attributeName.equals("*")) {
                def = AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION;
            }
            if (def == null) {
                throw new AttributeNotFoundException(attributeName);
            }
            String name = attributeName;
            // An empty alias is ignored in the same way as a null one, unlike the FilterSearch
            // overload, which only tests for null.
            if (StringUtils.isNotEmpty(queryAttribute.getAlias())) {
                name = queryAttribute.getAlias();
            }
            def = createAttributeDefinitionForAggregate(queryAttribute.getAggregatingOperation(), def, name);
            result.add(def);
        }

        return result;
    }

    /**
     * Creates an {@link IAttributeDefinition} based on a {@link AggregatingOperation}.
     * @param attrOp The operation to base the {@link IAttributeDefinition} on.
     * @param attrDef The original attribute definition.
     * @param name The name to give the {@link IAttributeDefinition}.
     * @return A new {@link IAttributeDefinition} which represents the grouping of {@link IAttributeDefinition}s by the operation.
     */
    public static IAttributeDefinition createAttributeDefinitionForAggregate(final AggregatingOperation attrOp,
                                                                      final IAttributeDefinition attrDef,
                                                                      final String name) {
        IAttributeDefinition result;
        // Counts are always integer and SUM, AVG and STDDEV are always double, whatever the source
        // type; the other operations keep or copy the source type.
        switch (attrOp) {
            case COUNT_ALL:
            case COUNT_DISTINCT: {
                result = AttributeDefinitionFactory.createIntegerAttributeDefinition(name);
                break;
            }
            case SUM:
            case AVG:
            case STDDEV: {
                result = AttributeDefinitionFactory.createDoubleAttributeDefinition(name);
                break;
            }
            case MEDIAN: {
                final AttributeType attrType = attrDef.getDataType();
                // A numeric median may fall between two values, so it becomes a double; a
                // non-numeric median keeps the source definition under the new name.
                if (attrType.isNumeric()) {
                    result = AttributeDefinitionFactory.createDoubleAttributeDefinition(name);
                } else {
                    result = AttributeDefinitionFactory.createAttributeDefinition(attrDef, name);
                }
                break;
            }
            case MODE:
            case MAJORITY:
            case SAME:
            case MIN:
            case MAX: {
                // The result type, width and decimals follow the source, but the two boolean flags
                // are fixed as true and false rather than copied.
                result = AttributeDefinitionFactory.createAttributeDefinition(
                     name, attrDef.getDataType(), true, false,
                    attrDef.getWidth(), attrDef.getDecimals(), attrDef.isReadOnly(), null);
                break;
            }
            case UNION:
            case MBR:
            case MBR_CENTROID:
            case NONE: {
                result = AttributeDefinitionFactory.createAttributeDefinition(attrDef, name);
                break;
            }
            default: {
                // Any operation added to the enum without a case here fails at runtime.
                throw new UnsupportedOperationException();
            }
        }
        return result;
    }

    /**
     * Checks the given filter to see if it is adding any extra columns to the result.
     * @param filter The filter to check for extra columns in the resulting cursor. (ie column names for NearestSearch
     * or SpatialSearch)
     * @return The attribute names from the filter, or an empty list if there are none.
     */
    private static List<IAttributeDefinition> getAdditionalColumnsFromFilter(final IFilter filter) {
        if (filter instanceof NearestFilter) {
            final NearestFilter nearestFilter = (NearestFilter) filter;

            // Capacity 3 matches the three optional columns a nearest filter can add.
            final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(3);
            if (nearestFilter.getDistanceColumnName() != null) {
                result.add(AttributeDefinitionFactory.createDoubleAttributeDefinition(nearestFilter.getDistanceColumnName()));
            }
            if (nearestFilter.getTablePointColumnName() != null) {
                // Both point columns take their spatial info from the search geometry, so a
                // nearest filter with a point column needs a search geometry.
                result.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(nearestFilter.getTablePointColumnName(), nearestFilter.getSearchGeometry().getSpatialInfo()));
            }
            if (nearestFilter.getGeometryPointColumnName() != null) {
                result.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(nearestFilter.getGeometryPointColumnName(), nearestFilter.getSearchGeometry().getSpatialInfo()));
            }
            return result;
        }
        return Collections.emptyList();
    }
}
