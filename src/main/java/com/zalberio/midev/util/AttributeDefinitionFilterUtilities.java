package com.zalberio.midev.util;

import com.zalberio.midev.feature.FilterAttribute;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.ReorderAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides utility functions to create common {@link RenameAttributeDefinitionFilter}, {@link RemoveAttributeDefinitionFilter} and {@link ReorderAttributeDefinitionFilterDefinition} artifacts from a {@link SelectList}.
 */
public final class AttributeDefinitionFilterUtilities
{
    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private AttributeDefinitionFilterUtilities()
    {
    }

    /**
     * Creates the filter mapping from the specified {@link SelectList}.
     * @param selectList the input select list whose alias and attribute names define the resulting filter mapping.
     * @return a list of {@link FilterAttribute}s corresponding to each {@link QueryAttribute} in the input select list.
     */
    public static List<FilterAttribute> createMapping(final SelectList selectList)
    {
        // Output order and size follow the select list exactly, one entry per query attribute,
        // including duplicates.
        ArgumentValidator.assertNotNullReference("selectList", selectList);

        final List<FilterAttribute> mapping = new ArrayList<>();
        for (QueryAttribute queryAttribute : selectList)
        {
            // The alias may be null. It is passed through unchanged to FilterAttribute.
            final String alias = queryAttribute.getAlias();
            mapping.add(new FilterAttribute(queryAttribute.getAttributeName(), alias));
        }

        return mapping;
    }

    /**
     * Creates a filter definition to be used by either a source or a result filter, based on the input select list.
     * @param selectList the input select list of aliases and attribute names.
     * @return an instance of {@link RenameAttributeDefinitionFilterDefinition} based on the input select list.
     * @see #createRenameAttributeDefinitionFilter(SelectList, AttributeDefinitionCollection)
     */
    public static RenameAttributeDefinitionFilterDefinition createRenameAttributeDefinitionFilterDefinition(final SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);

