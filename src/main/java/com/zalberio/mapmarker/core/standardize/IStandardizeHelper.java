/*
 * Turns an Address into the candidate the core standardize geocoder returns.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IStandardizeCandidate;

public interface  IStandardizeHelper {

    IStandardizeCandidate buildStandardizeCandidate(final Address address);

}
