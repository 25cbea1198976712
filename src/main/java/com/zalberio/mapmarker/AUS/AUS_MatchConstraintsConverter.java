package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.matcher.AUS_MatcherPreferences;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/**
 * The matcher requires an IMatchPreferences object, which is very similar
 * to IConstraints, but just different enough that you really don't want
 * to use the same settings in both places.
 */
public class AUS_MatchConstraintsConverter extends MatchConstraintsConverter {



    /**
     * Wraps the parent's match preferences in AUS match preferences and adds
     * the AUS settings: strict first pass, postal code override and fallback
     * to street centroid.
     */
    public IMatchPreferences repackageGeocodingConstraints
    (
        IConstraints preferences,
        Address inputAddress
    )
    {
        IMatchPreferences matchPreferences =
                super.repackageGeocodingConstraints(preferences, inputAddress);

        // All AUS settings go on this wrapper, leaving the parent's preferences object unchanged.
        AUS_MatcherPreferences ausPrefs = new AUS_MatcherPreferences(matchPreferences);

        /* strict first pass requires an exact match on the address number
         * and on post code 1.
         */
        if (((AUS_IConstraints)preferences).isStrictFirstPass())
        {
            ausPrefs.setExactMatchAddressNumber();
            ausPrefs.setExactMatchPostalCode1();
            ausPrefs.setIsStrictFirstPass();
        }

        if (((AUS_Constraints)preferences).usePostalCodeOverride())
        {
            ausPrefs.setUsePostalCodeOverride();
        }
        // Any value other than a case-insensitive "true", including a missing key, leaves the
        // street centroid fallback off.
        if (Boolean.valueOf(
            preferences.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")
        ).booleanValue()) {
            ausPrefs.setFallbackToStreetCentroid();
        }

        return ausPrefs;

    }


}
