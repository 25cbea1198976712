/*
 * Gives a view of an attribute collection that drops every attribute whose name is in an exclude
 * set, matching names without regard to case. Kept definitions keep their source order and their
 * names. The constructor builds three structures in one pass over the source: the public
 * collection, a case-insensitive name map, and an array from public position to source position.
 * The name and index lookups only read these structures.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class RemoveAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
  /**
   * Holds the kept definitions, in source order, as the same objects the source collection holds.
   */
  private final AttributeDefinitionCollection m_publicAttributeDefinitions;
  /**
   * Keyed by the unchanged attribute name, so one map answers both the public and the private name
   * lookups.
   */
  private final CaseInsensitiveMap<String, IAttributeDefinition> m_map;
  /**
   * Array to store the mapping public to private index.
   * Each entry is the private index (or -1 if not set).
   */
  private final int[] m_publicToPrivate;
  
  public RemoveAttributeDefinitionFilter(final Set<String> excludeList, final AttributeDefinitionCollection attributeDefinitions)
  {
    this(new RemoveAttributeDefinitionFilterDefinition(excludeList), attributeDefinitions);
  }

  public RemoveAttributeDefinitionFilter(final RemoveAttributeDefinitionFilterDefinition definition, final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    ArgumentValidator.assertNotNullReference("definition", definition);
    ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
    final Set<String> excludeList = definition.getExcludeList();

    // The array has a slot for every attribute. For example, 5 attributes with 2 excluded
    // fills 3 slots. Slots past the kept attributes, including any left by an excluded name
    // that matches nothing, stay at -1.
    m_map = new CaseInsensitiveMap<String, IAttributeDefinition>(attributeDefinitionCollection.size() + 1);
    m_publicToPrivate = new int[attributeDefinitionCollection.size()];
    Arrays.fill(m_publicToPrivate, -1);
    final List<IAttributeDefinition> publicAttributeDefinitions = new ArrayList<IAttributeDefinition>(attributeDefinitionCollection.size());
    int publicIndex = 0, privateIndex = 0;
    // privateIndex advances for every source attribute, while publicIndex advances only for kept
    // ones. For example, with source [A,B,C] and exclude {"b"}, the array becomes [0,2,-1].
    for (final int len = attributeDefinitionCollection.size(); privateIndex < len; ++privateIndex)
    {
      final IAttributeDefinition attributeDefinition = attributeDefinitionCollection.get(privateIndex);
      final String publicName = attributeDefinition.getName();
      // Matching uses a linear scan with compareToIgnoreCase rather than Set.contains, so the
      // set's own case rules don't matter: an exclude entry "NAME" removes an attribute named
      // "name".
      if (!contains(excludeList, publicName))
      {
        publicAttributeDefinitions.add(attributeDefinition);
        // If two kept attributes differ only in case, the later put replaces the earlier entry,
        // and name lookups return the later definition.
        m_map.put(publicName, attributeDefinition);
        m_publicToPrivate[publicIndex++] = privateIndex;
      }
    }
    
    m_publicAttributeDefinitions = new AttributeDefinitionCollection(publicAttributeDefinitions);
  }

  @Override
  public AttributeDefinitionCollection getAttributeDefinitionCollection()
  {
    return m_publicAttributeDefinitions;
  }

  @Override
  public String getPrivateName(final String publicAttributeName)
  {
    ArgumentValidator.assertNotNullReference("publicAttributeName", publicAttributeName);
    final IAttributeDefinition publicAttributeDefinition = m_map.get(publicAttributeName);
    // Returns the name as stored in the definition, so the case may differ from the argument: a
    // query for "id" on an attribute named "ID" returns "ID". The result is null for excluded or
    // unknown names.
    return null == publicAttributeDefinition ? null : publicAttributeDefinition.getName();
  }

  @Override
  public String getPublicName(final String privateAttributeName)
  {
    ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);
    // Names are not changed by this filter, so this is the same lookup as getPrivateName.
    final IAttributeDefinition publicAttributeDefinition = m_map.get(privateAttributeName);
    return null == publicAttributeDefinition ? null : publicAttributeDefinition.getName();
  }

  @Override
  public int getPrivateIndex(final int publicIndex)
  {
    // An index that is negative or past the array returns -1 rather than throwing. An in-range
    // slot past the kept count also holds -1.
    if ((publicIndex >= 0) && (publicIndex < m_publicToPrivate.length))
    {
      return m_publicToPrivate[publicIndex];
    }
    return -1;
  }
  
  private static boolean contains(final Collection<String> excludeList, final String name)
  {
    for (final String listName: excludeList)
    {
      if (0 == listName.compareToIgnoreCase(name))
      {
        return true;
      }
    }
    return false;
  }
}
