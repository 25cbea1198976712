/*
 * Assembles a CoreHandler for one input address, wired with the Canadian data manager, parser,
 * matchers, geocoders, filters and helpers, and returns it as an IHandler. Setters that are not on
 * IHandler are reached by casting the same object to the core interfaces, so CoreHandler must
 * implement each of them. The parsing rules are registered last among the parser pieces, after the
 * rule handler and parse helper are in place. Support flags are then switched on for postal,
 * geographic, address, browse, custom and standardize requests.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.filters.geographic.DictionaryPriorityFilter;
import com.zalberio.mapmarker.CAN.filters.geographic.PreferCityScoreOverAlternateScoreFilter;
import com.zalberio.mapmarker.CAN.matcher.CAN_MatcherConstants;
import com.zalberio.mapmarker.CAN.parser.CAN_IntersectionParser;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.CAN.postal.CAN_PostalMatcher;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

public class CAN_Handler {
    public CAN_Handler() {
    }

    public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
        // Stays null until construction succeeds; on failure nothing is returned.
        IHandler handler = null;

        try {
            handler = new CoreHandler();
            handler.setInputAddress(address);
            // Canadian constraint conversion and matching logic are plugged in here, so generic
            // constraints are interpreted with the Canadian rules.
            handler.setLocalConstraintsHelper(new CAN_LocalConstraintsHelper());
            handler.setMatchConstraintsConverter(new CAN_MatchConstraintsConverter());
            handler.setDataManager(new CAN_DataManager());
            handler.setAddressGeocoder(new CAN_AddressGeocoder());
            // CAN_CustomGeocoder serves the custom request types, and it reads the data manager
            // set just above through this handler.
            handler.setCustomGeocoder(new CAN_CustomGeocoder());

            ((ICoreParser) handler).setIntersectionParser(new CAN_IntersectionParser());

            ((ICoreAddressGeocoder) handler).setMatcher(new CAN_Matcher());
            ((ICoreMatcher) handler).setMatcherHandler(new CAN_MatcherHandler());

            // Close-match rules for geographic centroid results, supplied in this order.
            ICloseMatchFilterRule[] geoFilterRules = {
                    new PreferCityScoreOverAlternateScoreFilter(),
                    new DictionaryPriorityFilter()
            };
            ((ICoreGeographicCentroidFilter) handler).setGeographicCentroidFilterRules(geoFilterRules);

            ((ICorePostalGeocoder) handler).setPostalMatcher(new CAN_PostalMatcher());

            ((ICoreStreetGeocoder) handler).setScoringHelper(new CAN_ScoringHelper());

            handler.setMatcherConstants(new CAN_MatcherConstants());

            ((ICoreStreetIntersectionGeocoder) handler).setIntersectionHelper(new CAN_IntersectionHelper());

            ((ICoreBrowseGeocoder) handler).setBrowseFilter(new CAN_BrowseFilter());
            ((ICoreAddressGeocoder) handler).setStreetGeocoder(new CAN_StreetGeocoder(handler));

            handler.setParsedInputAddressHelper(new CAN_ParsedInputAddressHelper());

            IParseRuleHandler parse = new CAN_ParseRuleHandler();
            ((ICoreParser) handler).setRuleHandler(parse);

            ((ICoreParser) handler).setParseHelper(new CAN_ParseHelper());
            // Rules are added through the handler, after the rule handler and parse helper have
            // been attached to it.
            parse.addParsingRules(handler);

            handler.setBrowseHelper(new CAN_BrowseHelper());

            handler.setGeocodePostalSupported(true);
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(true);
            handler.setGeocodeCustomSupported(true);
            handler.setStandardizeSupported(true);

        } catch (MMJEDataManagerInitializationException e) {
            // A data manager initialization failure becomes an address-creation error with a fixed
            // code, so no partly wired handler reaches the caller.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }

        return handler;
    }

}
