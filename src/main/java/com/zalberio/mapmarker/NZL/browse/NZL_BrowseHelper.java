package com.zalberio.mapmarker.NZL.browse;

import com.zalberio.mapmarker.NZL.NZL_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

public class NZL_BrowseHelper implements IBrowseHelper {
    
    /**
     * Creates an <code>NZL_InternalBrowseAddress</code> from the given
     * <code>Address</code>.
     * 
     * @param address The base <code>Address</code> to copy.
     * @return <code>NZL_InternalBrowseAddress</code>.
     */
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        // The NZL type is needed because the browse filter casts to it.
        return new NZL_InternalBrowseAddress(address);
    }
}
