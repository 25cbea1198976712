/*
 * Chains attribute filters so that each filter is built on the public collection of the filter
 * before it. The first filter works on the source collection, and the last filter's public
 * collection becomes this composite's public view. Public-to-private mappings walk the chain from
 * last to first, and private-to-public mappings walk it from first to last. The chain is built
 * once in the constructor and is not changed afterwards.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Implementation of IAttributeDefinitionFilter which is a composition of one or more filters.
 */
public final class CompositeAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
    // ----- public CompositeAttributeDefinitionFilter(List<IAttributeDefinitionFilterDefinition>, AttributeDefinitionCollection) -----
    public CompositeAttributeDefinitionFilter(
        List<IAttributeDefinitionFilterDefinition> defs,
        AttributeDefinitionCollection              attributeDefinitionCollection)
    {
        ArgumentValidator.assertNotNullReference("defs", defs);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        m_filters = new ArrayList<IAttributeDefinitionFilter>(defs.size());
        for (IAttributeDefinitionFilterDefinition def : defs) {
            IAttributeDefinitionFilter newFilter = def.createFilter(attributeDefinitionCollection);
            m_filters.add(newFilter);
            // Feeds each filter's output collection to the next definition. With an empty
            // definition list, the public collection is the source collection and every mapping
            // returns its input unchanged.
            attributeDefinitionCollection = newFilter.getAttributeDefinitionCollection();
        }

        m_attributeDefinitionCollection = attributeDefinitionCollection;
    }


    // ----- IAttributeDefinitionFilter -----
    @Override
    public AttributeDefinitionCollection getAttributeDefinitionCollection()
    {
        return m_attributeDefinitionCollection;
    }

    @Override
    public String getPrivateName(String publicName)
    {
        ArgumentValidator.assertNotNullReference("publicName", publicName);

        // Starts at the end to walk backwards. With filters A then B, B converts the public name
        // first and A then converts B's result.
        ListIterator<IAttributeDefinitionFilter> i = m_filters.listIterator(m_filters.size());
        while (i.hasPrevious()) {
            IAttributeDefinitionFilter filter = i.previous();
            publicName = filter.getPrivateName(publicName);
        }

        return publicName;
    }

    @Override
    public String getPublicName(String privateAttributeName)
    {
        ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);

        Iterator<IAttributeDefinitionFilter> i = m_filters.iterator();
        // Stops as soon as a filter returns null, so an unmapped name yields null instead of being
        // passed on.
        while (i.hasNext() && (privateAttributeName != null)) {
            IAttributeDefinitionFilter filter = i.next();
            privateAttributeName = filter.getPublicName(privateAttributeName);
        }

        return privateAttributeName;
    }

    @Override
    public int getPrivateIndex(int attributeIndex)
    {
        // Indices follow the same last-to-first order as names. A -1 from one filter is handed to
        // the earlier filters as their input.
        ListIterator<IAttributeDefinitionFilter> i = m_filters.listIterator(m_filters.size());
        while (i.hasPrevious()) {
            IAttributeDefinitionFilter filter = i.previous();
            attributeIndex = filter.getPrivateIndex(attributeIndex);
        }

        return attributeIndex;
    }


    // ----- data -----
    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
    /**
     * Kept in the order the definitions were supplied; the mapping methods depend on this order.
     */
    private final List<IAttributeDefinitionFilter> m_filters;
}
