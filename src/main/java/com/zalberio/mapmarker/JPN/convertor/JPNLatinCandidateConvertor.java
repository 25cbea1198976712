package com.zalberio.mapmarker.JPN.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.user.IResponseCandidate;

/**
 * Latin-script convertor: the sense of the alternate-language flag is inverted relative to the
 * base class.
 */
public class JPNLatinCandidateConvertor extends JPNAbstractCandidateConvertor {

	public JPNLatinCandidateConvertor() {
		super();
	}

    /**
     * No chome suffix is added, because Latin output does not use the Japanese indicator.
     */
    @Override
    public void adjustBeforeCreatingCandidateAddress(Address address) {
        // do nothing
    }

    @Override
    public void adjustOutputCandidateFields(IResponseCandidate candAddr, boolean useAlternateLang) {
        // Place 0s in front of PostalCode if it is shorter than 8, and then reconstruct FLA
        adjustPostalCodeAndFLA(candAddr);

        // Add back romaji info to FSA
        if (!useAlternateLang)
            populatedLatinVersionofFSA(candAddr);
        // Default output converts full-width characters to half-width; alternate output converts
        // to full-width.
        char[] checkCharArray = (useAlternateLang ? checkChars : replaceChars);
        char[] replaceCharsArray = (useAlternateLang ? replaceChars : checkChars);
        
        // String replacing on several key fields
        adjustCasingofAddress(candAddr, checkCharArray, replaceCharsArray);
        
        // Populate some fields of candidate address into additional fields
        populateAdditionalFields(candAddr, checkCharArray, replaceCharsArray);
    }

    /**
     * Set the precision code on a candidate address
     * @param cand the candidate to have the precision code set
     */
    @Override
    public void setPrecisionCode(CandidateAddress cand){
        // Result codes come from the shared precision-code builder instead of the fixed Japanese
        // codes.
        cand.addKeyValueToAdditionalFields("RESULT_CODE", InternalCandidateAddress.buildPrecisionCodeFromCandidate(cand));
    }

    /**
     * Method that would produce the place name information
     * @param scoringAddress
     * @param includeAddressNumber
     * @return the value of the place name
     */
    @Override
    protected String getPlaceInfo(InternalScoringAddress scoringAddress, boolean includeAddressNumber) {
        // Get place info
        InternalFieldValue placeInfo = scoringAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
        if (placeInfo != null) {
            StringBuilder sb = new StringBuilder(20);
            AddressWord[] words = placeInfo.getFieldValue();
            
            // All place words are joined with single spaces and the trailing space is trimmed;
            // includeAddressNumber has no effect here.
            for (AddressWord word : words) {
                sb.append(word.getWord());
                sb.append(' ');
            }
            
            if (sb.length() > 0) {
                return sb.toString().trim();
            }
        }
        return null;
    }

    @Override
    protected void swapMainFieldsWithAlternate(CandidateAddress candAddress) throws DataFetchException {
        // After swapping to the alternate Japanese fields, half-width digits and hyphens become
        // full-width so they match Japanese output.
        super.swapMainFieldsWithAlternate(candAddress);

        // Replace half-width digits and hyphens with their full-width forms
        
        candAddress.setAreaName1(replaceNumbers(candAddress.getAreaName1(), checkChars, replaceChars));
        candAddress.setAreaName2(replaceNumbers(candAddress.getAreaName2(), checkChars, replaceChars));
        candAddress.setAreaName3(replaceNumbers(candAddress.getAreaName3(), checkChars, replaceChars));
        candAddress.setAreaName4(replaceNumbers(candAddress.getAreaName4(), checkChars, replaceChars));
        candAddress.setPostCode1(replaceNumbers(candAddress.getPostCode1(), checkChars, replaceChars));
        candAddress.setMainAddress(replaceNumbers(candAddress.getMainAddress(), checkChars, replaceChars));
        candAddress.setFormattedLocationAddress(replaceNumbers(candAddress.getFormattedLocationAddress(), checkChars, replaceChars));
        candAddress.setFormattedStreetAddress(replaceNumbers(candAddress.getFormattedStreetAddress(), checkChars, replaceChars));
    }
}
