package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Objects;

/**
 * An aggregation language search; instances of this class can be
 * passed to an {@link com.zalberio.midev.language.ILanguageService}.
 * <p>Attributes specified in {@code AggregatingSelectList} can be aliased 
 * or non-aliased.
 * 
 * @see com.zalberio.midev.language.ILanguageService
 */
@PublicAPI
final public class AggregatingSearch
        implements ISearch
{
    private AggregatingSelectList m_aggregatingSelectList;
    private IFilter m_filter;
    private String m_orderByAttributeName;
    /**
     * Defaults to ASCENDING; a null direction passed to the constructor keeps this default.
     */
    private OrderByDirection m_orderByDirection = OrderByDirection.ASCENDING;
    private Integer m_limit;
    private Integer m_offset;
    private Double m_scale;

    /**
     * Creates an aggregating search with no select list or filter.
     */
    @PrivateAPI
    public AggregatingSearch() { this(null); }

    /**
     * Creates an aggregating search with the given
     * {@link AggregatingSelectList aggregating select list}.
     * There is no filter used.
     *
     * @param attributes the attributes to return versus aggregation operations to apply
     */
    @PrivateAPI
    public AggregatingSearch(AggregatingSelectList attributes) { this(attributes, null); }

    /**
     * Creates an aggregating search with the given
     * {@link AggregatingSelectList aggregating select list}
     * and filter clause.
     *
     * @param attributes the attributes to return versus aggregation operations to apply
     * @param filter the filter to apply before aggregation
     */
    @PrivateAPI
    public AggregatingSearch(AggregatingSelectList attributes, IFilter filter)
    {
        this(attributes, filter, null, null, null, null, null);
    }

    /**
     * Creates an aggregating search with the given
     * {@link AggregatingSelectList aggregating select list}
     * and filter clause and using order by on results.
     *
     * @param attributes the attributes to return versus aggregation operations to apply
     * @param filter the filter to apply before aggregation or {@code null}
     * @param orderByAttributeName  the attribute name to order the results by or {@code null}
     * @param orderByDirection      the direction of the order by of {@code null}
     */
    @PrivateAPI
    public AggregatingSearch(
            AggregatingSelectList attributes,
            IFilter filter,
            String orderByAttributeName,
            OrderByDirection orderByDirection )
    {
        this(attributes, filter, orderByAttributeName, orderByDirection, null, null, null);
    }

    /**
     * Creates an aggregating search with the given
     * {@link AggregatingSelectList aggregating select list}
     * and filter clause and using order by on results plus subset of rows and
     * offset of first row to return.
     *
     * @param attributes        the attributes to return versus aggregation operations to apply
     * @param filter            the filter to apply before aggregation or {@code null}
     * @param orderByAttributeName     the attribute name to order the results by or {@code null}
     * @param orderByDirection      the direction of the order by of {@code null}
     * @param limit the limit, must be greater or equal to zero
     * @param offset the offset, must be greater or equeal zero
     */
    @PrivateAPI
    public AggregatingSearch(
            AggregatingSelectList attributes,
            IFilter filter,
            String orderByAttributeName,
            OrderByDirection orderByDirection,
            Integer limit,
            Integer offset)
    {
        this(attributes, filter, orderByAttributeName, orderByDirection, limit, offset, null);
    }

    /**
     * Creates an aggregating search with the given
     * {@link AggregatingSelectList aggregating select list}
     * and filter clause and using order by on results plus subset of rows and
     * offset of first row to return.
     *
     * @param attributes        the attributes to return versus aggregation operations to apply
     * @param filter            the filter to apply before aggregation or {@code null}
     * @param orderByAttributeName     the attribute name to order the results by or {@code null}
     * @param orderByDirection      the direction of the order by of {@code null}
     * @param limit the limit, must be greater or equal to zero
     * @param offset the offset, must be greater or equeal zero
     * @param scale the scale, must be greater or equal to zero
     */
    @PrivateAPI
    public AggregatingSearch(
            AggregatingSelectList attributes,
            IFilter filter,
            String orderByAttributeName,
            OrderByDirection orderByDirection,
            Integer limit,
            Integer offset,
            Double scale)
    {
        // The select list is always non-null, so getSelectList never returns null even when no
        // attributes are given.
        m_aggregatingSelectList = new AggregatingSelectList();
        // addAll builds new attribute instances, so later changes to the caller's list do not
        // affect this search.
        if (attributes != null)
            m_aggregatingSelectList.addAll(attributes);
        m_filter = filter;
        m_orderByAttributeName = orderByAttributeName;
        if (orderByDirection != null)
            m_orderByDirection = orderByDirection;

        // Limit and offset must be zero or more; null means unset and skips the check. Validation
        // happens before assignment, so a rejected value leaves no partially built search.
        if (limit != null)
            ArgumentValidator.assertNotOutOfRangeMinimum("limit", limit.intValue(), 0.0);
        if (offset != null)
            ArgumentValidator.assertNotOutOfRangeMinimum("offset", offset.intValue(), 0.0);
        // Scale must be zero or greater; null means no scale.
        if (scale != null)
            ArgumentValidator.assertNotOutOfRangeMinimum("scale", scale, 0.0);
        m_limit = limit;
        m_offset = offset;
        m_scale = scale;
    }

    /**
     * Gets the aggregation language: {@link AggregationLanguage#getInstance()}.
     *
     */
    @Override
    public ILanguage getLanguage() { return AggregationLanguage.getInstance(); }

    /**
     * Returns the select list for the search.
     * 
     * @return the select list for the search
     */
    public AggregatingSelectList getSelectList() { return m_aggregatingSelectList; }

    /**
     * Returns the filter for the search or {@code null} if a filter is not used.
     * 
     * @return the filter for the search or {@code null} if a filter is not used
     */
    public IFilter getFilter() { return m_filter; }

    /**
     * Gets the limit on the result set, may be {@code null}.
     * @return may be {@code null}
     */
    public Integer getLimit() { return m_limit; }

    /**
     * Returns the offset on the result set, may be {@code null}.
     * @return may be {@code null}
     */
    public Integer getOffset() { return m_offset; }

    /**
     * Gets the scale to use for the search, may be {@code null}.
     * @return may be {@code null}
     */
    public Double getScale() { return m_scale; }

    /**
     * Sets the filter for the search.
     */
    @PrivateAPI
    public void setFilter(IFilter value) { m_filter = value; }

    /**
     * Returns the name of the column the search results are ordered by.
     *
     * @return the name of the column the search results are ordered by, may be {@code null}
     */
    public String getOrderByAttributeName() { return m_orderByAttributeName; }

    /**
     * Returns the direction of the ordering of the search results.
     *
     * @return the direction of the ordering of the search results, ascending by default
     */
    public OrderByDirection getOrderByDirection() { return m_orderByDirection; }

    // creates a search that counts all rows.
    @PrivateAPI
    public static AggregatingSearch createRowCountSearch()
    {
        // The result is equivalent to an aggregate count of "*" with no filter, ordering, limit or
        // offset.
        AggregatingSearch search = new AggregatingSearch();
        AggregatingSelectList selectList = search.getSelectList();
        selectList.add(new AggregatingQueryAttribute("*", AggregatingOperation.COUNT_ALL));
        return search;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null) return false;
        // Comparing getClass() rather than using instanceof; the class is final, so both give the
        // same result.
        if (getClass() != o.getClass()) return false;

        AggregatingSearch that = (AggregatingSearch) o;

        // Every field that hashCode uses is compared here, which keeps equals and hashCode
        // consistent.
        if (!Objects.equals(m_aggregatingSelectList, that.m_aggregatingSelectList))
            return false;
        if (!Objects.equals(m_filter, that.m_filter))
            return false;
        if (!Objects.equals(m_orderByAttributeName, that.m_orderByAttributeName))
            return false;
        if (!Objects.equals(m_orderByDirection, that.m_orderByDirection))
            return false;
        if (!Objects.equals(m_offset, that.m_offset))
            return false;
        if (!Objects.equals(m_limit, that.m_limit))
            return false;
        if (!Objects.equals(m_scale, that.m_scale))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        final int hashBasePrime = 31;

        // The fields are hashed in a fixed order; the order of limit and offset differs from
        // equals, which does not matter for a hash.
        int hc = hashBasePrime*Objects.hashCode(m_aggregatingSelectList);
        hc = hashBasePrime*hc+Objects.hashCode(m_filter);
        hc = hashBasePrime*hc+Objects.hashCode(m_orderByAttributeName);
        hc = hashBasePrime*hc+Objects.hashCode(m_orderByDirection);
        hc = hashBasePrime*hc+Objects.hashCode(m_limit);
        hc = hashBasePrime*hc+Objects.hashCode(m_offset);
        hc = hashBasePrime*hc+Objects.hashCode(m_scale);

        return hc;
    }
}
