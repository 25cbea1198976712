/*
 * Setter side of a geocoding handler, through which a loader or factory wires in parsing, scoring,
 * matching, filtering, conversion, licensing and intersection parts for one country.
 * ICGGEHandlerLoader.init receives one of these only to set up those internals. Besides the
 * setters, it exposes the country's default language and the nearby-street handle.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.helper.ICGGEGeocodingHelper;
import com.zalberio.mapmarker.cgge.licensing.ICGGELicense;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

interface ISettableCGGEHandler {
    
    void setParser(ICGGEParser parser);
    void setScorer(ICGGEScorer scorer);
    void setSoundex (ICGGESoundex soundex);
    void setMatcher (ICGGEMatcher matcher);
    void setCandidateFilter (ICGGECandidateFilter candidateFilter);
    void setCandidateConvertor (ICGGECandidateConvertor candidateConvertor);
    /**
     * Takes one helper class for each geocode type; GeocodeOptions.getGeocodeTypeName names types
     * 1 to 4 as street, postal, geographic and poi.
     */
    void setStreetGeocodeHelperClass(Class<ICGGEGeocodingHelper> streetGeocodeHelperClass);
    void setPostalGeocodeHelperClass(Class<ICGGEGeocodingHelper> postalGeocodeHelperClass);
    void setGeographicGeocodeHelperClass(Class<ICGGEGeocodingHelper> geographicGeocodeHelperClass);
    void setPoiGeocoderHelperClass(Class<ICGGEGeocodingHelper> poiGeocoderHelperClass);
    void setLicense(ICGGELicense license);
    void setPreferPostalFallback(boolean bPrefer);
    void setCountryDefaultLanguage(String language);
    String getCountryDefaultLanguage();
    void setIntersectionHelper(ICGGEIntersectionHelper intersectionHelper);
    INearByStreet getNearByStreetHandle();
    void setNearByStreetHandle(INearByStreet nearByStreetHandle);
    void setVersion(int version);

}
