package com.zalberio.mapmarker.cgge.scorer;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Scores how closely two address fields match, word by word, with results in the range 0.0 to 1.0.
 * Country and language are set by init and choose the soundex implementation used for phonetic
 * checks.
 */
public class CGGEScorer implements ICGGEScorer {
    private String m_country;
    private String m_language;
    private ICGGESoundex m_soundex;

    public CGGEScorer() {
    }

    /**
     * Lets a subclass supply a soundex up front so getSoundex never has to look one up through
     * CGGEHandler.
     */
    protected CGGEScorer(ICGGESoundex soundex) {
        m_soundex = soundex;
    }

    /**
     * Fetches the soundex lazily for the current country and language. init resets it to null, so
     * a scorer that is re-initialised picks up the soundex for its new locale on the next call.
     */
    protected ICGGESoundex getSoundex() {
        if (m_soundex == null) {
            CGGEHandler h = CGGEHandler.getInstance(null, m_country, m_language);
            m_soundex = h.getSoundex();
        }

        return m_soundex;
    }

    @Override
    public boolean canMatchWords(AddressWord addrWord1, AddressWord addrWord2) {
        CodedWord word1 = addrWord1.getCodedWord();
        CodedWord word2 = addrWord2.getCodedWord();

        if ((word1.getSoundex() == 0 && word1.getAttributes() == 0) ||
                (word2.getSoundex() == 0 && word2.getAttributes() == 0)) {
            return false;
        }
        if (!word1.isSameSoundex(word2) &&
            !word1.isSameStartLetter(word2) &&
            !(word1.isNumeral() && word2.isNumeral()) &&
            !(addrWord1.hasAlternates() && addrWord1.isRelatedWord(addrWord2)) &&
            !(addrWord2.hasAlternates() && addrWord2.isRelatedWord(addrWord1))) {
            return false;
        }

        return true;
    }

