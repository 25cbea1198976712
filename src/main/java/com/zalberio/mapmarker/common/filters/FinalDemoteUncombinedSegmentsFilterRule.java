/*
 * Treats two candidates as duplicates and demotes the second when they agree on every individual
 * score, both lack an address number, and their formatted addresses, four area names and
 * additional fields match exactly. Numeric scores are compared first, then strings null-safely
 * through StringUtils, and the additional-field maps last, so the map work runs only for
 * candidates that already agree elsewhere. Because every test is an equality, swapping c1 and c2
 * gives the same answer.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class FinalDemoteUncombinedSegmentsFilterRule implements ICloseMatchFilterRule
{
    public boolean demoteOther(
            Address[] inputAddress,
            ICandidate c1,
            ICandidate c2) {
        // Both candidates must be InternalCandidateAddress, and other types throw at these casts.
        InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        /*
         * All individual scores of both candidates have to be equal
         */
        boolean scoresMatch = (address1.getCombinedAddressScore() == address2.getCombinedAddressScore())
                && (address1.getMainAddressScore() == address2.getMainAddressScore())
                && (address1.getAreaName1Score() == address2.getAreaName1Score())
                && (address1.getAreaName2Score() == address2.getAreaName2Score())
                && (address1.getAreaName3Score() == address2.getAreaName3Score())
                && (address1.getAreaName4Score() == address2.getAreaName4Score())
                && (address1.getPostCode1Score() == address2.getPostCode1Score())
                && (address1.getPostCode2Score() == address2.getPostCode2Score())
                && (address1.getGenericField1Score() == address2.getGenericField1Score())
                && (address1.getGenericField2Score() == address2.getGenericField2Score())
                && (address1.getGenericField3Score() == address2.getGenericField3Score())
                && (address1.getGenericField4Score() == address2.getGenericField4Score())
                && (address1.getPlaceNameScore() == address2.getPlaceNameScore())
                && (address1.getPostAddressScore() == address2.getPostAddressScore())
                && (address1.getPreAddressScore() == address2.getPreAddressScore())
                && (address1.getPreThoroughfareTypeScore() == address2.getPreThoroughfareTypeScore())
                && (address1.getPostThoroughfareTypeScore() == address2.getPostThoroughfareTypeScore())
                && (address1.getUnitTypeScore() == address2.getUnitTypeScore())
                && (address1.getAdditionalParserFieldsScore() == address2.getAdditionalParserFieldsScore())
                && (address1.getCombinedAdditionalFieldScore() == address2.getCombinedAdditionalFieldScore())
                && (address1.getCntAddressNumberFieldsMatched() == address2.getCntAddressNumberFieldsMatched())
                && (address1.getDictionaryPriority() == address2.getDictionaryPriority());

        /*
        * If the candidates are effectively the same (equal scores, no address number and
        * identical address fields), demote the other one
        */
        if(scoresMatch
                && StringUtils.isEmpty(address1.getAddressNumber())
                && StringUtils.isEmpty(address2.getAddressNumber())
                && StringUtils.equals(address1.getFormattedLocationAddress(), address2.getFormattedLocationAddress())
                && StringUtils.equals(address1.getFormattedStreetAddress(), address2.getFormattedStreetAddress())
                && StringUtils.equals(address1.getAreaName1(), address2.getAreaName1())
                && StringUtils.equals(address1.getAreaName2(), address2.getAreaName2())
                && StringUtils.equals(address1.getAreaName3(), address2.getAreaName3())
                && StringUtils.equals(address1.getAreaName4(), address2.getAreaName4()))
        {
            // This branch is reached only when the scores, the empty address numbers and the
            // formatted and area strings all agree. StringUtils.equals treats two nulls as equal,
            // so an area name missing on both sides counts as a match.
            final HashMap<String, String> address1AdditionalFields = address1.getAdditionalFields();
            final HashMap<String, String> address2AdditionalFields = address2.getAdditionalFields();

            // The key sets are compared first to catch a key present on only one side. Without
            // this check, a key found only in the second map would go unchecked, because the loop
            // below iterates the first map's keys.
            if(!address1AdditionalFields.keySet().equals(address2AdditionalFields.keySet())) {
                return false;
            }

            for (String key : address1AdditionalFields.keySet()) {
                // Values are compared per key with null safety; for example, {"x":"A"} against
                // {"x":"B"} returns false here.
                if (!StringUtils.equals(address1AdditionalFields.get(key), address2AdditionalFields.get(key))){
                    return false;
                }
            }

            // Every check has passed, so the candidates are interchangeable and the second is
            // demoted.
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
