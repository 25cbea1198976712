package com.zalberio.mapmarker.SGP.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Singapore candidate conversion: runs the base conversion, then rewrites the precision code from
 * the range unit flag, strips that flag from every unit and moves the place name into the BUILDING
 * additional field.
 */
public class SGP_CandidateConvertor extends CGGECandidateConvertor {

	private static final String FLAG = "flag";
	private static final String BUILDING = "BUILDING";

	public SGP_CandidateConvertor() {
		super();
	}

	@Override
	public CandidateAddress convertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager, CGGEFormatter formatter, IConstraints constraints) throws Exception {
		CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);

		// Must run before cleanupUnitsfromCandidate, which removes the flag this step reads from
		// the first range unit.
		candidateAddress = rebuildPrecisionCodeBasedOfFlagInUnits(scoringAddress, candidateAddress);
		cleanupUnitsfromCandidate(candidateAddress);

		// Add any building names found as an optional additional field
		candidateAddress.addKeyValueToAdditionalFields(BUILDING, candidateAddress.getPlaceName());

		// Clear the place name, now held in the BUILDING field
		candidateAddress.setPlaceName(null);
		return candidateAddress;
	}

	/*
	 * Adjusts the precision code using the flag on the first range unit:
	 * flag 4 turns S8 into S5 when there is an address number and into S4
	 * otherwise; flags 6, 7 and 8 give S1. The result is stored as the
	 * RESULT_CODE additional field.
	 */
	private CandidateAddress rebuildPrecisionCodeBasedOfFlagInUnits(InternalScoringAddress scoringAddress, CandidateAddress candidateAddress) {
		// Unknown or non-numeric flags fall through the switch, so the base precision code is
		// stored unchanged as RESULT_CODE.
		String precisionCode = candidateAddress.getPrecisionCode();
		// With no ranges or no units the RESULT_CODE field is never set and the candidate is
		// returned untouched.
		if (candidateAddress.getNumberOfCandidateRangesFound() > 0 && candidateAddress.getRangeAt(0).getNumberOfRangeUnitsReturned() > 0) {
			String flag_string = (String) candidateAddress.getRangeAt(0).getRangeUnitAt(0).getAdditionalField(FLAG);
			// -1 marks a missing or non-numeric flag and matches no case below.
			int flag = -1;
			if (MMUtils.isNumber(flag_string)) {
				flag = Integer.parseInt(flag_string);
			}
			switch (flag) {
				case 4:
					if (StringUtils.isEmpty(candidateAddress.getAddressNumber())) {
						// Only the S8 substring is replaced, so a code without S8 stays as it was
						// even for flag 4.
						precisionCode = precisionCode.replace("S8", "S4");
					} else { // there is an address number so it's S5
						precisionCode = precisionCode.replace("S8", "S5");
					}
					break;
				case 6:
					precisionCode = "S1";
					break;
				case 7:
					precisionCode = "S1";
					break;
				case 8:
					precisionCode = "S1";
					break;
			}
			candidateAddress.getAdditionalFields().put("RESULT_CODE", precisionCode);
		}
		return candidateAddress;
	}

	/**
	 * Removes the "flag" field from every unit of every range, so callers never see it; empty
	 * ranges are skipped by the loop bounds.
	 */
	private void cleanupUnitsfromCandidate(CandidateAddress candidateAddress) {
		/*
		 * Keep the internal `flag` out of the returned object
		 */
		for (int i = 0; i < candidateAddress.getNumberOfCandidateRangesFound(); i++) {
			CandidateRange range = candidateAddress.getRangeAt(i);
			for (int j = 0; j < range.getNumberOfCandidateRangeUnitsFound(); j++) {
				CandidateRangeUnit unit = range.getRangeUnitAt(j);
				unit.getAdditionalFields().remove("flag");
			}
		}

	}
}
