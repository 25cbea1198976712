package com.zalberio.mapmarker.THA;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Not the same filter as the THA one.
 * SL => prevent various candidates in different locations. select the higher postal code one.
 *  				1.  check whether posttype plus streetvalue are the same in input, and then check all candidates which match this string,  then pick the one with the higher SL score.
 *  				2.	Sl => prefer close candidates with a matched range over a best candidate without one.
 */

public class THA_TH_CandidateFilter extends CGGECandidateFilter {

	@Override
	public void filterMultipleCloseCandidates(	final InternalCandidateList internalCandList, final ParsedAddress addr,
			final GeocodeOptions options) throws CGGERuntimeException,
			CGGEInternalException {
		// Both SL checks run before the base filter and may reduce the close-match set it then
		// sees.
		checkCityAndStreetSameInCandSLInput( internalCandList,  addr,  options );
		checkANWhenSL(internalCandList, addr, options);
		super.filterMultipleCloseCandidates(internalCandList, addr, options);
		
	}
	
	/*-----------------------------------------------------------------+
	| Check whether street name exist as area or postal code			   |
	+-----------------------------------------------------------------*/
	protected void checkCityAndStreetSameInCandSLInput( InternalCandidateList internalCandidateList, final ParsedAddress addr, final GeocodeOptions options){
		
		if ( (options.getGeocodeType() != 1) || // only for geocode type 1
					( internalCandidateList == null )||  // no candidates?
					( ! internalCandidateList.hasCandidates())|| // no candidates?
					( internalCandidateList.getNumberOfCloseMatches() < 2 )) {   // only one candidate?
				return;// no preferrence
		}
		
		final List<InternalScoringAddress> candList = internalCandidateList.getCandidateList();
		final AddressWord[] stwords = addr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		final AddressWord[] lastlineWords = addr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		StringBuilder sb =null;
		if (doesParseHaveType(addr)){
			// This compares array references, not contents, so it holds only when both field
			// lookups return the same array.
			if (stwords != null && stwords.length>0 && stwords.equals(lastlineWords)
					){
				// The words after the first get a trailing space and the first gets none, so the
				// first two run together; the later contains check relies on this joined form.
				sb = new StringBuilder(stwords[0].getWord());
				
				for (int i=1; i< stwords.length; i++){
					final String str = stwords[i].getWord();
					sb.append(str);
					sb.append(" ");
				}
				int closeCount = internalCandidateList.getNumberOfCloseMatches();
								
				final InternalScoringAddress scorAddr1 = candList.get(0); // most likely candidate
				final String streetStr = (scorAddr1.getField(FieldType.STREET_NAME_FIELD_TYPE )).toString().trim();

				// only when the best candidate's street is a single word equal to its area name 3
				if(scorAddr1.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length ==1
						&& scorAddr1.getField(FieldType.AREA_NAME_3_FIELD_TYPE )!= null 
						&& scorAddr1.getField(FieldType.AREA_NAME_3_FIELD_TYPE).getFieldValue().length ==1 
						&& streetStr.equals(scorAddr1.getField(FieldType.AREA_NAME_3_FIELD_TYPE ).toString().trim())){
					
					int goodpos = -1;
					double prevKeepPostalScore = 0;
					for(int i=1;i<closeCount;i++){
						final InternalScoringAddress scoringCand = candList.get(i);
						final InternalFieldValue ifv = scoringCand.getField( FieldType.STREET_NAME_FIELD_TYPE);
						// multi-word candidate street while the input street contains the best street
						if(ifv.getFieldValue().length > 1
								&& sb.toString().trim().contains(streetStr)
								){
							double curScore = scoringCand.getCombinedPostalScore();
							// Each score is compared with the most recent qualifying score, not
							// the running maximum, so goodpos is the last candidate that beat its
							// predecessor.
							if ( curScore > prevKeepPostalScore){ 
								goodpos = i;
							}
							prevKeepPostalScore = curScore;
						}
					}
					if ( goodpos >= 0){
						for(int i=0;i<closeCount;i++){
							InternalScoringAddress scoringCand = candList.get(i);
							// Only the chosen candidate stays a close match, and the count is set
							// to 1 both before and after the resort.
							if ( i != goodpos) scoringCand.setCloseMatch( false); // keep only the chosen candidate as close match
						}	
						internalCandidateList.setNumberOfCloseMatches(1);
						final LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();	   
						final Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
						for (int i = 0 ; i < candList.size(); i++){
							final InternalScoringAddress scoringAddr = candList.get(i);
							final int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
							sortedCands.add( ndx, scoringAddr);
							}
						candList.clear();
						internalCandidateList.setCandidateList( sortedCands );
						internalCandidateList.setBestFetchedCandidate( sortedCands.get(0)); // points to the top candidate
						internalCandidateList.setNumberOfCloseMatches(1);
					}
				}
			}
		}
	}
	

