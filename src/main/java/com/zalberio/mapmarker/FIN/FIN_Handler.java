/*
 * Assembles and checks the geocoding handler for Finnish addresses. buildHandler creates one
 * CoreHandler and fills it in through its ICoreMatcher, ICoreStreetGeocoder and ICoreParser views.
 * It sets the FIN data manager, constants, helpers, parse rules and postal matcher, plus the
 * filter rule sets for candidate, intersection, geographic-centroid and postal matching. When the
 * class loads, its static initializer calls testit, which builds a handler for an address with
 * country FIN and runs HandlerValidator on it, so a wiring problem shows up in the log at class
 * load.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.browse.FIN_BrowseFilter;
import com.zalberio.mapmarker.FIN.browse.FIN_BrowseHelper;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.filters.BetterAreaName3ScoreFilter;
import com.zalberio.mapmarker.FIN.filters.BetterAreaName4ScoreFilter;
import com.zalberio.mapmarker.FIN.filters.BetterMainAddressFilterRule;
import com.zalberio.mapmarker.FIN.filters.BetterPostalCandidateRule;
import com.zalberio.mapmarker.FIN.filters.BetterPreDirectionalScoreFilter;
import com.zalberio.mapmarker.FIN.filters.GeographicAN3inAN4FilterRule;
import com.zalberio.mapmarker.FIN.filters.GeographicAreaNameFilterRule;
import com.zalberio.mapmarker.FIN.filters.GeographicCentroidFilterRule;
import com.zalberio.mapmarker.FIN.filters.LocalityStreetFilter;
import com.zalberio.mapmarker.FIN.filters.PickByHouseNumberRule;
import com.zalberio.mapmarker.FIN.filters.PostcodeMatchFilterRule;
import com.zalberio.mapmarker.FIN.filters.StreetTypeFilterRule;
import com.zalberio.mapmarker.FIN.filters.UnusualStreetNameFilterRule;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseRuleHandler;
import com.zalberio.mapmarker.FIN.postal.FIN_PostalMatcher;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.FinalDemoteUncombinedSegmentsFilterRule;
import com.zalberio.mapmarker.common.filters.GeoDictionaryUserPriorityRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.NoInputHousePreferSegmentOverPointHouseFilter;
import com.zalberio.mapmarker.common.filters.PostalDictionaryUserPriorityRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.HandlerValidator;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.postal.CoreComprehensivePostalCentroidFilterer;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Declares no instance members; all work happens in the static methods and the static initializer.
 */
public class FIN_Handler
{


	/**
	 * A static initializer cannot throw a checked exception, so a failed build or validation is
	 * only logged and class loading still completes.
	 */
	static
		{
		try
			{
			testit();
			}
		// a failure here can only be logged, not handled
		catch (GeocodableAddressCreationException e)
			{
			MMJLog.getLog().error( "Unable to create FIN_Handler", e );
			}
		}

	/**
	 * Builds a throwaway handler for an address on which only the country is set here, then
	 * validates it; a FatalHandlerException from validation is rethrown with ERROR_HANDLER_INVALID
	 * for the static block to log.
	 */
	private static void testit() throws GeocodableAddressCreationException
		{
		AddressImpl addr = new AddressImpl();
		addr.setCountry( "FIN" );
		IHandler handler = buildHandler( addr );
		try
			{
			// perform the verification
			HandlerValidator.validateHandler( handler, false, true, false, false, false, false );
			}
		catch (FatalHandlerException e)
			{
			// The validator's exception is kept as the cause so the logged entry shows why
			// validation failed.
			throw new GeocodableAddressCreationException( MMExceptionCodes.ERROR_HANDLER_INVALID, e );
			}
		}

