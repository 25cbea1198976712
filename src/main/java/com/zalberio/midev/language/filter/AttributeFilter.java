package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which compares an attribute with a value: <code>attribute operator value</code>.
 *
 * @see AttributeFilterCapability
 */
@PublicAPI
public final class AttributeFilter implements IFilter {

  /**
   * The attribute name.
   */
  private final String m_attributeName;

  /**
   * The comparison operator.
   */
  private final ComparisonOperator m_filterOperator;

  /**
   * The value the attribute is compared with.
   */
  private final IAttributeValue m_filterArgument;

  /**
   * Class constructor.
   *
   * @param attributeName The attribute name.
   * @param filterOperator The comparison operator.
   * @param filterArgument The value the attribute is compared with.
   */
  public AttributeFilter(String attributeName, ComparisonOperator filterOperator, IAttributeValue filterArgument) {
    // Every argument goes through the null check before any field is assigned, so the getters can
    // return the fields as they are.
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    ArgumentValidator.assertNotNullReference("filterOperator", filterOperator);
    ArgumentValidator.assertNotNullReference("filterArgument", filterArgument);
    m_attributeName = attributeName;
    m_filterOperator = filterOperator;
    m_filterArgument = filterArgument;
  }

  /**
   * Create a filter which selects the rows whose attribute equals a value.
   *
   * @param attributeName The attribute name.
   * @param value The value.
   * @return A filter for <code>attributeName = value</code>.
   */
  public static AttributeFilter equalsFilter(String attributeName, IAttributeValue value) {
    // Shorthand for the EQUAL operator; the name and value still pass the same checks in the
    // constructor.
    return new AttributeFilter(attributeName, ComparisonOperator.EQUAL, value);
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
   * Obtain the comparison operator.
   *
   * @return The comparison operator.
   */
  public ComparisonOperator getFilterOperator() {
    return m_filterOperator;
  }

  /**
   * Obtain the value the attribute is compared with.
   *
   * @return The value the attribute is compared with.
   */
  public IAttributeValue getFilterArgument() {
    return m_filterArgument;
  }


  /**
   * Only plain attribute values are compared, so no geometry is involved; DistanceFilter is the
   * spatial filter that reports true.
   */
  @Override
  public boolean isSpatial() {
    return false;
  }

}
