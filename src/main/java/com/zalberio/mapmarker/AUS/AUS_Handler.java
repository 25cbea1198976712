/*
 * Assembles handlers that carry the Australian parser, matcher, scoring, geocoder, filter and
 * helper components used by the core geocoding steps. buildHandler serves geocoding: it
 * upper-cases the input address, installs a data manager, and turns a data manager initialization
 * failure into GeocodableAddressCreationException. buildDataConstructionHandler installs a smaller
 * set without the data manager, matcher, scoring helper, street geocoder, constraint helpers or
 * filter rules. It keeps the address as given and declares no checked exception. Both builders set
 * the same five support flags to true.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.AUS.filters.AlternateMatchGeographicFilter;
import com.zalberio.mapmarker.AUS.filters.DuplicateGeographicFilter;
import com.zalberio.mapmarker.AUS.filters.DuplicatePostCodeFilter;
import com.zalberio.mapmarker.AUS.filters.HighScoreGeographicFilter;
import com.zalberio.mapmarker.AUS.filters.PickBetterPostCodeGeographic;
import com.zalberio.mapmarker.AUS.geography.AUS_GeographicMatcher;
import com.zalberio.mapmarker.AUS.matcher.AUS_MatcherConstants;
import com.zalberio.mapmarker.AUS.parser.AUS_IntersectionParser;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseHandler;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseHelper;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseRuleHandler;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Locale;

/**
 * Create Handler object
 */
public class AUS_Handler extends CoreHandler {

    //
    // constructors
    //

    private AUS_Handler() {
        // Private, so instances come only from the two static builders.
        super();
    }

    //
    // public methods
    //

    /**
     * Builds a fully configured handler for geocoding the given address.
     */
    public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {

        CoreHandler handler = null;

        try {
            handler = new AUS_Handler();

          // Upper-casing with Locale.ENGLISH keeps case mapping independent of the JVM's default
          // locale.
          handler.setInputAddress(AddressUtils.toUpperCaseAddress(address, Locale.ENGLISH));

            handler.setLocalConstraintsHelper(new AUS_LocalConstraintsHelper());

            // The catch below turns MMJEDataManagerInitializationException into
            // GeocodableAddressCreationException with the data-manager-init error code, so callers
            // see only the latter.
            handler.setDataManager(new AUS_DataManager());
            handler.setParseHandler(new AUS_ParseHandler());
            handler.setParseHelper(new AUS_ParseHelper());
            handler.setMatcherConstants(new AUS_MatcherConstants());
            ((ICoreStreetGeocoder) handler).setMatcher(new AUS_Matcher());
            ((ICoreMatcher) handler).setMatcherHandler(new AUS_MatcherHandler());
            // The casts in this block need the handler to also implement ICoreStreetGeocoder,
            // ICoreMatcher, ICoreParser, ICoreAddressGeocoder and ICoreGeographicGeocoder;
            // otherwise building fails with ClassCastException.
            handler.setMatchConstraintsConverter(new AUS_MatchConstraintsConverter());
            ((ICoreStreetGeocoder) handler).setScoringHelper(new AUS_ScoringHelper());
            ((ICoreStreetGeocoder) handler).setStreetSingleAddressGeocoder(new AUS_StreetSingleAddressGeocoder(handler));
            ((ICoreParser) handler).setIntersectionParser(new AUS_IntersectionParser());

            handler.setIntersectionHelper(new AUS_IntersectionHelper());
            ((ICoreAddressGeocoder) handler).setStreetGeocoder(new AUS_StreetGeocoder(handler));

            ((ICoreGeographicGeocoder)handler).setGeographicMatcher(new AUS_GeographicMatcher());
            handler.setAddressGeocoder(new AUS_AddressGeocoder());

            // Geographic candidates get four filter rules and postal candidates one, each array
            // passed in the order written.
            handler.setGeographicCentroidFilterRules(new ICloseMatchFilterRule[] { new HighScoreGeographicFilter(), new DuplicateGeographicFilter(), new AlternateMatchGeographicFilter(), new PickBetterPostCodeGeographic() });
            handler.setPostalFilterRules(new ICloseMatchFilterRule[] { new DuplicatePostCodeFilter() });
            handler.setCustomGeocoder(new AUS_CustomGeocoder());

            // The rule handler is attached to the handler before addParsingRules receives that
            // same handler, after all the components above are already set.
            IParseRuleHandler parse = new AUS_ParseRuleHandler();
            ((ICoreParser)handler).setRuleHandler(parse);
            parse.addParsingRules(handler);

            handler.setBrowseGeocoder(new CoreBrowseGeocoder());

            handler.setBrowseHelper(new AUS_BrowseHelper());

            handler.setParsedInputAddressHelper(new AUS_ParsedInputAddressHelper());

            // AUS_Geocoder throws the no-implementation error when isGeocodeSupported or
            // isGeocodeGeographicSupported is false, so these flags gate geocode and
            // geocodeGeographic.
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setGeocodeCustomSupported(true);
            handler.setBrowseSupported(true);
            return handler;

        } catch (MMJEDataManagerInitializationException e) {
			throw new GeocodableAddressCreationException (MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }

    }

    /**
     * Builds a handler without a data manager, for data construction.
     */
    public static IHandler buildDataConstructionHandler(Address address){

        CoreHandler handler = null;


        handler = new AUS_Handler();
        // Unlike buildHandler, the address is stored without upper-casing.
        handler.setInputAddress(address);

        handler.setParseHandler(new AUS_ParseHandler());
        handler.setParseHelper(new AUS_ParseHelper());
        handler.setMatcherConstants(new AUS_MatcherConstants());
        // Here the rule handler is attached before the street, intersection, geographic and custom
        // components, and parsing rules are added only after them.
        IParseRuleHandler parse = new AUS_ParseRuleHandler();
        ((ICoreParser)handler).setRuleHandler(parse);
        ((ICoreStreetGeocoder) handler).setStreetSingleAddressGeocoder(new AUS_StreetSingleAddressGeocoder(handler));
        ((ICoreParser) handler).setIntersectionParser(new AUS_IntersectionParser());
        ((ICoreGeographicGeocoder)handler).setGeographicMatcher(new AUS_GeographicMatcher());
        handler.setAddressGeocoder(new AUS_AddressGeocoder());
        handler.setCustomGeocoder(new AUS_CustomGeocoder());
        parse.addParsingRules(handler);
        handler.setBrowseGeocoder(new CoreBrowseGeocoder());
        handler.setBrowseHelper(new AUS_BrowseHelper());

        // The same five support flags as buildHandler are enabled, although this handler has no
        // data manager or street geocoder.
        handler.setBrowseSupported(true);
        handler.setGeocodePostalSupported(true);
        handler.setGeocodeGeographicSupported(true);
        handler.setGeocodeCustomSupported(true);
        handler.setGeocodeSupported(true);
        
        return handler;
    }


}
