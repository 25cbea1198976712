/*
 * Orders range units by score, highest first, and breaks ties with AlphanumComparator on
 * getUnitString. Arguments are cast to SuggestedCandidateRangeUnit, so other ISuggestedRangeUnit
 * implementations throw ClassCastException.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.utils.AlphanumComparator;

import java.util.Comparator;

public class SuggestedCandidateRangeUnitComparator implements Comparator<ISuggestedRangeUnit> {

    @Override
    public int compare(ISuggestedRangeUnit candidateUnit1, ISuggestedRangeUnit candidateUnit2) {
        double score1 = ((SuggestedCandidateRangeUnit) candidateUnit1).getScore();
        double score2 = ((SuggestedCandidateRangeUnit) candidateUnit2).getScore();

        // The reversed sign gives descending order: scores 0.2 and 0.7 return 1, so the 0.7 unit
        // sorts first.
        int vaue = score1 < score2 ? 1 : score1 > score2 ? -1 : 0;

        if (vaue != 0) {
            return vaue;
        }

        String unitString1 = candidateUnit1.getUnitString();
        String unitString2 = candidateUnit2.getUnitString();

        vaue = AlphanumComparator.compare(unitString1, unitString2);

        return vaue;
    }
}
