package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/**
 * Adds the address-number rule to the preferences built by the shared converter.
 */
public class DEU_MatchConstraintsConverter extends MatchConstraintsConverter
{
//------------------------------------------------------------------------------------------------
// public 
//------------------------------------------------------------------------------------------------

    public DEU_MatchConstraintsConverter()
    {
        super();
    }

    /*
     * will repackage the geocoding Constraints into a
     * MatcherConstraints object, mapping the Constraints params
     * into MatcherConstraints parameters
     * 
     * @see com.zalberio.mapmarker.DEU.matcher.DEU_MatchConstraintsConverter#repackageGeocodingConstraints(com.zalberio.mapmarker.IConstraints,
     *      com.zalberio.mapmarker.common.Address)
     */
    @Override
    public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences,
                                                          Address inputAddress)
    {
        // augment the Constraints with the settings desired by this implementation
        IMatchPreferences internal = super.repackageGeocodingConstraints(
                preferences,
                inputAddress);

        // Either flag forces the internal preferences to require an exact address-number match, so
        // asking for a full input match also demands the number match exactly. The base class
        // settings are kept and only extended here.
        if(preferences.isMustMatchAddressNumber() || 
                preferences.isMustMatchInput()){
            internal.setExactMatchAddressNumber();
        }
        return internal;
    }

}
