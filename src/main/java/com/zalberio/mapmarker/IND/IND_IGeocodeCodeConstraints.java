package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * INDGeocodedContraints interface.
 */
public interface IND_IGeocodeCodeConstraints extends IGeocodeConstraints
{
    /**
     * a POI should preferably be returned if its name appears in the input address
     */
    public static final String PREFER_POI_OVER_STREET = "PreferPOIOverStreet";


    /**
     * if true then POIs are returned even if they dont have a street number.
     */
    public static final String RETURN_POI_WITH_STREET = "ReturnPOIWithStreet";

    /**
     * These keys are set by INDConstraints through setCustomString with the same literal strings,
     * so any change here must be made there too.
     */
    public static final String KEY_MUST_MATCH_PLACE_NAME  =   "MustMatchPlaceName";
    public static final String KEY_MUST_MATCH_SUB_LOCALITY =  "MustMatchSubLocality";

    /**
     * Defines whether results should be returned with POST_STREET signature 
     * if only sub locality can be matched and no other results are available
     */
    public static final String RETURN_SUB_LOCALITY_CANDIDATES = "ReturnSubLocalityCandidates";

    /**
     * Defines whether candidates whose result is only POST_STREET should be 
     * returned if no other results are available
     */
    public static final String RETURN_STREET_CANDIDATES = "ReturnStreetCandidates";

    /**
     * Defines whether results should be returned with LOCALITY signature 
     * when the city name is in the postal candidate but is missing in the address from input
     */
    public static final String RETURN_LOCALITY_CANDIDATES = "ReturnLocalityCandidates";

    /**
     * Defines whether results should be returned with TOWN signature 
     * when the city name is in the postal candidate but is missing in the address from input
     */
    public static final String RETURN_TOWN_CANDIDATES = "ReturnTownCandidates";



    /**
     * Defines whether in cases where the input is a street and has a result of
     * valid_postal_code and a POI is inside the address range of the street AND
     * the POI name appears (text match) in the input address, then the POI should
     * be returned.
     * @param preferPOIOverStreet The value to set.
     */
    public void preferPOIOverStreet(boolean preferPOIOverStreet);

    /**
     * Defines whether POIs should be returned with a POST_STREET result
     * if no street number was specified (in all other cases a POI is
     * never returned along with a POST_STREET result)
     * @param allowPOIWithStreet The value to set.
     */
    public void returnPOIWithStreet(boolean allowPOIWithStreet);
    
   /**
     * Defines whether sublocality (tehsil) results should be returned with a POST_STREET result
     * if no street number was specified (mainly applicable to rural addresses)
     * @param allowSubLocalityWithStreet The value to set.
     */
    public void returnSubLocalityWithStreet(boolean allowSubLocalityWithStreet);

    /**
     * Defines whether candidates whose result is only POST_STREET should be 
     * returned if no other results are available
     * @param allowStreetWithStreet The value to set.
     */
    public void returnStreetWithStreet(boolean allowStreetWithStreet);

   /**
     * Defines whether results should be returned with LOCALITY signature 
     * when the city name is in the postal candidate but is missing in the address from input
     * @param allowLocalityCandidates The value to set.
     */
    public void returnLocalityCandidates(boolean allowLocalityCandidates);

   /**
     * Defines whether results should be returned with TOWN signature 
     * when the city name is in the postal candidate but is missing in the address from input
     * @param allowTownCandidates The value to set.
     */
    public void returnTownCandidates(boolean allowTownCandidates);
}
