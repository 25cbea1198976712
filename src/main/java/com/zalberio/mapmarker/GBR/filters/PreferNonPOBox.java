package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;

/**
 * This rule was created to reject a candidate that is a PO Box if there are alternative candidates
 */
public class PreferNonPOBox implements
		ICGGECloseMatchFilterRule {

	private static final String SUB_BUILDING_NAME = "sub_building_name";

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {
		// All the components of scoring should be equals or better, including the address number 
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
		 * The next three criteria are specific
		 * 
		 * 1. Check the AddressNumber scoring is at the same value
		 * 2. bestCand has no subbuilding named field (not PO Box)
		 * 3. otherCand has an unscored sub-buildname which is a PO Box
		 */
		if (!FilterUtils.sameOrBetterS3Status(bestCand, otherCand)) {
			return false;
		}
		
		FieldScore fsBest = bestRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		FieldScore fsOther = otherRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

		if (fsBest == null || fsOther == null) {
			return false;
		}
		
		
		// These must have the same score
		if (fsBest.m_value != fsOther.m_value) {
			return false;
		}

		// Address number must not have matched at all
		if (fsBest.m_value != 0.0) {
			return false;
		}

		if (!haNoPOBoxField(bestRange)) {
			return false;
		}

		if (!hasUnscoredPOBox(otherRange)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true if the item has no sub_building_name field.
	 */
	boolean haNoPOBoxField(InternalScoringRange item) {
		if (item.getFields() == null) {
			return true;
		}
		
		for (FieldType ft: item.getFields().keySet()) {
			if (ft.getName().equalsIgnoreCase(SUB_BUILDING_NAME)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Find the sub_building_name field and check it is PO BOX and was not scored.
	 */
	boolean hasUnscoredPOBox(InternalScoringRange item) {
		if (item.getFields() == null) {
			return false;
		}
		
		for (FieldType ft: item.getFields().keySet()) {
			if (ft.getName().equalsIgnoreCase(SUB_BUILDING_NAME)) {
				InternalFieldValue ifv = item.getField(ft);
				
				// To have been dropped by scoring engine
				return item.getFieldScore(ft) == null && ifv != null && ifv.toString().startsWith("PO BOX");
			}
		}
		return false;
	}
}
