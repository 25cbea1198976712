package com.zalberio.mapmarker.FRA.reverseGeocode;

import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.List;

/**
 * This is an extension on the standard country-specific sub-handler for
 * reverse geocoding.
 * It is an extension of the class CoreStandardReverseGeocodeSubHandler2.
 * It tries to remove any duplicates that are found.
 */
public class FRA_StandardReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2 {
	/**
	 * Sets up the supplied list of candidates (after any duplicates are removed)
	 * @param p_candidates the list of sorted candidates. Each entry should be
	 * an instance of CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder.
	 * @return the response.
	 */
	protected ReverseGeocodeResponse createResponse(List<RGCandidateHolder> p_candidates) {
		// This assumes the list is already sorted, so equal candidates sit next to each other.
		// Non-adjacent duplicates are kept. The list passed in is changed in place.
		int i = 0;
		while (p_candidates.size() > (i + 1)){
			ReverseGeocodeCandidateAddress cand1 = p_candidates.get(i).getCandidate();
			ReverseGeocodeCandidateAddress cand2 = p_candidates.get(i + 1).getCandidate();
			if (candidatesEqual(cand1, cand2)){
				// The index is not advanced after a removal, so a run such as A,A,A collapses to
				// one A. An empty or one-element list skips the loop.
				p_candidates.remove(i + 1);
			} else {
				i++;
			}
		}//end while there are elements
		return super.createResponse(p_candidates);
	}//end createResponse
	
	/**
	 * Candidates count as equal when their dictionary number, distance, formatted location and
	 * formatted street all match. A null distance or formatted address would throw here.
	 */
	private boolean candidatesEqual(ReverseGeocodeCandidateAddress p_cand1, ReverseGeocodeCandidateAddress p_cand2){
		if (p_cand1.getConfiguredDictionaryNumber() == p_cand2.getConfiguredDictionaryNumber() &&
			p_cand1.getDistance().equals(p_cand2.getDistance()) &&
			p_cand1.getFormattedLocationAddress().equals(p_cand2.getFormattedLocationAddress()) &&
			p_cand1.getFormattedStreetAddress().equals(p_cand2.getFormattedStreetAddress())){
			return true;
		}//end if the fields are equal
		return false;
	}//end candidatesEqual
}
