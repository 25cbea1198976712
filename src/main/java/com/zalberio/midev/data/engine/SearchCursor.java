/*
 * Runs a search execution plan as a single cursor. run() asks the base table for the remote part
 * of the plan, then wraps the returned cursor in successive in-memory layers for the local part:
 * filtering, aggregation or MISQL grouping, sorting, offset, limit, column removal, scrolling and
 * paging. m_cursor always holds the outermost layer, so it must be set by run() before any ICursor
 * method is used. Those methods check disposal through CursorSupport and forward to m_cursor.
 * Rewinding rebuilds the whole chain when the current chain cannot rewind itself.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.PageInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;
import com.zalberio.midev.util.LimitCursor;
import com.zalberio.midev.util.MappedCursor;
import com.zalberio.midev.util.OffsetCursor;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PaginationCursor;
import com.zalberio.midev.util.SortingCursor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A cursor that runs a search according to a search execution plan, sending what it can to the base table and
 * refining the results in memory.
 */
public final class SearchCursor implements ICursor, Runnable {

    private IDataSourceTable m_table;
    private SearchExecutionPlan m_executionPlan;
    /**
     * Outermost cursor of the wrapper chain built by executeSearch; each refinement step replaces
     * it with a wrapper around the previous value.
     */
    private ICursor m_cursor;
    /**
     * Set only after executeSearch succeeds, so a run that failed does not count as run.
     */
    private boolean m_bHasBeenRun = false;
    private final CursorSupport m_cursorSupport;

    public SearchCursor(final IDataSourceTable table, final SearchExecutionPlan executionPlan) {
        ArgumentValidator.assertNotNullReference("table", table);
        ArgumentValidator.assertNotNullReference("executionPlan", executionPlan);
        m_table = table;
        m_executionPlan = executionPlan;
        m_cursorSupport = new CursorSupport(this);
    }

    /**
     * Single-use entry point: a second successful call throws IllegalStateException, and any
     * failure disposes whatever chain was built before the exception is rethrown.
     */
    public void run() {
        if (m_bHasBeenRun) {
            throw new IllegalStateException();
        }
        try {
            executeSearch();
            m_bHasBeenRun = true;
        } catch (final Exception ex) {
            // Disposing here releases the base-table cursor, or any partial chain, that
            // executeSearch created before failing.
            dispose();
            throw ex;
        }
    }

