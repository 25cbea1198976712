/*
 * Orders auto-suggest candidates with a configurable chain of SortRule objects. compare casts both
 * arguments to SuggestedCandidate, asks each rule in list order, and returns the first non-zero
 * answer. It returns 0 when every rule ties or the list is empty, and a negative result sorts the
 * first argument ahead. The rules are small nested classes exposed as shared static constants, and
 * the static block assembles them into DEFAULT_RULE_LIST. An instance starts from a copy of that
 * default list or from a caller's list, which setRules can later replace.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Comparator defines the set of rules for the ordering of a
 * set of candidates found in an auto suggest search. Since this class
 * implements Comparator, that algorithm is certainly not bullet-proof because
 * the comparison is pair-wise. For example, consider candidates A, B, and C. A
 * calls itself being greater than B, B calls itself greater than C, but C calls
 * itself greater than A. Thus, the order of processing will cause different
 * results.
 *
 * The implementation is a list of rules, and the first rule that regards two
 * candidates as not equal decides the winner.
 */
public class CandidateCompareConfigurable implements Comparator<ISuggestedCandidate> {

    private static final Logger LOG = LoggerFactory.getLogger(CandidateCompareConfigurable.class.getName());

    /**
     * Contract for one ordering criterion: compare returns a negative value when c1 should come
     * first, a positive value for c2, and 0 to hand the pair to the next rule; getName labels the
     * rule in debug output.
     */
    public interface SortRule {

        String getName();

        int compare(SuggestedCandidate c1, SuggestedCandidate c2);
    }

    public final int compare(final ISuggestedCandidate first, final ISuggestedCandidate second) {
        SuggestedCandidate c1 = (SuggestedCandidate) first;
        SuggestedCandidate c2 = (SuggestedCandidate) second;
        int result = 0;
        // Stays "none" only when the rule list is empty; otherwise it ends up naming the rule that
        // decided, or the last rule when all of them returned 0.
        String activeRule = "none";

        // The loop stops at the first rule that gives a non-zero answer, so position in the list
        // is precedence.
        for (SortRule r : ruleList) {
            activeRule = r.getName();
            result = r.compare(c1, c2);
            if (result != 0) {
                break;
            }
        }

        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Comparing:\n");
            sb.append(c1);
            sb.append("to:\n");
            sb.append(c2).append("\n");
            sb.append("Operative sort rule: ").append(activeRule).append("\n");
            sb.append("*** Comparison result: ").append(result);
            LOG.debug(sb.toString());
        }
        return result;

    }

    /**
     * An unmodifiable list filled in the static block; trying to add to it throws
     * UnsupportedOperationException.
     */
    public static final List<SortRule> DEFAULT_RULE_LIST;
    /**
     * Holds either this instance's own copy of the defaults or the exact list handed to the
     * constructor or setRules.
     */
    private List<SortRule> ruleList = new ArrayList<SortRule>();

    public CandidateCompareConfigurable() {
        // Copies the defaults into this instance's ArrayList, so rules can be changed through
        // getRules without touching the shared unmodifiable default.
        for (SortRule r : DEFAULT_RULE_LIST) {
            ruleList.add(r);
        }
    }

    public CandidateCompareConfigurable(List<SortRule> yourRules) {
        vaidateRules(yourRules);
        // The list is stored as given, not copied, so later changes the caller makes to it change
        // this comparator's ordering.
        ruleList = yourRules;
    }

    public void setRules(List<SortRule> yourRules) {
        vaidateRules(yourRules);
        ruleList = yourRules;
    }

    /**
     * Only null is rejected; an empty list is accepted and makes every comparison return 0.
     */
    private void vaidateRules(List<SortRule> yourRules) {
        if (yourRules == null) {
            throw new IllegalArgumentException("Rule list must not be null");
        }
    }

    public List<SortRule> getRules() {
        // Returns the live list, so edits through it take effect on the next comparison; a list
        // supplied by a caller may itself be unmodifiable.
        return ruleList;
    }

