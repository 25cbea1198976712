/*
 * Adjusts the parent matcher's candidate scoring: it scores postcodes as district-plus-unit word
 * pairs, picks a house number from the probable numbers around the matched street words, blends
 * postal, street and range scores into one weighted score, and vetoes close matches that look like
 * false positives. scoreCandidates is the entry point: it flags PO Box candidates, lets the parent
 * score the list, and for geocode type 1 then runs the relative range and candidate adjusters. The
 * overridden protected and public methods replace or extend individual parent scoring steps. One
 * static FieldMatchChecker holds the shared match tests. The per-address RangeScoreCalculator is
 * stored in the scoring address's additional info under KEY_RANGE_SCORE_CALCULATOR_OBJECT.
 */
package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.GBR.GBR_Utils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.matcher.FieldScoreAdjuster;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends CGGEMatcher1 and keeps no per-instance state of its own, so the work of one scoring pass
 * is held in the scoring address, its ranges and their field scores.
 */
public class GBR_Matcher extends CGGEMatcher1 {

    /**
     * Shared by every instance and call; the match tests used here only read the scores they are
     * given, except where a caller writes the result back.
     */
    private static final FieldMatchChecker fieldMatchChecker  = new FieldMatchChecker();
    /**
     * Key under which scoreRanges stores the RangeScoreCalculator in the scoring address's
     * additional info; package visible so that other classes in this package can use the same key.
     */
    static final String KEY_RANGE_SCORE_CALCULATOR_OBJECT = "range_score_calculator_object";
    /**
     * Short alias for the address number field type, used wherever range scores must exclude or
     * single out the house number.
     */
    private static final FieldType ADDRESS_NUMBER_FIELD = FieldType.ADDRESS_NUMBER_FIELD_TYPE;

    /**
     * Matches standard unit type words such as FLAT, OFFICE or UNIT.
     */
    private static String standardUnitPatStr = "(APARTMENT|BASEMENT|BUILDING|FLAT|LEVEL|MAISONETTE|OFFICE|PENTHOUSE|PLOT|ROOM|SITE|STUDIO|SUITE|UNIT)\\b";
    /**
     * Compiled once and reused by hasStandardUnitType; matching ignores case, and the trailing
     * word boundary only requires the type word to end at a word break.
     */
    private static Pattern standardUnitPat = Pattern.compile( standardUnitPatStr, Pattern.CASE_INSENSITIVE );

    @Override
    protected void adjustScores( InternalScoringAddress cand, ParsedAddress pAddr,
            MatchingOptions matchingOptions ) {
        // Address types other than 1 take the parent adjustment alone; the shortcut check and
        // street re-adjustment below apply only to address type 1.
        if( cand.getAddressType() != 1 ) {
            // Only the parent adjustment runs for other address types, with no saved street score
            // to restore.
            super.adjustScores( cand, pAddr, matchingOptions );
            return;
        }

        // When the post district matches and the street match is already good enough, no
        // adjustment runs at all, so the existing scores stand unchanged.
        if( fieldMatchChecker.hasPostDistrictMatch( cand ) && fieldMatchChecker.hasGoodEnoughStreetMatch( cand ) ) {
            return;
        }

        // A separate copy keeps the pre-adjustment street score even if the parent changes the
        // stored score object in place; reAdjustStreetScore needs that old value to limit any
        // drop.
        FieldScore savedStreetScore = this.copyFieldScore( cand, FieldType.STREET_NAME_FIELD_TYPE );
        super.adjustScores( cand, pAddr, matchingOptions );
        this.reAdjustStreetScore( cand, savedStreetScore );
    }

    @Override
    public void scoreRanges( InternalScoringAddress scoringAddr,
            ParsedAddress parsedAddr, MatchingOptions matchingOptions,
            ICGGEScorer scorer ) {

        // One calculator per scoring address; it must see every scored range before any combined
        // range score is worked out.
        RangeScoreCalculator rangeScoreCalculator = new RangeScoreCalculator( this, matchingOptions );
        // Published on the address so that code holding only the scoring address can reach the
        // same calculator later.
        scoringAddr.setAdditionalInfo( KEY_RANGE_SCORE_CALCULATOR_OBJECT, rangeScoreCalculator );

        InternalScoringRange[] scoringRanges = scoringAddr.getRanges();
        // First pass: score each range and register it with the calculator.
        for( InternalScoringRange scoringRange : scoringRanges ) {
            this.scoreRange( scoringAddr, scoringRange, parsedAddr, matchingOptions, scorer );
            rangeScoreCalculator.addScoredRange( scoringRange );
        }

        // Second pass runs only after all ranges are registered, because a combined range score
        // depends on the calculator having seen the whole set; the range close-match flag is then
        // set from the fresh field scores.
        for( InternalScoringRange scoringRange : scoringRanges ) {
            rangeScoreCalculator.calculateAndSetCombinedRangeScore( scoringRange );
            calculateRangeCloseMatch( scoringRange, parsedAddr, matchingOptions );
        }

        // Sorts the array in descending order of the calculator-based comparator, so the
        // highest-ranked range moves to the front.
        Arrays.sort( scoringRanges, Collections.reverseOrder(new GBRInternalScoringRangeComparator( rangeScoreCalculator ) ) );

        // Range 0's field scores are merged with the address's own street and postal scores and
        // then become the address's field score map.
        addRangeScores( scoringAddr, scoringAddr.getRangeAt( 0 ).getFieldScores(), scorer );
    }

    /**
     * Fills in street- and postal-level scores that the best range lacks or scores worse than the
     * address does. Only address scores above 0.5 qualify. Each one is rescored with the input
     * words that the range scores already matched set aside, so that one input word does not count
     * for two fields. The rescored value replaces the range's entry only if the checker accepts it
     * and it beats the range's current score. The range map, changed in place, then becomes the
     * address's field score map.
     */
    private void addRangeScores( InternalScoringAddress scoringAddr,
            Map<FieldType, FieldScore> rangeScores, ICGGEScorer scorer ) {
        // With no range scores there is nothing to merge into, and the address keeps its own field
        // scores.
        if( rangeScores == null || rangeScores.isEmpty() ) {
            return;
        }

        Set<Entry<FieldType, FieldScore>> scoreEns = scoringAddr.getFieldScores().entrySet();
        for( Entry<FieldType, FieldScore> scoreEn : scoreEns ) {
            FieldType type = scoreEn.getKey();
            FieldScore originalScore = scoreEn.getValue();

            if( ( originalScore != null ) && ( originalScore.m_value > 0.5 ) && ( this.isStreetLevelOrLowerField( type ) ) ) {
                FieldScore currScore = rangeScores.get( type );
                if( ( currScore == null ) || ( originalScore.compareTo( currScore ) > 0 ) ) {

                    AddressWord[] inputWords = originalScore.m_inputWords;
                    // Indexes of the input words already claimed by any range score; these are
                    // ignored in the rescoring below.
                    IntArray matchedWords = fieldMatchChecker.getMatchedWordsNdxs( rangeScores, inputWords );

                    FieldScore newScore = super.scoreCandFieldWithIgnoredWords( originalScore.m_inputWords, matchedWords, scoringAddr, type, originalScore, scorer );
                    if( ( fieldMatchChecker.acceptableFieldMatch( newScore ) ) &&
                            ( ( currScore == null ) || ( newScore.compareTo( currScore ) > 0 ) ) ) {

                        rangeScores.put( type, newScore );
                    }
                }
            }
        }

        // The address's field scores are replaced by the range map, so address fields that did not
        // qualify above drop out of it.
        scoringAddr.setFieldScores( rangeScores );
    }

    /**
     * True for street- and postal-level fields, the only ones addRangeScores merges; range-level
     * fields come from the range itself.
     */
    private boolean isStreetLevelOrLowerField( FieldType type ) {
        FieldLevel level = type.getLevel();
        return ( level == FieldLevel.LEVEL_STREET ) || ( level == FieldLevel.LEVEL_POSTAL );
    }

    /**
     * Postcode types always outrank others here: if the second candidate type is a postcode or
     * postcode extension the first loses, otherwise if the first is one it wins; the second type
     * is tested first, so when both are postcode types the answer is false. Every other pairing is
     * left to the parent.
     */
    @Override
    public boolean isFirstABetterScore( FieldScore score1, FieldScore score2, FieldType inputType, FieldType candType1, FieldType candType2 ) {
        if( ( candType2 == FieldType.POST_CODE_FIELD_TYPE ) || ( candType2 == FieldType.POST_CODE_EX_FIELD_TYPE ) ) {
            return false;
        } else if( ( candType1 == FieldType.POST_CODE_FIELD_TYPE ) || ( candType1 == FieldType.POST_CODE_EX_FIELD_TYPE ) ) {
            return true;
        }

        return super.isFirstABetterScore( score1, score2, inputType, candType1, candType2 );
    }

