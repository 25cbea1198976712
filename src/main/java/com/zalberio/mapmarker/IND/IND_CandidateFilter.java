package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.IND.matcher.IND_Matcher1;
import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
   Filters out multiple close indicator from a set of candidates. See the default
   behavior in the superclass.
 */
public class IND_CandidateFilter extends CGGECandidateFilter {

	/**
	 * Applies the default behavior of the superclass, then clears the close match
	 * indicator of all candidates if multiple close candidates are not acceptable.
	 * 
	 * @see com.zalberio.mapmarker.cgge.CGGECandidateFilter#filterMultipleCloseCandidates(com.zalberio.mapmarker.cgge.dp.InternalCandidateList,
	 *      com.zalberio.mapmarker.cgge.address.ParsedAddress,
	 *      com.zalberio.mapmarker.cgge.GeocodeOptions)
	 */
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
			GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {

		// The superclass runs first and may mark several candidates as close; this method only
		// ever removes those flags and never adds any.
		super.filterMultipleCloseCandidates(internalCandList, addr, options);

		// the superclass may have set the Close flag on multiple candidates
		int closeCandCount = internalCandList == null ? 0 : internalCandList.getNumberOfCloseMatches();

		// A null list counts as zero close matches, so with fewer than two close matches nothing
		// changes.
		if (closeCandCount > 1 && !acceptMultipleCloseCandidate(internalCandList, closeCandCount)) {
			// Unset the closeMatch for all and the number of close matches count
			for (int ndx = 0; ndx < closeCandCount; ndx++) {
				// Clears only the first closeCandCount entries, which assumes the close candidates
				// are at the front of the list.
				internalCandList.getIndexedCandidate(ndx).setCloseMatch(false);
			}
			// The count is reset so it stays consistent with the cleared flags.
			internalCandList.setNumberOfCloseMatches(0);
		}
	}

	/**
	 * Returns true if multiple close candidates are acceptable, judged by the first candidate.
	 * 
	 * @param internalCandList A list of candidates (always 2 or more)
	 * @param closeCandCount The number of close candidates
	 * @return boolean
	 */
	private boolean acceptMultipleCloseCandidate(InternalCandidateList internalCandList, int closeCandCount) {
		// Retrieve the first candidate
		InternalScoringAddress cand = internalCandList.getIndexedCandidate(0);

		// Only candidates from the POI or SG data sets are checked.
		if (DataSetUtils.isPOIDataSetItem(cand) || DataSetUtils.isSGDataSetItem(cand)) {
			// Remove the close match indicator from all candidates if both the
			// area name 4 and the postal code match are too low.
			return IND_Matcher1.acceptableAreaScore(cand, FieldType.POST_CODE_FIELD_TYPE, true)
					|| IND_Matcher1.acceptableAreaScore(cand, FieldType.AREA_NAME_4_FIELD_TYPE, true);	
		}
		else {
			// Candidates from other data sets always keep multiple close matches.
			return true;
		}
	}
}
