package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Split filter that rejects splits whose post address is null or empty.
 */
public class AUS_EmptyPostAddressFilter implements IAddressSplitFilter {

    public boolean accept(IAddressSplit split, IConstraints constraints) {
        // we need there to be actually something in the post address
        return !StringUtils.isEmpty(split.getAddress().getPostAddress());
    }

}
