/*
 * Builds a CoreHandler wired with New Zealand components for parsing, matching, geocoding and
 * browsing. buildHandler creates the handler and stores the input address. It then attaches the
 * data manager singleton, parser and matcher helpers, the browse components and the geographic
 * matcher, and registers the parsing rules. Next it switches on the postal, geographic, street and
 * browse capabilities. Last, it installs a CoreMatcher built from two arrays of close-match filter
 * rules. Many setters are reached by casting the one handler to CoreHandler, ICoreMatcher,
 * ICoreStreetGeocoder, ICoreAddressGeocoder and ICoreParser, so the object created must implement
 * every one of these types.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.matcher.EMEA_MatchConstraintsConverter;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.NZL.browse.NZL_BrowseFilter;
import com.zalberio.mapmarker.NZL.browse.NZL_BrowseGeocoder;
import com.zalberio.mapmarker.NZL.browse.NZL_BrowseHelper;
import com.zalberio.mapmarker.NZL.custom.NZL_CustomGeocoder;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_DataManager;
import com.zalberio.mapmarker.NZL.filters.NZLBestDirectionalFilter;
import com.zalberio.mapmarker.NZL.filters.NZLMatchedHNRFilter;
import com.zalberio.mapmarker.NZL.filters.NZL_CloseStreetCandidateFilter;
import com.zalberio.mapmarker.NZL.filters.NZL_DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.NZL.geographic.NZL_GeographicMatcher;
import com.zalberio.mapmarker.NZL.parser.NZL_IntersectionParser;
import com.zalberio.mapmarker.NZL.parser.NZL_ParseRuleHandler;
import com.zalberio.mapmarker.NZL.parser.NZL_PreParseHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * @exclude <code>NZL_Handler</code> is used by the Core geocoder module to wrap
 *          NZL-specific information such as data manager, address parser, match
 *          engine, etc.
 * @see com.zalberio.mapmarker.IHandler
 * @see com.zalberio.mapmarker.core.CoreHandler
 */
public class NZL_Handler {

    /**
     * Builds a new <code>IHandler</code> instance set up with the New Zealand
     * specific components.
     * 
     * @param address The <code>Address</code> instance to add to the
     *        <code>IHandler</code> instance.
     * @param inconstraints The constraints passed to the intersection parser.
     * @return The Handler instance that has been instantiated.
     * @throws GeocodableAddressCreationException
     *         If the data manager could not be initialized.
     */
    public static IHandler buildHandler(Address address,
            IGeocodeConstraints inconstraints)
            throws GeocodableAddressCreationException {

        // Declared outside the try so it can be returned after the block; when the catch rethrows,
        // no handler is returned.
        IHandler handler = null;
        // Only MMJEDataManagerInitializationException is caught here and converted below; any
        // other exception thrown while wiring propagates unchanged to the caller.
        try {

            // The concrete CoreHandler must stay the type created here, because later steps cast
            // this same reference to CoreHandler and several core interfaces; another IHandler
            // type would fail those casts at run time.
            handler = new CoreHandler();
            // The input address is stored first, before any component is attached.
            handler.setInputAddress(address);

            // Every handler built here gets the instance returned by NZL_DataManager.getInstance()
            // rather than a new data manager.
            handler.setDataManager(NZL_DataManager.getInstance());
            // NZL_MatcherConstants is new for each handler, as are the other components, so no
            // parser or helper object is shared between handlers.
            handler.setMatcherConstants(new NZL_MatcherConstants());
            ((CoreHandler) handler).setPreParseHandler(new NZL_PreParseHandler());
            ((CoreHandler) handler).setParseHandler(new EMEA_ParseHandler());
            // Installing a custom geocoder is paired with setGeocodeCustomSupported(true) on the
            // next line.
            handler.setCustomGeocoder(new NZL_CustomGeocoder());
            ((CoreHandler) handler).setGeocodeCustomSupported(true);

            // set the constraints helper object
            handler.setLocalConstraintsHelper(new NZL_ConstraintsHelper());
            // The match-constraints converter is shared EMEA code, while the matcher handler and
            // scoring helper set next are New Zealand types.
            handler.setMatchConstraintsConverter(new EMEA_MatchConstraintsConverter());
            ((ICoreMatcher) handler).setMatcherHandler(new NZL_MatcherHandler());
            ((ICoreStreetGeocoder) handler).setScoringHelper(new NZL_ScoringHelper());
            ((ICoreAddressGeocoder) handler).setStreetGeocoder(new NZL_StreetGeocoder(handler));

            // set the intersection parser
            ((ICoreParser) handler).setIntersectionParser(new NZL_IntersectionParser(inconstraints));

            // set the Browse filter
            ((CoreHandler) handler).setBrowseFilter(new NZL_BrowseFilter());

            ((CoreHandler) handler).setBrowseHelper(new NZL_BrowseHelper());
            ((CoreHandler) handler).setBrowseGeocoder(new NZL_BrowseGeocoder());
            ((CoreHandler) handler).setIntersectionHelper(new NZL_IntersectionHelper());
            ((CoreHandler) handler).setParser(new EMEA_Parser());
            // setup the parsed input address helper
            handler.setParsedInputAddressHelper(new NZL_ParsedInputAddressHelper());

            // create the parse rule handler
            IParseRuleHandler parse = new NZL_ParseRuleHandler();
            ((ICoreParser) handler).setRuleHandler(parse);
            // Runs after the rule handler is attached and after the parser, pre-parse and parse
            // handlers are set, and receives the same handler, so the rules are registered on a
            // handler that already holds those components.
            parse.addParsingRules(handler);

            // All four capability flags are set true, enabling postal, geographic, street
            // geocoding and browse on every handler built here.
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(true);
            ((CoreHandler) handler).setGeographicMatcher(new NZL_GeographicMatcher());

            // Rules for ordinary candidates, passed to CoreMatcher in this order: directional,
            // close street, matched house number, dictionary bonus, then user priority.
            ICloseMatchFilterRule[] candidateCloseMatchFilterRules = new ICloseMatchFilterRule[] {
                    new NZLBestDirectionalFilter(),
                    new NZL_CloseStreetCandidateFilter(),
                    new NZLMatchedHNRFilter(),
                    new DictionaryBonusCloseMatchFilterRule(),
                    new NZL_DictionaryUserPriorityCloseMatchFilter(), };
            // Intersection candidates get a separate array holding only the dictionary bonus rule
            // for intersections.
            ICloseMatchFilterRule[] intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[] { new IntersectionDictionaryBonusCloseMatchFilterRule(), };

            ((CoreHandler) handler).setMatcher(new CoreMatcher(candidateCloseMatchFilterRules,
                                                               intersectionCloseMatchFilterRules));
        } catch (MMJEDataManagerInitializationException e) {
            // The original exception is kept as the cause, and the error code marks the failure as
            // a data manager initialization error.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,
                                                         e);
        }
        // return the instance
        return handler;
    }

}
