package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

/**
 * Chooses between a postal and a geographic top candidate by the geocoder's postal fallback preference.
 * Returns 0 unless one result is postal and the other geographic.  Otherwise if o1 is of the
 * same type as fallback, then it is preferred and -1 is returned.  Else it returns 1.
 *
 */
public class MixedPostalGeographicRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        try
        {
            final CandidateAddress cand1 = SingleLineEvalUtils.getTopCandOrNull(o1);
            final CandidateAddress cand2 = SingleLineEvalUtils.getTopCandOrNull(o2);

            // A result without candidates has no precision to classify, so this rule abstains.
            if (cand1 == null || cand2 == null)
                return 0;

            final int prec1 = cand1.getLocationPrecision();
            final int prec2 = cand2.getLocationPrecision();

            final boolean isPostal1 = isPostal(prec1);
            final boolean isPostal2 = isPostal(prec2);
            final boolean isGeographic1 = isGeographic(prec1);
            final boolean isGeographic2 = isGeographic(prec2);

            // Either candidate outside the postal (3 to 5) and geographic (8 to 11) sets makes
            // this rule abstain.
            if (!(isPostal1 || isGeographic1) || !(isPostal2 || isGeographic2))
                return 0;
            if ((isPostal1 && isPostal2) || (isGeographic1 && isGeographic2))
                return 0;
            // The fallback preference is read from o1's handler only; o2's handler is not
            // consulted, and any other handler type makes the rule abstain.
            if (!(o1.getConstraints().getHandler() instanceof ICoreAddressGeocoder))
                return 0;
            final boolean preferPostal = (
                (ICoreAddressGeocoder)o1.getConstraints().getHandler()).preferPostalFallBack();

            // Here the pair is known to be mixed, so o1 wins if and only if its kind matches the
            // preference. For example, postal preferred with o1 at 4 and o2 at 9 gives -1.
            if (preferPostal && isPostal1)
                return -1;
            if (!preferPostal && !isPostal1)
                return -1;
            return 1;
        }
        catch (MapMarkerInternalException e)
        {
            // this should never happen.
            return 0;
        }
    }

    private boolean isPostal(final int precision)
    {
        switch(precision)
        {
        case 3:
        case 4:
        case 5:
            return true;
        default:
            return false;
        }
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
