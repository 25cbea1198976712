package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * Browse helper implementation
 */
public final class CoreBrowseHelper implements
        IBrowseHelper {

    /**
     * @param address Address to make into InternalBrowseAddress.
     * @return InternalBrowseAddress
     */
    public InternalBrowseAddress makeBrowseAddress(final Address address) {
        // Wraps the given address in a new InternalBrowseAddress built from it.
        return new com.zalberio.mapmarker.common.InternalBrowseAddress(address);
    }

}
