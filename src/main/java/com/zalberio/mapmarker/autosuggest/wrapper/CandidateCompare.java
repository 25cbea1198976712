/*
 * Orders auto-suggest candidates so that the better one sorts first. compare casts both arguments
 * to SuggestedCandidate and passes them to compareThem, which walks a fixed sequence of rules. It
 * returns the verdict of the first rule that tells the pair apart, or 0 when none does, and a
 * negative result puts the first argument ahead. Before each rule compareThem stores the rule's
 * label in activeRule, and compare writes that label to the debug log with both candidates and the
 * result. Of all the rules, only the address-number rule depends on how the comparator was
 * constructed.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateCompare implements Comparator<ISuggestedCandidate> {

    private static final Logger LOG = LoggerFactory.getLogger(CandidateCompare.class.getName());
    /**
     * Label of the rule that decided the latest comparison; compareThem writes it and only the
     * debug message reads it, so each compare call overwrites this instance state.
     */
    private String activeRule = "none";
    /**
     * Turns on the address-number rule in compareThem; it is set only in the constructor and is
     * false by default.
     */
    private boolean considerAddressNumber = false;
    private static final String SEARCH_ADDRESS_NUMBER = "SEARCH_ADDRESS_NUMBER";

    public CandidateCompare(IAutoSuggestConstraints constraints) {
        if (constraints != null) {
            // The custom setting must be exactly the string "true"; any other value, the "false"
            // default for a missing key, or null constraints leave the address-number rule off.
            if ("true".equals(constraints.getCustomString(SEARCH_ADDRESS_NUMBER, "false"))) {
                considerAddressNumber = true;
            }
        }
    }

    public final int compare(final ISuggestedCandidate c1, final ISuggestedCandidate c2) {
        // Both arguments must be SuggestedCandidate instances; any other ISuggestedCandidate
        // implementation makes the cast throw ClassCastException.
        int result = compareThem((SuggestedCandidate) c1, (SuggestedCandidate) c2);
        // The message is built only when debug logging is on, so the two candidates are rendered
        // as strings only when they will actually be logged.
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Comparing:\n");
            sb.append(c1);
            sb.append("to:\n");
            sb.append(c2);
            sb.append("Operative sort rule: ").append(activeRule).append("\n");
            sb.append("*** Comparison result: ").append(result).append("\n");

            LOG.debug(sb.toString());
        }
        return result;
    }

    private int compareThem(final SuggestedCandidate c1, final SuggestedCandidate c2) {
// Highest precedence to this...
        activeRule = "banded distance score";
        // The higher distance score wins because preferGreater swaps the arguments of
        // Double.compare: scores 0.8 and 0.5 give Double.compare(0.5, 0.8) = -1, so c1 sorts
        // first.
        int result = preferGreater(c1.getDistanceScore(), c2.getDistanceScore());
        if (result != 0) {
            return result;
        }

// bring the fuzzy algorithms into play
        activeRule = "match score (fuzzy)";
        int c1MatchScore = c1.address.getMatchScore();
        int c2MatchScore = c2.address.getMatchScore();
        if (c1MatchScore != c2MatchScore) {
            // The higher match score sorts first: with 90 and 75 this returns 75 - 90 = -15, which
            // places c1 ahead.
            return (c2MatchScore - c1MatchScore);
        }
        activeRule = "perfectRangeUnitMatch flag";
        boolean c1isCandPerfectMatchOnSingleField = c1.isCandPerfectMatchOnSingleField();
        boolean c2isCandPerfectMatchOnSingleField = c2.isCandPerfectMatchOnSingleField();
        if (c1isCandPerfectMatchOnSingleField != c2isCandPerfectMatchOnSingleField) {
            // A true flag beats false; the matchesInput and exact areaName3 checks below follow
            // the same pattern.
            return c1isCandPerfectMatchOnSingleField ? -1 : 1;
        }

        activeRule = "matchesInput flag";
        boolean c1MatchesInput = c1.getMatchesInput();
        boolean c2MatchesInput = c2.getMatchesInput();
        if (c1MatchesInput != c2MatchesInput) {
            return c1MatchesInput ? -1 : 1;
        }
        activeRule = "exact match areaName3";
        boolean c1Exact = c1.isExactAreaName3Match();
        boolean c2Exact = c2.isExactAreaName3Match();
        if (c1Exact != c2Exact) {
            return c1Exact ? -1 : 1;
        }
        // This non-normalized check is skipped whenever either candidate has rank value 1, so such
        // a pair goes straight on to the field count.
        if (c1.getRankValue() != 1 && c2.getRankValue() != 1) {
            activeRule = "exact match areaName3 non-normalized";
            boolean c1ExactNonNormalized = c1.hasExactMatchAreaName3NonNormalized();
            boolean c2ExactNonNormalized = c2.hasExactMatchAreaName3NonNormalized();
            if (c1ExactNonNormalized != c2ExactNonNormalized) {
                return c1ExactNonNormalized ? -1 : 1;
            }
        }
        activeRule = "num fields matched";
        int c1NumFieldsMatched = c1.address.getNumFieldsMatched();
        int c2NumFieldsMatched = c2.address.getNumFieldsMatched();
        if (c1NumFieldsMatched != c2NumFieldsMatched) {
            return (c2NumFieldsMatched - c1NumFieldsMatched);
        }
        activeRule = "dictionary priority";
        int c1DictPriority = c1.getDictionaryPriority();
        int c2DictPriority = c2.getDictionaryPriority();
        if (c1DictPriority != c2DictPriority) {
            // Unlike the scores above, the lower dictionary priority sorts first: priorities 2 and
            // 5 give 2 - 5 = -3, so c1 wins.
            return (c1DictPriority - c2DictPriority);
        }
        activeRule = "street/street over poi/street";
        int c1Type = c1.getType();
        int c2Type = c2.getType();

// Both matched a street, choose the match with the higher level type
        boolean c1MatchedStreet = c1.address.matchedOnField(8);
        boolean c2MatchedStreet = c2.address.matchedOnField(8);
        // When both matched field 8 and their types differ, the higher type value sorts first;
        // equal types fall through to the checks below.
        if ((c1MatchedStreet) && (c2MatchedStreet) && (c1Type != c2Type)) {
            return (c2Type - c1Type);
        }

// POI over street
        activeRule = "POI over street";
        // When only one candidate matched field 8, the other one sorts first, whatever the types.
        if (c1MatchedStreet != c2MatchedStreet) {
            return c1MatchedStreet ? 1 : -1;
        }
        // Reached when neither candidate matched field 8; here the lower type value sorts
        // first.
        if (c1Type != c2Type) {
            return (c1Type - c2Type);
        }

        activeRule = "placeName + streetName score"; // and then use street name and place name
        // The summed place and street name score decides only when both street name scores are
        // positive; otherwise, or on a tie, this rule passes.
        if (c1.getStreetNameScore() > 0 && c2.getStreetNameScore() > 0) {
            result = preferGreater(c1.getPlaceNameScore() + c1.getStreetNameScore(),
                c2.getPlaceNameScore() + c2.getStreetNameScore());
            if (result != 0) {
                return result;
            }
        }
        activeRule = "null formatted street";
        String c1FmtStreet = c1.getFormattedStreetAddress();
        String c2FmtStreet = c2.getFormattedStreetAddress();

        // A candidate with a formatted street address sorts before one without; when both are
        // null, the character-count step is skipped as well.
        if (c1FmtStreet != null && c2FmtStreet == null) {
            return -1;
        }
        if (c1FmtStreet == null && c2FmtStreet != null) {
            return 1;
        }
        if (c1FmtStreet != null && c2FmtStreet != null) {
            activeRule = "num street chars matched";
            int c1NumMatched = c1.getNumStreetCharsMatched();
            int c2NumMatched = c2.getNumStreetCharsMatched();
            if (c1NumMatched != c2NumMatched) {
                // The candidate with more matched street characters sorts first.
                return (c2NumMatched - c1NumMatched);
            }   
        }
        // Skipped unless the constructor enabled it, so by default address numbers never affect
        // the order.
        if (considerAddressNumber) {
            activeRule = "address number score";
            result = preferGreater(c1.getAddressNumberScore(), c2.getAddressNumberScore());
            if (result != 0) {
                return result;
            }
        }
        activeRule = "poiLenCheck";
        // Non-zero only in the prefix case that checkPOIField handles.
        int poiLenCheck = checkPOIField(c1, c2);
        if (poiLenCheck != 0) {
            return (poiLenCheck);
        }

        activeRule = "post code score";
        result = preferGreater(c1.getPostCodeScore(), c2.getPostCodeScore());
        if (result != 0) {
            return result;
        }

        activeRule = "actual distance";
        // Raw distance ascending: the nearer candidate sorts first, unlike the banded distance
        // score, where the higher value wins.
        result = Double.compare(c1.getDistance(), c2.getDistance());
        if (result != 0) {
            return result;
        }

        activeRule = "exact place name score";
        result = preferGreater(c1.getExactPlaceNameScore(), c2.getExactPlaceNameScore());
        if (result != 0) {
            return result;
        }

        activeRule = "exact area name 3 score";
        result = preferGreater(c1.getExactAreaName3Score(), c2.getExactAreaName3Score());
        if (result != 0) {
            return result;
        }

        activeRule = "street + place score";
        result = preferGreater(c1.getMatchesStreetScore() + c1.getMatchesPlaceScore(),
            c2.getMatchesStreetScore() + c2.getMatchesPlaceScore());
        if (result != 0) {
            return result;
        }

        activeRule = "composite area name score";
        // The four area name scores are summed for each candidate and the higher total wins, so
        // one strong area field can outweigh several weak ones.
        result = preferGreater(c1.getAreaName1Score() + c1.getAreaName2Score()
            + c1.getAreaName3Score() + c1.getAreaName4Score(),
            c2.getAreaName1Score() + c2.getAreaName2Score()
            + c2.getAreaName3Score() + c2.getAreaName4Score());
        if (result != 0) {
            return result;
        }

        activeRule = "rank";
        result = compareRanking(c1, c2);
        if (result != 0) {
            return result;
        }

        activeRule = "range score";
        result = preferGreater(c1.getRangeScore(), c2.getRangeScore());
        if (result != 0) {
            return result;
        }

        activeRule = "ratio matched score";
        result = preferGreater(c1.getRatioMatchedScore(), c2.getRatioMatchedScore());
        if (result != 0) {
            return result;
        }

        activeRule = "end of rules";
        // 0 tells the sort the candidates are equal, so their relative order is left to the
        // sorting algorithm; a stable sort such as List.sort keeps the input order.
        return 0;
    }

    private int compareRanking(SuggestedCandidate c1, SuggestedCandidate c2) {
        // Ascending: the lower rank value sorts first.
        return Integer.compare(c1.getRankValue(), c2.getRankValue());
    }

    /**
     * The arguments are swapped in Double.compare, so a higher score gives a negative result and
     * sorts first; Double.compare treats a NaN score as the highest.
     */
    private static int preferGreater(final double c1Score, final double c2Score) {
        return Double.compare(c2Score, c1Score);
    }

    /**
     * Decides only when both types have one of the two lowest bits set and both field-7 match
     * lengths are positive. The candidate with the longer match wins if its name starts with the
     * other name, cut to that other candidate's match length. Example: "Test One Two" with 12
     * matched chars against "Test One" with 8: "Test One" is not longer than 8, so it stays whole;
     * "Test One Two" starts with it, and the result is -1.
     */
    private int checkPOIField(final SuggestedCandidate cand1, final SuggestedCandidate cand2) {
        int c1Type = cand1.getType();
        int c2Type = cand2.getType();

        if (((c1Type & 3) != 0
            && (c2Type & 3) != 0)) {
            // if POI/POI, prefer candidate with more chars matched.
            int c1matchLen = cand1.getNumCharsMatchedForField(7);
            int c2matchLen = cand2.getNumCharsMatchedForField(7);

            if (c1matchLen > 0 && c2matchLen > 0) {
                // comparing Test One and Test One Two as input
                // Test One has higher score but since poi name starts with Test One Two
                // Test One Two should have higher priority

                if (c1matchLen > c2matchLen) {
                    // crop name to only the matched portion
                    String matched2 = cand2.getName();
                    // A name no longer than its match length is kept whole, so substring is called
                    // only with an end index inside the name.
                    if (matched2.length() > c2matchLen) {
                        matched2 = matched2.substring(0, c2matchLen);
                    }
                    if (cand1.getName().startsWith(matched2)) {
                        return -1;
                    }
                }

                if (c2matchLen > c1matchLen) {
                    // crop name to only the matched portion
                    String matched1 = cand1.getName();
                    if (matched1.length() > c1matchLen) {
                        matched1 = matched1.substring(0, c1matchLen);
                    }
                    if (cand2.getName().startsWith(matched1)) {
                        return 1;
                    }
                }
            }
        }
        // Also 0 when the match lengths are equal or the longer match's name does not start with
        // the other's matched prefix.
        return 0;
    }
}
