package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;

import java.util.Comparator;

/**
 * Compares candidate addresses of same street object id. 
 * 
 */
public class CHE_StreetMultipleSegmentComparator implements Comparator {

	/**
	 * Compares two CHE_InternalCandidateAddress objects of same street object ID.<br>
	 * First compares by street offset.
	 * Then uses the standard score criteria except for ranged matches.<br>
	 * In case of two ranged candidates the candidate with the smalles number
	 * of ranged number will be treated as the bigger one.
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be CHE_InternalCandidateAddress, otherwise ClassCastException; a
		// positive result means o1 ranks higher.
		CHE_InternalCandidateAddress c1 = (CHE_InternalCandidateAddress) o1;
		CHE_InternalCandidateAddress c2 = (CHE_InternalCandidateAddress) o2;
		// equality of street object id and end point is supposed already
		
		
		// compare by street offset first
		long lOffsetDiff = c1.getStreetOffset() - c2.getStreetOffset();
		// The first decisive key is the street offset: the larger offset compares greater, before
		// any score is looked at.
		if (lOffsetDiff > 0 ) {
			return 1;
		}
		if (lOffsetDiff < 0) {
			return -1;
		}
		
		// After the offset, ties fall through postcode, area name 3, place name and then house
		// number scores in that order, the higher score being greater.
		double dPostCodeDiff = c1.getPostCode1Score() - c2.getPostCode1Score();
		if ( dPostCodeDiff > 0.0 ) {
			return 1;
		}
		if ( dPostCodeDiff < 0.0 ) {
			return -1;
		}

		double dAN3Diff = c1.getAreaName3Score() - c2.getAreaName3Score();
		if ( dAN3Diff > 0.0 ) {
			return 1;
		}
		if ( dAN3Diff < 0.0 ) {
			return -1;
		}

		double dPlaceName = c1.getPlaceNameScore() - c2.getPlaceNameScore();
		if ( dPlaceName > 0.0 ) {
			return 1;
		}
		if ( dPlaceName < 0.0 ) {
			return -1;
		}
		
        double dHnrDiff = c1.getAddressNumberScore() - c2.getAddressNumberScore();
        if ( dHnrDiff > 0.0 ) {
			return 1;
		}
        if ( dHnrDiff < 0.0 ) {
			return -1;
        }
        
        // compare by adjusted offset; the smaller offset ranks higher
        if (c1.hasClosestRange() && c2.hasClosestRange()) {
			// Reversed sense: a smaller adjusted offset returns 1, so for offsets 3 and 5 the
			// first candidate ranks higher.
			long lDiff = c1.getAdjustedOffset() - c2.getAdjustedOffset();
			if (lDiff > 0) {
				return -1;
			}
			if (lDiff < 0) {
				return 1;
			}

			// last resort, compare which range comes first
			return compareCandidateRangeOffset(c1, c2);
        }
        else if (c1.hasClosestRange()) {
			// A candidate with a closest range outranks one without it.
			return 1;
		}
		else if (c2.hasClosestRange()) {
			return -1;
		}

		// neither candidate has a closest range, report equal score
		return 0;
    }
    
    
	/**
	 * Returns 0 if either segment or either range is missing; otherwise the lower matched house
	 * number compares greater, so 12 ranks above 14.
	 */
	private int compareCandidateRangeOffset(	CHE_InternalCandidateAddress c1
                                                , CHE_InternalCandidateAddress c2) {
		
		int iTemp = 0;
		Segment segment1 = c1.getSegment();
		Segment segment2 = c2.getSegment();
		
		if ((segment1 != null) && (segment2 != null)) {
 			
			Range vRange1 = segment1.getRangeAt(c1.getMatchedRangeNumber(), c1.getSegmentSide());
			Range vRange2 = segment2.getRangeAt(c2.getMatchedRangeNumber(), c2.getSegmentSide());
			
			if ((vRange1 != null) && (vRange2 != null)) {
			 	long matchedaddressnumber1=vRange1.getMatchedRangeNumber().getAddressNumber();
			 	long matchedaddressnumber2=vRange2.getMatchedRangeNumber().getAddressNumber();
				if (matchedaddressnumber1 < matchedaddressnumber2)
					iTemp=1;
			 	else if (matchedaddressnumber1 > matchedaddressnumber2)
			 			iTemp=-1;
				}
		}

		return iTemp;
	}

	
}
