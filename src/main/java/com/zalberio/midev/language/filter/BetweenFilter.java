package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which selects the rows whose attribute lies between two values, both included.
 *
 * @see BetweenFilterCapability
 */
@PublicAPI
public final class BetweenFilter implements IFilter {

  /**
   * The attribute name.
   */
  private final String m_attributeName;

  /**
   * The lower bound.
   */
  private final IAttributeValue m_minArgument;

  /**
   * The upper bound.
   */
  private final IAttributeValue m_maxArgument;

  /**
   * Class constructor.
   *
   * @param attributeName The attribute name.
   * @param minArgument The lower bound.
   * @param maxArgument The upper bound.
   */
  public BetweenFilter(String attributeName, IAttributeValue minArgument, IAttributeValue maxArgument) {
    // Every argument goes through the null check before any field is assigned.
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    ArgumentValidator.assertNotNullReference("minArgument", minArgument);
    ArgumentValidator.assertNotNullReference("maxArgument", maxArgument);
    // The bounds are not compared with each other here, so a lower bound above the upper bound is
    // stored as given.
    m_attributeName = attributeName;
    m_minArgument = minArgument;
    m_maxArgument = maxArgument;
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
   * Obtain the lower bound.
   *
   * @return The lower bound.
   */
  public IAttributeValue getMinArgument() {
    return m_minArgument;
  }

  /**
   * Obtain the upper bound.
   *
   * @return The upper bound.
   */
  public IAttributeValue getMaxArgument() {
    return m_maxArgument;
  }


  /**
   * Only a plain attribute is compared with two values, so this filter is not spatial.
   */
  @Override
  public boolean isSpatial() {
    return false;
  }

}