    @Override
    public final FieldScore scoreAddressWords(AddressWord[] addressWords1,
                                              AddressWord[] addressWords2,
                                              FieldType type,
                                              FieldScore fieldScore) {
        if (DebugLevel.getDebugLevel(4) >= 3) {
            MMJLog.getLog().debug("CGGEScorer::scoreAddressWords");
            if (addressWords1 == null) {
                MMJLog.getLog().debug("inputWords: none");
            } else {
                MMJLog.getLog().debug("inputWords: ");
                for (AddressWord word : addressWords1) {
                    MMJLog.getLog().debug("\t" + word.toString());
                }
            }
            if (addressWords2 == null) {
                MMJLog.getLog().debug("candWords: none");
            } else {
                MMJLog.getLog().debug("candWords: ");
                for (AddressWord word : addressWords2) {
                    MMJLog.getLog().debug("\t" + word.toString());
                }
            }
        }

        // Keep the caller's arrays so the result can report them even after zero weight words are
        // stripped or words are combined.
        AddressWord[] addressWords1Copy = addressWords1;
        AddressWord[] addressWords2Copy = addressWords2;
        int size1 = addressWords1 == null ? 0 : addressWords1.length;
        int size2 = addressWords2 == null ? 0 : addressWords2.length;

        // A reused FieldScore has its match data and value cleared first, so an empty input on
        // either side comes back as unmatched with a value of 0.0.
        FieldScore retScore = (fieldScore == null) ? new FieldScore() : fieldScore;
        retScore.m_matched = false;
        retScore.m_matchedCandWords = null;
        retScore.m_matchedInputWords = null;
        retScore.m_perfectCandWords = null;
        retScore.m_perfectInputWords = null;
        retScore.m_value = 0.0d;

        if (size1 > 0 && size2 > 0) {
            boolean words1Changed = false;
            boolean words2Changed = false;

            // If there is a word with weight 0 then getting rid of it will prevent phantom matching problems
            addressWords1 = removeNonWeightedWords(addressWords1);
            addressWords2 = removeNonWeightedWords(addressWords2);
            // The size is reduced only when words were dropped. removeNonWeightedWords gives back
            // the same array when nothing is removed, so the flag then stays false and no index
            // remapping is done.
            if (addressWords1 == null || addressWords1.length < size1) {
                size1 = addressWords1.length;
                words1Changed = true;
            }
            if (addressWords2 == null || addressWords2.length < size2) {
                size2 = addressWords2.length;
                words2Changed = true;
            }

            // Stripping zero weight words can empty one side completely. In that case no scoring
            // is done and the value stays at 0.0.
            if (size1 > 0 && size2 > 0) {
                // Get the basic score first without any number combining
                scoreAddressWordArrays(addressWords1, addressWords2, type, retScore);

                // It fails, try numbers combined 1st, then combine non-numerics
                boolean nonNumericCombinedWordsGood = false;
                // numericCombine is a one element out parameter. combineWords sets it to 1 when a
                // combined word begins or ends with a digit.
                if (retScore.m_value < 1.0d) {
                    short[] numericCombine = new short[1];
                    numericCombine[0] = 0;
                    boolean[] wordsChanged = handleCombinedWordsScoring(addressWords1, addressWords2, type, fieldScore,
                                                                        retScore, words1Changed, words2Changed, 
                                                                        numericCombine);
                    words1Changed = wordsChanged[0];
                    words2Changed = wordsChanged[1];

                    // Recorded only when a perfect score came from joining words that did not
                    // involve a number. The flag is copied into the result after the position
                    // remapping below.
                    if (retScore.m_value == 1.0d && numericCombine[0] == 0) {
                        nonNumericCombinedWordsGood = true;
                    }
                }

                if (retScore.m_value < 1.0d) {
                    ICGGESoundex soundex = getSoundex();

                    // Replace multi word abbreviations in input
                    List<AddressWord[]> addressWordList1 = replaceMultiAbbrInput(addressWords1, soundex);
                    int newSize1 = (addressWordList1 == null) ? 0 : addressWordList1.size();

                    if (newSize1 > 0) {
                        FieldScore score1 = new FieldScore();
                        for (int i = 0; i < newSize1; i++) {
                            AddressWord[] expandedWords = addressWordList1.get(i);
                            scoreAddressWordArrays(expandedWords, addressWords2, type, score1);

                            // Subclasses decide through compareExpandedInputAltScores whether an
                            // expanded input beats the current score. The candidate side below
                            // uses FieldScore.compare directly.
                            if (compareExpandedInputAltScores(score1, retScore) > 0) {
                                words1Changed = true;
                                retScore.copy(score1);
                                if (score1.m_value >= 1.0d) {
                                    break;
                                }
                            }

                        }
                    }

                    if (retScore.m_value < 1.0d) {
                        // Replace multi word abbreviations in candidate
                        List<AddressWord[]> addressWordList2 = replaceMultiAbbrInput(addressWords2, soundex);
                        int newSize2 = (addressWordList2 == null) ? 0 : addressWordList2.size();

                        if (newSize2 > 0) {
                            FieldScore score1 = new FieldScore();
                            for (int i = 0; i < newSize2; i++) {
                                AddressWord[] expandedWords = addressWordList2.get(i);
                                scoreAddressWordArrays(addressWords1, expandedWords, type,score1);

                                if (score1.compare(score1, retScore) > 0) {
                                    words2Changed = true;
                                    retScore.copy(score1);
                                    if (score1.m_value >= 1.0d) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Matched indexes may point into a shortened, combined or expanded array. They are
                // mapped back through each word's data, which holds its original position, to
                // positions in the arrays that were passed in.
                if (words1Changed) {
                    reassignWordPositions(retScore.m_matchedInputWords, retScore.m_inputWords);
                    reassignWordPositions(retScore.m_perfectInputWords, retScore.m_inputWords);
                }
                if (words2Changed) {
                    reassignWordPositions(retScore.m_matchedCandWords, retScore.m_candWords);
                    reassignWordPositions(retScore.m_perfectCandWords, retScore.m_candWords);
                }

                if (nonNumericCombinedWordsGood) {
                    retScore.m_nonNumericCombinedWordScoreUsed = true;
                }
            }
        }

        retScore.m_inputWords = addressWords1Copy;
        retScore.m_candWords = addressWords2Copy;
            
        return retScore;
    }

    /**
     * This method is intended to be used by the compare method when
     * 2 word arrays are compared. Like here in the ScoreAddressWords
     * method where part of the word arrays could be replaced by
     * alternates. Derived classes can override this method to
     * decide if a score based on the exanded word is "better"
     * than the original scored word.
     *
     * @param expandedInputScore
     * @param originalScore
     * @return int comparison score
     */
    protected int compareExpandedInputAltScores(FieldScore expandedInputScore, FieldScore originalScore) {
        return expandedInputScore.compareTo(originalScore);
    }

    /**
     * Handles the combining of series of words. It creates a condition where we may
     * run score this process twice.
     *
     * @param addressWords1 The first set of words to compare
     * @param addressWords2 The second set of words to compare
     * @param type The field type these words are part of
     * @param fieldScore The field score what is coming in. This may be null in the first
     * call to this object
     * @param retScore The current score that must be beat
     * @param words1Changed Previous call to this method may have changed this val
     * @param words2Changed Previous call to this method may have changed this val
     * @param numericCombine TO hold if numerics were combined
     * @return returns Whether or not the words were changed by this method
     */
    protected boolean[] handleCombinedWordsScoring(AddressWord[] addressWords1,
            AddressWord[] addressWords2,
            FieldType type,
            FieldScore fieldScore,
            FieldScore retScore,
            boolean words1Changed,
            boolean words2Changed,
            short[] numericCombine) {
        // Tries joining adjacent words on each side so that they spell a single word on the other
        // side. newAddressWord2 holds candidate words joined to match input words, and
        // newAddressWord1 holds input words joined to match candidate words. Both calls share
        // numericCombine, so either one can set it.
        ICGGESoundex soundex = getSoundex();
        AddressWord[] newAddressWord2 = combineWords(addressWords1, addressWords2, soundex, numericCombine);
        AddressWord[] newAddressWord1 = combineWords(addressWords2, addressWords1, soundex, numericCombine);
        boolean[] wordsChanged = new boolean[2];
        wordsChanged[0] = words1Changed;
        wordsChanged[1] = words2Changed;

        // If neither side could be combined, the change flags that came in are returned unchanged
        // and retScore is left as it is.
        if (newAddressWord1 != null || newAddressWord2 != null) {
            if (newAddressWord1 != null) {
                wordsChanged[0] = true;
            }
            if (newAddressWord2 != null) {
                wordsChanged[1] = true;
            }

            // The combined arrays are scored into a copy, and the copy is kept only if its value
            // strictly beats the current value.
            FieldScore score1 = new FieldScore();
            score1.copy(retScore);

            scoreAddressWordArrays((newAddressWord1 == null) ? addressWords1 : newAddressWord1, 
                                   (newAddressWord2 == null) ? addressWords2 : newAddressWord2, type, score1); 
            if (score1.m_value > retScore.m_value) {
                retScore.copy(score1);
            }
        }

        return wordsChanged;
    }

    /**
     * These are cases where we can probably assume that one name is the abbreviation of the other
     *
     * @param chars1
     * @param chars2
     * @param size1
     * @param size2
     * @return true if the second word is a probable abbreviation of the first
     */
    private static boolean isProbableAbbreviationCase(char[] chars1, char[] chars2, int size1, int size2) {
        boolean ret = false;

        // This is only valid if the first chars of both words are the same
        if ((size2 > 0 && size1 > 0) && !(chars1[0] == chars2[0])) {
            return ret;
        }

        // Check to see if chars1 has all the chars in chars2
        int ndx2 = 0;
        for (int ndx1 = 0; ndx1 < size1 && ndx2 < size2; ndx1++) {
            char ch1 = chars1[ndx1];
            char ch2 = chars2[ndx2];
            if (ch1 == ch2) {
                ndx2++;
            }
        }

        ret = (ndx2 == size2);

        return ret;
    }

    /**
     * Replace any multi word abbreviations with the words they stand for.
     * Some abbreviations may have different meanings depending on the circumstance
     * they may represent different things each with a different number of words
     * @param addressWords The words to replace the abbreviations in
     * @return A list of words with all the different combinations of those words
     * and their alternates, null if none found
     */
    private List<AddressWord[]> replaceMultiAbbrInput(AddressWord[] addressWords, ICGGESoundex soundex) {
        List<AddressWord[]> expandedList = null;
        int wordCount = addressWords.length;
        for (int i = 0; i < wordCount; i++) {
            AddressWord word = addressWords[i];
            List<WordAlternate> wordAltList = word.getAlternates();
            if (wordAltList != null) {
                Iterator<WordAlternate> wordAltIt = wordAltList.iterator();
                while (wordAltIt.hasNext()) {
                    WordAlternate wordAlt = wordAltIt.next();
                    if (wordAlt.getAltType() == WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
                        AddressWord[] altWords = AddressWordArray.clone(wordAlt.getAltWords());
                        // The alternate words are cloned before their weight and data are changed,
                        // so the shared alternate definitions are left untouched.
                        ScorerUtilities.redistributeWeight(addressWords[i], altWords);
                        // Pass the word attributes on to the alternate words
                        short attribs = word.getAttributes();
                        short addAttribs = 0;
                        // Maps the word's category tests onto attribute bits so that the expanded
                        // words keep the original word's categories. For example, a thoroughfare
                        // type abbreviation passes the thoroughfare type category on to each word
                        // it expands into.
                        if (CodedWord.isCommonWord(attribs)) {
                            addAttribs |= 0x100;
                        }
                        if (CodedWord.isArticleWord(attribs)) {
                            addAttribs |= 0x400;
                        }
                        if (CodedWord.isThoroughfareTypeWord(attribs)) {
                            addAttribs |= 0x200;
                        }
                        if (CodedWord.isDirectionalWord(attribs)) {
                            addAttribs |= 0x800;
                        }

                        if (addAttribs > 0) {
                            for (AddressWord altWord : altWords) {
                                altWord.setAttribute((short) (altWord.getAttributes() | addAttribs));
                            }
                        }

                        // Keep track of the position the word originally came from.
                        //  This will be used by the caller to reassign the word matched
                        //  positions to be the positions on the original array
                        // If it was already assigned it may in fact have been an abbreviation as well
                        //  so keep the original
                        int originalPos = (addressWords[i].getData() == null) ? i : ((Integer) addressWords[i].getData()).intValue();
                        for (int j = 0; j < altWords.length; j++) {
                            altWords[j].setData(originalPos);
                        }

                        // An alternate that expands to a single word produces no variant here.
                        // Such alternates are already covered by the related word checks.
                        if (altWords.length > 1) {
                        	// The expanded array replaces the word at i by all of its alternate words
                        	AddressWord[] expandWords = new AddressWord[wordCount + altWords.length - 1];
                        	// Copy the words before i
                        	if (i > 0) {
                        		AddressWordArray.arraycopy(addressWords, 0, expandWords, 0, i);
                        	}
                        	// Put the alternate words in place of the word at i
                        	AddressWordArray.arraycopy(altWords, 0, expandWords, i, altWords.length);
                        	// Copy the words after i behind the alternate words
                        	if (i < wordCount - 1) {
                        		AddressWordArray.arraycopy(addressWords, i + 1, expandWords, i + altWords.length, wordCount - (i + 1));
                        	}

                        	// Record the original position of the shifted words
                        	for (int j = i + 1; j < wordCount; j++) {
                        		int newNdx = j + (altWords.length - 1);
                        		originalPos = (expandWords[newNdx].getData() == null) ? j
                        			: ((Integer) expandWords[newNdx].getData()).intValue();
                        		expandWords[newNdx].setData(originalPos);
                        	}

                        	if (expandedList == null) {
                        		expandedList = new ArrayList<AddressWord[]>(5);
                        	}
                        	expandedList.add(expandWords);
                        }
                    }
                }
            }
        }

        return expandedList;
    }

    /**
     * Fix match word positions based on the original AddressWord positions
     * Since they could have been combined or even expanded (for alternates)
     * a given matched position may refer to a position in an array that may
     * not contain that word.
     *
     * @param wordsMatchedNdx The indexed matched words
     * @param words The words the indexes refer to
     */
    private void reassignWordPositions(IntArray wordsMatchedNdx, AddressWord[] words) {
        if (wordsMatchedNdx != null) {
            for (int wordMatchedNdx = 0; wordMatchedNdx < wordsMatchedNdx.size(); wordMatchedNdx++) {
                int wordNdx = wordsMatchedNdx.get(wordMatchedNdx);
                // Every index must lie inside words. The arrays that are passed in are the ones
                // the score was calculated on.
                AddressWord word = words[wordNdx];
                Object data = word.getData();
                if (data != null) {
                    if (data instanceof Integer) {
                        wordsMatchedNdx.set(wordMatchedNdx, (Integer) data);
                    } else {
                        if (data instanceof int[]) {
                            int[] ndxs = (int[]) data;
                            if (ndxs.length > 0) {
                                wordsMatchedNdx.set(wordMatchedNdx, ndxs[0]);
                                if (ndxs.length > 1) {
                                    for (int i = 1; i < ndxs.length; i++) {
                                        if (wordsMatchedNdx.size() == (wordMatchedNdx + 1)) {
                                            wordsMatchedNdx.add(ndxs[i]);
                                        } else {
                                            wordsMatchedNdx.insert(wordMatchedNdx + 1, ndxs[i]);
                                        }
                                        wordMatchedNdx++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether word2 could be the front part of word1. word2 must be strictly shorter.
     * Numerals are compared by their normalized characters, and everything else by soundex prefix.
     */
    private static boolean startsWith(AddressWord word1, AddressWord word2, ICGGESoundex soundex) {
        CodedWord codedWord1 = word1.getCodedWord();
        CodedWord codedWord2 = word2.getCodedWord();

        if (codedWord2.getWordLength() < codedWord1.getWordLength()) {
            // If either of the words are numerals then assume symbol equality as numbers
            //  should not be treated like alphanumerics.
            if (codedWord1.isNumeral() || codedWord2.isNumeral()) {
                if (MMUtils.startsWith(codedWord1.getNormalizedChar(), codedWord2.getNormalizedChar())) {
                    return true;
                }
            }
            else {
                return soundex.startsWithSoundex(codedWord1.getSoundex(), codedWord2.getSoundex());
            }
        }

        return false;
    }

    /**
     * Will add splitWords into uncat if they are likely a part of fullWord
     *
     * @param fullWord
     * @param splitWordList
     * @param soundex
     * @param start
     * @param numericCombine This will only get set to true if one of the combined words was numeric
     * @return True if the one or more split words were added to the full word
     */
    private static boolean combineWords(AddressWord fullWord, List<AddressWord> splitWordList, 
                                        ICGGESoundex soundex, int start, short[]numericCombine) {
        boolean combined = false;

        int n = (splitWordList == null) ? 0 : splitWordList.size();
        char[] bestCombinedWord = null;
        int bestCombinedSoundex = 0;
        int bestStart = -1;
        double bestCombinedScore = 0.0d;
        boolean combinedWithNumeric = false;

        // Remember this routine works by sequentially looking for words to be joined with
        // so if 2 instances ran and joined words one after the other then that resultant
        // word could have been joined by better combo that was overlooked. This is design by desire
        // so that roundabout can become rounda bout.
        for (int i = (start == -1) ? 0 : start; i < (n - 1); i++) {
            AddressWord splitWord1 = splitWordList.get(i);
            if (startsWith(fullWord, splitWord1, soundex)) {
                AddressWord splitWord2 = splitWordList.get(i + 1);
                // Don't combine numerics that don't start with a numberic
                if ((!CodedWord.isNumeric(splitWord2.getAttributes())) ||
                        (CodedWord.isNumeric(fullWord.getAttributes()))) {
                    // Don't combine words that start with numbers unless fullword satisfies the same
                    //  Too many false positive
                    if (!MMUtils.startsWithDigits(splitWord2.getNormalizedChars()) ||
                            MMUtils.containsDigits(fullWord.getNormalizedChars())) {
                        char[] chars1 = splitWord1.getNormalizedChars();
                        char[] chars2 = splitWord2.getNormalizedChars();

                        CharArray combinedWord = new CharArray(chars1.length + chars2.length);
                        combinedWord.add(chars1);
                        combinedWord.add(chars2);

                        // Accepts the pair if the joined text is a literal prefix of fullWord. If
                        // not, it falls back to checking whether the summed soundex is a soundex
                        // prefix of fullWord.
                        boolean canCombine = CharArray.startsWith(
                        		fullWord.getNormalizedChars(),
                        		combinedWord.getInternalBuffer());
                        int combinedSndx = soundex.addSoundex(splitWord1.getSoundex(), splitWord2.getSoundex());
                        if (!canCombine) {
                            canCombine = soundex.startsWithSoundex(fullWord.getSoundex(), combinedSndx);
                        }
                        if (canCombine) {
                        	if (Character.isDigit(combinedWord.charAt(0)) ||
                                Character.isDigit(combinedWord.charAt(combinedWord.length() - 1))) {
                                combinedWithNumeric = true;
                            }
                             // This combination will do, but let's be sure it isn't the best one
                            if (bestCombinedWord == null) {
                                bestCombinedSoundex = combinedSndx;
                                bestCombinedWord = combinedWord.getInternalBuffer();
                                bestStart = i;
                            }
                            else {
                                double score1 = privateScoreKeys(fullWord.getNormalizedChars(), 
                                                                 combinedWord.getInternalBuffer());
                                double score2 = bestCombinedScore;
                                if (score2 <= 0.0d) {
                                    score2 = privateScoreKeys(fullWord.getNormalizedChars(), bestCombinedWord);
                                }
                                if (score1 > score2) {
                                    bestCombinedSoundex = combinedSndx;
                                	bestCombinedSoundex = combinedSndx;
                                	bestCombinedWord = combinedWord.getInternalBuffer();
                                	bestStart = i;
                                    bestCombinedScore = score1;
                                }
                            }
                        }
                    }
                }
            }
            else {
                if (start > -1) {
                    // In this case we are looking at the same word combined with a whole
                    //  bunch of words and we'll eventually run out.
                    // So if the first word after the current no longer combines
                    //  forget about the rest of them
                    break;
                }
            }
        }
        if (bestCombinedWord != null) {
            AddressWord splitWord1 = splitWordList.get(bestStart);
            AddressWord splitWord2 = splitWordList.get(bestStart + 1);

            // The combined word takes the word type of the first word, and its weight is the sum
            // of both weights, cast to a byte.
            AddressWord newAddressWord = new AddressWord(bestCombinedWord, bestCombinedSoundex, -1, splitWord1.m_wordType, (byte)(splitWord1.m_weight + splitWord2.m_weight));
            // The merged word's data becomes an int[] listing the original positions of both
            // parts. When a part has no data, its current list index is used instead.
            // reassignWordPositions later expands this back out.
            IntArray newPos = new IntArray(3);
            Object data = splitWord1.getData();
            if (data != null) {
                if (data instanceof Integer) {
                    newPos.add(((Integer) data).intValue());
                }
                else {
                    if (data instanceof int[]) {
                        newPos.add((int[]) data);
                    }
                }
            }
            else {
                newPos.add(bestStart);
            }
            data = splitWord2.getData();
            if (data != null) {
                if (data instanceof Integer) {
                    newPos.add(((Integer) data).intValue());
                }
                else {
                    if (data instanceof int[]) {
                        newPos.add((int[]) data);
                    }
                }
            }
            else {
                newPos.add(bestStart + 1);
            }
            newAddressWord.setData(newPos.asArray());
            splitWordList.remove(bestStart + 1);
            splitWordList.set(bestStart, newAddressWord);
            // Words after the join now sit one index lower, so each word with no data is tagged
            // with its old index i + 1. For words that already had an Integer, the adjusted value
            // is added to newPos, which has already been stored, so it does not reach the word.
            for (int i = bestStart + 1; i < splitWordList.size(); i++) {
                AddressWord word = splitWordList.get(i);
                data = word.getData();
                if (data != null) {
                    if (data instanceof Integer) {
                        newPos.add(((Integer) data).intValue() + 1);
                    }
                }
                else {
                    word.setData(new Integer(i + 1));
                }
            }

            // If we are not at the end of string N + bestCombinedScore has more room to improve so try again
            if ((bestStart + 1) < splitWordList.size() && bestCombinedScore < 1.0d) {
                combineWords(fullWord, splitWordList, soundex, bestStart, numericCombine);
            }
            combined = true;
        }
        
        // The numeric flag is set only when a digit appears at either end of a pair that passed,
        // and it is never cleared here.
        if (combinedWithNumeric && numericCombine != null) {
            numericCombine[0] = 1;
        }

        return combined;
    }

    /**
     * Try to combine similar words that appear in 1 array and match words in the other array
     * This algorithm is designed for at least 3 words on a line, as 2 it may not produce the
     * best result
     *
     * @param addressWords1 One of the arrays to try combine words with
     * @param addressWords2 The other array to try combine words with
     * @param soundex
     * @param numericsCombine OUT - True if a numeric was combined otherwise false
     * @return The address words from addressWords2 with words combined. null if no change
     */
    protected static AddressWord[] combineWords(AddressWord[] addressWords1,
                                                AddressWord[] addressWords2,
                                                ICGGESoundex soundex,
                                                short[] numericsCombine) {

        int addrWord1Len = (addressWords1 == null) ? 0 : addressWords1.length;
        int addrWord2Len = (addressWords2 == null) ? 0 : addressWords2.length;

        // At least 2 words are needed on the side being joined. Each word of addressWords1 is used
        // in turn as the full word to aim for.
        if (addrWord2Len > 1 && addrWord1Len > 0) {
            List<AddressWord> addrWordList = AddressWordArray.arrayAsList(addressWords2);
                    
            for (int addrWord1Ndx = 0; addrWord1Ndx < addrWord1Len; addrWord1Ndx++) {
                combineWords(addressWords1[addrWord1Ndx], addrWordList, soundex, -1, numericsCombine);
            }

            // The list only gets shorter when a join took place, so a shorter list means the words
            // changed. Otherwise null is returned.
            if (addrWordList.size() < addressWords2.length) {
                return addrWordList.toArray(new AddressWord[addrWordList.size()]);
            }
        }

        return null;
    }

    /**
     * Street names get thoroughfare type aligned scoring. Every other field type uses the general
     * matrix scoring.
     */
    protected void scoreAddressWordArrays(AddressWord[] inputWords, 
                                          AddressWord[] candWords,
                                          FieldType type,
                                          FieldScore fieldScore) {
        if (type == FieldType.STREET_NAME_FIELD_TYPE) {
            scoreAddressWordArraysForStreet(inputWords, candWords, fieldScore);
        } else {
            scoreAddressWordArraysGeneral(inputWords, candWords, fieldScore);
        }
    }

    /**
     * The matrix has rows for candidate words and columns for input words. Each starting cell is
     * scored by adding up its diagonal (row + i, col + i) weighted by the candidate word's weight
     * as a percentage. Only a diagonal that beats highScore is kept.
     */
    private FieldScoreEx calculateScoreForWordsMatchedInOrder(WordScore[][] matchMatrix, 
    														  AddressWord[] inputWords, 
                                                              int size1,
                                                              AddressWord[] candWords, 
                                                              int size2, 
                                                              double highScore) {
            FieldScoreEx fieldScore = new FieldScoreEx();
            //holds input array index in the best match
            IntArray w1MatchedNdx = new IntArray(size1);
            //holds candidate array index in the best match
            IntArray w2MatchedNdx = new IntArray(size2);
            //holds input array perfectly matched index in the best match
            IntArray w1perfectNdx = new IntArray(size1);
            //holds candidate array perfectly matched index in the best match
            IntArray w2perfectNdx = new IntArray(size2);
            double higestIndividualWordScore = 0.0d;
            //holds the position of the best value found in the matrix
            int bestStartCol = -1; 
            int bestStartRow = 0;
            //find the best next value in the matrix
            for (int row = 0; row < size2; row++) {
                for (int col = 0; col < size1; col++) {
                	double fullScore = 0.0; //holds the order keeping score
                	double currentWordScore = 0.0; //holds the current score of a given position
                    WordScore ws = matchMatrix[row][col];
                    currentWordScore = (ws != null) ? ws.m_score : 0.0d;
                    if (currentWordScore > 0.0d) {
                    	// Have the first word
                    	fullScore += currentWordScore * ((double) candWords[row].m_weight * 0.01d);
                    	
                    	// Follow the diagonal of the matrix so the words are kept in increasing order
                        for (int i=1; (row+i) < size2 && (col+i) < size1; i++) {
                        	ws = matchMatrix[row + i][col + i];
                        	currentWordScore = (ws != null) ? ws.m_score : 0.0d;
                        	fullScore += currentWordScore * ((double) candWords[row + i].m_weight * 0.01d);
                        }

                        if (fullScore > highScore) {
                            highScore = fullScore;
                            bestStartCol = col;
                            bestStartRow = row;
                        }
                    }
                    // This only leaves the inner column loop. The row loop carries on, but later
                    // diagonals can only replace the best one if they score higher.
                    if (highScore >= 1.0d) {
                        break;
                    }
                }
            }

            int altWordMatchCount = 0;
            if (bestStartCol > -1) {
                // The chosen diagonal is scored again. Empty cells, which canMatchWords filtered
                // out, are now scored directly and counted only if they reach 0.80. The rescored
                // value can therefore be higher than the one used to choose the diagonal.
                highScore = 0.0d;
                for (int row = bestStartRow, col = bestStartCol; row < size2 && col < size1; row++, col++) {
                    WordScore ws = matchMatrix[row][col];
                    if (ws == null) {
                        ws = privateScoreAddressWords(candWords[row], inputWords[col]);
                        if (ws.m_score < 0.80d) {
                            ws = null;
                        }
                    }
                    if (ws != null) {
                        highScore += ws.m_score * ((double) candWords[row].m_weight * 0.01d);
                        w1MatchedNdx.add(col);
                        w2MatchedNdx.add(row);
                        if (ws.m_score >= 1.0d) {
                            w1perfectNdx.add(col);
                            w2perfectNdx.add(row);
                        }
                        if (ws.m_score > higestIndividualWordScore) {
                            higestIndividualWordScore = ws.m_score;
                        }
                        if (ws.m_matchedWithAlt) {
                            altWordMatchCount++;
                        }
                    }
                }
            }
            fieldScore.m_value = highScore;
            fieldScore.m_matchedInputWords = w1MatchedNdx;
            fieldScore.m_perfectInputWords = w1perfectNdx;
            fieldScore.m_matchedCandWords = w2MatchedNdx;
            fieldScore.m_perfectCandWords = w2perfectNdx;
            fieldScore.m_highestIndividualWordScore = higestIndividualWordScore;
            fieldScore.m_altMatchedCount = altWordMatchCount;

        return fieldScore;
    }

    /**
     * Looks for matches where the words are in a different order. Each input column is tried as a
     * starting point, and the walk can jump ahead to a higher scoring later column or wrap back to
     * startCol. The result is used only when the walk actually went back to an earlier column
     * (swapped) and beat highScore. Returns null when nothing qualifies.
     */
    private static FieldScoreEx calculateScoreCaterForSwappedWords(WordScore[][] matchMatrix,
                                                                   AddressWord[] inputWords,
                                                                   int size1, 
                                                                   AddressWord[] candWords,
                                                                   int size2, 
                                                                   double highScore) {
        double score = 0.0d;

        // Words swapped
        IntArray w1MatchedNdx = null;
        IntArray w2MatchedNdx = null;
        IntArray w1perfectNdx = null;
        IntArray w2perfectNdx = null;
        double higestIndividualWordScore = 0.0d;

        IntArray w1mNdx = new IntArray(size1);
        IntArray w2mNdx = new IntArray(size2);
        IntArray w1pNdx = new IntArray(size1);
        IntArray w2pNdx = new IntArray(size2);
        int bestAltWordMatchedCount = 0;

        int lastCol = -1;
        boolean swapped = false;

        for (int testCol = 0; testCol < size1; testCol++) {
            w1mNdx.removeAll();
            w2mNdx.removeAll();
            w1pNdx.removeAll();
            w2pNdx.removeAll();
            lastCol = testCol;
            int altWordMatchedCount = 0;
            score = 0.0d;
            int startCol = 0;
            int endCol = size1;
            for (int row = 0, col = testCol; row < size2 && col < size1; col++, row++) {
                if (col < lastCol) {
                    swapped = true;
                }
                lastCol = col;

                double s = 0.0d;
                WordScore ws = matchMatrix[row][col];
                s = (ws != null) ? ws.m_score : 0.0d;

                // If a later column in this row scores higher, skip to it
                int skipToCol = -1;
                // A partial match gives way to a later column in the same row whose score is
                // strictly higher, but only if no lower score comes in between. For example, with
                // 0.6 at col 1 and 0.9 at col 2, the walk skips to col 2.
                if (s > 0.0001d && s < 1.0d && col < (size1 - 1)) {
                    for (int col1 = col + 1; col1 < endCol; col1++) {
                        WordScore ws1 = matchMatrix[row][col1];
                        double s1 = (ws1 != null) ? ws1.m_score : 0.0d;
                        if (s1 < s) {
                            break;
                        }
                        if (s1 > s) {
                            s = 0.0d;
                            skipToCol = col1;
                            break;
                        }
                    }
                }

                if (s > 0.0001d) {
                    score += (s * ((double)candWords[row].m_weight * 0.01d));

                    w1mNdx.add(col);
                    w2mNdx.add(row);
                    if (s >= 1.0d) {
                        w1pNdx.add(col);
                        w2pNdx.add(row);
                    }
                    // This holds the score of the last matched cell, not the largest one.
                    higestIndividualWordScore = s;
                    if (ws.m_matchedWithAlt) {
                        altWordMatchedCount++;
                    }
                    // Reaching the last input column while still matching wraps the walk back to
                    // startCol, so words that come earlier in the input can still be matched by
                    // the rows that are left.
                    if (col == size1 - 1) {
                        // Got to the end so start again from startCol
                        endCol = col;
                        col = startCol - 1;
                    }
                }
                else {
                    int savedRow = row;
                    int savedCol = col;

                    // It is okay to just continue as the match with missing word
                    //  logic will handle missing words and get the higher score
                    startCol = col;
                    if (skipToCol > -1) {
                        col = skipToCol;
                    } else {
                        col++;
                    }
                    int matchedCol = endCol;
                    // A separate walk after a miss. A gap makes the row go back by one, so the
                    // same candidate row is tried against the next column. endCol shrinks so the
                    // wrap cannot pass the earliest column already matched.
                    for (; col < endCol && row < size2; col++, row++) {
                        if (col < lastCol) {
                            swapped = true;
                        }
                        lastCol = col;

                        s = 0.0d;
                        ws = matchMatrix[row][col];
                        s = (ws != null) ? ws.m_score : 0.0d;

                        if (s > 0.0001d) {
                            score += (s * ((double)candWords[row].m_weight * 0.01d));

                            w1mNdx.add(col);
                            w2mNdx.add(row);
                            if (s >= 1.0d) {
                                w1pNdx.add(col);
                                w2pNdx.add(row);
                            }
                            higestIndividualWordScore = s;
                            if (ws.m_matchedWithAlt) {
                                altWordMatchedCount++;
                            }
                            if (col > savedCol) {
                                savedCol = col;
                            }
                            if (row > savedRow) {
                                savedRow = row;
                            }
                            if (matchedCol > col) {
                                matchedCol = col;
                            }
                            if (col == size1 - 1) {
                                // Got to the end so start again from startCol
                                endCol = col;
                                col = startCol - 1;
                            }
                        }
                        else {
                            // Keep counter in synch
                            row--;

                            // Got a no match, just start from the next beginning column
                            // So back up to last matched column
                            if (matchedCol == endCol) {
                                endCol = col - 1;
                            }
                            else {
                                endCol = matchedCol;
                            }
                            col = startCol - 1;
                        }

                    }
                    // The outer loop continues from the furthest row and column the inner walk
                    // reached.
                    row = savedRow;
                    col = savedCol;
                }

            } // Next col
            // The swapped flag is never reset between test columns. Once any walk has gone
            // backwards, later walks are also allowed to win.
            if (swapped) {
                if (score > highScore) {
                    // Maybe some words were perfectly matched and some aren't
                    //  then let's penalize for missing ones
                    if (score > 0.5d && score < 1.0d && w1mNdx != null) {
                        if (w1mNdx.size() > 1) {
                            // Someone skipped words, and we may have jumped in the bush
                            int start = w1mNdx.min();
                            int end = w1mNdx.max();
                            for (int wordNdx = start; wordNdx <= end; wordNdx++) {
                                if (w1pNdx == null || !w1pNdx.contains(wordNdx)) {
                                    AddressWord word = inputWords[wordNdx];
                                    
                                    // Take some away if we have words skipped
                                    if (AddressWord.isSignificantWord(word)) {
                                        score -= 0.10d;
                                    }
                                    else {
                                        // Articles are not penalized
                                        if (!CodedWord.isArticleWord(word.getAttributes())) {
                                            score -= 0.05d;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (w1MatchedNdx == null) {
                        w1MatchedNdx = new IntArray(w1mNdx);
                    }
                    else {
                        w1MatchedNdx.replace(w1mNdx);
                    }
                    if (w2MatchedNdx == null) {
                        w2MatchedNdx = new IntArray(w2mNdx);
                    }
                    else {
                        w2MatchedNdx.replace(w2mNdx);
                    }
                    if (w1perfectNdx == null) {
                        w1perfectNdx = new IntArray(w1pNdx);
                    }
                    else {
                        w1perfectNdx.replace(w1pNdx);
                    }
                    if (w2perfectNdx == null) {
                        w2perfectNdx = new IntArray(w2pNdx);
                    }
                    else {
                        w2perfectNdx.replace(w2pNdx);
                    }
                    bestAltWordMatchedCount = altWordMatchedCount;
                    highScore = score;
                }
                if (highScore >= 1.0d) {
                    break;
                }
            }
        }

        FieldScoreEx fieldScore = null;
        if (w1MatchedNdx != null) {
            fieldScore = new FieldScoreEx();
            fieldScore.m_value = highScore;
            fieldScore.m_matchedInputWords = w1MatchedNdx;
            fieldScore.m_perfectInputWords = w1perfectNdx;
            fieldScore.m_matchedCandWords = w2MatchedNdx;
            fieldScore.m_perfectCandWords = w2perfectNdx;
            fieldScore.m_highestIndividualWordScore = higestIndividualWordScore;
            fieldScore.m_altMatchedCount = bestAltWordMatchedCount;
        }

        return fieldScore;
    }

    /**
     * Allows for candidate words that are missing. Each path starts at a matched cell and moves
     * along the columns, going down a row only after a match. Unmatched input columns can
     * therefore be skipped. Returns null if nothing beats highScore.
     */
    private static FieldScoreEx calculateScoreCaterForMissingCandidateWords(WordScore[][] matchMatrix,
            AddressWord[] inputWords, 
            int size1,
            AddressWord[] candWords,
            int size2,
            double highScore) {
        FieldScoreEx fieldScore = null;
        double score = 0.0d;

        // Words missing (or OCR messed up)
        IntArray w1MatchedNdx = null;
        IntArray w2MatchedNdx = null;
        IntArray w1perfectNdx = null;
        IntArray w2perfectNdx = null;
        double higestIndividualWordScore = 0.0d;
        int bestAltWordMatchedCount = 0;
        IntArray w1mNdx = new IntArray(size1);
        IntArray w2mNdx = new IntArray(size2);
        IntArray w1pNdx = new IntArray(size1);
        IntArray w2pNdx = new IntArray(size2);

        for (int testCol = 0; testCol < size1; testCol++) {
            int endCol = testCol - 1;
            int startRow = 0;
            // col is fixed at testCol for the starting cell. Each row is tried as the place where
            // the path starts.
            for (int row = startRow, col = endCol + 1; row < size2; row++) {
                score = 0.0d;
                w1mNdx.removeAll();
                w2mNdx.removeAll();
                w1pNdx.removeAll();
                w2pNdx.removeAll();
                int altWordMatchedCount = 0;
                WordScore ws = matchMatrix[row][col];
                if (ws != null && ws.m_score > 0.0001d) {
                    int row1 = row;
                    int col1 = col;
                    do {
                        if (ws != null && ws.m_score > 0.0001d) {

                            double s = ws.m_score;
                            boolean altWordMatched = false;
                            {
                                startRow = row;
                                s = ws.m_score;
                                altWordMatched = ws.m_matchedWithAlt;
                            }

                            score += (s * ((double) candWords[row1].m_weight * 0.01d));
                            w1mNdx.add(col1);
                            w2mNdx.add(row1);
                            if (s >= 1.0d) {
                                w1pNdx.add(col1);
                                w2pNdx.add(row1);
                            }
                            if (s > higestIndividualWordScore) {
                                higestIndividualWordScore = s;
                            }
                            if (altWordMatched) {
                                altWordMatchedCount++;
                            }

                            row1++;
                        }
                        col1++;

                        if (col1 < size1 && row1 < size2) {
                            ws = matchMatrix[row1][col1];
                            if (ws != null && ws.m_score > 0.0001d) {
                                // Looks one column ahead. If that column scores higher in the
                                // current row, and the row below does not already want that column
                                // more, the path jumps to it.
                                for (int col2 = col1 + 1; col2 < size1; col2++) {
                                    WordScore ws1 = matchMatrix[row1][col2];
                                    if (ws1 != null && ws1.m_score > ws.m_score) {
                                        if ((row1 + 1) < size2) {
                                            WordScore ws2 = matchMatrix[row1 + 1][col2];
                                            if (ws2 == null || ws2.m_score < ws1.m_score) {
                                                ws = ws1;
                                                col1++;
                                            }
                                            break;
                                        } else {
                                            ws = ws1;
                                            col1++;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }

                    } while (col1 < size1 && row1 < size2);
                    // Example: matched columns 0 and 3 with 1 and 2 missing, where 1 is
                    // significant and 2 is neither significant nor an article. That costs 0.10 +
                    // 0.05 = 0.15. A penalty applies only when the score is above 0.20, and the
                    // result still has to beat highScore.
                    if (score > highScore) {
                        // Some words missing, so need to compensate
                        if (score > 0.20d && w1mNdx != null) {
                            if (w1mNdx.size() > 1) {
                                // Someone skipped words, and we may have jumped in the bush
                                int start = w1mNdx.min();
                                int end = w1mNdx.max();
                                for (int wordNdx = start + 1; wordNdx < end; wordNdx++) {
                                    if (!w1mNdx.contains(wordNdx)) {
                                        AddressWord word = inputWords[wordNdx];
                                        // Take some away if we have words skipped
                                        if (AddressWord.isSignificantWord(word)) {
                                            score -= 0.10d;
                                        }
                                        else {
                                            // We are missing one
                                            if (!CodedWord.isArticleWord(word.getAttributes())) {
                                                score -= 0.05d;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (score > highScore) {
                            if (w1MatchedNdx == null) {
                                w1MatchedNdx = new IntArray(w1mNdx);
                            } else {
                                w1MatchedNdx.replace(w1mNdx);
                            }
                            if (w2MatchedNdx == null) {
                                w2MatchedNdx = new IntArray(w2mNdx);
                            } else {
                                w2MatchedNdx.replace(w2mNdx);
                            }
                            if (w1perfectNdx == null) {
                                w1perfectNdx = new IntArray(w1pNdx);
                            } else {
                                w1perfectNdx.replace(w1pNdx);
                            }
                            if (w2perfectNdx == null) {
                                w2perfectNdx = new IntArray(w2pNdx);
                            } else {
                                w2perfectNdx.replace(w2pNdx);
                            }
                            bestAltWordMatchedCount = altWordMatchedCount;
                            highScore = score;
                        }
                    }
                    if (highScore >= 1.0d) {
                        break;
                    }
                }
            } // Next row
        } // Next col

        if (w1MatchedNdx != null) {
            fieldScore = new FieldScoreEx();
            fieldScore.m_value = highScore;
            fieldScore.m_matchedInputWords = w1MatchedNdx;
            fieldScore.m_perfectInputWords = w1perfectNdx;
            fieldScore.m_matchedCandWords = w2MatchedNdx;
            fieldScore.m_perfectCandWords = w2perfectNdx;
            fieldScore.m_highestIndividualWordScore = higestIndividualWordScore;
            fieldScore.m_altMatchedCount = bestAltWordMatchedCount;
        }

        return fieldScore;
    }
    
    /**
     * Allows for input words that are missing. Candidate rows are walked in order against a column
     * pointer. A row gives up its column when a lower row matches that column better, so that
     * lower row can take it. The results are added to, not replaced, each time a test column wins.
     */
    private static FieldScoreEx calculateScoreCaterForMissingInputWords(WordScore[][] matchMatrix, 
    		                                                            AddressWord[] inputWords, 
                                                                        int size1, 
                                                                        AddressWord[] candWords, 
                                                                        int size2, 
                                                                        double highScore) {
    	double score = 0.0d;
        // Input word is missing
        FieldScoreEx fieldScore = null;
        IntArray w1MatchedNdx = null;
        IntArray w2MatchedNdx = null;
        IntArray w1perfectNdx = null;
        IntArray w2perfectNdx = null;
        double higestIndividualWordScore = 0.0d;
        IntArray w1mNdx = new IntArray(size1);
        IntArray w2mNdx = new IntArray(size2);
        IntArray w1pNdx = new IntArray(size1);
        IntArray w2pNdx = new IntArray(size2);
        int bestAltMatchedWordCount = 0;

        int startRow = 0;
        for (int testCol = 0; testCol < size1; testCol++) {
            int endCol = testCol - 1;
            score = 0.0d;
            int altMatchedWordCount = 0;
            w1mNdx.removeAll();
            w2mNdx.removeAll();
            w1pNdx.removeAll();
            w2pNdx.removeAll();
            for (int row = startRow; row < size2; row++) {
                double s = 0.0d;
                int col = endCol + 1;
                boolean altMatched = false;
                if (col < size1) {
                    double d = 0.0d; // holds score of next item down if exists
                    WordScore ws = matchMatrix[row][col];
                    if (ws != null) {
                        altMatched = ws.m_matchedWithAlt;
                        s = ws.m_score;
                    }
                    // Looks down the column for the first lower row that has any match. If it
                    // scores higher than this row, this row is left unmatched and the column moves
                    // on by one.
                    if (s < 1.0d && row < (size2 - 1)) {
                        for (int i = row + 1; i < size2; i++) {
                            ws = matchMatrix[i][col]; // next one down
                            d = (ws != null) ? ws.m_score : 0.0d;
                            if (d > 0.0001d) {
                                break;
                            }
                        }
                    }
                    if (d > s) {
                        s = 0.0d;
                        col++;
                    } else {
                        endCol = col;
                    }
                }

                if (s > 0.0001d) {
                    score += (s * ((double) candWords[row].m_weight * 0.01d));
                    w1mNdx.add(col);
                    w2mNdx.add(row);
                    if (s >= 1.0d) {
                        w1pNdx.add(col);
                        w2pNdx.add(row);
                    }
                    if (s > higestIndividualWordScore) {
                        higestIndividualWordScore = s;
                    }
                    if (altMatched) {
                        altMatchedWordCount++;
                    }
                }
                if (score >= 1.0d) {
                    break;
                }
            }

            // Unlike the other walks, a win here appends the new indexes to any kept from an
            // earlier winning test column instead of replacing them.
            if (score > highScore && score > highScore) {
                if (w1MatchedNdx == null) {
                    w1MatchedNdx = new IntArray(w1mNdx.size());
                }
                w1MatchedNdx.add(w1mNdx);
                if (w2MatchedNdx == null) {
                    w2MatchedNdx = new IntArray(w2mNdx.size());
                }
                w2MatchedNdx.add(w2mNdx);
                if (w1perfectNdx == null) {
                    w1perfectNdx = new IntArray(w1pNdx.size());
                }
                w1perfectNdx.add(w1pNdx);
                if (w2perfectNdx == null) {
                    w2perfectNdx = new IntArray(w2pNdx.size());
                }
                w2perfectNdx.add(w2pNdx);

                bestAltMatchedWordCount = altMatchedWordCount;
                highScore = score;
            }
            if (highScore >= 1.0d) {
                break;
            }
        }

        if (w1MatchedNdx != null) {
            fieldScore = new FieldScoreEx();
            fieldScore.m_value = highScore;
            fieldScore.m_matchedInputWords = w1MatchedNdx;
            fieldScore.m_perfectInputWords = w1perfectNdx;
            fieldScore.m_matchedCandWords = w2MatchedNdx;
            fieldScore.m_perfectCandWords = w2perfectNdx;
            fieldScore.m_highestIndividualWordScore = higestIndividualWordScore;
            fieldScore.m_altMatchedCount = bestAltMatchedWordCount;
        }
        return fieldScore;
    }

    /**
     * Builds the field score from a filled matrix. The in order diagonal score comes first. It is
     * then challenged by the missing input, missing candidate and swapped word walks, but only
     * while the score is below 1.0 and there is more than one candidate word. The last step
     * rescales any partial multi word score.
     */
    protected void calculateCombinedScoreFromMatrix(WordScore[][] matchMatrix, 
                                                    AddressWord[] inputWords,
                                                    int size1, 
                                                    AddressWord[] candWords,
                                                    int size2, 
                                                    FieldScore fieldScore,
                                                    boolean considerSwap) {

        double highScore = 0.0d;

        // Words matched in same seq as input or candidates
        FieldScoreEx fieldScoreEx = calculateScoreForWordsMatchedInOrder(matchMatrix, 
        		inputWords, size1, candWords, size2, 0.0d);
        int prefectCandWords = 0;
        if (fieldScoreEx != null) {
            highScore = fieldScoreEx.m_value;
            prefectCandWords = IntArray.size(fieldScoreEx.m_perfectCandWords);
        }

        // Input word missing, the user may have skipped a word
        //  10 percent is good enough to beat to check if there are better matches
        //  Check not done if previous calcs yielded a 1.0 score.
        if (size2 > 1 && highScore < 1.0d) {
            // Each challenger has to clear a raised bar. Example: at 0.4 the bar is 0.44, and at
            // 0.8 it is 0.8 + 0.2 * 0.1 = 0.82.
            double checkScore = (highScore < 0.5d) ? (highScore * 1.10d) :
                (highScore + ((1.0d - highScore) * 0.10d));
            FieldScoreEx altFieldScore = calculateScoreCaterForMissingInputWords(matchMatrix, 
            		inputWords, size1, candWords, size2, checkScore);
            // A challenger is accepted if it has more perfect candidate matches, or if its value
            // reaches a quarter of the gap to 1.0. Example: with highScore 0.8, a value of 0.05
            // already qualifies. This can lower the score.
            if (altFieldScore != null && 
                // Anything with more perfect matches beats non-perfect
                (IntArray.size(altFieldScore.m_perfectCandWords) > prefectCandWords || 
                // Or at least 25 percent of the distance to a perfect score
                (altFieldScore.m_value >= ((1.0d - highScore) * 0.25d)))) {
                fieldScoreEx = altFieldScore;
                highScore = fieldScoreEx.m_value;
                prefectCandWords = IntArray.size(altFieldScore.m_perfectCandWords);
            }
        }

        // Candidate word missing, maybe OCR missed it
        //  10 percent is good enough to beat to check if there are better matches
        //  Check not done if previous calcs yielded a 1.0 score.
        if (size2 > 1 && highScore < 1.0d) {
            double checkScore = (highScore < 0.5d) ? (highScore * 1.10d) :
                (highScore + ((1.0d - highScore) * 0.10d));
            FieldScoreEx altFieldScore = calculateScoreCaterForMissingCandidateWords(matchMatrix, 
            		inputWords, size1, candWords, size2, checkScore);
            if (altFieldScore != null && 
                // Anything with more perfect matches beats non-perfect
                (IntArray.size(altFieldScore.m_perfectCandWords) > prefectCandWords || 
                // Or at least 25 percent of the distance to a perfect score
                (altFieldScore.m_value >= ((1.0d - highScore) * 0.25d)))) {
                fieldScoreEx = altFieldScore;
                highScore = fieldScoreEx.m_value;
                prefectCandWords = IntArray.size(altFieldScore.m_perfectCandWords);
            }
        }

        // The swap check replaces fieldScoreEx whenever a swapped walk result exists. If no swap
        // was found, the earlier result stands.
        if (size2 > 1 && highScore < 1.0d) {
            highScore = handleSwappedWordsScoring(highScore, matchMatrix, inputWords,
                                                  size1, candWords, size2, fieldScoreEx, 
                                                  considerSwap);
        }

        // Adjust based on the number of words matched
        if (fieldScoreEx != null && highScore > 0.0d && highScore < 1.0d && size1 > 1 && size2 > 1) {
            IntArray w2MatchedNdx = fieldScoreEx.m_matchedCandWords;
            IntArray w2perfectNdx = fieldScoreEx.m_perfectCandWords;
            double higestIndividualWordScore = fieldScoreEx.m_highestIndividualWordScore;

            int weightWordCount = 0;
            for (int i = 0; i < size2; i++) {
                if (candWords[i].m_weight > 0) {
                    weightWordCount++;
                }
            }

            double matchedWordWeight = 
                    (((double) (w2MatchedNdx == null ? 0 : w2MatchedNdx.size()) / 
                      (double) weightWordCount) * 0.05d);
            double perfectWordWeight = 
                        (((double) (w2perfectNdx == null ? 0 : w2perfectNdx.size()) / 
                          (double) weightWordCount) * 0.05d);
            highScore *= 0.85d;
            highScore += (matchedWordWeight > 0.05d) ? 0.05d : matchedWordWeight;
            highScore += (perfectWordWeight > 0.05d) ? 0.05d : perfectWordWeight;
            if (higestIndividualWordScore > 0.90d) {
                highScore += 0.05d;
            }
        }

        fieldScore.m_value = highScore;

        if (fieldScoreEx != null) {
        	fieldScore.m_matchedInputWords = fieldScoreEx.m_matchedInputWords;
        	fieldScore.m_perfectInputWords = fieldScoreEx.m_perfectInputWords;
        	fieldScore.m_matchedCandWords = fieldScoreEx.m_matchedCandWords;
        	fieldScore.m_perfectCandWords = fieldScoreEx.m_perfectCandWords;
        	fieldScore.m_altMatchedCount = fieldScoreEx.m_altMatchedCount;
        } else {
        	fieldScore.m_matchedInputWords = null;
            fieldScore.m_perfectInputWords = null;
            fieldScore.m_matchedCandWords = null;
            fieldScore.m_perfectCandWords = null;
        }
    }

    /**
     * Replaces the contents of fieldScoreEx with the swapped word result and returns its value.
     * fieldScoreEx must not be null when a swapped result is found.
     */
    protected double handleSwappedWordsScoring(double highScore,
                                               WordScore[][] matchMatrix, 
                                               AddressWord[] inputWords,
                                               int size1, 
                                               AddressWord[] candWords,
                                               int size2, 
                                               FieldScoreEx fieldScoreEx,
                                               boolean considerSwap) {
        double checkScore = highScore < 0.5d ? (highScore * 1.10d) :
            highScore + ((1.0d - highScore) * 0.10d);
        FieldScoreEx altFieldScore =
                calculateScoreCaterForSwappedWords(matchMatrix, inputWords, size1,
                                                  candWords, size2, checkScore);
        if (altFieldScore != null) {
            fieldScoreEx.m_value = altFieldScore.m_value;
            fieldScoreEx.m_matchedInputWords = altFieldScore.m_matchedInputWords;
            fieldScoreEx.m_perfectInputWords = altFieldScore.m_perfectInputWords;
            fieldScoreEx.m_matchedCandWords = altFieldScore.m_matchedCandWords;
            fieldScoreEx.m_perfectCandWords = altFieldScore.m_perfectCandWords;
            fieldScoreEx.m_highestIndividualWordScore =
                    altFieldScore.m_highestIndividualWordScore;
            fieldScoreEx.m_altMatchedCount = altFieldScore.m_altMatchedCount;
            highScore = fieldScoreEx.m_value;
        }

        return highScore;
    }

    /**
     * Matrix cells are filled only around a matched thoroughfare type pair: before it against
     * before it, and after it against after it. Words therefore cannot match across the type word.
     * Every type word pair is tried, and the best result is kept. With no type word on either
     * side, this falls back to general scoring.
     */
    protected void scoreAddressWordArraysForStreet(AddressWord[] inputWords, 
    												AddressWord[] candWords,
    												FieldScore fieldScore) {

        fieldScore.m_inputWords = inputWords;
        fieldScore.m_candWords = candWords;

        int size1 = (inputWords == null) ? 0 : inputWords.length;
        int size2 = (candWords == null) ? 0 : candWords.length;

        // Both sides empty counts as a perfect match. Only one side empty leaves the score
        // untouched, which the caller has already cleared to 0.
        if (size2 == 0 && size1 == 0) {
            fieldScore.m_value = 1.0d;
            return;
        }
        else {
            if (size2 == 0 || size1 == 0) {
                return;
            }
        }
        // The same matrix is reused for each type pair, so cells filled for an earlier pair are
        // still there for later pairs.
        WordScore[][] matchMatrix = new WordScore[size2][size1];

        // See if we can match on the field the type to type
        boolean candTypeFound = false;
        boolean inputTypeFound = false;
        int tpos2 = -1;
        for (int wordNdx2 = 0; wordNdx2 < size2; wordNdx2++) {
            if (isAThroughfareType(candWords[wordNdx2])) {
                tpos2 = wordNdx2;
                candTypeFound = true;
                int tpos1 = -1;
                for (int wordNdx1 = 0; wordNdx1 < size1; wordNdx1++) {
                    if (isAThroughfareType(inputWords[wordNdx1])) {
                        inputTypeFound = true;
                        tpos1 = wordNdx1;

                        matchMatrix[tpos2][tpos1] = privateScoreAddressWords(
                                inputWords[tpos1],
                                candWords[tpos2]);

                        for (int row = tpos2 - 1; row >= 0; row--) {
                            AddressWord compareWord = candWords[row];
                            for (int col = tpos1 - 1; col >= 0; col--) {
                                AddressWord compareToWord = inputWords[col];
                                if (canMatchWords(compareWord, compareToWord)) {
                                    matchMatrix[row][col] =
                                            privateScoreAddressWords(
                                                    compareToWord,
                                                    compareWord);
                                }
                            }
                        }

                        for (int row = tpos2 + 1; row < size2; row++) {
                            AddressWord compareWord = candWords[row];
                            for (int col = tpos1 + 1; col < size1; col++) {
                                AddressWord compareToWord = inputWords[col];
                                if (canMatchWords(compareWord, compareToWord)) {
                                    matchMatrix[row][col] =
                                            privateScoreAddressWords(
                                                    compareToWord,
                                                    compareWord);
                                }
                            }
                        }

                        FieldScore score = new FieldScore();
                        calculateCombinedScoreFromMatrix(matchMatrix, inputWords,
                                                         size1, candWords, size2,
                                                         score, true);
                        if (score.compare(score, fieldScore) > 0) {
                        	fieldScore.m_value = score.m_value;
                        	fieldScore.m_matchedInputWords = score.m_matchedInputWords;
                        	fieldScore.m_perfectInputWords = score.m_perfectInputWords;
                        	fieldScore.m_matchedCandWords = score.m_matchedCandWords;
                        	fieldScore.m_perfectCandWords = score.m_perfectCandWords;
                        	fieldScore.m_altMatchedCount = score.m_altMatchedCount;
                        }
                    }
                }
            }
        }
        if (!candTypeFound || !inputTypeFound) {
        	// Just do it generally, no throughfare types
            scoreAddressWordArraysGeneral(inputWords, candWords, fieldScore);
        }
    }

    /**
     * Fills every cell that passes canMatchWords and scores the matrix. This method is final so
     * that street scoring and the callers share one fallback.
     */
    protected final void scoreAddressWordArraysGeneral(AddressWord[] inputWords, 
    												AddressWord[] candWords,
    												FieldScore fieldScore) {

        fieldScore.m_inputWords = inputWords;
        fieldScore.m_candWords = candWords;

        if (DebugLevel.getDebugLevel(4) >= 3) {
            MMJLog.getLog().debug("CGGEScorer::scoreAddressWordArraysGeneral");
            if (inputWords != null) {
                MMJLog.getLog().debug("inputWords: ");
                for (AddressWord word : inputWords) {
                    MMJLog.getLog().debug("\t" + word.toString());
                }
            } else {
                MMJLog.getLog().debug("inputWords: none");
            }
            if (candWords != null) {
                MMJLog.getLog().debug("candWords: ");
                for (AddressWord word : candWords) {
                    MMJLog.getLog().debug("\t" + word.toString());
                }
            } else {
                MMJLog.getLog().debug("candWords: none");
            }
        }

        int size1 = (inputWords == null) ? 0 : inputWords.length;
        int size2 = (candWords == null) ? 0 : candWords.length;

        if (size2 == 0 && size1 == 0) {
            fieldScore.m_value = 1.0d;
            return;
        } else {
            if (size2 == 0 || size1 == 0) {
                return;
            }
        }

        WordScore[][] matchMatrix = new WordScore[size2][size1];

        for (int row = 0; row < size2; row++) {
            AddressWord compareWord = candWords[row];
            for (int col = 0; col < size1; col++) {
                AddressWord compareToWord = inputWords[col];
                if (canMatchWords(compareWord, compareToWord)) {
                    matchMatrix[row][col] = privateScoreAddressWords(
                            compareToWord, compareWord);
                }
            }
        }

        calculateCombinedScoreFromMatrix(matchMatrix, inputWords, size1,
                                         candWords, size2, fieldScore, true);

        if (DebugLevel.getDebugLevel(4) >= 3) {
            MMJLog.getLog().debug("fieldScore: " + fieldScore);
        }
    }

    /**
     * Decides if a word can be removed before scoring: it has no weight,
     * no soundex and is not a numeral.
     *
     * @param word
     * @return true if the word should be removed
     */
    private boolean isWordToRemove(AddressWord word) {
        if (word.m_weight != 0) {
            return false;
        }

        if (word.getCodedWord().getSoundex() == 0) {
            // Control digits are numerics that have no soundex
            return !word.isNumeral();
        }

        return false;
    }

    /**
     * Caters for the cases where a zero weight word may be splitting
     *     2 good words.
     * I.e. THE MAIN ST
     * Here if weights of words are MAIN=50 ST=50 and THE being not
     * significant = 0, there could be a phantom precision problem in the
     * phonetic match.
     * Only do this for a general 1 dim array of words.
     * Words that are "inserted" by derived classes cause a problem here as
     * the AddressWord.getData() will contain the index of the word before
     * insertion. When working with 2 dimensional arrays.
     *
     * @param addrWords
     * @return null if insufficient array sent in, The same array is no rule
     * applied to change it, or a new array
     */
    private final AddressWord[] removeNonWeightedWords(AddressWord[] addrWords) {
        int count = (addrWords == null) ? 0 : addrWords.length;
        int removeCount = 0;

        for (int i = 0; i < count; i++) {
            AddressWord addrWord = addrWords[i];
            if (isWordToRemove(addrWord)) {
                removeCount++;
            }
        }

        if (removeCount > 0) {
            AddressWord[] newAddrWords = new AddressWord[count - removeCount];
            int added = 0;
            for (int i = 0; i < count; i++) {
                AddressWord addrWord = addrWords[i];
                if (!isWordToRemove(addrWord)) {
                    AddressWord newWord = new AddressWord(addrWord);
                    newAddrWords[added++] = newWord;
                    // Make sure we keep the original position so that we can
                    // put that back in when we have the score, even if
                    // the data was used previously. We may be mask some
                    // error but at least this wont crash.
                    newWord.setData(new Integer(i));
                }
            }
            return newAddrWords;
        }

        return addrWords;
    }

    private static boolean isAThroughfareType(AddressWord word1) {
        return CodedWord.isThoroughfareTypeWord(word1.getAttributes());
    }

    @Override
    public double scoreNumber(String num1, String num2) {
        int n1 = 0;
        int n2 = 0;
        try {
            n1 = Integer.parseInt(num1);
            n2 = Integer.parseInt(num2);
        } catch (java.lang.NumberFormatException ne) {
            return 0d;
        }
        if (n1 == n2) {
            return 1.0d;
        }

        return scoreNumber(n1, n2);
    }

    /**
     * Scores a single word pair. Equal keys give 1.0. Otherwise the key score is used, raised to
     * at least 0.3 by a shared non-zero soundex. It can then be replaced by 1.0 for related
     * alternates or by a numeric score, and in either case m_matchedWithAlt is set.
     */
    protected WordScore privateScoreAddressWords(AddressWord word1, AddressWord word2) {
        char[] key1 = word1.getNormalizedChars();
        char[] key2 = word2.getNormalizedChars();

        WordScore wordScore = new WordScore();
        double score = 0.0d;

        if (key1 != null && key2 != null) {
            if (Arrays.equals(key1, key2)) {
                score = 1.0d;
            } else {
                score = scoreKeys(key1, key2);
                //let soundex match count for at least 0.3 score of the word
                if (word1.getSoundex() > 0 && word1.getSoundex() == word2.getSoundex()) {
                    // Example: a key score of 0.5 with the same soundex becomes 0.3 + 0.35 = 0.65.
                    score = 0.3d + score * 0.7d;
                }
                if (score < 1.0d) {
                    double altScore = 0.0d;
                    if ((word1.hasAlternates() && word1.isRelatedWord(word2)) ||
                            (word2.hasAlternates() && word2.isRelatedWord(word1))) {
                        altScore = 1.0d;
                    }

                    // When we are dealing with Roman numerals there is a problem
                    //  that words like current (first C followed by UR) are being
                    //  scored as numerals because the first letter is a C. This
                    //  is a problem in rural route names which are not these
                    //  style Roman numerals and may have R.R. C UR or
                    //  Passing C U RV.  We don't want the U and the RV
                    //  to possibly be seen as numbers
                    String word2str = word2.getWord();
                    boolean skipthis = (word2str.startsWith("M") ||
                            word2str.startsWith("D") ||
                            word2str.startsWith("C"));
                    skipthis = skipthis && CodedWord.isProbableRomanNumeral(word2.getAttributes());
                    if (altScore < 1.0d && !skipthis) {
                        altScore = scoreNumerics(word1, word2);
                    }
                    if (altScore > score) {
                        score = altScore;
                        wordScore.m_matchedWithAlt = true;
                    }
                }
            }
        }
        wordScore.m_score = score;

        return wordScore;
    }

    @Override
    public double scoreAddressWords(AddressWord word1, AddressWord word2) {
        return privateScoreAddressWords(word1, word2).m_score;
    }


    @Override
    public boolean doWordsMatch(AddressWord word1, AddressWord word2) {
        char[] key1 = word1.getNormalizedChars();
        char[] key2 = word2.getNormalizedChars();

        // Both keys being null, or being the same array, counts as a match.
        if (key1 == key2) {
            return true;
        }

        if (key1 == null || key2 == null) {
            return false;
        }

        if (Arrays.equals(key1, key2)) {
            return true;
        } else {
            //check word and compare with Alternatives of other (synonyms) in soundextable
            if ((word1.hasAlternates() && word1.isRelatedWord(word2)) ||
                    (word2.hasAlternates() && word2.isRelatedWord(word1))) {
                return true;
            } else {
                if (word1.isNumeral() && word2.isNumeral()) {
                    try {
                        return word1.getNumberValue() == word2.getNumberValue();
                    } catch (NumberFormatException ne) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    protected double scoreNumerics(AddressWord word1, AddressWord word2) {
        if (word1.isNumeral() && word2.isNumeral()) {
            int n1;
            int n2;
            try {
                n1 = word1.getNumberValue();
                n2 = word2.getNumberValue();

                return ScorerUtilities.scoreNumber(n1, n2, this);
            } catch (NumberFormatException nex) {
                return 0d;
            }
        }

        return 0d;
    }

    /**
     * Returns true if key1 and key2 are the same.
     *
     * @param key1
     * @param key2
     * @return true if the arrays are the same
     */
    @Override
    public boolean keyEquals(char[] key1, char[] key2) {
        return Arrays.equals(key1, key2);
    }

    @Override
    public double scoreKeys(char[] key1, char[] key2) {
        return privateScoreKeys(key1, key2);
    }

    /**
     * Similarity of two keys from 0 to 1. Keys of different lengths can get a partial match score
     * when the shorter one is mostly in order inside the longer one. Keys of the same length are
     * checked as exact, as an anagram, or for position by position differences. Anything else
     * falls back to Levenshtein distance.
     */
    private static final double privateScoreKeys(char[] key1, char[] key2) {
        int size1 = key1.length;
        int size2 = key2.length;
        int max = 0;
        int min = 0;

        if (size1 > size2) {
            min = key2.length;
            max = key1.length;
        } else {
            min = key1.length;
            max = key2.length;
        }
        
        if (min != max) {
            // This test done for things like SO UNIVERSITY AVE === SOUTH-U AVE
            // The number of chars to find here is 3 and we are only looking in the first half
            // of the main big string for those missing characters.
            // 8 chars total / 2 = 4 but the way it works integers could be odd numbers and
            // we don't want SOUTHWU TO DA CENTRAL PARK AVENUE to match ..
            // so not > only >=
            int missingCharCount = (size1 < size2) ? 
                getMissingCharCount(key1, key2, size1, size2) : 
                getMissingCharCount(key2, key1, size2, size1);
            // Accepted when at most half of the longer key is extra. Example: 8 chars allow up to
            // 4 missing.
            boolean b = missingCharCount <= (max >> 1);
            if (!b) {
                b = (size1 < size2) ? isProbableAbbreviationCase(key2, key1, size2, size1) :
                    isProbableAbbreviationCase(key1, key2, size1, size2);
            }
            if (b) {
                double score = 0.5d;
                // Example: 4 vs 8 chars with 4 missing gives 0.5 + 0.3 * (0.5 * 0.8 + 0.5 * 0.2) =
                // 0.65, before the bonuses for contiguous gaps.
                score += 0.30d * ((((1.0d - ((double) missingCharCount / 
                                                      (double) max)) * 0.80d)) +
                                  (((double) min / (double) max) * 0.20d));
                int firstMissing = (size1 < size2) ? 
                        getFirstMissingChar(key1, key2, size1, size2) :
                        getFirstMissingChar(key2, key1, size2, size1);
                int lastMissing = (size1 < size2) ? 
                        getLastMissingChar(key1, key2, size1, size2) :
                        getLastMissingChar(key2, key1, size2, size1);
                // A single run of missing characters gets 0.15, plus 0.05 more when the run
                // reaches the end, as with a truncated word.
                if ((lastMissing - firstMissing + 1) == missingCharCount) {
                    score += 0.15d;
                    if (min > 1 && lastMissing == (max - 1)) {
                        score += 0.05d;
                    }
                }
                else {
                    if ((max - missingCharCount) >= missingCharCount) {
                        score += 0.10d;
                    }
                }

                return score;
            }
        }

        if (min == max) {
            if (Arrays.equals(key1, key2)) {
                return 1.0d;
            }

            char[] key1Temp = CharArray.clone(key1);
            char[] key2Temp = CharArray.clone(key2);
            Arrays.sort(key1Temp);
            Arrays.sort(key2Temp);

            if (Arrays.equals(key1Temp, key2Temp)) {
            	//we consider it was a typo due to transposition of chars in the keys
                int nTransposed = 0;
                for (int i = 0; i < key1.length; i++) {
                    if (key1[i] != key2[i]) {
                        nTransposed++;
                    }
                }
                double score = 1.0d;
                // Same letters in a different order. Up to half the positions may differ and still
                // start from 1.0, otherwise the start is 0.85. Every two mismatched positions then
                // cost 0.03. Example: AB vs BA gives 2 mismatches, which is not more than half, so
                // 1.0 - 0.03 = 0.97.
                if (nTransposed > ((double) key1.length) / 2.0d) {
                	//lower score, as to many substitutions
                    score = 0.85d;
                }

                for (int i = 0; i < nTransposed / 2; i++) {
                    score -= 0.03d;
                }
                return score;
            }

            {
                // Each mismatched position costs 0.5 / max, and this path is used only when at
                // most half the positions differ. Example: 4 chars with 1 difference gives 0.875.
                double charWeight = (1.0d / (double) max) * 0.5d;
                double weightToReduce = 0.0d;
                int charactersDiff = 0;
                for (int i = 0; i < max; i++) {
                    int k1 = key1[i];
                    int k2 = key2[i];
                    if (k1 != k2) {
                        weightToReduce += charWeight;
                        charactersDiff++;
                    }
                }

                if (charactersDiff <= max/2) {
                    return 1.0d-weightToReduce;
                }
            }
        }
        //we have different keys, find the difference - use Levinstein Distance Algorithm and compare the keys
        int distance = LDScore(key1, key2);
        // Example: distance 2 with lengths 5 and 5 gives 0.6 * 0.8 + 0.2 = 0.68.
        double score = ((1.0d - ((double)distance / (double)max)) * 0.8d) +
                        ((double)min/(double)max) * 0.2d;

        return score;
    }

    @Override
    public double scoreNumber(int num1, int num2) {
        return ScorerUtilities.scoreNumber(num1, num2, this);
    }

    @Override
    public void addWeights(AddressWord[] words) {
        int wordCount = (words == null) ? 0 : words.length;

        if (wordCount == 1) {
            words[0].m_weight = 100;
        }
        else {
            double totLen = 0;
            for (int i = 0; i < wordCount; i++) {
                int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                if (len > 0) {
                    if (len <= 2) {
                        len = 2;
                    }
                    else if (len <= 6) {
                        len = 6;
                    }
                    else {
                        len = 8;
                    }
                    totLen += len;
                }
            }
    
            int total = 0;
            for (int i = 0; i < wordCount; i++) {
                if (totLen > 0) {
                    int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                    if (len > 0) {
                        // Add weight distribution according to length of word normal for streets and city names
                        if (len <= 2) {
                            len = 2;
                        }
                        else if (len <= 6) {
                            len = 6;
                        }
                        else {
                            len = 8;
                        }
                        int w = (int) (((((double)len)/totLen)*100d));
                        words[i].m_weight = (byte) w;
                        total += w;
                    }
                    else {
                        words[i].m_weight = 0;
                    }
                }
                else {
                    words[i].m_weight = 0;
                }
            }
            // Round off any unused weights
            if (total < 100 && wordCount > 0) {
                int remaining = 100 - total;
                // All words having zero length gives total 0 with remaining 100, and no pass can
                // add to any word, so this loop would never finish.
                while (remaining > 0) {
                    // Add to longer words over 8
                    for (int i = 0; i < wordCount && remaining > 0; i++) {
                        int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                        if (len > 8) {
                            words[i].m_weight++;
                            remaining--;
                        }
                    }
                    for (int i = 0; i < wordCount & remaining > 0; i++) {
                        int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                        if (len >= 6 && len <= 8) {
                            words[i].m_weight++;
                            remaining--;
                        }
                    }
                    for (int i = 0; i < wordCount & remaining > 0; i++) {
                        int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                        if (len >= 2 && len <= 6) {
                            words[i].m_weight++;
                            remaining--;
                        }
                    }
                    for (int i = 0; i < wordCount & remaining > 0; i++) {
                        int len = words[i].getCodedWord().getChars() == null ? 0 : words[i].getCodedWord().getChars().length;
                        if (len < 2) {
                            words[i].m_weight++;
                            remaining--;
                        }
                    }
                }
            }
        }
    }

    protected final double scoreWords(char[] chars1, char[] chars2) {
        return scoreWords(chars1, chars2, false);
    }

    /**
     * With ignoreChecks set, null arrays are passed straight to scoreKeys.
     */
    protected final double scoreWords(char[] chars1, char[] chars2, boolean ignoreChecks) {
        if (!ignoreChecks) {
            if (chars1 == null && chars2 == null) {
                return 1.0d;
            }
            else if (chars1 == null || chars2 == null) {
                return 0.0d;
            }
        }
        
        return scoreKeys(chars1, chars2);
    }

    /**
     * Calculate the first position in chars2 where the chars of chars1
     * stop matching. Very similar to the getMissingCharCount method.
     * @param chars1
     * @param chars2
     * @param size1
     * @param size2
     * @return the first missing position or -1 if none
     */
    private static int getFirstMissingChar(char[] chars1, char[] chars2,  int size1, int size2) {
        int firstMissing = -1;
        if (size1 <= size2) {
            int i = 0;
            int j = 0;
            for (; i < size1 && j < size2; i++, j++) {
                if (j < size2) {
                    if (chars1[i] != chars2[j]) {
                        firstMissing = j;
                        break;
                    }
                }
            }    
            if ((i > size1) || (i == size1 && j <= size2)) {
                // All of chars1 matched, so any remaining chars of chars2
                // are missing starting at j
                if (j < size2) {
                    firstMissing = j;
                }
            }
        }
        
        return firstMissing;
    }

    /**
     * Calculate the last position of missing 
     *  characters of word2chars in word1words
     * This is very similar to getFirstMissingChar
     * but since we are not performance fretting
     * about tuning it we will just have a single
     * method to find a single missing char.
     * It should only be used in conjunction with
     * another method when looking for a common result
     * @param chars1
     * @param chars2
     * @param size1
     * @param size2
     * @return the last missing position or -1 if none
     */
    private static int getLastMissingChar(char[] chars1, char[] chars2, int size1, int size2) {
        int lastMissing = -1;
        if (size1 <= size2) {
            int i = 0;
            int j = 0;
            for (; i < size1 && j < size2; i++, j++) {
                while (j < size2 && (chars1[i] != chars2[j])) {
                    lastMissing = j;
                    j++;
                }
            }    
            if ((i > size1) || (i == size1 && j <= size2)) {
                // The remaining chars of chars2 are missing, so the last
                // missing char is the last one
                while (j < size2) {
                    lastMissing = j;
                    j++;
                }
            }
        }
        
        return lastMissing;
    }

    /**
     * chars1 must not be longer than chars2
     *  This works best using full length words in both size params
     */
    private static final int getMissingCharCount(char[] chars1, char[] chars2, int size1, int size2) {
        int missing = 0;
        if (size1 <= size2) {
            int i = 0;
            int j = 0;
            for (; i < size1 && j < size2; i++, j++) {
                while (j < size2 && (chars1[i] != chars2[j])) {
                    j++;
                    missing++;
                }
            }    
            if ((i > size1) || (i == size1 && j <= size2)) {
                // When i has gone over to end we may get here with size2 > j which
                // means that we couldn't find all of the characters so we should
                // count the rest as missing
                while (j < size2) {
                    j++;
                    missing++;
                }
            }
        }
        
        return missing;
    }

    /**
     * Calculates the Levenstein distance between strings.
     * The distance is used to determine how similar 2 strings are.
     */
    private static final int LDScore(char[] chs1, char[] chs2) {
        int i = 0;
        int j;
        int t_j;
        int n = chs1.length;
        int m = chs2.length;
        if (n == 0) return m;
        if (m == 0) return n;

        int[] p = new int[n + 1];     
        int[] d = new int[n + 1];
        int[] _d;

        for (i = 0; i <= n; i++)
            p[i] = i;

        int  cost;
        for (j = 1; j <= m; j++) {
            t_j = chs2[j - 1];
            d[0] = j;

            for (i = 1; i <= n; i++) {
                cost = (chs1[i - 1] == t_j) ? 0 : 1;
                d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1] + cost);
            }

            // Flip vectors instead of copy
            _d = p;
            p = d;
            d = _d;
        } 
        return p[n];
    }

    @Override
    public boolean init(String country, String language) {
        m_country = country;
        m_language = language;
        m_soundex = null;
        return true;
    }

    @Override
    public String getCountry() {
        return m_country;
    }

    @Override
    public String getLanguage() {
        return m_language;
    }

    /**
     * Score for one matrix cell. m_matchedWithAlt records that the score came from an alternate or
     * a numeric match rather than from the key characters.
     */
    protected static class WordScore {
        double m_score;
        boolean m_matchedWithAlt;

        WordScore() {
            m_score = 0.0d;
            m_matchedWithAlt = false;
        }
    }

    /**
     * Carries the best single word score to the adjustment at the end of
     * calculateCombinedScoreFromMatrix.
     */
    protected static class FieldScoreEx extends FieldScore {
        double m_highestIndividualWordScore;
        protected FieldScoreEx() {
            m_highestIndividualWordScore = 0.0d;
        }
    }
}
