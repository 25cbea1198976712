/*
 * Specialises the core matcher handler in three ways. It adds a postcode-prefix check to the
 * close-match decision and recomputes the maximum additional field score as if area names 1 and 2
 * were swapped. It also removes a second candidate only when it equals the best one.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

public final class XWG_MatcherHandler extends CoreMatcherHandler {

    /**
     * Holds the maximum additional field score computed as if area names 1 and 2 were swapped; it
     * is 0 until computeMaximumAdditionalFieldScore runs.
     */
    private double m_maximumAdditionalFieldScoreForSwappedAN1AN2 = 0D;

    public XWG_MatcherHandler() {
        super();
    }

    /**
     * Decide close match
     *
     * Runs the core decision first, then drops the close match when neither areaname3 nor
     * postcode1 matched exactly and the candidate postcode1 does not start with the first
     * two characters of the input postcode1.
     */
    @Override
    public void decideCloseMatch(IMatchPreferences inMatchPreferences, InternalCandidateAddress candidate,
    InternalMatcherConstants constants, ScoringAddress scoringAddress)
    throws MatcherException {

        super.decideCloseMatch(inMatchPreferences, candidate, constants, scoringAddress);

        // An exact area name 3 keeps whatever the core decision was.
        if (candidate.getAreaName3Score() == 1D) return;

        // If the pc1s are identical, then its always going to be
        // ok for a close match
        if (candidate.getPostCode1Score() == 1D) return;

        String pc = scoringAddress.getPostCode1();
        // At least two characters are needed for the prefix check below.
        if  (pc == null || pc.length() <= 1) return;


        // Example: input "75012" and candidate "75008" share "75", so the flag is kept; a
        // candidate "69001" clears it. This step can only clear the flag, never set it, and a null
        // candidate postcode leaves it unchanged.
        if (candidate.getPostCode1() != null && !candidate.getPostCode1().startsWith(pc.substring(0,2))) {

            candidate.setCloseMatchFlag(false);

            return;

        }

    }

    @Override
    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress,
    InternalMatcherConstants constants)  {

        // Delegates unchanged to the core scoring.
        super.scoreCandidate(candidate, scoringAddress, constants);

    }

    @Override
    public void computeMaximumAdditionalFieldScore( Address scoringAddress,
    InternalMatcherConstants constants ) {

        super.computeMaximumAdditionalFieldScore(scoringAddress, constants );
        double maxScore = getMaximumAdditionalFieldScore();

        boolean hasAN1 = fieldExists( scoringAddress.getAreaName1() );
        boolean hasAN2 = fieldExists( scoringAddress.getAreaName2() );
        // The XOR is true only when exactly one of the two area names is present; otherwise the
        // stored value equals the base maximum.
        if (hasAN1 ^ hasAN2) {
            FieldScores matchedConstants = constants.getMatched();
            FieldScores blankConstants = constants.getBlank();

            // Example: AN1 present and AN2 blank removes matched-AN1 and blank-AN2, then adds
            // blank-AN1 and matched-AN2, which scores the value as if it sat in AN2.
            maxScore -= (hasAN1 ? matchedConstants : blankConstants).getAreaName1();
            maxScore -= (hasAN2 ? matchedConstants : blankConstants).getAreaName2();

            maxScore += (hasAN1 ? blankConstants : matchedConstants).getAreaName1();
            maxScore += (hasAN2 ? blankConstants : matchedConstants).getAreaName2();
        }

        m_maximumAdditionalFieldScoreForSwappedAN1AN2 = maxScore;
    }

    @Override
    public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other) {

        // Removal depends only on best.equals(other); any difference keeps both candidates.
        if (best.equals(other)) return true;
        return false;

    }

}
