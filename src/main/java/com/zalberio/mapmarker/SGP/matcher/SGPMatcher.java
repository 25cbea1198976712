/*
 * Customises a base address matcher's scoring for the "SGP" data set. It rebuilds how the postal,
 * street and range scores combine into one address score, and it lets a strong building (range
 * place name), street or postcode match drop the other weighted parts. It also adds its own
 * unit-level scoring and its own way of marking units as close matches. The base class calls the
 * overridden hooks: scorePostCode, scoreRange and scoreRangeAddressNumber first run the base logic
 * and then adjust the field scores stored on the range, which calculateCombinedRangeScore and
 * calculateCombinedAddressScore read. Unit close-match flags feed the unit weight in the range
 * score, and the stored combined address score is what calculateCloseMatch compares to the cutoff.
 */
package com.zalberio.mapmarker.SGP.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalScoringUnit;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringUnitComparator;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.matcher.ICGGEMatcher;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Inherits the standard field scoring from CGGEMatcher1 and overrides only the hooks below. It
 * declares no fields, so all state lives on the scoring address, range and unit objects passed in.
 */
public class SGPMatcher extends CGGEMatcher1 implements ICGGEMatcher
{

    /**
     * Returns true as soon as one search word of the address carries the given field type. A null
     * word list gives false.
     */
    private boolean containsFieldSearchWords( InternalScoringAddress addr, FieldType type )
    {
        boolean containsFieldSearchWords = false;
        List<AddressWord> searchWords = addr.getSearchWords();
        if ( searchWords != null )
        {
            Iterator<AddressWord> it = searchWords.iterator();
            while ( it.hasNext() )
            {
                if ( type == (it.next()).m_wordType )
                {
                    containsFieldSearchWords = true;
                    break;
                }
            }
        }
        return containsFieldSearchWords;
    }

