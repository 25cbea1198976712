package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/** Class creates CAN_InternalMatchPreferences
 *
 */
public class CAN_MatchConstraintsConverter extends MatchConstraintsConverter
{

/** create a suitable CAN_InternalMatchPreferences with defaults set
 *
 * @param constraints the request constraints set by the user
 * @param address     the address being geocoded
 * @return the instantiated match preferences
 */
public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints,
                                                       Address address)
{
    // The base class builds the shared preferences first, and the Canadian wrapper adds the
    // CAN_IConstraints settings on top. The constraints passed in must be a CAN_IConstraints, or
    // the cast fails.
    IMatchPreferences imp = super.repackageGeocodingConstraints(constraints,address);

    return new CAN_InternalMatchPreferences(imp, (CAN_IConstraints)constraints);
}

}
