package com.zalberio.mapmarker.CHN.matcher;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.ICGGECandidateFilter;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.List;

public class CHN_Matcher extends CGGEMatcher1 {

    /**
     * Compares two field scores to determine which is more accurate, with extra rules for the
     * street name field type.
     *
     * @return true if the first score is the better one
     */
    @Override
    public boolean isFirstABetterScore(FieldScore score1, FieldScore score2, FieldType inputType, FieldType candType1, FieldType candType2) {

        // When the two scores are close (less than 15 percent apart), a match that is
        // immediately followed by an area descriptor wins over the street name candidate,
        // and a street name candidate whose last matched word is a thoroughfare type wins
        // over the other candidate.
        if (scoreDeltaPercentage(score1, score2) < 15) {
            if (candType1 == FieldType.STREET_NAME_FIELD_TYPE) {
                // With candidate 1 on the street name, a descriptor right after candidate 2's
                // match gives candidate 2 the win.
                if (isMatchFollowedByAreaDescriptor(score2)) {
                    return false;
                }
                // If the first candidate has a match on a thoroughfare type, then return true.
                if (hasThoroughfareTypeMatch(score1)) {
                    return true;
                }
            } else if (candType2 == FieldType.STREET_NAME_FIELD_TYPE) {
                if (isMatchFollowedByAreaDescriptor(score1)) {
                    return true;
                }
                // If the second candidate has a match on a thoroughfare type, then return false.
                if (hasThoroughfareTypeMatch(score2)) {
                    return false;
                }
            }
        }
        return super.isFirstABetterScore(score1, score2, inputType, candType1, candType2);
    }

    /**
     * Score address words and adjust score for area fields if relevant (in case address contained extra area descriptor word).
     *
     * @return final field score
     */
    @Override
    protected FieldScore scoreAddressWords(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldType type, FieldScore score, ICGGEScorer scorer) {

        score = super.scoreAddressWords(parserWords, fieldValue, type, score, scorer);

        adjustAreaFieldScore(score, type);
        return score;
    }


    @Override
    public void scoreCandidate(ParsedAddress parsedAddr, InternalScoringAddress addr, MatchingOptions matchingOptions, ICGGEScorer scorer, IDataManager dataManager) throws CGGEInternalException {
        FieldScore score;
        AddressWord[] streetWordsSaved = null;
        // For address type 1 candidates that carry a street name, score the street level first
        // and drop the candidate if the street name does not reach the street cutoff.
        if (addr.getAddressType() == 1 && !addr.isEmpty(FieldType.STREET_NAME_FIELD_TYPE)) {
            // Scoring just the street level first lets a weak street name drop the candidate
            // before the full scoring runs.
            scoreFieldsAtLevel(parsedAddr, addr, FieldType.FieldLevel.LEVEL_STREET, matchingOptions, scorer);
            score = addr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            if (!passMinimumStreetThreshold(score)) {
                return; // discard the candidate
            }
            // Clear the street level scores so the regular scoring starts over.
            addr.setFieldScores(null);
        }
        // Now perform regular scoring.
        super.scoreCandidate(parsedAddr, addr, matchingOptions, scorer, dataManager);
    }

    /**
     * If the postcode score is neither perfect nor 0, compare the first 4 characters of the input
     * postcode with the candidate postcode and lower the score to 0.5 when they differ.
     *
     * @param scorAddr
     * @param pa
     */
    protected void checkPostCodeScore(InternalScoringAddress scorAddr, ParsedAddress pa) {
        AddressWord[] inpostcode = pa.getField(FieldType.POST_CODE_FIELD_TYPE);
        InternalFieldValue ifv = scorAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        FieldScore score = scorAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
        // Perfect (1) and zero scores are left alone; only partial postcode matches are checked.
        if (score != null && score.m_value < 1 && score.m_value > 0) {
            String inPC = null; // input postcode string
            String str = ifv.toString().trim(); // candidate postcode string
            if (inpostcode != null) {
                inPC = new InternalFieldValue(inpostcode).toString().trim();
            } else { // fall back to the postcodes found by the parser
                List<PostCode> pcList = pa.getProbablePostcodes();
                if (pcList != null){
                    // use the first postcode candidate.
                    AddressWord[] words = pcList.get(0).getWords();
                    inPC = words[0].getWord();
                }
            }
            // Inputs of four characters or fewer are never compared, so their score stays as it
            // is.
            if (inPC != null && inPC.length() > 4) {
                if (!str.startsWith(inPC.substring(0, 4))) {
                    // A candidate starting with a different 4-character prefix gets 0.5 whatever
                    // its earlier partial score was.
                    score.m_value = 0.5;
                }
            }
        }
    }

