package com.zalberio.mapmarker.FRA.browse;

import com.zalberio.mapmarker.FRA.FRA_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/**
 * class FRA_BrowseHelper
 *
 * Assists in creation of certain specific classes generated as part
 * of the core browse process.
 *
 */
public class FRA_BrowseHelper implements IBrowseHelper {

    public FRA_BrowseHelper() {
    }

    /**
     * Create an Internal Browse Address from the given address.
     * @param inAdd
     * @return A new FRA_InternalBrowseAddress based on the inAdd.
     *
     */
    @Override
	public InternalBrowseAddress makeBrowseAddress( Address inAdd ) {
        // The returned object is always a new FRA_InternalBrowseAddress, even when several calls
        // pass the same address.
        InternalBrowseAddress returnAddress = new FRA_InternalBrowseAddress( inAdd );
        return returnAddress;
    }

}
