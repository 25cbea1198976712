package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.user.GeocodeConstraints;

/**
 * Geocoding options specific to Indian geocodes. All of the methods
 * are specific <b>Set</b> methods.
 */
public class IND_GeocodeConstraints
        extends GeocodeConstraints
        implements IND_IGeocodeCodeConstraints
{

    /**
     * By default the POI, sub locality, street, locality and town options are true
     */
    public IND_GeocodeConstraints()
    {
        // All five flags below are set on every new instance, so each is stored as "true" unless a
        // caller changes it; preferPOIOverStreet is not set here.
        super();
        returnPOIWithStreet(true);
        returnSubLocalityWithStreet(true);
        returnStreetWithStreet(true);
        returnLocalityCandidates(true);
        returnTownCandidates(true);
    }



   /**
     * Defines whether in cases where the input is a street and has a result of
     * valid_postal_code and a POI is inside the address range of the street AND
     * the POI name appears (text match) in the input address, then the POI should
     * be returned.
     * @param preferPOIOverStreet The value to set.
     */
    public void preferPOIOverStreet(boolean preferPOIOverStreet)
    {
        // All setters store their boolean as the string "true" or "false" under the key from
        // IND_IGeocodeCodeConstraints.
        setCustomString(PREFER_POI_OVER_STREET, String.valueOf(preferPOIOverStreet));
    }


    /**
     * Defines whether POIs should be returned with a POST_STREET result
     * if no street number was specified (in all other cases a POI is
     * never returned along with a POST_STREET result)
     * <BR><i>By default this is state is true</i>
     * @param allowPOIWithStreet The value to set.
     */
    public void returnPOIWithStreet(boolean allowPOIWithStreet)
    {
        setCustomString(RETURN_POI_WITH_STREET, String.valueOf(allowPOIWithStreet));
    }


    /**
     * Defines whether sublocality (tehsil) results should be returned with a POST_STREET result
     * if no street number was specified (mainly applicable to rural addresses)
     * <BR><i>By default this is state is true</i>
     * @param allowSubLocalityWithStreet The value to set.
     */
    public void returnSubLocalityWithStreet(boolean allowSubLocalityWithStreet)
    {
        // Stored under RETURN_SUB_LOCALITY_CANDIDATES, whose name differs from this method's name.
        setCustomString(RETURN_SUB_LOCALITY_CANDIDATES, String.valueOf(allowSubLocalityWithStreet));
    }


    /**
     * Defines whether candidates whose result is only POST_STREET should be 
     * returned if no other results are available
     * <BR><i>By default this is state is true</i>
     * @param allowStreetWithStreet The value to set.
     */
    public void returnStreetWithStreet(boolean allowStreetWithStreet)
    {
        setCustomString(RETURN_STREET_CANDIDATES, String.valueOf(allowStreetWithStreet));
    }


   /**
     * Defines whether results should be returned with LOCALITY signature 
     * when the city name is in the postal candidate but is missing in the address from input
     * <BR><i>By default this is state is true</i>
     * @param allowLocalityCandidates The value to set.
     */
    public void returnLocalityCandidates(boolean allowLocalityCandidates)
    {
        setCustomString(RETURN_LOCALITY_CANDIDATES, String.valueOf(allowLocalityCandidates));
    }


   /**
     * Defines whether results should be returned with TOWN signature 
     * when the city name is in the postal candidate but is missing in the address from input
     * <BR><i>By default this is state is true</i>
     * @param allowTownCandidates The value to set.
     */
    public void returnTownCandidates(boolean allowTownCandidates)
    {
        setCustomString(RETURN_TOWN_CANDIDATES, String.valueOf(allowTownCandidates));
    }

}
