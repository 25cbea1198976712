/*
 * Narrows reverse geocode results to the GLP territory before the FRA parent builds the response.
 */
package com.zalberio.mapmarker.GLP.reverseGeocode;

import com.zalberio.mapmarker.FRA.reverseGeocode.FRA_StandardReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.Iterator;
import java.util.List;

public class GLP_StandardReverseGeocodeSubHandler extends FRA_StandardReverseGeocodeSubHandler {
	
	/** 
	 * @see com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2#createResponse(java.util.List)
	 */
	@Override
	protected ReverseGeocodeResponse createResponse(List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> sortedCandidates) {
		// Removes, in place through the iterator, each candidate whose country is not GLP; the
		// rest keep their sorted order. If none match, the parent receives an empty list.
		for (Iterator<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> iterator = sortedCandidates.iterator(); iterator.hasNext();) {
			CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder holder = iterator.next();
			// Comparing from the literal drops a candidate whose country is null instead of
			// throwing.
			if (!"GLP".equals(holder.getCandidate().getCountry()))
				iterator.remove();
		}
		return super.createResponse(sortedCandidates);
	}
}
