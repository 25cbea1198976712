/*
 * Builds and wires the France geocoding handler. At class load, a static block builds one handler
 * for a bare "FRA" address and runs it through HandlerValidator. buildHandler creates the private
 * instance and attaches everything to it: the data manager, matcher constants, ordered close-match
 * filter rules for candidates, centroids and postal results, the geocoder and browse helpers, and
 * the parser. It then turns on the supported operations. A data-manager initialization failure is
 * turned into a GeocodableAddressCreationException, using the error code of a nested
 * FatalDataAccessException when one is present.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.browse.FRA_BrowseGeocoder;
import com.zalberio.mapmarker.FRA.browse.FRA_BrowseHelper;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.FRA.filters.AdditionalParserFieldsFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterCandidateFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterProperNameMatchFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterTownMatchFilterRule;
import com.zalberio.mapmarker.FRA.filters.DirectionalFilterRule;
import com.zalberio.mapmarker.FRA.filters.FRA_FinalDemoteDuplicateRecordsFilterRule;
import com.zalberio.mapmarker.FRA.filters.FRA_GeoAreaName4ScoreFilter;
import com.zalberio.mapmarker.FRA.filters.FRA_PreFinal_S5OverS4FilterRule;
import com.zalberio.mapmarker.FRA.filters.HouseNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.InputCompoundNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.PlaceNameFilterRule;
import com.zalberio.mapmarker.FRA.filters.RemoveEquidistantHouseNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.StreetTypeFilterRule;
import com.zalberio.mapmarker.FRA.filters.TighterRangeFilterRule;
import com.zalberio.mapmarker.FRA.matcher.FRA_MatchConstraintsConverter;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseHelper;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseRuleHandler;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.GeoAreaName4Filter;
import com.zalberio.mapmarker.common.filters.GeoBetterCandidateFilter;
import com.zalberio.mapmarker.common.filters.GeoDictionaryUserPriorityRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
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
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

/** <p/>
 * This class is the entry point for France geocoding operations. The client loads and references this
 * class when geocoding addresses in France, such as:
 * <pre>
 &lt;OPERATION&gt;
 &lt;IN FORMAT=&quot;MFR&quot;&gt;
 &lt;addresses&gt;
 &lt;address&gt;15 Rue Des Martyrs&lt;/address&gt;
 &lt;/addresses&gt;
 &lt;/IN&gt;
 &lt;OUT FORMAT=&quot;MFR&quot;&gt;
 &lt;/OUT&gt;
 &lt;HANDLER NAME=&quot;com.zalberio.mapmarker.FRA.FRA_Handler&quot;&gt;
 &lt;/HANDLER&gt;
 &lt;DATASOURCE DRIVER=&quot;Mapmarker&quot; FORMAT=&quot;FRA&quot; PATHS=&quot;FR&quot; APPDAT=&quot;.&quot;&gt;
 &lt;/DATASOURCE&gt;
 &lt;/OPERATION&gt;
 </pre> */

public class FRA_Handler extends CoreHandler {
    /**
     * Static initializer that forces the creation of an instance of this class, to ensure that
     * a valid configuration exists.
     */
    static {
        // Runs once when the class is loaded. A failed check is only logged, so the class still
        // loads and a later buildHandler call can hit the same data-setup error again.
        try {
            testit();
        }
        catch (GeocodableAddressCreationException ex) {
            MMJLog.getLog().error("Unable to create FRA_Handler", ex);
        }
    }


    /**
     * Private constructor
     */
    private FRA_Handler() {
    }

