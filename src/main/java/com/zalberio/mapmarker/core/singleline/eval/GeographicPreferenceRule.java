/*
 * Ranks two single-line results by their top candidates when both are geographic (precision 8 to
 * 11), returning a negative value when o1 should win. It fetches each top candidate through
 * SingleLineEvalUtils, then tries the G3/G4 test, the G2 test and the matched-area-name test in
 * that order, and the first test that separates the pair decides. Any pair it cannot order gets 0,
 * which leaves the choice to the other rules.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

/**
 * Use rules to select between two individual geographic location candidates
 * Selection order
 *  G3 or G4
 *  G2
 *  Matched field
 */
public class GeographicPreferenceRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        try
        {
            final CandidateAddress cand1 = SingleLineEvalUtils.getTopCandOrNull(o1);
            final CandidateAddress cand2 = SingleLineEvalUtils.getTopCandOrNull(o2);

            // A result with no candidates cannot be judged here, so the pair ties.
            if (cand1 == null || cand2 == null)
                return 0;

            final int prec1 = cand1.getLocationPrecision();
            final int prec2 = cand2.getLocationPrecision();
            // A mixed pair, such as precision 9 against street precision 6, ties at 0, because
            // this rule only orders candidates that are both geographic.
            if (!isGeographic(prec1) || !isGeographic(prec2))
                return 0;

            final boolean isG3orG4_1 = prec1 == 10 ||
                prec1 == 11;

            final boolean isG3orG4_2 = prec2 == 10 ||
                prec2 == 11;

            if (isG3orG4_1 && !isG3orG4_2)
                return -1;
            if (!isG3orG4_1 && isG3orG4_2)
                return 1;

            // both or neither are G3/G4, try to select G2
            final boolean isG2_1 = prec1 == 9;
            final boolean isG2_2 = prec2 == 9;
            // This is reached only when both or neither are 10/11. For example, 8 against 9 gives
            // 1, which favors o2.
            if (isG2_1 && !isG2_2)
                return -1;
            if (!isG2_1 && isG2_2)
                return 1;

            // still undecided, test for matched name fields
            final boolean matchedFlags1 = checkMatchedFlag(cand1);
            final boolean matchedFlags2 = checkMatchedFlag(cand2);
            if (matchedFlags1 && !matchedFlags2)
                return -1;
            if (!matchedFlags1 && matchedFlags2)
                return 1;

            return 0;
        }
        catch (MapMarkerInternalException e)
        {
            // this should never happen.
            return 0;
        }
    }

    /**
     * Maps each geographic precision to the area-name flag of the same level, from 8 checking area
     * name 1 up to 11 checking area name 4.
     */
    private boolean checkMatchedFlag(final CandidateAddress cand)
    {
        if (cand.getLocationPrecision() == 8)
            return cand.doesAreaName1Match();
        else if (cand.getLocationPrecision() == 9)
            return cand.doesAreaName2Match();
        else if (cand.getLocationPrecision() == 10)
            return cand.doesAreaName3Match();
        else if (cand.getLocationPrecision() == 11)
            return cand.doesAreaName4Match();

        // A precision outside 8 to 11 has no area level, so it counts as unmatched.
        return false;
    }

    private boolean isGeographic(final int precision)
    {
        switch(precision)
        {
        case 8:
        case 9:
        case 10:
        case 11:
            return true;
        default:
            return false;
        }
    }
}