//  must be initialized before the static block below.
    public static final SortRule RULE_BANDED_DISTANCE_SCORE = new BandedDistanceScore();
    public static final SortRule RULE_MATCH_SCORE = new MatchScore();
    public static final SortRule RULE_MATCHES_INPUT_FLAG = new MatchesInputFlag();
    public static final SortRule RULE_DICTIONARY_PRIORITY = new DictionaryPriority();
    public static final SortRule RULE_STREET_ON_STREET = new StreetOnStreetMatch();
    public static final SortRule RULE_POI_OVER_STREET = new POIOverStreet();
    public static final SortRule RULE_ACTUAL_DISTANCE = new ActualDistance();
    public static final SortRule RULE_PLACE_STREET_SCORE = new PlaceStreetScore();
    public static final SortRule RULE_STREET_MATCH_QUALITY = new StreetMatchQuality();
    public static final SortRule RULE_POI_LENGTH_CHECK = new POILengthCheck();
    public static final SortRule RULE_NUM_FIELDS_MATCHED = new NumFieldsMatched();
    public static final SortRule RULE_POST_CODE_SCORE = new PostCodeScore();
    public static final SortRule RULE_AREA_NAME_3_SCORE = new AreaName3Score();
    public static final SortRule RULE_STREET_PLACE_SCORE = new StreetPlaceScore();
    public static final SortRule RULE_PLACE_NAME_SCORE = new PlaceNameScore();
    public static final SortRule RULE_RATIO_MATCHED_SCORE = new RatioMatchedScore();

    static {
        // Compared with CandidateCompare, this list leaves out the perfect single-field match,
        // exact areaName3 flag, non-normalized, address number, composite area, rank and range
        // rules. It also moves the field count after the POI length check.
        List<SortRule> rules = new ArrayList<SortRule>();

// Highest precedence to this...
        rules.add(RULE_BANDED_DISTANCE_SCORE);

// bring the fuzzy algorithms into play
        rules.add(RULE_MATCH_SCORE);

        rules.add(RULE_MATCHES_INPUT_FLAG);

        rules.add(RULE_DICTIONARY_PRIORITY);

// Both matched a street, choose the match with the higher level type
        rules.add(RULE_STREET_ON_STREET);

// POI over street
        rules.add(RULE_POI_OVER_STREET);

// and then use street name and place name
        rules.add(RULE_PLACE_STREET_SCORE);

        rules.add(RULE_STREET_MATCH_QUALITY);
        rules.add(RULE_POI_LENGTH_CHECK);

        rules.add(RULE_NUM_FIELDS_MATCHED);
        rules.add(RULE_POST_CODE_SCORE);
        rules.add(RULE_ACTUAL_DISTANCE);
        rules.add(RULE_AREA_NAME_3_SCORE);
        rules.add(RULE_STREET_PLACE_SCORE);
        rules.add(RULE_PLACE_NAME_SCORE);
        rules.add(RULE_RATIO_MATCHED_SCORE);
        // Wrapped as unmodifiable because this public list is shared as the source for every
        // default-constructed instance.
        DEFAULT_RULE_LIST = Collections.unmodifiableList(rules);
    }