    /**
     * Weighted average of the postal, street and best-range scores. The divisor always includes
     * the range weight, even when the range term is skipped. For example, weights 1, 1, 1 with
     * postal 1.0, street 0.8 and a usable range at 0.9 give (1.0 + 0.8 + 0.9) / 3 = 0.9; if the
     * range is not usable the result is (1.0 + 0.8) / 3 = 0.6. The result is also stored on the
     * address.
     */
    @Override
    public double calculateCombinedAddressScore( InternalScoringAddress scoringAddr, MatchingOptions matchOptions ) {
        double scorePossible = matchOptions.getPostAddressWeight() ;
        scorePossible += matchOptions.getStreetAddressWeight();
        scorePossible += matchOptions.getRangeAddressWeight();

        double score = scoringAddr.getCombinedPostalScore() * matchOptions.getPostAddressWeight();
        score += ( scoringAddr.getCombinedStreetScore() * matchOptions.getStreetAddressWeight() );

        if( scoringAddr.getRangeCount() > 0 ) {
            InternalScoringRange range = scoringAddr.getRangeAt( 0 );
            // Only range 0 is considered, and only when the checker finds it usable; otherwise it
            // adds nothing to the numerator.
            if( fieldMatchChecker.isUsableRangeMatch( range ) ) {
                score += ( range.getCombinedScore() * matchOptions.getRangeAddressWeight() );
            }
        }

        // Guards against division by zero when every weight is zero; the raw weighted sum is then
        // kept as is.
        if( scorePossible > 0 ) {
            score /= scorePossible;
        }

        scoringAddr.setCombinedScore( score );
        return score;
    }

