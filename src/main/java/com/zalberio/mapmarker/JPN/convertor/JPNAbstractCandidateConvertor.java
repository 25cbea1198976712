package com.zalberio.mapmarker.JPN.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.JPN.dp.JPNDataManagerSettingsProvider;
import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Convertor for internal candidate addresses to CandidateAddress, and internal street addresses to ReverseGeocodeCandidateAddress
 */
public class JPNAbstractCandidateConvertor extends CGGECandidateConvertor {

    /**
     * Each half-width character pairs with the full-width character at the same index in
     * replaceChars, so the two arrays must keep the same length and order; replaceNumbers maps by
     * index.
     */
    static protected final char[] checkChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-' };
    static protected final char[] replaceChars = {'\uFF11', '\uFF12', '\uFF13', '\uFF14', '\uFF15', '\uFF16', '\uFF17', '\uFF18', '\uFF19', '\uFF10', '\uFF0D'};
    /**
     * Appended to a numeric area-4 word by adjustBeforeCreatingCandidateAddress, so a bare number
     * is treated as a chome.
     */
    static final String CHOME_INDICATOR = "\u4E01\u76EE";
    public final static String KEY_CHOOAZA = "CHOOAZA";
    public final static String KEY_CHOMOKU = "CHOMOKU";
    public final static String KEY_BANCHI = "BANCHI";
    public final static String KEY_GO = "GO";

    /**
     * Default Constructor
     */
    public JPNAbstractCandidateConvertor(){
        super();
    }

