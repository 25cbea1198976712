/*
 * Stores the list of name and alias pairs that drives the rename filter, kept by reference without
 * a copy. createFilter passes itself, so the filter reads this list through getMapping, and the
 * list order decides which entry wins when names repeat.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.List;

public final class RenameAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition 
{
  private final List<FilterAttribute> m_attributeList;

  public RenameAttributeDefinitionFilterDefinition(final List<FilterAttribute> attributeList)
  {
    ArgumentValidator.assertNotNullReference("attributeList", attributeList);
    m_attributeList = attributeList;
  }

  public List<FilterAttribute> getMapping()
  {
    return m_attributeList;
  }
  
  @Override
  public IAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    return new RenameAttributeDefinitionFilter(this, attributeDefinitionCollection);
  }
}
