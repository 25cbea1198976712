/*
 * Stores an exclude set of attribute names and turns it into a RemoveAttributeDefinitionFilter for
 * a given collection. The set is kept by reference, so changes the caller makes to it later are
 * seen by filters created afterwards.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Set;

public final class RemoveAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition
{
  private final Set<String> m_excludeList;

  public RemoveAttributeDefinitionFilterDefinition(final Set<String> excludeList)
  {
    ArgumentValidator.assertNotNullReference("excludeList", excludeList);
    m_excludeList = excludeList;
  }

  public Set<String> getExcludeList()
  {
    return m_excludeList;
  }
  
  @Override
  public IAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    // Passes itself, so the filter reads the names through getExcludeList at construction time.
    return new RemoveAttributeDefinitionFilter(this,attributeDefinitionCollection);
  }
}
