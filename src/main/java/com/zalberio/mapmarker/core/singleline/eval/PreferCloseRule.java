/*
 * Puts a result with at least one close candidate ahead of one with none, and ties otherwise.
 * CoreSingleLineEval's default list places this rule first.
 */
package com.zalberio.mapmarker.core.singleline.eval;

import com.zalberio.mapmarker.core.singleline.SingleLineResult;

import java.util.Comparator;

public class PreferCloseRule implements Comparator<SingleLineResult>
{
    public int compare(SingleLineResult o1, SingleLineResult o2)
    {
        final boolean r1cc = (o1.getGeoResult().getNumberCloseCandidates() > 0);
        final boolean r2cc = (o2.getGeoResult().getNumberCloseCandidates() > 0);

        if (r1cc && !r2cc)
            return -1;
        if (!r1cc && r2cc)
            return 1;
        return 0;
    }
}
