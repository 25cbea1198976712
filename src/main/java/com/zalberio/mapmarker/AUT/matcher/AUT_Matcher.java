package com.zalberio.mapmarker.AUT.matcher;

import com.zalberio.mapmarker.AUT.AUT_Constants;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.List;

public class AUT_Matcher extends CGGEMatcher1 {

	/**
	 * @see com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1#scoreStreetFields(com.zalberio.mapmarker.cgge.address.InternalScoringAddress, com.zalberio.mapmarker.cgge.address.ParsedAddress, com.zalberio.mapmarker.cgge.MatchingOptions, com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
	 */
	@Override
	public void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
	{
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		// Rural input had its street filled from locality fields, so a street match is kept only
		// when the street equals area name 4 or 3; otherwise it is demoted.
		if(AUT_Constants.IS_RURAL.equalsIgnoreCase(pAddr.getInputAddress().getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE))){
			InternalFieldValue streetName = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			InternalFieldValue areaName4 = scoringAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			InternalFieldValue areaName3 = scoringAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			if(null != streetName){
				// Demotion is the default; either area name matching the street clears it.
				boolean demoteStreet = true;
				if(null != areaName4 && streetName.toString().equalsIgnoreCase(areaName4.toString())){
					demoteStreet = false;
				}
				if(null != areaName3 && streetName.toString().equalsIgnoreCase(areaName3.toString())){
					demoteStreet = false;
				}
				if(demoteStreet){
					demoteStreetScore(scoringAddr);
				}
			}
		}
		
