/*
 * Ranks two NLD geocoding candidates. compare returns a positive value when the first candidate
 * should rank higher. It works through a fixed chain of tie-breakers, and each later test runs
 * only while every earlier one returned 0. The chain starts with close-match status and combined
 * score, where a user-dictionary priority can override the score. It then checks postal, street
 * and range scores, matched-field counts, field weights, house number, in-order matches, field
 * count, alternate-word matches and dictionary priority.
 */
package com.zalberio.mapmarker.NLD.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NLDInternalScoringAddressComparator extends CGGEInternalScoringAddressComparator {

	public NLDInternalScoringAddressComparator() {
	}
	
	/**
	 * Reverse order for sorting
	 */
	@Override
	public int compare(InternalScoringAddress c1, InternalScoringAddress c2) {

		int comp = 0;
		
		// close matches sort up ahead of regular scores
		if(c1.isCloseMatch() != c2.isCloseMatch()) {
			if(c1.isCloseMatch()){
				// A positive result means c1 ranks higher, the same sign convention every later
				// test uses, so a close match beats any non-close match whatever its score.
				return 1;
			}
			return -1;
		}
			
		// Scores are compared only when both or neither candidate is a close match; a difference
		// here decides unless the user-dictionary override below replaces it.
		comp = compareAddressScore(c1, c2);
		
		// if there is a difference in the scores and there is a UD configured
		// then then highest order UD dictionary match would be the highest scoreing address now
		if(comp != 0 && isUDDictionaryConfigured(c1, c2) && c1.getDictionaryUsagePriority() != c2.getDictionaryUsagePriority()){
			// When scores differ, exactly one candidate comes from a user dictionary and the
			// priorities differ, dictionary priority replaces the score result, so a lower-scoring
			// candidate can win.
			comp = - (c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
		} else if(comp == 0) {
			comp = comparePostAddress(c1, c2);
			 
			if(comp == 0) {
				comp = compareStreetAddress(c1, c2);
	
				if(comp == 0) {
	
					comp = compareRangeScores(c1, c2);
	
					if(comp == 0) {
						// More matched fields ranks higher; for example 5 against 3 gives 2 in
						// favour of c1.
						int c1MatchedCount = c1.getMatchedFieldCount();
						int c2MatchedCount = c2.getMatchedFieldCount(); 
						comp = (c1MatchedCount - c2MatchedCount);
						
						if(comp == 0) {
						   comp = this.compareMatchedWordsCount(c1,c2); 
						  
						   if(comp == 0) {
					
							comp = compareWeightsOfMatchedFields(c1,c2);
							if(comp == 0) {
		
								comp = compareAddressNumber(c1,c2);
								if(comp != 0){ // prefer match of house number from AP over Street match 
									String c1DatasetName = c1.getInternalStreetAddress().getDataSetInfo().getName();
									String c2DatasetName = c2.getInternalStreetAddress().getDataSetInfo().getName();
																	
									// Only a result of exactly 1 or -1 is cleared: when the
									// winning number comes from the Street dataset and the other
									// from AP, the tie hands the decision to the later tests.
									if(comp == 1 && c1DatasetName.equals("Street") &&  c2DatasetName.equals("AP") ){
										comp =0;
									}else if(comp == -1 && c2DatasetName.equals("Street") && c1DatasetName.equals("AP")){
										comp =0;
									}
								}
								
		        				if(comp == 0){
		        					
		        					comp = compareMatchedInOrder(c1, c2);
		        					
		        					if(comp == 0){
										// More fields means lesser score
										int c1FieldCount = c1.getFields() != null? c1.getFields().size() : 0;
										int c2FieldCount = c2.getFields() != null? c2.getFields().size() : 0;
										// Negated so the candidate with fewer fields ranks higher:
										// 3 fields against 5 gives -(3-5) = 2 for c1.
										comp = -(c1FieldCount - c2FieldCount);
										if (comp == 0) {
										if(comp == 0){
											// Also negated, so fewer alternate-word matches across
											// all field scores ranks higher.
											comp = -((getAltWordMatchCount(c1) - getAltWordMatchCount(c2)));
											if(comp == 0){
												// Last tie-break: the lower dictionary usage
												// priority value wins, e.g. priorities 1 and 3 give
												// -(1-3) = 2 for c1, the same formula the
												// user-dictionary override applies.
												comp = -(c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
											}
										}
									  }
		        				    }
		        				}
		        			}
						   }
						}
					}
				}
			}
		}
		return comp;
	}

	/**
	 * Sign of the combined-score difference; equal scores give 0, and so does a NaN difference
	 * because both comparisons are false.
	 */
	private static int compareAddressScore(InternalScoringAddress c1, InternalScoringAddress c2) {
		int comp;
		
		double diff = c1.getCombinedScore() - c2.getCombinedScore();
		if(diff > 0) {
			comp = 1;
		}
		else if(diff < 0) {
			comp = -1;
		}
		else {
			comp = 0;
		}
		
		return comp;
	}
	
	/**
	 * True only when exactly one candidate comes from a user dictionary, via exclusive-or of the
	 * metadata flags; false when either candidate has no dataset info, which skips the override in
	 * compare.
	 */
	private boolean isUDDictionaryConfigured(InternalScoringAddress address1, InternalScoringAddress address2) {
		boolean isUDConfigured = false;
		if(address1.getDataSetInfo() != null && address2.getDataSetInfo() != null){
			final boolean isFirstCandidateFromUD = address1.getDataSetInfo().getMetaData().isUserDictionary();
			final boolean isSecondCandidateFromUD = address2.getDataSetInfo().getMetaData().isUserDictionary();
			
			isUDConfigured = isFirstCandidateFromUD ^ isSecondCandidateFromUD;
		}
		
		return isUDConfigured;
	}
	
	/**
	 * A nonzero combined postal score difference decides; otherwise the area-name-3, area-name-4
	 * and post-code field scores are compared in turn until one differs.
	 */
	private static int comparePostAddress(InternalScoringAddress c1, InternalScoringAddress c2) {
		
		double diff = 0.0;
		int comp = 0;
		
		diff = c1.getCombinedPostalScore() - c2.getCombinedPostalScore();
		if(diff != 0) {
			comp = (diff > 0) ? 1 : -1;
		}
		else {
			int d = 0;
			d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE), c2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
			if(d == 0) {
				d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE), c2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
			}
			if(d == 0){
				d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
			}
			if(d == 0){
				d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
			}
			comp = d;
		}
		
		return comp;
	}
	
	private static int compareStreetAddress(InternalScoringAddress c1, InternalScoringAddress c2) {
		
		int comp;
		
		double diff = c1.getCombinedStreetScore() - c2.getCombinedStreetScore();
		if(diff > 0) {
			comp = 1;
		}
		else if(diff < 0) {
			comp = -1;
		}
		else {
			comp = 0;
		}
		return comp;
	}
	
	/**
	 * Looks only at the first range of each candidate. With ranges on both sides the higher
	 * first-range score wins; with a range on one side only, that side wins only if its score is
	 * above 0, so c1 at 0.8 against c2 with none gives 1, while 0 gives 0.
	 */
	private static int compareRangeScores(InternalScoringAddress c1, InternalScoringAddress c2) {
		
		int comp = 0;
		
		int rangeSize1 = c1.getRangeCount();
		int rangeSize2 = c2.getRangeCount();
		
		if(rangeSize1 > 0 && rangeSize2 > 0) {
			double combScore1 = c1.getRangeAt(0).getCombinedScore();
			double combScore2 = c2.getRangeAt(0).getCombinedScore();
			if(combScore1 != combScore2) {
				comp = combScore1 > combScore2 ? 1 : -1;
			}
		}
		else if(rangeSize1 > 0 && c1.getRangeAt(0).getCombinedScore() > 0) {
			comp = 1;
		}
		else if(rangeSize2 > 0 && c2.getRangeAt(0).getCombinedScore() > 0) {
			comp = -1;
		}
		
		return comp;
	}
	
	private static int compareMatchedWordsCount(InternalScoringAddress addr1, InternalScoringAddress addr2) {
		int d = 0;
		
		
		
		return d;
		
	}
	
	
	/**
	 * Sorts copies of both field-score lists with the reversed weight comparator, then walks them
	 * side by side and returns at the first position whose weights differ; the candidates' own
	 * collections keep their order.
	 */
	private static int compareWeightsOfMatchedFields(InternalScoringAddress c1, InternalScoringAddress c2) {
		
		int comp = 0;
		

		Comparator<FieldScore> comparator = MMUtils.getReverseComparator(new Comparator<FieldScore>(){
			@Override
			public int compare(FieldScore fs1,FieldScore fs2){
				
				if(fs1 != null && fs2 != null){
					if(fs1.m_fieldWeight > fs2.m_fieldWeight){
						return 1;
					}else if(fs1.m_fieldWeight < fs2.m_fieldWeight){
						return -1;
					}else
						return 0;
				}else{
					if(fs1 != null) return 1;
					if(fs2 != null) return -1;
				}
					return 0;
			}
		});
		
		Collection<FieldScore> s1 = c1.getFieldScoreList();
		Collection<FieldScore> s2 = c2.getFieldScoreList();
		// When only one list exists, the candidate that has it ranks higher; both missing yields
		// 0.
		if(s1 == null || s2 == null) {
			if(s1 != null) return 1;
			if(s2 != null) return -1;
		}else{
			List<FieldScore> scores1 = new ArrayList<FieldScore>(s1);
			List<FieldScore> scores2 = new ArrayList<FieldScore>(s2);
			   
			 // sort in order so we can  compare across candidates
			Collections.sort(scores1,comparator);
			Collections.sort(scores2,comparator);
			
			FieldScore score1;
			FieldScore score2;
			
			int size1 = scores1.size();
			int size2 = scores2.size();
			
			// Only the shared prefix is compared, so extra scores on the longer list never count,
			// and positions holding null on either side are skipped.
			for(int i = 0; i < size1 && i < size2; i++){
				
				score1 = scores1.get(i);
				score2 = scores2.get(i);
			
				if(score1 != null && score2 != null){
					if(score1.m_fieldWeight > score2.m_fieldWeight){
						return 1;
					}else if(score1.m_fieldWeight < score2.m_fieldWeight){
						return -1;
					}
				}
			}
		}
		
		return comp;
	}
	
	/**
	 * Takes the address-number score of each candidate's first range, cast to AddressNumberScore,
	 * and delegates to its compare; 0 when either side has no range or no such score.
	 */
	private static int compareAddressNumber(InternalScoringAddress c1, InternalScoringAddress c2) {
		int comp = 0;
		
		int rangeSize1 = c1.getRangeCount();
		int rangeSize2 = c2.getRangeCount();
		
		if(rangeSize1 > 0 && rangeSize2 > 0) {
			AddressNumberScore score1 = (AddressNumberScore)c1.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			AddressNumberScore score2 = (AddressNumberScore)c2.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if(score1 != null && score2 != null) {
				comp = score1.compare(score1, score2);
			}
		}
		
		return comp;
	}
	
	/**
	 * Checks in-order matching for street name, then place name, then area names 3 and 4, stopping
	 * at the first field where exactly one candidate matched in order.
	 */
	private int compareMatchedInOrder(InternalScoringAddress addr1,
			InternalScoringAddress addr2) {
		
		int d;
		FieldScore f1 = addr1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore f2 = addr2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		
		d = checkMatchOrder(f1, f2);
		if(d == 0){
		
			f1 = addr1.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
			f2 = addr2.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
			// Only when neither candidate has a place-name score and both have ranges is the first
			// range's place name used instead.
			if(f1 == null && f2 == null){
			// try the range
				if(addr1.getRangeCount() > 0 && addr2.getRangeCount() > 0){
					f1 = addr1.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
					f2 = addr2.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
				
				}
			}
			d = checkMatchOrder(f1, f2);
			if(d == 0){
				f1 = addr1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
				f2 = addr2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
				d = checkMatchOrder(f1, f2);
				
				if(d == 0){
					f1 = addr1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
					f2 = addr2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
					d = checkMatchOrder(f1, f2);
				}
			}
		}
		return d;
	}

		/**
		 * Sums m_altMatchedCount over the non-null field scores; a candidate with no score list
		 * counts 0.
		 */
		private static int getAltWordMatchCount(InternalScoringAddress cand) {

		int altWordMatches = 0;
		
		Collection<FieldScore> scores = cand.getFieldScoreList();
				
		if(scores != null){
	   	
			for(FieldScore score : scores){
				if(score != null)
				altWordMatches += score.m_altMatchedCount;
			}
		}
		return altWordMatches;
	}


	/**
	 * 0 whenever either score is missing. Otherwise FieldScore.compare decides, and on a tie the
	 * difference in perfect candidate words does, e.g. 3 against 1 gives 2, with a null word list
	 * counting as 0.
	 */
	private static int compareFieldScores(FieldScore s1, FieldScore s2) {
		int d = 0;
		if(s1 != null && s2 != null) {
			d = s1.compare(s1, s2);
			if(d == 0) {
				// prefer the one with more perfect words in case other scores were both 0
				int m1 = s1.m_perfectCandWords == null ? 0 : s1.m_perfectCandWords.size();
				int m2 = s2.m_perfectCandWords == null ? 0 : s2.m_perfectCandWords.size();
				d = m1 - m2;
			}
		}
		return d;
	}
 		// return 1 if f1 matched in order, -1 if f2 and 0 if either are true or false 
 
     private int checkMatchOrder(FieldScore f1, FieldScore f2){
     	
     	if(f1 != null && f2 != null){
     		boolean match1 = f1.inputWordsMatchedInOrderforComparison();
     		boolean match2 = f2.inputWordsMatchedInOrderforComparison();
     	
     		if(match1 != match2){
     			if(match1) return 1;
     			else return -1;
     		}
     	}
     	return 0;
     }

}