    /**
     * Weighted average of up to three parts: the postal score, the street score and the first
     * range's combined score, each counted only when included. Example with post weight 1, street
     * weight 2, range weight 1, postScore 0.8, streetScore 0.5 and range score 1.0: (0.8 + 1.0 +
     * 1.0) / 4 = 0.7. The result is also stored on the address, where calculateCloseMatch reads
     * it.
     */
    @Override
    public double calculateCombinedAddressScore( InternalScoringAddress scoringAddr, MatchingOptions matchOptions )
    {
        double scorePossible = 0.0;
        double score = 0.0;
        // Both part scores arrive precomputed on the address; values below the small thresholds
        // used below are treated as missing.
        double postScore = scoringAddr.getCombinedPostalScore();
        double streetScore = scoringAddr.getCombinedStreetScore();
        boolean includePostalScore = true;
        boolean includeStreetScore = true;

        // check for missing elements
        if (( postScore < 1e-3 ) || ( streetScore < 1e-4 ))
        {
            // The postal weight is dropped only when the postal score is near zero, no
            // postal-level field had input, and no postcode search word exists. Even then it is
            // dropped only if the street name or the first range's place name was accepted.
            if (( postScore < 1e-3 ) && !hasScorablePostFields( scoringAddr ) &&
                !containsFieldSearchWords( scoringAddr, FieldType.POST_CODE_EX_FIELD_TYPE ))
            {
                if ( containsFieldSearchWords( scoringAddr, FieldType.STREET_NAME_FIELD_TYPE ) )//case where a good street name match but no post code
                {

                    FieldScore streetFieldScore = scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
                    if ( streetFieldScore != null && acceptScore( streetFieldScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions ) )
                    {
                        includePostalScore = false;//We don't want to include post code score in case the street matched to something else
                    }

                }
                else if ( containsFieldSearchWords( scoringAddr, FieldType.RANGE_PLACE_NAME_FIELD_TYPE ) && scoringAddr.getRangeCount() > 0 )
                {
                    // Only the first range is consulted, and its place-name score is judged with
                    // the street-name acceptance rule.
                    InternalScoringRange range = scoringAddr.getRangeAt( 0 );
                    FieldScore buildingScore = range.getFieldScore( FieldType.RANGE_PLACE_NAME_FIELD_TYPE );
                    if ( buildingScore != null && acceptScore( buildingScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions ) )
                    {
                        includePostalScore = false;//We don't want to include post code score in case the building matched to something else
                    }
                }
            }
            // Mirror of the postal case: with a near-zero street score and no street search word,
            // the street weight is dropped if a postcode search word exists and the address-level
            // postcode score is accepted. Otherwise it is dropped if the first range's place name
            // is accepted. Because the outer test admits streetScore up to 1e-3 only when
            // postScore is also near zero, this 1e-3 limit differs from 1e-4 only in that case.
            if (( streetScore < 1e-3 ) && !containsFieldSearchWords( scoringAddr, FieldType.STREET_NAME_FIELD_TYPE ))
            {

                if ( containsFieldSearchWords( scoringAddr, FieldType.POST_CODE_EX_FIELD_TYPE ) )//case where a perfect PC match but no street to match
                {
                    FieldScore pcFieldScore = scoringAddr.getFieldScore( FieldType.POST_CODE_FIELD_TYPE );
                    if ( pcFieldScore != null )
                    {
                        if ( acceptScore( pcFieldScore, FieldType.POST_CODE_FIELD_TYPE, matchOptions ) )
                            includeStreetScore = false;//We don't want to include street score in case it matched to something else
                    }
                }
                else if ( containsFieldSearchWords( scoringAddr, FieldType.RANGE_PLACE_NAME_FIELD_TYPE ) && scoringAddr.getRangeCount() > 0 )
                {
                    InternalScoringRange range = scoringAddr.getRangeAt( 0 );
                    FieldScore buildingScore = range.getFieldScore( FieldType.RANGE_PLACE_NAME_FIELD_TYPE );
                    if ( buildingScore != null && acceptScore( buildingScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions ) )
                    {
                        includeStreetScore = false;//We don't want to include street score in case the building matched to something else
                    }
                }
            }
        }

        // Runs independently of the checks above: an address place-name score above 0.95 lets an
        // accepted place name on the first range remove the street weight.
        FieldScore rangePlaceNameFIeldScore = scoringAddr.getFieldScore( FieldType.RANGE_PLACE_NAME_FIELD_TYPE );
        if ( rangePlaceNameFIeldScore != null && rangePlaceNameFIeldScore.m_value > 0.95 )// don't want to score any street fields if this is a near perfect match
        {
            if ( scoringAddr.getRangeCount() > 0 )
            {
                InternalScoringRange range = scoringAddr.getRangeAt( 0 );
                FieldScore buildingScore = range.getFieldScore( FieldType.RANGE_PLACE_NAME_FIELD_TYPE );
                if ( buildingScore != null && acceptScore( buildingScore, FieldType.STREET_NAME_FIELD_TYPE, matchOptions ) )
                    includeStreetScore = false;
            }
        }

        // Each included part adds its weight to the divisor, so an excluded part neither raises
        // nor lowers the average.
        if ( includePostalScore )
        {
            double postalWeight = matchOptions.getPostAddressWeight();
            scorePossible += postalWeight;
            score += postalWeight * postScore;
        }
        if ( includeStreetScore )
        {
            double streetWeight = matchOptions.getStreetAddressWeight();
            scorePossible += streetWeight;
            score += streetWeight * streetScore;
        }
        else
        {
            // Applies only when the street part was excluded but the street name field score is
            // not zero. Example: street weight 2 becomes 0.5; with postScore 0.8, streetScore 0.5
            // and range 1.0 (weights 1 and 1) the result is (0.8 + 0.25 + 1.0) / 2.5 = 0.82.
            FieldScore strScore = scoringAddr.getFieldScores().get( FieldType.STREET_NAME_FIELD_TYPE );
            if ( strScore != null && strScore.m_value != 0 )//street name still scored, count it at a quarter of its weight
            {
                double streetWeight = matchOptions.getStreetAddressWeight();
                streetWeight = (streetWeight) / 4;
                scorePossible += streetWeight;
                score += streetWeight * streetScore;
            }
        }

        // Only the first range counts, so range order decides which one contributes.
        if ( scoringAddr.getRangeCount() > 0 )
        {
            double rangeWeight = matchOptions.getRangeAddressWeight();
            scorePossible += rangeWeight;
            score += scoringAddr.getRangeAt( 0 ).getCombinedScore() * rangeWeight;
        }

        // With nothing included the score stays 0.0 rather than dividing by zero.
        if ( scorePossible > 0.0 )
        {
            score /= scorePossible;
        }
        scoringAddr.setCombinedScore( score );
        return score;
    }

