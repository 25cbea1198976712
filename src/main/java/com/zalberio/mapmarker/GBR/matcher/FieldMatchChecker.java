package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;
import java.util.Map.Entry;

public class FieldMatchChecker {
static final double GOOD_MATCH_THRESHOLD = 0.9;
static final double ACCEPTABLE_MATCH_THRESHOLD = 0.8;
static final double SCORED_THRESHOLD = 0.5;
private static final IntArray EMPTY_INT_ARRAY = new IntArray(new int[0]);

/**
 * does this address have a good enough match on level zero fields
 * <p>
 * this check that Street, dependant street and thoroughfare level fields have a close match
 * only <b>one </b> of these fields need to have a close match
 * 
 * 
 * @param cand
 * @return
 */
public boolean hasGoodStreetLevelMatch(InternalScoringAddress cand) {
    Map<FieldType, FieldScore> scoreMap = cand.getFieldScores();
    if (scoreMap != null) {
        int acceptableFields = 0;
        for (Entry<FieldType, FieldScore> en : scoreMap.entrySet()) {
            // Both street and range level fields count toward the two acceptable fields needed.
            if (en.getKey().getLevel() == FieldType.FieldLevel.LEVEL_STREET || en.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
                FieldScore score = en.getValue();

                if (acceptableFieldMatch(score)) {
                    acceptableFields++;
                }
                // return true once two fields score >=0.8

                if (acceptableFields > 1) {
                    return true;
                }

                // now we have a good enought street name match
                if (en.getKey() == FieldType.STREET_NAME_FIELD_TYPE && hasGoodEnoughStreetMatch(cand)) {
                    return true;
                }

                // The address number field is left out of the 0.9 threshold and word checks.
                if (en.getKey() != FieldType.ADDRESS_NUMBER_FIELD_TYPE) {
                    if (passFieldMatchThreshold(score)) {
                        // check that all cand words are matched, or that significant words are matched
                        if (allWordsMatched(score) || hasMatchingSignificantWords(score)) {
                            return true;
                        }
                    }
                }
            }
        }
    }
    return false;
}

/**
 * does this address have a usable street match
 * 
 * @param cand
 * @return true of good enough street match
 */
public boolean hasGoodEnoughStreetMatch(InternalScoringAddress cand) {
    return hasGoodEnoughStreetMatch(cand, FieldType.STREET_NAME_FIELD_TYPE);
}

/**
 * does this address have a usable street match of specified type
 * 
 * @param cand
 * @return true of usefull match
 */
public boolean hasGoodEnoughStreetMatch(InternalScoringAddress cand, FieldType type) {
    // if no perfect match
    if (!hasPerfectMatch(cand, type) && !adJustForFrenchStreetStaringWith_LA(cand)) {
        FieldScore fieldScore = cand.getFieldScore(type);
        if (fieldScore == null || !passFieldMatchThreshold(fieldScore)) { // no minumum good match
            return false;
        }
        // must all words of candidate have a match and finished with a matching thoroughfare type
        return hasMatchingThoroughFareType(fieldScore) && allWordsMatched(fieldScore);
    }
    return true;
}

/**
 * does this address have matching significant words (mainly numbers) on this field
 * 
 * @param cand
 * @param type
 * @return
 */
public boolean hasMatchingSignificantWords(InternalScoringAddress cand, FieldType type) {
    FieldScore fieldScore = cand.getFieldScore(type);
    return fieldScore != null && hasMatchingSignificantWords(fieldScore);
}

/**
 * does this field have a perfect match
 * 
 * @param cand
 * @param type
 * @return
 */
public boolean hasPerfectMatch(InternalScoringAddress cand, FieldType type) {
    FieldScore score = cand.getFieldScore(type);
    return score != null && score.m_matched;
}

/**
 * does this score have a good enough match on the field
 * 
 * @param score
 * @return
 */
private boolean passFieldMatchThreshold(FieldScore score) {
    return score.m_value >= GOOD_MATCH_THRESHOLD;
}

/**
 * @param score
 * @return
 */
boolean acceptableFieldMatch(FieldScore score) {
    return score.m_value >= ACCEPTABLE_MATCH_THRESHOLD;
}

/**
 * does fieldScore have a matching thoroughfare type as the last valid word
 * 
 * @param score
 * @return
 */
public boolean hasMatchingThoroughFareType(FieldScore score) {
    if (score.m_perfectCandWords != null) {
        AddressWord[] candWords = score.m_candWords;
        // The last matched candidate word must be perfectly matched and be a thoroughfare type;
        // other matched words are not checked.
        int lastMatchedWordNdx = score.m_matchedCandWords.getLast();
        if (score.m_perfectCandWords.contains(lastMatchedWordNdx)
                && CodedWord.isThoroughfareTypeWord(candWords[lastMatchedWordNdx].getAttributes())) {
            return true;
        }
    }
    return false;
}

/**
 * are all the candidate words matches
 * 
 * @param score
 * @return true if all candidate words are matched
 */
public boolean allWordsMatched(FieldScore score) {
    int candWordCount = score.candidateWordCount();
    // A field with no candidate words is never fully matched.
    if (candWordCount == 0) {
        return false;
    }
    int matchedCandWords = score.matchedCandidateWordCount();
    if (score.candidateWordCount() == matchedCandWords) {
        return true;
    }
    // cand words may be suppressed, only count matchable words
    int matchableWords = 0;

    // Words with zero weight are left out of the count, so a field with suppressed words can still
    // count as fully matched.
    for (AddressWord word : score.getCandidateWords()) {
        if (word.m_weight > 0) {
            matchableWords++;
        }
    }
    return (matchableWords == matchedCandWords);
}

/**
 * does field have matching significant words (mainly numbers)
 * 
 * @param score
 * @return
 */
public boolean hasMatchingSignificantWords(FieldScore score) {
    boolean hasMatch = false;
    for (int ndx : score.m_matchedCandWords) {
        // if candidate word is significant
        if (AddressWord.isSignificantWord(score.m_candWords[ndx])) {
            hasMatch = true;
            break;
        }
    }
    // Both sides need a significant matched word: first the candidate, then the input.
    if (hasMatch) {
        hasMatch = false;
        for (int ndx : score.m_matchedInputWords) {
            // if input word is significant
            if (AddressWord.isSignificantWord(score.m_inputWords[ndx])) {
                hasMatch = true;
            }
        }
    }
    return hasMatch;
}

/**
 * does this addresss have a good match on its post-district
 * 
 * @param cand
 * @return
 */
public boolean hasPostDistrictMatch(InternalScoringAddress cand) {
    FieldScore score = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
    if (score != null) {
        // Either the whole field matched or the first candidate word matched perfectly.
        return score.m_matched || score.isPerfectCandWordMatch(0);
    }
    return false;
}

/**
 * does this valid address have any matching street (zero level and Dependant street) fields field match
 * 
 * @param cand
 * @return true if street level field present, false otherwise
 */
public boolean hasScoringStreetFields(InternalScoringAddress cand) {
    FieldType dependantStreetType = cand.getDataSetInfo().getMetaData().getFieldForName("DEPENDENT_STREET");
    Map<FieldType, FieldScore> scoreMap = cand.getFieldScores();
    if (scoreMap != null) {
        for (Entry<FieldType, FieldScore> en : scoreMap.entrySet()) {
            if (en.getKey().getLevel() == FieldType.FieldLevel.LEVEL_STREET) {
                // don't include dependent street field
                if (dependantStreetType == null || !en.getKey().equals(dependantStreetType)) {
                    FieldScore score = en.getValue();
                    // Strictly above 0.5; a score of exactly 0.5 does not count.
                    if (score != null && score.m_value > SCORED_THRESHOLD) {// has matched words
                        return true;
                    }
                }
            }
        }
    }
    return false;
}

/**
 * how many matchable words are presnet in this list, certain words, such as delimiters are excluded from word count
 * 
 * @param words
 * @return the valid word count, or zero if no candidate words supplied
 */
int countMatchableWords(AddressWord[] words) {
    // count number of matchable words
    // delimiters are not counted
    int wordCount = 0;
    for (AddressWord word : words) {
        if (CodedWord.isDelimiter(word.getAttributes())) {
            // not counted
        } else {
            wordCount++;
        }
    }
    return wordCount;
}

/**
 * how many distinct words of the specified input word array are matches by this field score
 * 
 * @param fieldScores
 * @param inputWord
 * @return
 */
int getMatchedWordCount(Map<FieldType, FieldScore> fieldScores, AddressWord[] inputWord) {
    IntArray matchedWordNdxs = new IntArray();
    for (FieldScore score : fieldScores.values()) {
        // Compares references, so only scores built on this same input word array are counted.
        if (score.m_inputWords == inputWord) {
            matchedWordNdxs.add(score.m_matchedInputWords);
        }
    }
    // Removing duplicates keeps a word matched by several fields from being counted twice.
    matchedWordNdxs.removeDuplicates();
    return matchedWordNdxs.size();
}

/**
 * which distinct words of the specified input word array are matched by the field scores
 * 
 * @param fieldScores score for all fields in address
 * @param inputWord list of input words
 * @return
 */
IntArray getMatchedWordsNdxs(Map<FieldType, FieldScore> fieldScores, AddressWord[] inputWord) {
    IntArray matchedWordNdxs = new IntArray();
    // for each field score
    for (FieldScore score : fieldScores.values()) {
        if (score.m_inputWords == inputWord) {
            IntArray fieldMatchedWordNdxs = score.m_matchedInputWords;
            int matchedWordCount = IntArray.size(fieldMatchedWordNdxs);
            if (matchedWordCount > 0) {
                // single word
                if (matchedWordCount == 1) {
                    matchedWordNdxs.add(fieldMatchedWordNdxs.get(0));
                } else {
                    // add all words between min and max
                    int minNdx = fieldMatchedWordNdxs.min();
                    int maxNdx = fieldMatchedWordNdxs.max();
                    for (int ndx = minNdx; ndx <= maxNdx; ndx++) {
                        matchedWordNdxs.add(ndx);
                    }
                }
            }
        }
    }
    matchedWordNdxs.removeDuplicates();
    return matchedWordNdxs;
}

boolean areAllUnMatchedCandidateWordsNonSignificant(FieldScore score) {
    IntArray matchedWords = score.m_matchedCandWords == null ? EMPTY_INT_ARRAY : score.m_matchedCandWords;
    AddressWord[] candWords = score.m_candWords;
    // With no candidate words there is nothing unmatched, so the result is true.
    if (candWords == null) { return true;// if no candidate words, then all unmatched candiate words are nei
    }
    // When there are no more candidate words than matched indexes, every word is taken as matched
    // and nothing is checked.
    if (candWords.length > matchedWords.size()) {
        // walk back from the end of the candidate words
        for (int wordNdx = candWords.length - 1; wordNdx >= 0; --wordNdx) {
            if (!matchedWords.contains(wordNdx)) {
                AddressWord candWord = candWords[wordNdx];
                if (AddressWord.isSignificantWord(candWord)) {
                    return false;
                }
            }
        }
    }
    return true;
}

/**
 * are all matched candidate words alphanumeric
 * 
 * @param score
 * @return true if all words evalute to MMUtils.containsDigits(char[])
 */
boolean areAllMatchedCandidateWordsAlphaNumerics(FieldScore score) {
    return allMatchedWordsAlphaNUmeric(score.getCandidateWords(), score.m_matchedCandWords == null ? EMPTY_INT_ARRAY : score.m_matchedCandWords);
}

/**
 * are all matched input words alphanumeric
 * 
 * @param score
 * @return true if all words evalute to MMUtils.containsDigits(char[])
 */
boolean areAllMatchedInputWordsAlphaNumerics(FieldScore score) {
    return allMatchedWordsAlphaNUmeric(score.getInputWords(), score.m_matchedInputWords == null ? EMPTY_INT_ARRAY : score.m_matchedInputWords);
}

/**
 * do the words at matchedWordNdxs in words all contain digits
 * 
 * @param words
 * @param matchedWordNdxs
 * @return
 */
private boolean allMatchedWordsAlphaNUmeric(AddressWord[] words, IntArray matchedWordNdxs) {
    // An empty match list gives false, not a vacuous true.
    if (matchedWordNdxs.size() == 0) {
        // no matched words gives false
        return false;
    }
    for (int wordNdx : matchedWordNdxs) {
        AddressWord word = words[wordNdx];
        if (!MMUtils.containsDigits(word.getWordChars())) { return false;

        }
    }
    return true;
}

/**
 * how many matchable words in the input
 * 
 * @param addrNumScore
 * @return number of positive numbers and present suffixes in the input address number (0 - 4)
 */
int inputWordCount(AddressNumberScore addrNumScore) {
    AddressNumber addrNum = addrNumScore.getInputAddressNumber();
    int count = 0;
    if (addrNum != null) {
        // House numbers count only when positive, suffixes only when not null, so the result is
        // between 0 and 4.
        if (addrNum.getHnrNumber1() > 0) {
            count++;
        }
        if (addrNum.getHnrSuffix1() != null) {
            count++;
        }
        if (addrNum.getHnrNumber2() > 0) {
            count++;
        }
        if (addrNum.getHnrSuffix2() != null) {
            count++;
        }
    }
    return count;
}

/**
 * is the first range on this address a close match?
 * 
 * @param addr
 * @return
 */
public boolean hasRangeMatch(InternalScoringAddress addr) {
    return addr.getRangeCount() > 0 && addr.getRangeAt(0).isCloseMatch();
}

/**
 * 
 * does the address have a score for this field
 * 
 * @param addr
 * @param type
 * @return
 */
public boolean isFieldTypePresent(InternalScoringAddress addr, FieldType type) {
    FieldScore score = addr.getFieldScore(type);
    if (score == null) {
        return false; // missing field
    }
    return true;
}

/**
 * is this first range on tis address a usable match (?GTE .8)
 * 
 * @param addr
 * @return
 */
public boolean hasUsableRangeMatch(InternalScoringAddress addr) {
    return addr.getRangeCount() > 0 && isUsableRangeMatch(addr.getRangeAt(0));
}

/**
 * does this range provide a usable match - has a marker placed on the face of the clousest street point - or has an address numbwer field that could be used
 * to offset to the face
 * 
 * @param r1
 * @return
 */
public boolean isUsableRangeMatch(InternalScoringRange r1) {
    if (r1.isCloseMatch() || hasAcceptableAddressNumberMatch(r1)) { return true;

    }
    // Strictly above 0.8 here, unlike the inclusive 0.8 checks elsewhere.
    if (r1.getCombinedScore() > ACCEPTABLE_MATCH_THRESHOLD) { return true;
    }
    return false;
}

private boolean hasAcceptableAddressNumberMatch(InternalScoringRange r1) {
    AddressNumberScore addrNumScore = (AddressNumberScore) r1.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
    // A number scoring 0.8 or more only counts when it has a positive offset; a full match counts
    // alone.
    if (addrNumScore != null && (addrNumScore.isMatched() || addrNumScore.m_value >= ACCEPTABLE_MATCH_THRESHOLD && addrNumScore.getOffset() > 0)) { return true;

    }
    return false;
}

/**
 * does the first range of this address have a good range field match
 * 
 * @param addr
 * @return true if the first range has a good range field match
 */
public boolean hasGoodRangeFieldMatch(InternalScoringAddress addr) {
    return addr.getRangeCount() > 0 && hasGoodRangeFieldMatch(addr.getRangeAt(0));
}

/**
 * does this range have a good match on its range fields, decided by the first range field scoring at least 0.8
 * 
 * @param r1
 * @return true if that field scores 1.0, or passes the lower thresholds with the required word matches
 */
public boolean hasGoodRangeFieldMatch(InternalScoringRange r1) {
    Map<FieldType, FieldScore> scores = r1.getFieldScores();
    if (scores != null) {
        for (Entry<FieldType, FieldScore> scoreEn : scores.entrySet()) {
            // Only the first range level field in map order decides the result, since each branch
            // returns.
            if (scoreEn.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE) {
                FieldScore score = scoreEn.getValue();
                if (score.m_value >= 1.0) { return true;
                }
                // Strictly above 0.9; a score of exactly 0.9 falls through to the 0.8 rules.
                if (score.m_value > GOOD_MATCH_THRESHOLD) { return hasPerfectNumericMatchOeNonNumericWordMatch(score); // non perfect address match must have either a numeric oe non numeric word match

                }
                if (score.m_value >= ACCEPTABLE_MATCH_THRESHOLD) { return goodWithSingleDroppedWord(score) || goodWithSingleMisspelled(score); // allow one input or one candidate word to be not matched on range field

                }
            }
        }
    }
    return false;
}

/**
 * does this score have a perfectly matched numeric candidate word or a matched non numeric word with weight
 * 
 * @param score
 * @return false if no such matched word is found
 */
private boolean hasPerfectNumericMatchOeNonNumericWordMatch(FieldScore score) {
    int matchedWordSize = IntArray.size(score.m_matchedCandWords);
    IntArray perfectWords = score.m_perfectCandWords == null ? EMPTY_INT_ARRAY : score.m_perfectCandWords;
    for (int i = 0; i < matchedWordSize; i++) {
        int wordNdx = score.m_matchedCandWords.get(i);
        AddressWord word = score.m_candWords[wordNdx];
        if (word.isNumeral()) {
            // numerals must be perfectly matched
            if (perfectWords.contains(wordNdx)) {
                // Sets m_matched on the score as a side effect, which later hasPerfectMatch calls
                // will read.
                score.m_matched = true;
                return true;
            }
        } else {
            if (word.m_weight > 0) {
                score.m_matched = true;
                return true;
            }
        }
    }
    return false;
}

/**
 * are other street fields on the address found and are they matched after a range fields, can this means the address should be flaged as poor range field match
 * 
 * @param addr
 * @return
 */
public boolean isStreetMatchAfterRangeFields(InternalScoringAddress addr) {
    Map<FieldType, FieldScore> fieldScores = addr.getFieldScores();
    int lastMatchedRangeWord = lastMatchedWord(fieldScores, FieldLevel.LEVEL_RANGE);
    // check if street field will faile this flag
    FieldScore streetScore = addr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
    if (streetScore != null && IntArray.size(streetScore.m_matchedInputWords) > 0) {
        // only when the street field has matched non range fields
        return streetScore.m_matchedInputWords.min() > lastMatchedRangeWord;
    }
    return false;
}

private int lastMatchedWord(Map<FieldType, FieldScore> scores, FieldLevel level) {
    int lastMatchedWord = -1;
    for (Entry<FieldType, FieldScore> en : scores.entrySet()) {
        if (en.getKey().getLevel() == level) {
            FieldScore score = en.getValue();
            if (score != null && IntArray.size(score.m_matchedInputWords) > 0) {
                lastMatchedWord = Math.max(lastMatchedWord, score.m_matchedInputWords.max());
            }
        }
    }

    return lastMatchedWord;
}

/**
 * only match on LA when street staring with LA
 * 
 * @param isa
 */
protected boolean adJustForFrenchStreetStaringWith_LA(InternalScoringAddress isa) {

    InternalFieldValue ifv = isa.getField(FieldType.STREET_NAME_FIELD_TYPE);
    AddressWord[] words = (ifv == null || ifv.isEmpty()) ? null : ifv.getFieldValue();

    if (words != null && words.length > 1 && words[0].getWord().equalsIgnoreCase("LA") && words[0].m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
        // can match on LA where LA is now street naem
        return true;
    }
    return false;
}

protected boolean goodWithSingleDroppedWord(FieldScore score) {

    // if some words matched and score is 0.8 only when all words matched and one additional candidate word
    boolean bMispellCase = ((score != null) && (score.m_matchedInputWords != null) && (score.m_perfectCandWords != null) && (score.m_matchedInputWords.size() == score.matchedCandidateWordCount()) && (score.matchedCandidateWordCount() > score.m_perfectCandWords.size()));

    // the below code for range matching not street matching
    // must have more that 3 perfectly matcehd words
    // must have same number input and cand perfetctly matched words
    // must eb a contigous string of matched words
    if (!bMispellCase && (score.m_perfectCandWords != null) && (score.m_perfectInputWords != null) && (score.m_perfectCandWords.size() > 3) && (score.m_perfectCandWords.size() == (score.getCandidateWords().length - 1)) && (score.m_perfectCandWords.size() == score.m_perfectInputWords.size())) {
        // must have match contiguous string startign from first word
        int cntr = 0;
        int startIn = score.m_perfectInputWords.get(0);
        int startCand = score.m_perfectCandWords.get(0);
        for (int i = 0; i < score.m_perfectCandWords.size(); i++) {
            int inIdx = score.m_perfectInputWords.get(i);
            int candIdx = score.m_perfectCandWords.get(i);
            // Perfect indexes must run in steps of one on both sides from their first entries.
            if ((inIdx == startIn + i) && (candIdx == startCand + i)) cntr++;
        }
        if (cntr == score.m_perfectCandWords.size()) {
            // Marks the field as matched, as hasPerfectNumericMatchOeNonNumericWordMatch does.
            score.m_matched = true;
            return true;
        }
    }
    return false;
}

// support addresses where only one word is misspelled and the rest of the words are correctly spelled
protected boolean goodWithSingleMisspelled(FieldScore score) {
    if (score == null) return false;
    // Needs more than 2 perfect words, every candidate word matched, and exactly one matched word
    // not perfect. Example: 4 words matched with 3 perfect.
    if ((score.m_perfectCandWords != null) && (score.m_matchedInputWords != null) && (score.m_perfectInputWords != null) && (score.m_perfectCandWords.size() > 2) && (score.m_matchedInputWords.size() == score.matchedCandidateWordCount()) && (score.m_matchedInputWords.size() == score.getCandidateWords().length) && (score.m_perfectCandWords.size() == score.m_perfectInputWords.size()) && ((score.matchedCandidateWordCount() - 1) == score.m_perfectCandWords.size())) {
        // must have match contiguous string starign from first word
        int cntr = 0;
        // Walks the matched indexes rather than the perfect ones, so the misspelled word must also
        // fall inside the run.
        int startIn = score.m_matchedInputWords.get(0);
        int startCand = score.m_matchedCandWords.get(0);
        for (int i = 0; i < score.m_matchedCandWords.size(); i++) {
            int inIdx = score.m_matchedInputWords.get(i);
            int candIdx = score.m_matchedCandWords.get(i);
            if ((inIdx == startIn + i) && (candIdx == startCand + i)) cntr++;
        }
        if (cntr == score.matchedCandidateWordCount()) {
            score.m_matched = true;
            return true;
        }
    }
    return false;
}
}
