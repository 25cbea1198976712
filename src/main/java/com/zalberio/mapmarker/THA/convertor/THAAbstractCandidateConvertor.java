/*
 * Converts scored internal addresses into candidate addresses, changing three steps of the
 * inherited conversion. Match flags are copied from per-field scores. The address-number flag also
 * needs a plot comparison, or, when no range was matched, a location precision of 2. Additional
 * fields lose only the formatted alternate-language keys, and thoroughfare types are cleared after
 * the inherited conversion when the RETURN_ALT_LANG_FIELDS custom constraint parses as true.
 */
package com.zalberio.mapmarker.THA.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.THA.matcher.THAMatcher_Utils;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.user.IResponseCandidate;

import java.util.Iterator;

public class THAAbstractCandidateConvertor extends CGGECandidateConvertor {

	@Override
	protected void copyMatchFlags(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
			boolean isIntersection) {
		// The country flag is handled by the inherited helper, and the close-match flag is copied
		// as is.
		handleCountryMatchedFlag(candAddr, scoringAddr);
		if (scoringAddr.isCloseMatch()) {
			candAddr.setCloseMatch();
		}

		// postal code
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE))) {
			candAddr.setPostalCode1Matched();
		}
		// area names
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE))) {
			candAddr.setAreaName1Matched();
		}
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE))) {
			candAddr.setAreaName2Matched();
		}
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE))) {
			candAddr.setAreaName3Matched();
		}
		if (isFieldMatch(scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE))) {
			candAddr.setAreaName4Matched();
		}

		// address number
		InternalScoringRange range = scoringAddr.getMatchedRange();
		if (range != null) {
			AddressNumberScore addrNumScore = (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

			AddressWord[] inplot =scoringAddr.getParsedAddress().getField(THAMatcher_Utils.plotType);
			InternalFieldValue plotifv = range.getField(THAMatcher_Utils.plotType);
			FieldScore plotScore =null;
			boolean plotOkay = true;
			
			// The plot check runs only when the input has plot words or the matched range has a
			// plot value. In that case the range's plot score must exist and be at least 1.0, so a
			// score of 0.8 withholds the address-number flag even when the number itself matched.
			if( (inplot !=null && inplot.length>0) ||  plotifv !=null ) { 
				plotScore = range.getFieldScore(THAMatcher_Utils.plotType);
				if( plotScore ==null || plotScore.m_value <1.0)
				{
					plotOkay = false;
				}
			}
			
			if (plotOkay && addrNumScore != null && addrNumScore.isMatched()) {
				candAddr.setAddressNumberMatched();
			}

		} else if (scoringAddr.getRangeCount() > 0) {
			AddressNumberScore addrNumScore = (AddressNumberScore) scoringAddr.getRangeAt(0).getFieldScore(
					FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			AddressNumber num = null;
			FieldScore Fscore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if (Fscore instanceof AddressNumberScore) {
				num = ((AddressNumberScore) Fscore).getInputAddressNumber();
			}

			// The flag needs location precision 2, and either no number score on the first range
			// or offset 0 with no input number; an address-level score that is not an
			// AddressNumberScore counts as no input number.
			if (addrNumScore == null || (addrNumScore.getOffset() == 0 && num == null)) {
				if (candAddr.getLocationPrecision() == 2) {
					candAddr.setAddressNumberMatched();
				}
			}
		}

		// Street Name
		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		handleStreetNameMatchFlags(score, candAddr, isIntersection);
	}

	private boolean isFieldMatch(FieldScore score) {
		return score != null ? score.m_matched : false;
	}

	@Override
	protected void cleanAltLangFields(IResponseCandidate candAddress) throws DataFetchException {
		// only the formatted alternate-language fields are removed
		Iterator<String> iterator = candAddress.getAdditionalFields().keySet().iterator();
		while (iterator.hasNext()) {
			String keyName = iterator.next();
			// The match ignores case and works on substrings.
			if (keyName.toUpperCase().contains("ALT_LANG_FORMATTED")) {
				iterator.remove();
			}
		}
	}

	@Override
	protected CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager,
			CGGEFormatter formatter, IConstraints constraints) throws Exception {
		CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
		// Boolean.valueOf yields true only for the text true in any case; a null constraint or any
		// other text gives false.
		boolean output_native = Boolean.valueOf(constraints.getCustomString("RETURN_ALT_LANG_FIELDS"));
		if (output_native) {
			candidateAddress.setPostThoroughfareType(null);
			candidateAddress.setPreThoroughfareType(null);
		}
		return candidateAddress;
	}
}
