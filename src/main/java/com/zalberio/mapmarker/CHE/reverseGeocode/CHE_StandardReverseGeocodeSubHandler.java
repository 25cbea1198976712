/*
 * Collapses adjacent duplicate reverse-geocode candidates in the sorted list from the core
 * sub-handler. filterCandidates gets that list and walks it pairwise, keeping the first of each
 * run of candidates that candidatesEqual judges identical. Identity means equal SEGMENT_ID
 * additional field, configured dictionary number, length, formatted location address and formatted
 * street address. Only neighbours are compared, so equal candidates that the sort leaves apart
 * both survive.
 */
package com.zalberio.mapmarker.CHE.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CHE_StandardReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2{

    @Override
    protected List<RGCandidateHolder> filterCandidates(
			ReverseGeocodeLocation originalLocation,
			IReverseGeocodeInternalConstraints constraints,
			List<IReverseGeocodeCandidate> allCandidates) throws MapMarkerInternalException {
    	
    	// The returned list is changed in place by remove below, so it must be a mutable list.
    	List<RGCandidateHolder> sortedCandidates = super.filterCandidates(originalLocation, constraints, allCandidates);
		
		//Remove duplicates from already sorted list
		int base = 0;
		// base only advances when a pair differs, so a run collapses onto its first entry: for [A,
		// A', A'', B] index 1 is removed twice, then base moves to B.
		while ( sortedCandidates.size() > base + 1)
			{
			ReverseGeocodeCandidateAddress cand1 = sortedCandidates.get( base ).getCandidate();
			ReverseGeocodeCandidateAddress cand2 = sortedCandidates.get( base + 1 ).getCandidate();
			if ( candidatesEqual( cand1, cand2 ) )
				{
				sortedCandidates.remove( base + 1 );
			}
			else {
				base++;
				}
        }
		
    	return sortedCandidates;
    }
	
	
	/*
	 * Determines whether two candidates should be considered identical
	 */
	protected boolean candidatesEqual(ReverseGeocodeCandidateAddress cand1, ReverseGeocodeCandidateAddress cand2) 
		{
		//Make sure additional fields equal
		if ( 
				!StringUtils.equals( cand1.getAdditionalFieldForKey("SEGMENT_ID") , cand2.getAdditionalFieldForKey("SEGMENT_ID") ) ||
				cand1.getConfiguredDictionaryNumber() != cand2.getConfiguredDictionaryNumber() ||
				!cand1.getLength().equals( cand2.getLength() ) )
			{
			// StringUtils.equals treats two nulls as equal, so two candidates that both lack
			// SEGMENT_ID pass this check.
			return false;
		}
		
		//Make sure location equal
		if ( 
			!StringUtils.equals( cand1.getFormattedLocationAddress(), cand2.getFormattedLocationAddress() ) )
			{
			return false;
		}
		
		//Make sure street equal
		if ( 
			!StringUtils.equals( cand1.getFormattedStreetAddress(), cand2.getFormattedStreetAddress() ) )
			{
			return false;
		}
			
		return true;
		}

	
}
