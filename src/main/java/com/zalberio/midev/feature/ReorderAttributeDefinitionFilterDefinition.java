/*
 * Stores an ordered list of attribute names and passes it to a new
 * ReorderAttributeDefinitionFilter on each createFilter call. The names are checked against each
 * collection only when its filter is built.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.List;

public final class ReorderAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition
{
  private final List<String> m_order;
  
  public ReorderAttributeDefinitionFilterDefinition(final List<String> order)
  {
    ArgumentValidator.assertNotNullReference("order", order);
    m_order = order;
  }

  public List<String> getOrder()
  {
    return m_order;
  }

  @Override
  public IAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitionCollection)
  {
    // Passes the list rather than this definition, so the filter sees the list's contents at the
    // moment of this call.
    return new ReorderAttributeDefinitionFilter(m_order, attributeDefinitionCollection);
  }
}
