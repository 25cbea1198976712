package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * An Address is not acceptable if a numeric value with 5 or more digits is found in the main address.
 */
public class NoPostCodeInMainAddress implements IAddressSplitFilter {
    
    /**
     * {@inheritDoc}
     */
    public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
        boolean accept = true;
        String mainAddress = addressSplit.getAddress().getMainAddress();
        if (mainAddress != null && mainAddress.length() > 0) {
            String[] token = mainAddress.split(" ");

            for (String str : token) {
                // StringUtils.isNumeric returns false for "", so empty tokens from double spaces
                // are skipped. Only the first all-digit token of 5+ chars matters, e.g. "00100"
                // rejects, "1234" passes.
                if (StringUtils.isNumeric(str)) {
                    if (str.length() >= 5) {
                        accept = false;
                        break;
                    }
                }
            }
        }
        return accept;
    }
}
