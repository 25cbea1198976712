package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A logical filter which combines its constituent filters with a logical operator.
 *
 * @see LogicalOperator
 */
@PublicAPI
public final class LogicalFilter implements IFilter {

  /**
   * The logical operator.
   */
  private final LogicalOperator m_logicalOperator;

  /**
   * The constituent filters.
   */
  private final List<IFilter> m_filters;

  /**
   * Is this filter spatial?
   */
  private Boolean m_isSpatial;

  /**
   * Class constructor.
   *
   * @param logicalOperator The logical operator.
   * @param filters The constituent filters.
   */
  public LogicalFilter(LogicalOperator logicalOperator, List<? extends IFilter> filters) {

    // The list is this filter's own, so later changes to the caller's list or array are not seen;
    // getOperands returns this list itself, not a copy.
    m_filters = new ArrayList<IFilter>();
    m_isSpatial = null;

    ArgumentValidator.assertNotNullReference("logicalOperator", logicalOperator);
    m_logicalOperator = logicalOperator;
    // filters is not checked; a null list throws here, after the operator check has passed.
    m_filters.addAll(filters);
  }

  /**
   * Class constructor.
   *
   * @param logicalOperator The logical operator.
   * @param filters The constituent filters.
   */
  public LogicalFilter(LogicalOperator logicalOperator, IFilter... filters) {

    m_filters = new ArrayList<IFilter>();
    m_isSpatial = null;

    ArgumentValidator.assertNotNullReference("logicalOperator", logicalOperator);
    m_logicalOperator = logicalOperator;
    // A NOT built by notFilter holds exactly one operand; the constructors take any count,
    // including zero.
    m_filters.addAll(Arrays.asList(filters));
  }

  /**
   * Obtain the logical operator.
   *
   * @return The logical operator.
   */
  public LogicalOperator getLogicalOperator() {
    return m_logicalOperator;
  }

  /**
   * Obtain the filter's constituent filters.
   *
   * @return The filter's constituent filters in the order in which they were specified to the
   * constructor.
   */
  public List<IFilter> getOperands() {
    return m_filters;
  }

  /**
   * Create a filter which conjoins one or more filters.
   *
   * @param filters The filters to be conjoined.
   * @return A filter which conjoins the filters specified by <code>filters</code>.
   */
  public static LogicalFilter andFilter(IFilter... filters) {
    return new LogicalFilter(LogicalOperator.AND, filters);
  }

  /**
   * Create a filter which conjoins one or more filters.
   *
   * @param filters The filters to be conjoined.
   * @return A filter which conjoins the filters specified by <code>filters</code>.
   */
  public static LogicalFilter andFilter(List<? extends IFilter> filters) {
    return new LogicalFilter(LogicalOperator.AND, filters);
  }

  /**
   * Create a filter which disjoins one or more filters.
   *
   * @param filters The filters to be disjoined.
   * @return A filter which disjoins the filters specified by <code>filters</code>.
   */
  public static LogicalFilter orFilter(IFilter... filters) {
    return new LogicalFilter(LogicalOperator.OR, filters);
  }

  /**
   * Create a filter which disjoins one or more filters.
   *
   * @param filters The filters to be disjoined.
   * @return A filter which disjoins the filters specified by <code>filters</code>.
   */
  public static LogicalFilter orFilter(List<? extends IFilter> filters) {
    return new LogicalFilter(LogicalOperator.OR, filters);
  }

  /**
   * Create a filter which is the negation of another filter.
   *
   * @param filter The filter to be negated.
   * @return A filter which is the negation of <code>filter</code>.
   */
  public static LogicalFilter notFilter(IFilter filter) {
    return new LogicalFilter(LogicalOperator.NOT, filter);
  }

  @Override
  public boolean isSpatial() {
    // The result is computed once and cached, so operands or their isSpatial results changing
    // afterwards are not reflected. With no operands the filter is non-spatial.
    if (m_isSpatial == null) {
      // Assume non-spatial.
      m_isSpatial = Boolean.FALSE;
      // If any of the constituent filters are spatial then this filter is considered spatial.
      for (IFilter filter : m_filters) {
        // The loop stops at the first spatial operand, so later operands are not queried.
        if (filter.isSpatial()) {
          m_isSpatial = Boolean.TRUE;
          break;
        }
      }
    }
    return m_isSpatial.booleanValue();
  }

}