	/**
	 * Creates a new handler bound to pAddress on every call; the return is reached only when the
	 * whole setup completes, so the result is never null, and every failure surfaces as an
	 * exception instead.
	 */
	public static IHandler buildHandler( Address pAddress )
		throws GeocodableAddressCreationException
		{
		IHandler result = null;
		try
			{
			// This one CoreHandler instance is cast below to several interfaces, so every part set
			// here lands on the same object.
			result = new CoreHandler();
			result.setInputAddress( pAddress );
			result.setDataManager( new FIN_DataManager() );
			result.setMatcherConstants( new FIN_MatcherConstants() );
			result.setLocalConstraintsHelper( new FIN_ConstraintsHelper() );
			( (ICoreMatcher) result ).setMatcherHandler( new FIN_MatcherHandler() );
			( (ICoreStreetGeocoder) result ).setScoringHelper( new FIN_ScoringHelper() );
			( (ICoreStreetGeocoder) result ).setStreetSingleAddressGeocoder( new FIN_StreetSingleAddressGeocoder( result ) );
			( (CoreHandler) result ).setBrowseFilter( new FIN_BrowseFilter() );
			( (CoreHandler) result ).setBrowseHelper( new FIN_BrowseHelper() );
			((CoreHandler) result).setIntersectionHelper(new FIN_IntersectionHelper());
			// The rule handler is attached before addParsingRules is called with the same handler,
			// so at that call the handler already holds this rule handler.
			IParseRuleHandler parse = new FIN_ParseRuleHandler();
			( (ICoreParser) result ).setRuleHandler( parse );
			parse.addParsingRules( result );
			result.setParsedInputAddressHelper(new FIN_ParsedInputAddressHelper());

			// make sure that postal and geographic geocoding is switched on
			result.setGeocodePostalSupported( true );
			result.setGeocodeGeographicSupported( true );
			result.setGeocodeSupported( true );
			// After these flags come the postal matcher and the filter rule arrays, built fresh
			// for each handler: thirteen candidate rules, one intersection rule, four geographic
			// centroid rules and two postal rules, each array handed over in the order listed.
			result.setBrowseSupported( true );

			(  (CoreHandler) result ).setPostalMatcher( new FIN_PostalMatcher() );

			// setup the filters for the candidate close match
			ICloseMatchFilterRule[] candidateCloseMatchFilterRules =
					{
							new UnusualStreetNameFilterRule(),
							new PickByHouseNumberRule(),
							new StreetTypeFilterRule(),
							new PostcodeMatchFilterRule(),
							new BetterMainAddressFilterRule(),
							new NoInputHousePreferSegmentOverPointHouseFilter(),
							new BetterAreaName4ScoreFilter(),
							new BetterPreDirectionalScoreFilter(),
							new LocalityStreetFilter(),
							new DictionaryUserPriorityCloseMatchFilter(),
							new DictionaryBonusCloseMatchFilterRule(),
							new FinalDemoteUncombinedSegmentsFilterRule(),
							new BetterAreaName3ScoreFilter()
					};
			// setup the filters for the intersection close match
			ICloseMatchFilterRule[] intersectionCloseMatchFilterRules =
					{
							new IntersectionDictionaryBonusCloseMatchFilterRule()
					};

			// specify the matcher using these filter rules
			((CoreHandler)result).setMatcher( new CoreMatcher( candidateCloseMatchFilterRules, intersectionCloseMatchFilterRules ) );

			// specify the geographic centroid filter rule set
			ICloseMatchFilterRule[] geoFilterRules =
					{
							new GeographicCentroidFilterRule(),
							new GeoDictionaryUserPriorityRule(),
							new GeographicAreaNameFilterRule(),
							new GeographicAN3inAN4FilterRule()
					};
			((CoreHandler) result).setGeographicCentroidFilterRules( geoFilterRules );
			((CoreHandler) result).setGeographicCentroidFilter(new FIN_GeographicCentroidFilter());

			// specify the postal filter rule set
			ICloseMatchFilterRule[] postalFilterRules =
					{
							new BetterPostalCandidateRule(),
							new PostalDictionaryUserPriorityRule()
					};
			((CoreHandler)result).setPostalFilterRules( postalFilterRules );
			((CoreHandler)result).setPostalCentroidFilter(new CoreComprehensivePostalCentroidFilterer());
			}
		catch (MMJEDataManagerInitializationException e)
			{
			// A data manager initialization failure anywhere in the setup aborts the build and is
			// rethrown with ERROR_GAC_DATA_MANAGER_INIT_FAILED, keeping the original as the cause.
			throw new GeocodableAddressCreationException( MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e );
			}
		return result;
		}
}