    /**
     * Converts a scoring address and, for address type 1, downgrades the candidate to its block
     * range when the address number did not match.
     */
    @Override
    public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress,
                                            IDataManager dataManager,
                                            GeocodeOptions options) throws Exception {
        CandidateAddress candAddr = null;

        // Runs before any scoring is read so the area-4 word already carries the chome suffix when
        // the superclass builds the candidate.
        adjustBeforeCreatingCandidateAddress(scoringAddress);

        boolean addrNumMatched = false;

        //Find out if address number is matched or not
        if(scoringAddress.getAddressType() == 1){
            int rangeCount = scoringAddress.getRangeCount();
            if(rangeCount > 0){
                // Only the first range is checked; a matched address number there is what counts
                // as an address-number match.
                InternalScoringRange range = scoringAddress.getRangeAt(0);

                FieldScore addNumScore = range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if (null != addNumScore && addNumScore.m_matched) {
                    addrNumMatched = true;
                }
            }
        }

        // Must run before the ranges are trimmed below, because it reads close-match state against
        // the original match result.
        revisitCloseMatch(scoringAddress, options, addrNumMatched);

        boolean blockOnly = false;

        if(scoringAddress.getAddressType() == 1){
            int rangeCount = scoringAddress.getRangeCount();
            if(rangeCount > 0){
                // A single range means the candidate can only resolve to block level, which later
                // selects precision 17 rather than 1.
                blockOnly = (rangeCount == 1);

                InternalScoringRange range = scoringAddress.getRangeAt(0);
                InternalScoringRange blockRange = null;
                if(!addrNumMatched){
                    // A range whose from-value is null is taken as the block range; the first such
                    // range wins.
                    for (int rangeNdx = 0; rangeNdx < rangeCount; rangeNdx++) {
                        range = scoringAddress.getRangeAt(rangeNdx);
                        if(range.getFrom() == null){
                            blockRange = range;
                            break;
                        }
                    }
                    assert(blockRange != null);
                    if(null != blockRange) {
                        // Ranges are reduced to just the block range so the superclass places the
                        // candidate on the block, not on an unmatched number range.
                        scoringAddress.setRanges(new InternalScoringRange[] { blockRange });
                    }
                }
            }

            candAddr = super.covertCandidate(scoringAddress, dataManager, options);

            // Unmatched candidates get a fixed precision, 17 for block-only and 1 otherwise, and
            // the superclass result code is dropped so setPrecisionCode can write its own.
            if(!addrNumMatched){
                if(blockOnly){
                    candAddr.setLocationPrecision(17);
                }else{
                    candAddr.setLocationPrecision(1);
                }
                Map addFields = candAddr.getAdditionalFields();
                if(null != addFields){
                    addFields.remove("RESULT_CODE");
                }

                // Set the precision code for candidates
                setPrecisionCode(candAddr);
            }

        }else{
            candAddr = super.covertCandidate(scoringAddress, dataManager, options);
        }

        // A missing custom string yields false through Boolean.valueOf, so default-language output
        // is the fallback.
        boolean useAlternateLang = Boolean.valueOf(options.getGeocodeConstraints().getCustomString("RETURN_ALT_LANG_FIELDS")).booleanValue();
        adjustOutputCandidateFields(candAddr, useAlternateLang);

        // Place name is only set for default-language output
        if (!useAlternateLang) {
            // A matched number uses the place words without the address-number word; a block-only
            // result includes it; anything else has no place name.
            if (addrNumMatched) {
                candAddr.setPlaceName(getPlaceInfo(scoringAddress, false));
            } else if (blockOnly) {
                candAddr.setPlaceName(getPlaceInfo(scoringAddress, true));
            } else {
                candAddr.setPlaceName(null);
            }
        }
        
        return candAddr;
    }

    /**
     * Clears the close match flag when a must-match component is not matched.
     *
     * @param scoringAddress internal scoring address
     * @param options geocode options
     * @param addrNumMatched true if address number was used in the match
     */
    @Deprecated
    protected void revisitCloseMatch(InternalScoringAddress scoringAddress, GeocodeOptions options, boolean addrNumMatched) {
        // Only active when the transform API setting is on; otherwise close-match is left as
        // scored.
        if (JPNDataManagerSettingsProvider.transformAPI()) {

            boolean mmPref = options.getGeocodeConstraints().isMustMatchArea1();
            boolean mmCity = options.getGeocodeConstraints().isMustMatchArea3();
            boolean mmOoaza = options.getGeocodeConstraints().isMustMatchArea4();
            // Ooaza and chome share the area-4 must-match flag, and block and lot share area-2, so
            // one constraint controls two checks each.
            boolean mmChome = options.getGeocodeConstraints().isMustMatchArea4();
            boolean mmBlock = options.getGeocodeConstraints().isMustMatchArea2();
            boolean mmLot = options.getGeocodeConstraints().isMustMatchArea2();


            if (scoringAddress.getAddressType() == 1 ||
                    scoringAddress.getAddressType() == 3) {
                FieldScore fieldScore;
                // Mark as non close-match if required component is not matched
                if (mmPref && scoringAddress.isCloseMatch()) {
                    fieldScore = scoringAddress.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);
                    if (fieldScore == null || !fieldScore.m_matched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                if (mmCity && scoringAddress.isCloseMatch()) {
                    fieldScore = scoringAddress.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE);
                    if (fieldScore == null || !fieldScore.m_matched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                if (mmOoaza && scoringAddress.isCloseMatch()) {
                    fieldScore = scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                    if (fieldScore == null || !fieldScore.m_matched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                if (mmChome && scoringAddress.isCloseMatch()) {
                    fieldScore = scoringAddress.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (fieldScore == null || !fieldScore.m_matched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                if (mmBlock && scoringAddress.isCloseMatch()) {
                    fieldScore = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                    if (fieldScore == null || !fieldScore.m_matched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                if (mmLot && scoringAddress.isCloseMatch()) {
                    /*
                    we set scoringAddress's close match flag to false if address range is not matched
                     */
                    if (!addrNumMatched) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
            }
        }
    }

    /**
     * Convert an internal street address to the corresponding reverse geocode candidate address
     * @param streetAddress internal street address
     * @param dataManager data manager
     * @param options geocode options
     * @return reverse geocode candidate address
     */
    @Override
    public ReverseGeocodeCandidateAddress convertToReverseGeocodeCandidateAddress(InternalStreetAddress streetAddress,
                                                                                  IDataManager dataManager,
                                                                                  GeocodeOptions options,
                                                                                  IReverseGeocodeConstraints constraints){

        // Same pre-adjustment as forward geocoding, so reverse results carry the chome suffix too.
        adjustBeforeCreatingCandidateAddress(streetAddress);
        ReverseGeocodeCandidateAddress result = super.convertToReverseGeocodeCandidateAddress(streetAddress, dataManager, options, constraints);
        adjustOutputCandidateFields(result, false);

        // Without an address number the reverse result is reported at precision 1 with result code
        // RS5A.
        if(StringUtils.isEmpty(result.getAddressNumber())){
            result.getAdditionalFields().put("RESULT_CODE", "RS5A");
            result.setLocationPrecision(1);
        }
        
        return result;
    }
    
    /**
     * Perform some adjusting BEFORE addresses are converted
     * @param address
     */
    public void adjustBeforeCreatingCandidateAddress(Address address) {
        // Get area name 4
        InternalFieldValue fv = (InternalFieldValue)address.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        if(fv != null){
            AddressWord[] an4 = fv.getFieldValue();
            // If it ends with a number then append 丁目
            int n = (an4 == null ? 0 : an4.length);
            if(n > 0){
                AddressWord word = an4[n-1];
                // Only the last character of the last word decides; e.g. a word ending in "3" gets
                // the chome suffix, one ending in a kanji letter does not.
                char lastCh = word.getWordChars()[word.getWordLength()-1];
                if(  MMUtils.isDigit(lastCh)
                   || JapaneseNumerals.isNumber(new char[] { lastCh })) {
                    // The coded word is replaced by a copy before the text changes, so the
                    // original coded form is not shared with the changed word.
                    word.setCodedWord(new CodedWord(word.getCodedWord()));
                    word.setWord(word.getWord() + CHOME_INDICATOR);
                }
            }
        }
    }
    
    /**
     * Adjust a candidate address
     * @param candAddr - address to be adjusted
     * @param isAltLangExpected - true if alternate language requested 
     */
    public void adjustOutputCandidateFields(IResponseCandidate candAddr, boolean isAltLangExpected) {
        // Place 0s in front of PostalCode if it is shorter than 8, and then reconstruct FLA
        adjustPostalCodeAndFLA(candAddr);

        // Add back romaji info to FSA
        if (isAltLangExpected)
            populatedLatinVersionofFSA(candAddr);

        // Default language converts half-width digits and hyphen to full-width; alternate language
        // converts full-width back to half-width.
        char[] checkCharArray = (!isAltLangExpected ? checkChars : replaceChars);
        char[] replaceCharsArray = (!isAltLangExpected ? replaceChars : checkChars);
        
        // String replacing on several key fields
        adjustCasingofAddress(candAddr, checkCharArray, replaceCharsArray);
        
        // Populate some fields of candidate address into additional fields
        populateAdditionalFields(candAddr, checkCharArray, replaceCharsArray);
    }

    /**
     * Add 0s where required in the beginning of postcode1, and then reconstruct
     * formatted location address (FLA)
     * @param candAddr candidate address to be adjusted
     */
    protected void adjustPostalCodeAndFLA(IResponseCandidate candAddr) {
        String postcode = candAddr.getPostCode1();
        // Postcodes shorter than 8 characters are left-padded with zeros, e.g. "12345" becomes
        // "00012345"; null or longer values pass through untouched.
        if (postcode != null && postcode.length() < 8) {
            int missingZeros = 8 - postcode.length();
            StringBuilder sb = new StringBuilder(9);
            for (int i=0; i<missingZeros; i++) {
                sb.append('0');
            }
            sb.append(postcode);
            postcode = sb.toString();
            // The formatted location address is replaced by the padded postcode alone.
            candAddr.setPostCode1(postcode);

            //If we pre-pended 0's to the postcode, we must go adjust the FLA string to match
            if(candAddr instanceof ReverseGeocodeCandidateAddress) {
                ((ReverseGeocodeCandidateAddress)candAddr).setFormattedLocationAddress(postcode);
            }
            else if(candAddr instanceof CandidateAddress) {
                ((CandidateAddress)candAddr).setFormattedLocationAddress(postcode);
            }
        }
    }

    /**
     * Correct casing for some fields in Candidate Address
     *
     * @param candAddr candidate address to update
     * @param checkCharArray checkCharArray - array containing characters to check
     * @param replaceCharsArray replaceCharsArray - array containing characters to replace
     */
    protected void adjustCasingofAddress(IResponseCandidate candAddr, char[] checkCharArray, char[] replaceCharsArray) {
        // Update area 4 component
        candAddr.setAreaName4(replaceNumbers(candAddr.getAreaName4(), checkCharArray, replaceCharsArray));
        
        // Update area 2 component
        candAddr.setAreaName2(replaceNumbers(candAddr.getAreaName2(), checkCharArray, replaceCharsArray));
        
        // Update formatted fields - Location Address and Street Address
        if (candAddr instanceof ReverseGeocodeCandidateAddress) {
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedLocationAddress(replaceNumbers(candAddr.getFormattedLocationAddress(), checkCharArray, replaceCharsArray));
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedStreetAddress(replaceNumbers(candAddr.getFormattedStreetAddress(), checkCharArray, replaceCharsArray));
        }
        else if (candAddr instanceof CandidateAddress) {
            ((CandidateAddress)candAddr).setFormattedLocationAddress(replaceNumbers(candAddr.getFormattedLocationAddress(), checkCharArray, replaceCharsArray));
            ((CandidateAddress)candAddr).setFormattedStreetAddress(replaceNumbers(candAddr.getFormattedStreetAddress(), checkCharArray, replaceCharsArray));
        }

        // Postcode
        candAddr.setPostCode1(replaceNumbers(candAddr.getPostCode1(), checkCharArray, replaceCharsArray));

        // Main address
        candAddr.setMainAddress(replaceNumbers(candAddr.getMainAddress(), checkCharArray, replaceCharsArray));
    }

    /**
     * Populate additional fields in client-level address
     *
     * @param candAddr - candidate address to adjust
     * @param checkCharArray - array of characters to check
     * @param replaceCharsArray - array of characters to replace
     */
    @Deprecated
    protected void populateAdditionalFields(IResponseCandidate candAddr, char[] checkCharArray, char[] replaceCharsArray) {
        // ChouMoKu
        HashMap addFields = candAddr.getAdditionalFields();
        // The additional-fields map is cast to HashMap; a null map is replaced with a new one and
        // set back at the end.
        if (addFields == null) addFields = new HashMap(4);

        // A non-null generic field is moved into the additional fields and cleared, so running
        // this twice finds nothing left to move.
        String chome = replaceNumbers(candAddr.getGenericField2(), checkCharArray, replaceCharsArray);
        if (chome != null) {
            addFields.put(KEY_CHOMOKU, chome);
            // remove from generic field2
            candAddr.setGenericField2(null);
        }
        
        // ooaza
        String ooaza = replaceNumbers(candAddr.getGenericField1(), checkCharArray, replaceCharsArray);
        if (ooaza != null) {
            addFields.put(KEY_CHOOAZA, ooaza);
            // remove from generic field1
            candAddr.setGenericField1(null);
        }
        
        // Block
        String block = replaceNumbers(candAddr.getMainAddress(), checkCharArray, replaceCharsArray);
        // The banchi entry copies the main address, which stays set on the candidate.
        if (block != null) {
            addFields.put(KEY_BANCHI, block);
        }
        
        // Lot
        String lot = replaceNumbers(candAddr.getAddressNumber(), checkCharArray, replaceCharsArray);
        if (lot != null) {
            addFields.put(KEY_GO, lot);
        }

        // add/update back to candidate address
        candAddr.setAdditionalFields(addFields);
    }
    
    /**
     * Retrieve a concatenated string of place info from the scoring address
     * @param scoringAddress - scoring address object to retrieve information from
     * @param includeAddressNumber - true if the address number information has to be included in the output
     * @return String - place name info from the scoring address
     */
    protected String getPlaceInfo(InternalScoringAddress scoringAddress, boolean includeAddressNumber) {
        // Get place info
        InternalFieldValue placeInfo = scoringAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
        if (placeInfo != null) {
            // concatenate words
            StringBuilder sb = new StringBuilder(20);
            AddressWord[] words = placeInfo.getFieldValue();
            
            if (includeAddressNumber) {
                // Word 0 is the address-number part and word 1 the place name; the array must hold
                // at least two entries or indexing fails.
                char[] chars = (words[0] != null ? words[0].getWordChars() : null);
                if (chars != null) {
                    sb.append(chars);
                }
            }
            char[] chars = (words[1] != null ? words[1].getWordChars() : null);
            if (chars != null) {
                sb.append(chars);
            }
            // An empty result is returned as null rather than an empty string.
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        return null;
    }
    
    /**
     * Replace numbers in a String with alternate set of numbers
     *
     * @param stringToReplace string in which number has to be replaces
     * @param checkCharsArray the array of characters to check
     * @param replaceCharsArray the array of characters to replace
     * @return the string with its numbers replaced
     */
    protected String replaceNumbers(String stringToReplace, char[] checkCharsArray, char[] replaceCharsArray) {
        // Null input returns null; every other character maps through the first matching index or
        // is kept as is, so the length never changes.
        if (stringToReplace != null) {
            char[] chars = stringToReplace.toCharArray();
            int count = chars.length;
            char[] newChars = new char[count];
            for (int i=0; i<count; i++) {
                char ch = chars[i];
                int replaceNdx = -1;
                for (int j=0; j<checkCharsArray.length; j++) {
                    if (ch == checkCharsArray[j]) {
                        replaceNdx = j;
                        break;
                    }
                }
                if (replaceNdx > -1) {
                    newChars[i] = replaceCharsArray[replaceNdx];
                }
                else {
                    newChars[i] = ch;
                }
            }
            return new String(newChars);
        }
        return null;
    }

    /**
     * Set the precision code on a candidate address
     * @param cand the candidate to have the precision code set
     */
    @Override
    public void setPrecisionCode(CandidateAddress cand) {

        StringBuffer tempGeoResult = new StringBuffer();
        // Precisions 3, 16, 17 and 1 get fixed codes; all others go to adjustResultCode.
        if (cand.getLocationPrecision() == 3) {
            tempGeoResult.append("Z1");
        }
        else if (cand.getLocationPrecision() == 16) {
            tempGeoResult.append("S8HPNTSCZA");
        }
        else if (cand.getLocationPrecision() == 17) {
            tempGeoResult.append("S7-PNTSCZA");
        }
        else if (cand.getLocationPrecision() == 1) {
            tempGeoResult.append("S5-PNTSCZA");
        }
        else {
            tempGeoResult.append(adjustResultCode(cand));
        }

        cand.addKeyValueToAdditionalFields("RESULT_CODE", tempGeoResult.toString());
    }

    @Deprecated
    private String adjustResultCode(CandidateAddress cand) {
        String adjustedResultCode = "";
        // With the transform API, precisions 8 to 11 map to S1 to S4 codes, otherwise to G1 to G4;
        // any other precision gives an empty code.
        if (JPNDataManagerSettingsProvider.transformAPI()) {
            StringBuilder tempGeoResult = new StringBuilder();
            if (cand.getLocationPrecision() == 11) {
                tempGeoResult.append("S4-PNTSCZA");
            }
            else if (cand.getLocationPrecision() == 10) {
                tempGeoResult.append("S3-----CZA");
            }
            else if (cand.getLocationPrecision() == 9) {
                tempGeoResult.append("S2-----CZA");
            }
            else if (cand.getLocationPrecision() == 8) {
                tempGeoResult.append("S1-----CZA");
            }
            adjustedResultCode = tempGeoResult.toString();
        } else {
            String res = "";
            if (cand.getLocationPrecision() == 11) {
                res += "G4";
            }
            else if (cand.getLocationPrecision() == 10) {
                res += "G3";
            }
            else if (cand.getLocationPrecision() == 9) {
                res += "G2";
            }
            else if (cand.getLocationPrecision() == 8) {
                res += "G1";
            }
            adjustedResultCode = res;
        }
        return adjustedResultCode;
    }

    @Override
    public String getCountry(){
        return super.getCountry();
    }

    @Override
    public String getLanguage(){
        return super.getLanguage();
    }

    /**
     * Builds the formatted street address from area 4, main address and address number, then areas
     * 3, 2 and 1, separated by spaces.
     */
    protected void populatedLatinVersionofFSA(IResponseCandidate candAddr)
    {
        StringBuilder builder = new StringBuilder();
        boolean bPrevOutput = false;
        boolean b_AlphaAreaName4 = false;  //Determine if area4 ends with alphanumeric or not.

        // Without a main address only area 4 is used, and no address number is written.
        if(StringUtils.isEmpty(candAddr.getMainAddress())){
            //If main information is missing, then add Area4 if we have it.
            if(!StringUtils.isEmpty(candAddr.getAreaName4())){
                bPrevOutput = true;
                builder.append(candAddr.getAreaName4());
            }
        }else{
            //Default form is "AREA_NAME4-MAIN_ADDRESS-ADDRESS_NUMBER". If AREA_NAME4 is ooaza style
            //and not chome style, produce "MAIN_ADDRESS-ADDRESS_NUMBER AREA_NAME4" instead.

            bPrevOutput = true;
            // Area 4 ending in a digit or Japanese numeral goes first with a hyphen, e.g.
            // "2-5-10"; otherwise it follows the number, e.g. "5-10 Name".
            if(!StringUtils.isEmpty(candAddr.getAreaName4())){
                //If area4 ends with a letter or such, then we should instead form the address with the alternate
                //syntax.
                char lastCh = candAddr.getAreaName4().charAt(candAddr.getAreaName4().length()-1);

                if(  MMUtils.isDigit(lastCh)
                        || JapaneseNumerals.isNumber(new char[] { lastCh })) {

                    //Use first syntax if area4 ends with a digit or japanese number.
                    builder.append(candAddr.getAreaName4());
                    builder.append('-');
                }else{
                    //Use alternate syntax otherwise
                    b_AlphaAreaName4 = true;
                }
            }

            //Add main address.
            builder.append(candAddr.getMainAddress());

            if(!StringUtils.isEmpty(candAddr.getAddressNumber())){
                //Add address number
                builder.append('-');
                builder.append(candAddr.getAddressNumber());
            }

            if(b_AlphaAreaName4){
                //If alternate syntax, add area4 now.
                builder.append(' ');
                builder.append(candAddr.getAreaName4());
            }
        }

        if(!StringUtils.isEmpty(candAddr.getAreaName3())){
            if(bPrevOutput){
                builder.append(' ');
            }else{
                bPrevOutput = true;
            }
            builder.append(candAddr.getAreaName3());
        }
        if(!StringUtils.isEmpty(candAddr.getAreaName2())){
            if(bPrevOutput){
                builder.append(' ');
            }else{
                bPrevOutput = true;
            }
            builder.append(candAddr.getAreaName2());
        }
        if(!StringUtils.isEmpty(candAddr.getAreaName1())){
            if(bPrevOutput){
                builder.append(' ');
            }
            builder.append(candAddr.getAreaName1());
        }

        if (candAddr instanceof CandidateAddress) {
            ((CandidateAddress)candAddr).setFormattedStreetAddress(builder.toString());
        }else if(candAddr instanceof ReverseGeocodeCandidateAddress){
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedStreetAddress(builder.toString());
        }
    }

    @Override
    protected void swapMainFieldsWithAlternate(CandidateAddress candAddress) throws DataFetchException {
        super.swapMainFieldsWithAlternate(candAddress);

        // Clear the place name after swapping
        candAddress.setPlaceName(null);
    }
}
