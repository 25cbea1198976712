/*
 * Builds and wires a fresh DEU_HandlerImpl for one input address. It attaches the data manager,
 * constants, parsing, matching, scoring, geocoding and browse helpers, and enables postal,
 * geographic and standard geocoding plus browsing. It then installs a DEU_Matcher with its
 * close-match filter rules. The handler is cast to CoreHandler and several core interfaces, so
 * DEU_HandlerImpl must implement all of them. An MMJEDataManagerInitializationException raised
 * during setup becomes a GeocodableAddressCreationException.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.browse.DEU_BrowseFilter;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseHelper;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.DEU.filters.DEU_CloseCandidateFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_DictionaryPriorityCloseMatchFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_PreferGoodPostCodeFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_StreetAddressFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_TownVersusPostcodeFilter;
import com.zalberio.mapmarker.DEU.filters.LocalityFilterRule;
import com.zalberio.mapmarker.DEU.geographic.DEUGeographicMatcher;
import com.zalberio.mapmarker.DEU.licensing.MMDEULicenseException;
import com.zalberio.mapmarker.DEU.matcher.DEU_MatchConstraintsConverter;
import com.zalberio.mapmarker.DEU.matcher.DEU_Matcher;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_PreParseHandler;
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

public class DEU_SpecificHandler {
  
  /**
   * Holds no state; buildHandler is static and needs no instance.
   */
  public DEU_SpecificHandler(){
      
  }
  
  /**
   * Each call creates a new handler and new helper objects; only the scorer inside
   * DEU_ScoringHelper is shared between handlers.
   */
  public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException  {
    
    IHandler handler = null;
    try {
        handler =  new DEU_HandlerImpl();
        handler.setInputAddress(address);
        handler.setDataManager(DEU_DataManager.getInstance());
        handler.setMatcherConstants(new DEU_MatcherConstants() );
        ((CoreHandler)handler).setPreParseHandler(new DEU_PreParseHandler());
        handler.setLocalConstraintsHelper(new DEU_ConstraintsHelper());
        handler.setMatchConstraintsConverter(new DEU_MatchConstraintsConverter());
        handler.setParsedInputAddressHelper(new DEU_ParsedInputAddressHelper());
        ((ICoreMatcher)handler).setMatcherHandler(new DEU_MatcherHandler());
        ((ICoreStreetGeocoder)handler).setScoringHelper(new DEU_ScoringHelper());
        ((ICoreAddressGeocoder)handler).setStreetGeocoder(new DEU_StreetGeocoder(handler));
        ((CoreHandler)handler).setBrowseFilter(new DEU_BrowseFilter(DEU_DataManager.getInstance()));
        ((CoreHandler)handler).setBrowseHelper(new DEU_BrowseHelper());
        ((CoreHandler)handler).setIntersectionHelper(new DEU_IntersectionHelper());
        ((ICoreGeographicGeocoder)handler).setGeographicMatcher(new DEUGeographicMatcher());
        // The rule handler is attached to the handler before addParsingRules is called with that
        // same handler.
        IParseRuleHandler parse = new DEU_ParseRuleHandler();
        ((ICoreParser)handler).setRuleHandler(parse);
        parse.addParsingRules(handler);
        ((CoreHandler)handler).setGeographicGeocoder(new DEU_GeographicGeocoder());
        //----- Geocode supported settings
        handler.setGeocodePostalSupported(true);
        handler.setGeocodeGeographicSupported(true);
        handler.setGeocodeSupported(true);
        //---- Browse supported settings
        handler.setBrowseSupported(true);
     
        // Add Filters
        ICloseMatchFilterRule[] candidateCloseMatchFilterRules = 
        {new DEU_CloseCandidateFilter(), 
            new DEU_StreetAddressFilter(),
            new LocalityFilterRule(),
            new DEU_TownVersusPostcodeFilter(),
            new DEU_PreferGoodPostCodeFilter(),
            new DEU_DictionaryPriorityCloseMatchFilter()};
        // The six candidate filters go to DEU_Matcher in the order listed, and intersections get a
        // separate list holding only the dictionary-bonus rule.
        ICloseMatchFilterRule[] intersectionCloseMatchFilterRules =
        {new IntersectionDictionaryBonusCloseMatchFilterRule()};   
        ((CoreHandler)handler).setMatcher(new DEU_Matcher(candidateCloseMatchFilterRules ,intersectionCloseMatchFilterRules));
        
    } catch (MMJEDataManagerInitializationException ex) {
        // A license exception as the cause yields code 2200, and any other data-manager
        // initialization failure yields 2306; the original exception is kept as the cause in both
        // cases.
        if (ex.getCause() instanceof MMDEULicenseException){
                throw new GeocodableAddressCreationException(2200,ex);
        } else{
                throw new GeocodableAddressCreationException(2306,ex);
        }
    }
    // Reached only after every setter above has run without an initialization exception.
    return handler;
  }
}