    /**
     * Loads the FRA_Handler class and validates the correctness of the country files setup.
     *
     * @throws GeocodableAddressCreationException if country data files have not been correctly setup
     */
    private static void testit() throws GeocodableAddressCreationException {
        // Checking the country data files setup
        Address addr = new AddressImpl();
        // Only the country is set, which is all this validation build needs. No real address is
        // parsed here.
        addr.setCountry("FRA");
        IHandler handler = FRA_Handler.buildHandler(addr);

        try {
            // The boolean arguments are passed through to HandlerValidator unchanged. Any
            // FatalHandlerException is rewrapped below with ERROR_HANDLER_INVALID, so testit
            // throws only GeocodableAddressCreationException.
            HandlerValidator.validateHandler(handler, false, true, false, false, false, false);
        }
        catch (FatalHandlerException ex) {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, ex);
        }
    }

    /**
     * <p/>
     * BuildHandler builds a handler.  It is not meant to be called as part of the general purpose API.
     *
     * @param address the address you wish to geocode
     * @return an IHandler representing a FRA handler
     * @throws GeocodableAddressCreationException when errors occur when reading from the data source.
     * @see IHandler
     */
    public static IHandler buildHandler(com.zalberio.mapmarker.common.Address address) throws GeocodableAddressCreationException {
        try {
            // The constructor is private, so this is the only place an FRA_Handler instance is
            // created.
            IHandler handler = new FRA_Handler();
            handler.setInputAddress(address);
            // Data-manager initialization errors raised inside this try are caught by the
            // MMJEDataManagerInitializationException handler at the bottom and remapped.
            handler.setDataManager(new FRA_DataManager());
            handler.setMatcherConstants(new FRA_MatcherConstants());

            // build close match filter list
            ICloseMatchFilterRule[] xsectRules = null;

            // The candidate rules go to CoreMatcher as an ordered array together with a null
            // intersection-rule array. Reordering or dropping an entry changes what CoreMatcher
            // receives.
            ICloseMatchFilterRule[] candRules = {new BetterCandidateFilterRule(),
                                         new InputCompoundNumberFilterRule(),
                                         new TighterRangeFilterRule(),
                                         new NoInputHousePreferSegmentOverPointHouseFilter(),
                                         new DirectionalFilterRule(),
                                         new HouseNumberFilterRule(),
                                         new StreetTypeFilterRule(),
                                         new AdditionalParserFieldsFilterRule(),
                                         new BetterProperNameMatchFilterRule(),
                                         new PlaceNameFilterRule(),
                                         new BetterTownMatchFilterRule(),
                                         new RemoveEquidistantHouseNumberFilterRule(),
                                         new DictionaryUserPriorityCloseMatchFilter(),
                                         new FRA_PreFinal_S5OverS4FilterRule(),
                                         new FRA_FinalDemoteDuplicateRecordsFilterRule()
            };


            ((CoreHandler) handler).setMatcher(new CoreMatcher(candRules, xsectRules));

            // centroid filter rules
            ((CoreHandler) handler).setGeographicCentroidFilterRules(new ICloseMatchFilterRule[]{
                                                             new GeoBetterCandidateFilter(),
                                                             new FRA_GeoAreaName4ScoreFilter(),
                                                             new GeoAreaName4Filter(),
                                                             new GeoDictionaryUserPriorityRule()});

            // postal filter rules
            ((CoreHandler) handler).setPostalFilterRules(new ICloseMatchFilterRule[]{new PostalDictionaryUserPriorityRule()});

            // The casts to CoreHandler, ICoreMatcher, ICoreStreetGeocoder and ICoreParser in this
            // method are checked only at run time. They succeed only if the CoreHandler superclass
            // implements those interfaces.
            handler.setLocalConstraintsHelper(new FRA_LocalConstraintsHelper());
            ((ICoreMatcher) handler).setMatcherHandler(new FRA_MatcherHandler());
            handler.setMatchConstraintsConverter(new FRA_MatchConstraintsConverter());

            ((ICoreStreetGeocoder) handler).setScoringHelper(new FRA_ScoringHelper());

            // The street single-address geocoder attached next receives this same handler while
            // wiring is still under way. It sees the helpers set so far, but not the parser or the
            // support flags.
            handler.setParsedInputAddressHelper(new FRA_ParsedInputAddressHelper());


            ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new FRA_StreetSingleAddressGeocoder(handler));
            handler.setAddressGeocoder(new FRA_AddressGeocoder());
            handler.setBrowseGeocoder(new FRA_BrowseGeocoder());
            handler.setBrowseHelper(new FRA_BrowseHelper());
            ((CoreHandler) handler).setIntersectionHelper(new FRA_IntersectionHelper());

            // The rule handler and the parse helper are both attached to the handler before
            // addParsingRules is called with that handler. Keep the rule registration after these
            // two setters.
            IParseRuleHandler parse = new FRA_ParseRuleHandler();
            ((ICoreParser) handler).setRuleHandler(parse);
            ((ICoreParser) handler).setParseHelper(new FRA_ParseHelper());
            parse.addParsingRules(handler);

            // Postal, geographic, street geocoding, browse and standardize operations are all
            // switched on for every handler built here.
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(true);
            handler.setStandardizeSupported(true);

            return handler;
        }
        catch (MMJEDataManagerInitializationException e) {
            // The data-manager exception may wrap a RuntimeException that itself wraps the fatal
            // data error, so the code looks two levels down.
            Throwable t = e.getCause();
            // Only this exact nesting keeps the specific error code. Any other cause chain,
            // including a null cause, falls through to the generic code.
            if (t instanceof RuntimeException && t.getCause() instanceof FatalDataAccessException) {
                FatalDataAccessException dex = (FatalDataAccessException) t.getCause();
                throw new GeocodableAddressCreationException(dex.getErrorCode(), dex);
            }
            // Fallback for every other initialization failure. The original exception is kept as
            // the cause.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }

}
