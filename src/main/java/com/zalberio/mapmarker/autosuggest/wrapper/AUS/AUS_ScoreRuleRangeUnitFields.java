/*
 * Scores the address ranges of an Australian candidate, and the units inside them, then records
 * the best range score on the candidate. Candidates from any other country, or with no country,
 * are left untouched. apply stores the candidate's token standardiser in a field that the scoring
 * helpers read, so those helpers only work inside apply after it is set. For each range, the units
 * are scored first, then sorted, then the range is scored using its first unit. The ranges are
 * then sorted and the first one's score becomes the candidate's range score; a zero best score
 * marks unmatched ranges and their zero-score units as matched.
 */
package com.zalberio.mapmarker.autosuggest.wrapper.AUS;

import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.wrapper.ICandidateScoreRule;
import com.zalberio.mapmarker.autosuggest.wrapper.ScoreRuleRangeUnitFields;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidateRangeComparator;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidateRangeUnit;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidateRangeUnitComparator;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 *@brief : Rule for Candidate Score : for AUS Range Fields
 */
public class AUS_ScoreRuleRangeUnitFields extends ScoreRuleRangeUnitFields
        implements ICandidateScoreRule {

    /**
     * Compared case-insensitively against the candidate's country, so "aus" and "Aus" also pass
     * the check in apply.
     */
    private static final String COUNTRY_AUS = "AUS";
    /**
     * Holds the current candidate's standardiser while apply runs; scoreUnit and
     * calculateRangeScore dereference it directly.
     */
    private TokenStandardiser standardiser = null;

    @Override
    public void apply(final ISuggestedCandidate candidate) {
        // The cast assumes the concrete candidate class; any other implementation throws
        // ClassCastException here.
        SuggestedCandidate cand = (SuggestedCandidate)candidate;

        // An empty or null country, or any code other than AUS, exits before any score or match
        // flag changes.
        if (StringUtils.isEmpty(cand.getCountry()) || !(cand.getCountry().equalsIgnoreCase(COUNTRY_AUS))) {
            return;
        }

        standardiser = cand.getTokenStandardiser();

        List<ISuggestedCandidateRange> rangeList = candidate.getSuggestedRangeList();

        if (rangeList != null && !rangeList.isEmpty()) {

            // The common-words set is fetched once per call and shared by the unit scoring of
            // every range.
            HashSet<String> unitTypeSet = getCommonWordsSet(cand);

            for (ISuggestedCandidateRange simpleRange : rangeList) {
                scoreUnit(simpleRange, unitTypeSet);
                // The sort must come after scoreUnit, which sets the unit scores, and before
                // scoreRange, which reads only the unit at index 0.
                Collections.sort(simpleRange.getRangeUnits(), new SuggestedCandidateRangeUnitComparator());
                scoreRange(simpleRange);
            }

            // After sorting, the range that the comparator places first supplies the candidate's
            // range score.
            Collections.sort(rangeList, new SuggestedCandidateRangeComparator());

            double rangeScore = rangeList != null ? ((SuggestedCandidateRange)rangeList.get(0)).getScore() : 0.0;
            ((SuggestedCandidate)candidate).setRangeScore(rangeScore);

            // A best score of exactly 0.0 means no range scored. Every still-unmatched range is
            // then flagged matched, and where its first unit is also unmatched, each unit with
            // score 0.0 is flagged matched too.
            if (rangeScore == 0.0) {

                for (ISuggestedCandidateRange simpleRange :  rangeList) {
                    if (! ((SuggestedCandidateRange)simpleRange).isMatchedCandiateRange()) {

                        int unitsCount = simpleRange.getUnitCount();

                        if (unitsCount  > 0) {

                            // Only the first unit's flag, after the sort in the loop above,
                            // decides whether the zero-score units get flagged.
                            boolean isUnitMatched = ((SuggestedCandidateRangeUnit)(simpleRange.getUnitAt(0))).isMatchedRangeUnit();
                            if (!isUnitMatched) {

                                for (int i = 0; i < unitsCount; i++) {

                                    if (((SuggestedCandidateRangeUnit)(simpleRange.getUnitAt(i))).getScore() == 0.0) {
                                        ((SuggestedCandidateRangeUnit)(simpleRange.getUnitAt(i))).setMatchedRangeUnit(true);
                                    }
                                }
                            }
                            ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(true);

                        } else {
                            ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(true);
                        }
                    }
                }
            }

            standardiser = null;
        }
        return;
    }

    /**
     * Resolves the common-words set of the candidate's country through the settings provider's
     * address handler and its substitution set loader; scoreUnit uses it to split token pairs
     * between the type and value scores.
     */
    private HashSet<String> getCommonWordsSet(SuggestedCandidate cand) {
        HashSet<String> unitTypeSet = AutoSuggestFactorySettingsProvider.getInstance().
                getAddressHandlerForCountry(cand.getCountry()).
                getHandler().
                getSubstitutionSetManager().
                getSubstitutionSetLoader().
                getSubstitutionSet().
                getCommonWordsSet();
        return unitTypeSet;
    }
    /**
     * Score Rule for Range
     * @param simpleRange
     */
    private void scoreRange(ISuggestedCandidateRange simpleRange) {

        // Each additional field whose matching string and value are both non-empty adds to the
        // running total through calculateRangeScore.
        Set<String> rangeKeySet = simpleRange.getAdditionalFields().keySet();
        double rangeScore = 0.0;
        for(String rangeSringKey : rangeKeySet) {

            String matchingRangeString = ((SuggestedCandidateRange)simpleRange).getMatchingString(rangeSringKey);
            String rangeString = simpleRange.getAdditionalFields().get(rangeSringKey);
            rangeScore = calculateRangeScore(simpleRange, rangeScore, matchingRangeString, rangeString);
        }

        // No additional field scored: fall back to the predefined field values
        if ( rangeScore == 0.0 ) {

            // The fallback pairs field-match info 4 with the additional field of predefined name
            // 5; it still adds nothing if either string is empty.
            String matchingRangeString = ((SuggestedCandidateRange)simpleRange).getFieldMatchedInfoString(4);
            String rangeString = simpleRange.getAdditionalFields().get(FieldType.getPredefinedName(5));
            rangeScore = calculateRangeScore(simpleRange, rangeScore, matchingRangeString, rangeString);
        }

        int unitsCount = simpleRange.getUnitCount();
        if (unitsCount  > 0) {


            // The range score is the field score plus the score of the first unit after the sort
            // in apply; for example, fields 0.6 plus a first unit of 0.85 give 1.45.
            rangeScore += ((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(0)).getScore();

            // A range not matched by its own fields inherits the match flag of that first unit.
            if (! ((SuggestedCandidateRange)simpleRange).isMatchedCandiateRange()) {
                ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(((SuggestedCandidateRangeUnit)simpleRange.getUnitAt(0)).isMatchedRangeUnit());
            }
        }


        ((SuggestedCandidateRange)simpleRange).setScore(rangeScore);
    }

    /**
     * Returns rangeScore unchanged when either string is empty; otherwise it adds the new score
     * and overwrites the range's match flag, so the last non-empty pair decides the flag.
     */
    private double calculateRangeScore(ISuggestedCandidateRange simpleRange, double rangeScore, String matchingRangeString, String rangeString) {
        if (!StringUtils.isEmpty(matchingRangeString) && !StringUtils.isEmpty(rangeString)) {

            // Punctuation in the stored value becomes spaces, so "12-14" is compared as "12 14".
            rangeString = rangeString.replaceAll("\\p{Punct}", " ");
            // The stored value is upper-cased before standardising, while the matching string is
            // standardised as given; both are upper-cased again before comparison.
            String rangefieldValue = StringNormalizer.normalise(standardiser.standardiseString(rangeString.toUpperCase()));
            String matchedValue = StringNormalizer.normalise(standardiser.standardiseString(matchingRangeString));

            rangeScore += calculateScore(matchedValue.toUpperCase(), rangefieldValue.toUpperCase());
            ((SuggestedCandidateRange)simpleRange).setMatchedCandiateRange(isMatchingString(matchedValue.toUpperCase(), rangefieldValue.toUpperCase()));
        }
        return rangeScore;
    }

    /**
     * Score Rule for Units of a Range
     * @param simpleRange
     */
    private void scoreUnit(ISuggestedCandidateRange simpleRange, HashSet<String> unitTypeSet) {

        // Each unit starts from zero, and a unit with no qualifying field keeps a score of 0.0.
        for (int i = 0 ; i < simpleRange.getUnitCount(); i++) {
            ISuggestedRangeUnit simpleUnit = simpleRange.getUnitAt(i);
            double unitTypeScore = 0.0;
            double unitValueScore = 0.0;
            double combinedUnitScore = 0.0;
            // Type and value scores accumulate across all qualifying fields of the unit; the
            // combined score and the match flag are recomputed after each field, so the last field
            // sets the flag.
            Set<String> unitKeySet = simpleUnit.getAdditionalFields().keySet();
            for(String unitStringKey : unitKeySet) {
                String matchingUnitString = ((SuggestedCandidateRangeUnit)simpleUnit).getMatchingString(unitStringKey);
                if (!StringUtils.isEmpty(matchingUnitString)) {

                    String unitfieldValue = ((SuggestedCandidateRangeUnit)simpleUnit).getAdditionalFields().get(unitStringKey);
                    if (!StringUtils.isEmpty(unitfieldValue)) {
                        // Unit strings are normalised then standardised, the reverse of the order
                        // used for range strings.
                        unitfieldValue = standardiser.standardiseString(StringNormalizer.normalise(unitfieldValue));
                        String matchedUnitValue = standardiser.standardiseString(StringNormalizer.normalise(matchingUnitString));
                        String[] matchedUnitValueArr = matchedUnitValue.split(" ");
                        String[] unitfieldValueArr = unitfieldValue.split(" ");
                        // Every matched token is scored against every field token, not position by
                        // position.
                        for(int j =0 ; j < matchedUnitValueArr.length; j++) {
                            for(int k =0 ; k < unitfieldValueArr.length; k++) {
                                // A pair counts toward the type score only when both tokens are in
                                // the common-words set; any other pair goes to the value score.
                                // With two tokens each, where only the first of each is in the
                                // set, one pair adds to the type score and three to the value
                                // score.
                                if (unitTypeSet.contains(matchedUnitValueArr[j])) {

                                    if (unitTypeSet.contains(unitfieldValueArr[k])) {
                                        unitTypeScore += calculateScore(matchedUnitValueArr[j].toUpperCase(), unitfieldValueArr[k].toUpperCase());
                                    } else {
                                        unitValueScore += calculateScore(matchedUnitValueArr[j].toUpperCase(), unitfieldValueArr[k].toUpperCase());
                                    }
                                }
                                else {
                                    unitValueScore += calculateScore(matchedUnitValueArr[j].toUpperCase(), unitfieldValueArr[k].toUpperCase());
                                }
                            }
                        }

                        // Weights type matches at 70% and value matches at 30%; for example, a
                        // type score of 1.0 and a value score of 0.5 give 0.7 + 0.15 = 0.85.
                        combinedUnitScore = 0.7 * unitTypeScore + 0.3 * unitValueScore;
                        ((SuggestedCandidateRangeUnit)simpleUnit).setMatchedRangeUnit(super.isMatchingString(matchedUnitValue.toUpperCase(), unitfieldValue.toUpperCase()));
                    }
                }
            }
            ((SuggestedCandidateRangeUnit)simpleUnit).setScore(combinedUnitScore);
        }
    }

}
