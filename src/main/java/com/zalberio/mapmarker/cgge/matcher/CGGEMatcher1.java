/*
 * Scores a geocoding candidate address against parsed input and decides whether it is a close
 * match. scoreCandidate drives the flow. Postal fields are scored and combined first, and street
 * fields only if the postal score clears the filter cutoff. Ranges and their units are then
 * scored, sorted and adopted, scores are adjusted, and all combined scores are recomputed before a
 * dictionary priority is set. Each combined score is built in an accumulator: an accepted field
 * adds its weight to a possible total and its value times weight to a score, plus capped bonuses
 * for matched fields and words. calculateCloseMatch then applies cutoffs, must-match rules and
 * area-field checks to those combined scores.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.DictionaryUsage;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.ICGGECandidateFilter;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalScoringUnit;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGGEMatcher1 extends CGGEMatcher
{
    /**
     * Suffix of a matching-option key that sets a per-field minimum score;
     * processMatchOptionsKeyValue treats the part of the key before this suffix as a field name.
     */
    private static final String KEY_ADJUST_FIELD_SCORE_FOR_MISSING_WORDS = "_mimimumSignificantWordMatchScore";

    /**
     * Applied by adjustScores after ranges are scored and before the combined scores are
     * recomputed; getFieldScoreAdjuster returns the same instance.
     */
    protected FieldScoreAdjuster m_fieldScoreAdjuster = new FieldScoreAdjuster();

    private static String CITYDES_WORDSTRING1, CITYDES_WORDSTRING2;
    /**
     * Compiled once, case-insensitive; isGeographicCandOk uses them to strip a city designator
     * from an area-3 name before comparing it with the area-1 and area-2 names.
     */
    private static Pattern CITY_WORDPATTERN1, CITY_WORDPATTERN2;

    static
    {
        // patterns that strip the CIUDAD ... DE prefix and the CITY suffix from a city name
        CITYDES_WORDSTRING1 = "(CIUDAD\\s+.*DE\\s+)(.+)";
        // For example "QUEZON CITY" matches the second pattern with group 1 "QUEZON " (trailing
        // space kept), and "CIUDAD DE MEXICO" matches the first with group 2 "MEXICO".
        CITYDES_WORDSTRING2 = "(.+\\s+)(CITY\\b)";
        CITY_WORDPATTERN1 = Pattern.compile(CITYDES_WORDSTRING1, Pattern.CASE_INSENSITIVE);
        CITY_WORDPATTERN2 = Pattern.compile(CITYDES_WORDSTRING2, Pattern.CASE_INSENSITIVE);
    }

    /**
     * The options come from the candidate's data set info alone; dataManager and the address's
     * other fields play no part.
     */
    protected MatchingOptions getMatchingOptionsForAddress(GeocodeOptions options, InternalScoringAddress scoringAddr, IDataManager dataManager) throws CGGEInternalException
    {
        return getMatchingOptions(options, scoringAddr.getDataSetInfo());
    }

    /**
     * Calculates if scoringAddr is a close match, determined by the candidate meeting or exceeding all
     * the cutoffs and constraints. The close match flag of the candidate is set accordingly.
     */
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
                                       ParsedAddress parsedAddr,
                                       GeocodeOptions options,
                                       MatchingOptions matchOptions)
            throws CGGEInternalException
    {
        boolean closeMatch = false;

        // The tests run in order, and each later test runs only while closeMatch is still true, so
        // the first failed test decides. The area-field check at the end receives the flag and can
        // only clear it, never set it.
        closeMatch = (scoringAddr.getCombinedScore() >= matchOptions
                .getCloseMatchCutoff());

        ICGGECandidateFilter filter = getFilter();

        if (closeMatch)
        {
            // A cutoff that hasNonZeroValue rejects disables this test. Otherwise a combined
            // postal score below the cutoff for this address type ends the close match, e.g. a
            // cutoff of 0.8 with a postal score of 0.75.
            double postalCutoff = filter.getPostalAddressCutoff(scoringAddr.getAddressType());
            if (hasNonZeroValue(postalCutoff)
                    && scoringAddr.getCombinedPostalScore() < postalCutoff)
            {
                closeMatch = false;
            }
        }
        if (closeMatch)
        {
            // Same rule for the street level: a non-zero street cutoff for the address type must
            // be met by the combined street score.
            double streetCuttoff = filter.getStreetAddressCutoff(scoringAddr.getAddressType());
            if (hasNonZeroValue(streetCuttoff)
                    && scoringAddr.getCombinedStreetScore() < streetCuttoff)
            {
                closeMatch = false;
            }
        }

        if (closeMatch)
        {
            // Must-match rules come first. Then, while the custom string POBOX_MATCH_IN_PROGRESS
            // reads true, an address-number score that exists but is not matched also fails the
            // candidate; a missing number score does not.
            closeMatch = passMustMatchContraints(scoringAddr, matchOptions);
            if (closeMatch
                    && scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null
                    && !(scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE).m_matched)
                    && Boolean.valueOf(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS", "false")))
            {
                 closeMatch = false;
            }
        }

        // Applies only when the street name was among the search words and the leading range
        // (index 0 after scoreRanges sorted them) is not itself a close match.
        if (closeMatch && scoringAddr.getSearchWords() != null
                && !streetNotSearched(scoringAddr.getSearchWords())
                && scoringAddr.getRangeCount() > 0
                && !(scoringAddr.getRangeAt(0)).isCloseMatch())
        {
            // A range with a from value but no to value is treated as a single house; it fails
            // when the address number has no score or a score of exactly zero.
            boolean bPointHouse = (scoringAddr.getRangeAt(0).getFrom() != null) &&
                                         (scoringAddr.getRangeAt(0).getTo() == null);
            if (bPointHouse)
            {
                FieldScore score = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if (score == null || score.m_value == 0) closeMatch = false;
            }
        }

        // Runs last, with an effect only for address type 3; its result is stored on the candidate
        // and returned.
        closeMatch = checkGeographicMatchOnCorrectField(closeMatch, scoringAddr, parsedAddr, matchOptions);
        scoringAddr.setCloseMatch(closeMatch);

        return(closeMatch);
    }

    /**
     * For geographic candidates, checks the most detailed non-empty area field.
     */
    protected boolean checkGeographicMatchOnCorrectField(boolean closeMatch, InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchOptions)
    {
        // Only one area field is checked: the most detailed one the candidate holds, tried as 4,
        // then 3, then 2. Area 1 is compared directly with the area cutoff, and a missing score
        // counts as failure. A candidate holding none of the four keeps its flag.
        if (closeMatch && scoringAddr.getAddressType() == 3)
        {
            if(!scoringAddr.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE))
            {
                if(!isGeographicCandOk(FieldType.AREA_NAME_4_FIELD_TYPE, scoringAddr, parsedAddr, matchOptions))
                    closeMatch = false;
            }
            else if(!scoringAddr.isEmpty(FieldType.AREA_NAME_3_FIELD_TYPE))
            {
                if(!isGeographicCandOk(FieldType.AREA_NAME_3_FIELD_TYPE, scoringAddr, parsedAddr, matchOptions))
                    closeMatch = false;
            }
            else if(!scoringAddr.isEmpty(FieldType.AREA_NAME_2_FIELD_TYPE))
            {
                if(!isGeographicCandOk(FieldType.AREA_NAME_2_FIELD_TYPE, scoringAddr, parsedAddr, matchOptions))
                    closeMatch = false;
            }
            else if(!scoringAddr.isEmpty(FieldType.AREA_NAME_1_FIELD_TYPE))
            {
                FieldScore score = scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);
                if (score == null || Double.compare(score.m_value, matchOptions.getAreaFieldCutoff()) < 0)
                    closeMatch = false;
            }
        }
        return closeMatch;
    }

    /**
     * Checks if the given area field of the candidate is matched well enough, either by its own
     * score or by being equal to a higher level area field that was matched.
     */
    protected boolean isGeographicCandOk(FieldType typeToCheck, InternalScoringAddress scoringAddress, ParsedAddress pa, MatchingOptions matchOptions)
    {
        // Candidates whose country is JPN skip these checks and pass.
        if (scoringAddress.getCountry() != null && scoringAddress.getCountry().equals("JPN"))
            return true;

        // A field without a score can still pass when its text equals that of a higher area field
        // that has a score; these flags record that.
        boolean goodWithAN1 = false;
        boolean goodWithAN2 = false;
        boolean goodWithAN3 = false;

        // Get the Field Scores for all complete score on this Address.
        FieldScore an4Score = scoringAddress.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
        FieldScore an3Score = scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
        FieldScore an2Score = scoringAddress.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE);
        FieldScore an1Score = scoringAddress.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);

        InternalFieldValue an4Ifv = scoringAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        InternalFieldValue an3Ifv = scoringAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        InternalFieldValue an2Ifv = scoringAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
        InternalFieldValue an1Ifv = scoringAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);

        if(typeToCheck != null && typeToCheck.equals(FieldType.AREA_NAME_4_FIELD_TYPE))
        {
            // Only an unscored area-4 value is compared with the higher fields, using exact
            // toString equality.
            if (an4Score == null && an4Ifv != null)
            {
                goodWithAN1 = (an1Score != null) && (an1Ifv != null) && an1Ifv.toString().equals(an4Ifv.toString());
                goodWithAN2 = (an2Score != null) && (an2Ifv != null) && an2Ifv.toString().equals(an4Ifv.toString());
                goodWithAN3 = (an3Score != null) && (an3Ifv != null) && an3Ifv.toString().equals(an4Ifv.toString());
            }
            // Fails when area 4 has no score and equals no scored higher field, or when its score
            // is below the area cutoff. A below-cutoff area 4 is still accepted when area 3 has
            // one fewer entries in getFieldValue() and the area-4 text starts with the area-3
            // text. An unscored area 4 gets no such rescue, because belowCutOff is false.
            boolean belowCutOff = (an4Score != null) && (Double.compare(an4Score.m_value, matchOptions.getAreaFieldCutoff()) < 0);
            if (((an4Score == null) && !goodWithAN1 && !goodWithAN2 && !goodWithAN3) || belowCutOff)
            {
                if (!belowCutOff || an3Ifv == null || an3Ifv.getFieldValue().length != an4Ifv.getFieldValue().length - 1
                || !an4Ifv.toString().startsWith(an3Ifv.toString()))
                    return false;
            }
        }
        else if(typeToCheck != null && typeToCheck.equals(FieldType.AREA_NAME_3_FIELD_TYPE))
        {
            if (an3Score == null && an3Ifv != null)
            {
                // Trimmed and upper-cased before pattern matching; the later comparisons ignore
                // case anyway.
                String an3str = an3Ifv.toString().trim().toUpperCase();
                 // Check if AN3 is equal to a matched AN1 or AN2.
                 goodWithAN1 = (an1Score != null) && (an1Ifv != null) && an1Ifv.toString().equals(an3Ifv.toString());
                 goodWithAN2 = (an2Score != null) && (an2Ifv != null) && an2Ifv.toString().equals(an3Ifv.toString());
                 // It has a Candidate Value Present but there is no Close Match.
                 // Check if the Value of AN3 becomes Good with some modification.
                 // pattern match the value with CITY, CIUDAD PATTERN and extract the
                 // City part and match it with AN1
                 String testStr = null;
                 String testStr2 = null;

                 boolean bFoundCityDesWord = false;
                 // The CITY-suffix pattern is tried first. Only if it fails is the CIUDAD...DE
                 // pattern tried, and only then is that pattern also run on the area-1 name, so
                 // both names can be stripped. For "QUEZON CITY", testStr becomes "QUEZON " and
                 // testStr2 stays null.
                 Matcher matcher = CITY_WORDPATTERN2.matcher(an3str);
                 if (matcher.find())
                 {
                     testStr = matcher.group(1);
                     bFoundCityDesWord = true;
                 }
                 else {
                     matcher= CITY_WORDPATTERN1.matcher(an3str);
                     Matcher m2 = (an1Ifv != null) ? CITY_WORDPATTERN1.matcher(an1Ifv.toString().trim()) : null;
                     if (matcher.find()) {
                          testStr = matcher.group(2);
                          bFoundCityDesWord = true;
                     }
                     if (m2 != null && m2.find()) testStr2 = m2.group(2);
                 }
                 // When a designator was stripped, these flags replace the exact-equality ones
                 // above. The stripped part passes against area 1 if it equals the trimmed area-1
                 // name ignoring case, or equals the stripped area-1 part. For example, area 3
                 // "CIUDAD DE MEXICO" and area 1 "Ciudad de Mexico" both strip to MEXICO. Against
                 // area 2 only the direct case-insensitive comparison is made.
                 if (bFoundCityDesWord)
                 {
                     // If an1Ifv is not present keep an1 call null, an1 is not null only when the an1Ifv in not null;
                     String an1 = (an1Ifv != null) ? an1Ifv.toString().trim() : null;
                     // Test if City Part Match a AN1 or with the designator AN1 if present
                     goodWithAN1 = (an1Score != null) && (an1Ifv != null) &&
                                    ( an1.equalsIgnoreCase(testStr.trim()) || testStr.equalsIgnoreCase(testStr2));
                     // Test if city part matches AN2, ignore case.
                     goodWithAN2 = (an2Score != null) && (an2Ifv != null) &&
                                   an2Ifv.toString().trim().equalsIgnoreCase(testStr.trim());
                 }
            }
            // Area 3 fails when it is unscored and matches neither higher field, or when it is
            // scored below the area cutoff; unlike area 4 there is no prefix rescue.
            if ((an3Score == null && ! goodWithAN1 && ! goodWithAN2) ||
                (an3Score != null && (Double.compare(an3Score.m_value, matchOptions.getAreaFieldCutoff()) < 0) ))
                return false;
        }
        else if(typeToCheck != null && typeToCheck.equals(FieldType.AREA_NAME_2_FIELD_TYPE)) {
            // An unscored area 2 can only be rescued by exact equality with a scored area 1.
            if (an2Score == null && an2Ifv != null)
            {
                 // Check if it is good with AN1
                 goodWithAN1 = (an1Score != null) && (an1Ifv != null) && an1Ifv.toString().equals(an2Ifv.toString());
            }
            // Fails when unscored and not equal to a scored area 1, or when scored below the area
            // cutoff.
            if ((an2Score == null && !goodWithAN1) ||
                (an2Score != null && (Double.compare(an2Score.m_value, matchOptions.getAreaFieldCutoff()) < 0) ))
                return false;
        }
        // A null typeToCheck, or a type other than areas 2 to 4, also reaches here and passes.
        return true;
    }

    /**
     * Returns true when no search word has the street-name field type, which includes an empty
     * list.
     */
    private boolean streetNotSearched(java.util.List<AddressWord> searchWords)
    {
        for (AddressWord word: searchWords)
        {
            if (word.m_wordType == FieldType.STREET_NAME_FIELD_TYPE)
                return false;
        }
        return true;
    }

    /**
     * Tests if the candidate address passes all the must match constraints.
     *
     * @param scoringAddr the candidate address
     * @param matchOptions the matching options
     * @return true if the candidate passes all tests, false if it does not.
     */
    protected boolean passMustMatchContraints(InternalScoringAddress scoringAddr, MatchingOptions matchOptions)
    {
        boolean mmCountry;

        GeocodeOptions options = matchOptions.getGeocodeOptions();
        // A null GeocodeOptions skips every must-match rule, including the base-class rules, and
        // passes the candidate.
        if (options != null)
        {
            if (options.isMustMatchCountry())
            {
                // Country is checked first; a failure returns at once without running the base
                // checks.
                mmCountry = passMustMatchCountryCode(scoringAddr, matchOptions);
                if (!mmCountry) return mmCountry;
            }
            return super.passMustMatchContraints(scoringAddr, matchOptions);
        }
        return true;
    }


    /**
     * Validates the scored address has met the must match country code constraints.
     *
     * @param scoringAddr the candidate to test
     * @param matchOptions the matching options
     * @return true if the candidate meets this constraint, false if not satisfied
     */
    protected boolean passMustMatchCountryCode(InternalScoringAddress scoringAddr, MatchingOptions matchOptions)
    {
        boolean isMustMatchCC = true;
        // The constraint fails only when the input supplied a country, the country field carries
        // positive weight, and that field did not match. A missing score or zero weight passes.
        FieldScore score = scoringAddr.getFieldScore(FieldType.COUNTRY_FIELD_TYPE);

        if (inputFieldPresent(score))
        {
            if (matchOptions.getFieldWeight(FieldType.COUNTRY_FIELD_TYPE) > 0.0)
            {
                if (!isFieldMatch(score))
                {
                    isMustMatchCC = false;
                }
            }
        }

        return (isMustMatchCC);
    }

    void processMatchOptionsKeyValue(MatchingOptions matchOptions, String key, String value, IDictionaryMetaData metaData)
    {
        // The length test requires a non-empty prefix. For a key
        // NAME_mimimumSignificantWordMatchScore the prefix NAME is looked up as a field name. An
        // unknown name drops the setting silently, and keys without the suffix go to the base
        // handling.
        if (key.endsWith(KEY_ADJUST_FIELD_SCORE_FOR_MISSING_WORDS) && key.length() > KEY_ADJUST_FIELD_SCORE_FOR_MISSING_WORDS.length()) {
	        String fk = key.substring(0, key.length() - KEY_ADJUST_FIELD_SCORE_FOR_MISSING_WORDS.length());
	        FieldType type = metaData.getFieldForName(fk);
	        if (type != null)
	        {
	            matchOptions.setMinScoreForFieldWithMatchedSignificantWord(type, getDoubleValue(value));
	        }
        }
        else {
            super.processMatchOptionsKeyValue(matchOptions, key, value, metaData);
        }
    }

    protected int unmatchedWordCount(FieldScore score)
    {
        int r = super.unmatchedWordCount(score);
        // A negative base result becomes zero when the score records at least one matched input
        // word; otherwise it is returned unchanged.
        if (r < 0)
        {
            IntArray a = score.m_matchedInputWords;
            if (a != null && a.size() > 0) r = 0;
        }
        return r;
    }

    public void scoreRanges(InternalScoringAddress scoringAddr,
                            ParsedAddress parsedAddr,
                            MatchingOptions matchingOptions,
                            ICGGEScorer scorer)
    {
        // With no ranges nothing changes. Otherwise every range is scored and stored on the
        // address in descending order of the range comparator. The first range's field scores,
        // when it has any, then replace the address's, so later address-level scoring sees the
        // leading range's values.
        int rangeCount = scoringAddr.getRangeCount();
        if (rangeCount > 0)
        {
            Comparator<InternalScoringRange> compartor = new CGGEInternalScoringRangeComparator();
            Comparator<InternalScoringRange> reverseComparator = MMUtils.getReverseComparator(compartor);

            LinkedList<InternalScoringRange> sortedRanges = new LinkedList<InternalScoringRange>();
            scoreRangeList(rangeCount, sortedRanges, scoringAddr, parsedAddr, matchingOptions, scorer, reverseComparator);
            scoringAddr.setRanges(sortedRanges.toArray(new InternalScoringRange[sortedRanges.size()]));
            Map<FieldType, FieldScore> scores = scoringAddr.getRangeAt(0).getFieldScores();
            if (scores != null && scores.size() > 0) scoringAddr.setFieldScores(scores);
        }
    }

    protected void scoreRangeList(int rangeCount, LinkedList<InternalScoringRange> sortedRanges, InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchingOptions, ICGGEScorer scorer, Comparator<InternalScoringRange> reverseComparator)
    {
        // The order of steps per range matters. Units are scored, sorted and flagged before the
        // range's combined score is taken, because that score checks whether the first unit is a
        // close match. Each range is then inserted at the position MMUtils.nextInsertPosition
        // gives, so the list stays sorted as it grows.
        Comparator<InternalScoringUnit> unitCompartor = new CGGEInternalScoringUnitComparator();

        Comparator<InternalScoringUnit> reverseUnitComparator = MMUtils.getReverseComparator(unitCompartor);
    	// A single list is reused for every range; sortUnits clears it first.
    	LinkedList<InternalScoringUnit> sortedUnits = new LinkedList<InternalScoringUnit>();

        for (int i = 0; i < rangeCount; i++)
        {
            InternalScoringRange range = scoringAddr.getRangeAt(i);
            scoreRange(scoringAddr, range, parsedAddr, matchingOptions, scorer);

            if (range.getUnitCount() > 0)
            {
                calculateCombinedUnitListScore(range.getUnits(), parsedAddr, matchingOptions);
                sortUnits(range, reverseUnitComparator,sortedUnits);
                calculateUnitCloseMatch(range, matchingOptions);
            }

            calculateCombinedRangeScore(range, parsedAddr, matchingOptions);
            calculateRangeCloseMatch(range, parsedAddr, matchingOptions);

            int ndx = MMUtils.nextInsertPosition(sortedRanges, range, reverseComparator);
            sortedRanges.add(ndx, range);
    	}
    }

    private void calculateCombinedUnitListScore(InternalScoringUnit[] units, ParsedAddress parsedAddr, MatchingOptions matchingOptions)
    {
        for (int i = 0; i < units.length; i++)
        {
            // Every unit's combined score must exist before sortUnits orders the units by them.
            calculateCombinedUnitScore(units[i], parsedAddr, matchingOptions);
        }
    }

    protected void  calculateUnitCloseMatch(InternalScoringRange range, MatchingOptions matchingOptions)
    {
        // Flags each unit whose combined score reaches the unit cutoff and marks the range as
        // having a matching unit. Flags are only set here, never cleared, so units below the
        // cutoff keep whatever flag they had.
        double unitCutOff = matchingOptions.getUnitCloseMatchCutoff();
        for(int i=0; i<range.getUnitCount();i++){
            if(range.getUnitAt(i).getCombinedScore()>=unitCutOff){
                range.getUnitAt(i).setCloseMatch(true);
                range.setHasMatchingUnit(true);
            }
        }
    }

    private void sortUnits(InternalScoringRange range, Comparator<InternalScoringUnit> reverseUnitComparator, LinkedList<InternalScoringUnit> sortedUnits)
    {
        // the list is shared between ranges, so drop the units of the previous range
        sortedUnits.clear();
    	for (int i=0; i<range.getUnitCount(); i++)
    	{
            InternalScoringUnit unit = range.getUnitAt(i);
            int ndx = MMUtils.nextInsertPosition(sortedUnits, unit, reverseUnitComparator);
            sortedUnits.add(ndx, unit);
    	}

    	// toArray builds a new array, so clearing the shared list for the next range leaves this
    	// range's units intact.
    	range.setUnits(sortedUnits.toArray(new InternalScoringUnit[sortedUnits.size()]));
    }

    protected int weightedFieldWeightsAtLevel(ScoringItem scoringItem, FieldLevel level, MatchingOptions matchOptions, boolean hasSeperatePostalFields)
    {
        // The postal-fields flag is not passed on; the three-argument base method does the work.
        return super.weightedFieldWeightsAtLevel(scoringItem, level, matchOptions);
    }

    protected double combineFieldWeightsAtLevel(ScoringItem scoringItem, FieldLevel level, MatchingOptions matchOptions, boolean hasSeperatePostalFields)
    {
        // Sums the match weights of the item's non-optional fields at the given level whose values
        // are non-null. For example, fields weighted 0.3 and 0.2 plus an optional one weighted 0.1
        // give 0.5. The result is 0.0 when the item has no field map, and the postal-fields flag
        // does not affect it.
        double totalWeight = 0.0;
        Map<FieldType, InternalFieldValue> fields = scoringItem.getFields();

        if (fields != null)
        {
            for (Iterator<Map.Entry<FieldType, InternalFieldValue>> it = fields.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<FieldType, InternalFieldValue> en = it.next();
                FieldType type = en.getKey();

                if (type.getLevel() == level && !matchOptions.isOptionalField(type))
                {
                    InternalFieldValue fv = en.getValue();
                    if (fv != null) totalWeight += matchOptions.getFieldWeight(type);
                }
            }
        }
        return(totalWeight);
    }

    protected FieldScore getOnlySignificantGeographicFieldScore(InternalScoringAddress scoringAddr)
    {
        // A score is returned only for address type 3, in two cases. With a single field score,
        // that score is returned. With two, where one is an address number scored exactly zero,
        // the other is returned. Every other case gives null. Both entries are tested, so map
        // iteration order does not change the result.
        if (scoringAddr.getAddressType() == 3 &&
            scoringAddr.getFieldScores() != null)
        {
            Map.Entry<FieldType, FieldScore> entry;
            if (scoringAddr.getFieldScores().size() == 1)
            {
                entry = scoringAddr.getFieldScores().entrySet().iterator().next();
                if (entry !=null) return entry.getValue();
            }
            else if  (scoringAddr.getFieldScores().size()  == 2)
            {
                Map.Entry<FieldType, FieldScore> entry1, entry2;

                Iterator<Map.Entry<FieldType, FieldScore>> it = scoringAddr.getFieldScores().entrySet().iterator();
                entry1 = it.next();
                entry2 = it.next();
                if (entry1.getKey() == FieldType.ADDRESS_NUMBER_FIELD_TYPE && entry1.getValue().m_value == 0)
                    return entry2.getValue();
                else if (entry2.getKey() == FieldType.ADDRESS_NUMBER_FIELD_TYPE && entry2.getValue().m_value == 0)
                    return entry1.getValue();
            }
        }
        return null;
    }

    boolean fieldScoreMatchesAllInput(FieldScore fieldScore)
    {
        // Decides whether a non-zero field score covers all input words, either by word counts or
        // by a two-to-one concatenation; null and zero scores never qualify.
        if (fieldScore == null) return false;
        // no match
        if (fieldScore.m_value == 0) return false;

        // Equal raw word counts pass at once, even when some input words are %.
        if (fieldScore.getInputWords().length == fieldScore.getCandidateWords().length) return true;

        // Each % input word lowers the count instead of raising it, so inputs A, %, B count as
        // one; only non-% words add to the total length.
        int trueInputCount = 0;
        int inputTotalLen = 0;
        for (AddressWord word: fieldScore.getInputWords())
        {
            if (!"%".equals(word.getWord()))
            {
                trueInputCount++;
                inputTotalLen += word.getWord().length();
            }
            else
                trueInputCount--;
        }
        if (trueInputCount > 0 && trueInputCount == fieldScore.getCandidateWords().length) return true;

        // test for two input words and one candidate word that might be their concatenation.
        if (trueInputCount == 2 && fieldScore.getCandidateWords().length == 1)
        {
                // Two inputs and one candidate word pass if the lengths agree and the first two
                // input words, in order, spell the candidate, e.g. SAN + JOSE against SANJOSE (3 +
                // 4 = 7).
                if (inputTotalLen == fieldScore.getCandidateWords()[0].getWordLength())
                {
                    StringBuilder sb = new StringBuilder(fieldScore.getInputWords()[0].getWord());
                    sb.append(fieldScore.getInputWords()[1].getWord());
                    if (fieldScore.getCandidateWords()[0].getWord().equals(sb.toString())) return true;
                }
            }

        if (trueInputCount == 1 && fieldScore.getCandidateWords().length == 2)
        {
            // The reverse case: one input word that spells the two candidate words joined in
            // order, with matching total length.
            if (inputTotalLen == fieldScore.getCandidateWords()[0].getWordLength() + fieldScore.getCandidateWords()[1].getWordLength())
                {
                    StringBuilder sb = new StringBuilder(fieldScore.getCandidateWords()[0].getWord());
                    sb.append(fieldScore.getCandidateWords()[1].getWord());
                    if (fieldScore.getInputWords()[0].getWord().equals(sb.toString())) return true;
                }
            }
        return false;
    }

    protected void calculateCombinedPostAddressScore(InternalScoringAddress scoringAddr,
                                                   ParsedAddress parsedAddr,
                                                   MatchingOptions matchOptions)
    {
    	// Reset first, so a candidate with weighted postal fields but none scored keeps 0.0; every
    	// other path overwrites it.
    	scoringAddr.setCombinedPostalScore(0.0);

        TransientScoreObject scoreObj = new TransientScoreObject(scoringAddr, matchOptions);

    	int candFieldsScored = 0;
        double totalScoredFieldWeight = 0.0;
        int parsedFieldCount = parsedAddr.getFields() == null ? 0 : parsedAddr.getFields().size();
        // Distinct input-word arrays of scored fields. contains compares arrays by identity, so an
        // array shared by several fields is counted once.
        List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]>(parsedFieldCount);
        // Whether the input had separate postal fields decides which counters, bonuses and
        // penalties apply below.
        boolean hasSeperatePostalFields = hasSeperateAreaFields(parsedAddr);
        double missingFieldsWeight = 0.0;
        // The base count of the candidate's weighted postal fields, later compared with
        // candFieldsScored to detect candidate fields that were never scored.
        int candFieldsAvailable = weightedFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions, hasSeperatePostalFields);

        // For single-line input on an address type 3 candidate whose only meaningful score covers
        // all input words, that field's value becomes the postal score directly and all weighting
        // is skipped.
        if (allowBypassScoringForSinglelineGeographicMatch(hasSeperatePostalFields, scoringAddr))
        {
            FieldScore fieldScore = getOnlySignificantGeographicFieldScore(scoringAddr);
            if (fieldScoreMatchesAllInput(fieldScore))
            {
                scoringAddr.setCombinedPostalScore(fieldScore.m_value);
                return;
            }
        }

    	Map<FieldType, FieldScore> fieldScores = scoringAddr.getFieldScores();
    	if (fieldScores != null && fieldScores.size() > 0)
    	{
            for (Iterator<Map.Entry<FieldType, FieldScore>> it = fieldScores.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<FieldType, FieldScore> entry = it.next();
                FieldType type = entry.getKey();
                FieldScore fieldScore = entry.getValue();
                // A post-address score adds one available field per distinct input-word array and
                // feeds the word statistics, but contributes no weight or score.
                if (type == FieldType.POST_ADDRESS_FIELD_TYPE)
                {
                    if (!matchedInputWords.contains(fieldScore.m_inputWords))
                    {
                        matchedInputWords.add(fieldScore.m_inputWords);
                        scoreObj.incFieldsAvailable();
                    }
                    continue;
                }
                else if (fieldScore != null && type.getLevel() == FieldLevel.LEVEL_POSTAL)
                {
                    // Every non-null postal-level score counts as scored, even when its weight is
                    // zero and it adds nothing else.
                    candFieldsScored++;
                    double fieldWeight = matchOptions.getFieldWeight(type);
                    if (fieldWeight > 0.0)
                    {
                        // An accepted score adds its weight to the possible score and its weighted
                        // value to the score. A rejected one whose input was present still adds to
                        // totalScoredFieldWeight, and, if the field is required, to the
                        // missing-field weight instead of the possible score.
                        boolean acceptScore = acceptScore(fieldScore, type, matchOptions);
                        if (acceptScore || inputFieldPresent(fieldScore))
                        {
                            totalScoredFieldWeight += fieldWeight;
                            if (acceptScore)
                            {
                                scoreObj.incScorePossible(fieldWeight);
                                scoreObj.incScore(fieldScore.m_value * fieldWeight);
                            }
                            else if (!matchOptions.isOptionalField(type))
                                missingFieldsWeight += fieldWeight;
                            // With separate postal fields, each such field counts as available,
                            // and counts as matched only when it matched and its non-perfect words
                            // can be ignored.
                            if (hasSeperatePostalFields)
                            {
                                 // Count the Matched Fields
                                 scoreObj.setFieldsAvailable(incrementInputFieldsAvailable(scoringAddr, type, scoreObj.getFieldsAvailable()));
                                 if (fieldScore.m_matched &&
                                     areNonPerfectWordsIgnorable(fieldScore))
                                     scoreObj.incFieldsMatched();
                            }
                        }
                        // Among postal-level fields only positive-weight ones contribute input
                        // words, so zero-weight fields leave the word statistics alone.
                        if (fieldScore.m_inputWords != null && !matchedInputWords.contains(fieldScore.m_inputWords))
                            matchedInputWords.add(fieldScore.m_inputWords);
                    }
                }
            }
        }

        // The statistics cover all distinct input-word arrays gathered above.
        MatchedWordStats matchWordStats = getMatchedWordStats(matchedInputWords, scoringAddr);
        // The candidate's required postal field weight less the weight already counted above; a
        // positive value means the candidate holds weighted postal fields that the scoring never
        // reached.
        double missingWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions, hasSeperatePostalFields);
        missingWeight -= totalScoredFieldWeight;

        missingFieldsWeight = moderateMissingFieldWeight(scoringAddr, missingFieldsWeight, missingWeight, hasSeperatePostalFields);

        // Missing required fields raise the possible score without raising the score, which lowers
        // the final ratio.
        if (missingFieldsWeight > 0)
        {
            int inputWordCount = matchWordStats.getTotalWords();
            int matchedWordCount = matchWordStats.getMatchedWordCount();
            scoreObj.incScorePossible(adjustScoreOnMissingInputs(scoringAddr, hasSeperatePostalFields, matchedInputWords, missingFieldsWeight, matchedWordCount, inputWordCount));
        }
        else if (candFieldsAvailable > candFieldsScored && !hasSeperatePostalFields)
        {
            // With no missing required weight but fewer scored fields than the candidate holds,
            // single-line input is penalized for the extra candidate fields. For example, a
            // missing weight of 0.5 sets the possible score to 0.1 when nothing was accepted, or
            // turns a possible 0.8 into 0.88 when the hook allows it.
            if (scoreObj.getScorePossible() == 0.0)
            {
                // no postal field was accepted; base the possible score on the unscored candidate fields
                scoreObj.setScorePossible(missingWeight * 0.2);
            }
            else if (missingWeight > 0 && allowMissingWeightAdjustment(scoringAddr, scoreObj.getScorePossible() == scoreObj.getScore()))
            {
                // raise the possible score by the weight of the unscored candidate fields
                scoreObj.setScorePossible(scoreObj.getScorePossible()*(1+missingWeight*0.2));

            }
        }

    	// The field and word bonuses are added after the missing-weight adjustment, so their
    	// possible weights are not scaled by it.
    	addPostalMatchedFieldsScore(scoreObj);

        // For address type 3 the word bonus can be withheld; see
        // allowPostalMatchedWordsAdjustment.
        if (allowPostalMatchedWordsAdjustment(scoringAddr))
        {
    	    addPostalMatchedWordsScore(scoreObj, matchWordStats);
        }

        // With no postal-level scores, the postal score is 1.0 only if the candidate has no
        // required weighted postal fields; otherwise it stays at the 0.0 set at the start.
        if (candFieldsScored == 0)
        {
            missingWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions, hasSeperatePostalFields);
            if (!hasNonZeroValue(missingWeight))
            {
                // If there are no postal fields, postal score is 1.0
                scoringAddr.setCombinedPostalScore(1.0);
            }

        }
        else
        {
            scoringAddr.setCombinedPostalScore(scoreObj.getWeightedScore());
        }
    }

    /**
     * @param transientScoreObject the score being accumulated
     * @param matchWordStats statistics of the matched input words
     */
    protected void addPostalMatchedWordsScore(TransientScoreObject transientScoreObject,
            MatchedWordStats matchWordStats)
    {
        int inputWordCount = matchWordStats.getTotalWords();
        int matchedWordCount = matchWordStats.getMatchedWordCount();

        // Runs only when some input words went unmatched; a full match adds nothing, leaving the
        // ratio as the fields made it. The possible weight is capped at 0.1, e.g. a word weight of
        // 0.02 over 6 words gives 0.12, capped to 0.1.
        if (inputWordCount != 0 && matchedWordCount < inputWordCount)
    	{
            double matchWordWeight = transientScoreObject.getMatchOptions().getMatchedWordWeight();
    	    double maxRealWeight = matchWordWeight * inputWordCount;
            double maxWeightAllowed = Math.min(maxRealWeight, 0.1);

    		transientScoreObject.incScorePossible(maxWeightAllowed);
    		// There are three cases, each capped at the limited weight. If the fields matched on
    		// significant words, the score is the cap minus a penalty for unmatched words.
    		// Otherwise, with at most one partially matched normal word that does not cover all
    		// input, each matched word earns half the word weight, but only if no significant word
    		// is unmatched. In the remaining case each partially matched normal word earns half
    		// the word weight.
    		boolean fieldsMatchedOnSignificantWords = didFieldsMatchedOnSignificantWords(matchWordStats);
    		if (fieldsMatchedOnSignificantWords)
            {
                double score;
                // Example at weight 0.02 with a cap of 0.1: one unmatched normal word and one
                // unmatched article give 0.03, and one partially matched non-article word takes
                // back 0.01, leaving 0.02. The score is 0.1 - 0.02 = 0.08, or 0.09 when the
                // penalty is halved.
                double reduction = calculateUnmatchedWordWeight(matchWordStats, matchWordWeight, transientScoreObject.getScoringAddress());
    			reduction -= matchWordStats.getPartialMatchNonArticleOrNumericWordCount() * (matchWordWeight / 2);
    			if (matchWordStats.getWeightedCandidateWordCount() == matchWordStats.getPartialMatchCandidateWordCount())
    			{
    			    // all weighted candidate words were partially matched; halve the penalty
    			    reduction *= 0.5;
    			}
    			score = matchedWordsScore(reduction, maxRealWeight, maxWeightAllowed);

    			// A penalty at or above the cap adds nothing, although the possible weight was
    			// already raised.
    			if (score > 0) transientScoreObject.incScore(score);
    		}
    		else if (matchWordStats.getPartialMatchNormalWordCount() <= 1 && matchWordStats.getPartialMatchNormalWordCount() != inputWordCount)
    		{
    			if (matchWordStats.getUnmatchedSignificantWordCount() == 0)
    			{
    				double score = matchWordStats.getMatchedWordCount() * (matchWordWeight / 2);
    				transientScoreObject.incScore(Math.min(score, maxWeightAllowed));
    			}
    		}
            else
            {
                double score = matchWordStats.getPartialMatchNormalWordCount() * (matchWordWeight / 2);
                transientScoreObject.incScore(Math.min(score, maxWeightAllowed));
            }
    	}
    }

    /**
     * @param unmatchedWordScore penalty assigned to unmatched words
     * @param maxScore The maximum possible score for the matched words
     * @param maxScoreAllowed The maximum score allowed for the matched words
     * @return double score of matched words
     */
    protected double matchedWordsScore(double unmatchedWordScore, double maxScore, double maxScoreAllowed)
    {
    	// The allowed weight less the penalty; the callers in this class add the result only when
    	// it is positive.
    	return maxScoreAllowed - unmatchedWordScore;
    }

    /**
     * @param scoreObj the score being accumulated
     */
    private void addPostalMatchedFieldsScore(TransientScoreObject scoreObj)
    {
    	int fieldsAvailable = scoreObj.getFieldsAvailable();
    	int fieldsMatched = scoreObj.getFieldsMatched();

    	// Runs only when some available fields went unmatched. Example: a field weight of 0.05
    	// over 4 fields caps at 0.15; with 3 matched, the possible score rises by 0.15 and the
    	// score by 0.1125.
    	if (fieldsAvailable > 0 && fieldsMatched < fieldsAvailable)
    	{
            double maxWeight = Math.min(scoreObj.getMatchOptions().getMatchedFieldWeight()*fieldsAvailable,
                                         0.15);
    		scoreObj.incScorePossible(maxWeight);
    		scoreObj.incScore(((double)fieldsMatched / (double)fieldsAvailable) * maxWeight);
    	}
    }

    /**
     * adjustScoreOnMissingInputs
     *
     * @param scoringAddr InternalScoringAddress
     * @param hasSeperatePostalFields boolean
     * @param matchedInputWords List
     * @param missingFieldsWeight double
     * @param matchedWordCount int
     * @param inputWordCount int
     * @return double
     */
    protected double adjustScoreOnMissingInputs(InternalScoringAddress scoringAddr, boolean hasSeperatePostalFields, java.util.List<AddressWord[]> matchedInputWords, double missingFieldsWeight, int matchedWordCount, int inputWordCount)
    {
        // Single-line input with unmatched words that cannot be ignored takes a quarter of the
        // missing weight; every other case takes a tenth. For a missing weight of 0.4 that is 0.1
        // versus 0.04.
        if (!hasSeperatePostalFields && matchedWordCount < inputWordCount && !areNonMatchedWordsIgnorable(matchedInputWords, scoringAddr))
        {
           return missingFieldsWeight * 0.25;
        }
        else
        {
            return missingFieldsWeight * 0.1;
        }
    }

    protected int incrementInputFieldsAvailable(InternalScoringAddress scoringAddr, FieldType type, int inputFieldsAvailable)
    {
    	// Adds one, whatever the field type or address.
    	++inputFieldsAvailable;
        return(inputFieldsAvailable);
    }

    /**
     * @param scoringAddr the candidate
     * @param calculatedMissingFieldWeight the weight of the missing fields
     * @param actualMissingWeight the weight of the candidate fields not scored
     * @param hasSeperatePostalFields whether the input has separate postal fields
     * @return the weight of the missing fields to use
     */
    protected double moderateMissingFieldWeight(InternalScoringAddress scoringAddr, double calculatedMissingFieldWeight, double actualMissingWeight, boolean hasSeperatePostalFields)
    {
        // Returns the calculated weight unchanged; the actual missing weight and the flag have no
        // effect here.
        return calculatedMissingFieldWeight;
    }

    protected double calculateUnmatchedWordWeight(MatchedWordStats matchWordStats, double matchWordWeight, InternalScoringAddress scoringAddr)
    {
        // Each unmatched normal word costs the full word weight and each unmatched article or
        // numeric word half of it; e.g. 2 and 1 such words at 0.02 give 0.05.
        double w = matchWordStats.getUnMatchedNormalWordCount()* matchWordWeight;
        w = w + matchWordStats.getUnMatchedArticleOrNumericWordCount() * (matchWordWeight / 2);

        return w;
    }

    protected double calculateUnmatchedWordWeight(int[] inputWordMatchStat, double matchWordWeight, InternalScoringAddress scoringAddr)
    {
        // Reads entries 3 and 4 of the array with the same full and half weights as the stats
        // overload; the array needs at least five entries.
        double w = inputWordMatchStat[3] * matchWordWeight;
        w = w + inputWordMatchStat[4] * (matchWordWeight / 2);

        return w;
    }

    protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr,
                                                ParsedAddress parsedAddress,
                                                MatchingOptions options)
    {
        // Uses the same accumulator scheme as the postal score, with three differences. A field is
        // counted when the input gave it separately, even if its score was rejected and no input
        // was present. Every counted field adds its weight to the possible score. Field counters
        // are always kept.
        scoringAddr.setCombinedStreetScore(0.0);

        TransientScoreObject scoreObj = new TransientScoreObject(scoringAddr, options);

    	int candFieldsScored = 0;
        int parsedFieldCount = parsedAddress.getFields() == null ? 0 : parsedAddress.getFields().size();
        java.util.List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]> (parsedFieldCount);

        Map<FieldType, FieldScore> fieldMap = scoringAddr.getFieldScores();
        if (fieldMap != null && fieldMap.size() > 0)
        {
            FieldScore fieldScore = null;

            for(Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator(); it.hasNext();)
            {
            	Map.Entry<FieldType, FieldScore> entry = it.next();
        		FieldType type = entry.getKey();
        		fieldScore = entry.getValue();
        		// Only street-level scores count; every non-null one counts as scored, even at
        		// zero weight.
        		if (fieldScore != null && type.getLevel() == FieldLevel.LEVEL_STREET)
        		{
        			candFieldsScored++;
                    double fieldWeight = options.getFieldWeight(type);
                    if (fieldWeight > 0.0)
                    {
                        boolean acceptScore = acceptScore(fieldScore, type, options);
                        boolean separateFieldinput = hasSeparateStreetInput(parsedAddress, type);
                        if (separateFieldinput || acceptScore || inputFieldPresent(fieldScore))
                        {
                            scoreObj.incScorePossible(fieldWeight);
                            if (acceptScore)
                            {
                                scoreObj.incScore(fieldScore.m_value * fieldWeight);
                            }
                            scoreObj.incFieldsAvailable();
                            if (fieldScore.m_matched) scoreObj.incFieldsMatched();
                            if (fieldScore.m_inputWords != null && !matchedInputWords.contains(fieldScore.m_inputWords))
                                matchedInputWords.add(fieldScore.m_inputWords);
                        }
                    }
                }
            }
        }

        MatchedWordStats matchWordStats =  getMatchedWordStats(matchedInputWords, scoringAddr);
        // The field bonus also reads the word statistics, so it applies even when all fields
        // matched if they did not match on significant words.
        addStreetMatchedFieldsScore(scoreObj, matchWordStats);

        // Intersection input skips the street word bonus.
        if (!parsedAddress.isIntersectionCase())
        {
            addStreetMatchedWordsScore(scoreObj, matchWordStats);
        }

        // As for the postal score: 1.0 only when the candidate has no required weighted street
        // fields, otherwise 0.0 from the reset.
        if (candFieldsScored == 0)
        {
            double bulletProofWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_STREET, options, false);
            if (!hasNonZeroValue(bulletProofWeight))
            {
                // If there are no Street fields, street score is 1.0
                scoringAddr.setCombinedStreetScore(1.0);
            }
        }
        else
        {
             scoringAddr.setCombinedStreetScore(scoreObj.getWeightedScore());
        }
    }

    private void addStreetMatchedFieldsScore(TransientScoreObject scoreObj,
                                             MatchedWordStats matchWordStats)
    {
    	int fieldsAvailable = scoreObj.getFieldsAvailable();
    	int fieldsMatched = scoreObj.getFieldsMatched();

    	boolean fieldsMatchedOnSignificantWords = didFieldsMatchedOnSignificantWords(matchWordStats);

    	// Example with a cap of 0.15: 3 of 3 fields matched without significant words raise the
    	// possible score by 0.15 and the score by half of 0.15, or 0.075; with significant words
    	// and 2 of 3 matched, the score gains 0.1.
    	if (fieldsAvailable > 0 && (fieldsMatched < fieldsAvailable || !fieldsMatchedOnSignificantWords))
    	{
            double maxWeight = Math.min(scoreObj.getMatchOptions().getMatchedFieldWeight() * fieldsAvailable, 0.15);
    		scoreObj.incScorePossible(maxWeight);

    		double s = ((double)fieldsMatched / (double)fieldsAvailable) * maxWeight;
    		if (s > 0) scoreObj.incScore(fieldsMatchedOnSignificantWords ? s : s * 0.5 );
    	}
    }

    /**
    *
    * @param scoreObj the score being accumulated
    * @param matchWordStats statistics of the matched input words
    */
   protected void addStreetMatchedWordsScore(TransientScoreObject scoreObj,
                                             MatchedWordStats matchWordStats)
   {
       // Mirrors the postal word bonus, except that the penalty is not halved when every weighted
       // candidate word was partially matched.
       double maxRealWeight;
       int inputWordCount = matchWordStats.getTotalWords();
       int matchedWordCount = matchWordStats.getMatchedWordCount();

       if (inputWordCount > 0  && matchedWordCount < inputWordCount)
       {
           double matchWordWeight = scoreObj.getMatchOptions().getMatchedWordWeight();
           maxRealWeight = matchWordWeight * inputWordCount;
           double maxWeightAllowed = Math.min(maxRealWeight, 0.1);

           scoreObj.incScorePossible(maxWeightAllowed);
           if (didFieldsMatchedOnSignificantWords(matchWordStats))
           {
               double score;
               double reduction = calculateUnmatchedWordWeight(matchWordStats, matchWordWeight, scoreObj.getScoringAddress());
               reduction -= (matchWordStats.getPartialMatchNonArticleOrNumericWordCount() * (matchWordWeight / 2));
               score = matchedWordsScore(reduction, maxRealWeight, maxWeightAllowed);
               if (score > 0)
                   scoreObj.incScore(score);
            }
            else if (matchWordStats.getPartialMatchNormalWordCount() <= 1 && matchWordStats.getPartialMatchNormalWordCount() != inputWordCount)
            {
                if (matchWordStats.getUnmatchedSignificantWordCount() == 0)
                {
                    double score = matchWordStats.getMatchedWordCount() * (matchWordWeight / 2);
                    scoreObj.incScore(Math.min(score, maxWeightAllowed));
                }
            }
            else
            {
                double score = matchWordStats.getPartialMatchNormalWordCount() * (matchWordWeight / 2);
                scoreObj.incScore(Math.min(score, maxWeightAllowed));
            }
      }
   }

    private boolean didFieldsMatchedOnSignificantWords(MatchedWordStats matchWordStats)
    {
        // True when any significant word matched, or when no normal word went unmatched and the
        // weighted and partially matched candidate word counts are equal, e.g. 0 significant, 0
        // unmatched normal, and 2 weighted with 2 partial gives true.
        return (matchWordStats.getMatchedSignificantWordCount() > 0 ||
                    ((matchWordStats.getUnMatchedNormalWordCount() == 0) &&
                        (matchWordStats.getWeightedCandidateWordCount() == matchWordStats.getPartialMatchCandidateWordCount())));
    }

    protected void scoreRange(InternalScoringAddress scoringAddr,
                              InternalScoringRange scoringRange,
                              ParsedAddress pAddr,
                              MatchingOptions matchingOptions,
                              ICGGEScorer scorer)
    {
        // Each non-null address field score goes onto the range as a new FieldScore filled by
        // copy(), so the range starts from the address's scores before the base class scores the
        // range itself.
        Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();
        if (scores != null)
        {
            if (scores != null && scores.size() > 0)
            {
                Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
                    FieldScore  score = scoreEntry.getValue();
                    if (score != null)
                    {
                        FieldScore clonedScore = new FieldScore();
                        clonedScore.copy(score);
                        scoringRange.setFieldScore(scoreEntry.getKey(), clonedScore);
                    }
                }
            }
        }
        super.scoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
    }

    protected void calculateCombinedRangeScore(InternalScoringRange scoringRange, ParsedAddress parsedAddr, MatchingOptions matchingOptions)
    {
        // The address-number entry is read as an AddressNumberScore. Its value is recomputed by
        // calculateAndSetScoreValue and weighted in only when the input had an address number and
        // the weight is positive.
        AddressNumberScore addrScore = (AddressNumberScore)scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        Map<FieldType, FieldScore> fieldMap = scoringRange.getFieldScores();

        // Starts from the range- and unit-level field weights plus the field and word bonuses.
        InternalRangeUnitScoringObj obj = calculateScorePossible(parsedAddr, matchingOptions, fieldMap);

        double addrNumWeight = matchingOptions.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        if (addrScore != null && addrScore.m_inputFieldPresent && addrNumWeight > 0)
        {
            obj.increaseScorePossible(addrNumWeight);
            obj.increaseFinalScore(addrScore.calculateAndSetScoreValue(matchingOptions) * addrNumWeight);
        }

        double unitInfoWeight = matchingOptions.getFieldWeight(FieldType.UNIT_INFO_FIELD_TYPE); // need one unit that matched
        // The unit weight raises both the possible and the final score, and only when the best
        // unit is a close match.
        if (unitInfoWeight > 0 && scoringRange.getUnitCount() > 0 && scoringRange.getUnitAt(0).isCloseMatch())
        {
            obj.increaseScorePossible(unitInfoWeight);
            obj.increaseFinalScore(unitInfoWeight);
        }

        // Example: 0.5 of a possible 0.6 from other fields, plus an address number scoring 1.0 at
        // weight 0.3, gives 0.8 / 0.9, about 0.889; with nothing possible the score is 0.0.
        if (obj.getScorePossible() > 0)
        {
            scoringRange.setCombinedScore(obj.getFinalScore()/ obj.getScorePossible());
        }
        else
        {
            scoringRange.setCombinedScore(0.0);
        }
    }

    private InternalRangeUnitScoringObj calculateScorePossible(ParsedAddress parsedAddr, MatchingOptions matchingOptions, Map<FieldType, FieldScore> fieldMap)
    {
        // Builds the weighted sums for a range or unit field map, leaving the address number to
        // the caller.
        InternalRangeUnitScoringObj obj = new InternalRangeUnitScoringObj();

        if (fieldMap != null && fieldMap.size() > 0)
        {
            Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator();

            while (it.hasNext())
            {

                Map.Entry<FieldType, FieldScore> entry = it.next();
                FieldType type = entry.getKey();
                FieldScore fieldScore = entry.getValue();
                if (fieldScore != null && type != FieldType.ADDRESS_NUMBER_FIELD_TYPE &&
                   (type.getLevel() == FieldLevel.LEVEL_RANGE ||
                    type.getLevel() == FieldLevel.LEVEL_UNIT))
                {
                    double fieldWeight = matchingOptions.getFieldWeight(type);

                    if (fieldWeight > 0.0)
                    {
                        // acceptScore is fixed true, so every positive-weight range or unit field
                        // adds its weight to the possible score and its weighted value to the
                        // final score.
                        boolean acceptScore = true;
                        boolean hasSeparateInput = hasSeparateRangeInput(parsedAddr, type);
                        if (acceptScore || inputFieldPresent(fieldScore) || hasSeparateInput)
                        {
                            obj.increaseScorePossible(fieldWeight);
                            if (acceptScore)
                            {
                                obj.increaseFinalScore(fieldScore.m_value * fieldWeight);
                            }
                            obj.increaseFieldsAvailable();
                            if (fieldScore.m_matched)
                                obj.increaseFieldsMatched();

                            // Fields with their own input count their own words. For the others,
                            // matched word indices are pooled and counted once after the loop.
                            if (hasSeparateInput && fieldScore.m_inputWords != null)
                            {
                                obj.increaseTotalWords(fieldScore.m_inputWords.length);
                                if (fieldScore.m_matchedInputWords != null)
                                {
                                    obj.increaseWordsMatched(fieldScore.m_matchedInputWords.size());
                                }
                            }
                            else if (fieldScore.m_inputWords != null)
                            {
                                obj.getRangeUnitWordsMatched().add(fieldScore.m_matchedInputWords);
                            }
                            // Marks the score as having input present; the flag stays on the
                            // FieldScore for later readers.
                            fieldScore.m_inputFieldPresent = true;
                        }
                        else {
                            if (fieldScore != null && fieldScore.m_candidateFieldPresent && !matchingOptions.isOptionalField(type))
                            {
                        		obj.increaseScorePossible(fieldWeight*0.01);
                            }
                        }
                    }
                }
    		}
        }

        // Pooled matches are measured against the input street-name words. The street-name word
        // count is added to the total once, and the number of distinct pooled indices to the
        // matched count, e.g. indices 1, 2, 2 against 4 street words give 2 of 4.
        if (obj.getRangeUnitWordsMatched().size() > 0)
        {
            AddressWord[] areaWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
            obj.increaseTotalWords((areaWords == null ? 0 : areaWords.length));
            obj.getRangeUnitWordsMatched().removeDuplicates();
            obj.increaseWordsMatched(obj.getRangeUnitWordsMatched().size());

        }

        if (obj.getFieldsAvailable() > 0)
        {
            // The fields bonus is capped at 0.15 and the words bonus at 0.1; each is added to the
            // possible score and, scaled by the matched fraction, to the final score. For example,
            // 2 of 4 words at weight 0.02 adds 0.08 possible and 0.04 score.
            double maxWeight = Math.min(matchingOptions.getMatchedFieldWeight() * obj.getFieldsAvailable(), 0.15);
            obj.increaseScorePossible(maxWeight);
            obj.increaseFinalScore(((double)obj.getFieldsMatched()/ (double)obj.getFieldsAvailable())*maxWeight);
        }

        if (obj.getTotalWords() > 0)
        {
    		double maxWeight = Math.min(matchingOptions.getMatchedWordWeight() * obj.getTotalWords(), 0.1);
    		obj.increaseScorePossible(maxWeight);

            obj.increaseFinalScore(((double)obj.getWordsMatched() / (double)obj.getTotalWords()) * maxWeight);
        }
        return obj;
    }

    protected void calculateCombinedUnitScore(InternalScoringUnit scoringUnit, ParsedAddress parsedAddr, MatchingOptions matchingOptions)
    {
        Map<FieldType, FieldScore> fieldMap = scoringUnit.getFieldScores();

        // A unit gets the same sums as a range, but no address-number or unit-info weight.
        InternalRangeUnitScoringObj obj = calculateScorePossible(parsedAddr, matchingOptions, fieldMap);
        if (obj.getScorePossible() > 0)
        {
            scoringUnit.setCombinedScore(obj.getFinalScore() / obj.getScorePossible());
        }
        else
        {
            scoringUnit.setCombinedScore(0.0);
        }
    }

    /**
     * Mutable totals for one range or unit: weighted and possible scores, field and word counters,
     * and pooled matched word indices.
     */
    private class InternalRangeUnitScoringObj
    {
        double finalScore;
        double scorePossible;
        int fieldsAvailable;
        int fieldsMatched;
        int totalWords;
        int wordsMatched;
    	/**
    	 * Indices pooled from fields without separate input; duplicates are removed before they
    	 * are counted.
    	 */
    	IntArray rangeUnitWordsMatched;

        public InternalRangeUnitScoringObj()
        {
            finalScore = 0.0;
            scorePossible = 0.0;
            fieldsAvailable = 0;
            fieldsMatched = 0;
            totalWords = 0;
            wordsMatched = 0;
            rangeUnitWordsMatched = new IntArray(10);
        }

        public double getFinalScore()
        {
            return finalScore;
        }
        public void increaseFinalScore(double value)
        {
            finalScore += value;
        }
        public double getScorePossible()
        {
            return scorePossible;
        }
        public void increaseScorePossible(double value)
        {
            scorePossible += value;
        }
        public int getFieldsAvailable()
        {
            return fieldsAvailable;
        }
        public void increaseFieldsAvailable()
        {
            // Adds one to the field count; increaseFieldsMatched does the same for matched fields.
            this.fieldsAvailable = ++fieldsAvailable;
        }
        public int getFieldsMatched()
        {
            return fieldsMatched;
        }
        public void increaseFieldsMatched()
        {
            this.fieldsMatched = ++fieldsMatched;
        }
        public int getTotalWords()
        {
            return totalWords;
        }
        public void increaseTotalWords(int totalWords)
        {
            this.totalWords += totalWords;
        }
        public int getWordsMatched()
        {
            return wordsMatched;
        }
        public void increaseWordsMatched(int wordsMatched)
        {
            this.wordsMatched += wordsMatched;
        }
        public IntArray getRangeUnitWordsMatched()
        {
            return rangeUnitWordsMatched;
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.cgge.matcher.CGGEMatcher#scoreCandFieldWithIgnoredWords(com.zalberio.mapmarker.cgge.address.AddressWord[], com.zalberio.mapmarker.cgge.utils.IntArray, com.zalberio.mapmarker.cgge.address.ScoringItem, com.zalberio.mapmarker.cgge.address.FieldType, com.zalberio.mapmarker.cgge.FieldScore, com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
     */
    protected FieldScore scoreCandFieldWithIgnoredWords(AddressWord[] inputWords, IntArray ignoreWordsNdx, ScoringItem cand, FieldType candType, FieldScore score, ICGGEScorer scorer)
    {
        // Every word in the cloned array loses its soundex and attributes. Each maximal run of
        // words not listed in ignoreWordsNdx then gets them back in turn, is scored, and is
        // stripped again, so each scoring pass sees coded data only for one run.
        AddressWord[] clonedInputWords = AddressWordArray.clone(inputWords);
        int wordNdx = 0;
        FieldScore bestScore = null;
        int wordCount = clonedInputWords.length;

        // clear any soundex/attributes
        for(; wordNdx < wordCount; wordNdx++)
        {
            // A new CodedWord built from the existing one carries the cleared soundex and
            // attributes.
            CodedWord codedWord = new CodedWord(clonedInputWords[wordNdx].getCodedWord());
            codedWord.setSoundex(0);
            codedWord.setAttributes((short)0);
            clonedInputWords[wordNdx].setCodedWord(codedWord);
        }

        wordNdx = 0;
    	// Example: five words with index 2 ignored give runs 0..1 and 3..4, scored in two passes.
    	// If every word is ignored, or there are no words, no run is scored and bestScore stays
    	// null.
    	do {
            int startNdx = -1;
            int endNdx = -1;

            for (; wordNdx < wordCount; wordNdx++)
            {
                if (ignoreWordsNdx.contains(wordNdx))
                {
                    if (startNdx > -1)
                    {
                        endNdx = wordNdx;
                        // Stopping on the ignored word leaves wordNdx there; the next pass steps
                        // over it, because no run has started.
                        break;
                    }
                }
                else if (startNdx == -1)
                {
                    startNdx = wordNdx;
                    endNdx = wordNdx + 1;
                }
                else
                {
                    endNdx = wordNdx + 1;
                }
            }

            if (startNdx > -1)
            {
                // restore soundex/attributes of the words in this run
                for (int ndx = startNdx; ndx < endNdx; ndx++)
                {
                    clonedInputWords[ndx].setSoundex(inputWords[ndx].getSoundex());
                    clonedInputWords[ndx].setAttribute(inputWords[ndx].getAttributes());
                }

                FieldScore newScore = new FieldScore();
                // Each pass starts from a copy of the caller's score, so runs do not see each
                // other's results.
                if (score != null) newScore.copy(score);
                newScore = scoreCandField(clonedInputWords, cand, candType, newScore, scorer);

                // clear the soundex/attributes again before the next run
                for (int ndx = startNdx; ndx < endNdx; ndx++)
                {
                    clonedInputWords[ndx].setSoundex(0);
                    clonedInputWords[ndx].setAttribute((short)0);
                }

                if (bestScore == null)
                {
                    bestScore = newScore;
                }
                else if (bestScore.compare(bestScore, newScore) < 0)
                {
                    bestScore = newScore;
                }
            }
    	} while (wordNdx < wordCount);

        // The best run's result is written into the caller's score, with its input words set back
        // to the full original array; when no run was scored, the score is cleared to a non-match.
        // With a null score, the best run's object is returned, or null if there was none.
        if (score != null)
        {
            if (bestScore != null)
            {
                score.copy(bestScore);
                score.m_inputWords = inputWords;
            }
            else
            {
                score.m_value = 0.0;
                score.m_perfectCandWords = null;
                score.m_perfectInputWords = null;
                score.m_matchedCandWords = null;
                score.m_matchedInputWords = null;
                score.m_matched = false;
            }
        }
        else if (bestScore != null)
        {
            score = bestScore;
            score.m_inputWords = inputWords;
        }

        return score;
    }
    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.mapmarker.cgge.matcher.CGGEMatcher#prepareScoringCandFields(java.util.List,
     *      com.zalberio.mapmarker.cgge.address.ScoringItem,
     *      com.zalberio.mapmarker.cgge.address.FieldType,
     *      com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel,
     *      com.zalberio.mapmarker.cgge.MatchingOptions)
     */
    ScoringCandFields prepareScoringCandFields(List<FieldType> candCompareFields,
            ScoringItem candItem, FieldType inputType, FieldLevel level,
            MatchingOptions options)
    {
        // Lists the candidate's fields at the given level that appear in candCompareFields, hold a
        // value and carry non-zero weight. The field whose type equals the input type goes to the
        // front, so it is tried first.
        ScoringCandFields scoringCandFields = new ScoringCandFields(inputType,
                candItem, options);
        for (FieldType scorableCandFieldType : candCompareFields)
        {
            double fieldWeight = options.getFieldWeight(scorableCandFieldType);
            if (scorableCandFieldType.getLevel() == level
                    && candItem.getField(scorableCandFieldType) != null
                    && hasNonZeroValue(fieldWeight))
            {
                ScoringCandFields.ScoringCandField scoringCandField = new ScoringCandFields.ScoringCandField(
                        scorableCandFieldType, fieldWeight);
                if (scorableCandFieldType == inputType)
                {
                    scoringCandFields.addFirst(scoringCandField);
                }
                else
                {
                    scoringCandFields.add(scoringCandField);
                }
            }
        }
        return scoringCandFields;
    }
    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.mapmarker.cgge.matcher.CGGEMatcher#addScore(com.zalberio.mapmarker.cgge.matcher.ScoringCandFields,
     *      com.zalberio.mapmarker.cgge.FieldScore,
     *      com.zalberio.mapmarker.cgge.address.FieldType)
     */
    void addScore(ScoringCandFields scoringCandFields, FieldScore score,
            FieldType candFieldType)
    {
        // Saved before the base call, because only a score that had no input flag beforehand is
        // re-flagged from acceptScore afterwards.
        boolean currValue = score.m_inputFieldPresent;
        super.addScore(scoringCandFields, score, candFieldType);
        // if the input field was not present before, derive it from whether the score is accepted
        if (!currValue)
        {
            score.m_inputFieldPresent = acceptScore(score, candFieldType,
                    scoringCandFields.getMatchOptions());
        }
    }

    void assignScoresToCandItem(ScoringCandFields scoringCandFields)
    {
        super.assignScoresToCandItem(scoringCandFields);
        // drop the zero score of the input field if the candidate has no such field
        if (scoringCandFields.getCandFieldMatchCount() > 0)
        {
            if (scoringCandFields.getInputFieldScored())
            {
                ScoringItem candItem = scoringCandFields.getScoringCandItem();
                FieldType inputType = scoringCandFields.getInputFieldType();
                FieldScore score = candItem.getFieldScore(inputType);
                if (score != null)
                {
                    // Removed only when the score is zero and the candidate had no such field; a
                    // zero score against a real candidate field stays.
                    if (!hasNonZeroValue(score.m_value) && !score.m_candidateFieldPresent)
                    {
                        candItem.removeFieldScore(inputType);
                    }
                }
            }
        }
    }

    public void scoreCandidate(ParsedAddress parsedAddr,
                               InternalScoringAddress addr,
                               MatchingOptions matchingOptions,
                               ICGGEScorer scorer,
                               IDataManager dataManager)
            throws CGGEInternalException
    {
        // Postal scoring comes first because its combined score gates everything after it.
        scorePostalFields(addr, parsedAddr, matchingOptions, scorer);
        calculateCombinedPostAddressScore(addr, parsedAddr, matchingOptions);

        // The postal score is scaled by 1.5 before the cutoff test, e.g. 0.5 becomes 0.75 and
        // fails a cutoff of 0.8. An early return leaves the scores computed so far and skips
        // everything below.
        double combinedPostalScore = addr.getCombinedPostalScore() * 1.5;

        ICGGECandidateFilter filter = getFilter();
        double postalCutoff = filter.getPostalAddressCutoff(addr.getAddressType());

        if (hasNonZeroValue(postalCutoff)
                && combinedPostalScore < postalCutoff)
        {
            return;
        }

        scoreStreetFields(addr, parsedAddr, matchingOptions, scorer);

        calculateCombinedStreetScore(addr, parsedAddr, matchingOptions);
        calculateCombinedAddressScore(addr, matchingOptions);

        // The combined score scaled by 1.5 plus the range address weight must reach the candidate
        // cutoff; otherwise ranges, adjustment and dictionary priority are skipped.
        double combinedScore = addr.getCombinedScore() * 1.5
                + matchingOptions.getRangeAddressWeight();

        if (combinedScore < filter.getCandidateCutoff(addr.getAddressType()))
        {
            return;
        }

        scoreRanges(addr, parsedAddr, matchingOptions, scorer);

        adjustScores(addr, parsedAddr, matchingOptions);

        // Ranges and the adjuster change the field scores, so all three combined scores are
        // recomputed in the same postal, street, address order as before.
        calculateCombinedPostAddressScore(addr, parsedAddr, matchingOptions);
        calculateCombinedStreetScore(addr, parsedAddr, matchingOptions);
        calculateCombinedAddressScore(addr, matchingOptions);
        calculateDictionaryUsagePriority(addr, dataManager, matchingOptions);
    }

    protected void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions)
    {
        // Passes true unless the input is an intersection.
        m_fieldScoreAdjuster.adjustScores(cand, matchingOptions, !pAddr.isIntersectionCase());
    }

    protected void calculateDictionaryUsagePriority(InternalScoringAddress cand,
                            IDataManager dataManager,
                            MatchingOptions matchingOptions)
    {
        GeocodeOptions geocodeOptions = matchingOptions.getGeocodeOptions();
        // The dictionary's search order is used directly unless user or address dictionaries are
        // preferred. In that case, and when the dictionary has no usage entry,
        // setDictionaryUsagePriority decides, receiving du even when it is null.
        DictionaryUsage du = geocodeOptions.getDictionaryUsageForDictionary(cand.getDictionaryNumber());
        if (du != null)
        {
            if (!geocodeOptions.preferUserDictionaries() &&
                !geocodeOptions.preferAddressDictionaries())
            {
                cand.setDictionaryUsagePriority(du.getSearchOrder());
            }
            else
            {
                setDictionaryUsagePriority(geocodeOptions, dataManager, cand, du);
            }
        }
        else
        {
            setDictionaryUsagePriority(geocodeOptions, dataManager, cand, du);
        }
    }

    /*****************************************************************************
            //the methods below are factored out, to be overloaded in alternate derivations
     *****************************************************************************/
    protected FieldScoreAdjuster  getFieldScoreAdjuster()
    {
        return m_fieldScoreAdjuster;
    }

    protected boolean allowBypassScoringForSinglelineGeographicMatch(boolean hasSeparateAreaFields, InternalScoringAddress scoringAddress)
    {
        // Allowed only for single-line input on address type 3.
        return !hasSeparateAreaFields && scoringAddress.getAddressType() == 3;
    }

    protected boolean allowMissingWeightAdjustment(InternalScoringAddress scoringAddress, boolean hasPerfectScore)
    {
        // Returning true lets the postal possible score be scaled up whenever the missing weight
        // is positive.
        return true;
    }

    protected boolean allowPostalMatchedWordsAdjustment(InternalScoringAddress scoringAddress)
    {
        // Always allowed, except for address type 3 with at least two field scores that are all
        // 0.97 or higher, apart from address numbers scored exactly zero. For example, area scores
        // of 0.98 and 0.99 with a zero address number withhold the bonus, while one area at 0.9
        // allows it.
        if (scoringAddress.getAddressType() == 3)
        {
            if (scoringAddress.getFieldScores() != null && scoringAddress.getFieldScores().size() < 2)
                 return true;

            // allowed unless more than one field scored high, ignoring an unmatched address number
            int geoFlds = 0;
            if (scoringAddress.getFieldScores() != null)
            {
                for (Iterator<Map.Entry<FieldType, FieldScore>> it = scoringAddress.getFieldScores().entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry<FieldType, FieldScore> entry = it.next();
                    // The first low score decides at once, unless it is a zero address number,
                    // which is skipped and not counted.
                    if (entry.getValue().m_value < 0.97)
                    {
                        if (entry.getKey() == FieldType.ADDRESS_NUMBER_FIELD_TYPE &&
                            entry.getValue().m_value == 0.0)
                        {
                            continue;
                        }
                        else return true;
                    }
                    geoFlds++;
                }
                return geoFlds <= 1;
            }
        }

        return true;
    }
}
