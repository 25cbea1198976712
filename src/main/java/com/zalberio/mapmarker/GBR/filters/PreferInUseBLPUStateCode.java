package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;

/**
 * Demotes the other candidate when the best candidate is in use
 * (BLPU_STATE_CODE "2") and the other has a different BLPU state code.
 */
public class PreferInUseBLPUStateCode implements ICGGECloseMatchFilterRule {

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {

		// All the components of scoring should be equals or better 
		if (!FilterUtils.equalsOrBetter(bestCand, otherCand)) {
			return false;
		}

		// Both addresses must have at least one candidate feature
		if (bestCand.getRangeCount() <= 0 || otherCand.getRangeCount() <= 0) {
			return false;
		}

		InternalScoringRange bestRange = bestCand.getRangeAt(0);
		InternalScoringRange otherRange = otherCand.getRangeAt(0);

		if (otherRange == null || bestRange == null) {
			return false;
		}

		/*
		 * The next criteria are specific
		 * 
		 * 1. Check the AddressNumber scoring is alignment
		 * 2. Both candidates must have "BLPU_STATE_CODE"
		 * 3. Both BLPU_STATE_CODE are different
		 * 4. BLPU_STATE_CODE in best is "2"
		 */
		if (!FilterUtils.equalsOrBetter_addressNumber(bestRange, otherRange, bestCand.getParsedAddress())) {
			return false;
		}
		
		try {
			String bestBLPUStatus = FilterUtils.getAdditionalFieldsValue(getAdditionalFields(bestRange), "BLPU_STATE_CODE");
			String otherBLPUStatus = FilterUtils.getAdditionalFieldsValue(getAdditionalFields(otherRange), "BLPU_STATE_CODE");
			
			// A missing state code on either side leaves the other candidate undemoted.
			if (bestBLPUStatus == null || otherBLPUStatus == null) {
				return false;
			}
			// Must be different
			if (bestBLPUStatus.equals(otherBLPUStatus)) {
				return false;
			}
			
			// Differing codes only demote other when best holds "2"; other holding "2" changes
			// nothing.
			if ("2".equals(bestBLPUStatus)) {
				return true; // only applicable if best candidate is in use
			}
		} catch (DataFetchException | CGGEDataIntializationException e) {
			return false;
		}
		
		return false;
	}
	

	protected AdditionalFields getAdditionalFields(InternalScoringRange range) throws DataFetchException, CGGEDataIntializationException {
		return DataManager.getInstance("GBR").getAdditionalFields(range.getInternalAddress());
	}

}
