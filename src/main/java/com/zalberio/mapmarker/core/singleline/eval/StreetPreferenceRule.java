/*
 * Ranks two results whose top candidates both have a street precision, returning a negative value
 * when o1 should win. The tests run in order: precision 6 first, then address point, then
 * precision 2 ranked last, and the first test that separates the pair decides. A missing candidate
 * or any non-street precision gives 0.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

/**
 * Use rules to select between two individual street location candidates
 * Selection order
 *  Precision 6
 *  Address point (precision 16 or 17)
 *  Any street precision other than 2
 *  Precision 2
 *
 */
public class StreetPreferenceRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        try
        {
            final CandidateAddress cand1 = SingleLineEvalUtils.getTopCandOrNull(o1);
            final CandidateAddress cand2 = SingleLineEvalUtils.getTopCandOrNull(o2);

            if (cand1 == null || cand2 == null)
                return 0;

            final int prec1 = cand1.getLocationPrecision();
            final int prec2 = cand2.getLocationPrecision();
            // For example, 6 against 9 ties here, because StreetOverOtherPreferenceRule is the
            // rule that separates street from non-street.
            if (!isStreet(prec1) || !isStreet(prec2))
                return 0;

            final boolean isSX1 = prec1 == 6;
            final boolean isSX2 = prec2 == 6;
            if (isSX1 && !isSX2)
                return -1;
            if (!isSX1 && isSX2)
                return 1;

            final boolean isAP1 = isAddressPoint(prec1);
            final boolean isAP2 = isAddressPoint(prec2);
            if (isAP1 && !isAP2)
                return -1;
            if (!isAP1 && isAP2)
                return 1;

            // Unlike the earlier tests, being precision 2 counts against a candidate, so the signs
            // are reversed. For example, 2 against 1 gives 1, which favors o2.
            final boolean isS41 = prec1 == 2;
            final boolean isS42 = prec2 == 2;
            if (isS41 && !isS42)
                return 1;
            if (!isS41 && isS42)
                return -1;

            // A pair such as 1 against 1, or 16 against 17, stays tied.
            return 0;
        }
        catch (MapMarkerInternalException e)
        {
            // this should never happen.
            return 0;
        }
    }

    private boolean isAddressPoint(final int precision)
    {
        switch(precision)
        {
        case 16:
        case 17:
            return true;
        default:
            return false;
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
