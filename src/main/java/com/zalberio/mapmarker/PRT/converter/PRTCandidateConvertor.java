/*
 * Scored internal addresses are turned into candidates by the inherited converter, and
 * partial-postcode matches are then upgraded. When the candidate's precision code is Z1 and the
 * first word of the parsed post code field is eight characters long, the candidate gets result
 * code Z3 in its additional fields and location precision 5. Every other candidate is returned as
 * the base converter built it.
 */
package com.zalberio.mapmarker.PRT.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class PRTCandidateConvertor extends CGGECandidateConvertor {
	private static final String EXTENDED_POSTALCODE_PRECISIONCODE = "Z3";
	private static final String PARTIAL_POSTCODE_PRECISIONCODE = "Z1";
	private static final int EXTENDED_POSTALCODE_LENGTH = 8;
	
	public CandidateAddress convertCandidate( InternalScoringAddress scoringAddress, IDataManager dataManager, CGGEFormatter formatter, IConstraints constraints ) throws Exception
	{
		// The base conversion must run first, because the upgrade check reads the precision code
		// it assigns.
		CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
		return checkForZ3Precision(scoringAddress, candidateAddress);
	}

	/**
	 * The precision code is compared ignoring case, so "z1" qualifies as well. A missing post code
	 * field, a null or empty word array, or an empty first word each leave the candidate
	 * unchanged. Only the first word's length is tested: an eight-character word qualifies and a
	 * seven-character one does not.
	 */
	private CandidateAddress checkForZ3Precision(InternalScoringAddress scoringAddress, CandidateAddress candidateAddress) {
		String precisionCode = candidateAddress.getPrecisionCode();
		if (PARTIAL_POSTCODE_PRECISIONCODE.equalsIgnoreCase(precisionCode)) {
			InternalFieldValue ifv = scoringAddress.getFields().get(FieldType.POST_CODE_FIELD_TYPE);
			if(ifv != null) {
				AddressWord[] addressWords = ifv.getFieldValue();
				if(addressWords != null && addressWords.length > 0) {
					String value = addressWords[0].getWord();
					if(!StringUtils.isEmpty(value)) {
						if(value.length() == EXTENDED_POSTALCODE_LENGTH) {
							//Set result code to Z3 and location precision to 5
							HashMap addFields = candidateAddress.getAdditionalFields();
							addFields.put("RESULT_CODE", EXTENDED_POSTALCODE_PRECISIONCODE);
							candidateAddress.setLocationPrecision(5);
						}
					}
				}
			}
		}
		return candidateAddress;
	}

}
