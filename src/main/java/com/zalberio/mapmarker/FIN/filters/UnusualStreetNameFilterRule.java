/*
 * Demotes the other close match when the first input address's house number is found in best's
 * generic field 4 but not in other's. Failing that, it demotes when the number equals best's post
 * address but not other's. Nothing is demoted unless the input has both an address number and a
 * main address.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class UnusualStreetNameFilterRule implements ICloseMatchFilterRule {

    // prefer the candidate whose generic field 4 or post address contains the input house number
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

        String inHouse = inputAddresses[0].getAddressNumber();
        String inStreet = inputAddresses[0].getMainAddress();
        if (inHouse != null && inStreet != null) {
            // this filter is applicable only to candidates for parsed address
            String bestAlt = bestCandidate.getGenericField4();
            String otherAlt = otherCandidate.getGenericField4();
            // indexOf must be greater than 0, so a house number at the very start of the field
            // does not count: with input 12, "Main 12" fits but "12 Main" does not.
            boolean bBestFits = (bestAlt != null) && (bestAlt.indexOf(inHouse) > 0);
            boolean bOtherFits = (otherAlt != null) && (otherAlt.indexOf(inHouse) > 0);
            if (bBestFits) {
                if (!bOtherFits)
                    return true;
            }
            String postAddrItemBest = bestCandidate.getPostAddress();
            String postAddrItemOther = otherCandidate.getPostAddress();
            // An exact match is needed here, unlike the substring test above.
            bBestFits = StringUtils.equals(inHouse, postAddrItemBest);
            bOtherFits = StringUtils.equals(inHouse, postAddrItemOther);
            if (bBestFits) {
                if (!bOtherFits)
                    return true;
            }
        }
        return false;
    }
}