//  ----- ----- ----- Rules ----- ----- -----

    static class BandedDistanceScore implements SortRule {

        public String getName() {
            return "banded distance score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher banded distance score sorts first.
            return preferGreater(c1.getDistanceScore(), c2.getDistanceScore());

        }
    }

    static class MatchScore implements SortRule {

        public String getName() {
            return "match score (fuzzy)";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher match score sorts first: 90 against 75 gives 75 - 90 = -15.
            return c2.address.getMatchScore() - c1.address.getMatchScore();
        }
    }

    static class MatchesInputFlag implements SortRule {

        public String getName() {
            return "matchesInput flag";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            boolean c1MatchesInput = c1.getMatchesInput();
            boolean c2MatchesInput = c2.getMatchesInput();
            if (c1MatchesInput == c2MatchesInput) {
                return 0;
            } else {
                // The candidate whose matchesInput flag is true sorts first.
                return c1MatchesInput ? -1 : 1;
            }
        }
    }

    static class DictionaryPriority implements SortRule {

        public String getName() {
            return "dictionary priority";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The lower priority value sorts first: 2 against 5 gives -3.
            return c1.getDictionaryPriority() - c2.getDictionaryPriority();
        }
    }

    static class StreetOnStreetMatch implements SortRule {

        public String getName() {
            return "street/street over poi/street";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            int c1Type = c1.getType();
            int c2Type = c2.getType();

            // Both matched a street
            boolean c1MatchedStreet = c1.address.matchedOnField(8);
            boolean c2MatchedStreet = c2.address.matchedOnField(8);
            if ((c1MatchedStreet) && (c2MatchedStreet) && (c1Type != c2Type)) {
                // choose the match with the higher level type
                return (c2Type - c1Type);
            }
            // Any other combination, including a pair where only one candidate matched field 8,
            // returns 0 and leaves the pair to the next rule.
            return 0;
        }
    }

    static class POIOverStreet implements SortRule {

        public String getName() {
            return "POI over street";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // Looks only at the type, not at field 8: the lower type value sorts first, so types 1
            // and 4 give 1 - 4 = -3.
            return c1.getType() - c2.getType();
        }
    }

    static class ActualDistance implements SortRule {

        public String getName() {
            return "actual distance";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The nearer candidate sorts first, since a smaller distance gives a negative result.
            return Double.compare(c1.getDistance(), c2.getDistance());
        }
    }

    static class PlaceStreetScore implements SortRule {

        public String getName() {
            return "placeName + streetName score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // Applies to every pair, so a candidate with a zero street name score still competes
            // on its place name score; the higher sum sorts first.
            return preferGreater(c1.getPlaceNameScore() + c1.getStreetNameScore(),
                c2.getPlaceNameScore() + c2.getStreetNameScore());

        }
    }

    static class StreetMatchQuality implements SortRule {

        /**
         * Label of the branch taken by the most recent compare call on this instance; the single
         * RULE_STREET_MATCH_QUALITY instance is shared by every comparator that uses it.
         */
        String name;  // stores state

        public String getName() {
            return name;
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            String c1FmtStreet = c1.getFormattedStreetAddress();
            String c2FmtStreet = c2.getFormattedStreetAddress();

            // Set before the null checks, so the label reads "null formatted street" when a
            // missing address decides the pair or when both are null.
            name = "null formatted street";
            if (c1FmtStreet != null && c2FmtStreet == null) {
                return -1;
            }
            if (c1FmtStreet == null && c2FmtStreet != null) {
                return 1;
            }
            if (c1FmtStreet != null && c2FmtStreet != null) {
                name = "num street chars matched";
                int c1NumMatched = c1.getNumStreetCharsMatched();
                int c2NumMatched = c2.getNumStreetCharsMatched();

                // Returns 0 on equal counts, which passes the pair on while the label stays "num
                // street chars matched".
                return (c2NumMatched - c1NumMatched);
            }
            return 0;
        }
    }

    static class POILengthCheck implements SortRule {

        public String getName() {
            return "poiLenCheck";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {

            int c1Type = c1.getType();
            int c2Type = c2.getType();

            // Example: a name "Test One Two" with 12 field-7 chars matched against "Test One" with
            // 8: the second name is only 8 long, so it is not cut, the first name starts with it,
            // and the result is -1.
            if (((c1Type & 3) != 0
                && (c2Type & 3) != 0)) {
                // if POI/POI, prefer candidate with more chars matched.
                int c1matchLen = c1.getNumCharsMatchedForField(7);
                int c2matchLen = c2.getNumCharsMatchedForField(7);

                if (c1matchLen > 0 && c2matchLen > 0) {
                    // comparing Test One and Test One Two as input
                    // Test One has higher score but since poi name starts with Test One Two
                    // Test One Two should have higher priority

                    if (c1matchLen > c2matchLen) {
                        // crop name to only the matched portion
                        String matched2 = c2.getName();
                        // A name no longer than its match length is compared whole, which keeps
                        // the substring end index inside the name.
                        if (matched2.length() > c2matchLen) {
                            matched2 = matched2.substring(0, c2matchLen);
                        }
                        if (c1.getName().startsWith(matched2)) {
                            return -1;
                        }
                    }

                    if (c2matchLen > c1matchLen) {
                        // crop name to only the matched portion
                        String matched1 = c1.getName();
                        if (matched1.length() > c1matchLen) {
                            matched1 = matched1.substring(0, c1matchLen);
                        }
                        if (c2.getName().startsWith(matched1)) {
                            return 1;
                        }
                    }
                }
            }
            // Equal match lengths, a prefix that does not match, or a type with neither of the two
            // lowest bits set all end here with 0.
            return 0;
        }
    }

    static class NumFieldsMatched implements SortRule {

        public String getName() {
            return "num fields matched";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The candidate with more matched fields sorts first.
            return (c2.address.getNumFieldsMatched() - c1.address.getNumFieldsMatched());
        }
    }

    static class PostCodeScore implements SortRule {

        public String getName() {
            return "post code score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher post code score sorts first.
            return preferGreater(c1.getPostCodeScore(), c2.getPostCodeScore());
        }
    }

    static class AreaName3Score implements SortRule {

        public String getName() {
            return "exact area name 3 score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher exact area name 3 score sorts first.
            return preferGreater(c1.getExactAreaName3Score(), c2.getExactAreaName3Score());
        }
    }

    static class StreetPlaceScore implements SortRule {

        public String getName() {
            return "street + place score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // Street and place match scores are summed for each candidate, and the higher total
            // sorts first.
            return preferGreater(c1.getMatchesStreetScore() + c1.getMatchesPlaceScore(),
                c2.getMatchesStreetScore() + c2.getMatchesPlaceScore());
        }
    }

    static class PlaceNameScore implements SortRule {

        public String getName() {
            return "exact place name score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher exact place name score sorts first.
            return preferGreater(c1.getExactPlaceNameScore(), c2.getExactPlaceNameScore());
        }
    }

    static class RatioMatchedScore implements SortRule {

        public String getName() {
            return "ratio matched score";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            // The higher ratio-matched score sorts first; this is the last rule in the default
            // list.
            return preferGreater(c1.getRatioMatchedScore(), c2.getRatioMatchedScore());
        }
    }

    /**
     * Always returns 0, so in a list it never decides and the next rule is consulted; it is not
     * part of the default list.
     */
    static class Blank implements SortRule {

        public String getName() {
            return "Blank";
        }

        public int compare(SuggestedCandidate c1, SuggestedCandidate c2) {
            return 0;
        }
    }


// ----- ----- ----- Utils ----- ----- -----
    private static int preferGreater(final double c1Score, final double c2Score) {
        // The arguments are swapped in Double.compare, so higher scores give negative results and
        // sort first; a NaN score counts as the highest.
        return Double.compare(c2Score, c1Score);
    }
}
