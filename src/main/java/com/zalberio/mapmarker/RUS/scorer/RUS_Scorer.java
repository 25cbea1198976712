package com.zalberio.mapmarker.RUS.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

/**
 * Scorer that retries street scoring when input and candidate place the street type word
 * differently.
 */
public class RUS_Scorer extends CGGEScorer {

    public RUS_Scorer() {
        super();
    }
    
    public RUS_Scorer(ICGGESoundex soundex) {
        super(soundex);
    }

    /**
     * Below function is used to handle "переулок cуx" ----> "суxой переулок" ---> "суxой п"
     */
    @Override
    protected void scoreAddressWordArraysForStreet(AddressWord[] inputWords,
                    AddressWord[] candWords, FieldScore fieldScore) {
        super.scoreAddressWordArraysForStreet(inputWords, candWords, fieldScore);

        int indexOfInputStreetType = getStreetTypeAddressWord(inputWords);
        int indexOfCandidateStreetType = getStreetTypeAddressWord(candWords);

        // Only weak scores below 0.5 are reworked, and only when both sides contain a street type
        // word.
        if (fieldScore.m_value < 0.5 && indexOfInputStreetType > -1 && indexOfCandidateStreetType > -1) {
            final double typeScore = super.scoreAddressWords(inputWords[indexOfInputStreetType],
                            candWords[indexOfCandidateStreetType]);
            // The type words must match exactly; a partial type match keeps the base score.
            if (typeScore == 1.0) {
                // Before filtering the words, check the street words for below condition.
                // "переулок cуx" --> "суxой переулок"
                FieldScore testScore = ruWrongOrderNameType(inputWords, candWords, fieldScore);
                // A reordered result replaces the score outright, even if it is lower than the
                // original.
                if (testScore != null) {
                    fieldScore.copy(testScore);
                    return;
                }
                // remove the street type word and score
                AddressWord[] modifiedInputWords = getFilteredStreetAddressWord(inputWords, indexOfInputStreetType);
                AddressWord[] modifiedCandWords = getFilteredStreetAddressWord(candWords, indexOfCandidateStreetType);
                FieldScore newScore = new FieldScore();
                newScore.copy(fieldScore);
                super.scoreAddressWordArraysForStreet(modifiedInputWords, modifiedCandWords, newScore);
                // The filtered score is kept only if strictly better, so this retry can never
                // lower the score.
                if (newScore.m_value > fieldScore.m_value) {
                    fieldScore.copy(newScore);
                    return;
                }
            }
        }
    }

