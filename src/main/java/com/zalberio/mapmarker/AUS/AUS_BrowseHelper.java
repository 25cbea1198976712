package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/**
 * This class helps browsing.
 */
public class AUS_BrowseHelper implements IBrowseHelper {

    /**
     * Creates an InternalBrowseAddress based on the address object passed in.
     *
     * @param address Address object to convert to an internal address object.
     * @return InternalBrowseAddress that has been created from the passed Address object.
     */
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        // A new wrapper is made for each address; no state is kept in the helper.
        return new AUS_InternalBrowseAddress(address);
    }
}
