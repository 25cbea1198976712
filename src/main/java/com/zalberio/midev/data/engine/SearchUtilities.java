/*
 * Declares, once at class load, which query languages the search engine accepts and what each one
 * can express, and runs searches against a data source table. The static initializer builds the
 * filter and aggregation capability sets. It then stores them, together with a fresh MISql
 * capability object, in a read-only map keyed by each language's singleton instance. search() asks
 * ExecutionPlans for a plan built from the table's metadata, the search and the requested cursor
 * properties. It wraps the table and plan in a SearchCursor, runs it and hands it to the caller,
 * who reads and disposes of it, as UpdateUtilities does.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.aggregation.AvgAggregationCapability;
import com.zalberio.midev.language.aggregation.CentroidAggregationCapability;
import com.zalberio.midev.language.aggregation.CountAllAggregationCapability;
import com.zalberio.midev.language.aggregation.CountDistinctAggregationCapability;
import com.zalberio.midev.language.aggregation.GroupByAggregationCapability;
import com.zalberio.midev.language.aggregation.MajorityAggregationCapability;
import com.zalberio.midev.language.aggregation.MaxAggregationCapability;
import com.zalberio.midev.language.aggregation.MbrAggregationCapability;
import com.zalberio.midev.language.aggregation.MedianAggregationCapability;
import com.zalberio.midev.language.aggregation.MinAggregationCapability;
import com.zalberio.midev.language.aggregation.ModeAggregationCapability;
import com.zalberio.midev.language.aggregation.OrderByAggregationCapability;
import com.zalberio.midev.language.aggregation.SameAggregationCapability;
import com.zalberio.midev.language.aggregation.ScaleAggregationCapability;
import com.zalberio.midev.language.aggregation.StdDevAggregationCapability;
import com.zalberio.midev.language.aggregation.SumAggregationCapability;
import com.zalberio.midev.language.aggregation.UnionAggregationCapability;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.AttributeJoinFilterCapability;
import com.zalberio.midev.language.filter.BetweenFilterCapability;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.DistanceFilterCapability;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilterCapability;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryJoinFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.language.filter.IsNullFilterCapability;
import com.zalberio.midev.language.filter.KeyFilterCapability;
import com.zalberio.midev.language.filter.LikeFilterCapability;
import com.zalberio.midev.language.filter.LimitFilterCapability;
import com.zalberio.midev.language.filter.LogicalFilterCapability;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.language.filter.MixedSpatialAndNonSpatialFilterCapability;
import com.zalberio.midev.language.filter.NearestFilterCapability;
import com.zalberio.midev.language.filter.OffsetFilterCapability;
import com.zalberio.midev.language.filter.OrderByFilterCapability;
import com.zalberio.midev.language.misql.MISqlCapabilities;
import com.zalberio.midev.language.misql.MISqlLanguage;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides access to search methods that are available to data sources.
 */
public final class SearchUtilities
{
	/** the logger. */
	private static final Logger LOG = LoggerFactory.getLogger(SearchUtilities.class);

