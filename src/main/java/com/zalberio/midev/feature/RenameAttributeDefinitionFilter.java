/*
 * Builds a view that keeps only the source attributes named in a mapping list and re-creates each
 * one under its alias. Unmapped attributes are dropped. The output follows source order, not
 * mapping order. The constructor records each kept attribute's source position. Name lookups scan
 * the mapping list on every call, ignoring case.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

public final class RenameAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
  private final List<FilterAttribute> m_attributeList;
  private final AttributeDefinitionCollection m_attributeDefinitionCollection;
  /**
   * Entry i holds the source position of the public attribute at position i, and is read by
   * getPrivateIndex.
   */
  private final List<Integer> m_privateIndexList;

  public RenameAttributeDefinitionFilter(final List<FilterAttribute> attributeList, final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    this(new RenameAttributeDefinitionFilterDefinition(attributeList), attributeDefinitionCollection);
  }

  public RenameAttributeDefinitionFilter(final RenameAttributeDefinitionFilterDefinition definition, final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    ArgumentValidator.assertNotNullReference("definition", definition);
    ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
    
    // Make the attribute definitions for the new names
    m_attributeList = definition.getMapping(); 
    
    // Holds positions of mapping entries that are already used, so each mapping entry renames at
    // most one source attribute.
    final List<Integer> addedAttList = new ArrayList<Integer>(m_attributeList.size());
    final List<IAttributeDefinition> attAttributeDefinitionList = new ArrayList<IAttributeDefinition>(attributeDefinitionCollection.size());
    final List<Integer> privateIndexList = new ArrayList<Integer>(attributeDefinitionCollection.size());
    int sourceIndex = 0;
    
    // The outer loop runs over the source. For example, with source [A,B,C] and mapping
    // [(C,x),(A,y)], the public list is [y,x] and the private indexes are [0,2].
    for (final IAttributeDefinition attributeDefinition : attributeDefinitionCollection)
    {
      int index = 0;
      for (final FilterAttribute attribute :m_attributeList)
      {
        // Names are compared ignoring case, and the break makes the first unused matching entry
        // win. Two source attributes that differ only in case can therefore take two separate
        // entries for that name.
        if (!(addedAttList.contains(index)) && attribute.getAttributeName().equalsIgnoreCase(attributeDefinition.getName()))
        {
          addedAttList.add(Integer.valueOf(index));
          attAttributeDefinitionList.add(AttributeDefinitionFactory.createAttributeDefinition(attributeDefinition, attribute.getAlias()));
          privateIndexList.add(Integer.valueOf(sourceIndex));
          break;
        }
        
        // Counts the position in the mapping list so it can be compared against addedAttList. It
        // is only reached when the entry did not match.
        ++index;
      }
      
      ++sourceIndex;
    }
    
    m_attributeDefinitionCollection = new AttributeDefinitionCollection(attAttributeDefinitionList);
    m_privateIndexList = privateIndexList;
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
    
    // Searches the whole mapping, including entries that matched no source attribute, and returns
    // the first match's name as written in the mapping rather than the source's spelling.
    for (final FilterAttribute attribute : m_attributeList)
    {
      if (publicAttributeName.equalsIgnoreCase(attribute.getAlias()))
      {
        return attribute.getAttributeName();
      }
    }
    
    return null;
  }

  @Override
  public String getPublicName(final String privateAttributeName)
  {
    ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);
    
    // Like getPrivateName but the other way, returning the alias of the first mapping entry whose
    // name matches ignoring case.
    for (final FilterAttribute attribute : m_attributeList)
    {
      if (attribute.getAttributeName().equalsIgnoreCase(privateAttributeName))
      {
        return attribute.getAlias();
      }
    }
    
    return null;
  }

  @Override
  public int getPrivateIndex(final int publicIndex)
  {
    // Returns the source position of the attribute at the public position. An
    // out-of-range index throws, unlike the remove filter.
    if ((publicIndex >= 0) && (publicIndex < m_attributeDefinitionCollection.size()))
    {
      return m_privateIndexList.get(publicIndex).intValue();
    }
    
      throw new IndexOutOfBoundsException();
  }
}
