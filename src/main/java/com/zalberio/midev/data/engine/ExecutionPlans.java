/*
 * Plans how a search is divided between a remote table and in-process evaluation, producing a
 * SearchExecutionPlan of a remote search plus an optional local search over its rows.
 * getSearchExecutionPlan dispatches by search kind. Filter and aggregating searches have their own
 * planners. MISql searches either go remote whole, or are resolved and then converted by
 * castMISqlSearch or split into a remote FilterSearch of raw attributes and a local MISqlSearch.
 * The planners place filter, ordering, limit and offset according to remote capabilities, and
 * widen the remote select list with the columns the local part reads.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.AttributeNotFoundInGroupByException;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.InvalidGroupByTypeException;
import com.zalberio.midev.data.InvalidOrderByException;
import com.zalberio.midev.data.InvalidOrderByTypeException;
import com.zalberio.midev.data.MissingGroupByException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.NamingUtility;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.aggregation.OrderByAggregationCapability;
import com.zalberio.midev.language.aggregation.ScaleAggregationCapability;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LimitFilterCapability;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.OffsetFilterCapability;
import com.zalberio.midev.language.filter.OrderByFilterCapability;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ColumnSpecificationUtilities;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.ExpressionUtilities;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlCapabilities;
import com.zalberio.midev.language.misql.MISqlLanguage;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.language.misql.PseudocolumnResolver;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExecutionPlans {

    private static final Logger LOG = LoggerFactory.getLogger(ExecutionPlans.class);
    /**
     * Indices into the two-element cursor-property arrays built by delegateCursorProperties: slot
     * 0 holds properties handled locally, slot 1 those handed to the remote table.
     */
    private static final int LOCAL = 0;
    private static final int REMOTE = 1;

    /**
     * Private constructor so the class cannot be instantiated; it is used only through its static
     * methods.
     */
    private ExecutionPlans() {

    }

    /**
     * Splits a filter in two passes. The remote splitter takes what the remote capabilities
     * support, and the remainder is offered to the local splitter; whatever neither side supports
     * is returned as the unsupported filter. With no remote capabilities the whole filter goes
     * straight to the local pass. The remote part may then be rewritten as a geometry filter when
     * it is a zero-distance distance or nearest filter.
     */
    static FilterExecutionPlan getFilterExecutionPlan(
            final FilterCapabilities localFilterCapabilities,
            final FilterCapabilities remoteFilterCapabilities,
            final IFilter requestedFilter,
            final IFeatureMetadata featureMetadata) {
        IFilter remoteFilter = null;
        IFilter unsupportedFilter = null;
        IFilter localFilter;

        // No remote capabilities means nothing can be sent remotely, so the remote filter stays
        // null.
        if (remoteFilterCapabilities == null) {
            localFilter = requestedFilter;
        } else {
            final FilterSplitter remoteSplitter = new FilterSplitter(remoteFilterCapabilities, featureMetadata);
            remoteSplitter.splitFilter(requestedFilter);
            // The remote splitter's client filter is the part the remote side cannot run; it
            // becomes the candidate for local evaluation.
            localFilter = remoteSplitter.getClientFilter();
            remoteFilter = remoteSplitter.getSupportedFilter();
        }

        // The local pass runs only when something is left over; the local splitter's client filter
        // is what cannot be evaluated on either side.
        if (localFilter != null) {
            final FilterSplitter localSplitter = new FilterSplitter(localFilterCapabilities, featureMetadata);
            localSplitter.splitFilter(localFilter);
            unsupportedFilter = localSplitter.getClientFilter();
            localFilter = localSplitter.getSupportedFilter();
        }

        /*
         * A zero-distance nearest or distance filter is replaced by a geometry filter
         * when the remote side supports the matching geometry operator.
         */
        IFilter geometryFilter = null;
        // Only a remote filter that is itself a nearest or distance filter is checked; such a
        // filter nested inside a larger remote filter is left as it is.
        if (remoteFilter instanceof NearestFilter) {
            final NearestFilter nearestFilter = (NearestFilter) remoteFilter;
            final Length distance = nearestFilter.getDistance();
            if (distance != null) {
                // The rewrite requires a distance of exactly 0 and none of the three output column
                // names. A GeometryFilter carries only the geometry column, operator and search
                // geometry, so distance and point columns requested from the nearest filter could
                // not be produced.
                if (distance.getValue() == 0 && nearestFilter.getDistanceColumnName() == null && nearestFilter
                        .getGeometryPointColumnName() == null &&
                        nearestFilter.getTablePointColumnName() == null) {
                    //So no distance /distancecolumn are specified
                    geometryFilter = convertFilterToGeometryFilter(nearestFilter.getDistanceFilterType(),
                            nearestFilter.getGeometryAttributeName(),
                            nearestFilter.getSearchGeometry(),
                            remoteFilterCapabilities);
                }
            }
        } else if (remoteFilter instanceof DistanceFilter) {
            final DistanceFilter distanceFilter = (DistanceFilter) remoteFilter;
            final Length distance = distanceFilter.getDistance();
            // A distance filter has no output columns to preserve, so a zero distance alone is
            // enough to attempt the rewrite.
            if (distance.getValue() == 0) {
                geometryFilter = convertFilterToGeometryFilter(distanceFilter.getDistanceFilterType(),
                        distanceFilter.getGeometryAttributeName(),
                        distanceFilter.getSearchGeometry(),
                        remoteFilterCapabilities);
            }
        }

        // convertFilterToGeometryFilter returns null for CENTROID_BEYOND or when the remote side
        // lacks the operator, and then the unconverted remote filter is kept.
        if (geometryFilter != null) {
            remoteFilter = geometryFilter;
        }
        return new FilterExecutionPlan(localFilter, remoteFilter, unsupportedFilter);
    }

    /**
     * Picks the planner by search type and logs the search and the resulting plan at trace level.
     * Throws UnsupportedOperationException when the type is unknown or the chosen planner returns
     * null because the search cannot be executed with the available capabilities.
     */
    public static SearchExecutionPlan getSearchExecutionPlan(final ITableMetadata remoteTableMetadata,
                                                             ISearch search,
                                                             final Map<CursorProperties, Object> requestedCursorProperties) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Creating execution plan for search: " + search.toString());
        }

        SearchExecutionPlan sep = null;
        // For MISql the remote table's language map decides: with MISql capabilities listed, the
        // search is passed remote unchanged; without them it is resolved locally and split.
        if (search instanceof MISqlSearch) {
            final ILanguageCapabilities languageCapabilities = remoteTableMetadata.getSupportedLanguages()
                    .get(MISqlLanguage.getInstance());
            if (languageCapabilities == null) {
                // Wildcards, aliases and attribute references are resolved against the remote
                // table before planning, since getMISqlSearchExecutionPlan asserts a resolved
                // search.
                final MISqlSearch prepareSearch = prepareMISqlSearch((MISqlSearch) search, remoteTableMetadata);
                sep = getMISqlSearchExecutionPlan(remoteTableMetadata, prepareSearch, requestedCursorProperties);
            } else {
                final Map<CursorProperties, Object>[] cursorProperties =
                        delegateCursorProperties(requestedCursorProperties,
                                remoteTableMetadata.getSupportedCursorProperties());
                // A null local search means the remote side executes everything; cursor properties
                // are still split, so properties the remote side lacks stay in the local slot.
                sep = new SearchExecutionPlan(null,
                        search,
                        cursorProperties[LOCAL],
                        cursorProperties[REMOTE],
                        LOCAL);
            }
        } else if (search instanceof FilterSearch) {
            // The search variable is replaced with the case-normalized search, so the later
            // exception and trace messages show the prepared form.
            search = prepareFilterSearch((FilterSearch) search, remoteTableMetadata);
            sep = getFilterSearchExecutionPlan(remoteTableMetadata, (FilterSearch) search, requestedCursorProperties);
        } else if (search instanceof AggregatingSearch) {
            // Aggregating searches are planned as given, without the case normalization applied to
            // filter searches.
            sep = getAggregatingSearchExecutionPlan(remoteTableMetadata,
                    (AggregatingSearch) search,
                    requestedCursorProperties);
        }

        if (sep == null) {
            throw new UnsupportedOperationException("Unsupported ISearch: " + search);
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("Execution Plan: {" + " Remote: " + sep.getRemoteSearch() + ", Local: " + sep.getLocalSearch() +
                    '}');
        }

        return sep;
    }

    /**
     * Rewrites select-list attribute names and the order-by name to the exact spelling found in
     * the table's attribute definitions, matching case-insensitively and taking the first match.
     * For example, a select of "POP" against a definition "Pop" becomes "Pop" with its alias kept.
     * Names with no matching definition are kept as given. The filter, direction, limit and offset
     * are copied unchanged into a new FilterSearch.
     */
    private static ISearch prepareFilterSearch(final FilterSearch search, final ITableMetadata remoteTableMetadata) {
        //Fix the case sensitivity problems on the select list
        final SelectList selectList = search.getSelectList();
        final SelectList newSelectList = new SelectList();
        // Each select-list entry scans the whole definition collection, so the cost grows with
        // select size times definition count.
        for (final QueryAttribute qa : selectList) {
            boolean foundAttribute = false;
            for (final IAttributeDefinition ad : remoteTableMetadata.getAttributeDefinitions()) {
                if (qa.getAttributeName().equalsIgnoreCase(ad.getName())) {
                    newSelectList.add(new QueryAttribute(ad.getName(), qa.getAlias()));
                    foundAttribute = true;
                    break;
                }
            }
            // Attributes with no matching definition pass through unchanged and are left to later
            // validation.
            if (!foundAttribute) {
                newSelectList.add(qa);
            }
        }

        //Fix the case sensitiviy problems on the order by
        String orderBy = search.getOrderBy();
        // The order-by name is compared only with definition names, not with select-list aliases,
        // so an order by on an alias keeps its spelling.
        if (orderBy != null) {
            for (final IAttributeDefinition ad : remoteTableMetadata.getAttributeDefinitions()) {
                if (orderBy.equalsIgnoreCase(ad.getName())) {
                    orderBy = ad.getName();
                    break;
                }
            }

        }

        return new FilterSearch(newSelectList,
                search.getFilter(),
                orderBy,
                search.getOrderByDirection(),
                search.getLimit(),
                search.getOffset());

    }

    /**
     * Prepares an MISql search for local planning: expands wildcard columns into the table's
     * attributes, handles aliases, then resolves the search against the attribute definitions and
     * primary key metadata. The search is rebuilt only when wildcards are present, carrying over
     * the where clause, order by, group by, parameters, limit, offset and scale.
     */
    private static MISqlSearch prepareMISqlSearch(MISqlSearch search,
            final ITableMetadata remoteTableMetadata) {
        if (MISqlUtilities.hasWildcards(search.getSelectList())) {
            final List<ColumnSpecification> selectList = MISqlUtilities.expandWildcardAttribute(search.getSelectList(),
                    remoteTableMetadata.getAttributeDefinitions());
            search = MISqlSearch.search(selectList,
                    search.getWhereClause(), search.getOrderBy(),
                    search.getGroupBy(),
                    search.getParameters(),
                    search.getLimit(),
                    search.getOffset(),
                    search.getScale());
        }

        // Aliases are handled after wildcard expansion, so columns produced by the expansion are
        // included. This happens before resolution, which receives the same search object.
        MISqlUtilities.replaceAliases(search);
        return MISqlUtilities.resolveSearch(remoteTableMetadata.getAttributeDefinitions(),
                remoteTableMetadata.getPrimaryKeyMetadata(),
                search, Collections.emptyList());

    }

    /**
     * Plans a filter search. After validation it expands wildcards, splits the filter, and decides
     * where ordering, limit and offset run. If nothing remains local, the search goes remote
     * unchanged; otherwise a remote FilterSearch over unaliased attributes feeds a local
     * FilterSearch that finishes the work. The final plan argument is 1 when the order-by
     * attribute was appended to the select lists solely for local sorting, and 0 otherwise.
     * Returns null when the search is not valid for the in-process languages.
     */
    private static SearchExecutionPlan getFilterSearchExecutionPlan(final ITableMetadata remoteTableMetadata,
                                                                    FilterSearch search,
                                                                    final Map<CursorProperties, Object> requestedCursorProperties) {
        ISearch localSearch = null;
        ISearch remoteSearch = null;
        // Starting the split with no available properties puts every requested property in the
        // local slot; it is replaced only when the whole search goes remote.
        Map<CursorProperties, Object>[] cursorProperties =
                delegateCursorProperties(requestedCursorProperties, null);
        boolean appended = false; //mark the need for local client-side remapping of rows after execution

        /*
         * Check if the search is valid for execution
         */
        final FilterCapabilities localFilterCapabilities;
        // Order-by validation against the remote table's definitions runs before the language
        // check that may return null.
        MISqlUtilities.validateOrderBy(search, remoteTableMetadata.getAttributeDefinitions());
        if (!FilterLanguage.isValid(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES, search)) {
            return null;
        }

        // Local capabilities come from the filter-language entry of the in-process supported
        // languages and drive the local pass of the filter split.
        localFilterCapabilities = (FilterCapabilities) (SearchUtilities.SEARCH_SUPPORTED_LANGUAGES.get(
                FilterLanguage.getInstance()));

        // Without remote table metadata there is nothing to delegate, and the search is evaluated
        // entirely locally with no remote search.
        if (remoteTableMetadata == null) {
            localSearch = search;
        } else {
            // Wildcards are expanded first, so the filter, order by and select list read below
            // refer to concrete attributes.
            search = FilterLanguage.expandFilterSearch(search, remoteTableMetadata.getAttributeDefinitions());
            IFilter localFilter = null;
            IFilter remoteFilter = null;
            IFilter requestedFilter = search.getFilter();

            final String requestedOrderBy = search.getOrderBy();
            final Integer requestedLimit = search.getLimit();
            final Integer requestedOffset = search.getOffset();
            final OrderByDirection requestedOrderByDirection = search.getOrderByDirection();

            FilterCapabilities remoteFilterCapabilities = null;
            // Remote capabilities are looked up only when there is a filter, order by, limit or
            // offset to place. Every later use of them is guarded by one of these values being
            // non-null, so the null default is not dereferenced.
            if (requestedFilter != null ||
                    requestedOrderBy != null ||
                    requestedLimit != null ||
                    requestedOffset != null) {
                remoteFilterCapabilities = FilterCapabilities.getCapabilities(remoteTableMetadata.getSupportedLanguages());
            }

            // Only the local and remote parts of the split are used here; the unsupported part of
            // the FilterExecutionPlan is not read.
            if (requestedFilter != null) {
                final FilterExecutionPlan fep = getFilterExecutionPlan(localFilterCapabilities,
                        remoteFilterCapabilities,
                        requestedFilter,
                        remoteTableMetadata);

                localFilter = fep.getLocalFilter();
                remoteFilter = fep.getRemoteFilter();
            }

            String localOrderBy = null;
            String remoteOrderBy = null;

            // The order-by name is translated through the select list to the underlying attribute
            // name. The remote side works on unaliased columns, while the local side keeps the
            // requested, possibly aliased, name.
            final String unaliasedOrderBy = SelectListUtilities.getRawAttributeName(requestedOrderBy,
                    search.getSelectList());
            boolean appendOrderByAttribute = false;

            /*
             * Determine where the order by can be done.
             */
            if (requestedOrderBy != null) {
                // Ordering by the nearest filter's distance column is possible remotely only if
                // that nearest filter went remote; otherwise the remote rows carry no such column.
                String distanceColumnName = null;
                if (requestedFilter instanceof NearestFilter) {
                    distanceColumnName = ((NearestFilter) requestedFilter).getDistanceColumnName();
                }
                // The else branch is taken exactly when the order-by column is the distance column
                // and the remote filter is not a nearest filter; the sort is then forced local.
                if (!(unaliasedOrderBy.equals(distanceColumnName) && !(remoteFilter instanceof NearestFilter))) {
                    //the order by is not applicable on the outputted distance column (because the distance column was not
                    //computed, or was not requested
                    if (FilterCapabilities.isSupported(search.getOrderByDirection(), remoteFilterCapabilities)) {
                        // With the direction supported remotely the sort goes remote, unless a
                        // nearest filter stayed local, in which case sorting stays local alongside
                        // it.
                        if (localFilter instanceof NearestFilter) {
                            localOrderBy = requestedOrderBy;
                        } else {
                            remoteOrderBy = unaliasedOrderBy;
                        }
                    } else {
                        // An unsupported direction keeps the sort local. In every sub-branch here
                        // the append flag is then set, and it takes effect only when the sort
                        // ended up local and its column may need fetching.
                        localOrderBy = requestedOrderBy;
                    }
                    //check if the order by attribute will be supplied remotely - if not then we'll need to append it
                    appendOrderByAttribute = true;
                } else {
                    localOrderBy = requestedOrderBy;
                }
            }

            /*
             * Determine where limit and offset will be applied
             */
            Integer remoteLimit = null;
            // Limit and offset default to local and move remote only under the conditions below.
            Integer localLimit = requestedLimit;

            // Limit and offset can only go remote when no local filter or local ordering remains.
            // Either would change rows after the remote side had already cut them off.
            if (requestedLimit != null && localFilter == null && localOrderBy == null &&
                    remoteFilterCapabilities.supportsFilterCapability(LimitFilterCapability.class)) {
                // Example: a limit of 10 with a local filter remaining keeps the limit local, so
                // the remote side returns every row and the first 10 that pass the local filter
                // are kept.
                remoteLimit = requestedLimit;
                localLimit = null;
            }

            Integer remoteOffset = null;
            Integer localOffset = requestedOffset;

            // Offset is placed independently of limit, so the limit may go remote while the offset
            // stays local when only the limit capability exists.
            if (requestedOffset != null && localFilter == null && localOrderBy == null &&
                    remoteFilterCapabilities.supportsFilterCapability(OffsetFilterCapability.class)) {
                remoteOffset = requestedOffset;
                localOffset = null;
            }

            /*
             * Decision time
             */
            if (localFilter == null && localOrderBy == null && localLimit == null && localOffset == null) {
                // Nothing is left to do locally, so the prepared search, aliases included, is sent
                // remote, and cursor properties are delegated to the remote side where it supports
                // them.
                remoteSearch = search;
                cursorProperties = delegateCursorProperties(requestedCursorProperties,
                        remoteTableMetadata.getSupportedCursorProperties());
            } else {
                //There exists a local part of the query.
                final SelectList remoteSelectList = unaliasedSelectList(search.getSelectList());
                //any local part needs to query all the attributes that will be needed
                if (localFilter != null) {
                    // The local filter's attribute references may use aliases, so they are mapped
                    // back to attribute names before being added to the remote select list.
                    final Set<String> aliasedRequiredAttributeNames = FilterLanguage.getRequiredAttributes(localFilter);
                    final Set<String> unAliasedRequiredAttributeNames = FilterLanguage.unaliasAttributeNames(search
                            .getSelectList(), aliasedRequiredAttributeNames);
                    for (final String requiredLocalAttribute : unAliasedRequiredAttributeNames) {
                        insertDependentAttribute(remoteSelectList, requiredLocalAttribute);
                    }
                }
                // The order-by column is appended only when sorting locally, when the remote list
                // lacks it, and when no remote nearest filter is present; the appended flag then
                // reaches the plan as a count of 1.
                if (localOrderBy != null && appendOrderByAttribute && !remoteSelectList
                        .contains(unaliasedOrderBy) &&
                        !(remoteFilter instanceof NearestFilter)) {
                    remoteSelectList.add(unaliasedOrderBy);
                    appended = true;
                }

                //if there is to be a remote limit and a local offset, we want the remote limit to contain both the
                // regular limit, and the offset
                if (remoteLimit != null && localOffset != null) {
                    // Example: limit 10 and offset 5 with only the limit capability gives remote
                    // limit 15, local offset 5 and no local limit, so skipping 5 of the 15 rows
                    // leaves the requested 10.
                    remoteLimit = remoteLimit.intValue() + localOffset.intValue();
                }
                // The remote search selects unaliased names and receives no order-by direction;
                // the local search reapplies aliases through its own select list and carries the
                // requested direction.
                remoteSearch =
                        new FilterSearch(remoteSelectList, remoteFilter, remoteOrderBy, null, remoteLimit, remoteOffset);
                // Columns added below go into the select list taken from the search itself, and
                // that list becomes the local search's projection.
                final SelectList localList = search.getSelectList();

                //if an additional select list variable was appended, make sure that it is included in the local select list
                if (appended) {
                    // The appended order-by attribute is the last entry, because it was added
                    // after all dependent-attribute insertions.
                    final QueryAttribute orderByAttribute = remoteSelectList.get(remoteSelectList.size() - 1);
                    if (!localList.contains(orderByAttribute.getAttributeName())) {
                        localList.add(orderByAttribute);
                    }
                }

                // make sure the select list includes the extra remap attributes for dte and nearest.
                if (remoteFilter instanceof NearestFilter) {
                    // A remote nearest filter can produce distance and point columns; each
                    // configured one is added to the local select list so the values pass through
                    // to the result.
                    final NearestFilter remoteNearestFilter = (NearestFilter) remoteFilter;
                    if (remoteNearestFilter.getDistanceColumnName() != null &&
                            !localList.contains
                                    (remoteNearestFilter.getDistanceColumnName())) {
                        localList.add(remoteNearestFilter.getDistanceColumnName());
                    }
                    if (remoteNearestFilter.getGeometryPointColumnName() != null &&
                            !localList.contains
                                    (remoteNearestFilter.getGeometryPointColumnName())) {
                        localList.add(remoteNearestFilter.getGeometryPointColumnName());
                    }

                    if (remoteNearestFilter.getTablePointColumnName() != null &&
                            !localList.contains
                                    (remoteNearestFilter.getTablePointColumnName())) {
                        localList.add(remoteNearestFilter.getTablePointColumnName());
                    }
                } else if (remoteFilter instanceof DistanceToEdgeFilter) {
                    // A remote distance-to-edge filter produces a distance column and an is-within
                    // column, and both are added to the local list when missing.
                    final DistanceToEdgeFilter dteFilter = (DistanceToEdgeFilter) remoteFilter;

                    if (!localList.contains(dteFilter.getOutputDistanceColumnName())) {
                        localList.add(dteFilter.getOutputDistanceColumnName());
                    }

                    if (!localList.contains(dteFilter.getOutputIsWithinColumnName())) {
                        localList.add(dteFilter.getOutputIsWithinColumnName());
                    }
                }

                localSearch =
                        new FilterSearch(localList, localFilter, localOrderBy, requestedOrderByDirection, localLimit,
                                localOffset);
            }
        }
        // The appended count tells the plan how many trailing columns exist only for local
        // sorting.
        return new SearchExecutionPlan(localSearch, remoteSearch,
                cursorProperties[LOCAL], cursorProperties[REMOTE], appended ? 1 : 0);
    }

    /**
     * Plans an aggregating search. If the filter and every aggregation are supported remotely, the
     * aggregation runs remote, and only the ordering, limit or offset the remote side cannot do
     * are applied locally over the aggregated rows. Otherwise a remote FilterSearch fetches raw
     * attributes and a local AggregatingSearch does the grouping, leftover filtering, ordering,
     * limit and offset. Scale queries cannot be split, so paths that would aggregate locally throw
     * UnsupportedScaleException. Returns null when local capabilities cannot handle the split.
     */
    private static SearchExecutionPlan getAggregatingSearchExecutionPlan(final ITableMetadata remoteTableMetadata,
                                                                         AggregatingSearch search,
                                                                         final Map<CursorProperties, Object> requestedCursorProperties) {

        final AggregationCapabilities remoteAggregationCapabilities =
                AggregationLanguage.getCapabilities(remoteTableMetadata.getSupportedLanguages());
        final Double scale = search.getScale();
        final boolean isScaleQuery = scale != null;

        // A scale query is rejected up front when the remote side lacks scale support; the local
        // searches built in this method carry no scale.
        if (isScaleQuery &&
                !remoteAggregationCapabilities.supportsCapability(ScaleAggregationCapability.class)) {
            throw new UnsupportedScaleException();
        }

        //Check if the search is valid for execution.

        final AttributeDefinitionCollection adc = remoteTableMetadata.getAttributeDefinitions();
        MISqlUtilities.validateOrderBy(search, adc);

        // Group-by entries are read from the select list itself; AggregatingSearch has no separate
        // group-by clause.
        final List<QueryAttribute> groupByAttributes = AggregationLanguage.groupByAttributes(search.getSelectList());

        MISqlUtilities.validateGroupBy(groupByAttributes, adc);

        final FilterCapabilities remoteFilterCapabilities =
                FilterLanguage.getFilterCapabilities(remoteTableMetadata.getSupportedLanguages());

        final IFilter filter = search.getFilter();
        final Integer requestedLimit = search.getLimit();
        final Integer requestedOffset = search.getOffset();
        final String orderBy = search.getOrderByAttributeName();
        final OrderByDirection orderByDirection = search.getOrderByDirection();

        /*
         * If all is supported remotely, then just return the search.
         */
        if (!(filter != null && !remoteFilterCapabilities.isSupported(FilterLanguage.toFilterCapability(filter)))) {

            // Reaching here means there is no filter or the remote side supports all of it. Plain
            // NONE entries need no aggregation support and are skipped; the loop stops at the
            // first unsupported operation, leaving the flag false.
            boolean bAggregatesSupported = true;
            for (final AggregatingQueryAttribute aggregatingQueryAttribute : search.getSelectList()) {
                final AggregatingOperation operation = aggregatingQueryAttribute.getAggregatingOperation();
                if (operation == AggregatingOperation.NONE) {
                    continue;
                }
                bAggregatesSupported = remoteAggregationCapabilities.isSupported(AggregationLanguage.toCapability
                        (operation));

                if (!bAggregatesSupported) {
                    // A scale query with an unsupported aggregation cannot fall back to local
                    // aggregation, so it fails here.
                    if (isScaleQuery) {
                        throw new UnsupportedScaleException(operation);
                    }
                    break;
                }
            }

            if (bAggregatesSupported) {
                final Map<CursorProperties, Object>[] cursorProperties =
                        delegateCursorProperties(requestedCursorProperties,
                                remoteTableMetadata.getSupportedCursorProperties());
                // Each of limit, offset and order by counts as supported when it was not
                // requested.
                final boolean isLimitSupported = requestedLimit == null ||
                        remoteFilterCapabilities.supportsFilterCapability(LimitFilterCapability.class);

                final boolean isOffsetSupported = requestedOffset == null ||
                        remoteFilterCapabilities.supportsFilterCapability(OffsetFilterCapability.class);
                final boolean isOrderBySupported = orderBy == null ||
                        remoteAggregationCapabilities.supportsCapability(
                                OrderByAggregationCapability.class);
                // Everything is supported remotely, so the plan has no local search.
                if (isLimitSupported && isOffsetSupported && isOrderBySupported) {
                    return new SearchExecutionPlan(null,
                            search,
                            cursorProperties[LOCAL],
                            cursorProperties[REMOTE]);
                }

                // Local post-processing reads aggregated rows by their output names: the alias
                // when non-empty, otherwise the attribute name. For example, SUM over pop with
                // alias total is read as total.
                final SelectList localSelectList = new SelectList();

                for (final QueryAttribute qa : search.getSelectList()) {
                    String name = qa.getAlias();
                    if (StringUtils.isEmpty(name)) {
                        name = qa.getAttributeName();
                    }
                    localSelectList.add(name); //The previously existing select list
                }

                String localOrderBy = null;
                String remoteOrderBy = orderBy;
                OrderByDirection localOrderByDirection = null;
                OrderByDirection remoteOrderByDirection = orderByDirection;

                Integer localLimit = null;
                Integer remoteLimit = requestedLimit;

                Integer localOffset = null;
                Integer remoteOffset = requestedOffset;

                // When ordering cannot run remotely, limit and offset move local with it, because
                // cutting rows remotely before the local sort would keep the wrong rows.
                if (!isOrderBySupported) {
                    localOrderBy = orderBy;
                    localOrderByDirection = orderByDirection;
                    remoteOrderBy = null;
                    remoteOrderByDirection = null;

                    localLimit = requestedLimit;
                    remoteLimit = null;

                    localOffset = requestedOffset;
                    remoteOffset = null;

                    // Paging moves to the local side, since the rows the caller pages through are
                    // now shaped locally.
                    refineCursorProperties(cursorProperties);
                } else {
                    // An unsupported limit alone moves only the limit; the remote side can still
                    // skip the offset rows, and the local limit then counts from the first
                    // remaining row.
                    if (!isLimitSupported) {
                        localLimit = requestedLimit;
                        remoteLimit = null;
                        refineCursorProperties(cursorProperties);
                    }

                    // An unsupported offset also forces the limit local, since a remote limit
                    // would cut rows before the local offset is applied. Example: with limit 10
                    // and offset 5, all groups are fetched remotely, then 5 are skipped locally
                    // and 10 kept.
                    if (!isOffsetSupported) {
                        localLimit = requestedLimit;
                        remoteLimit = null;
                        localOffset = requestedOffset;
                        remoteOffset = null;
                        refineCursorProperties(cursorProperties);
                    }
                }

                // The local search has no filter; it only orders, limits and offsets the
                // aggregated rows named in localSelectList.
                final FilterSearch localSearch =
                        new FilterSearch(localSelectList, null, localOrderBy, localOrderByDirection, localLimit,
                                localOffset);

                // The remote search keeps the full aggregating select list, the filter and the
                // scale, with whatever ordering, limit and offset stayed remote.
                final AggregatingSearch remoteSearch =
                        new AggregatingSearch(search.getSelectList(),
                                search.getFilter(),
                                remoteOrderBy,
                                remoteOrderByDirection,
                                remoteLimit,
                                remoteOffset,
                                scale);

                return new SearchExecutionPlan(localSearch,
                        remoteSearch,
                        cursorProperties[LOCAL],
                        cursorProperties[REMOTE]);
            }
        } else if (isScaleQuery) {
            // A filter that cannot run fully remotely would force local aggregation, which a scale
            // query cannot use.
            throw new UnsupportedScaleException("Unsupported scale with " + filter.toString());
        }

        //Not everything can be executed remotely: split the search.
        final FilterCapabilities localFilterCapabilities =
                FilterLanguage.getFilterCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES);

        // From here the aggregation itself runs locally, over raw rows supplied by a remote
        // FilterSearch.
        String remoteOrderBy = null;
        String localOrderBy = orderBy;

        // When the remote side supports aggregation ordering, the requested order by is translated
        // to the underlying attribute name and sent remote. With no order by, the remote rows are
        // sorted by the first group-by attribute when there is one.
        if (remoteAggregationCapabilities.supportsCapability(OrderByAggregationCapability.class)) {
            if (orderBy != null) {
                remoteOrderBy = AggregationLanguage.getAttributeName(search.getSelectList(), orderBy);
                localOrderBy = null;
            } else {
                final List<QueryAttribute> qa = AggregationLanguage.groupByAttributes(search.getSelectList());
                if (!qa.isEmpty()) {
                    remoteOrderBy = qa.get(0).getAttributeName();
                }
            }
        }

        //The attributes the remote query has to return
        final SelectList selectList = AggregationLanguage.extractSelectList(search.getSelectList());

        IFilter localFilter = null;
        IFilter remoteFilter = null;

        // The remote select list holds the raw attributes that the aggregations and group-by
        // entries read. Any filter part left local is evaluated by the local aggregating search,
        // so the attributes it references are added after alias mapping.
        if (filter != null) {
            final FilterExecutionPlan fep = getFilterExecutionPlan(localFilterCapabilities,
                    remoteFilterCapabilities,
                    filter,
                    remoteTableMetadata);
            localFilter = fep.getLocalFilter();
            remoteFilter = fep.getRemoteFilter();

            // Make sure the select list includes the Local filter variables
            if (localFilter != null) {
                final Set<String> aliasedRequiredAttributeNames = FilterLanguage.getRequiredAttributes(localFilter);
                final Set<String> unAliasedRequiredAttributeNames = FilterLanguage.unaliasAttributeNames(selectList,
                        aliasedRequiredAttributeNames);
                for (final String requiredLocalAttribute : unAliasedRequiredAttributeNames) {
                    insertDependentAttribute(selectList, requiredLocalAttribute);
                }
            }
        }
        // The remote search carries no limit or offset: those count aggregated rows and are
        // applied by the local search after grouping.
        FilterSearch remoteSearch = new FilterSearch(selectList, remoteFilter, remoteOrderBy, orderByDirection,
                null, null);
        // Wildcards in the extracted list are expanded against the remote attribute definitions.
        if (FilterLanguage.hasWildcards(selectList)) {
            //Dynamically compute the wildcards (i.e. on the select list)
            remoteSearch = FilterLanguage.expandFilterSearch(remoteSearch, remoteTableMetadata.getAttributeDefinitions());
        }

        // The local search aggregates using the requested select list, the local filter part, the
        // ordering not sent remote, and the requested limit and offset, with no scale.
        final AggregatingSearch localSearch =
                new AggregatingSearch(search.getSelectList(),
                        localFilter,
                        localOrderBy,
                        orderByDirection,
                        requestedLimit,
                        requestedOffset,
                        null);

        // Returns null if the in-process aggregation or filter capabilities cannot run the local
        // part; getSearchExecutionPlan then throws.
        if (!AggregationLanguage.isSupported(localSearch,
                AggregationLanguage.getCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES))) {

            return null;
        } else if (localFilter != null &&
                !FilterLanguage.isSupported(localFilter, localFilterCapabilities)) {

            return null;
        }

        // The remote search is a plain FilterSearch here, so cursor properties are delegated by
        // availability alone.
        final Map<CursorProperties, Object>[] cursorProperties = delegateCursorProperties(requestedCursorProperties,
                remoteTableMetadata.getSupportedCursorProperties());

        return new SearchExecutionPlan(localSearch,
                remoteSearch,
                cursorProperties[LOCAL],
                cursorProperties[REMOTE]);
    }

    /**
     * Moves a true PAGEABLE property from the remote slot to the local slot of a cursor-property
     * array, in place. New maps are built instead of editing the existing ones, because a slot may
     * hold the caller's requested map itself, as delegateCursorProperties stores it directly.
     * Example: remote {PAGEABLE=true, X} with local null becomes local {PAGEABLE=true} and remote
     * {X}; a remote holding only PAGEABLE becomes null. A false or absent PAGEABLE leaves both
     * slots unchanged.
     */
    private static void refineCursorProperties(final Map<CursorProperties, Object>[] cursorProperties) {
        final Map<CursorProperties, Object> remote = cursorProperties[REMOTE];
        if (remote == null || remote.isEmpty()) {
            return;
        }

        final Object pageable = remote.get(CursorProperties.PAGEABLE);
        // The property value is cast to Boolean, and only a true value is moved.
        if (pageable != null && ((Boolean) pageable)) {
            final Map<CursorProperties, Object> newLocal = new HashMap<>();
            if (cursorProperties[LOCAL] != null) {
                newLocal.putAll(cursorProperties[LOCAL]);
            }
            newLocal.put(CursorProperties.PAGEABLE, pageable);
            cursorProperties[LOCAL] = newLocal;

            final Map<CursorProperties, Object> newRemote = new HashMap<>();
            for (Map.Entry<CursorProperties, Object> entry : remote.entrySet()) {
                if (entry.getKey() != CursorProperties.PAGEABLE) {
                    newRemote.put(entry.getKey(), entry.getValue());
                }
            }

            if (newRemote.isEmpty()) {
                cursorProperties[REMOTE] = null;
            } else {
                cursorProperties[REMOTE] = newRemote;
            }
        }
    }

    /**
     * Plans a resolved MISql search. The where clause is split into a remote filter and a local
     * expression. When nothing stays local, conversion to a FilterSearch or AggregatingSearch is
     * tried first, and its plan is returned if one is produced. Otherwise a remote FilterSearch
     * fetches every raw attribute referenced by the projection, local filter, group by and order
     * by, and a local MISqlSearch computes the projection, grouping, sorting, limit and offset
     * over those rows. The last plan argument counts columns appended only for sorting.
     */
    private static SearchExecutionPlan getMISqlSearchExecutionPlan(final ITableMetadata remoteTableMetadata,
                                                                   MISqlSearch search,
                                                                   final Map<CursorProperties, Object> requestedCursorProperties) {

        MISqlUtilities.assertResolved(search);
        // The MISql capabilities checked here are those of the in-process languages, which the
        // local MISqlSearch built below depends on.
        final MISqlCapabilities miSqlCapabilities =
                MISqlLanguage.getCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES);
        if (miSqlCapabilities == null) {
            throw new DataAccessException("Table does not support capabilities for language " + MISqlLanguage
                    .getInstance().getName() + ".");
        }


        final FilterCapabilities remoteFilterCapabilities = FilterCapabilities.getCapabilities(remoteTableMetadata
                .getSupportedLanguages());

        // The whole where clause is the local filter unless the splitter moves parts of it remote.
        IExpression localFilter = search.getWhereClause();
        IFilter remoteFilter = null;
        final IExpression whereClause = search.getWhereClause();
        if (whereClause != null) {
            final FilterSplitter remoteSplitter = new FilterSplitter(remoteFilterCapabilities, remoteTableMetadata);
            final ExpressionSplitter splitter = new ExpressionSplitter(remoteSplitter);
            splitter.splitExpression(whereClause);

            localFilter = splitter.getClientExpression();
            remoteFilter = splitter.getServerFilter();
        }

        final boolean isScaleQuery = search.getScale() != null;
        final ISearch castSearch;
        // The conversion shortcut is tried only when the entire where clause went remote, since
        // converted searches carry just the remote filter.
        if (localFilter == null) {
            try {
                castSearch = castMISqlSearch(search, remoteTableMetadata, remoteFilter);

                SearchExecutionPlan result = null;
                if (castSearch instanceof FilterSearch) {
                    result = getFilterSearchExecutionPlan(remoteTableMetadata,
                            (FilterSearch) castSearch,
                            requestedCursorProperties);
                    if (result != null) {
                        return result;
                    }

                } else if (castSearch instanceof AggregatingSearch) {
                    result = getAggregatingSearchExecutionPlan(remoteTableMetadata,
                            (AggregatingSearch) castSearch,
                            requestedCursorProperties);
                    if (result != null) {
                        return result;
                    }
                }

                // A null result means conversion or planning did not succeed. Non-scale searches
                // fall through to the general split, while scale queries throw because the split
                // path cannot apply scale.
                if (result != null) {
                    return result;
                } else {
                    if (isScaleQuery) {
                        throw new UnsupportedScaleException();
                    }
                }
            } catch (MissingGroupByException | AttributeNotFoundInGroupByException
                    | InvalidOrderByException
                    | InvalidOrderByTypeException
                    | InvalidGroupByTypeException
                    | UnsupportedScaleException e) {
                // Validation and scale errors propagate to the caller unchanged.
                throw e;
            } catch (Exception e) {
                // Any other failure, such as an UnsupportedOperationException from column
                // conversion, is logged at debug level, and the general split below is used unless
                // this is a scale query.
                LOG.debug(e.getMessage(), e);
                if (isScaleQuery) {
                    throw new UnsupportedScaleException("Unsupported scale: " + e.getMessage(), e);
                }
            }
        } else if (isScaleQuery) {
            // A where clause needing local evaluation rules out a scale query.
            throw new UnsupportedScaleException("Unsupported scale with " + localFilter);
        }

        // =============== split the projection list ===============
        final List<ColumnSpecification> projectionList = search.getSelectList();
        // The local projection starts as a copy of the requested columns; columns needed only for
        // local sorting are collected separately and appended at the end, after the remote search
        // is built.
        final List<ColumnSpecification> localProjectionList = new ArrayList<>(projectionList);
        final List<ColumnSpecification> appendedProjectionList = new ArrayList<>(1);
        // The remote projection is a LinkedHashSet filled by the expression visitor, so attributes
        // keep the order in which they were first visited.
        final Set<QueryAttribute> remoteProjectionList = new LinkedHashSet<>(projectionList.size());
        final ExpressionVisitor expressionVisitor = new ExpressionVisitor(remoteProjectionList, remoteTableMetadata);

        // Visiting order matters: projection first, then local filter, group by and order by. A
        // COUNT expression adds a column only while the set is still empty, so COUNT(*)
        // contributes a column only when it is visited before any other attribute.
        IterableUtils.forEach(projectionList, new ColumnSpecificationVisitor(expressionVisitor));

        if (localFilter != null) {
            ExpressionUtilities.traverse(localFilter, expressionVisitor);
        }

        final List<? extends IExpression> groupBy = search.getGroupBy();
        IterableUtils.forEach(groupBy, expressionVisitor);

        String remoteOrderByAttributeName;
        OrderByDirection remoteOrderByDirection;

        List<OrderBySpecification> localOrderBySpecifications;
        // =============== split the order by ===============
        List<OrderBySpecification> orderBy = search.getOrderBy();

        // Order-by entries that name a selected attribute are rewritten as 1-based column
        // positions after being checked against the group by. Example: SELECT name, pop ORDER BY
        // pop becomes ORDER BY 2.
        if (!CollectionUtils.isEmpty(orderBy)) {
            // We could avoid new ArrayList if this wasn't the case:
            // select a + b from data order by a + 1
            orderBy = new ArrayList<OrderBySpecification>(orderBy);

            // With a group by, ordering by an attribute outside it throws InvalidOrderByException
            // through validateOrderBy.
            final boolean hasGroupBy = !CollectionUtils.isEmpty(groupBy);

            for (int i = 0, len = orderBy.size(); i < len; ++i) {
                final OrderBySpecification orderBySpecification = orderBy.get(i);
                final IExpression orderByExpression = orderBySpecification.getExpression();
                if (orderByExpression instanceof FeatureAttributeExpression) {
                    if (hasGroupBy) {
                        //invalidate order by when it is not part of group by
                        validateOrderBy((FeatureAttributeExpression) orderByExpression, groupBy);
                    }

                    // The match is on the expression's text, and the bounds check guards the
                    // position built from the index.
                    final int indexOf = ColumnSpecificationUtilities.indexOf(projectionList,
                            orderByExpression.toString());
                    if (indexOf >= 0 && indexOf < projectionList.size()) {
                        orderBy.set(i,
                                new OrderBySpecification(ExpressionFactory.createLiteralValueExpression(1 +
                                        indexOf),
                                        orderBySpecification.getDirection()));
                    }
                }
            }

            // Attributes referenced by the order-by expressions, possibly rewritten, are added to
            // the remote projection.
            OrderBySpecificationUtilities.visit(orderBy, new OrderByVisitor(expressionVisitor));
        }

        // Without an order by, a single plain-attribute group by is sorted ascending remotely when
        // the remote side supports ordering and that direction; otherwise no ordering is requested
        // on either side.
        if (CollectionUtils.isEmpty(orderBy)) {
            if (CollectionUtils.isEmpty(groupBy) ||
                    groupBy.size() != 1 ||
                    !(groupBy.get(0) instanceof FeatureAttributeExpression) || !(remoteFilterCapabilities.supportsFilterCapability(
                    OrderByFilterCapability.class)) ||
                    !FilterCapabilities.isSupported(OrderByDirection.ASCENDING, remoteFilterCapabilities)) {
                remoteOrderByAttributeName = null;
                remoteOrderByDirection = null;
                localOrderBySpecifications = null;
            } else {
                final FeatureAttributeExpression featureAttributeExpression = (FeatureAttributeExpression) groupBy
                        .get(0);
                remoteOrderByAttributeName = featureAttributeExpression.getAttributeDefinition().getName();
                remoteOrderByDirection = OrderByDirection.ASCENDING;
                localOrderBySpecifications = null;
            }
        } else if (orderBy.size() == 1 &&
                (remoteFilterCapabilities.supportsFilterCapability(OrderByFilterCapability.class)) &&
                FilterCapabilities.isSupported(orderBy.get(0).getDirection(), remoteFilterCapabilities)) {
            // Reached with a single order-by entry whose direction the remote side supports;
            // several entries, or an unsupported direction, go to the all-local branch below.
            final OrderBySpecification orderBySpecification = orderBy.get(0);
            final IExpression orderByExpression = orderBySpecification.getExpression();
            // After the rewrite above, an attribute order by reaches here only when the attribute
            // is not in the projection, and it is sorted remotely by name.
            if (orderByExpression instanceof FeatureAttributeExpression) {
                final FeatureAttributeExpression featureAttributeExpression =
                        (FeatureAttributeExpression) orderByExpression;
                remoteOrderByAttributeName = featureAttributeExpression.getAttributeDefinition().getName();
                remoteOrderByDirection = orderBySpecification.getDirection();
                localOrderBySpecifications = null;
            } else if (orderByExpression instanceof AbstractLiteralExpression) {
                // A position order by goes remote only if the selected column at that position is
                // a plain attribute; a computed column is sorted locally with the same
                // specification.
                final int index = OrderBySpecificationUtilities.getIndex((AbstractLiteralExpression) orderByExpression);
                OrderBySpecificationUtilities.assertOrderByInRange(projectionList, index);

                final IExpression expressionToOrderBy = projectionList.get(index - 1).getExpression();
                if (expressionToOrderBy instanceof FeatureAttributeExpression) {
                    final FeatureAttributeExpression featureAttributeExpression =
                            (FeatureAttributeExpression) expressionToOrderBy;
                    remoteOrderByAttributeName = featureAttributeExpression.getAttributeDefinition().getName();
                    remoteOrderByDirection = orderBySpecification.getDirection();
                    localOrderBySpecifications = null;
                } else {
                    remoteOrderByAttributeName = null;
                    remoteOrderByDirection = null;
                    localOrderBySpecifications = new ArrayList<>(orderBy);
                }
            } else {
                // Any other expression is copied and appended to the local projection so the local
                // search can sort by its position. Example: three selected columns and ORDER BY a
                // + ln(b) append a fourth column and sort by position 4.
                remoteOrderByAttributeName = null;
                remoteOrderByDirection = null;

                // always requires 1 append for this to be locally executed.
                // orderBy is a single expression (could be more complex than a + ln(b))
                final IExpression copy =
                        ExpressionUtilities.getCopy(Collections.singletonList(orderByExpression)).get(0);
                appendedProjectionList.add(new ColumnSpecification(copy));
                localOrderBySpecifications =
                        Collections.singletonList(new OrderBySpecification(ExpressionFactory
                                .createLiteralValueExpression
                                        (localProjectionList.size() +
                                                appendedProjectionList.size()),
                                orderBySpecification.getDirection()));
            }
        } else {
            // Everything is sorted locally, with each entry mapped to a position in the local
            // projection. A position literal is resolved to its selected expression and then
            // looked up; any other expression is looked up by equality. Unmatched entries are
            // copied and appended, each taking the next position after the projection plus earlier
            // appends; for example, two unmatched entries after two columns get positions 3 and 4.
            remoteOrderByAttributeName = null;
            remoteOrderByDirection = null;
            localOrderBySpecifications = new ArrayList<>(orderBy.size());
            for (final OrderBySpecification orderBySpecification : orderBy) {
                final IExpression orderByExpression = orderBySpecification.getExpression();
                if (orderByExpression instanceof AbstractLiteralExpression) {
                    final int index = OrderBySpecificationUtilities.getIndex((AbstractLiteralExpression)
                            orderByExpression);
                    OrderBySpecificationUtilities.assertOrderByInRange(search.getSelectList(), index);

                    final ColumnSpecification columnSpecification = search.getSelectList().get(index - 1);
                    final IExpression expression = columnSpecification.getExpression();
                    final int indexOf = ColumnSpecificationUtilities.indexOf(localProjectionList, expression);
                    if (indexOf == -1) {
                        final IExpression copy =
                                ExpressionUtilities.getCopy(Collections.singletonList(orderByExpression)).get(0);
                        appendedProjectionList.add(new ColumnSpecification(copy));
                        localOrderBySpecifications.add(new OrderBySpecification(ExpressionFactory
                                .createLiteralValueExpression(localProjectionList.size() + appendedProjectionList.size()),
                                orderBySpecification.getDirection()));
                    } else {
                        localOrderBySpecifications
                                .add(new OrderBySpecification(ExpressionFactory.createLiteralValueExpression
                                        (indexOf + 1),
                                        orderBySpecification.getDirection()));
                    }
                } else {
                    final int indexOf = localProjectionList.indexOf(new ColumnSpecification(orderByExpression));
                    if (indexOf == -1) {
                        final IExpression copy =
                                ExpressionUtilities.getCopy(Collections.singletonList(orderByExpression)).get(0);
                        appendedProjectionList.add(new ColumnSpecification(copy));
                        localOrderBySpecifications.add(new OrderBySpecification(ExpressionFactory
                                .createLiteralValueExpression(localProjectionList.size() + appendedProjectionList.size()),
                                orderBySpecification.getDirection()));
                    } else {
                        localOrderBySpecifications
                                .add(new OrderBySpecification(ExpressionFactory.createLiteralValueExpression
                                        (indexOf + 1),
                                        orderBySpecification.getDirection()));
                    }
                }
            }
        }

        // Grouping is done locally in this split path, since the remote search is a plain
        // FilterSearch.
        final List<? extends IExpression> localGroupBy = groupBy;
        Integer localLimit;
        Integer remoteLimit;

        final Integer limit = search.getLimit();
        Integer localOffset;
        Integer remoteOffset;
        final Integer offset = search.getOffset();

        // limit and offset can only go remote when nothing is left to do locally
        if (!containsAggregatingExpression(localProjectionList) && localFilter == null &&
                CollectionUtils.isEmpty(localOrderBySpecifications)) {
            // A top-level aggregate in the projection also counts as local work: for SELECT
            // COUNT(*) with limit 1, a remote limit would leave only one row to count.
            if (limit != null && remoteFilterCapabilities.supportsFilterCapability(LimitFilterCapability.class)) {
                localLimit = null;
                remoteLimit = limit;
            } else {
                localLimit = limit;
                remoteLimit = null;
            }

            if (offset != null && remoteFilterCapabilities.supportsFilterCapability(OffsetFilterCapability.class)) {
                localOffset = null;
                remoteOffset = offset;
            } else {
                localOffset = offset;
                remoteOffset = null;
            }
        } else {
            localLimit = limit;
            remoteLimit = null;
            localOffset = offset;
            remoteOffset = null;
        }

        // cursor properties are all handled locally
        final Map<CursorProperties, Object> localCursorProperties =
                requestedCursorProperties;
        final Map<CursorProperties, Object> remoteCursorProperties = null;

        // The remote FilterSearch selects the collected raw attributes in visiting order, with the
        // remote filter, single sort attribute, limit and offset chosen above.
        final List<QueryAttribute> remote = new ArrayList<>(remoteProjectionList);
        final FilterSearch remoteSearch =
                new FilterSearch(new SelectList(remote),
                        remoteFilter,
                        remoteOrderByAttributeName,
                        remoteOrderByDirection,
                        remoteLimit,
                        remoteOffset);

        // Appended sort columns join the local projection only after the remote select list was
        // taken, since they are computed locally from remote attributes.
        localProjectionList.addAll(appendedProjectionList);

        // The local search has no parameters and no scale; its where clause is the local
        // expression and its group by is the full requested group by.
        final MISqlSearch localSearch = MISqlSearch.search(localProjectionList,
                localFilter,
                localOrderBySpecifications,
                localGroupBy,
                null,
                localLimit,
                localOffset,
                null);


        return new SearchExecutionPlan(localSearch,
                remoteSearch,
                localCursorProperties,
                remoteCursorProperties,
                appendedProjectionList.size());
    }

    /**
     * Checks an attribute order by against a group-by list. It returns when some group-by entry is
     * an attribute with the same name ignoring case, skips non-attribute entries, and otherwise
     * throws InvalidOrderByException. Example: GROUP BY Region with ORDER BY region passes; ORDER
     * BY pop throws.
     */
    private static void validateOrderBy(final FeatureAttributeExpression orderByExpression,
                                        final List<? extends IExpression> groupBy) {
        final String orderByAttributeName = orderByExpression
                .getAttributeDefinition()
                .getName();

        for (final IExpression expression : groupBy) {
            if (expression instanceof FeatureAttributeExpression) {
                if (((FeatureAttributeExpression) expression)
                        .getAttributeDefinition()
                        .getName()
                        .equalsIgnoreCase(orderByAttributeName)) {
                    return;
                }
            }
        }

        throw new InvalidOrderByException(orderByAttributeName);
    }

    /**
     * Splits an MISql search into two levels, returned as {outer, inner}. The inner search
     * projects raw expressions and keeps the where clause. The outer search refers to inner
     * columns by position through FeatureIndexExpression and carries the aggregations, the order
     * by and a group by rewritten to positions. Example: SELECT name, COUNT(pop) gives inner
     * [name, pop] and outer [index 0, COUNT(index 1)].
     */
    static MISqlSearch[] splitMISQLSearch(final MISqlSearch requested) {
        final List<ColumnSpecification> innerSelect = new ArrayList<>();
        final List<ColumnSpecification> outerSelect = new ArrayList<>();

        // Next inner-column position for newly added inner entries, shared with
        // replaceFeatureAttributeExpression through its return value.
        int dependentAttributeIndex = 0;

        for (final ColumnSpecification colSpec : requested.getSelectList()) {
            final IExpression expr = colSpec.getExpression();
            if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
                // replaceFeatureAttributeExpression sets entries in the children lists it reads,
                // so it is given a copy rather than the requested expression.
                final IExpression outerFnc = ExpressionFactory.createCopy(expr);

                dependentAttributeIndex = replaceFeatureAttributeExpression(outerFnc,
                        innerSelect,
                        dependentAttributeIndex);

                /*
                 * to support 'SELECT f1 + COUNT(f2) as summ FROM data'
                 */
                outerSelect.add(new ColumnSpecification(outerFnc, colSpec.getAlias()));
            } else if (expr instanceof AbstractLiteralExpression) {
                // Literals need no inner column and are evaluated directly by the outer search.
                outerSelect.add(colSpec);
            } else {
                final IExpression colExpr = colSpec.getExpression();
                ColumnSpecification innerCol = new ColumnSpecification(null);
                final int offset = locateWithinProjection(innerSelect, colExpr, innerCol);

                final ColumnSpecification outerCol;
                // A non-aggregating expression already projected by the inner search is referenced
                // at its existing position instead of being added twice.
                if (offset < 0) {
                    innerCol = new ColumnSpecification(colExpr);
                    innerSelect.add(innerCol);

                    outerCol = new ColumnSpecification(new FeatureIndexExpression(dependentAttributeIndex++, colExpr),
                            colSpec.getAlias());
                } else {
                    outerCol =
                            new ColumnSpecification(new FeatureIndexExpression(offset, colExpr), colSpec.getAlias());
                }

                outerSelect.add(outerCol);
            }
        }

        final List<? extends IExpression> requestedGroupBy = requested.getGroupBy();
        final List<IExpression> outerGroupBy = new ArrayList<>(requestedGroupBy.size());
        for (final IExpression groupBy : requestedGroupBy) {
            // create a new projection element instead of using innerCol because grouping needs to be performed across
            // columns.
            // in the first column of the inner projection we might have 'a + 1', whereas the group by we could have
            // 'a + b' or 'a + 2'
            final ColumnSpecification projectionElement = new ColumnSpecification(null);
            int offset = locateWithinProjection(innerSelect, groupBy, projectionElement);
            // if groupBy cannot be mapped, append it to the inner projection
            if (offset < 0) {
                final ColumnSpecification innerCol = new ColumnSpecification(groupBy);
                innerSelect.add(innerCol);
                // A group-by expression added here takes the last inner position, computed from
                // the list size rather than from the shared counter.
                offset = innerSelect.size() - 1;
            }

            outerGroupBy.add(new FeatureIndexExpression(offset, groupBy));
        }

        // The order by stays with the outer search; the inner search gets only the where clause,
        // with no ordering or grouping.
        return new MISqlSearch[]{MISqlSearch.search(outerSelect,
                null, requested.getOrderBy(), outerGroupBy), MISqlSearch.search(innerSelect,
                requested.getWhereClause(),
                null,
                null)};
    }

    /**
     * Returns the requested cursor properties whose keys are absent from the available map; values
     * are not compared. Returns null when nothing was requested, when the maps are equal, or when
     * every key is available, and returns the requested map itself when nothing is available.
     * Example: requested {A, B} and available {A} gives {B}.
     */
    static Map<Object, Object> unsupportedCursorProperties(final Map<Object, Object> requested,
                                                           final Map<Object, Object> available) {
        if (requested == null || requested.isEmpty() || requested.equals(available)) {
            return null;
        } else if (available == null || available.isEmpty()) {
            return requested;
        }

        Map<Object, Object> unsupported = null;
        for (final Map.Entry<Object, Object> property : requested.entrySet()) {
            final Object propertyKey = property.getKey();
            if (!available.containsKey(propertyKey)) {
                if (unsupported == null) {
                    unsupported = new HashMap<>();
                }
                unsupported.put(propertyKey, property.getValue());
            }
        }
        return unsupported;
    }

    /**
     * Divides requested cursor properties into a two-element array indexed by LOCAL and REMOTE. By
     * default everything stays local. When requested equals available, the requested map moves to
     * the remote slot whole; otherwise each requested key whose available value is true moves
     * remote. The local slot is copied on the first move, so the caller's map is not modified.
     * Example: requested {A=x, B=y} with available {A=true, B=false} gives local {B=y} and remote
     * {A=x}.
     */
    static Map<CursorProperties, Object>[] delegateCursorProperties(final Map<CursorProperties, Object> requested,
                                                                    final Map<CursorProperties, Object> available) {
        final Map<CursorProperties, Object>[] delegated = new Map[2];
        delegated[LOCAL] = requested;
        delegated[REMOTE] = null;

        // Both maps must be non-empty for anything to move; a null or empty available map leaves
        // every request local.
        if (!(requested == null || requested.isEmpty()) && !(available == null || available.isEmpty())) {
            if (requested.equals(available)) {
                delegated[LOCAL] = null;
                delegated[REMOTE] = requested;
            } else {
                for (final Map.Entry<CursorProperties, Object> property : requested.entrySet()) {
                    final CursorProperties propertyKey = property.getKey();
                    // The available value is read as a Boolean, so a key listed with false stays
                    // local.
                    if (available.containsKey(propertyKey) && (Boolean) available.get(propertyKey)) {
                        if (delegated[REMOTE] == null) {
                            delegated[REMOTE] = new HashMap<>();
                        }
                        // The identity comparison detects that the local slot still holds the
                        // caller's map and has not been copied yet.
                        if (delegated[LOCAL] == requested) {
                            delegated[LOCAL] = new HashMap<>(requested);
                        }

                        delegated[REMOTE].put(propertyKey, property.getValue());
                        delegated[LOCAL].remove(propertyKey);
                    }
                }
            }
        }
        return delegated;
    }

    /**
     * Builds a new select list of attribute names only, in the same order, dropping aliases.
     */
    private static SelectList unaliasedSelectList(final SelectList projection) {
        final SelectList unaliasedSelectList = new SelectList();
        for (final QueryAttribute qa : projection) {
            unaliasedSelectList.add(qa.getAttributeName());
        }
        return unaliasedSelectList;
    }

    /**
     * Linear search for the first projection entry whose expression equals the given one. On a
     * match it copies that entry's expression and alias into projectionElement and returns the
     * 0-based index; otherwise it returns -1 and leaves projectionElement untouched.
     */
    private static int locateWithinProjection(final List<ColumnSpecification> projection,
                                              final IExpression expression,
                                              final ColumnSpecification projectionElement) {
        for (int i = 0, len = projection.size(); i < len; ++i) {
            final ColumnSpecification projectionEntry = projection.get(i);
            final IExpression projectionEntryExpression = projectionEntry.getExpression();
            if (projectionEntryExpression.equals(expression)) {
                projectionElement.setExpression(projectionEntryExpression);
                projectionElement.setAlias(projectionEntry.getAlias());
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds the attribute name only if the list does not already contain it, so repeated
     * dependencies produce a single column.
     */
    private static void insertDependentAttribute(final SelectList selectList, final String attributeName) {
        if (!selectList.contains(attributeName)) {
            selectList.add(attributeName);
        }
    }

    /**
     * Walks the descendants of expr breadth-first, using process as a queue. Each attribute child
     * is replaced in its parent's children list by a FeatureIndexExpression pointing at the inner
     * column for that attribute. New attributes are appended to innerSelect and take the next
     * index; attributes already projected reuse their position. The root expression is not
     * replaced, and only children that have children of their own are queued. Returns the advanced
     * index counter.
     */
    private static int replaceFeatureAttributeExpression(final IExpression expr,
                                                         final List<ColumnSpecification> innerSelect,
                                                         int dependentAttributeIndex) {
        final List<IExpression> process = new ArrayList<>();
        process.add(expr);
        while (!process.isEmpty()) {
            final IExpression dependentExpr = process.remove(0);
            final List<IExpression> dependentChildren = dependentExpr.getChildren();
            for (int child = 0, numChildren = dependentChildren.size(); child < numChildren; child++) {
                final IExpression childExpr = dependentChildren.get(child);

                if (childExpr instanceof FeatureAttributeExpression) {
                    ColumnSpecification innerCol = new ColumnSpecification(null);
                    final int offset = locateWithinProjection(innerSelect, childExpr, innerCol);
                    if (offset < 0) {
                        innerCol = new ColumnSpecification(childExpr);
                        innerSelect.add(innerCol);
                        dependentChildren.set(child, new FeatureIndexExpression(dependentAttributeIndex++, childExpr));
                    } else {
                        dependentChildren.set(child, new FeatureIndexExpression(offset, childExpr));
                    }
                } else {
                    final List<IExpression> childChildren = childExpr.getChildren();
                    if (!childChildren.isEmpty()) {
                        process.add(childExpr);
                    }
                }
            }
        }

        return dependentAttributeIndex;
    }

    /**
     * Attempts to convert an MISqlSearch to an FilterSearch or AggregatingSearch. The remote capabilities are
     * taken into consideration.
     *
     * @param misqlSearch  MISqlSearch to be converted.
     * @param remoteTable  Metadata of a table to which the query is to be executed.
     * @param filter       the filter to be executed remotely
     * @return <code>null</code> if conversion is not possible.
     */
    public static ISearch castMISqlSearch(final MISqlSearch misqlSearch,
                                          final ITableMetadata remoteTable,
                                          final IFilter filter) {

        if (misqlSearch == null) {
            return null;
        }

        // Order-by and group-by validation run before any capability check, so invalid clauses
        // fail even where conversion would otherwise return null.
        MISqlUtilities.validateOrderBy(misqlSearch.getOrderBy());
        MISqlUtilities.validateGroupBy(misqlSearch.getGroupBy());

        final FilterCapabilities remoteFilterCapabilities =
                FilterLanguage.getFilterCapabilities(remoteTable.getSupportedLanguages());

        final AggregationCapabilities aggregationCapabilities =
                AggregationLanguage.getCapabilities(remoteTable.getSupportedLanguages());

        final List<ColumnSpecification> columnSpec = misqlSearch.getSelectList();
        // An empty projection cannot be converted.
        if (CollectionUtils.isEmpty(columnSpec)) {
            return null;
        }
        // Conversion throws UnsupportedOperationException for projection expressions other than
        // attributes, keys and supported single-argument or argument-less aggregates.
        final List<QueryAttribute> selectList = toQueryAttributeList(columnSpec, remoteTable);
        boolean bAggregatingSearch = containsAggregatingQueryAttribute(selectList);
        boolean hasGroupByClause = false;
        AggregatingSelectList groupByAttributes = null;

        final List<? extends IExpression> groupBySpec = misqlSearch.getGroupBy();
        // A group by makes the search aggregating even when no aggregate function is selected.
        if (!CollectionUtils.isEmpty(groupBySpec)) {
            bAggregatingSearch = true;
            hasGroupByClause = true;
            groupByAttributes = convertGroupBy(groupBySpec);
        }

        final boolean isScaleQuery = misqlSearch.getScale() != null;
        // a scale query requires aggregation
        if (isScaleQuery && !bAggregatingSearch) {
            throw new UnsupportedScaleException("Unsupported scale without aggregation");
        }

        String orderByAttributeName = null;
        OrderByDirection orderByDirection = null;

        // The order by is translated for plain searches, grouped searches and scale queries. For
        // an aggregation with no group by and no scale it is not translated, and the converted
        // search has no ordering.
        if (!bAggregatingSearch || hasGroupByClause || isScaleQuery) {
            final List<OrderBySpecification> orderBySpec = misqlSearch.getOrderBy();
            if (CollectionUtils.isNotEmpty(orderBySpec)) {
                // Converted searches carry a single order-by attribute, so more than one entry
                // cannot be converted.
                if (orderBySpec.size() > 1) {
                    if (isScaleQuery) {
                        throw new UnsupportedScaleException("Unsupported scale with multiple order by");
                    }
                    return null;
                }

                // Aggregating searches need remote aggregation ordering; plain searches need the
                // remote filter side to support the requested direction.
                if (bAggregatingSearch) {
                    if (!aggregationCapabilities.isSupported(OrderByAggregationCapability.getInstance())) {
                        if (isScaleQuery) {
                            throw new UnsupportedScaleException("Unsupported scale with order by");
                        }
                        return null;
                    }
                } else {
                    if (!FilterCapabilities.isSupported(orderBySpec.get(0).getDirection(), remoteFilterCapabilities)) {
                        return null;
                    }
                }
                final OrderBySpecification orderBy = orderBySpec.get(0);
                orderByDirection = orderBy.getDirection();

                final IExpression orderByExpr = orderBy.getExpression();
                // A constant order by is a 1-based column position and becomes that column's
                // alias, or its attribute name when it has none. Example: SELECT pop AS p ORDER BY
                // 1 orders by p.
                if (orderByExpr.getExpressionType() == ExpressionType.CONSTANT) {
                    final int offset = OrderBySpecificationUtilities.getIndex((AbstractLiteralExpression) orderByExpr);
                    OrderBySpecificationUtilities.assertOrderByInRange(columnSpec, offset);

                    orderByAttributeName = selectList.get(offset - 1).getAlias();
                    if (orderByAttributeName == null) {
                        orderByAttributeName = selectList.get(offset - 1).getAttributeName();
                    }
                } else if (orderByExpr instanceof FeatureAttributeExpression) {
                    orderByAttributeName = ((FeatureAttributeExpression) orderByExpr).getAttributeDefinition()
                            .getName();
                    // In a grouped search, ordering by an attribute that is not a GROUP_BY entry
                    // throws InvalidOrderByException.
                    if (hasGroupByClause) {
                        if (!groupByAttributes.contains(orderByAttributeName, AggregatingOperation.GROUP_BY)) {
                            throw new InvalidOrderByException(orderByAttributeName);
                        }
                    }
                    // an order by attribute that is selected with an alias is ordered by the alias
                    for (final QueryAttribute qa : selectList) {
                        // Aggregate columns are skipped, so an aggregate over the same attribute
                        // does not lend its alias to the order by.
                        if (qa instanceof AggregatingQueryAttribute) {
                            continue;
                        }
                        final String alias = qa.getAlias();
                        if (alias != null && qa.getAttributeName().equalsIgnoreCase(orderByAttributeName)) {
                            orderByAttributeName = alias;
                            break;
                        }
                    }
                } else if (orderByExpr instanceof FeatureKeyExpression) {
                    //don't convert when ordering by a key expression
                    return null;
                } else {
                    // Any other order-by expression, such as a computed one, cannot be named as a
                    // single attribute, so conversion is abandoned.
                    return null;
                }
            }
        }

        // Builds the aggregating select list. Aggregate columns pass through, and each plain
        // column must appear in the group by, otherwise MissingGroupByException or
        // AttributeNotFoundInGroupByException is thrown; plain columns are kept as NONE entries
        // with their aliases. Every entry must then be supported by the remote aggregation
        // capabilities.
        if (bAggregatingSearch) {
            final AggregationCapabilities remoteAggregationCapabilities =
                    AggregationLanguage.getCapabilities(remoteTable.getSupportedLanguages());
            if (isScaleQuery && !remoteAggregationCapabilities.isSupported(ScaleAggregationCapability.getInstance())) {
                throw new UnsupportedScaleException();
            }

            final AggregatingSelectList aggregatingSelectList = new AggregatingSelectList();
            for (QueryAttribute queryAttribute : selectList) {
                if (queryAttribute instanceof AggregatingQueryAttribute) {
                    aggregatingSelectList.add((AggregatingQueryAttribute) queryAttribute);
                } else { // continue to verify that it is a simple group by
                    final AggregatingQueryAttribute groupByAttribute =
                            new AggregatingQueryAttribute(queryAttribute.getAttributeName(),
                                    AggregatingOperation.GROUP_BY);

                    if (groupByAttributes == null) {
                        throw new MissingGroupByException();
                    } else if (!groupByAttributes.contains(groupByAttribute)) {
                        throw new AttributeNotFoundInGroupByException(groupByAttribute.getAttributeName());
                    }

                    queryAttribute = new AggregatingQueryAttribute(queryAttribute.getAttributeName(),
                            queryAttribute.getAlias(),
                            AggregatingOperation.NONE);
                    aggregatingSelectList.add((AggregatingQueryAttribute) queryAttribute);
                }

                // check if all aggregations are supported
                final boolean isAllAggregationSupported = FilterCapabilities.isSupported((AggregatingQueryAttribute)
                                queryAttribute,
                        remoteAggregationCapabilities);
                if (!isAllAggregationSupported) {
                    if (isScaleQuery) {
                        throw new UnsupportedScaleException(((AggregatingQueryAttribute) queryAttribute)
                                .getAggregatingOperation());
                    }
                    return null;
                }
            }

            // Group-by entries are appended after the selected columns, since AggregatingSearch
            // takes its grouping from the select list.
            if (hasGroupByClause) {
                for (final AggregatingQueryAttribute queryAttribute : groupByAttributes) {
                    // check if all group bys are supported
                    if (!FilterCapabilities.isSupported(queryAttribute, remoteAggregationCapabilities)) {
                        if (isScaleQuery) {
                            throw new UnsupportedScaleException(queryAttribute.getAggregatingOperation());
                        }
                        return null;
                    }
                    aggregatingSelectList.add(queryAttribute);
                }
            }

            // The filter passed by the caller takes the place of the where clause; limit, offset
            // and scale are copied from the MISql search.
            return new AggregatingSearch(aggregatingSelectList,
                    filter,
                    orderByAttributeName,
                    orderByDirection,
                    misqlSearch.getLimit(),
                    misqlSearch.getOffset(),
                    misqlSearch.getScale());
        } else {
            // A plain search keeps the converted attributes with their aliases.
            final SelectList filterSelectList = new SelectList(selectList);
            return new FilterSearch(filterSelectList,
                    filter,
                    orderByAttributeName,
                    orderByDirection,
                    misqlSearch.getLimit(),
                    misqlSearch.getOffset());
        }
    }

    /**
     * True if any entry is an AggregatingQueryAttribute.
     */
    private static boolean containsAggregatingQueryAttribute(final List<QueryAttribute> selectList) {
        for (final QueryAttribute queryAttribute : selectList) {
            if (queryAttribute instanceof AggregatingQueryAttribute) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any column's top-level expression is an aggregating expression.
     */
    private static boolean containsAggregatingExpression(final List<ColumnSpecification> selectList) {
        for (final ColumnSpecification columnSpecification : selectList) {
            final IExpression expr = columnSpecification.getExpression();
            if (expr instanceof IAggregatingExpression) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts each column in order; a null list yields an empty list.
     */
    private static List<QueryAttribute> toQueryAttributeList(final List<ColumnSpecification> columnSpecs,
                                                             final ITableMetadata tableMetadata) {
        final List<QueryAttribute> queryAttributes = new ArrayList<>();
        if (columnSpecs != null) {
            for (final ColumnSpecification columnSpecification : columnSpecs) {
                queryAttributes.add(convertProjectionElement(columnSpecification, tableMetadata));
            }
        }
        return queryAttributes;
    }

    /**
     * Each group-by entry must be a plain attribute and becomes a GROUP_BY entry; any other
     * expression throws UnsupportedOperationException.
     */
    private static AggregatingSelectList convertGroupBy(final List<? extends IExpression> groupByClauses) {
        final AggregatingSelectList asl = new AggregatingSelectList();
        for (final IExpression expr : groupByClauses) {
            if (expr instanceof FeatureAttributeExpression) {
                asl.add(((FeatureAttributeExpression) expr).getAttributeDefinition().getName(),
                        AggregatingOperation.GROUP_BY);
            } else {
                throw new UnsupportedOperationException();
            }
        }
        return asl;
    }

    /**
     * Maps one MISql column to a query attribute. A plain attribute maps by name with its alias,
     * and a key maps by its key name. An aggregate function with no argument (COUNT only), or with
     * one attribute or key argument, becomes an AggregatingQueryAttribute. Pseudo-column keys are
     * rejected when the primary key spans more than one attribute. Anything else throws
     * UnsupportedOperationException.
     */
    private static QueryAttribute convertProjectionElement(final ColumnSpecification column,
                                                           final ITableMetadata tableMetadata) {
        final IExpression expr = column.getExpression();
        final String alias = column.getAlias();

        if (expr instanceof FeatureAttributeExpression) {
            return new QueryAttribute(((FeatureAttributeExpression) expr).getAttributeDefinition().getName(), alias);
        } else if (expr instanceof FeatureKeyExpression) {
            final String keyAttribute = ((FeatureKeyExpression) expr).getName();
            if (PseudocolumnResolver.isPseudoColumn(keyAttribute) &&
                    tableMetadata.getPrimaryKeyMetadata().getAttributes().size() > 1) {
                throw new UnsupportedOperationException("Composite Key");
            }
            return new QueryAttribute(keyAttribute, alias);
        } else if (expr instanceof IAggregatingExpression) {

            final String functionName = ((AbstractFunctionExpression) expr).getSignature().getName().toUpperCase();

            final AggregatingOperation op;
            // COUNT maps to COUNT_ALL whether or not it has an argument, and with no argument the
            // attribute name is "*". Other function names go through
            // AggregatingOperation.toOperation.
            if ("COUNT".equalsIgnoreCase(functionName)) {
                op = AggregatingOperation.COUNT_ALL;
                if (expr.getChildren().isEmpty()) {
                    return new AggregatingQueryAttribute("*", alias, op);
                }
            } else {
                op = AggregatingOperation.toOperation(functionName);
            }
            if (expr.getChildren().size() == 1) {
                final IExpression arg = (expr.getChildren().get(0));
                if (arg instanceof FeatureAttributeExpression) {
                    final IAttributeDefinition attributeDef = ((FeatureAttributeExpression) arg)
                            .getAttributeDefinition();
                    final String attributeName = attributeDef.getName();
                    final AttributeType dataType = attributeDef.getDataType();
                    return createAggregatingQueryAttribute(attributeName, alias, op, dataType, expr);
                } else if (arg instanceof FeatureKeyExpression) {
                    final FeatureKeyExpression keyExpr = (FeatureKeyExpression) arg;
                    final AttributeType dataType = keyExpr.getValueType();
                    final String attributeName = keyExpr.getName();
                    if (PseudocolumnResolver.isPseudoColumn(attributeName) &&
                            tableMetadata.getPrimaryKeyMetadata().getAttributes().size() > 1) {
                        throw new UnsupportedOperationException("Composite Key");
                    }
                    return createAggregatingQueryAttribute(attributeName, alias, op, dataType, expr);
                }
            }

            // Aggregates with more than one argument, or with a computed argument, reach this
            // throw.
            throw new UnsupportedOperationException(expr.toString());
        } else {
            throw new UnsupportedOperationException(expr.toString());
        }
    }

    /**
     * Uses the given alias, or, when it is null, derives one from the expression's text and the
     * argument's data type through NamingUtility, so each converted aggregate has an output name.
     */
    private static QueryAttribute createAggregatingQueryAttribute(final String attributeName, String alias,
                                                                  final AggregatingOperation op,
                                                                  final AttributeType dataType,
                                                                  final IExpression expr) {
        if (alias == null) {
            alias = new NamingUtility().MakeFieldnameOKToUse(expr.toString(), dataType);
        }
        return new AggregatingQueryAttribute(attributeName, alias, op);
    }

    /**
     * Maps a distance-filter type to a geometry operator. CENTROID_WITHIN, ENVELOPES_INTERSECT and
     * INTERSECTS map to the same-named operators, ENTIRELY_BEYOND to DISJOINT and ENTIRELY_WITHIN
     * to CONTAINS. CENTROID_BEYOND has no operator and yields null, and any other type throws. A
     * filter is returned only when the remote side supports a geometry filter with that operator.
     */
    private static GeometryFilter convertFilterToGeometryFilter(final DistanceFilterType filterType,
                                                                final String geomColumn,
                                                                final IFeatureGeometry searchGeometry,
                                                                final FilterCapabilities remoteFilterCapabilities) {

        GeometryOperator geometryOperator = null;
        switch (filterType) {
            case CENTROID_BEYOND:
                break;
            case CENTROID_WITHIN:
                geometryOperator = GeometryOperator.CENTROID_WITHIN;
                break;
            case ENTIRELY_BEYOND:
                geometryOperator = GeometryOperator.DISJOINT;
                break;
            case ENTIRELY_WITHIN:
                geometryOperator = GeometryOperator.CONTAINS;
                break;
            case ENVELOPES_INTERSECT:
                geometryOperator = GeometryOperator.ENVELOPES_INTERSECT;
                break;
            case INTERSECTS:
                geometryOperator = GeometryOperator.INTERSECTS;
                break;
            default:
                throw new UnsupportedOperationException("DistanceFilterType : " + filterType);
        }

        if (geometryOperator != null &&
                remoteFilterCapabilities.isSupported(GeometryFilterCapability
                        .build(geometryOperator))) {
            return new GeometryFilter(geomColumn, geometryOperator, searchGeometry);
        }
        return null;
    }

    /**
     * Adapts an expression visitor to column specifications by traversing each column's
     * expression, so a projection list can be passed to IterableUtils.forEach.
     */
    private static final class ColumnSpecificationVisitor implements Closure<ColumnSpecification> {

        private final Closure<IExpression> m_expressionVisitor;

        ColumnSpecificationVisitor(final Closure<IExpression> expressionVisitor) {
            m_expressionVisitor = expressionVisitor;
        }

        @Override
        public void execute(final ColumnSpecification columnSpecification) {
            final IExpression expression = columnSpecification.getExpression();
            ExpressionUtilities.traverse(expression, m_expressionVisitor);
        }

    }

    /**
     * Collects the raw attributes an MISql query reads into a set shared with the caller. An
     * attribute expression adds its name, a key expression adds every primary-key attribute, and a
     * COUNT adds a column only while the set is still empty. Other expressions add nothing
     * themselves.
     */
    private static final class ExpressionVisitor implements Closure<IExpression> {

        /**
         * Cached from the table metadata at construction and used for key expressions and COUNT.
         */
        private final PrimaryKeyMetadata m_primaryKeyMetadata;
        /**
         * The caller's set, filled in place as expressions are visited.
         */
        private final Set<QueryAttribute> m_remoteProjectionList;
        private final ITableMetadata m_tableMetadata;

        ExpressionVisitor(final Set<QueryAttribute> remoteProjectionList,
                          final ITableMetadata tableMetadata) {
            m_remoteProjectionList = remoteProjectionList;
            m_tableMetadata = tableMetadata;
            m_primaryKeyMetadata = tableMetadata.getPrimaryKeyMetadata();
        }

        @Override
        public void execute(final IExpression exp) {
            if (exp instanceof FeatureAttributeExpression) {
                final FeatureAttributeExpression featureAttributeExpression = (FeatureAttributeExpression) exp;
                final QueryAttribute queryAttribute =
                        new QueryAttribute(featureAttributeExpression.getAttributeDefinition().getName());
                m_remoteProjectionList.add(queryAttribute);
            } else if (exp instanceof FeatureKeyExpression) {
                final List<IAttributeDefinition> attributes = m_primaryKeyMetadata.getAttributes();
                for (final IAttributeDefinition attribute : attributes) {
                    final FeatureAttributeExpression featureAttributeExpression =
                            new FeatureAttributeExpression(attribute);
                    final QueryAttribute queryAttribute =
                            new QueryAttribute(featureAttributeExpression.getAttributeDefinition().getName());

                    m_remoteProjectionList.add(queryAttribute);
                }
            } else if (exp instanceof CountFunctionExpression) {
                // When other columns were already collected, those columns are fetched anyway, and
                // COUNT needs no column of its own.
                if (m_remoteProjectionList.isEmpty()) {
                    final CountFunctionExpression countFunctionExpression = (CountFunctionExpression) exp;
                    final List<IExpression> parameters = countFunctionExpression.getChildren();
                    if (parameters.isEmpty()) {
                        // Without a single key column, COUNT(*) picks a column in order of
                        // preference. It first tries a whole-number indexed attribute, then any
                        // indexed attribute. Next comes the first attribute not of geometry,
                        // feature, feature-collection, multi-feature-collection or raster type,
                        // and finally the first definition.
                        if ((m_primaryKeyMetadata.getKeyType() == KeyType.NONE) ||
                                m_primaryKeyMetadata.getAttributes().size() > 1) {
                            IAttributeDefinition foundAttributeDefinition = null;

                            final AttributeDefinitionCollection attributeDefinitions =
                                    m_tableMetadata.getAttributeDefinitions();
                            for (final IAttributeDefinition definition : attributeDefinitions) {
                                final String name = definition.getName();
                                if (definition.getDataType().isWholeNumber() && m_tableMetadata.isIndexed(name)) {
                                    foundAttributeDefinition = definition;
                                    break;
                                }
                            }

                            // The labeled blocks let the inner loops stop as soon as a candidate
                            // is found.
                            findIndexedAttribute:
                            {
                                if (foundAttributeDefinition == null) {
                                    for (final IAttributeDefinition definition : attributeDefinitions) {
                                        if (m_tableMetadata.isIndexed(definition.getName())) {
                                            foundAttributeDefinition = definition;
                                            break findIndexedAttribute;
                                        }
                                    }
                                }
                            }

                            findAnyAttribute:
                            {
                                if (foundAttributeDefinition == null) {
                                    for (final IAttributeDefinition definition : attributeDefinitions) {
                                        final AttributeType dataType = definition.getDataType();
                                        if (dataType == AttributeType.FEATURE_GEOMETRY ||
                                                dataType == AttributeType.FEATURE ||
                                                dataType == AttributeType.FEATURE_COLLECTION ||
                                                dataType == AttributeType.MULTIFEATURE_COLLECTION ||
                                                dataType == AttributeType.RASTER) {
                                            continue;
                                        }
                                        foundAttributeDefinition = definition;
                                        break findAnyAttribute;
                                    }
                                }
                            }

                            // if foundAttributeDefinition is still not found use table's first attribute definition
                            if (foundAttributeDefinition == null) {
                                // Fallback when every attribute has one of the excluded types.
                                foundAttributeDefinition = m_tableMetadata.getAttributeDefinitions().get(0);
                            }

                            // The chosen attribute is recorded by re-entering execute with an
                            // attribute expression.
                            execute(new FeatureAttributeExpression(foundAttributeDefinition));
                        } else {
                            // count(*) with a single-attribute key: count on the key attribute
                            final List<IAttributeDefinition> attributes = m_primaryKeyMetadata.getAttributes();
                            final FeatureKeyExpression featureKeyExpression =
                                    new FeatureKeyExpression(attributes.get(0).getDataType(),
                                            attributes.get(0).getName());
                            // Re-entering execute with the key expression adds the key attribute
                            // through the key branch above.
                            execute(featureKeyExpression);
                        }
                    } else {
                        // A COUNT with arguments records the arguments themselves by passing each
                        // to execute.
                        for (final IExpression parameterExpression : parameters) {
                            execute(parameterExpression);
                        }
                    }
                }
            }
        }

    }

    /**
     * Traverses each order-by expression with the shared expression visitor, so attributes used
     * only for ordering are also fetched by the remote search.
     */
    private static class OrderByVisitor implements OrderBySpecificationUtilities.IVisitor {

        private final ExpressionVisitor m_expressionVisitor;

        OrderByVisitor(final ExpressionVisitor expressionVisitor) {
            m_expressionVisitor = expressionVisitor;
        }

        @Override
        public void visit(final OrderBySpecification orderBySpecification) {
            final IExpression expression = orderBySpecification.getExpression();
            ExpressionUtilities.traverse(expression, m_expressionVisitor);
        }

    }

}
