package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PublicAPI;

/**
 * A search of the filter language: the attributes to return, the rows to return them for and
 * how to order and page them.
 */
@PublicAPI
public final class FilterSearch implements ISearch {

  /**
   * The attributes to return.
   */
  private final SelectList m_selectList;

  /**
   * The filter selecting the rows, or null for all rows.
   */
  private final IFilter m_filter;

  /**
   * The attribute to order by, or null for no order.
   */
  private final String m_orderBy;

  /**
   * The direction of the order, or null when not given.
   */
  private final OrderByDirection m_orderByDirection;

  /**
   * The maximum number of rows to return, or null for no limit.
   */
  private final Integer m_limit;

  /**
   * The number of rows to skip, or null for none.
   */
  private final Integer m_offset;

  /**
   * Class constructor for a search which returns all attributes of all rows.
   */
  public FilterSearch() {
    // The default select list is the wildcard. FilterLanguage.expandFilterSearch replaces it with
    // the table's attributes.
    this(new SelectList(QueryAttribute.WILDCARD), null, null, null, null, null);
  }

  /**
   * Class constructor for a search which returns some attributes of all rows.
   *
   * @param attributeNames The attributes to return.
   */
  public FilterSearch(String[] attributeNames) {
    this(new SelectList(attributeNames), null, null, null, null, null);
  }

  /**
   * Class constructor.
   *
   * @param attributeNames The attributes to return.
   * @param filter The filter selecting the rows; null for all rows.
   * @param orderBy The attribute to order by; null for no order.
   */
  public FilterSearch(String[] attributeNames, IFilter filter, String orderBy) {
    this(new SelectList(attributeNames), filter, orderBy, null, null, null);
  }

  /**
   * Class constructor.
   *
   * @param selectList The attributes to return.
   * @param filter The filter selecting the rows; null for all rows.
   * @param orderBy The attribute to order by; null for no order.
   */
  public FilterSearch(SelectList selectList, IFilter filter, String orderBy) {
    this(selectList, filter, orderBy, null, null, null);
  }

  /**
   * Class constructor.
   *
   * @param selectList The attributes to return.
   * @param filter The filter selecting the rows; null for all rows.
   * @param orderBy The attribute to order by; null for no order.
   * @param orderByDirection The direction of the order; may be null.
   * @param limit The maximum number of rows to return; null for no limit.
   * @param offset The number of rows to skip; null for none.
   */
  public FilterSearch(SelectList selectList, IFilter filter, String orderBy,
      OrderByDirection orderByDirection, Integer limit, Integer offset) {
    // Only the select list is required. Every other part may be null, meaning no filter, no order,
    // no direction, no limit or no offset.
    ArgumentValidator.assertNotNullReference("selectList", selectList);
    m_selectList = selectList;
    m_filter = filter;
    m_orderBy = orderBy;
    // A null direction is kept as given. FilterLanguage.isValid treats it as ascending.
    m_orderByDirection = orderByDirection;
    m_limit = limit;
    m_offset = offset;
  }

  /**
   * Create a search which returns all attributes of all rows.
   *
   * @return The search.
   */
  public static FilterSearch searchALL() {
    return new FilterSearch();
  }

  @Override
  public ILanguage getLanguage() {
    // Every search reports the single filter language instance, the key used to find its
    // capabilities.
    return FilterLanguage.getInstance();
  }

  public SelectList getSelectList() {
    return m_selectList;
  }

  public IFilter getFilter() {
    return m_filter;
  }

  public String getOrderBy() {
    return m_orderBy;
  }

  public OrderByDirection getOrderByDirection() {
    return m_orderByDirection;
  }

  public Integer getLimit() {
    return m_limit;
  }

  public Integer getOffset() {
    return m_offset;
  }

}
