/*
 * Rescales the per-field match scores of one scoring candidate after its fields have been scored,
 * changing the FieldScore objects in place. adjustScores visits each field score. A field with a
 * configured minimum and a value below 0.80 may be raised toward that minimum when its words
 * matched in order but a significant candidate word lacks a perfect match. When downgrading is
 * requested, a field may instead be lowered for unmatched words near its matched input words,
 * keyed either on the search words or on insignificant word matches. Both downgrade paths measure
 * the input-word span the field could own through findPossibleInputFieldStartEnd, and both
 * recompute m_matched from the lowered value.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FieldScoreAdjuster
{
    /**
     * Field values must exceed this to be downgraded by either insignificant-word path;
     * adjustScoreForInsignificantSearchWord returns false at or below it.
     */
    private static final double MIN_FIELD_SCORE_THRESHOLD_FOR_INSIGNIFICANT_WORDS_MATCHES = .70;

    /**
     * Only field values below this are considered for the missing-word upgrade in adjustScores.
     */
    private static final double MAX_FIELD_SCORE_THRESHOLD_FOR_MISSING_WORDS = 0.80;

    /**
     * Overridable test for search-word significance; the default ignores the candidate and
     * delegates to the static AddressWord check.
     */
    protected boolean isSignificantWord(AddressWord word, InternalScoringAddress cand)
    {
        return AddressWord.isSignificantWord(word);
    }

    /**
     * Applies the adjustments to every field score of cand in map iteration order. matchingOptions
     * must be non-null because it is read for every field. Nothing happens when cand or its field
     * scores are null. The search-word flags are computed once before the loop and shared by all
     * fields.
     */
    protected void adjustScores(InternalScoringAddress cand, MatchingOptions matchingOptions, boolean downgradeScore)
    {
        if (cand != null)
        {
            Map<FieldType, FieldScore> scores = cand.getFieldScores();
            if (scores != null)
            {
                boolean searchWordIsASignificantWord = false;
                boolean searchWordIsPerfectMatch = false;

                // Stays true unless the hook returns false for a non-significant search word; the
                // last non-significant word examined decides it, and it stays true when no scan
                // runs.
                boolean toConsiderNumericSearchWord = true;
                
                // Scans the search words until one is both significant and perfect; the two flags
                // keep the values from the last word examined.
                if (downgradeScore && matchingOptions.getAdjustMatchForCandsWithoutSignificantSearchWord())
                {   
                    List<AddressWord> searchWords = cand.getSearchWords();
                    int searchWordCount = searchWords == null ? 0 : searchWords.size();

                    for (int wordNdx = 0; wordNdx < searchWordCount; wordNdx++)
                    {
                        AddressWord word = searchWords.get(wordNdx);
                        searchWordIsASignificantWord = isSignificantWord(word,cand);
                        if (!searchWordIsASignificantWord)
                        {
                            toConsiderNumericSearchWord = shouldConsiderNumericSearchWordForAdjustingScore(word, cand);
                        }
                        
                        // A quality of 1 or more counts as a perfect search-word match.
                        searchWordIsPerfectMatch = word.m_quality >= 1;
                        
                        if (searchWordIsASignificantWord && searchWordIsPerfectMatch)
                        {
                            break;
                        }
                    }

                }

                Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<FieldType, FieldScore> en = it.next();

                    FieldType type = en.getKey();
                    FieldScore score = en.getValue();
                    // A minimum of zero or less for this field type turns off the missing-word
                    // upgrade.
                    double minScore = matchingOptions.getMinScoreForFieldWithMatchedSignificantWord(type);

                    boolean scoreAdjustedForMissingWord = false;
                    if (minScore > 0 && score.m_value < MAX_FIELD_SCORE_THRESHOLD_FOR_MISSING_WORDS)
                    {
                        scoreAdjustedForMissingWord = adjustScoreForMissingWord(score, scores, minScore);
                    }

                    if (downgradeScore)
                    {
                        boolean scoreAdjustedForInsignificantSearchWord = false;

                        if (matchingOptions.getAdjustMatchForCandsWithoutSignificantSearchWord())
                        {
                            // The search-word penalty only applies to a field that at least one
                            // search word is typed as.
                            if (containsType(cand.getSearchWords(), type))
                            {
                                boolean isNumericSearchWord = false;
                                // When this flag is false, the span search below stops at number
                                // words; when it is true, any numeral among the search words keeps
                                // number words inside the span.
                                if (toConsiderNumericSearchWord)
                                {
                                    isNumericSearchWord = containsNumberWords(cand.getSearchWords());
                                }
                                scoreAdjustedForInsignificantSearchWord = adjustScoreForInsignificantSearchWord(score,
                                        type, scores, searchWordIsASignificantWord, searchWordIsPerfectMatch, isNumericSearchWord);
                            }
                        }

                        // This penalty is skipped for a field already raised or lowered above, so
                        // it never stacks with those; the 0.70 test therefore reads an unchanged
                        // value, and the boolean result is not used.
                        if (!scoreAdjustedForMissingWord && !scoreAdjustedForInsignificantSearchWord && score.m_value > MIN_FIELD_SCORE_THRESHOLD_FOR_INSIGNIFICANT_WORDS_MATCHES)
                        {
                            adjustScoreForInsignificantWordMatches(score, type, scores);
                        }
                    }
                }
            }
        }
    }

    /**
     * True as soon as any word reports itself a numeral; false for a null or empty list.
     */
    protected boolean containsNumberWords(List<AddressWord> wordList)
    {
        if (wordList != null)
        {
            for (AddressWord word : wordList)
            {
                if(word.isNumeral())
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Tests whether any word in the list was assigned the given field type; false for a null or
     * empty list.
     */
    private boolean containsType(List<AddressWord> wordList, FieldType type)
    {
        if (wordList != null)
        {
            for (AddressWord word : wordList)
            {
                if (word.m_wordType == type)
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Raises a low field score toward minimum when input words matched in order and a significant
     * candidate word has no perfect match. A full upgrade needs a perfectly matched significant
     * word on both the candidate and the input side. Failing that, a partial upgrade needs matched
     * significant words on both sides plus the weight test below. Returns true only when
     * score.m_value was replaced.
     */
    public boolean adjustScoreForMissingWord(FieldScore score, Map<FieldType, FieldScore> scores, double minimum)
    {
        if (score.inputWordsMatchedInOrder())
        {
            boolean containsMissingMatchableSignificantWord = containsMissingMatchableSignificantWord(score.m_candWords,
                    score.m_perfectCandWords);
            if (containsMissingMatchableSignificantWord)
            {
                boolean upgradeScore = containsPerfectSignificantWords(score.m_candWords, score.m_perfectCandWords)
                        && containsPerfectSignificantWords(score.m_inputWords, score.m_perfectInputWords);
                boolean partialMatch = false;
                if (!upgradeScore && containsPerfectSignificantWords(score.m_candWords, score.m_matchedCandWords)
                        && containsPerfectSignificantWords(score.m_inputWords, score.m_matchedInputWords))
                {
                    // Upgrade as a partial match when the score, less the weight of matched insignificant
                    // words, exceeds 90% of the weight of the matched significant words
                    int wordCount = score.m_candWords.length;
                    double checkScore = score.m_value;
                    double checkWeight = 0;
                    for (int wordNdx = 0; wordNdx < wordCount; wordNdx++)
                    {
                        if (score.m_matchedCandWords.contains(wordNdx))
                        {
                            AddressWord matchedWord = score.m_candWords[wordNdx];
                            if (AddressWord.isSignificantWord(matchedWord))
                            {
                                checkWeight += matchedWord.m_weight * .01;
                            }
                            else
                            {
                                checkScore -= matchedWord.m_weight * .01;
                            }
                        }
                    }
                    // Weights are scaled by 0.01. Example: value 0.80 with matched significant
                    // weight 60 and matched insignificant weight 20 gives checkWeight 0.60 and
                    // checkScore 0.60, which is above 0.54, so the partial upgrade applies; with
                    // no matched significant word checkWeight is 0 and the test fails.
                    if (checkWeight > 0 && checkScore > checkWeight * .90)
                    {
                        upgradeScore = true;
                        partialMatch = true;
                    }
                }
                if (upgradeScore)
                {
                    // Don't upgrade if significant input words of this field are still unmatched
                    int[] startEndPos = findPossibleInputFieldStartEnd(score, scores, false);
                    // Together the two checks require every significant input word from index 0
                    // through the end of the field's possible span to be matched; the second range
                    // starts at 0, not at the span start.
                    upgradeScore = !containsMissingMatchableSignificantWord(score.m_inputWords, score.m_matchedInputWords,
                            score.m_matchedInputWords.max(), startEndPos[1]);
                    upgradeScore = upgradeScore && !containsMissingMatchableSignificantWord(score.m_inputWords,
                            score.m_matchedInputWords, 0, score.m_matchedInputWords.max());
                }
                if (upgradeScore)
                {
                    double newScore = minimum;
                    double remaining = (1 - minimum);
                    // Example: minimum 0.85 and value 0.60 give 0.85 + 0.60 * 0.15 * 0.50 = 0.895
                    // for a full upgrade and 0.8725 for a partial one; for values up to 1 the
                    // result stays at or below minimum plus half the remaining gap.
                    newScore += score.m_value * remaining * (partialMatch ? .25 : .50);  // make it less than simply perfect field match
                    score.m_value = newScore;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sums the weights of the candidate's non-significant words into a byte; the caller treats a
     * total above 50 as heavy.
     */
    private byte totalInsignificantWordsWeight(AddressWord[] candWords)
    {
        byte totalWeightOfInSignificantWords = 0;
        int wordCount = candWords == null ? 0 : candWords.length;

        for (int wordNdx = 0; wordNdx < wordCount; wordNdx++)
        {
            AddressWord candWord = candWords[wordNdx];
            if (!AddressWord.isSignificantWord(candWord))
            {
                totalWeightOfInSignificantWords += candWord.m_weight;
            }
        }
        return totalWeightOfInSignificantWords;
    }

    /**
     * Returns the inclusive span [start, end] of input-word indexes this field could cover, or
     * null for a null score. The span starts as the whole input and shrinks toward this field's
     * matched words. Another field that matched only words before this field's first match pushes
     * start past its last match, and one that matched only words after pushes end before its
     * first; overlapping fields are ignored. Example: for inputs "12 main st apt 4" with this
     * field matching indexes 1-2 and no other fields, number trimming gives [1, 3].
     */
    private int[] findPossibleInputFieldStartEnd(FieldScore score, Map<FieldType, FieldScore> scores, boolean includeNumberWords)
    {
        if (score != null)
        {
            AddressWord[] inputWords = score.m_inputWords;
            int inputWordCount = inputWords.length;
            IntArray matchedInputWords = score.m_matchedInputWords;
            
            int startWordPos = 0;
            int endWordPos = inputWordCount-1;

            // An empty match list trips the assertion when assertions are enabled, and otherwise
            // leaves the full input span.
            if (matchedInputWords != null && matchedInputWords.size() > 0)
            {
                int matchedWordStartPos = matchedInputWords.min();
                int matchedWordEndPos = matchedInputWords.max();

                Iterator<FieldScore> scoreIt = scores.values().iterator();
                while (scoreIt.hasNext())
                {
                    FieldScore otherScore = scoreIt.next();
                    if (otherScore != score)
                    {
                        // Reference comparison: only fields scored against the very same
                        // input-word array constrain the span.
                        if (otherScore.m_inputWords == inputWords)
                        {
                            IntArray matchedWordNdxs = otherScore.m_matchedInputWords;
                            if (matchedWordNdxs != null && matchedWordNdxs.size() > 0)
                            {
                                int min = matchedWordNdxs.min();
                                int max = matchedWordNdxs.max();
                                if (max < matchedWordStartPos)
                                {
                                    // start only moves forward and end only moves back, so the
                                    // nearest neighbouring fields win whatever the map order.
                                    if (max >= startWordPos)
                                    {
                                        startWordPos = max + 1;
                                    }
                                }
                                else if (min > matchedWordEndPos)
                                {
                                    if (min <= endWordPos)
                                    {
                                        endWordPos = min - 1;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!includeNumberWords)
                {
                    //stop the range at the nearest word that is a number or contains digits.
                    int firstMatchedWord = matchedInputWords.min();
                    // Scanning outward from the matched words, the first word that is a number or
                    // holds digits becomes the new boundary and is excluded from the span; words
                    // beyond the current span limits are not examined.
                    if (firstMatchedWord > 0 && firstMatchedWord - 1 < inputWordCount)
                    {
                        for (int wordNdx = firstMatchedWord - 1; wordNdx >= startWordPos; wordNdx--)
                        {
                            AddressWord word = inputWords[wordNdx];

                            short wordAttribs = word.getAttributes();
                            if (CodedWord.isNumber(wordAttribs) || MMUtils.containsDigits(word.getWordChars()))
                            {
                                startWordPos = wordNdx + 1;
                                break;
                            }
                        }
                    }
                    int lastMatchedWord = matchedInputWords.max();
                    if (lastMatchedWord < inputWordCount - 1)
                    {
                        for (int wordNdx = lastMatchedWord + 1; wordNdx <= endWordPos; wordNdx++)
                        {
                            AddressWord word = inputWords[wordNdx];

                            short wordAttribs = word.getAttributes();
                            if (CodedWord.isNumber(wordAttribs) || MMUtils.containsDigits(word.getWordChars()))
                            {
                                endWordPos = wordNdx - 1;
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
            	assert false;
            }
            return new int[] { startWordPos, endWordPos };
        }
        return null;
    }

    /**
     * Penalizes a field, other than postcode or address number, whose match rests mostly on
     * insignificant words while a significant input word in its possible span stays unmatched. It
     * leaves alone a field with a score of at least 1 and more than two perfect candidate words
     * including a significant one. It also leaves alone a field with more than two perfect input
     * words. Returns true whenever the reduction step runs, even if the reduction works out to
     * zero.
     */
    public boolean adjustScoreForInsignificantWordMatches(FieldScore score, FieldType type, Map<FieldType, FieldScore> scores)
    {
        if (score != null && type != FieldType.POST_CODE_FIELD_TYPE && type != FieldType.ADDRESS_NUMBER_FIELD_TYPE)
        {
            boolean downgradeScore = false;
            IntArray perfectInputWordNdx = score.m_perfectInputWords;

            int prefectInputWordSize = perfectInputWordNdx == null ? 0 : perfectInputWordNdx.size();
            int perfectCandWordSize = score.m_perfectCandWords == null ? 0 : score.m_perfectCandWords.size();

            int[] startEndPos = null;
            if (score.m_value >= 1 && perfectCandWordSize > 2
                    && containsPerfectSignificantWords(score.m_candWords, score.m_perfectCandWords))
            {
                // don't change anything where significant candidate words already match perfectly
            }
            else if (prefectInputWordSize > 2)
            {
                // don't change anything where more than two input words match perfectly
            }
            else
            {
                // A candidate is suspect when its insignificant words weigh over 50 in total, or
                // when no perfectly matched input word is significant.
                if (totalInsignificantWordsWeight(score.m_candWords) > 50)
                {
                    downgradeScore = true;
                }
                else if (!containsPerfectSignificantWords(score.m_inputWords, score.m_perfectInputWords))
                {
                    downgradeScore = true;
                }
                if (downgradeScore)
                {
                    startEndPos = findPossibleInputFieldStartEnd(score, scores, false);
                    // The penalty then applies only if a significant input word inside the span is
                    // unmatched.
                    downgradeScore = containsMissingMatchableSignificantWord(score.m_inputWords, score.m_matchedInputWords,
                            startEndPos[0], startEndPos[1]);
                }
            }

            if (downgradeScore)
            {
                if (startEndPos == null)
                {
                    startEndPos = findPossibleInputFieldStartEnd(score, scores, false);
                }
                double reduction = 0;

                AddressWord[] inputWords = score.m_inputWords;
                int inputWordCount = inputWords.length;
                int unmatchedWords = inputWordCount - prefectInputWordSize;
                if (unmatchedWords > 0)
                {
                    IntArray matchedInputWordNdx = score.m_matchedInputWords;
                    // Each non-perfect, non-delimiter word in the span adds a reduction by
                    // category, smaller when it matched imperfectly. Example: an unmatched common
                    // word (0.10) and an unmatched ordinary word (0.10) give 0.20, turning 0.90
                    // into 0.72.
                    for (int n = startEndPos[0]; n <= startEndPos[1]; n++)
                    {
                        if (perfectInputWordNdx == null || !perfectInputWordNdx.contains(n))
                        {
                            boolean matched = matchedInputWordNdx.contains(n);

                            AddressWord unmatchedWord = inputWords[n];
                            short wordAttribs = unmatchedWord.getAttributes();
                            if (!CodedWord.isDelimiter(wordAttribs))
                            {
                                if (CodedWord.isCommonWord(wordAttribs))
                                {
                                    reduction += matched ? .05 : .10;
                                }
                                else if (CodedWord.isArticleWord(wordAttribs))
                                {
                                    reduction += matched ? .025 : .05;
                                }
                                else if (CodedWord.isNumber(wordAttribs) || CodedWord.isNumeric(wordAttribs)
                                        || CodedWord.isProbableRomanNumeral(wordAttribs))
                                {
                                    reduction += matched ? .035 : .07;
                                }
                                else if (CodedWord.isThoroughfareTypeWord(wordAttribs))
                                {
                                    reduction += matched ? .035 : .07;
                                }
                                else
                                {
                                    reduction += matched ? .075 : .10;
                                }
                            }
                        }
                    }
                    score.m_value *= 1 - reduction;
                    // m_matched is recomputed from the reduced value, and only a value above
                    // 0.99999 counts as a full match.
                    score.m_matched = score.m_value > .99999;
                    return true;
                }
            }
        }
        return false;
    }

    // Hook for subclasses; decides whether numeric search words are considered for a non-significant search word
    protected boolean shouldConsiderNumericSearchWordForAdjustingScore(AddressWord word,
            InternalScoringAddress cand)
    {
        return true;
    }

    /**
     * Penalizes a field that a search word maps to when the search words were not found to include
     * one that is both significant and perfect. Penalty points are counted over the non-perfect
     * words in the field's span and turned into a fractional reduction. Significant words score 4
     * when unmatched and 2 when matched; other non-delimiter words score 2 and 1. The total
     * reduction never exceeds 0.30, so the value keeps at least 70%. Returns true only when the
     * value was reduced.
     */
    protected boolean adjustScoreForInsignificantSearchWord(FieldScore score, FieldType type,
            Map<FieldType, FieldScore> scores, boolean searchWordIsSignificantWord, boolean searchWordIsPrefectMatch,
            boolean searchWordIsNumber)
    {
        if ((searchWordIsSignificantWord && searchWordIsPrefectMatch) || score == null || score.m_value <= MIN_FIELD_SCORE_THRESHOLD_FOR_INSIGNIFICANT_WORDS_MATCHES)
        {
            return false;
        }
        AddressWord[] inputWords = score.m_inputWords;
        int inputWordCount = inputWords.length;
        IntArray perfectInputWords = score.m_perfectInputWords;
        IntArray matchedInputWords = score.m_matchedInputWords;

        int unmatchedInputWords = inputWordCount - (perfectInputWords == null ? 0 : perfectInputWords.size());
        if (unmatchedInputWords <= 0)
        {
            //nothing to be penalized
            return false;
        }

        // When the search words include a numeral, the span is not cut at number words.
        int[] startEndPos = findPossibleInputFieldStartEnd(score, scores, searchWordIsNumber);
        {
            int penality = 0;
            boolean allMatctableWordsMatched = true;

            for (int n = startEndPos[0]; n <= startEndPos[1]; n++)
            {
                if (perfectInputWords == null || !perfectInputWords.contains(n))
                {
                    boolean matched = matchedInputWords.contains(n);

                    AddressWord unmatchedWord = inputWords[n];

                    if (AddressWord.isSignificantWord(unmatchedWord))
                    {
                        if (!matched)
                        {
                            allMatctableWordsMatched = false;
                            penality += 4;
                        }
                        else
                        {
                            penality += 2;
                        }
                    }
                    else
                    {
                        if (!CodedWord.isDelimiter(unmatchedWord.getAttributes()))
                        {
                            if (!matched)
                            {
                                allMatctableWordsMatched = false;
                                penality += 2;
                            }
                            else
                            {
                                penality += 1;
                            }
                        }
                    }
                }
            }
            double reduction = 0;

            if (!allMatctableWordsMatched)
            {
                // Because the early return excludes a significant perfect search word, any
                // unmatched word in the span adds 0.10 here.
                if (!searchWordIsSignificantWord || !searchWordIsPrefectMatch)
                {
                    reduction = .1;
                }
            }
            // Above 10 points the reduction for the points becomes a flat 0.20, and the
            // candidate-word check below is skipped.
            if (penality > 10)
            {
                reduction += .2;
            }
            else
            {
                reduction += penality * .01;

                // A non-significant search word with no perfect input word costs a flat 0.10 more;
                // otherwise the leftover candidate words are counted instead.
                if (!searchWordIsSignificantWord
                        && (perfectInputWords == null || perfectInputWords.size() == 0))
                {
                    reduction += .1;
                }
                else
                {
                    penality = 0;
                    IntArray perfectCandWords = score.m_perfectCandWords;
                    IntArray matchedCandWords = score.m_matchedCandWords;
                    if (perfectCandWords == null || perfectCandWords.size() < score.m_candWords.length)
                    { // otherwise there was perfect match
                        for (int i = 0; i < score.m_candWords.length; i++)
                        {
                            AddressWord candWord = score.m_candWords[i];
                            // A weighted candidate word counts when it has no perfect match and,
                            // for a perfect search word, no imperfect match either; significant
                            // words cost 2 points and others 1, capped at 0.10 in total.
                            if (candWord.m_weight > 0 && (perfectCandWords == null || !perfectCandWords.contains(i))
                                    && (!searchWordIsPrefectMatch || matchedCandWords == null
                                            || !matchedCandWords.contains(i)))
                            {
                                if (AddressWord.isSignificantWord(candWord))
                                {
                                    penality += 2;
                                }
                                else
                                {
                                    penality += 1;
                                }
                            }
                        }
                        if (penality > 0)
                        {
                            // Example: one unmatched significant and one matched insignificant
                            // input word in the span give 5 points, so 0.10 + 0.05; with a perfect
                            // input word present, one leftover significant candidate word adds
                            // 0.02, and a 0.90 value becomes 0.90 * 0.83 = 0.747.
                            reduction += Math.min(.1, penality * 0.01);
                        }
                    }
                }
            }
            if (reduction > 0)
            {
                score.m_value *= 1 - reduction;
                score.m_matched = score.m_value > .99999;
                return true;
            }
            return false;
            
        }
    }

   

    /**
     * True if any listed index below words.length points at a significant word; indexes at or past
     * the end are skipped, and null arguments give false.
     */
    private boolean containsPerfectSignificantWords(AddressWord[] words, IntArray matchedWordNdx)
    {
        if (words != null && matchedWordNdx != null)
        {
            int matchedWordCount = matchedWordNdx.size();
            for (int i = 0; i < matchedWordCount; i++)
            {
                int perfectWordNdx = matchedWordNdx.get(i);
                if (perfectWordNdx < words.length)
                {
                    AddressWord matchedWord = words[perfectWordNdx];
                    if (AddressWord.isSignificantWord(matchedWord))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks the whole word array for a significant word whose index is not in the list; null
     * arguments give false.
     */
    private boolean containsMissingMatchableSignificantWord(AddressWord[] words, IntArray matchedWordNdx)
    {
        if (words != null && matchedWordNdx != null)
        {
            return containsMissingMatchableSignificantWord(words, matchedWordNdx, 0, words.length - 1);
        }
        return false;
    }

    /**
     * Same test over the inclusive range start to end; an empty range (start > end) gives false,
     * and both arguments must be non-null with the range inside the array.
     */
    private boolean containsMissingMatchableSignificantWord(AddressWord[] words, IntArray matchedWordNdx, int start,
            int end)
    {
        for (int i = start; i <= end; i++)
        {
            if (!matchedWordNdx.contains(i))
            {
                AddressWord matchedWord = words[i];
                if (AddressWord.isSignificantWord(matchedWord))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
