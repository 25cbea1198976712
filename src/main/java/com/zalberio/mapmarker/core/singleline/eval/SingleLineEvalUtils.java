/*
 * Shared helper for the rule comparators. It returns candidate 0 under the result's constraints,
 * or null when the result has no candidates, so every caller must handle null.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;

public final class SingleLineEvalUtils
{
    private SingleLineEvalUtils()
    {
    }

    public static CandidateAddress getTopCandOrNull(final SingleLineResult result)
        throws MapMarkerInternalException
    {
        return result.getGeoResult().getNumberCandidates() > 0 ?
            result.getGeocoder().getIndexedCandidate(0, result.getConstraints()) : null;
    }
}
