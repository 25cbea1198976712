package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which selects the rows whose attribute is null.
 *
 * @see IsNullFilterCapability
 */
@PublicAPI
public final class IsNullFilter implements IFilter {

  /**
   * The attribute name.
   */
  private final String m_attributeName;

  /**
   * Class constructor.
   *
   * @param attributeName The attribute name.
   */
  public IsNullFilter(String attributeName) {
    // The name must not be null.
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    m_attributeName = attributeName;
  }

  /**
   * Obtain the attribute name.
   *
   * @return The attribute name.
   */
  public String getAttributeName() {
    return m_attributeName;
  }


  @Override
  public boolean isSpatial() {
    // Tests an attribute for null, never a geometry.
    return false;
  }

}
