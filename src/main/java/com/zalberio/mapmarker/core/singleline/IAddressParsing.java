/*
 * Read access to a split and the address parses derived from it.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

public interface IAddressParsing {

    public IAddressSplit getSplit();
    
    public Address[] getParse();
    
}
