/*
 * Wraps a plain Address in a FIN_InternalBrowseAddress, the type that FIN_BrowseFilter casts every
 * candidate to when it removes duplicates and filters segments.
 */
package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.FIN.FIN_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/** Helper methods to do with browsing. */

public class FIN_BrowseHelper implements IBrowseHelper {

    @Override
    public InternalBrowseAddress makeBrowseAddress(Address address) {
        InternalBrowseAddress returnAddress = new FIN_InternalBrowseAddress(address);
        return returnAddress;
    }
}