    /**
     * The address is close only if the must-match constraints pass and its stored combined score
     * reaches the cutoff. checkGeographicMatchOnCorrectField then gets the last word, and the
     * outcome is both stored on the address and returned.
     */
    @Override
    public boolean calculateCloseMatch( InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
            GeocodeOptions options, MatchingOptions matchOptions ) throws CGGEInternalException
    {
        boolean closeMatch = false;
        if ( this.passMustMatchContraints( scoringAddr, matchOptions ) )
        {
            closeMatch = scoringAddr.getCombinedScore() >= matchOptions.getCloseMatchCutoff();
        }

        closeMatch = checkGeographicMatchOnCorrectField( closeMatch, scoringAddr, parsedAddr, matchOptions );
        scoringAddr.setCloseMatch( closeMatch );
        return closeMatch;
    }

    /**
     * True when any postal-level field score records that the input had that field. A null map
     * gives false.
     */
    private boolean hasScorablePostFields( InternalScoringAddress scoringAddr )
    {
        Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();

        if ( scores != null )
        {
            for ( Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<FieldType, FieldScore> scoreEn = it.next();
                FieldType type = scoreEn.getKey();

                if ( type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL )
                {
                    FieldScore score = scoreEn.getValue();

                    if ( score.m_inputFieldPresent )
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the base postcode scoring and acts only under the must-match-postcode constraint. It
     * demotes a perfect 1.0 to 0.98 and clears the matched flag when the rebuilt input postcode
     * text is non-empty and differs from the candidate's. Scores below 1.0 are left as they are,
     * and an empty input postcode is never demoted.
     */
    @Override
    protected FieldScore scorePostCode( ScoringItem addr, ParsedAddress parsedAddr,
                                        Map<FieldType, FieldScore> currentScores, MatchingOptions matchingOptions,
                                        ICGGEScorer scorer )
    {
        FieldScore pcScore = super.scorePostCode( addr, parsedAddr, currentScores, matchingOptions, scorer );
        boolean ismustMatchPC = matchingOptions.getGeocodeOptions().getGeocodeConstraints().isMustMatchPostalCode();

        if ( ismustMatchPC )
        {
            // The parser is looked up here with the fixed "SGP" key and a null third argument,
            // unlike scoreFieldsAtLevel, which passes getCountry() and getLanguage().
            ICGGEParser parser = CGGEHandler.getInstance( getDataSetInfo(), "SGP", null ).getParser();

            // Comparing the rebuilt text catches the case where word scoring gave 1.0 although the
            // joined strings differ; equals is case-sensitive.
            String inputPostcode = parser.reconstructFieldValue( pcScore.m_inputWords );
            String candPostcode = parser.reconstructFieldValue( pcScore.m_candWords );
            if ( !StringUtils.isEmpty( inputPostcode ) && !inputPostcode.equals( candPostcode ) ) //Post Code not matched
            {
                if ( pcScore.m_value == 1.0 )
                {
                    pcScore.m_value = 0.98;
                    pcScore.m_matched = false;
                }
            }
        }
        return pcScore;
    }

    /**
     * Builds the range score as a weighted average over range-level fields other than the address
     * number, then adds the address number and the first unit, and stores the result on the range.
     * A null or empty field map still lets those last two add weight.
     */
    @Override
    protected void calculateCombinedRangeScore( InternalScoringRange scoringRange, ParsedAddress parsedAddr,
                                                MatchingOptions matchingOptions )
    {
        double rangeScore = 0.0;
        double scorePossible = 0.0;
        Map<FieldType, FieldScore> fieldMap = scoringRange.getFieldScores();

        if ( fieldMap != null && fieldMap.size() > 0 )
        {
            for ( Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<FieldType, FieldScore> entry = it.next();
                FieldType type = entry.getKey();
                FieldScore fieldScore = entry.getValue();

                if ( fieldScore == null )
                {
                    continue;
                }

                // Non-range fields and the address number are skipped here; the address number is
                // weighted separately below.
                if ( type.getLevel() != FieldType.FieldLevel.LEVEL_RANGE || type == FieldType.ADDRESS_NUMBER_FIELD_TYPE )
                {
                    continue;
                }
                // A field with zero or negative weight never touches the divisor.
                double fieldWeight = matchingOptions.getFieldWeight( type );

                if ( fieldWeight <= 0.0 )
                {
                    continue;
                }
                // A field counts in the divisor when it is accepted (value above 0.75), when the
                // input had it, or when the parsed address has separate input for it, but only an
                // accepted value adds to the score. Example with weight 2: value 0.9 adds 1.8 over
                // 2, while value 0.5 with input present adds 0 over 2.
                boolean acceptScore = acceptRangeScore( fieldScore );
                boolean hasSeparateInput = hasSeparateRangeInput( parsedAddr, type );

                if ( acceptScore || inputFieldPresent( fieldScore ) ||
                     hasSeparateInput )
                {
                    scorePossible += fieldWeight;
                    if ( acceptScore )
                        rangeScore += fieldScore.m_value * fieldWeight;
                }
                else if ( fieldScore != null && fieldScore.m_candidateFieldPresent &&
                          !matchingOptions.isOptionalField( type ) )
                {
                    // A candidate-only, non-optional field adds to the divisor only. Example:
                    // weight 2 adds 0.02, so a range at 1.8/2 becomes 1.8/2.02, about 0.891.
                    scorePossible += fieldWeight * 0.01; // minimum penalty
                }
            }
        }

        // The cast expects the stored address-number score to be an AddressNumberScore. It counts
        // only when the input had a number and its weight is positive, and the value returned by
        // calculateAndSetScoreValue is what gets weighted.
        AddressNumberScore addrScore = (AddressNumberScore)scoringRange.getFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE );
        double addrNumWeight = matchingOptions.getFieldWeight( FieldType.ADDRESS_NUMBER_FIELD_TYPE );

        if ( addrScore != null && addrScore.m_inputFieldPresent && addrNumWeight > 0 )
        {
            scorePossible += addrNumWeight;
            rangeScore += addrScore.calculateAndSetScoreValue( matchingOptions ) * addrNumWeight;
        }

        double unitInfoWeight = matchingOptions.getFieldWeight( FieldType.UNIT_INFO_FIELD_TYPE );

        // A unit that is a close match adds its weight to both the score and the divisor, so it
        // raises the range score. Example: rangeScore 3 over possible 4 becomes 4/5 with unit
        // weight 1.
        if ( unitInfoWeight > 0.0 )
        {
            if ( scoringRange.getUnitCount() > 0 && scoringRange.getUnitAt( 0 ).isCloseMatch() )
            {
                scorePossible += unitInfoWeight;
                rangeScore += unitInfoWeight;
            }
        }

        // A range with no counted weight gets 0.0 instead of a division by zero.
        if ( scorePossible > 0.0 )
        {
            scoringRange.setCombinedScore( rangeScore / scorePossible );
        }
        else
        {
            scoringRange.setCombinedScore( 0.0 );
        }
    }

    /**
     * At unit level, the input's GENERIC_FIELD_2 text is split into address words and scored as
     * the street name field against the single-line compare fields. Every other level uses the
     * base scoring.
     */
    @Override
    protected void scoreFieldsAtLevel( ParsedAddress parsedAddr, ScoringItem candItem,
                                       FieldType.FieldLevel level, MatchingOptions matchingOptions,
                                       ICGGEScorer scorer )
    {
        if ( level == FieldType.FieldLevel.LEVEL_UNIT )
        {
            CGGEParser parser = (CGGEParser)CGGEHandler.getInstance( getDataSetInfo(), getCountry(), getLanguage() ).getParser();
            // A missing input address yields an empty string, which is parsed like any other text.
            String words = parsedAddr.getInputAddress() != null ? parsedAddr.getInputAddress().getField( FieldType.GENERIC_FIELD_2_FIELD_TYPE ) : "";
            AddressWord[] inputWords = parser.getAddressWords( words );
            List<FieldType> candCompareFields = matchingOptions.getSingleLineCompareFields();
            scoreInputField( parsedAddr, inputWords, candItem, FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, level, scorer, matchingOptions );
        }
        else
        {
            super.scoreFieldsAtLevel( parsedAddr, candItem, level, matchingOptions, scorer );
        }
    }

    /**
     * The test is strictly greater than 0.75, so 0.75 itself and a null score are rejected, while
     * 0.76 is accepted.
     */
    private boolean acceptRangeScore( FieldScore fieldScore )
    {
        if ( fieldScore != null && fieldScore.m_value > 0.75 )
        {
            return true;
        }
        return false;
    }

    /**
     * Score the address number fields of the range.
     * 
     * @param scoringAddr the internal scoring address.
     * @param scoringRange the InternalScoringRange being scored.
     * @param pAddr the ParsedAddress being geocoded.
     * @param matchingOptions the MatchingOptions object specifying match settings.
     * @param scorer the ICGGEScorer to perform scoring.
     */
    @Override
    protected void scoreRangeAddressNumber( InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
                                            ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer )
    {
        // After the base scoring, a missing or zero address-number score is rebuilt from the
        // parsed address's probable numbers. This happens only when no definite address number was
        // parsed.
        super.scoreRangeAddressNumber( scoringAddr, scoringRange, pAddr, matchingOptions, scorer );

        FieldScore addressNumberScore = scoringRange.getFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE );

        if ( addressNumberScore == null || addressNumberScore.m_value == 0.0 )
        {
            AddressNumber inputAddressNumber = pAddr.getAddressNumber();

            if ( inputAddressNumber == null )
            {
                List<AddressNumber> addressNumberList = pAddr.getProbableAddressNumbers();
                if ( addressNumberList != null && !addressNumberList.isEmpty() && addressNumberList.size() > 0 )
                {
                    Iterator<AddressNumber> iterator = addressNumberList.iterator();
                    while ( iterator.hasNext() )
                    {
                        inputAddressNumber = iterator.next();
                        if ( inputAddressNumber != null && !StringUtils.isEmpty( inputAddressNumber.toString() ) )
                        {
                            // Each probable number is compared case-insensitively, as text, with
                            // the range's from number. On a match, a new score with value 1 and
                            // input present replaces the range's address-number score. A later
                            // match in the list builds an equal score from the same from number.
                            AddressNumber scoringAddressNumber = scoringRange.getFrom();

                            if ( scoringAddressNumber != null &&
                                 !StringUtils.isEmpty( scoringAddressNumber.toString() ) &&
                                 scoringAddressNumber.toString().equalsIgnoreCase( inputAddressNumber.toString() ) )
                            {
                                // we need to initialize the address score.

                                AddressNumberScore addrNumScore = new AddressNumberScore();
                                // The candidate's own number is recorded as the input number,
                                // since the two strings already matched.
                                addrNumScore.setInputAddressNumber( scoringAddressNumber );

                                // Each part is flagged as matched when the candidate has it: a
                                // positive first or second number, or a non-empty first suffix.
                                boolean numner1Matched = scoringAddressNumber.getHnrNumber1() > 0;
                                boolean numner2Matched = scoringAddressNumber.getHnrNumber2() > 0;
                                boolean suffix1Matched = !StringUtils.isEmpty( scoringAddressNumber.getHnrSuffix1() );

                                addrNumScore.setNumber1Matched( numner1Matched );
                                addrNumScore.setNumber2Matched( numner2Matched );
                                addrNumScore.setSuffix1Matched( suffix1Matched );

                                addrNumScore.setMatched( true );
                                addrNumScore.m_value = 1;
                                addrNumScore.m_inputFieldPresent = true;

                                scoringRange.setFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore );
                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * After base range scoring, the input street name is also scored against the range's place
     * name, so an input street field can match a building name on the range.
     */
    @Override
    protected void scoreRange( InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
                               ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer )
    {
        super.scoreRange( scoringAddr, scoringRange, pAddr, matchingOptions, scorer );

        if ( scoringRange.getField( FieldType.RANGE_PLACE_NAME_FIELD_TYPE ) != null ) // score the input street name against the range place name if present
        {
            FieldScore rangePlaceNameScore = new FieldScore();
            scoreAddressWords( pAddr.getField( FieldType.STREET_NAME_FIELD_TYPE ), scoringRange.getField( FieldType.RANGE_PLACE_NAME_FIELD_TYPE ), FieldType.RANGE_PLACE_NAME_FIELD_TYPE, rangePlaceNameScore, scorer );
            // Only a place-name score above 0.75 is stored, replacing any earlier one on the
            // range.
            if ( acceptRangeScore( rangePlaceNameScore ) )
            {
                scoringRange.setFieldScore( FieldType.RANGE_PLACE_NAME_FIELD_TYPE, rangePlaceNameScore );

                // A perfect place-name match also creates a matched address-number score from the
                // range's from number, even when the input had no number. Example: with place name
                // 1.0 and a non-empty from number, the score gets value 1 with number1 matched;
                // suffix1 is matched only if the from number has a first suffix.
                if ( rangePlaceNameScore.m_value == 1.0 )
                {
                    AddressNumber scoringAddressNumber = scoringRange.getFrom();

                    if ( scoringAddressNumber != null &&
                         !StringUtils.isEmpty( scoringAddressNumber.toString() ) )
                    {
                        // we need to initialize the address score.

                        AddressNumberScore addrNumScore = new AddressNumberScore();
                        addrNumScore.setInputAddressNumber( scoringAddressNumber );
                        addrNumScore.setNumber1Matched( true );
                        addrNumScore.setMatched( true );
                        if ( !StringUtils.isEmpty( scoringAddressNumber.getHnrSuffix1() ) )
                        {
                            addrNumScore.setSuffix1Matched( true );
                        }
                        addrNumScore.m_value = 1;
                        scoringRange.setFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore );
                    }


                }
            }
        }

    }

    /**
     * The first unit becomes the close match when every one of its field scores is exactly 1.0, or
     * when it has none. Otherwise every unit with any perfect field score is marked close, and
     * units that have scores but none perfect are cleared. The last unit with no field scores
     * becomes the close match only if no unit is matching yet. With zero units nothing changes.
     */
    @Override
    public void calculateUnitCloseMatch( InternalScoringRange range, MatchingOptions matchingOptions )
    {
        if ( range.getUnitCount() > 0 && checkUnitForFullMatch( range.getUnitAt( 0 ) ) ) //closematch only if first unit is a full match
        {
            range.getUnitAt( 0 ).setCloseMatch( true );
            range.setHasMatchingUnit( true );
        }
        else
        {
            int indexOfBlankUnit = getPartialMatchedUnits( range );

            // The matching-unit flag may already be set by getPartialMatchedUnits, in which case
            // the blank unit stays unmarked.
            if ( !range.hasMatchingUnit() && indexOfBlankUnit > -1 )
            {
                range.getUnitAt( indexOfBlankUnit ).setCloseMatch( true );
                range.setHasMatchingUnit( true );
            }

            // Sorting happens only when a blank unit exists, and it can change which unit sits at
            // index 0, the unit both this method and calculateCombinedRangeScore read first.
            if ( indexOfBlankUnit > -1 )
            {
                sortUnits( range );
            }

        }
    }

    /**
     * Starts true and is cleared by any value that is not exactly 1.0, so a null or empty field
     * list counts as a full match.
     */
    private boolean checkUnitForFullMatch( InternalScoringUnit firstUnit )
    {
        boolean fullMatchUnitFound = true;
        Collection<FieldScore> fsList = firstUnit.getFieldScoreList();
        if ( fsList != null && !fsList.isEmpty() )
        {
            Iterator<FieldScore> iterator = fsList.iterator();
            while ( iterator.hasNext() )
            {
                FieldScore fieldScore = iterator.next();
                if ( fieldScore.m_value != 1.0 )
                {
                    fullMatchUnitFound = false;
                }
            }
        }
        return fullMatchUnitFound;
    }

    /**
     * Marks each unit with a perfect field score as close and flags the range as having a matching
     * unit; units with scores but none perfect are cleared. Returns the index of the last unit
     * whose field list is null or empty, or -1. Example: units with lists [1.0], [], [0.5] mark
     * unit 0 close, clear unit 2, and return 1.
     */
    private int getPartialMatchedUnits( InternalScoringRange range )
    {
        int indexOfBlankUnit = -1;

        for ( int i = 0; i < range.getUnitCount(); i++ )
        {
            Collection<FieldScore> fsList = range.getUnitAt( i ).getFieldScoreList();

            if ( fsList != null && !fsList.isEmpty() )
            {

                boolean foundMatchedUnitOrFloor = false;

                Iterator<FieldScore> iterator = fsList.iterator();

                while ( iterator.hasNext() )
                {
                    FieldScore fieldScore = iterator.next();
                    if ( fieldScore.m_value == 1.0 )
                    {
                        foundMatchedUnitOrFloor = true;
                        range.getUnitAt( i ).setCloseMatch( true );
                        range.setHasMatchingUnit( true );
                    }
                }

                if ( !foundMatchedUnitOrFloor )
                {
                    range.getUnitAt( i ).setCloseMatch( false );
                }
            }
            else
                indexOfBlankUnit = i;
        }
        return indexOfBlankUnit;
    }

    /**
     * Builds an ordered list by inserting each unit at the position nextInsertPosition returns
     * under the reversed CGGEInternalScoringUnitComparator. The resulting array then replaces the
     * range's units.
     */
    private void sortUnits( InternalScoringRange range )
    {
        Comparator<InternalScoringUnit> unitCompartor = new CGGEInternalScoringUnitComparator();
        Comparator<InternalScoringUnit> reverseUnitComparator = MMUtils.getReverseComparator( unitCompartor );
        LinkedList<InternalScoringUnit> sortedUnits = new LinkedList<InternalScoringUnit>();

        for ( int i = 0; i < range.getUnitCount(); i++ )
        {
            InternalScoringUnit unit = range.getUnitAt( i );
            int ndx = MMUtils.nextInsertPosition( sortedUnits, unit, reverseUnitComparator );
            sortedUnits.add( ndx, unit );
        }

        range.setUnits( sortedUnits.toArray( new InternalScoringUnit[sortedUnits.size()] ) );
    }

}