    /** {@inheritDoc} */
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.getAttributeDefinitions();
    }

    /** {@inheritDoc} */
    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isScrollable();
    }

    /** {@inheritDoc} */
    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasPrevious();
    }

    /** {@inheritDoc} */
    public IFeature previous() {
        m_cursorSupport.assertNotDisposed();
        // Goes through this class's own hasPrevious so the disposal check and the inner cursor's
        // answer decide together, turning an exhausted cursor into NoSuchElementException.
        if (hasPrevious()) {
            return m_cursor.previous();
        } else {
            throw new NoSuchElementException();
        }

    }

    /** {@inheritDoc} */
    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        // Reported as true whatever the inner chain says, because rewind can fall back to running
        // the search again from the base table.
        return true;
    }

    /** {@inheritDoc} */
    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        if (m_cursor.isRewindable()) {
            m_cursor.rewind();
        } else {
            // The inner chain cannot rewind, so it is disposed and a fresh chain is built by
            // repeating the base-table query and every in-memory layer.
            cleanup();
            executeSearch();
        }
    }

    /** {@inheritDoc} */
    public IFeature next() {
        // The has-next check is left to CursorSupport, which was constructed around this cursor.
        m_cursorSupport.assertHasNext();
        return m_cursor.next();
    }

    /** {@inheritDoc} */
    public void dispose() {
        // The flag is set before the chain is disposed, so later calls fail the disposal checks
        // even if cleanup throws.
        m_cursorSupport.setDisposed(true);
        cleanup();
    }

    /** {@inheritDoc} */
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    /** {@inheritDoc} */
    public void remove() {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isTransient();
    }

    /** {@inheritDoc} */
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasNext();
    }

    private void executeSearch() {
        // Cleared first so that a failure during the rebuild leaves no reference to a chain
        // already disposed by rewind.
        m_cursor = null;

        final ISearch remoteSearch = m_executionPlan.getRemoteSearch();
        final ISearch localSearch = m_executionPlan.getLocalSearch();
        
        switch (m_executionPlan.getExecutionStrategy()) {
            case DELEGATE:
                // Search can be sent directly to base table
                baseTableSearch(remoteSearch, m_executionPlan.getRemoteCursorProperties());
                break;
            case SPLIT:
                // Full search strategy.
                // Send what we can to the base table
                baseTableSearch(remoteSearch, m_executionPlan.getRemoteCursorProperties());

                // In the split strategy the base-table cursor built just above becomes the input
                // of the local refinement; which refinement is used depends on the runtime type of
                // the local search.
                if (localSearch != null) {
                    if (localSearch instanceof AggregatingSearch) { 
                        refineAggregatingFilterSearch((AggregatingSearch) localSearch, (FilterSearch) remoteSearch);
                    } else if (localSearch instanceof FilterSearch) {
                        if (remoteSearch instanceof FilterSearch) {
                            refineFilterSearch((FilterSearch) localSearch, (FilterSearch) remoteSearch);
                        } else {
                            refineFilterSearch((FilterSearch) localSearch);
                        }
                    } else if (localSearch instanceof MISqlSearch) {
                        refineMISQLSearch((MISqlSearch) localSearch, (FilterSearch) remoteSearch);
                    }
                }
                break;
        }

        // The plan can append extra attribute definitions for in-memory work; the last appended
        // definitions are removed from the output by name. Example: with 5 definitions and
        // appended 2, the names at indexes 3 and 4 go into the exclusion set and a MappedCursor
        // hides them.
        final int appended = m_executionPlan.getAppended();
        if (appended > 0) {
            final AttributeDefinitionCollection attributeDefinitions = m_cursor.getAttributeDefinitions();
            Set<String> excludeList = new HashSet<String>(attributeDefinitions.size() - appended);
            for (int i = attributeDefinitions.size() - appended; i < attributeDefinitions.size(); ++i) {
                final IAttributeDefinition attributeDefinition = attributeDefinitions.get(i);
                excludeList.add(attributeDefinition.getName());
            }

            IAttributeDefinitionFilterDefinition def = new RemoveAttributeDefinitionFilterDefinition(excludeList);
            IAttributeDefinitionFilter filter = def.createFilter(attributeDefinitions);
            m_cursor = new MappedCursor(m_cursor, filter);
        }

        final Map<CursorProperties, Object> cp = m_executionPlan.getLocalCursorProperties();
        if (cp != null) {
            // A ScrollableCursor wrapper is added only when the chain cannot already scroll and
            // the local properties explicitly request SCROLLABLE as true.
            if (!m_cursor.isScrollable()) {
                final Boolean isScrollable = (Boolean) cp.get(CursorProperties.SCROLLABLE);
                if (isScrollable != null && isScrollable) {
                    m_cursor = new ScrollableCursor(m_cursor);
                }
            }
                
            // Paging wraps last, so pages are cut from the fully refined, sorted and trimmed
            // results.
            if (cp.get(CursorProperties.PAGEABLE) != null) {
                m_cursor = new PaginationCursor(m_cursor, (PageInfo) cp.get(CursorProperties.PAGEABLE));
            }
        }
    }

    private void baseTableSearch(final ISearch baseTableSearch, final Map<CursorProperties, Object> cursorProperties) {
        m_cursor = m_table.search(baseTableSearch, cursorProperties);
    }

    /**
     * Aggregation pipeline order matters: the local filter runs first on raw rows, grouped rows
     * are then sorted by their keys, aggregation follows, and an order by on a non-key value, the
     * offset and the limit apply to the aggregated rows.
     */
    private void refineAggregatingFilterSearch(final AggregatingSearch search, final FilterSearch remoteSearch) {
        final IFilter filter = search.getFilter();
        if (filter != null) {
            // The local filter is wrapped in a FilterSearch that reuses the remote select list, so
            // it sees the same columns the base table returned.
            final FilterSearch filterSearch = new FilterSearch(remoteSearch.getSelectList(), filter, null);
            refineFilterSearch(filterSearch, remoteSearch);
        }
        final AggregatingSelectList asl = search.getSelectList();
        if (AggregationLanguage.hasGroupBy(asl)) {
            applySorting(search, remoteSearch);
        }

        m_cursor = new AggregatingFilterSearchCursor(m_table, m_cursor, search);
        // An order by that names no group key, such as an aggregated value, sorts the groups.
        if (AggregationLanguage.hasGroupBy(asl) && search.getOrderByAttributeName() != null && !isGroupKeyOrder(search)) {
            m_cursor = new SortingCursor(m_cursor, new String[] {search.getOrderByAttributeName()},
                    new OrderByDirection[] {search.getOrderByDirection()});
        }
        if (search.getOffset() != null) {
            m_cursor = new OffsetCursor(m_cursor, search.getOffset());
        }
        if (search.getLimit() != null) {
            m_cursor = new LimitCursor(m_cursor, search.getLimit());
        }
    }

    private void applySorting(final AggregatingSearch search, final FilterSearch remoteSearch) {
        final AggregatingSelectList asl = search.getSelectList();
        final List<QueryAttribute> groupByAttributes = AggregationLanguage.groupByAttributes(asl);
        final int numGroupByAttributes = groupByAttributes.size();
        String orderBy = search.getOrderByAttributeName();
        // With one group key, no explicit order by and a remote order by, the base table's
        // ordering is relied on and no sort layer is added.
        if (numGroupByAttributes == 1 && orderBy == null && remoteSearch.getOrderBy() != null) {
            // Data is already sorted on remote server by the grouping attribute!
        } else {
            // Arrays hold one slot per group key plus one; an explicit order-by naming a group key
            // takes slot 0 and that key is skipped in the loop; unused slots are trimmed before
            // sorting.
            String[] orderByAttributeNames = new String[numGroupByAttributes + 1];
            OrderByDirection[] orderByDirections = new OrderByDirection[numGroupByAttributes + 1];

            OrderByDirection orderByDirection = search.getOrderByDirection();
            int index = 0;
            // An explicit order by that names a group key becomes the primary sort key, with its
            // direction kept and ascending used when none is given. Example: keys [A, B] and order
            // by "b" descending give sort keys [the name resolved for "b" descending, A ascending]
            // after the loop skips B and the arrays are trimmed to index 2.
            if (orderBy != null && isGroupKeyOrder(search)) {
                orderByAttributeNames[index] = AggregationLanguage.getAttributeName(asl, orderBy);
                orderByDirections[index] = orderByDirection == null ? OrderByDirection.ASCENDING: orderByDirection;
                ++index;
            }

            for (final QueryAttribute queryAttribute : groupByAttributes) {
                // With no order by, or one that names no group key, every group key is sorted
                // ascending in group-by order, leaving slot 0 for the first key.
                if (orderBy == null || !isOrderByAttribute(queryAttribute, asl, orderBy)) {
                    orderByAttributeNames[index] = queryAttribute.getAttributeName();
                    orderByDirections[index] = OrderByDirection.ASCENDING;
                    ++index;
                }
            }
            m_cursor = new SortingCursor(m_cursor, Arrays.copyOf(orderByAttributeNames, index),
                    Arrays.copyOf(orderByDirections, index));
        }
    }
    
    /**
     * True when the search's order-by name matches any group key, either by attribute name or by a
     * non-aggregated alias.
     */
    private boolean isGroupKeyOrder(final AggregatingSearch search) {
        for (final QueryAttribute queryAttribute : AggregationLanguage.groupByAttributes(search.getSelectList())) {
            if (isOrderByAttribute(queryAttribute, search.getSelectList(), search.getOrderByAttributeName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching ignores case. The alias check spans every non-aggregated entry of the select list,
     * not only the entry that belongs to the given group key.
     */
    private boolean isOrderByAttribute(final QueryAttribute groupByAttribute, final AggregatingSelectList aggSelectList, 
                                       final String orderBy) {
        if (groupByAttribute.getAttributeName().equalsIgnoreCase(orderBy)) {
            return true;
        }
        for (AggregatingQueryAttribute queryAttribute: aggSelectList) {
            if (queryAttribute.getAggregatingOperation() == AggregatingOperation.NONE) {
                // No aggregation used.
                if (orderBy.equalsIgnoreCase(queryAttribute.getAlias())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nearest and distance-to-edge filters get dedicated cursors. For distance-to-edge, the
     * builder is chosen by whether the remote search already applied a nearest filter. Any other
     * filter is evaluated row by row by FilterSearchCursor.
     */
    private void refineFilterSearch(final FilterSearch search, final FilterSearch remoteSearch) {
        if (search.getFilter() instanceof NearestFilter) {
            m_cursor = new NearestFilterCursor(m_cursor, search, m_table.getMetadata());
        } else if (search.getFilter() instanceof DistanceToEdgeFilter) {

            if (remoteSearch.getFilter() instanceof NearestFilter) {
                m_cursor = DistanceToEdgeFilterCursor.buildFromNearestCursor(m_cursor, search, m_table.getMetadata());
            } else {
                m_cursor = DistanceToEdgeFilterCursor.buildFromNormalCursor(m_cursor, search, m_table.getMetadata());
            }
        } else {
            m_cursor = new FilterSearchCursor(m_table, m_cursor, search);
        }

        applyOrderByOffsetLimitCursor(search);
    }

    /**
     * Sort, then offset, then limit, so the limit counts rows after the skipped ones. Example:
     * offset 10 and limit 5 yield sorted rows 11 to 15.
     */
    private void applyOrderByOffsetLimitCursor(final FilterSearch search) {
        if (search.getOrderBy() != null) {
            String[] orderBy = new String[]{search.getOrderBy()};
            OrderByDirection[] orderByDirections = new OrderByDirection[]{search.getOrderByDirection()};
            m_cursor = new SortingCursor(m_cursor, orderBy, orderByDirections);
        }
        if (search.getOffset() != null) {
            m_cursor = new OffsetCursor(m_cursor, search.getOffset());
        }
        if (search.getLimit() != null) {
            m_cursor = new LimitCursor(m_cursor, search.getLimit());
        }
    }

    /**
     * Used when the remote search is not a FilterSearch, so the nearest and distance-to-edge
     * variants are not considered.
     */
    private void refineFilterSearch(final FilterSearch search) {
        m_cursor = new FilterSearchCursor(m_table, m_cursor, search);
        applyOrderByOffsetLimitCursor(search);
    }

    private void refineMISQLSearch(final MISqlSearch search, final FilterSearch remoteSearch) {
        final List<? extends IExpression> groupBy = search.getGroupBy();
        final boolean bUsingGroupBy = groupBy != null && !groupBy.isEmpty();

        final boolean bBaseCursorFullySorted = isBaseCursorFullySorted(search, remoteSearch);
        // GroupByCursor is told whether its input is already sorted; plain MISQL without grouping
        // is projected by MISQLCursor.
        if (bUsingGroupBy) {
            m_cursor = new GroupByCursor(m_cursor, search, bBaseCursorFullySorted);
        } else {
            m_cursor = new MISQLCursor(m_cursor, search);
        }

        // A final sort is added only when the base cursor's order cannot be relied on.
        if (!bBaseCursorFullySorted) {
            applySorting(search.getOrderBy(), search.getSelectList());
        }

        if (search.getOffset() != null) {
            m_cursor = new OffsetCursor(m_cursor, search.getOffset());
        }
        if (search.getLimit() != null) {
            m_cursor = new LimitCursor(m_cursor, search.getLimit());
        }
    }

    /**
     * Counts as fully sorted only when the remote search has an order by and either there is
     * exactly one group-by expression or exactly one ascending order-by entry. Example: a remote
     * order by plus group by on one column gives true, while two descending order-by entries give
     * false.
     */
    private boolean isBaseCursorFullySorted(final MISqlSearch search, final FilterSearch remoteSearch) {
        boolean bBaseCursorFullySorted = false;
        if (remoteSearch.getOrderBy() != null) {
            final List<? extends IExpression> groupBy = search.getGroupBy();
            if (groupBy != null && groupBy.size() == 1)  {
                bBaseCursorFullySorted = true;
            } else {
                final List<OrderBySpecification> orderBy = search.getOrderBy();
                if (orderBy != null && orderBy.size() == 1) {
                    if (orderBy.get(0).getDirection() == OrderByDirection.ASCENDING) {
                        bBaseCursorFullySorted = true;
                    }
                }
            }
        }
        return bBaseCursorFullySorted;
    }

    private void applySorting(final List<OrderBySpecification> orderBy,
                              final List<ColumnSpecification> selectList) {
        if (orderBy != null && !orderBy.isEmpty()) {
            final String[] orderByAttributes = new String[orderBy.size()];
            final OrderByDirection[] direction = new OrderByDirection[orderBy.size()];

            int idx = 0;
            for (OrderBySpecification orderByComponent : orderBy) {
                final IExpression expr = orderByComponent.getExpression();
                // Sort keys name output columns by position: the index returned by projectionIndex
                // is passed as a decimal string. Entries that match no select-list column (index
                // -1) are not given a slot.
                final int projectionIdx = OrderBySpecificationUtilities.projectionIndex(expr, selectList);
                if (projectionIdx != -1) {
                    orderByAttributes[idx] = Integer.toString(projectionIdx);
                    direction[idx] = orderByComponent.getDirection();
                    idx++;
                }
            }

            m_cursor = new SortingCursor(m_cursor, orderByAttributes, direction);
        }
    }

    /**
     * Only the outermost cursor is disposed, and only when it exists and is not already disposed,
     * so repeated dispose or rewind calls are harmless.
     */
    private void cleanup() {
        if (m_cursor != null) {
            if (!m_cursor.isDisposed()) {
                m_cursor.dispose();
            }
        }
    }
}
