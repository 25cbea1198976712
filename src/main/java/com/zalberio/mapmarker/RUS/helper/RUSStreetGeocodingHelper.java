package com.zalberio.mapmarker.RUS.helper;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

/**
 * Overrides CGGEStreetGeocodingHelper to decide more strictly whether
 * further retries are needed, based on the search words of the best candidate.
 */
public class RUSStreetGeocodingHelper extends CGGEStreetGeocodingHelper {
    /**
     * Stops retrying when the best candidate has a significant search word, or a
     * non-significant search word whose field scored above 0.8 with equal perfect
     * input and candidate words.
     */
    @Override
    protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList) {
        // The base decision stands unless there is at least one close match.
        boolean shouldContinue = super.continueRetrying(pAddr, currentList);
        int closeMatchCount = currentList == null ? 0 : currentList.getNumberOfCloseMatches();
        if (closeMatchCount == 0) {
            return shouldContinue;
        }
        // Only the best candidate at index 0 is inspected; the loop can only turn retrying off,
        // never back on.
        InternalScoringAddress cand = currentList.getIndexedCandidate(0);
        List<AddressWord> searchWords = cand.getSearchWords();
        for (AddressWord searchWord : searchWords) {
            if (!AddressWord.isSignificantWord(searchWord)) {
                // A null field score for a non-significant word leaves the decision unchanged.
                FieldScore score = cand.getFieldScore(searchWord.m_wordType);
                if (score != null) {
                    // Requires the perfectly matched candidate and input word sets to be equal, so
                    // a high score from partial word overlap does not stop retries.
                    if (score.m_value > 0.8 && score.m_perfectCandWords.equals(score.m_perfectInputWords)) {
                        shouldContinue = false;
                    }
                }
            } else {
                shouldContinue = false;
            }
        }
        return shouldContinue;
    }
   
}