    /**
     * For geocode type 1 the parent's close-match result is only a starting point, and a series of
     * vetoes can clear it: the TT street case, a PO Box mismatch, the false-positive street and
     * postcode checks, a must-match postcode check and, while a PO Box match is in progress, a
     * house-number comparison. A true result needs the address to pass all of them. Other geocode
     * types use the parent result unchanged.
     */
    @Override
    public boolean calculateCloseMatch( InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions ) throws CGGEInternalException {
        if( options.getGeocodeType() == 1 ) {
            if( scoringAddr.getRangeCount() > 0 ) {
                InternalScoringRange range = scoringAddr.getRangeAt( 0 );
                // On a close-matched best range whose house number scored 0 because the candidate
                // has no number, the input number is marked as absent. This happens before the
                // parent computes the close match, so the missing number is not counted against
                // the candidate.
                if( range.isCloseMatch() ) {
                    FieldScore addrNumScore = range.getFieldScore( ADDRESS_NUMBER_FIELD );
                    if( ( addrNumScore != null ) && ( addrNumScore.m_value == 0 ) && ( addrNumScore.m_candidateFieldPresent == false ) ) {
                        addrNumScore.m_inputFieldPresent = false;
                    }
                }
            }

            super.calculateCloseMatch( scoringAddr, parsedAddr, options, matchOptions );
            // The TT test only runs on an address that the parent has just marked close.
            if ( scoringAddr.isCloseMatch() && isTTFPCase( scoringAddr, options ) ) {    
                scoringAddr.setCloseMatch( false );
                return false;
            } else if ( isFirmMatchWithPoBoxStreet( scoringAddr, options ) ) {
                scoringAddr.setCloseMatch( false );
                return false;
            } else if( checkFalsePositiveCase( scoringAddr ) ) {
                // Reached only when checkFalsePositiveCase kept the close match; a must-match
                // postcode mismatch still clears it.
                if ( checkMustMatchFalsePositives( scoringAddr, parsedAddr, options, matchOptions ) ) {
                    IConstraints constraints = options.getGeocodeConstraints();
                    // While a PO Box match is in progress, the best range's from-number must equal
                    // the parsed house number exactly as text, or the close match is dropped.
                    if( Boolean.valueOf( constraints.getCustomString( "POBOX_MATCH_IN_PROGRESS", "false" ) ) ) {
                        AddressNumber from = scoringAddr.getRangeAt( 0 ).getFrom();
                        if (!StringUtils.equals( from.toString(), parsedAddr.getAddressNumber().toString() )) {
                            scoringAddr.setCloseMatch( false );
                            return false;
                        }
                    }
                    // Every veto has passed, so the parent's close match stands.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return super.calculateCloseMatch( scoringAddr, parsedAddr, options, matchOptions );
    }

    /**
     * Detects one false-positive pattern for data sets whose first allowed name ends in TT, in
     * geocode type 1. The address must be close matched, the candidate street must have exactly
     * two words, and the input street must have more than two words, only one of them matched. The
     * case is flagged when the word after the matched input word is not a thoroughfare type, is
     * not the last input word, and the candidate's second word is a thoroughfare type.
     */
    protected boolean isTTFPCase( InternalScoringAddress scoringAddI, GeocodeOptions options ) {
        @SuppressWarnings("unchecked")
        List<DataSetInfo> dataSetList = (List<DataSetInfo>)options.get( "allowed_datasets_list" );
        // The allowed data set list must be present in the options under this key and hold at
        // least one entry.
        boolean isTTcase = dataSetList.get( 0 ).getName().endsWith( "TT" ) && options.getGeocodeType() == 1;
        InternalFieldValue ifv = scoringAddI.getField( FieldType.STREET_NAME_FIELD_TYPE );
        AddressWord[] fv = null;
        if( ifv != null ) {
            fv = ifv.getFieldValue();
        }
        FieldScore fscore = scoringAddI.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
        // A single matched input word followed by a non-type word, against a two-word candidate street ending in a thoroughfare type
        if ( isTTcase && scoringAddI.isCloseMatch() && ( (fscore.m_matchedInputWords.size() == 1 ) && ( ( fscore.m_inputWords.length > 2 ) && (fv.length-1==1) )  ) ) {
            int pos = (fscore.m_matchedInputWords.get( 0 ));    
            // Requires at least one more input word after the word that follows the match; with
            // four input words and a match at index 1, index 2 is tested because 2 < 3.
            if( pos + 1 < fscore.m_inputWords.length - 1 ) {
              boolean isType = CodedWord.isThoroughfareTypeWord( fscore.m_inputWords[pos + 1].getAttributes() );
              if( !isType && CodedWord.isThoroughfareTypeWord( fv[1].getAttributes() ) ) {
                return true;
              }
            }
        }
        return false;
    }

    /*
     * Returns true when the candidate street is a PO Box and the matched range number
     * differs from the original PO Box number, i.e. the close match must be set false.
     */
    protected boolean isFirmMatchWithPoBoxStreet( InternalScoringAddress scoringAddI, GeocodeOptions options ) {
        boolean streetIsPoBox = false;
        String origPOBNum = options.getGeocodeConstraints().getCustomString( "ORIGPOBOXNUM" );
        InternalFieldValue streetIfv = scoringAddI.getField( FieldType.STREET_NAME_FIELD_TYPE );
        if( streetIfv != null ) {
            AddressWord[] addrWords = streetIfv.getFieldValue();
            if( ( ( addrWords.length == 2 ) && ( addrWords[ 0 ].getWord().equalsIgnoreCase( "PO" ) )
                    && ( addrWords[ 1 ].getWord().equalsIgnoreCase( "BOX" ) ) ) ) { 
                streetIsPoBox = true;
            }
        }

        // Applies only while this candidate carries the in-progress marker set by
        // handleFirmMatchHasPoBox and the constraint of the same name is not set to true.
        if( origPOBNum != null && streetIsPoBox &&
                ( "true".equals( scoringAddI.getAdditionalInfo( "POBOX_MATCH_IN_PROGRESS" ) ) )
                && !( "true".equals( options.getGeocodeConstraints().getCustomString( "POBOX_MATCH_IN_PROGRESS" ) ) ) ) {
            InternalRangeAddress range = null;
            AddressNumber addrNum = null;
            InternalScoringRange matchedRange = scoringAddI.getMatchedRange();
            if( matchedRange != null ) {
                range = matchedRange.getRange();
                addrNum = range.getFrom();
            }
            // A missing matched range or from-number also counts as a mismatch; the number
            // comparison ignores case.
            if( addrNum == null || ( origPOBNum != null && 
                    ( !origPOBNum.equalsIgnoreCase( addrNum.toString() ) ) ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false, and clears the close match, only when postal codes must match and none of the
     * parsed probable postcodes is a prefix of the candidate's combined postcode. No probable
     * postcodes, or a candidate without a district, count as a pass. For example, a candidate
     * district X1 with unit 2Y gives X12Y, and a probable postcode x1 passes once upper-cased to
     * X1. The candidate text itself is not upper-cased.
     */
    protected boolean checkMustMatchFalsePositives( InternalScoringAddress scoringAddress, ParsedAddress parsedAddress,
            GeocodeOptions options, MatchingOptions matchOptions ) throws CGGEInternalException {
        IConstraints constraints = options.getGeocodeConstraints();     
        if( constraints.isMustMatchPostalCode() ) {
            List<PostCode> postCodes = parsedAddress.getProbablePostcodes();
            if( postCodes == null || postCodes.isEmpty() ) {
                return true;
            }
            InternalFieldValue postalDistrict = scoringAddress.getField( FieldType.POST_CODE_FIELD_TYPE );
            if( postalDistrict == null ) {
                return true;
            }
            InternalFieldValue postalUnit =  scoringAddress.getField( FieldType.POST_CODE_EX_FIELD_TYPE );
            StringBuilder stringBuilder = new StringBuilder( postalDistrict.toString() );
            if( postalUnit != null ) {
                stringBuilder.append( postalUnit.toString() );
            }
            String candidatePostcode = stringBuilder.toString();
            for (PostCode postCode : postCodes) {
                if ( candidatePostcode.startsWith( postCode.toString().toUpperCase() ) ) {
                    return true;
                }
            }
            scoringAddress.setCloseMatch( false );
            return false;
        }
        return true;
    }

    /**
     * Runs before parent scoring. When the top candidate's street starts with PO BOX and no PO Box
     * match is already in progress, every candidate whose street starts with PO BOX gets the
     * in-progress marker that isFirmMatchWithPoBoxStreet later reads. For each marked candidate it
     * also removes the DO_S3_FOR_THIS_CAND constraint if present.
     */
    protected void handleFirmMatchHasPoBox ( InternalCandidateList candList, GeocodeOptions options ) {
        if( candList != null && candList.hasCandidates() ) {
            // Only the candidate at index 0 decides whether any marking happens; other PO Box
            // candidates are not marked when the first one is not a PO Box.
            if( ( candList.getIndexedCandidate( 0 ).getField( FieldType.STREET_NAME_FIELD_TYPE ) != null ) 
                    && ( ( candList.getIndexedCandidate( 0 ).getField( FieldType.STREET_NAME_FIELD_TYPE).toString().startsWith("PO BOX" ) 
                            && ( options.getGeocodeConstraints() != null ) 
                            && ( !"true".equalsIgnoreCase( options.getGeocodeConstraints().getCustomString( "POBOX_MATCH_IN_PROGRESS" ) ) )) ) ) {
                Iterator<InternalScoringAddress> itr =  candList.getCandidateList().iterator();
                while( itr.hasNext() ) {
                    InternalScoringAddress scoringAddress = itr.next();
                    if( ( scoringAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) != null ) &&
                            ( scoringAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ).toString().startsWith( "PO BOX" ) ) ) {
                        scoringAddress.setAdditionalInfo( "POBOX_MATCH_IN_PROGRESS", "true" );
                        if( options.getGeocodeConstraints().getCustomString( "DO_S3_FOR_THIS_CAND" ) != null ) {
                            options.getGeocodeConstraints().removeCustomObject( "DO_S3_FOR_THIS_CAND" ); 
                        }
                    }
                }
            }
        }
    }

    @Override
    public InternalCandidateList scoreCandidates( ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options, IDataManager dataManager ) throws CGGEInternalException {
        // Marking must come first so that the markers already exist while the parent scores the
        // list.
        handleFirmMatchHasPoBox( candList, options );
        candList = super.scoreCandidates( parsedAddress, candList, options, dataManager );
        if( options.getGeocodeType() == 1 ) {
            // For geocode type 1, range-based relative adjustment runs before the candidate-level
            // one, and both work on the list the parent returned.
            RelativeRangeScoreAdjuster relativeRangeScoreAdjuster = new RelativeRangeScoreAdjuster( this, options );
            relativeRangeScoreAdjuster.adjustOnRangeScores( candList );

            RelativeCandidateScoreAdjuster relativeCandidateAdjuster = new RelativeCandidateScoreAdjuster( this );
            relativeCandidateAdjuster.adjustScores( candList );
        }

        return candList;
    }

    /**
     * Range scores across both lists are aligned before the parent merges them. Any exception from
     * the adjuster, checked or not, is rethrown wrapped in a CGGERuntimeException, since this
     * override declares no checked exceptions.
     */
    @Override
    public void mergeCandidates( InternalCandidateList candList1, InternalCandidateList candList2 ) {
        try {
            RelativeRangeScoreAdjuster.BASE_ADJUSTER.adjustOnRangeScoresForMergingLists( candList1, candList2 );
        } catch ( Exception e ) {
            throw new CGGERuntimeException( e );
        }
        super.mergeCandidates( candList1, candList2 );
    }

    @Override
    protected void scoreRange( InternalScoringAddress scoringAddr,
            InternalScoringRange scoringRange, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer ) {
        // The parent produces the raw range field scores; each one is then adjusted here in place.
        super.scoreRange( scoringAddr, scoringRange, pAddr, matchingOptions, scorer );

        Map<FieldType, FieldScore> rangeFieldScores = scoringRange.getFieldScores();
        Set<Entry<FieldType, FieldScore>> scoreEns = rangeFieldScores.entrySet();
        for( Entry<FieldType, FieldScore> scoreEn : scoreEns ) {
            this.adjustRangeFieldScore( scoringRange, scoreEn.getKey(), scoreEn.getValue(), rangeFieldScores );
        }
    }

    /**
     * Either promotes a unit-like value to a match, or applies the general insignificant-word and
     * missing-word adjustments; the two never both apply to one score. The missing-word adjustment
     * is given 0.7.
     */
    private void adjustRangeFieldScore( InternalScoringRange scoringRange,
            FieldType fieldType, FieldScore score, Map<FieldType, FieldScore> rangeFieldScores ) {
        if( this.adjustForUnitValSpecifiedLikeHouse( scoringRange,
                        fieldType, score ) == false ) {
            if( this.shouldAdjustRangeFieldScore( scoringRange, fieldType, score ) ) {
                FieldScoreAdjuster fieldScoreAdjuster = this.getFieldScoreAdjuster();
                fieldScoreAdjuster.adjustScoreForInsignificantWordMatches( score, fieldType,
                        rangeFieldScores );
                fieldScoreAdjuster.adjustScoreForMissingWord( score, rangeFieldScores, 0.7 );
            }
        }
    }

    /**
     * Promotes a range-level field, other than the house number, to a match at 0.92. The score
     * must be between 0 and 0.92, not yet matched and a possible unit match. The candidate value
     * must have two words whose last one is the only perfect match and is numeric or alphanumeric.
     * For example, a two-word candidate value ending in 4, where the input 4 matches perfectly and
     * the first word does not, goes from its partial score to 0.92. Returns true only when the
     * promotion happened.
     */
    protected boolean adjustForUnitValSpecifiedLikeHouse( InternalScoringRange scoringRange, FieldType fieldType, FieldScore score ) {
        if( ( scoringRange != null && fieldType != null && score != null )
            && ( fieldType.getLevel() == FieldLevel.LEVEL_RANGE && fieldType != ADDRESS_NUMBER_FIELD )
            && ( score.m_value > 0 && score.m_value < 0.92 && score.matchedCandidateWordCount() > 0 ) ) {

            boolean possUnitMatch = this.possibleUnitLevelMatch( scoringRange, fieldType, score );
            String lastword = score.getCandidateWords()[score.getCandidateWords().length - 1].getWord();
            // candidateWordCount() - 1 == perfectCandidateWordCount() == 1 means exactly two
            // candidate words, and the last perfect index must be index 1.
            if( !score.m_matched && possUnitMatch && score.perfectCandidateWordCount() == 1 && ( score.candidateWordCount()-1 == score.perfectCandidateWordCount() ) &&
                    ( score.m_perfectCandWords.get(score.m_perfectCandWords.size() - 1 ) == score.getCandidateWords().length - 1 ) &&
                    ( StringUtils.isNumeric( lastword ) || GBR_Utils.isAlphaNumeric( lastword ) ) ) {
                score.m_value = 0.92;
                score.m_matched = true;
                return true;

            }
        }
        return false;
    }

    /**
     * Decides whether the general adjustments apply to a range-level field other than the house
     * number that has a positive score and matched candidate words. Fields already matched on more
     * than one perfect word, and possible unit matches, keep their score.
     */
    private boolean shouldAdjustRangeFieldScore( InternalScoringRange scoringRange,
            FieldType type, FieldScore score ) {
        if( ( type.getLevel() == FieldLevel.LEVEL_RANGE && type != ADDRESS_NUMBER_FIELD )
                && ( score.m_value > 0 && score.matchedCandidateWordCount() > 0 ) ) {
            if( ( score.m_matched && score.perfectCandidateWordCount() > 1 ) ||
                    this.possibleUnitLevelMatch( scoringRange, type, score ) ) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * A range field is treated as a possible unit match only when the candidate range has no house
     * number of its own, some candidate words matched, and more than one candidate word is
     * matchable. All matched candidate and input words must then be alphanumeric, and every
     * unmatched candidate word must be non-significant.
     */
    private boolean possibleUnitLevelMatch( InternalScoringRange scoringRange, FieldType type, FieldScore score ) {
        AddressNumberScore addrNumScore = (AddressNumberScore) scoringRange.getFieldScore( ADDRESS_NUMBER_FIELD );
        if ( ( ( addrNumScore != null && addrNumScore.m_candidateFieldPresent ) ) ||
                ( score.matchedCandidateWordCount() <= 0 ) ||
                ( fieldMatchChecker.countMatchableWords( score.m_candWords ) <= 1 ) ) {
            return false;
        }
        return fieldMatchChecker.areAllMatchedCandidateWordsAlphaNumerics( score ) &&
                fieldMatchChecker.areAllUnMatchedCandidateWordsNonSignificant( score ) &&
                fieldMatchChecker.areAllMatchedInputWordsAlphaNumerics( score );
    }


    /**
     * Address type 1 gets a missing-street adjustment on top of the parent's combined street
     * score.
     */
    @Override
    protected void calculateCombinedStreetScore( InternalScoringAddress scoringAddr, ParsedAddress parsedAddress, MatchingOptions options ) {
        super.calculateCombinedStreetScore( scoringAddr, parsedAddress, options );

        if( scoringAddr.getAddressType() == 1 ) {
            this.adjustForMissingStreet( scoringAddr, parsedAddress );
        }
    }

    /**
     * Applies only when the input is not an intersection and no street field of the candidate is
     * scoring. The candidate is treated as lacking a street when the combined street score is
     * already at least 0.9999, or when the street name scores zero or is absent while the
     * dependent street scores at least 0.9999. Otherwise the adjustment still runs when the
     * postcode matches perfectly, the search did not go through street words, the candidate has a
     * full postcode, and either the dependent street matched or the best range matched on building
     * words.
     */
    private void adjustForMissingStreet( InternalScoringAddress scoringAddr, ParsedAddress parsedAddress ) {
        if( ( parsedAddress.isIntersectionCase() == false ) && ( fieldMatchChecker.hasScoringStreetFields( scoringAddr ) == false ) ) {
            double currentScore = scoringAddr.getCombinedStreetScore();
            boolean candStreetFieldMissing = currentScore >= 0.9999;
            boolean bDependntStreetMatch = false;
            if( !candStreetFieldMissing ){ 
                if(((scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE )== null) ||
                        scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE ).m_value == 0.0) &&  
                        (scoringAddr.getFieldScore( scoringAddr.getDataSetInfo().getMetaData().getFieldForName( "DEPENDENT_STREET" ) ) != null &&
                        scoringAddr.getFieldScore( scoringAddr.getDataSetInfo().getMetaData().getFieldForName( "DEPENDENT_STREET" ) ).m_value >= 0.9999)){
                    candStreetFieldMissing = true ;
                    bDependntStreetMatch = true;
                }
            }
            if( candStreetFieldMissing || ( fieldMatchChecker.hasPerfectMatch( scoringAddr, FieldType.POST_CODE_FIELD_TYPE ) && ( isStreetNameSearch( scoringAddr) == false ) &&
                    ( GBR_Utils.hasFullPostCode( scoringAddr.getInternalAddress() ) ) &&
                    ( bDependntStreetMatch || hasRangeMatchedOnBuildingWords( scoringAddr ) ) ) ) {
                this.adjustForMissingStreet( scoringAddr, parsedAddress, candStreetFieldMissing );
            }
        }
    }

    /**
     * Replaces the combined street score with 0.75, plus 0.05 when the candidate lacks a street,
     * plus up to 0.2 for the share of matchable street input words matched anywhere. For example,
     * 2 of 3 words matched gives 0.75 + 0.2 × 2/3 ≈ 0.883, or ≈ 0.933 with the missing-street
     * bonus. The maximum is 1.0.
     */
    private void adjustForMissingStreet( InternalScoringAddress scoringAddr, ParsedAddress parsedAddress, boolean candStreetMissing ) {
        double score = 0.75;
        if( candStreetMissing ) {
            score += 0.05;
        }

        AddressWord[] streetInputWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
        if( streetInputWords != null )  {
            int inputWordCount = fieldMatchChecker.countMatchableWords( streetInputWords );
            // With no matchable street input words the fraction is skipped entirely, so the score
            // stays at 0.75 or 0.8.
            if( inputWordCount > 0 ) {
                int matchedWordCount = fieldMatchChecker.getMatchedWordCount( scoringAddr.getFieldScores(), streetInputWords );
                if( matchedWordCount < inputWordCount ) {
                    score += 0.2 * ( (double)matchedWordCount / inputWordCount );
                } else {
                    score += 0.2;
                }
            }
        }

        scoringAddr.setCombinedStreetScore( score );
    }

    /**
     * True when any search word used to find the candidate is a street-level word, meaning the
     * candidate was found through its street name.
     */
    private boolean isStreetNameSearch( InternalScoringAddress scoringAddr ) {
        List<AddressWord> searchWords = scoringAddr.getSearchWords();
        if( searchWords != null ) {
            for( AddressWord searchWord : searchWords ) {
                if( searchWord.m_wordType.getLevel() == FieldLevel.LEVEL_STREET ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A positive postal score is cut by two percent when the candidate lacks a full postcode, for
     * example 0.9 becomes 0.882, so a full-postcode candidate ranks ahead of an otherwise equal
     * one.
     */
    @Override
    protected void calculateCombinedPostAddressScore( InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchOptions ) {
        super.calculateCombinedPostAddressScore( scoringAddr, parsedAddr, matchOptions );

        double currPostAddressScore = scoringAddr.getCombinedPostalScore();
        if( ( currPostAddressScore > 0 ) && ( GBR_Utils.hasFullPostCode( scoringAddr.getInternalAddress() ) == false ) ) {
            scoringAddr.setCombinedPostalScore( currPostAddressScore * 0.98 );
        }
    }

    /**
     * Limits how far the parent adjustment may lower a positive street score. When every word
     * matched, the significant words match and the input words matched in order, the new value is
     * raised to at least 85 percent of the saved one. For example, saved 0.9 and adjusted 0.6
     * become 0.765.
     */
    private void reAdjustStreetScore( InternalScoringAddress cand, FieldScore savedFieldScore ) {
        if( ( savedFieldScore != null ) && ( savedFieldScore.m_value > 0 ) ) {
            FieldScore currStreetScore = cand.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
            if( ( currStreetScore != null ) && ( currStreetScore.m_value < savedFieldScore.m_value ) ) {
                if( fieldMatchChecker.allWordsMatched( currStreetScore ) &&
                        fieldMatchChecker.hasMatchingSignificantWords( currStreetScore ) &&
                        currStreetScore.inputWordsMatchedInOrder() ) {
                    currStreetScore.m_value = Math.max( currStreetScore.m_value, savedFieldScore.m_value * 0.85 );
                }
            }
        }
    }

    /**
     * Returns a copy, or null when the candidate has no score for the type, which makes
     * reAdjustStreetScore do nothing.
     */
    private FieldScore copyFieldScore( InternalScoringAddress cand, FieldType type ) {
        FieldScore score = cand.getFieldScore( type );
        if( score != null ) {
            FieldScore copyingScore = new FieldScore();
            copyingScore.copy( score );
            return copyingScore;
        }

        return null;
    }


    /**
     * Uses the parsed postcode field when the parser found one, otherwise the best of the probable
     * postcodes; both are scored against every district-plus-unit combination the candidate
     * offers.
     */
    @Override
    protected FieldScore scorePostCode( ScoringItem addr, ParsedAddress parsedAddr,
            Map<FieldType, FieldScore> currentScores, MatchingOptions matchingOptions,
            ICGGEScorer scorer ) {
        AddressWord[] inputPC = parsedAddr.getField( FieldType.POST_CODE_FIELD_TYPE );
        FieldScore pcScore = null;

        List<AddressWord[]> candPcs = getCandPostCodes( addr );
        if( inputPC != null ) {
            pcScore = scoreInputPC( inputPC, candPcs, scorer );
        } else {
            pcScore = scoreProbablePCs( parsedAddr, candPcs, scorer );
        }

        return pcScore;
    }

    /**
     * Keeps the best score over all candidate combinations. m_matchedAltIndex is the list position
     * minus one, so the first entry (the primary value whenever the district has words) maps to -1
     * and later entries map to their alternate index.
     */
    private FieldScore scoreInputPC( AddressWord[] inputPC, List<AddressWord[]> candPCs,
            ICGGEScorer scorer ) {
        int candPCCount = candPCs.size();
        FieldScore bestScore = null;
        for( int candPCNdx=0;candPCNdx< candPCCount;candPCNdx++ ) {
            FieldScore pcScore = this.scorePostCode( inputPC, candPCs.get( candPCNdx ), scorer );
            if( ( bestScore == null ) || ( pcScore.compare( pcScore, bestScore ) > 0 ) ) {
                bestScore = pcScore;
                bestScore.m_matchedAltIndex = ( candPCNdx - 1 );
            }
        }
        return bestScore;
    }

    /**
     * Tries every probable postcode against every candidate combination and keeps the best.
     * Returns null when the parser found no probable postcodes.
     */
    private FieldScore scoreProbablePCs( ParsedAddress parsedAddr, List<AddressWord[]> candPCs,
            ICGGEScorer scorer ) {
        List<PostCode> probablePCList = parsedAddr.getProbablePostcodes();
        if( ( probablePCList != null ) && ( probablePCList.isEmpty() == false ) ) {
            int candPCCount = candPCs.size();
            FieldScore bestScore = null;
            // Looked up once before the loops so that every winning score points at the same post
            // address words.
            AddressWord[] inputWords = this.getPostAddressWords( parsedAddr );
            for( int candPCNdx = 0;candPCNdx < candPCCount;candPCNdx++ ) {
                for( PostCode probablePC : probablePCList ) {
                    FieldScore pcScore = scorePostCode( probablePC, candPCs.get( candPCNdx ), scorer );
                    if( ( bestScore == null ) || ( pcScore.compare( pcScore, bestScore ) > 0 ) ) {
                        bestScore = pcScore;
                        bestScore.m_matchedAltIndex = candPCNdx - 1;
                        //Make sure input words point to the post address field and not the street field.
                        bestScore.m_inputWords = inputWords;
                    }
                }
            }
            return bestScore;
        }

        return null;
    }

    /**
     * Scores the input house number against the range. With no parsed number, picks one of the
     * probable numbers by where it sits relative to the words the street matched: first on the
     * preferred side of the street, then on the other side. When no street words matched, it picks
     * any probable number whose words no other field claimed. The chosen score gets the house
     * number field weight and is then evaluated. When nothing was chosen, the dependent street
     * comes before the street and probable numbers exist, the parent method does the scoring
     * instead.
     */
    @Override
    protected void scoreRangeAddressNumber( InternalScoringAddress scoringAddr,
            InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions,
            ICGGEScorer scorer ) {
        AddressNumber addrNum = pAddr.getAddressNumber();
        AddressNumberScore addrNumScore = new AddressNumberScore();
        InternalRangeAddress internalRange = scoringRange.getRange();

        if( addrNum != null ) {
            this.scoreAddressNumber( addrNum, internalRange, addrNumScore );
            addrNumScore.m_inputFieldPresent = true;
        }else{

            List<AddressNumber> list = pAddr.getProbableAddressNumbers();
            int probables = ( list == null ) ? 0 : list.size();

            if( probables > 0 ) {
                AddressWord[] inputWords = pAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
                // Sorted indexes of street input words claimed by any field scoring above 0.5
                // against this same input array, or null when none are claimed.
                IntArray matchedNdxs = this.getAllMatchingWordIndex( scoringAddr.getFieldScoreList(), inputWords );
                int matchedSize = ( matchedNdxs == null ) ? 0 : matchedNdxs.size();
                FieldScore streetScore = scoringAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
                IntArray streetWordNdxs = ( streetScore == null ) ? null : streetScore.m_matchedInputWords;

                int streetStartNdx = -1;
                int streetEndNdx = -1;

                if( ( streetWordNdxs != null ) && ( streetWordNdxs.size() > 0 ) ) {
                    streetStartNdx = streetWordNdxs.min();
                    streetEndNdx = streetWordNdxs.max();
                }

                if( ( streetStartNdx != -1 ) && ( streetEndNdx != -1 ) ) {
                    int lastMatchedBeforeStreet = -1;
                    // Finds the last claimed word before the street, which bounds the search on
                    // the left; -1 means no bound. For example, claimed {0, 4} with the street at
                    // 2..3 gives 0 here.
                    for( int i = 0;  i < matchedSize;  i++ ) {
                        int ndx = matchedNdxs.get( i );
                        if( ndx >= streetStartNdx ) {
                            break;
                        } else {
                            lastMatchedBeforeStreet = ndx;
                        }
                    }

                    // Defaults to one past the last input word; in the example above it becomes 4,
                    // the first claimed word after the street.
                    int firstMatchedAfterStreet = inputWords.length;
                    for( int i = 0;  i < matchedSize;  i++ ) {
                        int ndx = matchedNdxs.get( i );
                        if( ndx > streetEndNdx ) {
                            firstMatchedAfterStreet = ndx;
                            break;
                        }
                    }

                    AddressNumberScore currentScore = null;
                    addrNumScore = null;
                    boolean first = true;

                    // Keeps searching further out on the preferred side while the best number so
                    // far is unmatched with offset 0. Each pass restarts the window from the
                    // previously found number's position, so numbers are tried one after another
                    // moving away from the street. The loop ends when no number is left in the
                    // window.
                    do
                    {
                        int[] numStartEndPos = ( addrNum == null ) ? null : addrNum.getPositionInInputStreet();

                        if ( pAddr.preferHouseNumberAtStart()) {
                            // With the number expected before the street, the search window ends
                            // at the street start or, on later passes, at the start of the number
                            // found before.
                            int end = numStartEndPos == null ? streetStartNdx : numStartEndPos[0];
                            addrNum = this.findFromProbablesLoc( list, pAddr, lastMatchedBeforeStreet, end, false );

                            // Tried only once, when the first pass finds nothing and
                            // dependStreetBeforeStreet has recorded an end position. That method
                            // only ever records 1, giving a window of (-1, 1] that holds a number
                            // occupying the first input word.
                            if ( first && addrNum == null && scoringAddr.getAdjustedEndValForHnr() > 0 ) //retry from the start of the input up to the adjusted end
                            {
                                end = scoringAddr.getAdjustedEndValForHnr();
                                lastMatchedBeforeStreet = -1;
                                addrNum = this.findFromProbablesLoc( list, pAddr, lastMatchedBeforeStreet, end, false );
                                first = false;
                            }
                        } else {
                            // With the number expected after the street, the window starts after
                            // the street end or, on later passes, just before the previous
                            // number's end.
                            int start = numStartEndPos == null ? streetEndNdx : numStartEndPos[1] - 1;
                            addrNum = this.findFromProbablesLoc( list, pAddr, start, firstMatchedAfterStreet, true);
                        }

                        if( addrNum != null ) {
                            currentScore = this.scoreProbableAddressNumber( addrNum, scoringRange, pAddr );
                            if( addrNumScore == null ) {
                                addrNumScore = currentScore;
                            } else if( currentScore.compare( currentScore, addrNumScore ) > 0 ) {
                                addrNumScore = currentScore;
                            }
                            // The flag records that the number came from the side where house
                            // numbers are normally written.
                            addrNumScore.setMatchedWithPreferredInputNumber( true );
                        }
                    }while( addrNum != null && (addrNumScore == null || (!addrNumScore.m_matched && addrNumScore.getOffset() == 0 ) ) );


                    //If not found on the preferred side, search on the other side of the street.
                    // - if a number was found above, only a matched number from the other side is accepted
                    // - if no number was found above, an unmatched one is accepted as well
                    if( ( addrNum == null ) || ( addrNumScore == null ) || ( addrNumScore.m_matched == false ) ) {

                        // If a number was already found on the preferred side, a number from the
                        // other side replaces it only when it matches. If none was found, an
                        // unmatched one is kept too.
                        boolean acceptMatchedOnly = ( addrNumScore != null );

                        if( pAddr.preferHouseNumberAtStart() ) {
                            addrNum = this.findFromProbablesLoc( list, pAddr, streetEndNdx, firstMatchedAfterStreet, true );
                        } else {
                            addrNum = this.findFromProbablesLoc( list, pAddr, lastMatchedBeforeStreet, streetStartNdx, false );


                        }

                        if( addrNum != null ) {
                            currentScore = this.scoreProbableAddressNumber( addrNum, scoringRange, pAddr );
                            if( ( acceptMatchedOnly == false ) || ( currentScore.m_matched == true ) ) {

                                if( addrNumScore == null ) {
                                    addrNumScore = currentScore;
                                } else if( currentScore.compare( currentScore, addrNumScore ) > 0 ) {
                                    addrNumScore = currentScore;
                                }
                                addrNumScore.setMatchedWithPreferredInputNumber( false);
                            }
                        }
                    }
                } else {
                    // No street words matched, so every probable number whose words [start, end)
                    // hold no claimed index is scored. The empty initial score is the baseline a
                    // candidate must beat.
                    for( int numNdx = 0;  numNdx < probables;  numNdx++ ) {
                        AddressNumber num = list.get( numNdx );
                        int[] wordNdxs = num.getPositionInInputStreet();
                        if( ( wordNdxs != null ) && ( wordNdxs.length > 0 ) ) {
                            int startPos = wordNdxs[ 0 ];
                            int endPos = wordNdxs[ wordNdxs.length - 1 ];
                            boolean check = true;
                            for( int x = startPos;  ( matchedSize > 0 ) && ( x < endPos );  x++ ) {
                                if( matchedNdxs.contains( x ) ) {
                                    check = false;
                                    break;
                                }
                            }

                            if( check == true ) {
                                addrNum = num;
                                AddressNumberScore secondAddrNumScore = this.scoreProbableAddressNumber( addrNum, scoringRange, pAddr );
                                if( secondAddrNumScore.compare( addrNumScore, secondAddrNumScore ) < 0 ) {
                                    addrNumScore = secondAddrNumScore;
                                }
                            }
                        }
                    }
                }
            }
        }

        if( ( addrNumScore != null ) && ( addrNumScore != null ) ) {
            scoringRange.setFieldScore( FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore );
        }
        //If no house number was found then score against dependent streets
        AddressNumberScore addrNumberScore = (AddressNumberScore)scoringRange.getFieldScore( ADDRESS_NUMBER_FIELD );
        // The dependent street check also records the end position used by the retry at the top of
        // this method.
        if( (addrNumberScore == null) && (pAddr.getProbableAddressNumbers() != null) && this.dependStreetBeforeStreet( scoringAddr ) ) {
            super.scoreRangeAddressNumber( scoringAddr, scoringRange, pAddr, matchingOptions, scorer );			
            addrNumberScore = (AddressNumberScore)scoringRange.getFieldScore( ADDRESS_NUMBER_FIELD );
        }
        if( addrNumberScore != null ){
            // The weight is set before the final value is computed, because
            // calculateAndSetScoreValue uses the matching options together with this weight.
            addrNumberScore.m_fieldWeight = matchingOptions.getFieldWeight( ADDRESS_NUMBER_FIELD );
            addrNumberScore.calculateAndSetScoreValue( matchingOptions );
        }
    }

    /**
     * Uses reference equality on the input array, so only scores computed against this exact
     * parsed array contribute. Indexes from several fields are appended, sorted ascending and may
     * repeat.
     */
    private IntArray getAllMatchingWordIndex( Collection<FieldScore> fieldScores, AddressWord[] inputWords ) {
        IntArray matchingWordNdxs = null;
        if( fieldScores != null ) {
            Iterator<FieldScore> itr = fieldScores.iterator();
            FieldScore score = null;
            while( itr.hasNext() ) {
                score = itr.next();
                if( score != null && score.m_value > 0.5 && score.m_inputWords == inputWords &&
                        score.m_matchedInputWords != null ) {
                    if( matchingWordNdxs == null ) {
                        matchingWordNdxs = new IntArray( inputWords.length );
                    }
                    matchingWordNdxs.add( score.m_matchedInputWords );
                }
            }

            if( matchingWordNdxs != null ) {
                matchingWordNdxs.sort();
            }
        }

        return matchingWordNdxs;
    }


    /**
     * True only when the dependent street's first matched input word is at index 1 and precedes
     * the street's first matched word. It then records 1 as the adjusted house-number end on the
     * address. A missing score for either field, or no matched words, gives false.
     */
    private boolean dependStreetBeforeStreet( InternalScoringAddress scorAddr ) {
        FieldScore depStreetScore = scorAddr.getFieldScore( this.getDependentStreetFieldType( scorAddr ) );
        FieldScore streetScore = scorAddr.getFieldScore( FieldType.STREET_NAME_FIELD_TYPE );
        if ( ( depStreetScore == null ) || ( streetScore == null ) ) {
            return false;
        }
        if( depStreetScore.m_matchedInputWords.size() == 0 || streetScore.m_matchedInputWords.size() == 0 ){
            return false;
        } else if ( depStreetScore.m_matchedInputWords.get( 0 ) == 1 && depStreetScore.m_matchedInputWords.get( 0 ) < streetScore.m_matchedInputWords.get( 0 ) ) {
            scorAddr.setAdjustedEndValForHnr(  depStreetScore.m_matchedInputWords.get( 0 ) );
            return true;
        } else {
            return false;
        }
    }


    /**
     * Points the score at the street input words, so that its matched-word indexes can be compared
     * with the range field scores, then resolves any conflicting claims on the same input words.
     */
    @Override
    protected AddressNumberScore scoreProbableAddressNumber( AddressNumber addrNumber, InternalScoringRange range, ParsedAddress parsedAddr ) {
        AddressNumberScore addrNumberScore = super.scoreProbableAddressNumber( addrNumber, range, parsedAddr );
        addrNumberScore.m_inputWords = parsedAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
        return checkAndAdjustAddressNumberScore( addrNumberScore, range );
    }

    /**
     * When the house number claims input words that another range field also matched, one of the
     * two gives way. The other field is judged on an adjusted copy, so the original is only
     * touched when the number wins; in that case the original field loses its match. If the number
     * loses, its own match is reset instead.
     */
    private AddressNumberScore checkAndAdjustAddressNumberScore( AddressNumberScore addrNumScore, InternalScoringRange range ) {
        if( IntArray.size( addrNumScore.m_matchedInputWords ) > 0 ) {
            //check whether this address number score has matched words with any non address number field of the range
            //If so, re-calculate that non address number field score without this address number match and then try to
            //compare with it's score without such conflicting matched words.
            Map<FieldType, FieldScore> rangeFieldScores = range.getFieldScores();
            Entry<FieldType, FieldScore> fieldScoresWithSameWordEn = this.getScoreWithCommonMatchedWords( rangeFieldScores, addrNumScore );
            if( fieldScoresWithSameWordEn != null ) {
                FieldType type = fieldScoresWithSameWordEn.getKey();
                FieldScore score = fieldScoresWithSameWordEn.getValue();
                FieldScore scoreCopy = copyAndAdjustScore( range, type, score, rangeFieldScores );
                if( this.adjustScoreForAddressNumberMatchedToOtherRangeField( addrNumScore, scoreCopy, type ) == false ) {
                    //Address Number score accepted; reset the other field's match
                    resetFieldScore( score);
                }
            }
        }

        return addrNumScore;
    }

    private FieldScore copyAndAdjustScore( InternalScoringRange range, FieldType type,
            FieldScore score, Map<FieldType, FieldScore> rangeFieldScores ) {
        FieldScore copiedScore = new FieldScore();
        copiedScore.copy( score );
        this.adjustRangeFieldScore( range, type, copiedScore, rangeFieldScores );
        return copiedScore;
    }

    /**
     * resetFieldMatch would also clear the candidate-present flag, and that flag records a fact
     * about the candidate rather than about the match, so it is saved and put back.
     */
    private void resetFieldScore( FieldScore score) {
        //Keep the flag that shows whether the candidate field is present across the reset
        boolean savedCandFieldPresentFlag = score.m_candidateFieldPresent;

        score.resetFieldMatch();

        score.m_candidateFieldPresent = savedCandFieldPresentFlag;
    }

    /**
     * Returns true when the number score was reset. The candidate's own address number is kept
     * across the reset so that it can still be reported.
     */
    private boolean adjustScoreForAddressNumberMatchedToOtherRangeField( AddressNumberScore addrNumberScore, FieldScore otherScore, FieldType otherFieldType ) {
        if( this.acceptProbaleAddressNumberScore( addrNumberScore, otherScore, otherFieldType ) == false ) {
            AddressNumber savedCandAddrNum = addrNumberScore.getCandidateAddressNumber();
            this.resetFieldScore( addrNumberScore);
            addrNumberScore.setCandidateAddressNumber( savedCandAddrNum );
            return true;
        }

        return false;
    }

    /**
     * Returns the probable number whose word span starts after start and ends at or before end.
     * When several fit, preferFirst favors the earliest start and otherwise the wider span.
     * Without preferFirst, a later end or a wider span wins, except when the current best spans
     * exactly two words after a unit type word; a number starting with the best's second number
     * then takes over. For example, with best at {1,3} after FLAT at word 0, a probable whose
     * first number equals best's second number replaces it. Returns null when none fits or the
     * list is null.
     */
    protected AddressNumber findFromProbablesLoc( List<AddressNumber> addNumList, ParsedAddress parsedAddr, int start, int end, boolean preferFirst ) {
        AddressNumber bestProbable = null;
        int[] numStartEnd;
        if( addNumList != null ) {
            for( AddressNumber probableNum :  addNumList )
            {
                numStartEnd = probableNum.getPositionInInputStreet();

                if( numStartEnd[0] > start && numStartEnd[1] <= end ) {
                    if( bestProbable == null ) {
                        bestProbable = probableNum;
                    } else if( preferFirst ) {
                        // With preferFirst, once a fitting number that starts earlier has been
                        // kept, it is returned at once; the rest of the list is not examined.
                        if( bestProbable.getPositionInInputStreet()[0] < numStartEnd[0] ) {
                            return bestProbable;
                        } else if( numbersInRange( numStartEnd ) > numbersInRange( bestProbable.getPositionInInputStreet() ) ) {
                            bestProbable = probableNum;
                        }   
                    } else {
                        int[] pos = bestProbable.getPositionInInputStreet();
                        boolean twoNums =  pos[ 0 ] + 1 < pos[ 1 ];
                        AddressWord[] test = parsedAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
                        int wdStart = pos[ 0 ];
                        boolean spaceSepsNums = wdStart + 2 == pos[ 1 ];
                        String wordBefore = test != null && test.length > 0 && wdStart > 0 ? test[ wdStart - 1 ].getWord() : null;
                        String twoBefore = test != null && test.length > 0 && wdStart > 1 ? test[ wdStart -2 ].getWord() : null;
                        boolean bunitword = hasStandardUnitType( wordBefore );
                        //one exception for office set here
                        if( "OFFICE".equalsIgnoreCase( wordBefore ) && twoBefore != null ) {
                            bunitword = false;
                        }
                        if( twoNums && test != null && probableNum.getHnrNumber1() == bestProbable.getHnrNumber2()
                                && bunitword && spaceSepsNums ) {
                            bestProbable = probableNum;
                        } else if( bestProbable.getPositionInInputStreet()[1] < numStartEnd[1] ) {
                            bestProbable = probableNum;
                        } else if( numbersInRange( numStartEnd ) > numbersInRange( bestProbable.getPositionInInputStreet() ) ) {
                            bestProbable = probableNum;
                        }
                    }
                }
            }

            return bestProbable;
        }
        return bestProbable;
    }

    /**
     * Width of a span as end minus start; for {2,4} this gives 2.
     */
    private static int numbersInRange(int[] startEnd) {
        return startEnd[ 1 ] - startEnd[ 0 ];
    }

    /**
     * Decides whether a probable house number keeps input words that another range field also
     * matched. It loses when only the other field matched, when the candidate has no number, or
     * when both have the same matched state and the other field has more than one perfect word and
     * more than the number. With the same matched state, a single-word other field, or one scoring
     * above 0.5 on more than one candidate word, goes to isFirstABetterScore. Everything else
     * keeps the number.
     */
    boolean acceptProbaleAddressNumberScore( AddressNumberScore addrNumberScore,
            FieldScore otherMatchedScore, FieldType otherFieldType ) {
        if( otherMatchedScore.m_matched && !addrNumberScore.m_matched ){
            return false;
        }
        if( addrNumberScore.m_candidateFieldPresent == false ) {
            return false;
        }

        if( addrNumberScore.m_matched == otherMatchedScore.m_matched ) {
            int otherFieldPerfectMatchedWords = IntArray.size( otherMatchedScore.m_perfectInputWords );
            if( ( otherFieldPerfectMatchedWords > 1 ) &&
                    ( otherFieldPerfectMatchedWords > IntArray.size( addrNumberScore.m_perfectInputWords ) ) ) {
                return false;

            } else if( ( AddressWordArray.size( otherMatchedScore.m_candWords ) == 1 )
                    || ( otherMatchedScore.m_value > 0.5 && IntArray.size( otherMatchedScore.m_matchedCandWords ) > 1 ) ) {
                return this.isFirstABetterScore( addrNumberScore, otherMatchedScore, FieldType.STREET_NAME_FIELD_TYPE, ADDRESS_NUMBER_FIELD, otherFieldType );
            }
        }

        return true;
    }

    /**
     * Postcode words come from a separate post address field when the parser split one out,
     * otherwise from the street field.
     */
    private AddressWord[] getPostAddressWords( ParsedAddress parsedAddress ) {
        return ( parsedAddress.isSeperatePostAddressFields() ? parsedAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE ) : parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE ) );
    }

    /**
     * Builds every district-plus-unit combination to score: the primary pair first, then
     * alternates. District alternates are paired with unit alternates by index, and with no unit
     * where no unit alternate exists. When only the unit has alternates, each is paired with the
     * primary district.
     */
    private List<AddressWord[]> getCandPostCodes( ScoringItem addr ) {
        List<AddressWord[]> pcWordList = new ArrayList<AddressWord[]>();

        InternalFieldValue pcFv = addr.getField( FieldType.POST_CODE_FIELD_TYPE );
        InternalFieldValue pcExFv = addr.getField( FieldType.POST_CODE_EX_FIELD_TYPE );
        if( pcFv != null ) {
            this.addCombinedPCWords( pcFv.getFieldValue(), pcExFv != null ? pcExFv.getFieldValue() : null,
                    pcWordList );

            if( pcFv.hasAlternates() ) {
                AddressWord[][] altpcWords = pcFv.getAlternateValues();
                AddressWord[][] altPCExWords = ( ( pcExFv != null ) && pcExFv.hasAlternates() ) ? 
                        pcExFv.getAlternateValues() : new AddressWord[ 0 ][];
                        int altSize = altpcWords.length;
                        for( int altNdx = 0;  altNdx < altSize;  altNdx++ ) {
                            this.addCombinedPCWords( altpcWords[ altNdx ],
                                    altNdx < altPCExWords.length ? altPCExWords[ altNdx ] : null,
                                            pcWordList );
                        }
            } else if( ( pcExFv != null ) && pcExFv.hasAlternates() ) {
                AddressWord[][] altPCExWords = pcExFv.getAlternateValues();
                for( int altNdx = 0;  altNdx < altPCExWords.length;  altNdx++ ) {
                    this.addCombinedPCWords( pcFv.getFieldValue(), altPCExWords[ altNdx ],
                            pcWordList );
                }
            }
        }
        return pcWordList;
    }

    /**
     * With unit words, only the first district word and the first unit word form the two-word
     * pair. Without them, the district words are added as they are. An empty or null district adds
     * nothing.
     */
    private void addCombinedPCWords( AddressWord[] pcFv, AddressWord[] pcExFv,
            List<AddressWord[]> pcWordList ) {
        if( ( pcFv != null ) && ( pcFv.length > 0 ) ) {
            if( ( pcExFv != null ) && ( pcExFv.length > 0 ) ) {
                pcWordList.add( new AddressWord[] { pcFv[ 0 ], pcExFv[ 0 ] } );
            } else {
                pcWordList.add( pcFv );
            }
        }
    }

    /**
     * Scores the postcode's own words, then shifts the word indexes so they point into the input
     * street. For example, a postcode starting at input word 5 with both words perfectly matched
     * ends with matched and perfect indexes {5, 6}.
     */
    private FieldScore scorePostCode( PostCode inputPC, AddressWord[] candPC,
            ICGGEScorer scorer ) {
        FieldScore score = this.scorePostCode( inputPC.getWords(), candPC, scorer );

        int realInputNdx = inputPC.getPositionInInputStreet()[0];
        IntArray matchedWords = score.m_matchedInputWords;
        IntArray perfectWords = score.m_perfectInputWords;
        IntArray prefectWordsNew = new IntArray( 2 );
        score.m_perfectInputWords = prefectWordsNew;

        for( int i = 0;  i < matchedWords.size();  i++ ) {
            matchedWords.set( i, realInputNdx );
            // Local matched indexes are 0 and 1 in order, so testing for the value i finds whether
            // local word i was perfect.
            if (perfectWords.contains( i )) {
                prefectWordsNew.add( realInputNdx );
            }
            realInputNdx++;
        }
        return score;
    }

    /**
     * The district word carries 85 percent of the score and the unit word 15 percent; a missing
     * unit on either side contributes 0. For example, a perfect district with a unit at 0.6 gives
     * 0.85 + 0.09 = 0.94, which is not a match. A district alone reaches at most 0.85. A match
     * needs the value to reach 0.99999999.
     */
    private FieldScore scorePostCode( AddressWord[] inputPCWords, AddressWord[] candPCWords,
            ICGGEScorer scorer ) {
        double pdScore =0;
        double puScore =0;

        FieldScore score = this.getNewFieldScore( inputPCWords, candPCWords );
        if( ( inputPCWords.length > 0 ) && ( candPCWords.length > 0 ) ) {
            pdScore = this.scorePostCodeWord( inputPCWords[ 0 ] , candPCWords[ 0 ], scorer );
            // The district word is recorded as matched whatever its score; only a score of at
            // least 1 also marks it perfect.
            score.m_matchedCandWords.add( 0 );
            score.m_matchedInputWords.add( 0 );
            if( pdScore >= 1 ) {
                score.m_perfectCandWords.add( 0 );
                score.m_perfectInputWords.add( 0 );
            }

            if( ( inputPCWords.length > 1 ) && ( candPCWords.length > 1 ) ) {
                puScore = this.scorePostCodeWord( inputPCWords[ 1 ] , candPCWords[ 1 ], scorer );
                score.m_matchedCandWords.add( 1 );
                score.m_matchedInputWords.add( 1 );
                if( puScore >= 1 ) {
                    score.m_perfectCandWords.add( 1 );
                    score.m_perfectInputWords.add( 1 );
                }
            }

            score.m_value = ( 0.85 * pdScore ) + ( 0.15 * puScore );
        }

        score.m_matched = ( score.m_value >= 0.99999999 );
        score.m_inputFieldPresent = ( inputPCWords.length > 0 );
        score.m_candidateFieldPresent = ( candPCWords.length > 0 );
        return score;
    }

    /**
     * Raises any positive but weak word score, one above 0.0001 and below 0.5, to 0.5, so a partly
     * similar postcode word counts for half. For example, 0.3 becomes 0.5, while 0 and 0.00005 are
     * kept.
     */
    private double scorePostCodeWord( AddressWord inputPCWord, AddressWord candinputPCWord,
            ICGGEScorer scorer ) {
        double score = scorer.scoreKeys( inputPCWord.getWordChars(), candinputPCWord.getWordChars() );
        if( score > 0.0001 && score < 0.5 ) {
            score = 0.5;
        }

        return score;
    }

    /**
     * Index arrays are sized to the word counts because each can hold at most one index per word.
     */
    private FieldScore getNewFieldScore( AddressWord[] inputWords, AddressWord[] candWords ) {
        FieldScore score = new FieldScore();
        score.m_matchedCandWords = new IntArray( candWords.length );
        score.m_perfectCandWords = new IntArray( candWords.length );
        score.m_matchedInputWords = new IntArray( inputWords.length );
        score.m_perfectInputWords = new IntArray( inputWords.length );
        score.m_inputWords = inputWords;
        score.m_candWords = candWords;
        return score;
    }

    /*
     * A valid range match is if; 
     * 	- The address number is matched. 
     * or: (OR)
     * 	- There is a good match on the other range fields
     */
    @Override
    public void calculateRangeCloseMatch( InternalScoringRange range, ParsedAddress parsedAddr,
            MatchingOptions matchingOptions ) {
        // A matched house number makes the range close on its own; otherwise the checker's test
        // for a good match on the other range fields decides.
        AddressNumberScore addrNum = (AddressNumberScore)range.getFieldScore( ADDRESS_NUMBER_FIELD );
        boolean closeMatch = false;
        if( addrNum != null ) { 
            if( addrNum.isMatched() ) {
                closeMatch = true;
            }
        }

        if( closeMatch == false ) {
            closeMatch = fieldMatchChecker.hasGoodRangeFieldMatch( range );
        }
        range.setCloseMatch( closeMatch );
    }

    /**
     * Exposes the shared static checker rather than a per-instance one.
     */
    protected FieldMatchChecker getFieldMatchChecker() {
        return fieldMatchChecker;
    }

    /**
     * Clears the close match on an already close address when neither a scoring street field nor a
     * usable range match supports it, or when the street and postcode quality check fails. The
     * cleared flag is written back to the address.
     */
    private boolean checkFalsePositiveCase( final InternalScoringAddress scoringAddr ) {
        boolean closeMatch = scoringAddr.isCloseMatch();
        if( closeMatch ) {
            if( ( fieldMatchChecker.hasScoringStreetFields( scoringAddr ) == false ) 
                    && ( fieldMatchChecker.hasUsableRangeMatch( scoringAddr ) == false ) ) {
                closeMatch = false;
            }

            if( closeMatch ) {
                // check against both street, dependent street 
                closeMatch = this.qualityCheckOfStreetAndPostCode( scoringAddr, FieldType.STREET_NAME_FIELD_TYPE );
            }

            if( closeMatch == false ) {
                scoringAddr.setCloseMatch( closeMatch );
            }
        }

        return closeMatch;
    }

    /**
     * Only judges candidates that have a postcode together with a street or dependent street; all
     * others pass. A weak street match must be backed by a post district match. If the postcode is
     * also imperfect, it additionally needs a good range field match, a street match after the
     * range fields, and matching significant street words.
     */
    private boolean qualityCheckOfStreetAndPostCode( InternalScoringAddress scoringAddr,
            FieldType type ) {
        // post code
        if( fieldMatchChecker.isFieldTypePresent( scoringAddr, FieldType.POST_CODE_FIELD_TYPE ) ) {
            // street or dependent street check
            if( fieldMatchChecker.isFieldTypePresent( scoringAddr, FieldType.STREET_NAME_FIELD_TYPE ) ||
                    fieldMatchChecker.isFieldTypePresent( scoringAddr, this.getDependentStreetFieldType( scoringAddr ) ) ) {

                if( fieldMatchChecker.hasGoodEnoughStreetMatch( scoringAddr ) == false ) {
                    if( fieldMatchChecker.hasPostDistrictMatch( scoringAddr ) == false ) {
                        return false;
                    } else if( ( fieldMatchChecker.hasPerfectMatch( scoringAddr, FieldType.POST_CODE_FIELD_TYPE ) == false ) ) {
                        if( fieldMatchChecker.hasGoodRangeFieldMatch( scoringAddr ) == false ) {
                            return false;
                        }

                        if( fieldMatchChecker.isStreetMatchAfterRangeFields( scoringAddr ) == false ) {
                            return false;
                        }

                        if( fieldMatchChecker.hasMatchingSignificantWords( scoringAddr, FieldType.STREET_NAME_FIELD_TYPE ) == false ) {
                            return false;
                        }
                    }
                }

                if( ( fieldMatchChecker.hasPostDistrictMatch( scoringAddr ) == false ) && 
                        ( fieldMatchChecker.hasGoodEnoughStreetMatch( scoringAddr ) == false ) ) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when the matched range's text contains the street name text, compared in lower case;
     * false when either is missing.
     */
    private boolean isRangeHasSameStreetName( InternalScoringAddress scoringAddr ) {
        InternalFieldValue streetName = scoringAddr.getField( FieldType.STREET_NAME_FIELD_TYPE );
        InternalScoringRange range = scoringAddr.getMatchedRange();
        if( streetName != null && range != null )  {
            if( range.toString().toLowerCase().contains( streetName.toString().toLowerCase() ) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * The dependent street type comes from the data set's metadata by name, so it can differ from
     * one data set to another.
     */
    FieldType getDependentStreetFieldType( InternalScoringAddress addr ){
        return addr.getDataSetInfo().getMetaData().getFieldForName( "DEPENDENT_STREET" );
    }

    /**
     * Subtracts the unmatched weight from the maximum, then scales the result down when the
     * maximum exceeds what is allowed. For example, max 1.2, unmatched 0.2 and allowed 1.0 give
     * (1.2 - 0.2) × 1.0 / 1.2 ≈ 0.833; with max 0.9 the result is 0.7, unscaled.
     */
    @Override
    protected double matchedWordsScore( double unmatchedWordScore, double maxScore, double maxScoreAllowed ) {
        double score = maxScore - unmatchedWordScore;
        if( maxScore > maxScoreAllowed ) {
            score *= maxScoreAllowed / maxScore;
        }

        return score;
    }

    /**
     * True when the first range has any positively scored range-level field other than the house
     * number with matched candidate words; adjustForMissingStreet uses this as evidence of a
     * building match.
     */
    private boolean hasRangeMatchedOnBuildingWords( InternalScoringAddress addr ) {
        InternalScoringRange bestRange = addr.getRangeAt( 0 );
        if( bestRange != null ) {
            Map<FieldType, FieldScore> rangeFieldScores = bestRange.getFieldScores();
            if( rangeFieldScores != null ) {
                Set<Entry<FieldType, FieldScore>> scoreENs = rangeFieldScores.entrySet();
                for( Entry<FieldType, FieldScore> scoreEn : scoreENs ) {
                    FieldType type = scoreEn.getKey();
                    FieldScore score = scoreEn.getValue();
                    if( ( type.getLevel() == FieldLevel.LEVEL_RANGE && type != ADDRESS_NUMBER_FIELD )
                            && ( score.m_value > 0 && score.matchedCandidateWordCount() > 0 ) ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks whether the text contains a standard unit type word.
     * @param text the text to examine, may be null
     * @return true if the text matches the unit type pattern
     */
    protected boolean hasStandardUnitType( String text ) {
        if( text != null ) {
            Matcher matcher = standardUnitPat.matcher( text );
            // find succeeds on a type word anywhere in the text, not only at its start.
            if( matcher.find() ) {
                return true;
            }
        }
        return false;
    }
}
