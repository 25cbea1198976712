package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

/**
 * A NZL extended version of InternalPostalCandidate to add Suburb as a location
 * for scoring and locations.
 *
 */
public class NZL_InternalPostalCandidate extends InternalPostalCandidate {

    /**
     * This method takes an address that has been matched to a postal segment
     * and produces a CandidateAddress that is suitable for output.
     * 
     * @param parsed
     *            The address that was matched.
     * @param constraints
     *            The constraints used in matching.
     * @return A CandidateAddress representing the match.
     * @throws MapMarkerInternalException
     *             When the candidate match is not in the correct format (ie no
     *             value for segment).
     */
    @Override
    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
            throws MapMarkerInternalException {
        CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);

        // the partial postal code is never returned, so PostCode2 is always cleared
        candAddress.setPostCode2(null);

        String tempBool = constraints.getCustomString("CLEAR_AN1_IF_NOT_IN_FORMATTED_LASTLINE");
        if (tempBool != null && Boolean.valueOf(tempBool).booleanValue()) {
            // When the custom setting is "true" (case-insensitive), AreaName1 is blanked; any
            // other value, or a missing setting, leaves it unchanged.
            candAddress.setAreaName1("");
        }

        // build the formatted lastline
        // [Suburb, ][Town ][PostCode]
        StringBuilder stringBuilder = new StringBuilder();
        String part;
        part = candAddress.getAreaName4();
        if (StringUtils.isNotEmpty(part)) {
            stringBuilder.append(part);
        }
        part = candAddress.getAreaName3();
        if (StringUtils.isNotEmpty(part)) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(", ");
            stringBuilder.append(part);
        }
        part = candAddress.getPostCode1();
        if (StringUtils.isNotEmpty(part)) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(" ");
            stringBuilder.append(part);
        }
        candAddress.setFormattedLocationAddress(stringBuilder.toString());
        return candAddress;
    }

    @Override
    protected void scoreAreaNames(Address input) {
        super.scoreAreaNames(input);
        double tempScore = getAreaNameScore();
        // if we have a bettern than a .4 match on suburb to town then we
        // want to continue, also only worry about this if suburb is
        // specified
        if (tempScore != 1.0d && tempScore > .4d
                && StringUtils.isNotEmpty(input.getAreaName4())) {
            StringBuilder newTest = new StringBuilder(input.getAreaName4());
            newTest.append(' ');
            newTest.append(input.getAreaName3());
            double newTempScore =
                    getStringScorer().scoreString(getAreaName3(), newTest.toString());
            // The joined score is used only if it is higher, so this step never lowers the area
            // name score.
            if (newTempScore > tempScore)
                setAreaNameScore(newTempScore);
        }
    }
}
