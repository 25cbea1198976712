/*
 * Orders candidate ranges by score, highest first, and breaks ties with AlphanumComparator on
 * getRangeString. Both arguments are cast to SuggestedCandidateRange, so other
 * ISuggestedCandidateRange implementations throw ClassCastException.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.utils.AlphanumComparator;

import java.util.Comparator;

public class SuggestedCandidateRangeComparator implements Comparator<ISuggestedCandidateRange> {

    @Override
    public int compare(ISuggestedCandidateRange candidateRange1, ISuggestedCandidateRange candidateRange2) {
        double score1 = ((SuggestedCandidateRange) candidateRange1).getScore();
        double score2 = ((SuggestedCandidateRange) candidateRange2).getScore();

        // Scores 0.9 and 0.5 give -1, which puts 0.9 first; a NaN score makes both tests false and
        // falls through to the string tie-break.
        int vaue = score1 < score2 ? 1 : score1 > score2 ? -1 : 0;

        if (vaue != 0) {
            return vaue;
        }

        String rangeString1 = candidateRange1.getRangeString();
        String rangeString2 = candidateRange2.getRangeString();

        vaue = AlphanumComparator.compare(rangeString1, rangeString2);

        return vaue;
    }
}
