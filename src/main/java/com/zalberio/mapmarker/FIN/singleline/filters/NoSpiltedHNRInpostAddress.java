package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks the first short numeric token (or token ending in three digits) of the post address:
 * the Address is only acceptable if that token is followed by a two-digit numeric token.
 */
public class NoSpiltedHNRInpostAddress implements IAddressSplitFilter {
    
    /**
     * {@inheritDoc}
     */
    public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
        String postAddress = addressSplit.getAddress().getPostAddress();
        if (postAddress != null && postAddress.length() > 0) {
            String[] token = postAddress.split(" ");
            for (int i = 0; i < token.length; i++) {
                if (StringUtils.isNumeric(token[i])) {
                    // The first all-digit token under 5 chars decides the result, e.g. "001 00"
                    // accepts but "12 A" rejects; later tokens are never examined.
                    if (token[i].length() < 5) { // found a maybe spilt postal code
                        return i + 1 < token.length && StringUtils.isNumeric(token[i + 1]) && token[i + 1].length() == 2;
                    }
                }
                else {
                    if (StringUtilities.hasNumeric(token[i])) {
                        // we found a split[number + letter] house number
                        int len = token[i].length();
                        // Only tokens of 5 or 6 chars whose last three chars are digits count,
                        // e.g. "A1001" followed by "00" accepts. With no matching token the split
                        // is accepted.
                        if (len > 4 && len < 7 && StringUtilities.isNumeric(token[i], len - 3, len)) {
                            return i + 1 < token.length && StringUtils.isNumeric(token[i + 1]) && token[i + 1].length() == 2;
                        }
                    }
                }
            }
        }
        return true;
    }
}