    @Override
    protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
        super.scorePostalFields(scoringAddr, pAddr, matchingOptions, scorer);
        // Runs after the base postal scoring, since it needs the postcode score that step
        // produces.
        checkPostCodeScore(scoringAddr, pAddr);
    }

    boolean passMinimumStreetThreshold(FieldScore score) throws CGGEInternalException {
        if (score != null) {
            ICGGECandidateFilter filter = getFilter();
            // Uses the cutoff for address type 1, the only type that reaches this check from
            // scoreCandidate.
            return score.m_value >= filter.getStreetAddressCutoff(1);
        }
        return false;
    }

    /**
     * If the address field is an area name and the score value is above 0.7, check the area
     * descriptor words of the candidate and of the input.
     *
     * @param score
     * @param type
     */
    void adjustAreaFieldScore(FieldScore score, FieldType type ){
        if(score != null && (type == FieldType.AREA_NAME_4_FIELD_TYPE || type == FieldType.AREA_NAME_3_FIELD_TYPE )){
            double scorevalue = score.m_value;
            // Scores of 0.7 or below are left unchanged; a perfect score skips the boost but may
            // still get descriptor input words added.
            if(scorevalue > .7){
                if (scorevalue < 1){
                    checkDescriptorMatch(score, type);
                }
                addAreaDesciptorWordsInMatchedWords(score, type);
            }
        }
    }

    /**
     * Check whether the unmatched last candidate word is an area descriptor and, if so, whether
     * all preceding candidate words are matched perfectly and the input descriptor fits the field
     * type. If all conditions are true, boost the score.
     *
     * @param score
     * @param type
     */
    private void checkDescriptorMatch(FieldScore score, FieldType type){
        AddressWord[] candWords = score.getCandidateWords();
        int lastWordNdx = candWords.length-1;

        // Requires at least two candidate words; a single word is never treated as a descriptor.
        if (lastWordNdx > 0){
            IntArray matchedCandWordNdx = score.m_matchedCandWords;
            // Only an unmatched last word is considered; a null matched list skips the boost
            // entirely.
            if (matchedCandWordNdx != null && !matchedCandWordNdx.contains(lastWordNdx)){
                AddressWord lastWord = candWords[lastWordNdx];
                if (CHN_Utils.isAreaDescriptorWord(lastWord, type)
                        &&  allWordsExceptLastMatchedPerfectly(score)
                        && verifyCorrectInputType(score, type)){

                    // boost score and fix flags
                    score.m_value = Math.min(1, score.m_value + (lastWord.m_weight * 0.01));
                    // Math.min(1, ...) caps the boosted value at 1, so m_matched is set to true
                    // only when the boost reaches 1.
                    score.m_matched = (score.m_value == 1);
                    matchedCandWordNdx.add(lastWordNdx);
                    // The unmatched descriptor now counts as matched and perfect, so later checks
                    // treat the whole candidate name as perfectly matched.
                    score.m_perfectCandWords = CHN_Utils.addToArray(score.m_perfectCandWords, lastWordNdx);
                }
            }
        }
    }

    /**
     * Check that if the input contains an area descriptor, it is the correct descriptor for the
     * given field type.
     *
     * @param score
     * @param type
     * @return  true if input contains no descriptor or otherwise contains correct descriptor
     */
    private boolean verifyCorrectInputType(FieldScore score, FieldType type){
        AddressWord descriptorWord = getAreaDescriptorInputWord(score);
        // if no descriptor then return with success
        // else verify that the descriptor word fits the field type
        return (descriptorWord == null) || CHN_Utils.isAreaDescriptorWord(descriptorWord, type);
    }

    /**
     * Test whether each weighted candidate word before the last one has a perfect match in score.
     * @param score
     * @return true    if each of these candidate words is perfectly matched
     */
    private boolean allWordsExceptLastMatchedPerfectly(FieldScore score){
        AddressWord[] words = score.getCandidateWords();
        IntArray exactMatchedWordNdxs = score.m_perfectCandWords;
        // With no perfect words at all, the result is false even when every earlier word has zero
        // weight.
        if(IntArray.size(exactMatchedWordNdxs) > 0){
            // Starts at the second-to-last word, and zero-weight words are skipped, so they never
            // block a perfect match.
            for(int wordNdx = words.length-2; wordNdx >= 0; wordNdx--){
                int weight = words[wordNdx].m_weight;
                if (weight > 0 && !exactMatchedWordNdxs.contains(wordNdx)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void addIfMissing(IntArray indexes, int n){
        if(indexes != null && !indexes.contains(n)){
            indexes.add(n);
        }
    }

    /**
     * If the input contains an area descriptor immediately after the last matched word (and it is
     * not the last input word), add it to the perfect and matched input words.
     *
     * @param score
     * @param type
     */
    private void addAreaDesciptorWordsInMatchedWords(FieldScore score, FieldType type){
        int lastMatchedWordNdx = getLastMatchedWordNdx(score);
        AddressWord[] words = score.getInputWords();
        // Moves to the word right after the last match; with no matches the index becomes 0, the
        // first input word.
        lastMatchedWordNdx++;

        // The last input word is excluded, so a trailing descriptor is never added here.
        if(lastMatchedWordNdx > -1 && lastMatchedWordNdx < words.length-1){
            AddressWord postMatchWord = words[lastMatchedWordNdx];
            if(!isIgnoredWord(postMatchWord) && CHN_Utils.isAreaDescriptorWord(postMatchWord,type)){
                addIfMissing(score.m_perfectInputWords, lastMatchedWordNdx);
                addIfMissing(score.m_matchedInputWords, lastMatchedWordNdx);
            }
        }

    }
    /**
     * A soundex code of 0 marks a word to be ignored.
     */
    private boolean isIgnoredWord(AddressWord word){
        return word.getSoundex() == 0;
    }

    /**
     * Test whether this field score has matched input words and whether the next input word after the
     * last matched word is an area descriptor word.
     */
    private boolean isMatchFollowedByAreaDescriptor(FieldScore score){
        int lastMatchedWordNdx = getLastMatchedWordNdx(score);
        AddressWord[] words = score.getInputWords();
        // The bound check keeps the next-word lookup inside the input array.
        if (lastMatchedWordNdx > -1 && lastMatchedWordNdx < (words.length-1)) {
            return CHN_Utils.isAreaDescriptorWord(words[lastMatchedWordNdx + 1]);
        }
        return false;
    }

    /**
     * Returns the last matched input word if it is an area descriptor, otherwise the word right
     * after it if that one is an area descriptor, otherwise null.
     */
    private AddressWord getAreaDescriptorInputWord(FieldScore score){
        int lastMatchedWordNdx = getLastMatchedWordNdx(score);
        AddressWord[] words = score.getInputWords();

        // is the last matched word an area descriptor?
        if (CHN_Utils.isAreaDescriptorWord(words[lastMatchedWordNdx])){
            return words[lastMatchedWordNdx];
        } else if (lastMatchedWordNdx < words.length-1){
            // or is word after match an area descriptor?
            AddressWord wordAfterMatch = words[lastMatchedWordNdx+1];
            if (CHN_Utils.isAreaDescriptorWord(wordAfterMatch)){
                return wordAfterMatch;
            }
        }
        return null;
    }

    /**
     * Returns whether or not the score has a match on a street thoroughfare type.
     *
     * @param score
     * @return true if the last matched word was a thoroughfare type
     */
    private boolean hasThoroughfareTypeMatch(FieldScore score){
        AddressWord word = getLastMatchedInputWord(score);
        return (word != null && CodedWord.isThoroughfareTypeWord(word.getAttributes()));
    }

    private int getLastMatchedWordNdx(FieldScore score){
        IntArray matchedInputWords = score.m_matchedInputWords;
        if(IntArray.size(matchedInputWords) > 0){
            // Uses the largest index rather than the last added, since indexes may be added out of
            // order.
            return matchedInputWords.max();
        }
        return -1;
    }

    private AddressWord getLastMatchedInputWord(FieldScore score){
        int lastMatchedWordNdx = getLastMatchedWordNdx(score);
        return (lastMatchedWordNdx > -1 ? score.getInputWords()[lastMatchedWordNdx] : null);
    }

    /**
     * Truncates to whole percentage points, so scores of 0.80 and 0.66 give 14 and count as close;
     * the result is never negative.
     */
    private int scoreDeltaPercentage(FieldScore score1, FieldScore score2){
        return (int)(Math.abs(score1.m_value-score2.m_value) * 100);
    }
}
