/*
 * Acts as a pass-through attribute filter over one AttributeDefinitionCollection. The public and
 * private views are the same collection, so names and indices map to themselves whenever they
 * exist in it.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

public final class AttributeDefinitionFilter implements IAttributeDefinitionFilter
{
    // ----- public AttributeDefinitionFilter(AttributeDefinitionCollection) -----
    public AttributeDefinitionFilter(AttributeDefinitionCollection attributeDefinitionCollection)
    {
        // Rejects a null collection up front, because every later lookup reads this field without
        // checking it.
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
        m_attributeDefinitionCollection = attributeDefinitionCollection;
    }


    // ----- IAttributeDefinitionFilter -----
    @Override
    public AttributeDefinitionCollection getAttributeDefinitionCollection()
    {
        return m_attributeDefinitionCollection;
    }

    @Override
    public String getPrivateName(String publicAttributeName)
    {
        // Returns the name stored in the found definition rather than the argument, or null when
        // the collection has no match.
        IAttributeDefinition attributeDefinition = m_attributeDefinitionCollection.get(publicAttributeName);
        return (attributeDefinition == null) ? null : attributeDefinition.getName();
    }

    @Override
    public String getPublicName(String privateAttributeName)
    {
        // Uses the same lookup as getPrivateName, because both views share one collection.
        IAttributeDefinition attributeDefinition = m_attributeDefinitionCollection.get(privateAttributeName);
        return (attributeDefinition == null) ? null : attributeDefinition.getName();
    }

    @Override
    public int getPrivateIndex(int attributeIndex)
    {
        // Passes in-range indices through unchanged. For example, with 3 definitions, 0 to 2 come
        // back as they are, while 3 or -1 give -1.
        return ((attributeIndex >= 0) && (attributeIndex < m_attributeDefinitionCollection.size()))
            ? attributeIndex
            : -1;
    }


    // ----- private data -----
    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
}
