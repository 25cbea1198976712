/*
 * Accepts an address split only when its post address holds at least one character.
 */
package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks that the postAddress is not empty.
 */
public class NoPostAddressFilter implements IAddressSplitFilter {
    
    public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
        // StringUtils.isEmpty treats null and "" alike but does not trim, so a post address of " "
        // is still accepted.
        return !StringUtils.isEmpty(addressSplit.getAddress().getPostAddress());
    }
    
}