    /**
     * Checks for condition: going up from "больцяя новый 15"  [first word refers to word position,not attribute] ---> "новый больцяя"- matching
     * ---> "больцяя"
     * 
     * @param fieldScore - This is existing fieldscore without checking for condition: going up from "новый больцяя"
     * @return - null if not applicable, else new field score after checking for condition going up from "новый больцяя"
     */
    protected FieldScore ruWrongOrderNameType(AddressWord[] inputWords,
                    AddressWord[] candWords, FieldScore fieldScore) {
        // Applies only when the language is "ru"; otherwise the caller falls back to type-word
        // filtering.
        if (!"ru".equalsIgnoreCase(getLanguage())) {
            return null;
        }
        boolean possibleTypeFirst = false;
        // Indexes are -1 when nothing matched or the array has a single word, which disables the
        // reorder.
        int candFirstIdx = (fieldScore.m_matchedCandWords != null && fieldScore.m_matchedCandWords.size() > 0 && candWords.length > 1) ? fieldScore.m_matchedCandWords.get(0) : -1;
        int inpFirstIdx = (fieldScore.m_matchedInputWords != null && fieldScore.m_matchedInputWords.size() > 0 && inputWords.length > 1) ? fieldScore.m_matchedInputWords.get(0) : -1;
        AddressWord inWordmatchedFirst = null;
        AddressWord inWordNext = null;
        // The first matched input word must have a following word, so inpFirstIdx + 1 is always in
        // range here.
        if (candFirstIdx > 0 && inpFirstIdx >= 0 && inpFirstIdx <= inputWords.length - 2) {
            inWordmatchedFirst = inputWords[inpFirstIdx];
            inWordNext = (inpFirstIdx + 1 < inputWords.length) ? inputWords[inpFirstIdx + 1] : null;
        }
        if ((inWordNext != null) && (candFirstIdx > 0) && isThoroughFareWord(candWords, candFirstIdx)
                        && (isThoroughFareWord(inputWords, inpFirstIdx))) {
                possibleTypeFirst = true;
        }
        if (possibleTypeFirst) {
            // Make changes to input words if needed
            AddressWord[] newInWords = new AddressWord[inputWords.length];
            int cntr = 0;
            int k = -1;
            boolean addedMiddleWords = false;
            int added = 0;
            for (int i = 0; i < inputWords.length; i++) {
                // Skips the next word, already moved to the front, and any middle words already
                // copied by the inner loop.
                if (i != inpFirstIdx + 1 && !(addedMiddleWords && (i >= (inpFirstIdx + 2) && i < k))) {
                    if (i == inpFirstIdx) {
                        // Swaps order: the following word goes first, then middle words, then the
                        // original first matched word; e.g. input [A, B, C, 15] with inpFirstIdx 0
                        // becomes [B, C, A, 15] when the candidate has more than two words.
                        newInWords[cntr++] = inWordNext;
                        //SECOND word condition
                        if (candWords.length > 2) {
                            int start = inpFirstIdx + 2;
                            if (inputWords.length >= start + 1) {
                                // Middle words are copied up to but not including the first number
                                // after the start position.
                                for (k = start; k < inputWords.length && !(k > start && CodedWord.isNumber(inputWords[k].getAttributes()));k++) {
                                    newInWords[cntr++] = inputWords[k];
                                    if (!addedMiddleWords) {
                                        addedMiddleWords = true;
                                    }
                                }
                            }
                        }
                        newInWords[cntr++] = inWordmatchedFirst;
                    } else {
                        newInWords[cntr] = inputWords[i];
                        cntr++;
                    }
                }
            }
            // Scores from a fresh FieldScore, so nothing from the original score carries over.
            FieldScore newScore = new FieldScore();
            super.scoreAddressWordArraysForStreet(newInWords, candWords, newScore);
            return newScore;

        } else {
            return null;
        }
    }
    /**
     * Checks if the word at the given index is a thoroughfare type word
     */
    private boolean isThoroughFareWord(AddressWord[] addressWords, int index) {
        // Returns false on null, -1 or out-of-range indexes instead of throwing.
        if (addressWords == null || index == -1 || index >= addressWords.length)
            return false;
        return CodedWord.isThoroughfareTypeWord(addressWords[index].getAttributes());
    }
    /**
     * Checks word array for street type AddressWord
     * @param wordArray
     * @return - return -1, if not found else index of the last street type in wordArray
     */
    private int getStreetTypeAddressWord(AddressWord[] wordArray) {
        int index = -1;
        for (int i=0; i<wordArray.length; i++)
        {
            // No break, so the last thoroughfare type word wins.
            if (CodedWord.isThoroughfareTypeWord(wordArray[i].getAttributes()))
                index = i;
        }
        return index;
    }
    
    /**
     * It returns the new addressword array without "street type" word
     */
    private AddressWord[] getFilteredStreetAddressWord(AddressWord[] wordArray,
                    int streetTypeIndex) {
        // Assumes streetTypeIndex is a valid index; an empty array would give a negative size and
        // throw.
        AddressWord[] newAddrWords = new AddressWord[wordArray.length - 1];
        int added = 0;
        for (int i = 0; i < wordArray.length; i++) {
            if (i != streetTypeIndex) {
                newAddrWords[added++] = wordArray[i];
            }
        }
        return newAddrWords;
    }

}
