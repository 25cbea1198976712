/*
 * Keeps the first size attributes of a collection, in their order, and builds an
 * AttributeDefinitionFilter over that shorter collection. All four interface methods forward to
 * that wrapped filter unchanged, so this class adds only the cut to a leading run of attributes.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

public final class TruncatingAttributeDefinitionCollectionFilter implements IAttributeDefinitionFilter
{
  private final AttributeDefinitionFilter m_attributeDefinitionFilter;

  public TruncatingAttributeDefinitionCollectionFilter(final AttributeDefinitionCollection attributeDefinitions, final int size)
  {
    ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
    // The size is checked against a minimum of 0 before it is used as the list capacity and the
    // loop bound.
    ArgumentValidator.assertNotOutOfRangeStrictMinimum("size", size, 0);
    
    final List<IAttributeDefinition> newAttributeDefinitions = new ArrayList<IAttributeDefinition>(size);
    // Copies positions 0 to size-1. For example, size 2 on [A,B,C] keeps [A,B].
    for (int i = 0; i < size; ++i)
    {
      newAttributeDefinitions.add(attributeDefinitions.get(i));
    }

    // The wrapped filter sees only the shortened collection, so later lookups never reach the
    // dropped attributes.
    m_attributeDefinitionFilter = new AttributeDefinitionFilter(new AttributeDefinitionCollection(newAttributeDefinitions));
  }

  @Override
  public AttributeDefinitionCollection getAttributeDefinitionCollection()
  {
    return m_attributeDefinitionFilter.getAttributeDefinitionCollection();
  }

  @Override
  public String getPrivateName(final String publicAttributeName)
  {
    return m_attributeDefinitionFilter.getPrivateName(publicAttributeName);
  }

  @Override
  public String getPublicName(final String privateAttributeName)
  {
    return m_attributeDefinitionFilter.getPublicName(privateAttributeName);
  }
  
  @Override
  public int getPrivateIndex(final int publicIndex)
  {
    return m_attributeDefinitionFilter.getPrivateIndex(publicIndex);
  }
}
