package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which compares two attributes of the same row: <code>left operator right</code>.
 *
 * @see AttributeJoinFilterCapability
 */
@PublicAPI
public final class AttributeJoinFilter implements IFilter {

  /**
   * The left attribute name.
   */
  private final String m_leftAttributeName;

  /**
   * The comparison operator.
   */
  private final ComparisonOperator m_filterOperator;

  /**
   * The right attribute name.
   */
  private final String m_rightAttributeName;

  /**
   * Class constructor.
   *
   * @param leftAttributeName The left attribute name.
   * @param filterOperator The comparison operator.
   * @param rightAttributeName The right attribute name.
   */
  public AttributeJoinFilter(String leftAttributeName, ComparisonOperator filterOperator, String rightAttributeName) {
    // Every argument goes through the null check before any field is assigned; the fields keep the
    // order of the expression left operator right.
    ArgumentValidator.assertNotNullReference("leftAttributeName", leftAttributeName);
    ArgumentValidator.assertNotNullReference("filterOperator", filterOperator);
    ArgumentValidator.assertNotNullReference("rightAttributeName", rightAttributeName);
    m_leftAttributeName = leftAttributeName;
    m_filterOperator = filterOperator;
    m_rightAttributeName = rightAttributeName;
  }

  /**
   * Obtain the left attribute name.
   *
   * @return The left attribute name.
   */
  public String getLeftAttributeName() {
    return m_leftAttributeName;
  }

  /**
   * Obtain the comparison operator.
   *
   * @return The comparison operator.
   */
  public ComparisonOperator getFilterOperator() {
    return m_filterOperator;
  }

  /**
   * Obtain the right attribute name.
   *
   * @return The right attribute name.
   */
  public String getRightAttributeName() {
    return m_rightAttributeName;
  }


  /**
   * Both sides are attributes of the same row and no geometry is involved, so this filter is not
   * spatial.
   */
  @Override
  public boolean isSpatial() {
    return false;
  }

}
