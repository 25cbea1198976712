/*
 * Adjusts inherited candidate scoring for street names that carry division keywords (street,
 * section, lane, alley, sub-alley) and orders the scored candidates. scoreStreetFields reads each
 * candidate's division values from dataset fields named by the *_FIELD_KEY constants and cuts the
 * street-name score when matchedStreetDivision rejects any of them. If the parent finds no
 * address-number score, scoreRangeAddressNumber drops input numbers equal to perfectly matched
 * division values and rescores the remaining numbers. scorePostCode may swap a partial post code
 * score for one taken from a generic field. matchAndOrderCandidates counts close matches and
 * rebuilds the candidate list in the order given by TWNInternalScoringAddressComparator.
 */
package com.zalberio.mapmarker.TWN.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TWNMatcher
        extends CGGEMatcher1 {

    /**
     * Keyword spellings searched for in the upper-cased input street name; matchedStreetDivision
     * tries them in array order.
     */
    protected static final String[] STREET_DIV_KEYS = {"STREET", "ST.", "ST"};
    protected static final String[] SECTION_DIV_KEYS = {"SECTION", "SEC.", "SEC"};
    protected static final String[] LANE_DIV_KEYS = {"LANE"};
    protected static final String[] ALLEY_DIV_KEYS = {"ALLEY"};
    protected static final String[] SUBALLEY_DIV_KEYS = {"SUBALLEY", "SUB-ALLEY"};

    /**
     * Names of dataset fields that hold a candidate's division value. Each is resolved to a
     * FieldType through the dataset metadata, and a dataset without that field makes findValue and
     * findPerfectFieldScore return null.
     */
    protected static final String STREET_DIV_FIELD_KEY = "TWN_STREET_DIV_VALUE";
    protected static final String SECTION_DIV_FIELD_KEY = "TWN_SECTION_DIV_VALUE";
    protected static final String LANE_DIV_FIELD_KEY = "TWN_LANE_DIV_VALUE";
    protected static final String ALLEY_DIV_FIELD_KEY = "TWN_ALLEY_DIV_VALUE";
    protected static final String SUBALLEY_DIV_FIELD_KEY = "TWN_SUBALLEY_DIV_VALUE";

    @Override
    protected void scoreStreetFields(InternalScoringAddress scoringAddr,
                                     ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {

        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);

        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        String inputMain = pAddr.getInputAddress().getField(
                FieldType.STREET_NAME_FIELD_TYPE);
        // With no input street name there is nothing to check the divisions against, so the
        // inherited score stands.
        if (StringUtils.isEmpty(inputMain)) {
            return;
        }
        // Upper-cased once here because the keys are upper case and matchedStreetDivision
        // upper-cases the candidate value too.
        inputMain = inputMain.toUpperCase();

        // make sure input includes the candidate's street division values,
        // otherwise reduce the street name score
        if (!matchedStreetDivision(findValue(SECTION_DIV_FIELD_KEY, scoringAddr), inputMain, SECTION_DIV_KEYS, scoringAddr)
                || !matchedStreetDivision(findValue(LANE_DIV_FIELD_KEY, scoringAddr), inputMain, LANE_DIV_KEYS, scoringAddr)
                || !matchedStreetDivision(findValue(ALLEY_DIV_FIELD_KEY, scoringAddr), inputMain, ALLEY_DIV_KEYS, scoringAddr)
                || !matchedStreetDivision(findValue(SUBALLEY_DIV_FIELD_KEY, scoringAddr), inputMain, SUBALLEY_DIV_KEYS, scoringAddr)) {
            // The first failing division decides, and the score is quartered only once, so 0.8
            // becomes 0.2. It is then stored again under the street name type.
            if (score != null) {
                score.m_value /= 4;
                scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, score);
            }
        }
    }

    /**
     * Returns whether the candidate's division value (null if the candidate has none) fits the
     * input. If the value is non-null, the method accepts when some key occurs in the input and
     * value and key sit next to each other. If no key occurs, it rejects a non-empty value and
     * accepts an absent one. If a key occurs but never next to the value, it rejects a numeric
     * value and accepts any other. For example, value "3" against "MAIN RD SEC 2" finds "SEC",
     * matches neither pattern, and returns false.
     */
    protected boolean matchedStreetDivision(String candidateValue, String inputMainUpper, String[] validKeys, InternalScoringAddress scoringAddress) {

        // value must be part of the input if it is present
        String candidateValueUpper = candidateValue == null ? null : candidateValue.trim().toUpperCase();

        boolean bFoundKey = false;
        for (String validKey : validKeys) {
            // This is a plain substring search, so a key is also found inside a longer word.
            int idx = inputMainUpper.lastIndexOf(validKey); // look for the key somewhere within the input string
            if (idx >= 0) {
                // When the candidate has no value, the first key found decides the result, and
                // later keys are not tried.
                if (candidateValue == null) {
                    // candidate has no value, accept only if the key is one of
                    // the candidate's thoroughfare words
                    FieldScore nameScore = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                    if (nameScore != null) {
                        for (AddressWord word : nameScore.getCandidateWords()) {
                            if ((word.m_wordType.equals(FieldType.POST_THOROUGHFARE_FIELD_TYPE) || word.m_wordType
                                    .equals(FieldType.PRE_THOROUGHFARE_FIELD_TYPE))
                                    && validKey.equalsIgnoreCase(word.getWord())) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                bFoundKey = true; // since we found key and expecting a value of some sort the input MUST have both
                // Both patterns must match the whole input: value then key, or key then value,
                // with optional whitespace between them. For example, value "2" with key "SEC"
                // gives a pre pattern that matches "MAIN RD SEC 2" and also "MAIN RD SEC2".
                String post = PATTERN_START + candidateValueUpper + "\\s*" + validKey + PATTERN_END;
                String pre = PATTERN_START + validKey + "\\s*" + candidateValueUpper + PATTERN_END;
                if (Pattern.matches(post, inputMainUpper)) {
                    return true; // value + key found
                }
                if (Pattern.matches(pre, inputMainUpper)) {
                    return true; // key + value found
                }
            }
        }

        // The candidate has a value but the input carries none of its keys.
        if (!bFoundKey && !StringUtils.isEmpty(candidateValueUpper)) {
            return false; // no key in the input and candidate has value
        }

        // the input has the key but not next to the candidate's numeric value
        if (bFoundKey && StringUtils.isNumeric(candidateValueUpper)) {
            return false;
        }

        return true;
    }

    /**
     * These bounds let Pattern.matches, which needs a full-string match, find the value/key pair
     * anywhere, provided it is delimited by a space or a string edge.
     */
    private static final String PATTERN_START = "(.* |\\A)"; // look for a space or beginning of string
    private static final String PATTERN_END = "( .*|\\z)"; // look for a space or end of string

    /**
     * Resolves the field name through dataset metadata and returns the candidate's field as a
     * string. It returns null when the dataset lacks the field or the candidate has no value for
     * it.
     */
    protected String findValue(String fieldName, InternalScoringAddress scoringAddr) {
        FieldType type = getDataSetInfo().getMetaData().getFieldForName(fieldName);
        if (type == null) {
            return null;
        }
        InternalFieldValue internalFieldValue = scoringAddr.getFields().get(type);
        if (internalFieldValue != null) {
            return internalFieldValue.toString();
        }
        return null;
    }

    @Override
    protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr,
                                           InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {

        super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr,
                matchingOptions, scorer);

        // The fallback below runs only when the parent left this range without an address number
        // score.
        if (scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null) {
            return;
        }

        List<FieldScore> customTokens = getCustomStreetDivisionValues(scoringAddr);

        // Null means no division field scored perfectly with a single word, so there are no
        // numbers to exclude.
        if (customTokens == null) {
            return;
        }

        // Removals below change only this copy, not the list from getProbableAddressNumbers.
        List<AddressNumber> list = new ArrayList<AddressNumber>();
        List<AddressNumber> origList = pAddr.getProbableAddressNumbers();
        list.addAll(origList);
        for (FieldScore score : customTokens) {

            try {
                AddressNumber value = new AddressNumber(Integer
                        .valueOf(score.getCandidateWords()[0].getWord())
                        .intValue());
                // Drops the input number equal to a division value. For example, input numbers
                // [12, 5] with a perfect lane value "5" leave [12], so the lane number is not
                // scored as the address number. Only the first equal entry is removed, and a word
                // that is not an integer is skipped.
                list.remove(value);
            } catch (NumberFormatException x) {
            }
        }

        AddressNumberScore addrNumScore = null;
        // Keeps one score, replacing it whenever compare(kept, new) is negative. An empty list
        // leaves addrNumScore null, and nothing is set.
        for (AddressNumber addrNum : list) {
            AddressNumberScore secondAddrNumScore = scoreProbableAddressNumber(
                    addrNum, scoringRange, pAddr);
            if (addrNumScore == null) {
                addrNumScore = secondAddrNumScore;
            } else {

                if (secondAddrNumScore.compare(addrNumScore, secondAddrNumScore) < 0) {
                    addrNumScore = secondAddrNumScore;
                }
            }
        }

        // Only a matched result is stored; otherwise the range keeps no address number score.
        if (addrNumScore != null && addrNumScore.m_matched) {
            scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);
        }

    }

    /**
     * Gathers perfect single-word scores from the lane, alley, sub-alley, section and street
     * division fields, in that order. It returns null rather than an empty list when none qualify,
     * which the caller checks for.
     */
    protected List<FieldScore> getCustomStreetDivisionValues(InternalScoringAddress scoringAddr) {
        ArrayList<FieldScore> list = null;
        FieldScore score = findPerfectFieldScore(LANE_DIV_FIELD_KEY, scoringAddr);
        if (score != null) {
            if (list == null) {
                list = new ArrayList<FieldScore>();
            }
            list.add(score);
        }
        score = findPerfectFieldScore(ALLEY_DIV_FIELD_KEY, scoringAddr);
        if (score != null) {
            if (list == null) {
                list = new ArrayList<FieldScore>();
            }
            list.add(score);
        }
        score = findPerfectFieldScore(SUBALLEY_DIV_FIELD_KEY, scoringAddr);
        if (score != null) {
            if (list == null) {
                list = new ArrayList<FieldScore>();
            }
            list.add(score);
        }
        score = findPerfectFieldScore(SECTION_DIV_FIELD_KEY, scoringAddr);
        if (score != null) {
            if (list == null) {
                list = new ArrayList<FieldScore>();
            }
            list.add(score);
        }
        score = findPerfectFieldScore(STREET_DIV_FIELD_KEY, scoringAddr);
        if (score != null) {
            if (list == null) {
                list = new ArrayList<FieldScore>();
            }
            list.add(score);
        }

        return list;
    }

    /**
     * "Perfect" means a value of exactly 1.0 and exactly one candidate word. That single word is
     * what scoreRangeAddressNumber parses as an integer.
     */
    protected FieldScore findPerfectFieldScore(String fieldName, InternalScoringAddress scoringAddr) {
        FieldType type = getDataSetInfo().getMetaData().getFieldForName(fieldName);
        if (type == null) {
            return null;
        }
        FieldScore score = scoringAddr.getFieldScore(type);
        if (score != null && score.m_value == 1.0 && score.getCandidateWords().length == 1) {
            return score;
        }
        return null;
    }

    @Override
    protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr,
                                       Map<FieldType, FieldScore> currentScores,
                                       MatchingOptions matchingOptions, ICGGEScorer scorer) {

        FieldScore pcScore = super.scorePostCode(addr, parsedAddr, currentScores,
                matchingOptions, scorer);

        // Tries a second source only for a partial post code score when the input keeps area
        // fields separate and has a generic field 1 value. That value is scored as post code words
        // against the candidate's post code, and the higher score is kept, so 0.5 versus 0.9
        // yields the new 0.9 score.
        if (pcScore != null && pcScore.m_value < 1.0 && parsedAddr.isSeparateAreaFields() && parsedAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE) != null) {
            FieldScore newScore = new FieldScore();
            scoreAddressWords(parsedAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE),
                    addr.getField(FieldType.POST_CODE_FIELD_TYPE),
                    FieldType.POST_CODE_FIELD_TYPE, newScore, scorer);
            if (newScore.m_value > pcScore.m_value) {
                pcScore = newScore;
            }
        }

        return pcScore;

    }

    /**
     * A null or empty candidate list returns 0 without touching candList. Otherwise each candidate
     * is checked for a close match and insertion-sorted with the reversed comparator, and the list
     * is refilled in that order.
     */
    @Override
    public int matchAndOrderCandidates(ParsedAddress parsedAddress,
                                       InternalCandidateList candList, GeocodeOptions options,
                                       IDataManager dataManager) throws CGGERuntimeException,
            CGGEInternalException {

        List<InternalScoringAddress> internalList;
        InternalScoringAddress scoringAddr;
        MatchingOptions matchOptions;

        internalList = candList == null ? null : candList.getCandidateList();
        int candCount = internalList == null ? 0 : internalList.size();
        int closeMatchCount = 0;
        LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();

        if (candCount > 0) {
            Comparator<InternalScoringAddress> c = new TWNInternalScoringAddressComparator();
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(c);
            for (int i = 0; i < candCount; i++) {
                scoringAddr = internalList.get(i);

                // Matching options are fetched per candidate, so close-match checks can differ
                // between candidates.
                matchOptions = getMatchingOptionsForAddress(options,
                        scoringAddr, dataManager);
                if (calculateCloseMatch(scoringAddr, parsedAddress, options,
                        matchOptions)) {
                    closeMatchCount++;
                }

                // add this candidate at the appropriate position in the linked list
                int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
                sortedCands.add(ndx, scoringAddr);

            }

            // Clearing and refilling the same list object leaves candList holding the new order.
            internalList.clear();  // discard existing contents
            internalList.addAll(sortedCands); // place candidates in appropriate order

            // The close-match count is recorded on the list as well as returned.
            candList.setNumberOfCloseMatches(closeMatchCount);
        }

        return closeMatchCount;
    }


}