        // The mapping is rebuilt on each call, so definitions created from the same select list do
        // not share a list.
        return new RenameAttributeDefinitionFilterDefinition(createMapping(selectList));
    }

    /**
     * Creates a specific source/result filter based on the input select list.
     * @param selectList the input select list of aliases and attribute names.
     * @param attributeDefinitionCollection a collection of existing attribute definitions whose names are to be matched against the select list attribute names and renamed according to the alias provided.
     * @return an instance of {@link RenameAttributeDefinitionFilter} based on the input select list and attribute collection.
     * @see #createRenameAttributeDefinitionFilterDefinition(SelectList)
     * @see AttributeDefinitionCollection
     */
    public static RenameAttributeDefinitionFilter createRenameAttributeDefinitionFilter(final SelectList selectList, final AttributeDefinitionCollection attributeDefinitionCollection)
    {
        // The select list is checked here and again by the methods this calls. Null fails at the
        // first check, with the same argument name.
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        return new RenameAttributeDefinitionFilter(createRenameAttributeDefinitionFilterDefinition(selectList), attributeDefinitionCollection);
    }

    /**
     * Creates an exclude list from the attribute names in the provided select list.
     * Names that occur in this list should be considered "always remove".
     * @param selectList the input select list of aliases and attribute names.
     * @return a set of strings matching the attribute names in the input select list.
     */
    public static Set<String> createExcludeList(final SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);

        // Capacity is a sizing hint only. Repeated attribute names collapse to one entry, so the
        // set may be smaller than the select list.
        final Set<String> excludeList = new HashSet<>(selectList.size());
        for (QueryAttribute queryAttribute : selectList)
        {
            // Only attribute names are collected and aliases are ignored, so this list names the
            // attributes as they are before any rename.
            excludeList.add(queryAttribute.getAttributeName());
        }

        return excludeList;
    }

    /**
     * Creates an exclude list from the existing attributes whose names occur in the provided select list neither as attribute name nor as alias.
     * Names that occur in this list should be considered "always remove".
     * @param selectList the input select list of aliases and attribute names.
     * @param attributeDefinitionCollection a collection of existing attribute definitions whose names are to be checked against the select list attribute names and included in the result if they do not match.
     * @return a set of strings matching the attribute names of the attributes in the attribute definition collection that do not occur in the input select list.
     */
    public static Set<String> createExcludeList(final SelectList selectList, final AttributeDefinitionCollection attributeDefinitionCollection)
    {
        // Result holds names from the collection, not from the select list. An empty collection
        // always gives an empty set.
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        final Set<String> excludeList = new HashSet<>();
        // Read once outside the loop. When the select list has no aliases, the inner scan is
        // skipped and only direct name matches keep an attribute.
        final boolean containsAlias = selectList.containsAlias();

        for (IAttributeDefinition attributeDefinition : attributeDefinitionCollection)
        {
            final String name = attributeDefinition.getName();

            // An attribute is kept if its name matches a select-list attribute name. Exact or
            // case-insensitive matching is decided by the select list's contains.
            if (!selectList.contains(name))
            {
                boolean foundAttribute = false;
                if (containsAlias)
                {
                    // Otherwise it is kept if its name equals some alias. This comparison is exact
                    // and case-sensitive, and the scan is linear in the select list size for each
                    // attribute.
                    for (QueryAttribute attribute : selectList)
                    {
                        final String alias = attribute.getAlias();
                        // Null aliases are skipped, so a query attribute without an alias can only
                        // match through its attribute name.
                        if (alias != null && alias.equals(name))
                        {
                            foundAttribute = true;
                            break;
                        }
                    }
                }

                // Reached only when neither the attribute name nor any alias matched. Example:
                // with existing attributes A, B, C and select list "A", "X AS B", only C is
                // excluded.
                if (!foundAttribute)
                {
                    excludeList.add(attributeDefinition.getName());
                }
            }
        }

        return excludeList;
    }

    /**
     * Creates a filter definition to be used by either a source or a result filter, based on the attribute names in the input select list.
     * Names that occur in this list should be considered "always remove".
     * @param excludeList the input select list of aliases and attribute names.
     * @return an instance of {@link RemoveAttributeDefinitionFilterDefinition} based on the input select list.
     * @see #createRemoveAttributeDefinitionFilterDefinition(SelectList, AttributeDefinitionCollection)
     * @see #createRemoveAttributeDefinitionFilter(SelectList, AttributeDefinitionCollection, boolean)
     * @see #createExcludeList(SelectList)
     */
    public static RemoveAttributeDefinitionFilterDefinition createRemoveAttributeDefinitionFilterDefinition(final SelectList excludeList)
    {
        // The parameter is a select list despite its name. It is turned into a set of attribute
        // names by the single-argument createExcludeList.
        ArgumentValidator.assertNotNullReference("excludeList", excludeList);

        return new RemoveAttributeDefinitionFilterDefinition(createExcludeList(excludeList));
    }

    /**
     * Creates a filter definition to be used by either a source or a result filter, based on the aliases and attribute names in the input select list and existing attributes in an attribute definition collection.
     * Names that occur in this list should be considered "always remove".
     * @param excludeList the input select list of aliases and attribute names.
     * @param attributeDefinitionCollection a collection of existing attribute definitions whose names are to be checked against the select list attribute names and included in the result if they do not match.
     * @return an instance of {@link RemoveAttributeDefinitionFilterDefinition} based on the input select list and attribute collection.
     * @see #createRemoveAttributeDefinitionFilterDefinition(SelectList)
     * @see #createRemoveAttributeDefinitionFilter(SelectList, AttributeDefinitionCollection, boolean)
     * @see #createExcludeList(SelectList, AttributeDefinitionCollection)
     */
    public static RemoveAttributeDefinitionFilterDefinition createRemoveAttributeDefinitionFilterDefinition(final SelectList excludeList, final AttributeDefinitionCollection attributeDefinitionCollection)
    {
        ArgumentValidator.assertNotNullReference("excludeList", excludeList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        // Unlike the single-argument form, the resulting set depends on the existing attributes as
        // well as on the select list.
        return new RemoveAttributeDefinitionFilterDefinition(createExcludeList(excludeList, attributeDefinitionCollection));
    }

    /**
     * Creates a specific source/result filter based on the input select list.
     * @param selectList the input select list of aliases and attribute names.
     * @param attributeDefinitionCollection a collection of existing attribute definitions whose names are to be checked against the select list attribute names and included in the result if they do not match.
     * @param invert whether to exclude the existing attributes that are not in the select list instead of the attributes named in it.
     * @return an instance of {@link RemoveAttributeDefinitionFilter} based on the input select list and attribute collection.
     * @see #createRemoveAttributeDefinitionFilterDefinition(SelectList)
     * @see #createRemoveAttributeDefinitionFilterDefinition(SelectList, AttributeDefinitionCollection)
     * @see #createExcludeList(SelectList, AttributeDefinitionCollection)
     */
    public static RemoveAttributeDefinitionFilter createRemoveAttributeDefinitionFilter(final SelectList selectList, final AttributeDefinitionCollection attributeDefinitionCollection, final boolean invert)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        // With invert false, the names in the select list are removed. With invert true, every
        // existing attribute the select list does not mention is removed, so only the selected
        // ones remain.
        final Set<String> excludeList = invert ? createExcludeList(selectList, attributeDefinitionCollection) : createExcludeList(selectList);

        // The same collection is used both to compute the exclude set and to build the filter, so
        // the two stay consistent.
        return new RemoveAttributeDefinitionFilter(excludeList, attributeDefinitionCollection);
    }

    /**
     * Creates a reorder filter definition based on the attribute names in the input select list.
     * @param selectList the input select list of aliases and attribute names.
     * @return an instance of {@link ReorderAttributeDefinitionFilterDefinition} based on the input select list.
     */
    public static ReorderAttributeDefinitionFilterDefinition createReorderAttributeDefinitionFilterDefinition(final SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);

        // Order follows the select list and uses attribute names, not aliases. Repeated names are
        // kept as repeats.
        final List<String> order = new ArrayList<>(selectList.size());

        for (QueryAttribute queryAttribute : selectList)
        {
            order.add(queryAttribute.getAttributeName());
        }

        return new ReorderAttributeDefinitionFilterDefinition(order);
    }
}
