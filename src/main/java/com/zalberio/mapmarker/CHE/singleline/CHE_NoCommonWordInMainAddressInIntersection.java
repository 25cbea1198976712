/*
 * Flags intersection parsings, meaning those with at least two addresses where neither has a
 * pre-address or post thoroughfare type, when CHE_AddressTerm.isCommonWord accepts either main
 * address. A flagged parsing sorts after an unflagged one.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_NoCommonWordInMainAddressInIntersection implements
        Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasCommonWord1 = hasCommonWordInMainStreet(o1);
        boolean hasCommonWord2 = hasCommonWordInMainStreet(o2);

        if (hasCommonWord1 && !hasCommonWord2) {
            return 1;
        } else if (!hasCommonWord1 && hasCommonWord2) {
            return -1;
        }
        return 0;
    }


    private boolean hasCommonWordInMainStreet(IAddressParsing parsing)
    {
        Address[] parseResult = parsing.getParse();
        // Single-address parses are never flagged, and only entries 0 and 1 are read.
        if (parseResult.length > 1) {
            String mainAddress1 = parseResult[0].getMainAddress();
            String mainAddress2 = parseResult[1].getMainAddress();
            if (checkStreetParts(parseResult)) {
                boolean isCommonWordPresent = CHE_AddressTerm.isCommonWord(mainAddress1);
                // The second main address is checked only when the first is not a common word.
                if(!isCommonWordPresent)
                    isCommonWordPresent = CHE_AddressTerm.isCommonWord(mainAddress2);
                return isCommonWordPresent;
            }
        }
        return false;
    }

    private boolean checkStreetParts(Address[] parseResult) {
        // Any pre-address or post thoroughfare type on either street exempts the parse from the
        // common-word check.
        return StringUtils.isEmpty(parseResult[0].getPreAddress())
                && StringUtils.isEmpty(parseResult[0].getPostThoroughfareType())
                && StringUtils.isEmpty(parseResult[1].getPreAddress())
                && StringUtils.isEmpty(parseResult[1].getPostThoroughfareType());
    }
}
