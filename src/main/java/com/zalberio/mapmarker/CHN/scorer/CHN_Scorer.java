/*
 * Re-scores an expanded input alternative after the base comparison has ranked it above the
 * original. Each base word whose split-off input words are partly unmatched lowers the expanded
 * score, and the two scores are then compared again. Input words carry their base word index as
 * Integer data, and that index is what ties split words to their source word.
 */
package com.zalberio.mapmarker.CHN.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.HashSet;
import java.util.Set;

public class CHN_Scorer extends CGGEScorer {

    @Override
    protected int compareExpandedInputAltScores(FieldScore expandedInputScore, FieldScore originalScore) {
        int c = 0;
        // Only a positive result triggers the penalty; zero or negative results from the base
        // comparison are returned as they are.
        c = super.compareExpandedInputAltScores(expandedInputScore, originalScore);
        if( c > 0) {
            adjustForUnmatchedExpandedWords(expandedInputScore);
            // The comparison is repeated on the reduced m_value, so the penalty can tie or reverse
            // the outcome.
            c = expandedInputScore.compareTo(originalScore);
        }

        return c;
    }

    void adjustForUnmatchedExpandedWords(FieldScore score) {
        // Scores at or below 0.7 are left unchanged. The set ensures each base word is penalised
        // at most once, even when several of its split words matched.
        if( score.m_value > 0.7) {
            IntArray matchedInputWordNdxs = score.m_matchedInputWords;
            AddressWord[] inputWords = score.getInputWords();

            int matchedWordCount = IntArray.size(matchedInputWordNdxs);
            if( matchedWordCount > 0 ) {
                Set<Integer> checkedBaseWords = new HashSet<Integer>(5);
                for( int matchedNdx=0; matchedNdx < matchedWordCount; matchedNdx++) {
                    int baseWordNdx = getBaseWordNdx( inputWords[ matchedInputWordNdxs.get(matchedNdx)]);
                    if( baseWordNdx > -1 && ! checkedBaseWords.contains(baseWordNdx) ) {
                        double unmatchedSplitWordWeight = calculateUnMatchedWeight( inputWords, matchedInputWordNdxs, baseWordNdx);
                        if( unmatchedSplitWordWeight > 0.0 ) {
                            // matchedNdx is the position in the matched list, which
                            // reduceScoreForWord also uses to find the paired candidate word.
                            reduceScoreForWord(score, matchedNdx, unmatchedSplitWordWeight);
                        }
                        checkedBaseWords.add(baseWordNdx);
                    }
                }
            }
        }
    }

    private void reduceScoreForWord(FieldScore score, int matchedNdx, double unmatchedSplitWordWeight) {
        if( IntArray.size( score.m_matchedCandWords) > matchedNdx ) {
            // The candidate weight is scaled by 0.01: a weight of 40 with an unmatched fraction of
            // 0.5 removes 0.4 * 0.5 = 0.2 from m_value. Without a paired candidate word, the score
            // instead shrinks by that fraction of itself.
            double candWordWeight = score.getCandidateWords()[ score.m_matchedCandWords.get(matchedNdx)].m_weight * 0.01;
            score.m_value -= candWordWeight * unmatchedSplitWordWeight;
        }
        else {
            score.m_value -= score.m_value * unmatchedSplitWordWeight;
        }
    }

    private double calculateUnMatchedWeight(AddressWord[] inputWords, IntArray matchedInputWordNdxs, int baseWordNdx) {
        int splitWords = 0;
        int unmatchedWords = 0;
        int unmatchedCommonWord =0;
        // Counts the input words split from the base word, how many of them are unmatched, and how
        // many of the unmatched ones are not significant. Example: 3 split words with 1 unmatched
        // significant word give 1/3, but if that word is not significant the divisor becomes 6,
        // giving about 0.17. A base word with only one split word gives 0.
        for( int wordNdx = inputWords.length-1; wordNdx >= 0; wordNdx--) {
            AddressWord inputWord = inputWords[wordNdx];
            if( isSplitFromBaseWord(inputWord, baseWordNdx) ) {
                splitWords++;
                if( ! matchedInputWordNdxs.contains(wordNdx)) {
                    unmatchedWords++;

                    if( ! AddressWord.isSignificantWord(inputWord)) {
                        unmatchedCommonWord++;
                    }
                }
            }
        }
        // a single unmatched common word weighs less: it is spread over extra split words
        if( splitWords > 1 && unmatchedWords > 0 ) {
            if( unmatchedCommonWord == 1) {
                splitWords+=3;
            }

            return (unmatchedWords > 0 && splitWords > 1) ? (double) unmatchedWords / splitWords : 0.0;
        }
        return 0.0;

    }

    private int getBaseWordNdx( AddressWord word) {
        Object data = word.getData();

        if( data instanceof Integer) {
            return (Integer) data;
        }
        // Words without Integer data were not split from a base word, and the caller skips them.
        return -1;
    }

    private boolean isSplitFromBaseWord( AddressWord word, int baseWordNdx) {
        return ( getBaseWordNdx(word) == baseWordNdx );
    }
}
