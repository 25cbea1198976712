package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;

/**
 * Demotes the other candidate when the best candidate has LOGICAL_STATUS_CODE "1"
 * and the other candidate has a different logical status code.
 */
public class PreferApprovedLogicalStatusCode implements
		ICGGECloseMatchFilterRule {

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {
		// All the components of scoring should be equals or better, including the address number 
		// but this is used only as a tie breaker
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
		 * 2. Both candidates must have "LOGICAL_STATUS_CODE"
		 * 3. Both LOGICAL_STATUS_CODE are different
		 * 4. LOGICAL_STATUS_CODE in best is "1"
		 */
		if (!FilterUtils.equalsOrBetter_addressNumber(bestRange, otherRange, bestCand.getParsedAddress())) {
			return false;
		}
		
		try {
			String bestLogicalStatus = FilterUtils.getAdditionalFieldsValue(getAdditionalFields(bestRange), "LOGICAL_STATUS_CODE");
			String otherLogicalStatus = FilterUtils.getAdditionalFieldsValue(getAdditionalFields(otherRange), "LOGICAL_STATUS_CODE");
			
			// A missing status code on either candidate means the rule cannot decide and leaves
			// other as is.
			if (bestLogicalStatus == null || otherLogicalStatus == null) {
				return false;
			}
			
			// Must be different
			if (bestLogicalStatus.equals(otherLogicalStatus)) {
				return false;
			}
			
			// A differing code only demotes other when best holds "1"; if other holds "1" nothing
			// happens.
			if ("1".equals(bestLogicalStatus)) {
				return true; // only applicable if best candidate is approved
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
