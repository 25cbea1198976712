package com.zalberio.mapmarker.THA;

import com.zalberio.mapmarker.THA.parser.THA_Parser;
import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 1. Generally prefer candidates with a thorof
 * 2. over the rest of the criteria
 * 3. prefer a candidate with exact street name match input vs candidate over a soundex like
 *
 */
public class THA_CandidateFilter extends CGGECandidateFilter {

	@Override
	public void filterMultipleCloseCandidates(final InternalCandidateList internalCandList, final ParsedAddress addr,
			final GeocodeOptions options) throws CGGERuntimeException,
			CGGEInternalException {
		// invoke new methods before calling super property as those methods could change close matches.
		preferCandWithTypeWhenInHadType(internalCandList, addr,options );		
		super.filterMultipleCloseCandidates(internalCandList, addr, options);// call to super so that thes order of rnaking gets affected by subsequent calls
		preferCandWithExactStreetVsSoundex(internalCandList, addr,options);
	}

		
	/*
	 * resort a candidates list based on an adjusted combined score
	 * and an adjusted closeCandidates count
	 */
	private void reSort(InternalCandidateList internalCandidateList,
			List<InternalScoringAddress> candList, int numClose) {
		// Candidates are reinserted one by one in reverse-comparator order, so the best-ranked
		// ends first; this assumes candList is non-empty, which the callers' guards ensure.
		internalCandidateList.setNumberOfCloseMatches( numClose);
		final LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();	   
		final Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
		for (int i = 0 ; i < candList.size(); i++){
		    final InternalScoringAddress scoringAddr = candList.get(i);
		    final int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
		    sortedCands.add( ndx, scoringAddr);
		}
		// The original list is emptied after copying, so callers must not keep using the old list
		// reference.
		candList.clear();
		internalCandidateList.setCandidateList( sortedCands );
		internalCandidateList.setBestFetchedCandidate( sortedCands.get(0)); // points to the top candidate
	}
	
	/**
	 * If the input has a type (like vag) and a number of candidates with a very close score exist (input vs candidate streets show a price in the combined score even though they start with the same letters) then prefer the CAND with a streettype.
	 * 
	 * @param internalCandidateList
	 * @param addr
	 * @param options
	 */
	protected void preferCandWithTypeWhenInHadType(InternalCandidateList internalCandidateList, ParsedAddress addr,
			GeocodeOptions options) {
		
		// All four guards return early; at least two close matches are needed for any preference
		// to apply.
		if ( (options.getGeocodeType() != 1) || // only for geocode type 1
					( internalCandidateList == null )||  // no candidates?
					( ! internalCandidateList.hasCandidates())|| // no candidates?
					( internalCandidateList.getNumberOfCloseMatches() < 2 )) {   // only one candidate?
				return;// no preferrence
		}
		final List<InternalScoringAddress> candList = internalCandidateList.getCandidateList();
		
		final boolean inputHasType = addr.getField( THA_Parser.IN_STREET_HAS_TYPE) != null;
	
		// 	best candidate 
		InternalScoringAddress cur;
		int closeCount = internalCandidateList.getNumberOfCloseMatches();
		int newClose = closeCount;
		
		InternalScoringAddress best = candList.get(0);// most likely candidate
		double bestScore = best.getCombinedScore();
		double curScore = bestScore;
		boolean bestHasType = best.getAdditionalInfo( "CAND_STREET_HAS_TYPE") != null;		
		
		for (int cnt = 1; cnt < closeCount; cnt++) { // just look at the
															// other close
															// matches
				
			cur = candList.get(cnt);		
			InternalFieldValue ifv = cur.getField( FieldType.STREET_NAME_FIELD_TYPE);
			// Only exact equality of combined scores counts here; nearly equal scores are left
			// alone.
			if (cur.getCombinedScore() == best.getCombinedScore()) {  
				boolean curHasType = cur.getAdditionalInfo( "CAND_STREET_HAS_TYPE") != null;	
				
				// if an input type was found and the cand has it
				// and the best has not 
				// then just replace close candidate
				if (inputHasType && curHasType && ! bestHasType){ // see if current would be better suited as being the "primary"
										
					// The previous best loses close-match status, and the new best is compared
					// against the remaining candidates.
					best.setCloseMatch(false);  // simply exclude the previous
					newClose--;	   // reduce close candidate count											
					
					// upgrade to best then re-set close candidate reading
					best = cur;
					if(cnt > 1){
						// Setting cnt to 0 makes the loop restart at index 1 after the increment.
						// The reset is skipped when cnt is 1, where the scan already continues
						// from index 2.
						cnt = 0; // restart the scan against the new best
					}					
					// now recalc the type flags
					bestHasType = best.getAdditionalInfo( "CAND_STREET_HAS_TYPE") != null;
					
				} else // only the best as a type but the current not?
					if (inputHasType && bestHasType && ! curHasType ){
						cur.setCloseMatch(false);  // simply exclude the current
						newClose--;	   // reduce close candidate count											
					}
			}
		}
		 // resort into the list
		if(newClose < closeCount){
			reSort(internalCandidateList, candList, newClose);
		}		
	}


