package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;
import java.util.List;

/**
 * A filter which selects the rows whose attribute equals one of a list of values.
 *
 * @see InListFilterCapability
 */
@PublicAPI
public final class InListFilter implements IFilter {

  /**
   * The attribute name.
   */
  private final String m_attributeName;

  /**
   * The list of values.
   */
  private final List<IAttributeValue> m_argumentList;

  /**
   * Class constructor.
   *
   * @param attributeName The attribute name.
   * @param argumentList The list of values.
   */
  public InListFilter(String attributeName, List<IAttributeValue> argumentList) {
    // Name and list must not be null; an empty list is accepted.
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    ArgumentValidator.assertNotNullReference("argumentList", argumentList);
    m_attributeName = attributeName;
    // The list is kept as given, not copied, so getArgumentList returns the caller's own list.
    m_argumentList = argumentList;
  }

  /**
   * Obtain the attribute name.
   *
   * @return The attribute name.
   */
  public String getAttributeName() {
    return m_attributeName;
  }

  /**
   * Obtain the list of values.
   *
   * @return The list of values.
   */
  public List<IAttributeValue> getArgumentList() {
    return m_argumentList;
  }


  @Override
  public boolean isSpatial() {
    // Compares an attribute with plain values; no geometry is tested.
    return false;
  }

}
