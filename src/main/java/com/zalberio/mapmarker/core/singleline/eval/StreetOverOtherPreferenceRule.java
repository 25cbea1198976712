/*
 * Puts a result whose top candidate has a street precision (1, 2, 6, 16 or 17) ahead of one whose
 * top candidate does not, and ties otherwise. It is the last rule in CoreSingleLineEval's default
 * list, and it separates exactly the street against non-street pairs that StreetPreferenceRule
 * leaves at 0.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

public class StreetOverOtherPreferenceRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        try
        {
            final CandidateAddress cand1 = SingleLineEvalUtils.getTopCandOrNull(o1);
            final CandidateAddress cand2 = SingleLineEvalUtils.getTopCandOrNull(o2);

            // With a missing candidate on either side the pair ties, since that case is the one
            // PreferCandidatesRule orders.
            if (cand1 == null || cand2 == null)
                return 0;

            final int prec1 = cand1.getLocationPrecision();
            final int prec2 = cand2.getLocationPrecision();

            // For example, 16 against 9 gives -1, while 6 against 17 gives 0 because both are
            // street.
            if (isStreet(prec1) && !isStreet(prec2))
                return -1;
            if (!isStreet(prec1) && isStreet(prec2))
                return 1;
            return 0;
        }
        catch(MapMarkerInternalException MMIEx)
        {
            // this should never happen.
            return 0;
        }
    }

    private boolean isStreet(final int precision)
    {
        switch(precision)
        {
        case 1:
        case 2:
        case 6:
        case 16:
        case 17:
            return true;
        default:
            return false;
        }
    }
}