	/**
	 * If the input has more than one value and a number of candidates with a very close score exist (input vs candidate streets show a  price in the combined score even though they start with the same letters) then prefer the CAND with matching strings of the full streetnames.
	 *  
	 * @param internalCandidateList
	 * @param addr
	 * @param options
	 */
	protected void preferCandWithExactStreetVsSoundex(	InternalCandidateList internalCandidateList,
			final ParsedAddress addr, final GeocodeOptions options) {

		if ((options.getGeocodeType() != 1)|| // only for geocode type 1
				(internalCandidateList == null) || // no candidates?
				(!internalCandidateList.hasCandidates())||// no candidates?
				(internalCandidateList.getNumberOfCloseMatches() < 2)) // only one candidate?
		{
			return;// no preferrence
		}
		final List<InternalScoringAddress> candList = internalCandidateList
				.getCandidateList();
		int closeCount = internalCandidateList.getNumberOfCloseMatches();
		int newClose = closeCount;

		if (closeCount > 1) {
			// only if there were more than one close matches
			InternalScoringAddress cur;
		
			// get the input string of the street name.
			final AddressWord[] stWords = addr.getField(FieldType.STREET_NAME_FIELD_TYPE);			
						
			String inStreet = ((stWords != null) && (stWords.length > 0)) ? new InternalFieldValue(
					stWords).toString()
					: null;
			// and the candidates strings
			// get street field value of the most likely candidate
			InternalScoringAddress best = candList.get(0);
			InternalScoringAddress next = candList.get(1);

			InternalFieldValue bestIfv = best
					.getField(FieldType.STREET_NAME_FIELD_TYPE);
			InternalFieldValue nextIfv = next
			.getField(FieldType.STREET_NAME_FIELD_TYPE);				
			

			String bestStreet = ((bestIfv != null) && (!bestIfv.isEmpty())) ? bestIfv
					.toString().trim()
					: null;
			String nextStreet = ((nextIfv != null) && (!nextIfv.isEmpty())) ? nextIfv
					.toString().trim()
					: null;

			// The best street must differ from the runner-up and appear in the upper-cased input
			// street; the candidate street is compared as stored, not upper-cased.
			if (inStreet!=null && bestStreet != null && nextStreet != null
					&& ! bestStreet.equals(nextStreet)
					&& inStreet.toUpperCase().contains(bestStreet) )
			{
				// if the input street contains the best candidate's street name, then dismiss all 
				// other close matches, regardless of what the internal score has deduced.
				for (int cnt = 1; cnt < closeCount; cnt++) { // just look at the other close matches
					// Every close match except index 0 is excluded, so newClose always ends at 1
					// here.
					cur = internalCandidateList.getIndexedCandidate(cnt);
					cur.setCloseMatch(false); // simply exclude the current
					newClose--; // reduce close candidate count
				}
			}
		}
		// resort into the list
		if (newClose < closeCount) {
			reSort(internalCandidateList, candList, newClose);
		}
	}

}
