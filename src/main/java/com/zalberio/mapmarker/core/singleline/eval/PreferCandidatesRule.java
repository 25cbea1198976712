/*
 * Puts a result with at least one candidate ahead of one with none, giving -1 to favor o1 and 1 to
 * favor o2. When both or neither have candidates, it returns 0.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

public class PreferCandidatesRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        final boolean r1HasCand = (o1.getGeoResult().getNumberCandidates() > 0);
        final boolean r2HasCand = (o2.getGeoResult().getNumberCandidates() > 0);
        if (r1HasCand && !r2HasCand)
            return -1;
        if (!r1HasCand && r2HasCand)
            return 1;
        return 0;
    }
}
