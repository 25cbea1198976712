/*
 * Assembles and checks the geocoding handler for country "XWG". At class load, the static block
 * builds one handler for an XWG address and validates it, so permanent setup errors are logged
 * once. buildHandler wires in the data manager, constants, geographic matcher, centroid filter and
 * rules, scoring helper, street geocoder, fallback geocoder, parse rules, and geographic and
 * postal geocoders, then sets the capability flags. A data manager initialisation failure is
 * turned into a GeocodableAddressCreationException.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.XWG.filters.AlmostPerfectAreaNameFilterRule;
import com.zalberio.mapmarker.XWG.filters.LowerPrecisionBetterMatchFilterRule;
import com.zalberio.mapmarker.XWG.filters.PerfectAreaNameFilterRule;
import com.zalberio.mapmarker.XWG.filters.PerfectCandidateFilterRule;
import com.zalberio.mapmarker.XWG.filters.PreferBetterInputBasedPrecisionTypeFilterRule;
import com.zalberio.mapmarker.XWG.geographic.XWG_GeographicCentroidFilter;
import com.zalberio.mapmarker.XWG.geographic.XWG_GeographicMatcher;
import com.zalberio.mapmarker.XWG.parser.XWG_ParseRuleHandler;
import com.zalberio.mapmarker.XWG.postal.XWG_PostalMatcher;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.HandlerValidator;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * More complex form of handler - extends CoreHandler, to include geographic geocode
 * support.
 */
public class XWG_Handler extends CoreHandler
{
    static
    {
        try {
            testit();
        }
        catch (GeocodableAddressCreationException ex) {
            // The failure is only logged and not rethrown, so the class still loads and later
            // buildHandler calls are not stopped by this check.
            MMJLog.getLog().error("Unable to create XWG_Handler", ex);
        }
    }

    /**
     * Only buildHandler creates instances. Its casts to the core geocoder, filter and parser
     * interfaces depend on CoreHandler implementing them, and would throw ClassCastException
     * otherwise.
     */
    private XWG_Handler() { }



    private static void testit() throws GeocodableAddressCreationException
    {
        // The errors that we are looking for here are essentially permanent, so it is
        // worth it to catch them once at startup, rather than trying every time and
        // balking.
        Address addr = new AddressImpl();
        addr.setCountry("XWG");
        // This goes through the same buildHandler path as real callers, so any wiring error there
        // also shows up here at class load.
        IHandler handler = buildHandler(addr);
        try {
            HandlerValidator.validateHandler(handler,
                    false, true, false, false, false, false);
        }
        catch (FatalHandlerException ex) {
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, ex);
        }
    }

    public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
        try {
            IHandler handler = new XWG_Handler();
            handler.setInputAddress(address);
            handler.setDataManager(new XWG_DataManager());

            handler.setMatcherConstants(new XWG_MatcherConstants());
            handler.setLocalConstraintsHelper(new XWG_LocalConstraintsHelper());
            
            // add geographic stuff here
            ((ICoreGeographicGeocoder)handler).setGeographicMatcher(new XWG_GeographicMatcher());
            
            // The five rules are placed in the array in this order, and this array is what
            // setGeographicCentroidFilterRules receives.
            ICloseMatchFilterRule[] geoFilterRules = {
                    new PreferBetterInputBasedPrecisionTypeFilterRule(),
                    new PerfectCandidateFilterRule(),
                    new PerfectAreaNameFilterRule(),
                    new AlmostPerfectAreaNameFilterRule(),
                    new LowerPrecisionBetterMatchFilterRule()
                };
            
            ((ICoreGeographicGeocoder)handler).setGeographicCentroidFilter(new XWG_GeographicCentroidFilter());
            ((ICoreGeographicCentroidFilter)handler).setGeographicCentroidFilterRules(geoFilterRules);
            
            ((ICoreStreetGeocoder)handler).setScoringHelper(new XWG_ScoringHelper());
            ((ICoreAddressGeocoder)handler).setStreetGeocoder(new CoreStreetGeocoder(handler));            
            
            // geographic stuff done
            
            handler.setAddressGeocoder(new XWG_FallbackGeocoder());

            // The rule handler is attached to the handler before addParsingRules is given that
            // same handler to register its rules on.
            IParseRuleHandler parse = new XWG_ParseRuleHandler();
            ((ICoreParser) handler).setRuleHandler(parse);
            parse.addParsingRules(handler);
            
         // add geographic stuff here
            handler.setGeographicGeocoder(new XWG_GeographicGeocoder(handler));
            
            ((ICorePostalGeocoder)handler).setPostalMatcher(new XWG_PostalMatcher());
            // The postal matcher is set before the postal geocoder. XWG_FallbackGeocoder later
            // reaches this geocoder through getPostalGeocoder, and it reaches the geographic
            // geocoder through getGeographicGeocoder. If that geographic geocoder were null,
            // geographic fallback would return null.
            handler.setPostalGeocoder(new XWG_PostalGeocoder());
            
            // Postal, geographic and full geocoding are switched on, while browse and standardize
            // are switched off.
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(false);
            handler.setStandardizeSupported(false);

            return handler;
        }
        catch (MMJEDataManagerInitializationException e) {
            Throwable t = e.getCause();
            // The specific error code is kept only when the cause is a RuntimeException that
            // itself wraps a FatalDataAccessException. Every other cause falls through to the
            // generic data-manager-init code.
            if (t instanceof RuntimeException && t.getCause() instanceof FatalDataAccessException) {
                FatalDataAccessException dex = (FatalDataAccessException)t.getCause();
                throw new GeocodableAddressCreationException(dex.getErrorCode(), dex);
            }
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }

}
