/*
 * Assembles the Swedish geocoding handler: buildHandler creates one CoreHandler and plugs Swedish
 * data, matching, scoring, parsing, browse, intersection, postal and filter components into it. A
 * static initializer builds a throwaway handler for country "SWE" when the class loads and passes
 * it to HandlerValidator. A failure there is only logged, so loading the class still succeeds.
 * Each buildHandler call returns a newly built handler.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.SWE.browse.SWE_BrowseFilter;
import com.zalberio.mapmarker.SWE.browse.SWE_BrowseHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataManager;
import com.zalberio.mapmarker.SWE.filters.BetterAreaName3ScoreFilter;
import com.zalberio.mapmarker.SWE.filters.BetterAreaName4ScoreFilter;
import com.zalberio.mapmarker.SWE.filters.BetterMainAddressFilterRule;
import com.zalberio.mapmarker.SWE.filters.BetterPostalCandidateRule;
import com.zalberio.mapmarker.SWE.filters.BetterPreDirectionalScoreFilter;
import com.zalberio.mapmarker.SWE.filters.GeographicAN3inAN4FilterRule;
import com.zalberio.mapmarker.SWE.filters.GeographicAreaNameFilterRule;
import com.zalberio.mapmarker.SWE.filters.GeographicCentroidFilterRule;
import com.zalberio.mapmarker.SWE.filters.LocalityStreetFilter;
import com.zalberio.mapmarker.SWE.filters.PickByHouseNumberRule;
import com.zalberio.mapmarker.SWE.filters.PostcodeMatchFilterRule;
import com.zalberio.mapmarker.SWE.filters.StreetTypeFilterRule;
import com.zalberio.mapmarker.SWE.filters.UnusualStreetNameFilterRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseRuleHandler;
import com.zalberio.mapmarker.SWE.postal.SWE_PostalMatcher;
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
 * Handler wiring for Swedish geocoding.
 * 
 */
public class SWE_Handler {

	static {
		// Runs once when the class is initialized; the catch below keeps an invalid setup from
		// becoming a class initialization error, so only the log records it.
		try {
			//If this fails to create, then an error is logged at class load.
			testit();
		} catch (GeocodableAddressCreationException geocodableAddressCreationException) {
			MMJLog.getLog().error("Unable to create SWE_Handler", geocodableAddressCreationException);
		}
	}

	/**
	 * Build our handler and run it through the validator....
	 * 
	 * @throws GeocodableAddressCreationException
	 */
	private static void testit() throws GeocodableAddressCreationException {
		// An address with only the country set is enough here, since buildHandler itself only
		// passes it to setInputAddress.
		AddressImpl addr = new AddressImpl();
		addr.setCountry("SWE");
		IHandler handler = buildHandler(addr);
		try {
			// The boolean flags go to the validator as they are. A FatalHandlerException is
			// rewrapped with the handler-invalid code so the static block has one checked type to
			// catch.
			HandlerValidator.validateHandler(handler, false, true, false, false, false, false);
		} catch (FatalHandlerException e) {
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, e);
		}
	}

	/**
	 * Each call constructs fresh component instances, so handlers built here share none of the
	 * objects created in this method; the given address becomes the handler's input address.
	 */
	public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
		IHandler handler = null;
		try {
			// This one CoreHandler is the object behind every interface used below: later lines
			// cast it to ICoreMatcher, ICoreStreetGeocoder, ICoreParser and CoreHandler to reach
			// setters that IHandler lacks.
			handler = new CoreHandler();
			handler.setInputAddress(address);
			handler.setDataManager(new SWE_DataManager());
			handler.setMatcherConstants(new SWE_MatcherConstants());
			handler.setLocalConstraintsHelper(new SWE_ConstraintsHelper());
			((ICoreMatcher) handler).setMatcherHandler(new SWE_MatcherHandler());
			((ICoreStreetGeocoder)handler).setScoringHelper(new SWE_ScoringHelper());
			((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new SWE_StreetSingleAddressGeocoder(handler));
			((CoreHandler) handler).setBrowseFilter(new SWE_BrowseFilter());
			((CoreHandler) handler).setBrowseHelper(new SWE_BrowseHelper());
			((CoreHandler) handler).setIntersectionHelper(new SWE_IntersectionHelper());
			// The rule handler is attached before addParsingRules receives the same handler, so
			// rules are added to a handler that already holds this rule handler.
			IParseRuleHandler parse = new SWE_ParseRuleHandler();
			((ICoreParser)handler).setRuleHandler(parse);
			parse.addParsingRules(handler);
			handler.setParsedInputAddressHelper(new SWE_ParsedInputAddressHelper());
			// All four capability flags are switched on: postal, geographic, street geocoding and
			// browse.
			handler.setGeocodePostalSupported(true);
			handler.setGeocodeGeographicSupported(true);
			handler.setGeocodeSupported(true);
			handler.setBrowseSupported(true);
			((CoreHandler) handler).setPostalMatcher(new SWE_PostalMatcher());
			// Close-match filter rules for street candidates, kept in the order listed;
			// CoreMatcher receives this array together with the intersection array below.
			ICloseMatchFilterRule[] candidateCloseMatchFilterRules = new ICloseMatchFilterRule[]{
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
			ICloseMatchFilterRule[] intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[]{
				new IntersectionDictionaryBonusCloseMatchFilterRule()
			};
			((CoreHandler) handler).setMatcher(new CoreMatcher(candidateCloseMatchFilterRules, intersectionCloseMatchFilterRules));
			// Geographic centroid results get their own rule set, separate from the street
			// matcher's, plus the Swedish centroid filter set next.
			ICloseMatchFilterRule[] geoFilterRules = new ICloseMatchFilterRule[]{
				new GeographicCentroidFilterRule(),
				new GeoDictionaryUserPriorityRule(),
				new GeographicAreaNameFilterRule(),
				new GeographicAN3inAN4FilterRule(),
			};
			((CoreHandler) handler).setGeographicCentroidFilterRules(geoFilterRules);
			((CoreHandler) handler).setGeographicCentroidFilter(new SWE_GeographicCentroidFilter());
			((CoreHandler) handler).setPostalFilterRules(new ICloseMatchFilterRule[]{
				new BetterPostalCandidateRule(),
				new PostalDictionaryUserPriorityRule()
			});
			
			/*
			 * Postal Centroid filtering
			 */
			((CoreHandler) handler).setPostalCentroidFilter(new CoreComprehensivePostalCentroidFilterer());
		} catch (MMJEDataManagerInitializationException e) {
			// Only data manager initialization failures are caught and rewrapped here. The handler
			// is returned only when the whole try completes, never as its initial null.
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}
		return handler;
	}
}
