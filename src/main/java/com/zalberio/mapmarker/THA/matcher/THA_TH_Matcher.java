package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class THA_TH_Matcher extends CGGEMatcher1 {
	
    private static final double STREET_ADJUST_VAL = 0.93;
    private static final String DashSpecial  = "\u2013";
	
	public THA_TH_Matcher() {
		super();
		this.m_fieldScoreAdjuster = new THA_FieldScoreAdjuster();
	}

    /**
     * Scores the street field with a few special cases for this country.
     * 
     * 1) The plot and house number words are removed from the input street and the rest is
     * sent to the parent class for standard street matching; the original words are restored afterwards.
     * 2) Numbers with slashes in the street (such as 1/2/3 or 1/2-80) are compared with the candidate
     * and the street score is adjusted up or down accordingly; the adjustment is flagged on the
     * scoring address for the combined street score.
     * 3) If the street still did not match, the significant candidate words are looked up in order
     * among the input words; if all of them are found the street is treated as matched.
     * 
     * param scoringAddr
     * param pAddr
     * param matchingOptions
     * param scorer
     */
    @Override
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions,
                                     ICGGEScorer scorer) {
	    
	    InternalFieldValue ifvd = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
	    
        AddressWord stwords[] = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        AddressWord stwords2[] = null;
		
		// Check if the field exists in input, if so calculate the modified street as with the 
		// Plot and House number words removed.
		if (stwords != null) {
	        stwords2 = THAMatcher_Utils.removeHouseAndPlotWords (pAddr);
	        // The parsed address is changed in place for the parent call only. The original words
	        // are put back right after it, and every later step in this method reads the restored
	        // field.
	        pAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords2);
		}
        
        //Do the StreetField matching with the revised input
        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
        
        //Reset the revised street word replacing the original
        pAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords);
        
		//Before any other checks are done for the matching score check for special cases and apply 
		//if match condition obtained
        
        int num_slashOK = THAMatcher_Utils.NUMSLASH_NA;
        
		if ((stwords != null) && (ifvd != null)) {
			// Check if a numeric match with slash is a okay and from the returned value adjust the 
			// score and set a flag in the scoringAddress for possible adjustment in the final score 
			// later in the method.
			num_slashOK = THAMatcher_Utils.checkNumberWithSlashInStreet (stwords2, ifvd);
		}

        FieldScore stscore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		
		// The raise is applied only below 0.9, so a raised score stays below 0.95, for example
		// 0.88 becomes 0.93. The lowering has no such floor: 0.52 becomes 0.47.
		if ((stscore != null) && stscore.m_value < 0.9 && 
			(num_slashOK == THAMatcher_Utils.NUMSLASH_OKAY)) {
			stscore.m_value += 0.05;
			// These flags are read in calculateCombinedStreetScore, which repeats the adjustment
			// on the combined score.
			scoringAddr.setAdditionalInfo("ADJUST_SCORE", "true");
		}
		else if (stscore != null && num_slashOK == THAMatcher_Utils.NUMSLASH_DIFFER) {
			stscore.m_value -= 0.05;
			scoringAddr.setAdditionalInfo("ADJUST_SCOREDOWN", "true");
		}
		
        THAMatcher_Utils.checkType (pAddr, scoringAddr);
		
        // Intersections skip the dash check and the significant word fallback below.
        if (pAddr.isIntersectionCase()) {
            return;
        }
        int countCandSignificantWords = 0;

        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        if (score != null && score.m_matched == true) {
			
            //More special case for checking dashes. 
            THAMatcher_Utils.checkDashedWords (scoringAddr, pAddr, score);
			
            // A matched street that drops under 0.55 after the dash check ends scoring here. The
            // fallback below only runs for unmatched streets in any case.
            if (score.m_value < 0.55) {
                return;
            }

        }
		
        if (score != null && score.m_matched == false) {
            AddressWord inpAddressWords[] = score.getInputWords();
            InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
            if ((null != ifv) && (null != inpAddressWords)) {
                AddressWord streetWords[] = ifv.getFieldValue();

                for (int i = 0; i < streetWords.length; i++) {
                    AddressWord w1 = streetWords[i];

                    if (AddressWord.isSignificantWord(w1)) {
                        countCandSignificantWords++;
                    }
                }
                // With fewer than two significant candidate words, an ordered word match is not
                // reliable. Only the thoroughfare type and number pattern in handletwoTypes can
                // turn the street into a match.
                if (countCandSignificantWords < 2) {
                     if (handletwoTypes (pAddr, scoringAddr)) {
                         score.m_value = STREET_ADJUST_VAL;
                         score.m_matched = true;
                     }
                      return;
                } else {
					 int firstPos = -1;
					 int matched = 0;
                    for (int i = 0; i < streetWords.length; i++) {

                        AddressWord w1 = streetWords[i];
                        if (AddressWord.isSignificantWord(w1)) {
                            for (int j = 0; j < inpAddressWords.length; j++) {

                                AddressWord w2 = inpAddressWords[j];
                                if (AddressWord.isSignificantWord(w1) &&
                                    AddressWord.isSignificantWord(w2)) {
                                    if (scorer.scoreAddressWords(w1, w2) >= 0.99) {

                                        // firstPos is the input position of the first candidate
                                        // word that was found. A later word counts only if it sits
                                        // after that position, so each word is measured against
                                        // the first word and not against the one before it.
                                        if (firstPos == -1) {
                                        	firstPos = j;
                                        	matched++;
                                        } else if (firstPos != -1) {
                                        	 if (j > firstPos) {
                                        	 matched++;
                                        	 }
                                        }

                                        // Only the first matching input word counts for each
                                        // candidate word.
                                        break;
                                    }
                                }
                            }
                            // This check runs after every significant candidate word. It can only
                            // succeed on the last one, once all of them have been counted. The
                            // score is then set to the street cutoff plus 0.15, for example 0.70 +
                            // 0.15 = 0.85.
                            if (countCandSignificantWords == matched) {
                                score.m_value = matchingOptions.getStreetFieldCutoff() +  0.15;
                                score.m_matched = true;
                            }
                        }
                    }
                    //Added addtl check for dashed words as well
                    THAMatcher_Utils.checkDashedWords (scoringAddr, pAddr, score);
					// The dash check can lower a score that was just accepted. A result under 0.55
					// undoes the match.
					if(score.m_value<0.55) {
						 score.m_matched = false;
					}
                }
            }
        }
    }
    
    
    @Override
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
            GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException {
        boolean closeMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);

        // First just do the match for the plot numbers
        if (closeMatch && !THAMatcher_Utils.isMatchingPlot (parsedAddr, scoringAddr)) {
            return false;
        }
        
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        if (closeMatch == true && score != null) {
            boolean rejectForStreet = false;
            InternalFieldValue ifvtmp = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

            if (score.m_value < matchOptions.getStreetFieldCutoff()) {
                rejectForStreet = true;
            }

            //Additional check for the dashed words here
            if (!rejectForStreet) {
                THAMatcher_Utils.checkDashedWords (scoringAddr, parsedAddr, score);
            }

            // 0.55 is the same floor used in scoreStreetFields after the dash check.
            if (rejectForStreet == true || (score.m_value < 0.55)) {
               closeMatch = false;
               scoringAddr.setCloseMatch(false);
            }
        }
		
		
		//Added special case for Thailand. Since some of the matching may be done with both Town and
		//Postcode this section adds some new specialized rules for ensuring that the matching is of the highest 
		//standards.
		
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore postcodeScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore townScore = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
		
		// With separately parsed area fields a weak town match is rejected
		if (parsedAddr.isSeparateAreaFields() 
		   && 
		   (townScore != null && townScore.m_value < 0.53))
		{
			  closeMatch = false;
		}
		
		// A new set of rules is added to ensure the correctness of the Street, Town and Postcode combinations
		if (closeMatch && (streetScore != null && (streetScore.m_value < 0.95)) && 
			(postcodeScore != null && postcodeScore.m_value < 0.95))
		{
			//If Town also does not match proper then reject as maybe the town did not match 
			if (townScore == null) {
				closeMatch = false;
			} 
			else if (townScore.m_value < 0.98) {
				closeMatch = false;
				scoringAddr.setCloseMatch(false);
			}
		}
		
		if(closeMatch && streetScore != null && (parsedAddr.isIntersectionCase()==false )){
		  // A street above 0.84 with no town score needs an exact postcode (1.0). A town above
		  // 0.95 without a strong postcode must be exact (1.0).
		  if(streetScore.m_value > 0.84) { //IF not strong postcode only match then street and town should be strong and highest
			   
			  if(townScore == null){
				 if(postcodeScore != null) {
				   if(postcodeScore.m_value<1.0) {	 
				      closeMatch = false;
					  scoringAddr.setCloseMatch(false);
				  }
			    }
				 else {
					closeMatch = false;
					scoringAddr.setCloseMatch(false);
				 }
			  }
			  else if (townScore.m_value > 0.95 && (postcodeScore == null || postcodeScore.m_value <0.95)) {
			    //Very special case. Noticed this for patterns like Tonblury Beds vs Tonbridge WTN. This 
				// arises when the matching is done only on the town and not on the street
				if(townScore.m_value<1.0) {
				   closeMatch = false;
				   scoringAddr.setCloseMatch(false);
			   }
			  }
		  }else { //If street score is weak then we have to make sure that town and postcode is really strong.
			  
			 // With a street at 0.84 or below, either the town or the postcode must be exact and
			 // the street must be above 0.72. The empty statement keeps the match, and every other
			 // case rejects it.
			 if((townScore != null && (townScore.m_value >= 1.0 ) && (streetScore.m_value > 0.72))|| 
					 ((postcodeScore != null && (postcodeScore.m_value >= 1.0)) && (streetScore.m_value > 0.72))) ;
			  
			 else {
			 	closeMatch = false;
				scoringAddr.setCloseMatch(false);
			 }
		  }
        }
		 
        // Written unconditionally, so several earlier rejections that only cleared the local flag
        // still reach the scoring address.
        scoringAddr.setCloseMatch(closeMatch);
        return closeMatch;
    }
    
    @Override
    protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
            MatchingOptions options) {

        AddressWord stwords[] = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        AddressWord stwords2[] = null;
        
        // Check if the field exists in input, if so calculate the modified street as with the 
        // Plot and House number words removed.
        if (stwords != null) {
            stwords2 = THAMatcher_Utils.removeHouseAndPlotWords (parsedAddress);
            parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords2);
        }
        
        super.calculateCombinedStreetScore(scoringAddr, parsedAddress, options);
        boolean doAdjust   = (scoringAddr.getAdditionalInfo("ADJUST_SCORE") != null);
        boolean doAdjustdown = (scoringAddr.getAdditionalInfo("ADJUST_SCOREDOWN") != null);

        // Only applied below 0.9, so an already strong combined score is never lowered to 0.93.
        // The flag set in scoreStreetFields or a match from handletwoTypes lifts both the combined
        // score and the street field score to 0.93 and marks the street as matched.
        if (scoringAddr.getCombinedStreetScore() < 0.9 && (doAdjust || handletwoTypes (parsedAddress, scoringAddr))) {
            scoringAddr.setCombinedStreetScore(STREET_ADJUST_VAL);
            scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value = STREET_ADJUST_VAL;
            scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_matched = true;
            
        } 
        // The flag from scoreStreetFields lowers the street field score by a second 0.05 after the
        // parent has recomputed it, whether or not the raise above was applied.
        if (doAdjustdown) {
            scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value -= 0.05;
        }

        //Set the original street word back to the parsed address
        parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, stwords);

    }

    @Override
    public void calculateRangeCloseMatch(InternalScoringRange range, ParsedAddress parsedAddr, 
    				MatchingOptions matchingOptions) {
        AddressNumberScore addrNum = (AddressNumberScore) range
                .getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        FieldScore plotScore = range.getFieldScore(THAMatcher_Utils.plotType);
		
        boolean closeMatch = false;

        if (addrNum != null && addrNum.isMatched()) {
            closeMatch = true;

            // below code is added for the plot number checking.
            // range close match will be false if plot number is not matched in range.
            // for housenumbers(ex: VIP Village-4) exsists, we have to compare range number and plot number as well.
	    if (plotScore != null && plotScore.m_matched == false) {
		closeMatch = false;
	    }
        }

        if (!closeMatch) {
            FieldScore placeNameScore = range
                    .getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);

            if (placeNameScore != null && placeNameScore.m_matched) {
                closeMatch = true;
            }
        }

        range.setCloseMatch(closeMatch);
    }
	
    @Override
    protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
            ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
        Map<FieldType, FieldScore> scores = null;

        // Each address field score is copied into the range, so range scoring can change the
        // copies without touching the address scores.
        scores = scoringAddr.getFieldScores();
        if (scores != null && scores.size() > 0) {

            Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator();

            while (it.hasNext()) {

                FieldScore score = null;
                Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
                score = scoreEntry.getValue();

                if (score != null) {
                    FieldScore clonedScore = new FieldScore();
                    clonedScore.copy(score);
                    scoringRange.setFieldScore(scoreEntry.getKey(), clonedScore);
                }
            }
        }

        localScoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
    }

    protected void localScoreRange(InternalScoringAddress scoringAddr,
            InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions,
            ICGGEScorer scorer) {
		
        scoreFieldsAtLevel(pAddr, scoringRange, FieldType.FieldLevel.LEVEL_RANGE,
                matchingOptions, scorer);

        scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		
        //Added the additional check for Thailand for matching of plot information
        FieldScore plotScore = scoringRange.getFieldScore(THAMatcher_Utils.plotType);

        //Get the field values for getting the matched data from potential candidates
        InternalFieldValue ifv = scoringRange.getField(THAMatcher_Utils.plotType);
        
        AddressWord inplotwd [] = pAddr.getField(THAMatcher_Utils.plotType);
        
        if ((ifv != null) && (plotScore != null) && (inplotwd != null)) {
            // Only the first input plot word is compared. An exact text match forces the plot
            // score to a full match.
            if (ifv.toString().trim().equals(inplotwd[0].getWord())) {
                plotScore.m_value = 1.0;
                plotScore.m_matched = true;
            }
        }
    }

    /**
     * Returns true when the input street, cut off after a thoroughfare type word followed by a
     * number (and any following numbers, "/", "-" or en dash), with " % " separators removed,
     * equals the candidate street text.
     */
    protected boolean handletwoTypes(ParsedAddress parsedAddr, InternalScoringAddress scoringAddr) {
        AddressWord streetWords[] = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		boolean foundFirst = false; 
		
		boolean chCase = false;
		
        if (streetWords != null && streetWords.length > 0) {
		
            int start = -1;
			int end = -1;
			int sepPos = -1;
			
            for (int cntr = 0; cntr < streetWords.length; cntr++) {
                AddressWord stWord = streetWords[cntr];
				
                if ((foundFirst == false) && (CodedWord.isThoroughfareTypeWord(stWord.getAttributes()))) {
				     foundFirst = true;
					 start = cntr;
				}
				
				if (foundFirst == true && (stWord.getWord().equals("%"))) {
				    sepPos = cntr;
				}

				// cntr is advanced here, so the number word is skipped by the loop. The scan for
				// more number parts starts one word after it, at cntr + 2 counted from the type
				// word.
				if (foundFirst == true && (CodedWord.isThoroughfareTypeWord(stWord.getAttributes())) && 
				       ((cntr+1) < (streetWords.length)) && 
					   (Character.isDigit(streetWords[cntr+1].getWord().charAt(0)))) {
				    cntr++;
				    end = cntr;
					
					int idx = cntr + 2;
					
                    // Extend the end over following numbers, slashes and dashes
                    while (idx < streetWords.length && 
					       (CodedWord.isNumber (streetWords[idx].getAttributes()) || 
                           streetWords[idx].getWord().equals("/") || 
                           streetWords[idx].getWord().equals("-") || 
                           streetWords[idx].getWord().equals(DashSpecial))) {
                        idx++;
                    }
                    
                    // end moves only if at least one extra number part was found. Otherwise it
                    // stays on the number word.
                    if (idx > (cntr+2)) {
                        end = idx - 1;
                    }

					chCase = true;
				}
            }

			if (end != -1) {
				AddressWord words[] = new AddressWord[streetWords.length];
				
				InternalFieldValue candStreetIfv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
                
				if (candStreetIfv == null) {
					return false;
				}
				String candStreet = candStreetIfv.toString();
                // The array takes only the words up to and including end. The array allocated just
                // above is replaced.
                words = Arrays.copyOf(streetWords, end+1);
				InternalFieldValue ifv = new InternalFieldValue (words);
				String streetStr = ifv.toString().trim().replaceAll(" % ", "");
                if(chCase && streetStr != null && (streetStr.equals(candStreet.trim()))) {
					return true;
				}
			}
        }

        return false;
    }

    @Override
    public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2) {

        if (candList2 == null)
            return;

        int candCount1 = candList1.getCandidateCount();
        int candCount2 = candList2.getCandidateCount();

        // If the first list is empty, the second list is taken over as it is, together with its
        // close match count.
        if (candCount1 == 0) {
            candList1.setCandidateList(candList2.getCandidateList());
            candList1.setNumberOfCloseMatches(candList2.getNumberOfCloseMatches());
        } else if (candCount2 > 0) {
            // Insert each candidate of the second list at its sorted position in the combined list.
            List<InternalScoringAddress> internalList1 = candList1.getCandidateList();
            List<InternalScoringAddress> internalList2 = candList2.getCandidateList();

            LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>
                (internalList1);

            // Candidates are inserted in reverse comparator order, so the merged list stays sorted
            // as the first list is, assuming that list is already sorted that way.
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new THAInternalScoringAddressComparator());

            for (int i = 0; i < candCount2; i++) {
                InternalScoringAddress scoringAddr = internalList2.get(i);
                int ndx = MMUtils.nextInsertPosition(tempCombinedList, scoringAddr, reverseComparator);
                tempCombinedList.add(ndx, scoringAddr);
            }

            // The first list object is refilled in place instead of being replaced, so other
            // holders of that list see the merged result.
            internalList1.clear();
            internalList1.addAll(tempCombinedList);

            // The close match count of the merged list is the sum of both counts.
            candList1.setNumberOfCloseMatches(candList1.getNumberOfCloseMatches()
                    + candList2.getNumberOfCloseMatches());

        }
    }
}
