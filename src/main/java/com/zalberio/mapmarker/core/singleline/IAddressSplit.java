/*
 * Read access to one split address and the two flags recording its origin.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

public interface IAddressSplit {

    public Address getAddress();

    public boolean isFromDelimited();

    public boolean isFromReverseSplit();
    
}
