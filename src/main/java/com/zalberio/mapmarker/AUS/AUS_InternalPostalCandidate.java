package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

/**
 * AUS implementation of InternalPostalCandidate.
 */
public class AUS_InternalPostalCandidate extends InternalPostalCandidate
{
    /**
     * Convert this internal candidate into a candidate address.
     * The formatted location will contain area name 3, area name 1
     * and post code 1.
     *
     * @param inputAddress a Address representing the user-supplied address
     *
     * @throws MapMarkerInternalException
     * If the parent conversion fails.
     */
    public CandidateAddress toCandidateAddress
    (
        Address inputAddress,
        IConstraints constraints
    )
       throws MapMarkerInternalException
    {
        // Get the parent method to populate most of the attributes.
        CandidateAddress candidateAddress = super.toCandidateAddress
            (inputAddress, constraints);
        // Parts are space-separated, but a missing area name 3 leaves a leading space before area
        // name 1, e.g. " NSW 2000"; an all-empty candidate yields "".
        StringBuilder stringBuilder = new StringBuilder();
        String str = getAreaName3();
        if (! StringUtils.isEmpty(str))
            stringBuilder.append(str);
        str = getAreaName1();
        if (! StringUtils.isEmpty(str)) {
            stringBuilder.append(' ');
            stringBuilder.append(str);
        }
        // Post code goes last, so "SYDNEY", "NSW", "2000" formats as "SYDNEY NSW 2000".
        str = getPostCode1();
        if (! StringUtils.isEmpty(str)) {
            stringBuilder.append(' ');
            stringBuilder.append(str);
        }

        candidateAddress.setFormattedLocationAddress(stringBuilder.toString());

        return candidateAddress;
    }

    /**
     * Re-scores area name 3 against the street text plus area name, so a suburb typed into the
     * street line can still score well.
     */
    protected void scoreAreaNames(Address address) {
        super.scoreAreaNames(address);
        // A perfect score of 1 or a score at or below 0.4 skips the retry, as does an empty main
        // address.
        double tempScore = getAreaNameScore();
        // add the street name to the string and get the score
        if (tempScore != 1 && tempScore > 0.4 && !StringUtils.isEmpty(address.getMainAddress())) {
            StringBuilder newTest = new StringBuilder(address.getMainAddress());
            if (address.getPostThoroughfareType() != null) {
                newTest.append(' ');
                newTest.append(address.getPostThoroughfareType());
            }
            if (address.getAreaName3() != null) {
                newTest.append(' ');
                newTest.append(address.getAreaName3());
            }
            // Compares the candidate's area name 3 with the combined input string, e.g. "SMITH ST
            // SYDNEY".
            double newTempScore = getStringScorer().scoreString(getAreaName3(), newTest.toString());

            // The retry can only raise the score, never lower it.
            if (newTempScore > tempScore) {
                setAreaNameScore(newTempScore);
            }
        }
    }
}
