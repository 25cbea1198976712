/*
 * Scores one French street-segment candidate against a parsed input and turns it into a returned
 * candidate. Scoring splits separated or suffixed house numbers into parts and chooses between the
 * left and right side of the segment from postal code and town scores. It also tries alternate,
 * cedex and AN4 town names, and picks among a side's ranges by fields matched, range size, units,
 * PO box and sub-address lists. toCandidateAddress then runs the parent conversion between
 * temporary score changes, restores the segment's original area names, and fills additional fields
 * from the chosen range, including a per-field validation string. Flags set while scoring, such as
 * the AN1/AN2 swap, the matched alias index and the match type, are read during conversion, so
 * scoring has to run first, and compare ranks candidates through a fixed chain of tie-breaks.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.FRA.parser.FRA_AddressEntity;
import com.zalberio.mapmarker.FRA.parser.FRA_AddressEntityLoader;
import com.zalberio.mapmarker.FRA.parser.FRA_Directionals;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Internal candidate address for the French territory.
 */
public class FRA_InternalCandidateAddress
        extends InternalCandidateAddress
        implements FRATerritory {

    /**
     * Values held in m_matchType and set by scoreAddressNumber for a number split at a separator:
     * MATCH_FIRST when only the part before the separator found a range, MATCH_SECOND when only
     * the part after it did, and MATCH_BOTH when the whole number, or both parts in the same range
     * and side, found a range.
     */
    public static int MATCH_NONE = 0;
    public static int MATCH_FIRST = 1;
    public static int MATCH_SECOND = 2;
    public static int MATCH_BOTH_DIFFERENT = 3; // something like 45-6 is matching 1-9 but not 45
    public static int MATCH_BOTH = 4;
    /**
     * Floor that an AN4 town score must exceed, besides beating the current AN3 score, before
     * innerScoreAreaNames adopts it as the town score.
     */
    private static double minScoreConsidered = 0.85;
    /**
     * Unit score below which checkSegmentSides drops a range chosen for its sub-address list in
     * favour of the recorded range without one.
     */
    private static double SUB_ADDRESS_THRESHOLD = 0.90;
    
    // Address number suffix abbreviations and their spelled-out forms
    private static Map<String,String> abbrHnrPatternMap = new HashMap<String, String>();
    static {
        // Keys are upper-cased single-letter input suffixes and values are comma-separated
        // spelled-out forms, which setHnrScoreOnSuffixMatch splits. Only suffixes found here as
        // keys trigger the intermediate-house rescoring, and "Q" accepts either of its two forms.
        abbrHnrPatternMap.put("B", "BIS");
        abbrHnrPatternMap.put("T", "TER");
        abbrHnrPatternMap.put("Q", "QUATER,QUINQUIES");
    }

    // copy of input number saved off to report in case we point match
    private ParsedNumber m_preservedInputNumber = null;

    // save off matched type
    private int m_matchType = FRA_InternalCandidateAddress.MATCH_NONE;

    /**
     * Field counts summed over every part scored in scoreAddressNumber: the input's number fields
     * and how many of them matched. A match of the two parts on different ranges adds one extra
     * field, so the matched count stays below the total.
     */
    private int m_numAddrNumberFields = 0;
    private int m_numAddrNumberFieldsMatched = 0;
    /**
     * Index into the best side's alternate town names that gave the best AN3 score, or -1. The
     * same index is later applied to the original-spelling alternates, so both arrays must list
     * the names in the same order.
     */
    private int   m_matchedAliasIndex = -1;

    public FRA_InternalCandidateAddress() {
        super();
    }

    /**
     * Copies the FRA-specific scoring state only when the source is also an FRA candidate; the
     * preserved input number is shared by reference, not duplicated.
     */
    public FRA_InternalCandidateAddress(Address addr) {
        super(addr);

        if (addr instanceof FRA_InternalCandidateAddress) {
            FRA_InternalCandidateAddress fraAddr = (FRA_InternalCandidateAddress) addr;
            this.m_preservedInputNumber = fraAddr.m_preservedInputNumber;
            this.m_matchType = fraAddr.m_matchType;
            this.m_numAddrNumberFields = fraAddr.m_numAddrNumberFields;
            this.m_numAddrNumberFieldsMatched = fraAddr.m_numAddrNumberFieldsMatched;
            this.m_matchedAliasIndex = fraAddr.m_matchedAliasIndex;
        }
    }

    /**
     * Both factories return FRA_Segment, which the casts to FRA_Segment elsewhere in this class
     * depend on.
     */
    protected Segment makeSegment(Segment orig) {
        return new FRA_Segment(orig);
    }

    protected Segment makeSegment() {
        return new FRA_Segment();
    }

    /**
     * The wrapped input is what getFormattedStreetAddress, addMLDFields and
     * validateFieldsAndAddInputValues read as parsed, so it must be set before any of them runs.
     */
    protected void saveInput(Address inp) {
        parsed = new FRA_ParsedAddress(inp);
    }

    /**
     * Converts this scored candidate into the returned address. Before the parent conversion it
     * decides the fallback mode, the constraint flags and which input number to preserve, and it
     * temporarily raises some scores. Afterwards it patches result-code characters, the town
     * alias, area names, the S4 house number and the additional fields. The later steps read what
     * earlier ones wrote, so their order must be kept.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {

        // if oh so special, then this candidate should be relabeled as streetcentroid
        if ( Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false") ) &&
            ! isPointLevelCandidate() && getAddressNumberScore() != 1.0 )
            finalizingStreetCentroidFallbackCandidate = true;

        // A perfect postcode score reached only through the range's cedex code is lowered to 0.999
        // when the input had a postcode of its own, so the returned postcode score is not exactly
        // 1.0.
        if (matchedToCedex && getPostCode1Score() == 1.0 && !StringUtils.isEmpty(input.getPostCode1())) {
            this.setPostCode1Score(0.999);
        }

        // Must precede the parent conversion so the converted candidate carries GenericField1 as
        // its main address.
        prepareForConvert();
        // retrieve constraints and save appropriate data:
        certificationMode = Boolean.valueOf(constraints.getCustomString("CERTIFICATION_MODE", "false"));

        saveInput(input);

        // When true, getFormattedStreetAddress writes only the unit text, main address and number,
        // and skips types and directionals.
        m_poBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false"));

        // Certification mode always returns unmatched input; otherwise the constraint decides, and
        // it defaults to "true" when absent.
        m_returnUnmatchedInput = certificationMode || Boolean.valueOf(constraints.getCustomString("RETURN_INPUT_FIRM_AND_SUB_BUILDINGS", "true"));

        // A main-address score of exactly 0.99 is promoted to 1.0 when the street candidate scored
        // the main address against its sublist; the cast requires the street candidate to be an
        // FRA_StreetCandidateAddress.
        if (getMainAddressScore() == 0.99 && ((FRA_StreetCandidateAddress) getStreetCandidateAddress()).isScoredMainAgainstSublist()) {
            setMainAddressScore(1.0);
        }
        // With no input post-directional this stays true, so the post-directional position of the
        // result code can still be set to 'S' below.
        boolean bPostDirMatched = true;
        if (fieldExists(input.getPostDirectional())) {
            bPostDirMatched = getPostDirectionalScore() == 1.0;
        }

        /*
        Check for preserving the address number from the input
        */
        m_preservedInputNumber = null;

        // candParsedNumber is assigned by the first test of the condition below, which always
        // runs, so it can be read after the block. bInputAlphaMismatch and m_preservedInputNumber
        // carry this block's decision past the parent conversion.
        ParsedNumber candParsedNumber;
        ParsedNumber inputParsedNumber;
        boolean bInputAlphaMismatch = false;

        // Only an input whose number is not purely numeric, such as "12 BIS" or "45-6", can be
        // preserved or flagged as mismatched.
        if ((candParsedNumber = getParsedAddressNumber()) != null
            &&  (inputParsedNumber = input.getParsedAddressNumber()) != null
            &&  !inputParsedNumber.isPureNumeric()) {

            if (StringUtils.isNumeric(candParsedNumber.getCombinedAddressNumber())) {                  // there might be a match without exact suffix
                Range range = getMatchedOrClosestRange();
                if (null != range) {

                    // Different base numbers and an input suffix longer than one character: a copy
                    // of the input with its suffix cleared is kept only if isNumberInRange accepts
                    // it. For example, input "14 BIS" against candidate 12 keeps 14 when the range
                    // accepts 14, so 14 is reported instead of 12; otherwise the copy is dropped.
                    if (inputParsedNumber.getAddressNumber() != candParsedNumber.getAddressNumber() &&
                            inputParsedNumber.hasAddressSuffix() &&
                            inputParsedNumber.getAddressSuffix().length() > 1)
                    {
                        m_preservedInputNumber = new ParsedNumber(inputParsedNumber);
                        m_preservedInputNumber.setAddressSuffix(null);

                        // Is input address number in range now?
                        if (range.isNumberInRange(m_preservedInputNumber) == 0) {
                            m_preservedInputNumber = null;
                        }
                    } else if (candParsedNumber.getAddressNumber() == inputParsedNumber.getAddressNumber()) {
                        if (inputParsedNumber.getSuffixNumber() == 0) {
                            bInputAlphaMismatch = true;
                        } else {
                            // check if exact match on hyphenated range
                            if (m_matchType == MATCH_BOTH) {
                                inputParsedNumber.setNumberSeparator("-");
                                m_preservedInputNumber = inputParsedNumber;
                            }
                        }
                    }
                }
            } else if (!candParsedNumber.equals(inputParsedNumber)) {
                bInputAlphaMismatch = true;
            }
        }

        /*
        Swap AN1 and AN2 if they are switched
        */
        if (m_swappedAN1AN2) {
            // The caller's input object is changed in place; this method does not swap the names
            // back.
            String an1;

            an1 = input.getAreaName1();
            input.setAreaName1(input.getAreaName2());
            input.setAreaName2(an1);
        }


        /*
        If the LD was treated as no input, temporarily score the pre-thoroughfare type as a match
        and reset it after converting the candidate address
        */
        boolean bManagedPreTypeScore = false;
        // While the LD was treated as no input, a pre-type score of exactly 0.75 is shown to the
        // parent conversion as 1.0 and set back afterwards; any other score is left alone.
        if (wasLDTreatedAsNoInput()) {
            if (getPreThoroughfareTypeScore() == 0.75) {
                setPreThoroughfareTypeScore(1.0d);
                bManagedPreTypeScore = true;
            }
        }

        /*
        Do the regular conversion
        */
        CandidateAddress candidate = super.toCandidateAddress(input, constraints);

        /*
        Restore the real score for the pre-thoroughfare type
        */
        if (bManagedPreTypeScore) {
            // Put back so that later comparisons and result fields see the real score.
            setPreThoroughfareTypeScore(0.75d);
        }

        // A preserved input number replaces whatever number the parent conversion chose.
        if (m_preservedInputNumber != null) {
            candidate.setAddressNumber(m_preservedInputNumber);
        } else {
            // The parent did not flag the number as matched, but the returned base number equals
            // this candidate's and scoreAddressNumber matched at least one part. The number is
            // then marked as matched, and the result code may gain an 'H'.
            if (!candidate.doesAddressNumberMatch() &&
                    candParsedNumber != null && !bInputAlphaMismatch) {

                ParsedNumber candPN = candidate.getParsedAddressNumber();

                if (candPN != null &&
                        candPN.getAddressNumber() == candParsedNumber.getAddressNumber() &&
                        m_matchType != MATCH_NONE) {

                    candidate.setAddressNumberMatched();

                    // candidate has already been set with the modified rescore address if
                    // appropriate.
                    StringBuilder sb = new StringBuilder(candidate.getPrecisionCode());
                    // Only a 10-character code whose third character is '-' is changed. The new
                    // code is stored under RESULT_CODE in the additional fields; the precision
                    // code itself is not rewritten here.
                    if (sb.length() == 10 && sb.charAt(2) == '-') {
                        sb.setCharAt(2, 'H');
                        candidate.getAdditionalFields().put("RESULT_CODE", sb.toString());
                    }
                }

            }
        }

        // Same rule for the seventh character: a '-' there becomes 'S' when the input
        // post-directional matched or was absent.
        if (bPostDirMatched) {
            StringBuilder sb = new StringBuilder(candidate.getPrecisionCode());
            if (sb.length() == 10 && sb.charAt(6) == '-') {
                sb.setCharAt(6, 'S');
                candidate.getAdditionalFields().put("RESULT_CODE", sb.toString());
            }
        }

        // Returns, in GenericField3, the original spelling of the alternate town that produced the
        // best AN3 score.
        if (m_matchedAliasIndex != -1) {
            String[] aliases = getOriginalAreaName3Alternates();
            if (aliases != null) {
                candidate.setGenericField3(aliases[m_matchedAliasIndex]);
            }
        }

        // restore original area names and proper-case street types
        prepareForReturn(candidate);
        
        /*
        Check for S4 adjustment for the main address number
        */
        String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
        // Returns the input house number when the result code starts with "S4" and either the
        // candidate has no number or this is a street-centroid fallback. It also requires the
        // constraint to allow it (default "true") and the input to have a number.
        if ( Boolean.valueOf(returnInputHouse) &&
            candidate.getPrecisionCode().startsWith("S4") &&
            (StringUtils.isEmpty(candidate.getAddressNumber()) || finalizingStreetCentroidFallbackCandidate) &&
            getInputNumber() != null &&
            !StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber())) {

            // Saved before setAddressNumber below overwrites the candidate's number.
            if (finalizingStreetCentroidFallbackCandidate) {
                String house = candidate.getAddressNumber();
                candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
            }

            // Must be set before getFormattedStreetAddress so that the formatted address uses the
            // input number.
            m_adjustS4 = true;
            candidate.setFormattedStreetAddress(getFormattedStreetAddress());
            candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        }
       
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
        
        if (input!=null&&input.getAdditionalFields().get("UNUSED_INPUT_WORDS")!=null){
        	String val=(String)input.getAdditionalFields().get("UNUSED_INPUT_WORDS");
        	candidate.addKeyValueToAdditionalFields("UNUSED_INPUT_WORDS", val);
        }

        // The order matters: addMLDFields may rewrite the postcode, town and formatted address in
        // certification mode. It also writes the PO box fields that
        // validateFieldsAndAddInputValues compares, and the validation step may in turn replace
        // the house number.
        assignPbkey(candidate);
        modifyPrecisionCodeAsPerLocationCode(candidate);
        addMLDFields(candidate);
        validateFieldsAndAddInputValues(candidate, constraints);

        // A fallback candidate that the S4 block did not handle still must not return a house
        // number, so the number is moved into CLOSEST_HOUSE_NUMBER and cleared.
        if ( finalizingStreetCentroidFallbackCandidate  &&
             candidate.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null ) {
            String house = candidate.getAddressNumber();
            if (house != null ) {
                candidate.setAddressNumber((ParsedNumber) null);
                candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
            }
        }

        return candidate;
    }


    /**
     * Sets PBKEY of the candidate address from the PBKEY of the matched or closest range
     */
    void assignPbkey(Address address) {

        // Nothing is written when there is no matched or closest range, or when its key is empty;
        // otherwise the same key goes under both PB_KEY and PBKEY.
        String pbkey = "";
        FRA_Range range = null;
        if (getMatchedOrClosestRange() != null) {
            range = (FRA_Range) getMatchedOrClosestRange();
        }
        if (range == null) {
            return;
        }
        pbkey = range.getPBKey();
        if (!StringUtils.isEmpty(pbkey)) {
            address.getAdditionalFields().put("PB_KEY", pbkey);
            address.getAdditionalFields().put("PBKEY", pbkey);
        }
    }


    /**
     * Modify precision code as per Location code of range
     */
    void modifyPrecisionCodeAsPerLocationCode(CandidateAddress address){

        // Only a location precision of exactly 16 is changed, and only to 19 when the matched or
        // closest range carries a non-empty location code.
        if ((address.getLocationPrecision()==16) &&
                (getMatchedOrClosestRange() != null)){
            
            FRA_Range range = (FRA_Range) getMatchedOrClosestRange();
            if (range != null) {
                String overridePrecision = range.getLocationCode();
                if (!StringUtils.isEmpty(overridePrecision)) {
                    // override the point precision when the range has a location code
                    address.setLocationPrecision(19);

               }

            }
        }


    }
    /**
     * Fixed answers for the parent's matching flags: empty street fields return true, while empty
     * location fields and a number missing its prefix or suffix return false.
     */
    protected boolean getMatchFlagForEmptyStreetFields() {
        return true;
    }

    protected boolean getMatchFlagForEmptyLocationFields() {
        return false;
    }

    protected boolean getMatchFlagForAddressNumberMissingPrefixOrSuffix() {
        return false;
    }    



    /**
     * In the case where the address number includes a separator, we need to be able to deal with this complication.
     * The combined number is scored first. If it does not match exactly, the part after the separator is scored
     * on its own, then the part before it, and the two results are combined.
     *
     * @param parsedAddress - input address holding the number for us to match
     */
    @Override
    public void scoreAddressNumber(ScoringAddress parsedAddress) {
        // Scores a number such as "45-6" in up to three passes: the whole number, then the part
        // after the separator, then the part before it. Each parent pass writes its result into
        // this candidate's state, so the state is cleared between passes and the second part's
        // result is held in locals. At the end the parts' results are merged into m_matchType and
        // the field counts, and the input's original number is put back.
        String firstPart = null;
        String secondPart = null;

        ParsedNumber secondMatchedNumber = null;
        int secondMatchedRange = -1;
        int secondSegmentSide = -1;
        double secondScore = 0;
        double combinedNumberScore = 0;

        ParsedNumber parsedAddressNumber = parsedAddress.getParsedAddressNumber();
        if (parsedAddressNumber != null) {
            String separator = null;

            // A suffix separator is used in preference to a number separator when both exist.
            if (parsedAddressNumber.hasSuffixSeparator()) {
                separator = parsedAddressNumber.getSuffixSeparator();
            } else if (parsedAddressNumber.hasNumberSeparator()) {
                separator = parsedAddressNumber.getNumberSeparator();
            }

            // A separator splits the address number into two parts
            if (separator != null) {
                // The whole number is scored first. combinedNumberScore stays 0 unless a range and
                // side were found, so a failed lookup also leads into the split.
                super.scoreAddressNumber(parsedAddress);
                if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                    m_matchType = MATCH_BOTH;
                    combinedNumberScore = getAddressNumberScore();
                }

                /*
                See if it matches exactly
                */
                if (combinedNumberScore != 1.0d) {
                    /*
                    Clear out state for a proper recompute
                    */
                    setInputNumber(null);
                    setCntAddressNumberFieldsMatched(0);
                    setMatchedRangeNumber(-1);
                    setSegmentSide(-1);
                    setClosestRange(-1);
                    setClosestSegmentSide(-1);
                    setMatchingFlag(0);

                    if (secondMatchedRange > 0 && secondSegmentSide > 0)
                        getSegment().getRangeAt(secondMatchedRange, secondSegmentSide).setMatchedRangeNumber(null);

                    /*
                    Split off the second part after the separator
                    */
                    String combined = parsedAddressNumber.getCombinedAddressNumber();

                    // Splits at the first occurrence of the separator, so "45-6" with "-" gives
                    // "45" and "6". When the second part is empty, as in "45-", no split happens
                    // and the whole number is scored again below.
                    int split = combined.indexOf(separator);
                    firstPart = combined.substring(0, split);
                    secondPart = combined.substring(split + separator.length());

                    if (secondPart.length() > 0) {
                        /*
                        Score on the second part only
                        */
                        parsedAddress.setAddressNumber(secondPart);
                        // Leading zeros are ignored, so a second part such as "06" is compared as
                        // 6.
                        parsedAddress.getParsedAddressNumber().setIgnoreLeadingZeros(true); // we don't check leading zeros
                        super.scoreAddressNumber(parsedAddress);
                        // The counts restart from the second part's result here; the first part's
                        // counts are added after the final pass.
                        m_numAddrNumberFields = super.getInputNumber().getNumFields();
                        m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();

                        // The second part's range, side, score and matched number are saved in
                        // locals, because the reset and the first-part pass below overwrite them
                        // on the candidate.
                        if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                            m_matchType = MATCH_SECOND;
                            secondMatchedRange = getMatchedRangeNumber();
                            secondSegmentSide = getSegmentSide();
                            secondScore = getAddressNumberScore();
                            secondMatchedNumber = getSegment().getRangeAt(secondMatchedRange, secondSegmentSide).getMatchedRangeNumber();
                        }

                        /*
                        Reset the state before scoring the first part
                         */
                        setInputNumber(null);
                        setCntAddressNumberFieldsMatched(0);
                        setMatchedRangeNumber(-1);
                        setSegmentSide(-1);
                        setClosestRange(-1);
                        setClosestSegmentSide(-1);
                        setMatchingFlag(0);

                        if (secondMatchedRange > 0 && secondSegmentSide > 0)
                            getSegment().getRangeAt(secondMatchedRange, secondSegmentSide).setMatchedRangeNumber(null);

                        // The scoring address now holds only the first part; its original number
                        // is restored at the end.
                        parsedAddress.setAddressNumber(firstPart);
                    }
                }
            }
        }


        // Applies to unsplit numbers as well as to the first part.
        if (parsedAddress.getParsedAddressNumber() != null ) {
            parsedAddress.getParsedAddressNumber().setIgnoreLeadingZeros(true); // we don't check leading zeros
        }

        /*
        Score the address number (the first part if it was split)
        */
        super.scoreAddressNumber(parsedAddress);
        if (getInputNumber() != null) {

            m_numAddrNumberFields += getInputNumber().getNumFields();

            m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();

            // Merges the passes. For "45-6", if 6 and 45 both match the same range on the same
            // side, m_matchType becomes MATCH_BOTH and that range's matched number is rewritten as
            // "45-6". If 45 matched a different range, the type is MATCH_BOTH_DIFFERENT and the
            // field total grows by one; if only 45 matched, it is MATCH_FIRST.
            if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
                if (m_matchType == MATCH_SECOND) {
                    if (secondMatchedRange == getMatchedRangeNumber() && secondSegmentSide == getSegmentSide()) {
                        m_matchType = MATCH_BOTH;

                        if (secondMatchedNumber != null) {
                            Range r = getSegment().getRangeAt(secondMatchedRange, secondSegmentSide);
                            String combinedNumber = r.getMatchedRangeNumber().getCombinedAddressNumber();
                            combinedNumber += '-' + secondMatchedNumber.getCombinedAddressNumber();
                            r.setMatchedRangeNumber(new ParsedNumber(combinedNumber));
                        }
                    } else {
                        m_matchType = MATCH_BOTH_DIFFERENT;
                        m_numAddrNumberFields++;
                    }
                } else
                    m_matchType = MATCH_FIRST;
            }

            // Only the second part matched: its range, side and score are restored as this
            // candidate's result, and the matched number becomes the second part alone. The
            // closest range is cleared so that it cannot compete.
            if (m_matchType == MATCH_SECOND) {
                ParsedNumber secondParsedNumber;

                secondParsedNumber = new ParsedNumber(secondPart);
                setInputNumber(secondParsedNumber);
                setSegmentSide(secondSegmentSide);
                setMatchedRangeNumber(secondMatchedRange);
                setAddressNumberScore(secondScore);
                Range r = getSegment().getRangeAt(secondMatchedRange, secondSegmentSide);
                r.setMatchedRangeNumber(secondParsedNumber);
                setClosestSegmentSide(-1);
                setClosestRange(-1);
            }

            // Puts the caller's original number back into the scoring address.
            parsedAddress.setAddressNumber(parsedAddressNumber);
        }

        // May raise the score for suffixed numbers such as "19 B" that did not match on every
        // field.
        scoreAddressNumberForIntermediateHouses(parsedAddress, parsedAddressNumber);

        // If there is a PlaceName and no MainAddress or AddressNumber, then set the address number score as 1
        if (!StringUtils.isEmpty(parsedAddress.getPlaceName()) && 
        		StringUtils.isEmpty(parsedAddress.getMainAddress()) && StringUtils.isEmpty(parsedAddress.getAddressNumber())){
        	setAddressNumberScore(1.0);
        }
        
    }


    /**
     * Process the Intermediate houses for AddressNumbers such as 15-17, 20B or 19 bis
     */
    private void scoreAddressNumberForIntermediateHouses(ScoringAddress parsedAddress,
            ParsedNumber parsedAddressNumber) {

        // Runs only for a number with more than one field, a suffix listed in abbrHnrPatternMap,
        // and not every field matched. With a known side only that side's ranges are checked;
        // otherwise both sides are.
        int	count=parsedAddressNumber==null?0:parsedAddressNumber.getNumFields();

        if ((count > 1) && (!StringUtils.isEmpty(parsedAddressNumber.getAddressSuffix())) 
                && (getCntAddressNumberFieldsMatched()!= count )
                && abbrHnrPatternMap.containsKey(parsedAddressNumber.getAddressSuffix().toUpperCase())){
            if(getSegmentSide()> -1 ){
                evaluateRanges(parsedAddressNumber,getSegmentSide());
            }else{
                evaluateRanges(parsedAddressNumber,0);
                evaluateRanges(parsedAddressNumber,1);
            }

        }
    }

    /**
     * Iterates through Segment ranges to identify where the House Number with suffixes can be fit in given Range 
     * available on left or right side 
     */
    protected void evaluateRanges(ParsedNumber parsedAddressNumber,
            int segmentSide) {
        
        // Each qualifying range overwrites the address number score, so when several ranges
        // qualify the last one checked decides.
        List rangeList = getSegment()!=null?getSegment().getRanges(segmentSide):null;
        if(rangeList!=null){
            for(Object r:rangeList){
                Range range = (Range)r;
                if(range!=null){
                    isAddressNumberSuffixedMatched(parsedAddressNumber, range);
                }
            }
        }

    }

    /**
     * Verifies whether To/From range numbers of a given Range can fit with any given house number with Suffix such as 
     * 18 Ter, 19 BIS etc
     */
    private void isAddressNumberSuffixedMatched(ParsedNumber parsedAddressNumber,
            Range range) {

        // Three cases: the input base number equals the range's from number, equals its to number,
        // or lies strictly between them. In the last case the from number's suffix is tried first,
        // and the to number's only when that left the score below 1.0.
        ParsedNumber fromNumber = range.getParsedFrom();
        ParsedNumber toNumber = range.getParsedTo();

        if(fromNumber!=null&&fromNumber.getAddressNumber()==parsedAddressNumber.getAddressNumber()){
            setHnrScoreOnSuffixMatch(range.getParsedFrom(),parsedAddressNumber,true);

        } else if(toNumber!=null&&toNumber.getAddressNumber()==parsedAddressNumber.getAddressNumber()){
            setHnrScoreOnSuffixMatch(toNumber,parsedAddressNumber,true);
        }else if(fromNumber!=null && toNumber!= null && 
                parsedAddressNumber.getAddressNumber() > fromNumber.getAddressNumber() && 
                parsedAddressNumber.getAddressNumber() < toNumber.getAddressNumber() ){

            setHnrScoreOnSuffixMatch(fromNumber,parsedAddressNumber,false);
            if(getAddressNumberScore()<1D){
                setHnrScoreOnSuffixMatch(toNumber,parsedAddressNumber,false);
            }
        }
    }

    /**
     * Sets the address number score to 1.0 if the suffixes are the same, or if the range suffix is a spelled-out
     * form of the input suffix abbreviation. Otherwise the score is .999 when the number itself matched and .99
     * when it only falls within the range.
     */
    private void setHnrScoreOnSuffixMatch(ParsedNumber parsedNumber,
            ParsedNumber parsedAddressNumber,boolean nummberMatched) {

        // Relies on the caller having checked that the upper-cased input suffix is a key of
        // abbrHnrPatternMap; the lookup result is not null-checked.
        List<String> abbrHnrPatternList = Arrays.asList(abbrHnrPatternMap.get(parsedAddressNumber.getAddressSuffix().toUpperCase()).split(","));

        // For example, input "19 B" against a range number "19 BIS" gives 1.0, since "BIS" is
        // listed for "B". Against "19 TER" it gives 0.999, and against a range it only falls
        // inside it gives 0.99.
        if (parsedAddressNumber.getAddressSuffix().equalsIgnoreCase(parsedNumber.getAddressSuffix()) || 
                doesListContainsValue(abbrHnrPatternList,  parsedNumber.getAddressSuffix())){
            setAddressNumberScore(1D);
        }else{
            if(nummberMatched){
                setAddressNumberScore(0.999D);
            }else{
                setAddressNumberScore(0.99D);
            }
        }
    }


    /**
     * Tells whether a particular list contains piece of string
     * @param list
     * @param value
     * @return true if found
     */
    private boolean doesListContainsValue(List<String> list,String value) {

        // Case-insensitive; a null value never matches, because equalsIgnoreCase returns false for
        // null.
        for (String string : list) {
            if(string.equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getFormattedLocationAddress() {
        // Builds "postcode town" with the original town spelling; the space is added only when
        // something was written before it.
        StringBuffer buf = new StringBuffer(50);

        buf.append(getPostCode1());
        if (buf.length() > 0)
            buf.append(' ');
        buf.append(getOriginalAreaName3());

        return buf.toString();
    }

    private String buildUnitStringFromInput() {

        if (parsed != null && (parsed.getUnitType() != null || parsed.getUnitValue() != null)) {
            StringBuilder sb = new StringBuilder();

            String ut = parsed.getUnitType();
            String uv = parsed.getUnitValue();
            if (ut != null) {
                ut = ut.equals("APP")?"APPARTEMENT":ut;
                sb.append(StringUtilities.toProperCase(ut) + " ");
            }

            if (uv != null) {
                sb.append(uv);
            }
            return sb.toString().trim();
        }

        return null;

    }

    @Override
    public String getFormattedStreetAddress() {
        // Builds the street line in this order: unit or sub-building text, the main address for PO
        // box matches, the house number, pre-directional, pre-type, main address, post-type and
        // post-directional. Directionals are written in full and types in their proper form.
        StringBuilder buf = new StringBuilder(100);

        String fullInSubBuilding = parsed != null ? parsed.getAllSubBuildingInfo() : null;

        if (! m_poBox && parsed != null) {
            boolean isMLD = false;
            String foundUnits = null;
            FRA_Range range = (FRA_Range) getMatchedOrClosestRange();
            if (range != null) {
                isMLD = range.getPBKey() != null;
                if (range.hasMatchingRangeUnit()) {
                    foundUnits = range.getUnitString();
                }
            }

            String buildingGroup = parsed.getBuildingGroup();
            String inUnits = parsed.getUnitString();
            String other = parsed.getOtherTypeString();
            String building = parsed.getBuilding();

            // The whole sub-building text is used only when nothing structured was parsed from it
            // and the range has no PB key.
            boolean justFullSubBuilding = (fullInSubBuilding != null &&
                    !isMLD &&
                    buildingGroup == null &&
                    inUnits == null &&
                    other == null &&
                    building == null);
            

            if (justFullSubBuilding) {
                buf.append(StringUtilities.toProperCase(fullInSubBuilding).trim());
            } else if (!certificationMode) {

                // A unit from the range's matching unit wins over the input's unit, and neither is
                // written in certification mode.
                if (foundUnits != null) {
                    buf.append(StringUtilities.toProperCase(foundUnits));
                } else if (m_returnUnmatchedInput && inUnits != null) {
                    buf.append(StringUtilities.toProperCase(inUnits));
                }
            }
        }

        if (buf.length() > 0) {
            buf.append(" ");
        }

        if (this.m_poBox) {
            buf.append(getMainAddress());
            buf.append(' ');
        }

        // Number choice: the input number after an S4 adjustment, else the preserved input number,
        // else the candidate's own. In street-centroid fallback no number is written unless the S4
        // adjustment applies.
        String num = null;
        if (m_adjustS4) {
            if (getInputNumber() != null)
                num = getInputNumber().getCombinedAddressNumber();
        }
        else if (m_preservedInputNumber != null) {
            num = m_preservedInputNumber.getCombinedAddressNumber();
        }
        else {
            num = getAddressNumber();
        }
        if (num != null && ( m_adjustS4 || !finalizingStreetCentroidFallbackCandidate )) {
            buf.append(num);
            buf.append(' ');
        }

        // PO box results end here, without types or directionals.
        if (this.m_poBox) return buf.toString().trim();

        String temp;
        temp = getPreDirectional();
        if (temp != null) {
            buf.append(FRA_Directionals.getFullName(temp));
            buf.append(' ');
        }
        // A type with no entry in FRA_ThoroughfareTypes is left out of the line.
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPreThoroughfareType());
        String streetType = null;
        if (streetTypeKey != null)
            streetType = streetTypeKey.getProperTypeName();
        if (streetType != null) {
            buf.append(streetType);
            buf.append(' ');
        }

        buf.append(getMainAddress());

        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPostThoroughfareType());
        String postStreetType = null;
        if (streetTypeKey != null)
            postStreetType = streetTypeKey.getProperTypeName();
        if (postStreetType != null) {
            buf.append(' ');
            buf.append(postStreetType);
        }

        temp = getPostDirectional();
        if (temp != null) {
            // No space is inserted when the text already ends in '-'.
            if (buf.charAt(buf.length() - 1) != '-')
                buf.append(' ');
            buf.append(FRA_Directionals.getFullName(temp));
        }

        return buf.toString();
    }

    /**
     * compare two candidate addresses, return greater than zero if the 1st is the better match
     *
     * @param o1 object must implement CandidateAddress interface
     * @param o2 object must implement CandidateAddress interface
     * @return greater than zero if o1 is a better match than o2, less than zero if it is worse
     */
    public int compare(Object o1, Object o2) {
        // Ranks two candidates for sorting, where a positive result means cand1 is better. Close
        // match, perfect match and combined score decide first. On equal combined scores the chain
        // continues with place name, additional fields, town, postcode, main address and number
        // scores, then closest-range offset, AN4 use and user dictionary priority. Both arguments
        // must be FRA_InternalCandidateAddress instances.
        FRA_InternalCandidateAddress cand1 = (FRA_InternalCandidateAddress) o1;
        FRA_InternalCandidateAddress cand2 = (FRA_InternalCandidateAddress) o2;

        if (cand1.equals(cand2)) {
            return 0;
        }

        boolean bCand1Match;
        boolean bCand2Match;

        bCand1Match = cand1.isCloseMatch();
        bCand2Match = cand2.isCloseMatch();

        if (!bCand1Match && bCand2Match) {
            return -1;
        }

        if ((bCand1Match && !bCand2Match)) {
            return 1;
        }

        bCand1Match = cand1.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();

        if (!bCand1Match && bCand2Match) {
            return -1;
        }

        if ((bCand1Match && !bCand2Match)) {
            return 1;
        }

        double score1 = cand1.getCombinedAddressScore();
        double score2 = cand2.getCombinedAddressScore();

        if (score1 == score2) {

            score1 = cand1.getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();
            if (score1 > score2) {
                return 1;
            }
            if (score1 < score2) {
                return -1;
            }

            int cb = pickWinner(cand1.getCombinedAdditionalFieldScore(),cand2.getCombinedAdditionalFieldScore());
            if (cb != 0)
                return cb;

            cb = pickWinner(cand1.getAreaName3Score(),cand2.getAreaName3Score());
            if (cb != 0)
                return cb;

            cb = pickWinner(cand1.getPostCode1Score(),cand2.getPostCode1Score());
            if (cb != 0)
                return cb;

            cb = pickWinner(cand1.getMainAddressScore(),cand2.getMainAddressScore());
            if (cb != 0)
                return cb;

            score1 = cand1.getAddressNumberScore();
            score2 = cand2.getAddressNumberScore();

            cb = pickWinner(score1,score2);
            if (cb != 0)
                return cb;

            /*
            Pick the closest
            Only IF neither is a perfect match on the address number
            */
            if (score1 != 1.0d && score2 != 1.0d) {

                /*
                Pick the candidate with the smaller range offset
                */
                if (cand1.hasClosestRange() && cand2.hasClosestRange()) {
                    // Reached only when neither number score is 1.0. The candidate whose closest
                    // range has the smaller offset wins, so offsets 2 and 10 make cand1 win.
                    Range cand1Closest = cand1.getSegment().getRangeAt(cand1.getClosestRangeNumber(), cand1.getClosestSegmentSide());
                    Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(), cand2.getClosestSegmentSide());
                    long cand1Offset = cand1Closest.getRangeOffset();
                    long cand2Offset = cand2Closest.getRangeOffset();
                    if (cand1Offset < cand2Offset) {
                        return 1;
                    }
                    if (cand1Offset > cand2Offset) {
                        return -1;
                    }

                    // still a tie, use the user dictionary priority
                    return compareUserDictionaryPriority(cand1, cand2);
                }

                /*
                One of them is chosen, return that one
                */
                if (cand1.hasClosestRange())
                    return 1;
                if (cand2.hasClosestRange())
                    return -1;

                // One candidate scored the input An3 (muni) against the
                // segment An3 (muni), the other candidate scored the input An3
                // against the segment An4 (insee)

                // if both or neither scored insee, fall through

                if (!cand1.m_scoredAN3againstAN4 && cand1.getAreaName4() != null && cand2.m_scoredAN3againstAN4)
                    return 1;

                // A candidate that matched the town on AN3 and has an AN4 beats one that matched
                // only through AN4. When neither used AN4, the candidate that has an AN4 value
                // wins.
                if (cand1.m_scoredAN3againstAN4 && cand2.getAreaName4() != null && !cand2.m_scoredAN3againstAN4)
                    return -1;

                if (!cand1.m_scoredAN3againstAN4 &&
                    !cand2.m_scoredAN3againstAN4 &&
                    cand1.getAreaName4() != null &&
                    cand2.getAreaName4() == null)
                    return 1;

                if (!cand1.m_scoredAN3againstAN4 &&
                    !cand2.m_scoredAN3againstAN4 &&
                    cand2.getAreaName4() != null &&
                    cand1.getAreaName4() == null)
                    return -1;

                return compareUserDictionaryPriority(cand1, cand2);
            }

            return compareUserDictionaryPriority(cand1, cand2);
        } else if (score1 < score2) {
            return -1;
        } else {
            return 1;
        }
    }


    /**
     * Plain three-way comparison: -1, 0 or 1 for score1 below, equal to or above score2.
     */
    private int pickWinner(double score1,double score2) {

        if (score1 < score2) {
            return -1;
        }

        if (score1 > score2) {
            return 1;
        }

        return 0;
    }

    /**
     * A lower user dictionary priority value ranks higher, so priorities 1 and 3 return 1, meaning
     * candidate1 is better.
     */
    private int compareUserDictionaryPriority(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2) {
        if (candidate1.getUserDictionaryPriority() < candidate2.getUserDictionaryPriority()) {
            return 1;
        } else if (candidate2.getUserDictionaryPriority() < candidate1.getUserDictionaryPriority()) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Adds two checks to the parent's equality: when both pre-types scored 0 and both are
        // present, they must be equal ignoring case, and the user dictionary priorities must be
        // equal. compare relies on this to return 0 early.
        InternalCandidateAddress cand = (InternalCandidateAddress) obj;

        if (super.equals(obj)) {
            if (getPreThoroughfareTypeScore() == 0 && cand.getPreThoroughfareTypeScore() == 0
                    && getPreThoroughfareType() != null && cand.getPreThoroughfareType() != null) {
                if (getPreThoroughfareType().equalsIgnoreCase(cand.getPreThoroughfareType())) {
                    return getUserDictionaryPriority() == cand.getUserDictionaryPriority();
                } else {
                    return false;
                }
            }
            return getUserDictionaryPriority() == cand.getUserDictionaryPriority();
        }

        return false;
    }

    /**
     * Tries the matched or closest range's cedex code and INSEE name as a second postcode and
     * town, with a CITY_CEDEX input field replacing the input town for this check. Scores only
     * rise here: the postcode is replaced only by a perfect cedex score, and the town only by a
     * better one. matchedToCedex, once set, affects toCandidateAddress's postcode score and which
     * fields addMLDFields returns.
     */
    protected void scoreCedex(ScoringAddress scoringAddress) {
        
        String inPostalCode = scoringAddress.getPostCode1();
        String inTownName = scoringAddress.getAreaName3();
        String inCityCedex = null;
        String cedexCode = null;
        String cedexTown = null;

        if (scoringAddress.hasAdditionalFields()) {
            inCityCedex = (String) scoringAddress.getAdditionalFields().get("CITY_CEDEX");
            if (inCityCedex != null) {
                inTownName = inCityCedex;
            }
        }
        
        // Runs when a range matched and either a CITY_CEDEX was given or the postcode score was
        // not perfect, or whenever an input town exists; it stops when there is no matched or
        // closest range.
        if (   (getMatchedRangeNumber() >= 0 && (!StringUtils.isEmpty(inCityCedex) || getPostCode1Score() != 1.0))
            || !StringUtils.isEmpty(inTownName) ) {
            FRA_Range range = (FRA_Range) getMatchedOrClosestRange();
            if (range != null) {
                cedexCode = range.getCedex();
                cedexTown = range.getInseeName();
            } else {
                return;
            }

            if (!StringUtils.isEmpty(cedexCode) || !StringUtils.isEmpty(cedexTown)) {

                double origPcScore = getPostCode1Score();
                if (origPcScore != 1.0d) {
                    
                    // Only a perfect cedex postcode score is taken; any lower score leaves the
                    // original score in place.
                    double newPcScore = scoringAddress.scorePostCode1(cedexCode);
                    if (newPcScore == 1.0d) {
                        
                        setPostCode1Score(newPcScore);
                        matchedToCedex = true;
                        // if postcode matched on cedex, return cedex town no matter what happens to An3
                        
                        if (!StringUtils.isEmpty(inCityCedex) ) {
                            
                            // A copy carries the CITY_CEDEX name as its town, so the caller's
                            // scoring address keeps its own town.
                            FRA_ScoringAddress cedexSA = new FRA_ScoringAddress(scoringAddress);
                            cedexSA.setAreaName3(inCityCedex);

                            double newScore = cedexSA.scoreAreaName3(cedexTown);
                            setAreaName3Score(newScore);
                        }
                    }
                }

                // Without a cedex postcode match, the CITY_CEDEX name is still scored against the
                // INSEE name and counts as a cedex match if it beats the current town score.
                if (!matchedToCedex && !StringUtils.isEmpty(inCityCedex)) {
                    double origAn3Score = getAreaName3Score();
                    FRA_ScoringAddress cedexSA = new FRA_ScoringAddress(scoringAddress);
                    cedexSA.setAreaName3(inCityCedex);
                    double newScore = cedexSA.scoreAreaName3(cedexTown);
                    if (newScore > origAn3Score) { // never worsen the score
                        setAreaName3Score(newScore);
                        matchedToCedex = true;
                    }
                }
            }
        }
    }
    
    @Override
    public void scorePostalInformation(ScoringAddress scoringAddress) {

        /*
        There is a matched segment side, just go with it
        */
        int side = chooseBestSegmentSide();
        // A side already chosen, or one that chooseBestSegmentSide infers from the segment's data,
        // is scored once by the parent.
        if (side == 0 || side == 1) {
            super.scorePostalInformation(scoringAddress);
            return;
        }

        /*
        Nothing has matched yet, score the postal code on both sides of the street
        and pick the side whose postal code matches exactly
        */

        /*
        Score the left side (simple)
        */
        setClosestSegmentSide(0);
        // Each side is scored by setting it as the closest side before the parent call and reading
        // the postcode score after it, and both scores are kept for scoreAreaNames. For example,
        // left 1.0 and right 0.8 picks the left side; a perfect score on both sides, or on
        // neither, leaves the side undecided.
        super.scorePostalInformation(scoringAddress);
        m_leftPostcode1Score = getPostCode1Score();

        setClosestSegmentSide(1);
        super.scorePostalInformation(scoringAddress);

        m_rightPostcode1Score = getPostCode1Score();

        if (m_leftPostcode1Score == 1.0d && m_rightPostcode1Score != 1.0d) {
            /*
            The left side postcode was clearly better, pick it
            */
            setClosestSegmentSide(0);
            setPostCode1Score(m_leftPostcode1Score);
            // Marks that the side came only from the postcode, so scoreAreaNames still compares
            // both sides' towns.
            m_segmentSidePickedFromPostCode = true;
        } else if (m_rightPostcode1Score == 1.0d && m_leftPostcode1Score != 1.0d) {
            /*
            The right side  postcode is clearly better, pick it
            It is already closest, just remember what happened
            */
            m_segmentSidePickedFromPostCode = true;
        } else {
            /*
            No hands down winner here, pick it by name later on
            */
            setClosestSegmentSide(-1);
        }
    }

    /*
    Minimum town score difference for picking a segment side
    */
    private final static double SCORING_LEFT_RIGHT_TOWN_THRESHHOLD = 0.20d;

    /**
     * Set by scorePostalInformation; when true, scoreAreaNames rescores both sides instead of
     * trusting the chosen side.
     */
    private boolean m_segmentSidePickedFromPostCode = false;

    /**
     * Per-side postcode scores written by scorePostalInformation and read by scoreAreaNames; they
     * stay 0.0 when the side was known before postal scoring.
     */
    private double m_leftPostcode1Score = 0.0d;
    private double m_rightPostcode1Score = 0.0d;

    /*
    Score the area names. If a side has already been decided on, and not from the postal code, use it.
    Otherwise score both sides and keep the better one: a perfect town first, then a clearly better town,
    then a perfect postal code, and finally the greater sum of the area name and postal code scores.
    */

    @Override
    public void scoreAreaNames(ScoringAddress scoringAddress) {
        // Scores the area names of both sides, unless a side was chosen other than by postcode,
        // and keeps the better side's scores and alias index as the closest side. The deciding
        // order is a perfect town on one side only, then a town lead over 0.20, then a perfect
        // postcode on one side only. After that comes the larger sum of the four area scores plus
        // the postcode score, with ties going left.
        double leftAN1Score;
        double leftAN2Score;
        double leftAN3Score;
        double leftAN4Score;
        int leftMatchedAliasIndex;

        double rightAN1Score;
        double rightAN2Score;
        double rightAN3Score;
        double rightAN4Score;
        int rightMatchedAliasIndex;
        boolean scoredLeft;
        boolean scoredRight;
        boolean chooseLeft;
        double leftScore;
        double rightScore;

        int side = chooseBestSegmentSide();
        /*
        If a side has already been decided on then use it
        */
        if (!m_segmentSidePickedFromPostCode && (side == 0 || side == 1)) {
            // A side chosen by a matched range or inferred from the segment data is used as is.
            innerScoreAreaNames(scoringAddress);
            return;
        }

        leftAN1Score = leftAN2Score = leftAN3Score = leftAN4Score = 0.0d;
        leftMatchedAliasIndex = -1;

        rightAN1Score = rightAN2Score = rightAN3Score = rightAN4Score = 0.0d;
        rightMatchedAliasIndex = -1;

        scoredLeft = false;
        scoredRight = false;

        /*
        The side has not been decided on yet or it was chosen based on postal info
        Score the area names of both sides but keep track of which side they were from
        */
        if (side == 0) {
            /*
            Score the left side
            */
            innerScoreAreaNames(scoringAddress);

            // A perfect town from the primary name, not from an alias, ends the search without
            // checking the other side.
            if (getAreaName3Score() == 1.0d && m_matchedAliasIndex < 0 ) {
                return;
            }

            leftAN1Score = getAreaName1Score();
            leftAN2Score = getAreaName2Score();
            leftAN3Score = getAreaName3Score();
            leftAN4Score = getAreaName4Score();
            leftMatchedAliasIndex = m_matchedAliasIndex;
            scoredLeft = true;
        } else if (side == 1) {
            /*
            Score the right side
            */
            innerScoreAreaNames(scoringAddress);

            if (getAreaName3Score() == 1.0d && m_matchedAliasIndex < 0 ) {
                return;
            }

            rightAN1Score = getAreaName1Score();
            rightAN2Score = getAreaName2Score();
            rightAN3Score = getAreaName3Score();
            rightAN4Score = getAreaName4Score();
            rightMatchedAliasIndex = m_matchedAliasIndex;

            scoredRight = true;
        }

        // need the side that wasn't scored

        if (!scoredLeft) {
            // The side not yet scored is made the closest side, so the area name getters read that
            // side's values during innerScoreAreaNames.
            setClosestSegmentSide(0);
            innerScoreAreaNames(scoringAddress);

            leftAN1Score = getAreaName1Score();
            leftAN2Score = getAreaName2Score();
            leftAN3Score = getAreaName3Score();
            leftAN4Score = getAreaName4Score();
            leftMatchedAliasIndex = m_matchedAliasIndex;

            scoredLeft = true;
        }

        if (!scoredRight) {
            setClosestSegmentSide(1);
            innerScoreAreaNames(scoringAddress);

            rightAN1Score = getAreaName1Score();
            rightAN2Score = getAreaName2Score();
            rightAN3Score = getAreaName3Score();
            rightAN4Score = getAreaName4Score();
            rightMatchedAliasIndex = m_matchedAliasIndex;

            scoredRight = true;
        }

        // decide on the side -- check strongest fields first
        if (leftAN3Score == 1.0d && rightAN3Score != 1.0d) {
            // Example: towns of 0.90 left and 0.65 right differ by 0.25, which is above 0.20, so
            // the left side wins. Towns of 0.90 and 0.80 fall through to the postcode checks and
            // then to the sums.
            chooseLeft = true;
        } else if (leftAN3Score != 1.0d && rightAN3Score == 1.0d) {
            chooseLeft = false;
        } else if (leftAN3Score - rightAN3Score > SCORING_LEFT_RIGHT_TOWN_THRESHHOLD) {
            chooseLeft = true;
        } else if (rightAN3Score - leftAN3Score > SCORING_LEFT_RIGHT_TOWN_THRESHHOLD) {
            chooseLeft = false;
        } else if (m_leftPostcode1Score == 1.0d && m_rightPostcode1Score != 1.0d) {
            chooseLeft = true;
        } else if (m_leftPostcode1Score != 1.0d && m_rightPostcode1Score == 1.0d) {
            chooseLeft = false;
        } else {
            leftScore = leftAN1Score + leftAN2Score + leftAN3Score + leftAN4Score + m_leftPostcode1Score;
            rightScore = rightAN1Score + rightAN2Score + rightAN3Score + rightAN4Score + m_rightPostcode1Score;

            // pick the left side if we have a tie
            chooseLeft = (leftScore >= rightScore);
        }

        // The chosen side's scores overwrite whatever the last inner pass left, including the
        // postcode score from scorePostalInformation.
        if (chooseLeft) {
            setClosestSegmentSide(0);
            setAreaName1Score(leftAN1Score);
            setAreaName2Score(leftAN2Score);
            setAreaName3Score(leftAN3Score);
            setAreaName4Score(leftAN4Score);
            m_matchedAliasIndex = leftMatchedAliasIndex;
            setPostCode1Score(m_leftPostcode1Score);
        } else {
            setClosestSegmentSide(1);
            setAreaName1Score(rightAN1Score);
            setAreaName2Score(rightAN2Score);
            setAreaName3Score(rightAN3Score);
            setAreaName4Score(rightAN4Score);
            m_matchedAliasIndex = rightMatchedAliasIndex;
            setPostCode1Score(m_rightPostcode1Score);
        }
    }

    /**
     * Set by innerScoreAreaNames when the single given AN1 or AN2 scored much better against the
     * other level; toCandidateAddress then swaps the input's AN1 and AN2.
     */
    private boolean m_swappedAN1AN2 = false;

    /**
     * Set when the input town scored better against AN4 than against AN3; compare uses it as a
     * late tie-breaker.
     */
    private boolean m_scoredAN3againstAN4 = false;

    /**
     * Minimum score gain needed to treat the given AN1 or AN2 as belonging to the other level.
     */
    private final static double SWAP_AN1AN2_THRESHHOLD = 0.20;

    /**
     * Set when the input house number is returned for an S4 result; it makes
     * getFormattedStreetAddress print the input number.
     */
    private boolean m_adjustS4 = false;

    /**
     * Read from the POBOX_MATCH_IN_PROGRESS constraint in toCandidateAddress.
     */
    private boolean m_poBox = false;

    /**
     * Decides whether unmatched input units are written into the formatted street address.
     */
    private boolean m_returnUnmatchedInput = true;

    /**
     * Read from CERTIFICATION_MODE; it changes formatting, validation and which cedex fields are
     * returned.
     */
    private boolean certificationMode = false;

    /**
     * Input captured by saveInput; it stays null until toCandidateAddress runs.
     */
    private FRA_ParsedAddress parsed = null;

    /**
     * Set by scoreCedex when the postcode or town matched only through the range's cedex data.
     */
    private boolean matchedToCedex = false;

    /**
     * Scores area names for the current best side in this order: parent scoring, an AN1/AN2 swap
     * check, alternate town names, the town with " CEDEX" stripped, and AN4. Each step after the
     * swap check runs only while the town score is not perfect. The alias index is reset first so
     * that it reflects only this pass.
     */
    private void innerScoreAreaNames(ScoringAddress scoringAddress) {
        double areaName3Score;
        m_matchedAliasIndex = -1;

        // if AN1 is numeric only and matches an An3, that's wrong - an1 should be null
        String an1 = scoringAddress.getAreaName1();
        // A purely numeric AN1 is cleared in the caller's scoring address before scoring.
        if (StringUtils.isNumeric(an1))
            scoringAddress.setAreaName1(null);

        /*
        Score with the parent first
        */
        super.scoreAreaNames(scoringAddress);

        /*
        If exactly one of AN1 and AN2 is filled in then see if we can improve the score
        */
        boolean hasAN1 = fieldExists(scoringAddress.getAreaName1());
        boolean hasAN2 = fieldExists(scoringAddress.getAreaName2());

        // Example: only AN1 is given and scores 0.50; scored against this candidate's AN2 it gets
        // 0.90, a gain of 0.40, which meets 0.20. AN1 is then set to 0, AN2 to 0.90, and the swap
        // flag is set. Scores above 0.80 are not rechecked.
        if (hasAN1 ^ hasAN2) {
            double savedScore = hasAN1 ? getAreaName1Score() : getAreaName2Score();
            /*
            Only reevaluate if the score is low
            */
            if (savedScore <= 0.80d) {
                double newScore;
                if (hasAN1) {
                    newScore = scoringAddress.scoreAreaName1(getAreaName2());
                } else {
                    newScore = scoringAddress.scoreAreaName2(getAreaName1());
                }
                /*
                Significant improvement, swap the values
                */
                if ((newScore - savedScore) >= SWAP_AN1AN2_THRESHHOLD) {
                    setAreaName1Score(hasAN1 ? 0.0d : newScore);
                    setAreaName2Score(hasAN2 ? 0.0d : newScore);
                    m_swappedAN1AN2 = true;
                }
            }
        }

        areaName3Score = getAreaName3Score();

        // If we have perfect score, that's sufficient
        if (areaName3Score != 1.0d) {
            /*
            Try the alternate town names
            */
            scoreAltAreaNames(scoringAddress);

            areaName3Score = getAreaName3Score();
            if (areaName3Score != 1.0d) {
                String areaName3 = getAreaName3();
                // A candidate town such as "PARIS CEDEX 07" is also scored as "PARIS", and the
                // better score is kept.
                if (areaName3 != null && areaName3.contains(" CEDEX")) {
                    int pos = areaName3.indexOf(" CEDEX");
                    if (pos > 0) {
                        String testAreaName3 = areaName3.substring(0, pos);
                        double s = scoringAddress.scoreAreaName3(testAreaName3);
                        if (s > areaName3Score)
                            setAreaName3Score(s);
                    }
                }
            }
                        
            /*
            Try scoring the input town against AN4
            */
            if (areaName3Score != 1.0d && !StringUtils.isEmpty(getAreaName4())) {

                // Adopted only if it beats the current town score and exceeds minScoreConsidered
                // (0.85); the flag it sets feeds compare.
                double m_areaName3bScore = scoringAddress.scoreAreaName3(getAreaName4());
                if (m_areaName3bScore > areaName3Score && m_areaName3bScore > minScoreConsidered) {
                    setAreaName3Score(m_areaName3bScore);
                    m_scoredAN3againstAN4 = true;
                }
            }
        }


        // A SECONDARY_INPUT_TOWN value is scored against this candidate's town and stored as the
        // additional parser fields score.
        if (scoringAddress.hasAdditionalFields()) {
            String secondary = (String) scoringAddress.getAdditionalFields().get("SECONDARY_INPUT_TOWN");
            if (secondary != null) {
                double score = scoringAddress.scoreAreaName3(getAreaName3(), secondary);
                setAdditionalParserFieldsScore(score);
            }
        }
    }

    /**
     * No alternates are tried when no side is known, since getGeoInfoRecord then returns null.
     */
    private void scoreAltAreaNames(ScoringAddress scoringAddress) {
        String[] alts = getAreaName3Alternates();
        if (alts != null) {
            scoreAltAreaName3(scoringAddress, alts);
        }
    }

    @Override
    public void computeScores(ScoringAddress scoringAddress, String charsToIgnore) {
        // Cedex scoring runs after the parent's scoring and only raises the postcode or town score
        // it finds.
        super.computeScores(scoringAddress, charsToIgnore);
        scoreCedex(scoringAddress);
    }

    private void scoreAltAreaName3(ScoringAddress scoringAddress, String[] alts) {
        double bestScore = getAreaName3Score();
        // Stops at the first perfect score. Only strictly better scores count, so on a tie the
        // earlier alias keeps the index.
        for (int i = 0; i < alts.length && bestScore != 1.0d; i++) {
            double score = scoringAddress.scoreAreaName3(alts[i]);
            if (score > bestScore) {
                bestScore = score;
                setAreaName3Score(bestScore);
                m_matchedAliasIndex = i;
            }
        }
    }

    public boolean isSwappedAN1AN2() {
        return m_swappedAN1AN2;
    }

    void setIsScoredAN3AgainstAN4(boolean flag) {
        m_scoredAN3againstAN4 = flag;
    }

    public boolean isScoredAN3againstAN4() {
        return m_scoredAN3againstAN4;
    }

    /**
     * Maps null to "" so that the length checks in reconstructAddress work.
     */
    protected static String noNulls(String in) {
        return in== null ? "" : in;
    }

    /**
     * Joins pre-type, pre-address and main address, each followed by a space, then post-address
     * and post-type with no separator. For example, pre-type "RUE" and main "X" give "RUE X " with
     * a trailing space.
     */
    public static String reconstructAddress(Address pa) {
        StringBuffer buff = new StringBuffer();
        String tmp;

        tmp = noNulls(pa.getPreThoroughfareType());
        if (tmp.length() > 0) {
            buff.append(tmp + " ");
        }

        tmp = noNulls(pa.getPreAddress());
        if (tmp.length() > 0) {
            buff.append(tmp + " ");
        }

        tmp = noNulls(pa.getMainAddress());
        if (tmp.length() > 0) {
            buff.append(tmp + " ");
        }

        tmp = noNulls(pa.getPostAddress());
        if (tmp.length() > 0) {
            buff.append(tmp);
        }

        tmp = noNulls(pa.getPostThoroughfareType());
        if (tmp.length() > 0) {
            buff.append(tmp);
        }

        return buff.toString();
    }

    @Override
    public int compareTo(Object o1) {
        // Same ordering as compare, with this candidate as the first argument.
        return compare(this, o1);
    }


    @Override
    public String getAreaName1() {
        // When the candidate itself has no AN1, the segment's left or right value is used as
        // chosen by pickLeftOrRight; the AN2, AN3, AN4 and postcode getters below follow the same
        // rule.
        String areaName1 = super.getAreaName1();

        if (areaName1 == null) {
            Segment segment = getSegment();
            if (segment != null) {
                String left = segment.getLeftAreaName1();
                String right = segment.getRightAreaName1();
                return pickLeftOrRight(left, right);
            }
        }

        return areaName1;
    }

    @Override
    public String getAreaName2() {
        String areaName2 = super.getAreaName2();

        if (areaName2 == null) {
            Segment segment = getSegment();
            if (segment != null) {
                String left = segment.getLeftAreaName2();
                String right = segment.getRightAreaName2();
                return pickLeftOrRight(left, right);
            }
        }

        return areaName2;
    }

    @Override
    public String getAreaName3() {
        String areaName3 = super.getAreaName3();

        if (areaName3 == null) {
            Segment segment = getSegment();
            if (segment != null) {
                String left = segment.getLeftAreaName3();
                String right = segment.getRightAreaName3();
                return pickLeftOrRight(left, right);
            }
        }

        return areaName3;
    }

    @Override
    public String getAreaName4() {
        String areaName4 = super.getAreaName4();

        if (areaName4 == null) {
            Segment segment = getSegment();
            if (segment != null) {
                String left = segment.getLeftAreaName4();
                String right = segment.getRightAreaName4();
                return pickLeftOrRight(left, right);
            }
        }

        return areaName4;
    }

    // Original (accented) area names of the segment, used for the returned candidate

    private String getOriginalAreaName1() {
        // Original-spelling names used for the returned candidate. The result is "" without a
        // segment, and null when the sides disagree and no side is known.
        FRA_Segment segment = (FRA_Segment) getSegment();
        if (segment != null)
            return pickLeftOrRight(segment.getLeftOriginalAreaName1(), segment.getRightOriginalAreaName1());
        return "";
    }

    private String getOriginalAreaName2() {
        FRA_Segment segment = (FRA_Segment) getSegment();
        if (segment != null)
            return pickLeftOrRight(segment.getLeftOriginalAreaName2(), segment.getRightOriginalAreaName2());
        return "";
    }

    private String getOriginalAreaName3() {
        FRA_Segment segment = (FRA_Segment) getSegment();
        if (segment != null)
            return pickLeftOrRight(segment.getLeftOriginalAreaName3(), segment.getRightOriginalAreaName3());
        return "";
    }

    private String getOriginalAreaName4() {
        FRA_Segment segment = (FRA_Segment) getSegment();
        if (segment != null)
            return pickLeftOrRight(segment.getLeftOriginalAreaName4(), segment.getRightOriginalAreaName4());
        return "";
    }



    @Override
    public String getPostCode1() {
        String postCode1 = super.getPostCode1();

        if (postCode1 == null) {
            Segment segment = getSegment();
            if (segment != null) {
                String left = segment.getLeftPostCode1();
                String right = segment.getRightPostCode1();
                return pickLeftOrRight(left, right);
            }
        }

        return postCode1;
    }
    
  

    private String[] getAreaName3Alternates() {

        // The alternate town names come from the best side's geo info record; the result is null
        // when no side is known.
        FRA_GeoInfoRecord geoinfo = getGeoInfoRecord();
        if (geoinfo != null)
            return geoinfo.getAltAreaName3Array();
        return null;
    }

    private String[] getOriginalAreaName3Alternates() {

        FRA_GeoInfoRecord geoinfo = getGeoInfoRecord();
        if (geoinfo != null)
            return geoinfo.getOriginalAltAreaName3Array();
        return null;
    }

    private FRA_GeoInfoRecord getGeoInfoRecord() {
        FRA_Segment segment = (FRA_Segment) getSegment();

        if (segment != null) {
            int side = getBestSegmentSide();
            if (side == 0)
                return segment.getLeftGeoInfoRecord();
            else if (side == 1)
                return segment.getRightGeoInfoRecord();
        }

        return null;
    }

    private String pickLeftOrRight(String left, String right) {
        // With a known side, that side's value is used. Otherwise the sides must agree, or only
        // one may have a value: "A" and "A" give "A", "A" and null give "A", and "A" and "B" give
        // null.
        int side = getBestSegmentSide();
        if (side == 0)
            return left;
        if (side == 1)
            return right;

        /*
            Side picking is ambiguous
            Use the value if both sides agree or only one side has one
        */
        if (left != null && right != null) {
            if (!left.equals(right))
                return null;
            return left;
        }
        if (left != null)
            return left;
        if (right != null)
            return right;
        return null;
    }

    private int getBestSegmentSide() {
        // The matched side wins over the closest side; the result is -1 when neither is 0 or 1.
        int side = getSegmentSide();

        if (side == 0 || side == 1) {
        } else {
            side = getClosestSegmentSide();
            if (side == 0 || side == 1) {
            } else {
                return -1;
            }
        }

        return side;
    }

    private int chooseBestSegmentSide() {
        // Like getBestSegmentSide, but when no side is known it infers one from the segment data
        // and stores it as the closest side. A side with no area names and no postcode loses, and
        // both empty gives left. When both sides have data, the side holding the only town wins;
        // identical data gives the side with more ranges, with ties going left. Otherwise the
        // result stays -1.
        int side = getBestSegmentSide();
        if (side == 0 || side == 1) {
        } else {


            FRA_Segment segment = (FRA_Segment) getSegment();
            if (segment != null) {
                boolean noLeft = segment.getLeftAreaName1() == null && segment.getLeftAreaName2() == null
                        && segment.getLeftAreaName3() == null && segment.getLeftPostCode1() == null;
                boolean noRight = segment.getRightAreaName1() == null && segment.getRightAreaName2() == null
                        && segment.getRightAreaName3() == null && segment.getRightPostCode1() == null;

                if (noLeft && noRight) {
                    // Both are missing.  No left/right preference
                    side = 0;
                } else if (noRight) {
                    // The easy case (right is missing)
                    side = 0;
                } else if (noLeft) {
                    // not so easy case (left is missing)
                    side = 1;
                } else {
                    boolean hasLeftTown = !StringUtils.isEmpty(segment.getLeftAreaName3());
                    boolean hasRightTown = !StringUtils.isEmpty(segment.getRightAreaName3());

                    if (!hasLeftTown && hasRightTown ) {
                        side = 1;
                    } else if (hasLeftTown && ! hasRightTown) {
                        side = 0;
                    }
                    if ( side != 0 && side != 1        
                         &&  StringUtils.equals(segment.getLeftAreaName1(), segment.getRightAreaName1())
                         && StringUtils.equals(segment.getLeftAreaName2(), segment.getRightAreaName2())
                         && StringUtils.equals(segment.getLeftAreaName3(), segment.getRightAreaName3())
                         && StringUtils.equals(segment.getLeftAreaName4(), segment.getRightAreaName4())
                         && StringUtils.equals(segment.getLeftPostCode1(), segment.getRightPostCode1()) ) {
                                
                                // we have an odd even segment
                                if ( segment.getRangeCount(1) > segment.getRangeCount(0) ) {
                                    // give priority to the side with more ranges
                                    side = 1;
                                } else {
                                    side = 0;
                                }
                    }
                }
                if (side == 0 || side == 1) {
                    setClosestSegmentSide(side);
                }
            }
        }

        return side;
    }

    /**
     * Returns the matched range, else the closest range, else null. The stored index is used
     * directly on that side's list, and an empty list gives null.
     */
    private Range getMatchedOrClosestRange() {
        int side = -1;
        int range = -1;

        if (hasMatchingRange()) {
            side = getSegmentSide();
            range = getMatchedRangeNumber();
        } else if (hasClosestRange()) {
            side = getClosestSegmentSide();
            range = getClosestRangeNumber();
        } else {
            return null;
        }

        java.util.List rangeList = getSegment().getRanges(side);
        if (rangeList != null && rangeList.size() > 0) {
            return (Range) rangeList.get(range);
        }

        return null;
    }

    @Override
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException {
        // Reverse geocoding uses the same before and after steps as forward conversion, without
        // the scoring-driven adjustments.
        prepareForConvert();
        ReverseGeocodeCandidateAddress result = super.toCandidateAddress(location, constraints);
        prepareForReturn(result);
        return result;
    }
    
    /**
     * After this, getMainAddress, and so getFormattedStreetAddress, returns the former
     * GenericField1 value.
     */
    private void prepareForConvert() {
        // When converting to mapinfo generic, any generic fields (including
        // GenericField1) will be moved elsewhere. Now that we do need them to
        // be saved as is in the output object we move them over to our parser's
        // MainAddress.
        String primaryName = getGenericField1();
        if (!StringUtils.isEmpty(primaryName)) {
            setMainAddress(primaryName);
            setGenericField1(null);
        }
    }
    
    /**
     * Puts the segment's original area names in place of the values used for scoring, and writes
     * proper-case pre- and post-types. A type not found in FRA_ThoroughfareTypes keeps the
     * candidate's current value.
     */
    private void prepareForReturn(Address candidate) {
        candidate.setAreaName1(getOriginalAreaName1());
        candidate.setAreaName2(getOriginalAreaName2());
        candidate.setAreaName3(getOriginalAreaName3());
        candidate.setAreaName4(getOriginalAreaName4());

        // set pre and post street type to proper case, as those values
        // are directly copied from database
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPreThoroughfareType());
        if (streetTypeKey != null)
            candidate.setPreThoroughfareType(streetTypeKey.getProperTypeName());

        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(getPostThoroughfareType());
        if (streetTypeKey != null)
            candidate.setPostThoroughfareType(streetTypeKey.getProperTypeName());
    }

    /**
     * Delegates to the street candidate, which must be an FRA_StreetCandidateAddress.
     */
    public boolean wasLDTreatedAsNoInput() {
        return ((FRA_StreetCandidateAddress)getStreetCandidateAddress()).wasLDTreatedAsNoType();
    }

    protected void addMLDFields(CandidateAddress candidate) {
        // Adds INSEE_CODE, then range-based fields when a matched or closest range exists. Cedex,
        // PO box and building details are returned only when canReturnCedexFields holds. In
        // certification mode the postcode and town are replaced with the range's cedex data, but
        // only when the candidate matched through cedex.
        HashMap addFlds = candidate.getAdditionalFields();
        FRA_Segment segment =  (FRA_Segment) getSegment();

        if (segment != null) {
            addToMap(addFlds, "INSEE_CODE", segment.getInseeCode());
        }
        FRA_Range range = (FRA_Range) getMatchedOrClosestRange();

        if (range == null) {
            return;
        }

        // The range's extra data counts as applicable when the place name scored above zero or a
        // unit matched. Failing that, it counts when the range's PO box number equals the input's,
        // or when its sub-address list scores above 0.8 against the input's.
        boolean canReturnCedexFields = getPlaceNameScore() != 0.0 || range.hasMatchingRangeUnit();

        if (! canReturnCedexFields) {
            String myPOBox = range.getPostalBoxValue();
            if (myPOBox != null && StringUtils.equals(myPOBox, parsed.getAdditionalFieldForKey(AddressImpl.KEY_POBOX_NUMBER))) {
                canReturnCedexFields = true;
            }
            else if (range.getSubAddressList() !=  null && parsed.getEntitySubAddressList() != null) {
                double score = range.getSubAddressList().computeScore(parsed.getEntitySubAddressList());
                if (score > 0.8) {
                    canReturnCedexFields = true;
                }
            }
        }

        // If we are in certified mode, return cedex changes only if matched to cedex
        if (!certificationMode || matchedToCedex) {
            // Outside certification mode, CEDEX and INSEE_LABEL are added when applicable or when
            // matched through cedex. In certification mode the original postcode and town are
            // saved and then replaced; for example, a town "Saint-Denis" is saved as "SAINT
            // DENIS".
            if (!certificationMode ) {
                if (canReturnCedexFields || matchedToCedex) {
                    addToMap(addFlds, "CEDEX", range.getCedex());
                    addToMap(addFlds, "INSEE_LABEL", range.getInseeName());
                }
            }
            else {
                addToMap(addFlds, "ORIGINAL_POSTAL_CODE", candidate.getPostCode1());
                candidate.setPostCode1(range.getCedex());
                addToMap(addFlds, "ORIGINAL_POSTAL_TOWN", certificationString(candidate.getAreaName3().toUpperCase()));
                candidate.setAreaName3(range.getInseeName());
                candidate.setFormattedLocationAddress(range.getCedex() + " " + range.getInseeName());
                candidate.setFormattedStreetAddress(certificationString(candidate.getFormattedStreetAddress()));
            }

            // The cedex company name becomes the place name only when the range data is applicable
            // and the certification condition above holds.
            if (canReturnCedexFields) {
                candidate.setPlaceName(range.getCedexCompanyName());
                addToMap(addFlds, "CEDEX_ADDITIONAL_NAME", range.getCedexAdditionalName());
            }
        }

        // These range codes are added whenever they are non-empty, independent of cedex
        // applicability.
        addToMap(addFlds, "IRIS_CODE", range.getIrisCode());

        addToMap(addFlds, "HEXACLE_CODE", range.getHexacle());
        addToMap(addFlds, "HEXAVIA_CODE", range.getHexavia());
        addToMap(addFlds, "LOCATION_TYPE", FRA_AddressUtils.convertTypeLocToString(range.getLocationType()));
        addToMap(addFlds, "SOURCE", FRA_AddressUtils.convertSourceNameToString(range.getSource()));
        
        
        if (canReturnCedexFields) {
            addToMap(addFlds, AddressImpl.KEY_POBOX, range.getPostalBoxType());
            addToMap(addFlds, AddressImpl.KEY_POBOX_NUMBER, range.getPostalBoxValue());    
        }

        if (canReturnCedexFields) {
            addToMap(addFlds, "BUILDING_GROUP", range.getBuildingGroup());
            addToMap(addFlds, "BUILDING", range.getBuilding());
            addToMap(addFlds, "BUILDING_ENTRANCE", range.getEntry());
            addToMap(addFlds, "STAIR", range.getStair());
            addToMap(addFlds, "CORRIDOR", range.getCorridor());
            addToMap(addFlds, "FLOOR", range.getFloor());
            addToMap(addFlds, "HEXALIGNE3", range.getOriginalUnitString());
        }
        
        // Applies only with a matched range, not just a closest one, and a matching unit. The unit
        // type is replaced by its standardized entity name when known, and the low unit value is
        // appended after a space.
        if ( hasMatchingRange() && range.hasMatchingRangeUnit()) {
            RangeUnit unit = range.getRangeUnitAt(range.getMatchingRangeUnit());
            if (unit != null) {
                StringBuilder sb = new StringBuilder();
                String str = unit.getUnitType();
                if (str != null) {
                    FRA_AddressEntity unitEnt = FRA_AddressEntityLoader.getEntityFromKey(str);
                    if (unitEnt != null) {
                        str = unitEnt.getStandardizedName();
                    }
                    sb.append(str + ' ');
                }
                sb.append(unit.getLowUnit());
                addToMap(addFlds, "FORMATTED_OUTPUT_UNIT", sb.toString());
            }
        }       
    }

    /**
     * Compares each parsed input field with the candidate's or range's value and appends a letter
     * plus a code to ADDRESS_FIELD_VALIDATION, in the order P, G, B, E, F, C, S, T, V, X, Y, H. An
     * input value is copied into the candidate when the range has none; for example, an input
     * floor with no range floor writes FLOOR and appends "Fi". Must run after addMLDFields, which
     * sets the PO box fields compared here.
     */
    protected void validateFieldsAndAddInputValues(CandidateAddress candidate, IConstraints constraints) {
        // check MLD, Building Group, Unit type, and Unit value.

        HashMap addFlds = candidate.getAdditionalFields();
        boolean returnInputs = true;

        // Input values are withheld only outside certification mode, and only when the constraint
        // is present and false.
        if (!certificationMode && constraints.containsCustomObjectKey("RETURN_INPUT_FIRM_AND_SUB_BUILDINGS")) {
            if (!Boolean.valueOf(constraints.getCustomString("RETURN_INPUT_FIRM_AND_SUB_BUILDINGS"))) {
                returnInputs = false;
            }
        }

        StringBuilder validationString = new StringBuilder();
        FRA_Range range = (FRA_Range) getMatchedOrClosestRange();
        String inputValue, candValue;

        inputValue = parsed.getPlaceName();
        candValue = candidate.getPlaceName();
        // A matched place name records "Pm" directly; otherwise the input place name is returned
        // when the candidate has none.
        if (inputValue != null && candidate.doesPlaceNameMatch()) 
            validationString.append("Pm");
        else if (setValidationLevel(returnInputs, inputValue, candValue, "P", validationString))
            candidate.setPlaceName(inputValue);

        String buildingGroup = null;
        String building = null;
        String buildingEntrance = null;
        String floor = null;
        String corridor = null;
        String stair = null;
        String unitType = null;
        String unitValue = null;

        // Without a range, all range values stay null, so any given input value is returned with
        // code 'i'.
        if (range != null) {
            buildingGroup = range.getBuildingGroup();
            building = range.getBuilding();
            buildingEntrance = range.getEntry();
            floor = range.getFloor();
            corridor = range.getCorridor();
            stair = range.getStair();

            // Unit values are compared only when the range found a matching unit.
            if (range.hasMatchingRangeUnit()) {
                unitValue = range.getUnitValue(new ParsedNumber(parsed.getUnitValue()));
                unitType = range.getUnitType();
            }
        }

        if (setValidationLevel(returnInputs, parsed.getBuildingGroup(), buildingGroup, "G", validationString))
            addToMap(addFlds, "BUILDING_GROUP", parsed.getBuildingGroup());
        if (setValidationLevel(returnInputs, parsed.getBuilding(), building, "B", validationString))
            addToMap(addFlds, "BUILDING", parsed.getBuilding());
        if (setValidationLevel(returnInputs, parsed.getEntry(), buildingEntrance, "E", validationString))
            addToMap(addFlds, "BUILDING_ENTRANCE", parsed.getEntry());
        if (setValidationLevel(returnInputs, parsed.getFloor(), floor, "F", validationString))
            addToMap(addFlds, "FLOOR", parsed.getFloor());
        if (setValidationLevel(returnInputs, parsed.getCorridor(), corridor, "C", validationString))
            addToMap(addFlds, "CORRIDOR", parsed.getCorridor());
        if (setValidationLevel(returnInputs, parsed.getStair(), stair, "S", validationString))
            addToMap(addFlds, "STAIR", parsed.getStair());
        if (setValidationLevel(returnInputs, parsed.getUnitType(), unitType, "T", validationString))
            candidate.setUnitType(parsed.getUnitType());
        if (setValidationLevel(returnInputs, parsed.getUnitValue(), unitValue, "V", validationString))
            candidate.setUnitValue(parsed.getUnitValue());

        // Passing false never copies input back; these only record how the input PO box compares
        // with the fields addMLDFields wrote.
        if (setValidationLevel(false, parsed.getAdditionalFieldForKey(AddressImpl.KEY_POBOX_NUMBER),
                (String) addFlds.get(AddressImpl.KEY_POBOX_NUMBER), "X", validationString))
            ;
        if (setValidationLevel(false, parsed.getAdditionalFieldForKey(AddressImpl.KEY_POBOX),
                (String) addFlds.get(AddressImpl.KEY_POBOX), "Y", validationString))
            ;

        String inputHouse = parsed.getAddressNumber();
        String candHouse = candidate.getAddressNumber();
        // When both numbers are present and matched, the code is "Hm" if the parsed numbers are
        // equal and "Hp" otherwise.
        if (inputHouse != null && candHouse != null && candidate.doesAddressNumberMatch()) {
            ParsedNumber inputPN = parsed.getParsedAddressNumber();
            ParsedNumber candPN = candidate.getParsedAddressNumber();
            if (inputPN.equals(candPN)) {
                validationString.append("Hm");
            }
            else {
                validationString.append("Hp");
            }
        } else {
            // For an S4 result the candidate number is ignored, so a given input number yields
            // 'i'. A conflicting number that is a prefix of the other is downgraded to 'p'; for
            // example, input "12" against "12B" gives "Hp".
            boolean isS4House = candidate.getPrecisionCode().startsWith("S4-");
            setValidationLevel(returnInputs, inputHouse, isS4House?null:candHouse, "H", validationString);
            char last = validationString.charAt(validationString.length()-1);
            if (last == 'c') {
                if (candHouse.startsWith(inputHouse) || inputHouse.startsWith(candHouse))
                    validationString.setCharAt(validationString.length()-1, 'p');
            }
            else if (last == 'i' && candHouse == null) {
                // An 'i' with no candidate number either becomes '-' when the constraint forbids
                // returning the input number on S4, or returns the input number and rebuilds the
                // formatted street address with it.
                String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
                Boolean suppressS4InputHouseReturn = isS4House && ! Boolean.valueOf(returnInputHouse);

                if ( suppressS4InputHouseReturn ) {
                    validationString.setCharAt(validationString.length()-1, '-');
                }
                else {
                    m_adjustS4 = true;
                    candidate.setFormattedStreetAddress(getFormattedStreetAddress());
                    candidate.setAddressNumber(inputHouse);
                }
            }
        }

        addToMap(addFlds, "ADDRESS_FIELD_VALIDATION", validationString.toString());
    }


    /**
     * Skips null and empty values, so absent data never creates a key.
     */
    protected void addToMap(HashMap map, String key, String value) {
        if (! StringUtils.isEmpty(value))
            map.put(key, value);
    }

    /**
     * Appends the prefix and one code: 'i' when only the input has a value and returning inputs is
     * allowed, which is the only case that returns true. Otherwise it appends '-' when the
     * candidate is empty, 's' when only the candidate has a value, 'm' when the values are equal
     * ignoring case, and 'c' when they differ.
     */
    protected boolean setValidationLevel(boolean returnInputs, String inputValue, String candValue, String prefix, StringBuilder validationString) {
        validationString.append(prefix);
        if (StringUtils.isEmpty(candValue)) {
            if (returnInputs && !StringUtils.isEmpty(inputValue)) {
                validationString.append('i');
                return true;
            } else
                validationString.append('-');
        } else if (StringUtils.isEmpty(inputValue)) {
            validationString.append('s');
        } else if (StringUtils.equalsIgnoreCase(inputValue, candValue)) {
            validationString.append('m');
        } else
            validationString.append('c');

        return false;
    } 
    
    /**
     * Checks which side of the address has the better match level
     * @param parsedAddress - input address
     * @param side - segment side
     */
    public void checkSegmentSides(ScoringAddress parsedAddress, int side) {
        // Scans the given side's ranges whose odd/even value is 0, equals the input's, or is 5
        // with intermediate records, and keeps the best as the matched range and side. More
        // matched number fields win outright. On equal counts the tie-breaks are fewer addresses
        // in the range, a matching unit, a matching unit type, a better place name, then PO box
        // and sub-address list checks. The matched count and range live on the candidate, so a
        // call for the second side replaces the first side's choice only when it wins these tests.
        if ( ! isInputNumberNull() && getInputNumber() != null) {

            Segment segment = getSegment();
            Range bestRange = null;
            double bestRangePlaceNameScore = 0.0;
            double placeMinimum = getPlaceInRangeMinimum();

            int matchedNoUnitRangeNumber = -1;
            Range bestNoUnitUnitRange = null;
            int matchedNoUnitSide = -1;
            double bestNoUnitPlaceNameScore = 0.0;

            SubAddressList inputSubAddressList 
                = parsedAddress instanceof FRA_ScoringAddress 
                ? ((FRA_ScoringAddress) parsedAddress).getSubAddressList() 
                : null;
            // Any list other than a single entry of type 128 counts as true sub-addresses.
            boolean inputHasTrueSubAddresses = false;
            if (inputSubAddressList != null) {
                // a single entry of type 128 does not count as a true sub address
                if (inputSubAddressList.size() != 1 || inputSubAddressList.get(0).getType() != 128) {
                    inputHasTrueSubAddresses = true;
                }
            }
            SubAddressList bestSubAddressList = null;
            double bestUnitScore = 0.0;

            if (segment != null) {

                ParsedNumber unitNumber = new ParsedNumber(parsedAddress.getUnitValue());
                String unitType = parsedAddress.getUnitType();

                List rangeList = segment.getRanges(side);
                int inputOddEven = getInputNumber().isRangeOddEvenBoth();
                int count = rangeList.size();

                String poboxType = (String) parsedAddress.getAdditionalFields().get(AddressImpl.KEY_POBOX);
                String poboxVal = (String) parsedAddress.getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER);

                // check for better side -- only need unmatched if nothing matches
                for (int i = 0; i < count; i++) {

                    Range range = (Range)rangeList.get(i);

                    int oddEven = range.getOddEven();
                    if (oddEven == 0 || oddEven == inputOddEven 
                            || (oddEven == 5 && range.getIntermediateRecordArray() != null)) {
                        int fieldsMatched = range.isNumberInRange(getInputNumber());
                        if (fieldsMatched > 0 && unitNumber != null)
                            range.findMatchingRangeUnit(unitNumber,unitType);

                        // The range's place name is tried first, then the cedex company name and
                        // the cedex additional name, each only while the score is below the
                        // place-in-range minimum. A score still below that minimum counts as 0.
                        double rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
                        if ( rangePlaceNameScore < placeMinimum ) { // try cedexcompany name if we didn't beat the min already
                            rangePlaceNameScore = parsedAddress.scorePlaceName( ((FRA_Range)range).getCedexCompanyName() );
                        }
                        if ( rangePlaceNameScore < placeMinimum ) { // try cedexadditionalname if we didn't beat the min already
                            rangePlaceNameScore = parsedAddress.scorePlaceName( ((FRA_Range)range).getCedexAdditionalName());
                        }
                        if ( rangePlaceNameScore < placeMinimum ) { // no usable place name match
                            rangePlaceNameScore = 0.0;
                        }
                        
                        // A range matching more number fields than the best so far replaces it and
                        // raises the stored count.
                        if (fieldsMatched > getCntAddressNumberFieldsMatched()) {
                            setCntAddressNumberFieldsMatched(fieldsMatched);
                            setMatchedRangeNumber(i);
                            bestRange = range;
                            bestRangePlaceNameScore = rangePlaceNameScore;
                            setSegmentSide(side);
                            bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                            bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                        } 
                        else {
                            // successfully matched the same number of fields in the address
                            if (fieldsMatched > 0 && fieldsMatched == getCntAddressNumberFieldsMatched()) {
                                // On the first tie in this call, the best range is loaded from the
                                // candidate's stored match, which may come from an earlier call
                                // for the other side, and its place name is rescored.
                                if (bestRange == null) {
                                    List checkList = getMatchedRangeNumber() < 0 ? null : segment.getRanges(getSegmentSide());
                                    bestRange = checkList == null ? range :  (Range) checkList.get(getMatchedRangeNumber());

                                    bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());

                                    bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                    bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                }
                                
                                /*
                                Tie breaker on range size: prefer the range with fewer addresses
                                */
                                if (range.computeAddressesInRange() < bestRange.computeAddressesInRange()) {
                                    setMatchedRangeNumber(i);
                                    bestRange = range;
                                    bestRangePlaceNameScore = rangePlaceNameScore;
                                    setSegmentSide(side);
                                    bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                    bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                }
                                else {
                                    // When range sizes are equal, a range with a matching unit
                                    // beats one without, and one whose unit type matched beats one
                                    // whose unit type did not.
                                    if (range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit()) {
                                        setMatchedRangeNumber(i);
                                        bestRange = range;
                                        bestRangePlaceNameScore = rangePlaceNameScore;
                                        setSegmentSide(side);
                                        bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                        bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                    }
                                    else if (range.hasMatchingRangeUnit()  && bestRange.hasMatchingRangeUnit() &&
                                             range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() &&
                                             !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched() ) {
                                        setMatchedRangeNumber(i);
                                        bestRange = range;
                                        bestRangePlaceNameScore = rangePlaceNameScore;
                                        setSegmentSide(side);
                                        bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                        bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                    }
                                    else {
                                        // Next, a strictly higher place name score wins.
                                        if (rangePlaceNameScore > bestRangePlaceNameScore) {
                                            setMatchedRangeNumber(i);
                                            bestRange = range;
                                            setSegmentSide(side);
                                            bestRangePlaceNameScore = rangePlaceNameScore;
                                            bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                            bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                        }

                                        /*
                                        If the score is exactly the same as the winner it might be a perfect pobox range
                                        */
                                        else if (range instanceof FRA_Range) {
                                            // With equal place name scores, the current range wins
                                            // on PO box if its box value equals the input's. It
                                            // must also either differ in value from the best's, or
                                            // match the input's type while the best's type does
                                            // not.
                                            boolean matchedPoBox = false;

                                            if ( poboxType != null && poboxVal != null) {
                                                String bestType = ((FRA_Range) bestRange).getPostalBoxType();
                                                String bestValue = ((FRA_Range) bestRange).getPostalBoxValue();
                                                String curType = ((FRA_Range) range).getPostalBoxType();
                                                String curValue = ((FRA_Range) range).getPostalBoxValue();
                                                /*
                                                You matched my poBox and the score is the same as before!
                                                In this case make sure the value is the same and the type is different
                                                */
                                                if (StringUtils.equalsIgnoreCase(poboxVal, curValue)  && (
                                                        (!StringUtils.equalsIgnoreCase(bestValue, curValue)) ||
                                                        (StringUtils.equalsIgnoreCase(poboxType, curType) &&
                                                                !StringUtils.equalsIgnoreCase(bestType, curType)))) {

                                                    matchedPoBox = true;

                                                    setMatchedRangeNumber(i);
                                                    bestRange = range;
                                                    setSegmentSide(side);
                                                    bestRangePlaceNameScore = rangePlaceNameScore;
                                                    bestSubAddressList = bestRange instanceof FRA_Range ? ((FRA_Range)bestRange).getSubAddressList() : null;
                                                    bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                                }
                                            }

                                            // try to match sub addresses for MLD
                                            if (! matchedPoBox ) {
                                                SubAddressList curRangeSubAddressList = ((FRA_Range)range).getSubAddressList();
                             
                                                // Without true input sub-addresses, a range with no
                                                // sub-address list replaces a best that has one, and
                                                // it is also recorded as the no-unit fallback.
                                                if (! inputHasTrueSubAddresses  ) {
                                                    if (bestSubAddressList != null && curRangeSubAddressList == null) {
                                                        setMatchedRangeNumber(i);
                                                        bestRange = range;
                                                        setSegmentSide(side);
                                                        bestRangePlaceNameScore = rangePlaceNameScore;
                                                        bestSubAddressList = curRangeSubAddressList;
                                                        bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                                        bestNoUnitPlaceNameScore = rangePlaceNameScore;
                                                        bestNoUnitUnitRange = range;
                                                        matchedNoUnitRangeNumber = i;
                                                        matchedNoUnitSide = side;
                                                    }
                                                } 
                                                else {
                                                    // When the best has no list, it is recorded as the
                                                    // no-unit fallback, and a current range that has a
                                                    // list becomes the new best.
                                                    if (bestSubAddressList == null ) {
                                                        // current is matching on main, or best is empty
                                                        // just keep current best
                                                        bestNoUnitPlaceNameScore = bestRangePlaceNameScore;
                                                        bestNoUnitUnitRange = bestRange;
                                                        matchedNoUnitRangeNumber = getMatchedRangeNumber();
                                                        matchedNoUnitSide = getSegmentSide();

                                                        // bestrange is empty and not eligible as a best range
                                                        // just consider best no unit
                                        
                                                        if (curRangeSubAddressList != null)  {
                                                            setMatchedRangeNumber(i);
                                                            bestRange = range;
                                                            setSegmentSide(side);
                                                            bestRangePlaceNameScore = rangePlaceNameScore;
                                                            bestSubAddressList = curRangeSubAddressList;
                                                            bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                                        }
                                                    } else { // there is a best unit
                                                        // When the best has a list and the current range
                                                        // does not, the current range becomes the no-unit
                                                        // fallback.
                                                        if (curRangeSubAddressList == null) {

                                                            // current is not match, so second to best
                                                            bestNoUnitPlaceNameScore = rangePlaceNameScore;
                                                            bestNoUnitUnitRange = range;
                                                            matchedNoUnitRangeNumber = i;
                                                            matchedNoUnitSide = side;
                                                        } 
                                                        else { // current and best have actual address locators

                                                            // compare the sub address lists
                                                            double curUnitScore = curRangeSubAddressList.computeScore(inputSubAddressList);
                                                            // When both have lists, the higher sub-address score
                                                            // against the input wins.
                                                            if (curUnitScore > bestUnitScore) {
                                                                setMatchedRangeNumber(i);
                                                                bestRange = range;
                                                                setSegmentSide(side);
                                                                bestRangePlaceNameScore = rangePlaceNameScore;
                                                                bestSubAddressList = curRangeSubAddressList;
                                                                bestUnitScore = bestSubAddressList != null ? bestSubAddressList.computeScore(inputSubAddressList) : 0;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // After the scan, if the input had sub-addresses and the chosen range's unit score
                // is below SUB_ADDRESS_THRESHOLD, the recorded no-unit range is used instead. For
                // example, a unit score of 0.85 falls back, while 0.95 keeps the unit range.
                if (inputSubAddressList != null) {
                    // input has it, best has it, current does not, AND BEST NOT PERFECT
                    if (bestNoUnitUnitRange != null && getMatchedRangeNumber() != matchedNoUnitRangeNumber && bestUnitScore < SUB_ADDRESS_THRESHOLD) {
                        // keep best unit to match if it's good enough
                        // if not, use the best no-unit range
                        this.setMatchedRangeNumber(matchedNoUnitRangeNumber);
                        this.setSegmentSide(matchedNoUnitSide);
                    }
                }
            }
        }
    }

    /**
     * Replaces hyphens and apostrophes with spaces and upper-cases the text, so "Rue
     * d'Alsace-Lorraine" becomes "RUE D ALSACE LORRAINE"; null or empty input is returned
     * unchanged.
     */
    protected String certificationString(String input) {
        if (StringUtils.isEmpty(input)) {
            return input;
        }
                
        input = input.replaceAll("-", " ");
        input = input.replaceAll("'", " ");
        return input.toUpperCase();
    }
}
