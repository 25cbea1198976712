package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * An Address is not acceptable if a street type is found in the post address but not in the main address.
 */
public class NoStreetTypeInpostAddress implements IAddressSplitFilter {
    
    /**
     * {@inheritDoc}
     */
    public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
        String postAddress = addressSplit.getAddress().getPostAddress();
        if (containsStreetType(postAddress)) {
            postAddress = addressSplit.getAddress().getMainAddress();
            // Rejection needs a street type in the post address and none in the main address; if
            // neither has one the split is accepted.
            return containsStreetType(postAddress) ? true : false;
        }
        return true;
    }
    
    protected boolean containsStreetType(String address) {
        if (address != null && address.length() > 0) {
            // Replacing hyphens first lets a type joined by hyphens be found as its own token.
            address = address.replaceAll("-", " "); // the valid type may be
                                                    // standing alone between
                                                    // to separators [-]
            String[] token = address.split(" ");

            for (String str : token) {
                if (FIN_ThoroughfareTypes.isStreetType(str)) {
                    return true;
                }
                else {
                    // A token that is not itself a street type may still carry one attached, such
                    // as an abbreviation glued to a house number.
                    if (FIN_ThoroughfareTypes.findAttachedType(str) != null) { // find
                                                                               // abbreviations
                                                                               // the
                                                                               // comes
                                                                               // attached to a
                                                                               // house
                                                                               // number
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
