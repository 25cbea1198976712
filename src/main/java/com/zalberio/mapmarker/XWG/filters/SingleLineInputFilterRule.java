/*
 * Compares the best and other candidates only on the area-name fields that their parsed inputs
 * actually contain. inputAddresses[0] is used for the best and inputAddresses[1] for the other, so
 * at least two input addresses are required. For each candidate it sums the scores of the filled
 * fields, counts those fields, counts the perfect 1.0 scores, and derives an average. The decision
 * is made first on perfect-match count together with the sum. When perfect counts tie above zero,
 * it looks at searched-field count, sum and average. Otherwise it falls back to the stored
 * combined scores.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class SingleLineInputFilterRule
    implements ICloseMatchFilterRule {



    public SingleLineInputFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCloseMatch ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch,
                          ICandidate candidate) {
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) candidate;
        //not just the country field but all the fields need to be measured
        //singleLine input: <AreaName1,AreaName2,AreaName3,AreaName4,Country>
        Address bestCandidateParsedInput = inputAddresses[0];
        Address otherCandidateParsedInput = inputAddresses[1];
        // Running sum over filled input fields only. An empty input field adds neither a score nor
        // a count.
        double bestCandidateTrueCombinedScore = 0;
        // Held as a double so that the average below uses floating-point division.
        double bestCandidateNumFieldsSearched = 0;
        int bestCandidateNumFieldsPerfectMatch = 0;
        // Example: an input with area names 1 and 3 filled and scores 1.0 and 0.6 gives a sum of
        // 1.6, 2 fields searched and 1 perfect match.
        if (!StringUtils.isEmpty(bestCandidateParsedInput.getAreaName1())) {
            if (bestCandidate.getAreaName1Score() ==
                1.0d) {
                ++bestCandidateNumFieldsPerfectMatch;
            }
            bestCandidateTrueCombinedScore +=
                bestCandidate.getAreaName1Score();
            ++bestCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(bestCandidateParsedInput.getAreaName2())) {
            if (bestCandidate.getAreaName2Score() ==
                1.0d) {
                ++bestCandidateNumFieldsPerfectMatch;
            }
            bestCandidateTrueCombinedScore +=
                bestCandidate.getAreaName2Score();
            ++bestCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(bestCandidateParsedInput.getAreaName3())) {
            if (bestCandidate.getAreaName3Score() ==
                1.0d) {
                ++bestCandidateNumFieldsPerfectMatch;
            }
            bestCandidateTrueCombinedScore +=
                bestCandidate.getAreaName3Score();
            ++bestCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(bestCandidateParsedInput.getAreaName4())) {
            if (bestCandidate.getAreaName4Score() ==
                1.0d) {
                ++bestCandidateNumFieldsPerfectMatch;
            }
            bestCandidateTrueCombinedScore +=
                bestCandidate.getAreaName4Score();
            ++bestCandidateNumFieldsSearched;
        }


        // Same tally for the other candidate, driven by its own parse in inputAddresses[1].
        double otherCandidateTrueCombinedScore = 0;
        double otherCandidateNumFieldsSearched = 0;
        int otherCandidateNumFieldsPerfectMatch = 0;
        if (!StringUtils.isEmpty(otherCandidateParsedInput.getAreaName1())) {
            if (otherCandidate.getAreaName1Score() ==
                1.0d) {
                ++otherCandidateNumFieldsPerfectMatch;
            }
            otherCandidateTrueCombinedScore +=
                otherCandidate.getAreaName1Score();
            ++otherCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(otherCandidateParsedInput.getAreaName2())) {
            if (otherCandidate.getAreaName2Score() ==
                1.0d) {
                ++otherCandidateNumFieldsPerfectMatch;
            }
            otherCandidateTrueCombinedScore +=
                otherCandidate.getAreaName2Score();
            ++otherCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(otherCandidateParsedInput.getAreaName3())) {
            if (otherCandidate.getAreaName3Score() ==
                1.0d) {
                ++otherCandidateNumFieldsPerfectMatch;
            }
            otherCandidateTrueCombinedScore +=
                otherCandidate.getAreaName3Score();
            ++otherCandidateNumFieldsSearched;
        }
        if (!StringUtils.isEmpty(otherCandidateParsedInput.getAreaName4())) {
            if (otherCandidate.getAreaName4Score() ==
                1.0d) {
                ++otherCandidateNumFieldsPerfectMatch;
            }
            otherCandidateTrueCombinedScore +=
                otherCandidate.getAreaName4Score();
            ++otherCandidateNumFieldsSearched;
        }



        // With no filled area name, both the sum and the count are 0, so the average is NaN and
        // every average comparison below is false.
        double bestCandidateAverageFieldScore = bestCandidateTrueCombinedScore /
            bestCandidateNumFieldsSearched;
        double otherCandidateAverageFieldScore = otherCandidateTrueCombinedScore /
            otherCandidateNumFieldsSearched;


        // Example: best with 2 perfect and sum 1.8 against other with 1 perfect and sum 1.5
        // demotes. Best with 2 perfect and sum 1.5 against other with 1 perfect and sum 1.8 fails
        // every test and is decided by the combined scores in the final else.
        if (bestCandidateNumFieldsPerfectMatch > otherCandidateNumFieldsPerfectMatch &&
            bestCandidateTrueCombinedScore > otherCandidateTrueCombinedScore) {
            return true;
        }
        else if ( bestCandidateNumFieldsPerfectMatch < otherCandidateNumFieldsPerfectMatch &&
                  bestCandidateTrueCombinedScore < otherCandidateTrueCombinedScore) {
            return false;
        }
        else if (bestCandidateNumFieldsPerfectMatch ==
                 otherCandidateNumFieldsPerfectMatch &&
                 bestCandidateNumFieldsPerfectMatch > 0) {
            //which one is ahead?
            if (bestCandidateNumFieldsSearched > otherCandidateNumFieldsSearched &&
                bestCandidateTrueCombinedScore > otherCandidateTrueCombinedScore &&
                bestCandidateAverageFieldScore > otherCandidateAverageFieldScore) {
                // The best must lead on all three measures at once. For example, 3 fields against
                // 2 and sum 2.5 against 1.9, but average 0.83 against 0.95, fails and is not
                // demoted.
                return true;
            }
            else if (bestCandidateNumFieldsSearched <
                     otherCandidateNumFieldsSearched &&
                     bestCandidateTrueCombinedScore < otherCandidateTrueCombinedScore &&
                     bestCandidateAverageFieldScore < otherCandidateAverageFieldScore){
                // This branch and the else below both return false, so with equal non-zero perfect
                // counts, only a clear lead for the best demotes.
                return false;
            }
            else{
                //no clear winner: do not demote
                return false;
            }
        }
        else{
           //otherwise decide on the combined scores
           return bestCandidate.getCombinedScore() >
                    otherCandidate.getCombinedScore();
        }
    }
}
