package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;

/**
 * EMEA-specific extension of  <code>InternalBrowseAddress</code> 
 * @exclude	
 */
public class EMEA_InternalBrowseAddress extends InternalBrowseAddress {

    /**
     * Create Instance
     * @param address the parsed address
     */
    public EMEA_InternalBrowseAddress(Address address) {
        // The parsed address is passed through unchanged; this class adds no behaviour beyond its
        // type.
        super(address);
    }
}