	/*-----------------------------------------------------------------+
	| With SL or area input, prefer close candidates that have a		|
	| matched range over a best candidate without one.					|
	+-----------------------------------------------------------------*/
	protected void checkANWhenSL(	final InternalCandidateList internalCandidateList, final ParsedAddress addr,
									final GeocodeOptions options){
		if ((options.getGeocodeType() != 1)||  // only for geocode type 1
			(internalCandidateList == null) ||  // no candidates?
			(!internalCandidateList.hasCandidates())||// no candidates?
			(internalCandidateList.getNumberOfCloseMatches() < 2)) { // only one candidate?
				return;// no preferrence
		}
		final AddressWord[] LastLine = addr.getField( FieldType.POST_ADDRESS_FIELD_TYPE);
		final AddressWord[]	AN1 = addr.getField( FieldType.AREA_NAME_1_FIELD_TYPE);
		final AddressWord[]	AN2 = addr.getField( FieldType.AREA_NAME_2_FIELD_TYPE);
		final AddressWord[]	AN3 = addr.getField( FieldType.AREA_NAME_3_FIELD_TYPE);
		final AddressWord[]	AN4 = addr.getField( FieldType.AREA_NAME_4_FIELD_TYPE);
		final AddressWord[]	PC = addr.getField( FieldType.POST_ADDRESS_FIELD_TYPE);
		
		// PC reads the same field as LastLine, so SL is true if that field or any area name is
		// present.
		final boolean SL = ((LastLine != null) || (AN1 != null) || (AN2 != null) || (AN3 != null) || (AN4 != null) ||(PC != null) );
		if ( ! SL ){ //no SL present.
			return;
		}
		
		int closeCount = internalCandidateList.getNumberOfCloseMatches();
		int cnt = closeCount;// potentially new count of close matches. if key candidate does not have a matching range.
		// now check for key candidate is a range
		final List<InternalScoringAddress> candList = internalCandidateList.getCandidateList();
		
		InternalScoringAddress best = internalCandidateList.getIndexedCandidate(0);// most likely candidate
		boolean bestHasMatchingRange = best.getMatchedRange() != null;// whether the best candidate has a matched range
						
		if ( !bestHasMatchingRange){
			boolean found = false;
			for(int i = 1; i< closeCount ; i++){
				InternalScoringAddress cand = candList.get(i);
				InternalScoringRange isr  = cand.getMatchedRange();					
				// The first close candidate with a matched range replaces the best, which then
				// loses close status. Later ranged candidates stay close and the unranged ones are
				// excluded.
				if ( (isr!=null) && ! found ){
					best.setCloseMatch( false) ;
					found = true;
					cnt--;// one close match less
				} else
					if ( isr== null){
						cand.setCloseMatch( false) ;
						cnt--;// one close match less
				}
			}
			
			// The count is written and the list resorted even when nothing was excluded.
			internalCandidateList.setNumberOfCloseMatches( cnt);
			final LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();	   
			final Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
			for (int i = 0 ; i < candList.size(); i++){
			    final InternalScoringAddress scoringAddr = candList.get(i);
			    final int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
			    sortedCands.add( ndx, scoringAddr);
			}
			candList.clear();
			internalCandidateList.setCandidateList( sortedCands );
			internalCandidateList.setBestFetchedCandidate( sortedCands.get(0)); // points to the top candidate
		}	
	}
	  
	/**
	 * True when any street word carries the thoroughfare-type attribute; false for a missing
	 * street field.
	 */
	private boolean doesParseHaveType(final ParsedAddress pa) {
		AddressWord[] words = pa.getField( FieldType.STREET_NAME_FIELD_TYPE);
		if (words == null) {
			return false;
		}
		for(AddressWord wd : words){
			if(CodedWord.isThoroughfareTypeWord(wd.getAttributes())){
				return true;
			}
		}
		return false;
	}

}