		// demoting street whose only matched word is a thoroughfare
		demoteStreetIfThoroughFareOnly(scoringAddr);
	}
	
	/**
	 * when the only matched street word is a thoroughfare and significant
	 * input words precede it, the street score is demoted
	 * @param scoringAddr
	 */
	private void demoteStreetIfThoroughFareOnly(InternalScoringAddress scoringAddr) {
		FieldScore streetNameScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		// Scores of 0.2 or below are left as they are, which also keeps an already demoted 0.01
		// from being handled again.
		if(streetNameScore != null && streetNameScore.m_value > 0.2) {
			AddressWord[] candWords = streetNameScore.m_candWords ;
			if(candWords != null && candWords.length == 1){
				ICGGEParser parser = CGGEHandler.getInstance(scoringAddr.getDataSetInfo(), scoringAddr.getDataSetInfo().getCountry(), scoringAddr.getDataSetInfo().getLanguage()).getParser();
				ICGGEThoroughfareTypeHandler thoroughfareTypeHandler = parser.getThoroughfareTypeHandler();
				if(thoroughfareTypeHandler != null && thoroughfareTypeHandler.isThoroughfareType(candWords[0].getWord())){
				  // count significant words before the matched thoroughfare
				  AddressWord[] inputWords = streetNameScore.m_inputWords;
				  // Requires exactly one matched input word; its index bounds the loop below, so
				  // only words before the thoroughfare are counted.
				  if(inputWords != null && inputWords.length > 1 && streetNameScore.m_matchedInputWords.size() == 1) {
				    int noOfSignificantWords = 0;
				    // Example: input "Neue Hauptstrasse" matched only on index 1 counts word 0; if
				    // it is significant, the street is demoted.
				    for(int i=0; i < streetNameScore.m_matchedInputWords.get(0); ++i) {
				      if(AddressWord.isSignificantWord(inputWords[i])) {
				        ++noOfSignificantWords;
				      }
				    }
				    if(noOfSignificantWords > 0) {
				      demoteStreetScore(scoringAddr) ;
				    }
				  }
				}				
			}
		}
	}
	
	private void demoteStreetScore(InternalScoringAddress scoringAddr){
		FieldScore streetnameScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if(streetnameScore != null){
			// Fixed low score rather than zero, so the street field still carries a score but
			// ranks below any real street match.
			streetnameScore.m_value = 0.01;
			scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, streetnameScore);
		}
	}

	/**
	 * When we have e.g a candidate - 1 Barbershop Lane - in which Lane is a street name,
	 * Barbershop is returned as not matched, and candidates are also ranked using not matched words ratio.
	 * So, if we have another candidate which has matched address number, it should be ranked higher than the first one..
	 * since it is the only difference.
	 */

	@Override
	public int matchAndOrderCandidates(ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options, IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException {
		int closeMatchCount = super.matchAndOrderCandidates(parsedAddress, candList, options, dataManager);
		// With fewer than two close matches there is nothing to reorder.
		if(closeMatchCount > 1){
			InternalScoringAddress best = candList.getIndexedCandidate(0);
			FieldScore addressNumScore = best.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			// Only a best candidate whose address number failed to match may be displaced, and
			// only by a close match whose number did match.
			if(addressNumScore != null && !addressNumScore.m_matched){
				//Check if any other candidates have matched address number scores and demand at least their area names match (except area name 4 that already matched)
				for(int i =1; i < closeMatchCount; i++){
					InternalScoringAddress other = candList.getIndexedCandidate(i);
					FieldScore otherAddressNumScore = other.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
					if(otherAddressNumScore != null && otherAddressNumScore.m_matched){
						if(isBetterIgnoringAreaName4(best, other)){
							List<InternalScoringAddress> l = candList.getCandidateList();
							// The winner is moved to the front; indexes of the other candidates
							// shift, which is why the method returns at once.
							l.remove(i);
							l.add(0, other);
							return closeMatchCount;
						}
					}
				}
			}
		}
		return closeMatchCount;
	}
	
	/**
	 * False when the best has no area name 4 score or the other scores higher on it; otherwise
	 * every listed field must align.
	 */
	public boolean isBetterIgnoringAreaName4(InternalScoringAddress best, InternalScoringAddress other) {
		FieldScore bestAreaName4 = best.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
		FieldScore otherAreaName4 = other.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
		if (bestAreaName4 == null) {
			return false;
		}
		else if(otherAreaName4 != null && bestAreaName4.m_value < otherAreaName4.m_value){
			return false;
		}
		else{
			//demand that everything else (besides area name 4) matches...
			FieldType[] fields = new FieldType[]{FieldType.STREET_NAME_FIELD_TYPE,
					FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
					FieldType.POST_CODE_FIELD_TYPE, FieldType.POST_DIRECTIONAL_FIELD_TYPE,  FieldType.POST_THOROUGHFARE_FIELD_TYPE,
					FieldType.PRE_DIRECTIONAL_FIELD_TYPE, FieldType.PRE_THOROUGHFARE_FIELD_TYPE};
			for(FieldType field : fields){
				if(!scoresAlign(field, best, other)){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Both missing counts as aligned, one missing does not; when both exist, the best must score
	 * at least as high, ties included.
	 */
	public boolean scoresAlign(FieldType field, InternalScoringAddress best, InternalScoringAddress other) {
		FieldScore f1 = best.getFieldScore(field);
		FieldScore f2 = other.getFieldScore(field);
		if(f1 == null && f2 == null){ 
			return true;
		}
		else if(f1 != null && f2 != null){
			if(f1.m_value < f2.m_value){ 
				return false;
			}
			else{
				return true;
			}
		}
		else{
			return false;
		}
	}
	
	@Override
	public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2) {
		// Checked before the merge, since the super call changes candList1.
		boolean bBothHadContents = candList1.hasCandidates()
			&& candList2.hasCandidates();
		
		super.mergeCandidates(candList1, candList2);

		if (bBothHadContents 
				&& candList1.hasCloseCandidates()
				) {
			
			InternalScoringAddress best = candList1.getIndexedCandidate(0);
			FieldScore bestAddressNumScore = best.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if(bestAddressNumScore != null && !bestAddressNumScore.m_matched){
				//Check if any other candidates have matched address number scores and demand at least their area names match (except area name 4 that already matched)
				for(int i =1; i < candList1.getNumberOfCloseMatches(); i++){
					InternalScoringAddress other = candList1.getIndexedCandidate(i);
					FieldScore otherAddressNumScore = other.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
					if(otherAddressNumScore != null && otherAddressNumScore.m_matched){
						if(isBetterIgnoringAreaName4(best, other)){
							List<InternalScoringAddress> l = candList1.getCandidateList();
							l.remove(i);
							l.add(0, other);
							return;
						}
					}
				}
			}
		}
	}
}
