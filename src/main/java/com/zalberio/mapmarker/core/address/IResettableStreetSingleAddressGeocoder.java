package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;

/**
 * IResettableStreetSingleAddressGeocoder - a resettable interface + base street-level methods
 */
public interface IResettableStreetSingleAddressGeocoder extends  IStreetSingleAddressGeocoder {

    /**
     * Reset the retry test cases.
     * @param con the constraints
     */
    public void resetRetryCases(IConstraints con);
}
