package com.zalberio.mapmarker.RUS.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;

import java.util.List;

/**
 * Matcher for Russian
 *
 */
public class RUS_Matcher extends CGGEMatcher1 {

    /**
     * Base score adjustment is skipped when the street score exceeds 0.82 and
     * shouldSkipScoreAdjustment finds a near-perfect street word.
     */
    @Override
    protected void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {
        boolean adjustScores = true;
        // Skip the base score adjustment when the street score is above 0.82 and
        // a near-perfect street word is found
        FieldScore streetScore = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE); 
        // The null check guards candidates with no street field score; those always get the base
        // adjustment.
        if (streetScore != null && streetScore.m_value>0.82 && shouldSkipScoreAdjustment(cand, streetScore)) {
            adjustScores = false;
        }
        if (adjustScores) {
            super.adjustScores(cand, pAddr, matchingOptions);
        }
    }

    private boolean shouldSkipScoreAdjustment(InternalScoringAddress cand, FieldScore streetScore) {
        List<AddressWord> searchWords = cand.getSearchWords();
        int searchWordCount = searchWords == null ? 0 : searchWords.size();
        for (int wordNdx = 0; wordNdx < searchWordCount; wordNdx++) {
            AddressWord word = searchWords.get(wordNdx);
            // Quality strictly between 0.96 and 1 selects near-perfect words; exact matches at 1
            // do not count.
            if ((AddressWord.isSignificantWord(word) || word.m_wordType.equals(FieldType.STREET_NAME_FIELD_TYPE))
                            && word.m_quality > 0.96 && word.m_quality < 1) {
                return true;
            }
        }
        // If the only search word is significant (and not "YA") and the
        // street score is above 0.89 but not perfect
        if (searchWordCount == 1 && shouldConsiderWord(searchWords.get(0)) && streetScore.m_value > 0.89
                        && streetScore.m_value < 1) {
            return true;
        }
        return false;
    }

    private boolean shouldConsiderWord(AddressWord word) {
        // Assumes each word has a coded word; "YA" is compared case-insensitively.
        return AddressWord.isSignificantWord(word) && !word.getCodedWord().getWord().equalsIgnoreCase("YA");
    }

}
