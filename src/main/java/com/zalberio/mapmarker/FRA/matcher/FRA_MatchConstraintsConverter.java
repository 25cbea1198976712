/*
 * Builds the usual internal match preferences through the superclass, then wraps them so the FRA
 * matcher also carries an ignore-type flag.
 */
package com.zalberio.mapmarker.FRA.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

import org.apache.commons.lang3.StringUtils;

public class FRA_MatchConstraintsConverter extends MatchConstraintsConverter
{
   
    @Override
    public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences, Address inputAddress)
    {
    	IMatchPreferences internal = super.repackageGeocodingConstraints(preferences, inputAddress);
	    FRA_InternalMatchPreferences localPrefs = new FRA_InternalMatchPreferences (internal);
	    // Type is ignored only when the constraints lack the KEY_TYPE_INSERTED_IN_MAIN_ADDRESS
	    // custom key and the input has neither a pre nor a post thoroughfare type.
	    localPrefs.setIgnoreType(!preferences.containsCustomObjectKey("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS") &&
	        StringUtils.isEmpty(inputAddress.getPreThoroughfareType()) &&
	        StringUtils.isEmpty(inputAddress.getPostThoroughfareType()));
	    return localPrefs;
    }
    
}
