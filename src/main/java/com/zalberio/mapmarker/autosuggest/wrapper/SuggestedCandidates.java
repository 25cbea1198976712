/*
 * Exposes a list of suggested candidates through ISuggestedCandidates, keeping the given list by
 * reference rather than copying it.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;

import java.util.List;
import java.util.Set;

public class SuggestedCandidates implements ISuggestedCandidates {

    private List<ISuggestedCandidate> candidateList;

    public SuggestedCandidates(List<ISuggestedCandidate> candidates) {
        candidateList = candidates;
    }

    @Override
    public int getCount() {
        // A null list reads as zero candidates.
        if (candidateList == null) {
            return 0;
        }
        return candidateList.size();
    }

    @Override
    public ISuggestedCandidate getCandidateAt(int index) {
        if (candidateList == null) {
            return null;
        }
        // The index is not checked here, so List.get throws IndexOutOfBoundsException for
        // out-of-range values; null is returned only when the list is null.
        return candidateList.get(index);

    }

    @Override
    public Set<String> getAdditionalFieldKeys() {
        return null;
    }

    @Override
    public String getAdditionFieldValue(String key) {
        return null;
    }
}
