/*
 * Builds a view that holds exactly the attributes named in an order list, placed in that order.
 * Attributes not listed are dropped. A listed name missing from the source makes the constructor
 * throw a RuntimeException. Names are not changed, and an array maps each new position to its
 * source position.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

public final class ReorderAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
  private final AttributeDefinitionCollection m_attributeDefinitionCollection;
  private final int[] m_publicToPrivate;
  
  public ReorderAttributeDefinitionFilter(final List<String> order, final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    ArgumentValidator.assertNotNullReference("order", order);
    ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

    // One slot per listed name. For example, source [A,B,C] with order [C,A] gives [2,0].
    m_publicToPrivate = new int[order.size()];
    final List<IAttributeDefinition> newAttributeDefinitionList = new ArrayList<IAttributeDefinition>(attributeDefinitionCollection.size());
    int publicIndex = 0;
    for (final String orderedName : order)
    {
      final IAttributeDefinition definition = attributeDefinitionCollection.get(orderedName);
      if (null == definition)
      {
        throw new RuntimeException("Specified column to reorder does not exist: " + orderedName);
      }
      newAttributeDefinitionList.add(definition);
      // Looks the source position up from the definition found by name, so the recorded index is
      // the source's position of that definition.
      m_publicToPrivate[publicIndex++] = attributeDefinitionCollection.indexOf(definition);
    }
    
    m_attributeDefinitionCollection = new AttributeDefinitionCollection(newAttributeDefinitionList);
  }

  @Override
  public AttributeDefinitionCollection getAttributeDefinitionCollection()
  {
    return m_attributeDefinitionCollection;
  }

  @Override
  public String getPrivateName(final String publicAttributeName)
  {
    ArgumentValidator.assertNotNullReference("publicAttributeName", publicAttributeName);
    // Returns the argument itself when the view has it, because reordering does not rename.
    // Otherwise it returns null.
    return m_attributeDefinitionCollection.contains(publicAttributeName) ? publicAttributeName : null;
  }

  @Override
  public String getPublicName(final String privateAttributeName)
  {
    ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);
    // Public and private names are the same, so this reuses the same lookup.
    return getPrivateName(privateAttributeName);
  }

  @Override
  public int getPrivateIndex(final int publicIndex)
  {
    // The index is range-checked against 0 to length-1 before the array is read.
    ArgumentValidator.assertNotOutOfRange("publicIndex", publicIndex, 0, m_publicToPrivate.length - 1);
    return m_publicToPrivate[publicIndex];
  }
}
