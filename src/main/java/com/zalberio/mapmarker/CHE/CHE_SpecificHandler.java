/*
 * Builds a CoreHandler configured for Swiss (CHE) geocoding and returns it. It stores the input
 * address and the shared CHE data manager on the handler. It then plugs in CHE helpers for
 * pre-parsing, parsing, constraints, matching, scoring, street, intersection and geographic
 * geocoding, and turns on postal, geographic, standard geocode and browse modes. Last, it gives
 * the matcher its close-match filter rule sets.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.filters.CHE_DictionaryPriorityCloseMatchFilter;
import com.zalberio.mapmarker.CHE.filters.CHE_StreetAddressFilter;
import com.zalberio.mapmarker.CHE.filters.DuplicateGeographicFilterRule;
import com.zalberio.mapmarker.CHE.filters.DuplicatePostalFilterRule;
import com.zalberio.mapmarker.CHE.filters.EmptyInputHouseFilterRule;
import com.zalberio.mapmarker.CHE.filters.LocalityFilterRule;
import com.zalberio.mapmarker.CHE.filters.PerfectPostcodeFilterRule;
import com.zalberio.mapmarker.CHE.geographic.CHEGeographicMatcher;
import com.zalberio.mapmarker.CHE.matcher.CHE_CloseCandidateFilter;
import com.zalberio.mapmarker.CHE.matcher.CHE_MatchConstraintsConverter;
import com.zalberio.mapmarker.CHE.matcher.CHE_Matcher;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 *	Builds a handler for the CHE module.
 */
public class CHE_SpecificHandler {
	/**
	 * Builds a CHE handler and returns it.
	 * @return The newly built handler.
	 */
	public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
		IHandler handler = null;

		try {
			// The casts below to CoreHandler, ICoreMatcher, ICoreStreetGeocoder,
			// ICoreAddressGeocoder, ICoreGeographicGeocoder and ICoreParser all depend on this
			// concrete type. Any other IHandler here would make them fail with ClassCastException.
			handler = new CoreHandler();
			handler.setInputAddress(address);

			// The data manager comes from a shared singleton and is not built fresh for each
			// handler.
			handler.setDataManager(CHE_DataManager.getInstance());

			handler.setMatcherConstants(new CHE_MatcherConstants());
			((CoreHandler)handler).setPreParseHandler(new CHE_PreParseHandler());
			handler.setLocalConstraintsHelper(new CHE_ConstraintsHelper());
			handler.setMatchConstraintsConverter(new CHE_MatchConstraintsConverter());
			handler.setParsedInputAddressHelper(new CHE_ParsedInputAddressHelper());
			((ICoreMatcher)handler).setMatcherHandler(new CHE_MatcherHandler());

			((ICoreStreetGeocoder)handler).setScoringHelper(new CHE_ScoringHelper());
			((ICoreAddressGeocoder)handler).setStreetGeocoder(new CHE_StreetGeocoder(handler));
			((CoreHandler)handler).setIntersectionHelper(new CHE_IntersectionHelper());
			((ICoreGeographicGeocoder)handler).setGeographicMatcher(new CHEGeographicMatcher());
			// The rule handler is attached to the handler before addParsingRules is called with
			// that same handler. This keeps the rules from being registered against a handler with
			// no rule handler set.
			IParseRuleHandler parse = new CHE_ParseRuleHandler();
			((ICoreParser)handler).setRuleHandler(parse);
			parse.addParsingRules(handler);

			((CoreHandler)handler).setGeographicGeocoder(new CHE_GeographicGeocoder());

			//Turn on the supported modes
			handler.setGeocodePostalSupported(true);
			handler.setGeocodeGeographicSupported(true);
			handler.setGeocodeSupported(true);
			handler.setBrowseSupported(true);

			// These six rules go to the CHE_Matcher constructor in this array order, together with
			// the intersection rule set built below. Geographic centroid and postal results get
			// only their single duplicate-removal rule.
			ICloseMatchFilterRule[] candidateCloseMatchFilterRules = new ICloseMatchFilterRule[]{
					new CHE_CloseCandidateFilter(),
					new CHE_StreetAddressFilter(),
					new LocalityFilterRule(),
					new CHE_DictionaryPriorityCloseMatchFilter(),
					new EmptyInputHouseFilterRule(),
					new PerfectPostcodeFilterRule()
			};
			((CoreHandler)handler).setGeographicCentroidFilterRules(new ICloseMatchFilterRule[]{new DuplicateGeographicFilterRule()});
			((CoreHandler)handler).setPostalFilterRules(new ICloseMatchFilterRule[]{new DuplicatePostalFilterRule()});
			ICloseMatchFilterRule[] intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[]{
					new IntersectionDictionaryBonusCloseMatchFilterRule()
			};
			((CoreHandler)handler).setMatcher(new CHE_Matcher(candidateCloseMatchFilterRules,
					intersectionCloseMatchFilterRules));

		} catch (MMJEDataManagerInitializationException e) {
			// A data manager initialization failure in the try block is rethrown with the
			// data-manager-init error code and the original cause attached. Callers then handle a
			// single exception type.
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}


		// Never null here, since the only catch path throws instead of falling through.
		return handler;
	}
}