	/** the languages that the Search implementation supports. */
	public static final Map<ILanguage, ILanguageCapabilities> SEARCH_SUPPORTED_LANGUAGES;

	
	/**
	 * Shared filter capability set, assigned once in the static block and stored as the value for
	 * FilterLanguage in SEARCH_SUPPORTED_LANGUAGES.
	 */
	private static final FilterCapabilities FILTER_LANGUAGE_CAPABILITIES;

	
	/**
	 * Shared aggregation capability set, assigned once in the static block and stored as the value
	 * for AggregationLanguage in SEARCH_SUPPORTED_LANGUAGES.
	 */
	private static final AggregationCapabilities AGGREGATION_CAPABILITIES;

	
	/**
	 * Runs once, when the class is first initialized; all three static finals are blank, so Java
	 * requires each to be assigned exactly once here.
	 */
	static 
	{
		// Every filter kind gets its widest setting: all comparison, geometry, logical and
		// distance-filter types, and both order-by directions. Limit and offset use shared
		// getInstance() objects, while the other capabilities are newly built.
		FILTER_LANGUAGE_CAPABILITIES = new FilterCapabilities.Builder()
			.setAttributeFilterCapability(new AttributeFilterCapability(ComparisonOperator.ALL))
			.setAttributeJoinFilterCapability(new AttributeJoinFilterCapability(ComparisonOperator.ALL))
			.setBetweenFilterCapability(new BetweenFilterCapability())
			.setDistanceFilterCapability(new DistanceFilterCapability(DistanceFilterType.ALL))
			.setEnvelopeFilterCapability(new EnvelopeFilterCapability())
			.setGeometryFilterCapability(new GeometryFilterCapability(GeometryOperator.ALL))
			.setGeometryJoinFilterCapability(new GeometryJoinFilterCapability(GeometryOperator.ALL))
			.setInListFilterCapability(new InListFilterCapability())
			.setIsNullFilterCapability(new IsNullFilterCapability())
			.setKeyFilterCapability(new KeyFilterCapability())
			.setLikeFilterCapability(new LikeFilterCapability())
			.setLogicalFilterCapability(new LogicalFilterCapability(LogicalOperator.ALL))
			.setNearestFilterCapability(new NearestFilterCapability())
			.setOrderByFilterCapability(new OrderByFilterCapability(OrderByDirection.ASCENDING, 
					OrderByDirection.DESCENDING))
			.setMixedSpatialAndNonSpatialFilterCapability(new MixedSpatialAndNonSpatialFilterCapability())
			.setLimitFilterCapability(LimitFilterCapability.getInstance())
			.setOffsetFilterCapability(OffsetFilterCapability.getInstance())
			.setDistanceToEdgeFilterCapability(new DistanceToEdgeFilterCapability())
			.build();
		
		
		// Seventeen aggregation capabilities, each obtained from its class's getInstance() rather
		// than constructed here.
		AGGREGATION_CAPABILITIES = new AggregationCapabilities(
				AvgAggregationCapability.getInstance(),
				CountAllAggregationCapability.getInstance(),
				CountDistinctAggregationCapability.getInstance(),
				GroupByAggregationCapability.getInstance(),
				MaxAggregationCapability.getInstance(),
				MbrAggregationCapability.getInstance(),
				MinAggregationCapability.getInstance(),
				StdDevAggregationCapability.getInstance(),
				SumAggregationCapability.getInstance(),
				UnionAggregationCapability.getInstance(), 
				OrderByAggregationCapability.getInstance(),
				MedianAggregationCapability.getInstance(),
				ModeAggregationCapability.getInstance(),
				MajorityAggregationCapability.getInstance(),
				SameAggregationCapability.getInstance(),
				ScaleAggregationCapability.getInstance(),
				CentroidAggregationCapability.getInstance());
		
		
		// SEARCH_SUPPORTED_LANGUAGES is built last, since it uses the capabilities above
		final Map<ILanguage, ILanguageCapabilities> supportedLanguages;
		// Filled through a local HashMap first, because the public final field can only be
		// assigned once, after the map is complete.
		supportedLanguages = new HashMap<ILanguage, ILanguageCapabilities>();
		supportedLanguages.put(FilterLanguage.getInstance(), FILTER_LANGUAGE_CAPABILITIES);
		// MISql gets a newly created MISqlCapabilities object instead of a shared field like the
		// other two languages.
		supportedLanguages.put(MISqlLanguage.getInstance(), new MISqlCapabilities());
		supportedLanguages.put(AggregationLanguage.getInstance(), AGGREGATION_CAPABILITIES);
		// Only the unmodifiable view is published, so put or remove on SEARCH_SUPPORTED_LANGUAGES
		// throws UnsupportedOperationException; the backing HashMap is referenced nowhere else
		// once the block ends.
		SEARCH_SUPPORTED_LANGUAGES = Collections.unmodifiableMap(supportedLanguages);
	}
	
	
	/**
	 * Private so the class, which has only static members, cannot be instantiated.
	 */
	private SearchUtilities()
	{
		//Hide Constructor
	}


	/**
	 * requestedCursorProperties may be null, as the update conversions in UpdateUtilities pass it.
	 * The returned cursor belongs to the caller, who disposes of it when done, as UpdateUtilities
	 * does in a finally block.
	 */
	public static ICursor search(final IDataSourceTable table, final ISearch search,
			final Map<CursorProperties, Object> requestedCursorProperties)
	{
		// The level check skips building the message, including the search.toString() call, when
		// trace logging is off.
		if (LOG.isTraceEnabled())
		{
			LOG.trace("Executing search " + search.toString());
		}
		
		SearchExecutionPlan sep;
		// Only the table's metadata goes to the planner; the table itself is first needed by
		// SearchCursor on the next line.
		sep = ExecutionPlans.getSearchExecutionPlan(table.getMetadata(), search, requestedCursorProperties);
		final SearchCursor searchCursor = new SearchCursor(table, sep);
		// run() is called before returning, so callers receive a cursor that has already been
		// started and only need to iterate it.
		searchCursor.run();
		return searchCursor;
	}
}
