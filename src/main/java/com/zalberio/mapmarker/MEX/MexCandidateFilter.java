package com.zalberio.mapmarker.MEX;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
 * Mexican refinement of close-candidate filtering, run after the base filter has marked the close
 * matches.
 */
public class MexCandidateFilter extends CGGECandidateFilter
{
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
			GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException
	{
		super.filterMultipleCloseCandidates(internalCandList, addr, options);
		
		// Recheck the count before each step, since the base filter or the previous step may have
		// cut the close matches to one.
		if (internalCandList.getNumberOfCloseMatches() > 1)
		{
			filterS4sIfS5OnTop(internalCandList, addr);
		}		
		
		//move S8 on top if multiple S4 and S8 on same street has same score
		if (internalCandList.getNumberOfCloseMatches() > 1)
		{
			moveS8OnTopIfMultipleClose(internalCandList);
		}
	}
	
	/*
	 * If none of the close candidates has a matched range (all of them are S4s, street without house number),
	 * only the first candidate is kept as close match.
	*/
	protected void filterS4sIfS5OnTop(InternalCandidateList candList, ParsedAddress pa)
	{
		if (candList.getNumberOfCloseMatches() > 1)
		{
			InternalScoringAddress isa = candList.getIndexedCandidate(0);
			
			// This counter is never read; the early return below decides the outcome.
			int closest_matchingRangeCnt = 0;
			// Leave the list unchanged if any close candidate has a matched range
			for (int i = 0; i < candList.getNumberOfCloseMatches(); i++)
			{
				isa = candList.getIndexedCandidate(i);
								
				InternalScoringRange isr = isa.getMatchedRange();
				if (isr != null)
				{
					// One candidate with a matched range is enough to keep every close match as it
					// is.
					return;
				}
			}
			
			// Keep first match
			for (int i = 1; i < candList.getNumberOfCloseMatches(); i++)
			{
				isa = candList.getIndexedCandidate(i);
				isa.setCloseMatch(false);
			}
			
			candList.setNumberOfCloseMatches(1);
		}
	}
	
	/*
	 * If S4 and S8 on same street have similar score (delta within MAX_DIFFERENCE_FOR_S4_S8), the S8 should be on top.  
	*/
	protected void moveS8OnTopIfMultipleClose(InternalCandidateList candList)
	{
		// Combined street scores within 0.05 of each other count as a tie, e.g. 0.93 against 0.90
		// has delta 0.03 and swaps.
		final double MAX_DIFFERENCE_FOR_S4_S8 = 0.05;
		
		if (candList.getNumberOfCloseMatches() > 1)
		{
			int close = candList.getNumberOfCloseMatches();
			
			InternalScoringAddress firstCand = candList.getIndexedCandidate(0);
			double combinedStreetScore = firstCand.getCombinedStreetScore();
			
			InternalScoringRange isr = firstCand.getMatchedRange();       
			
			// Only when the first candidate has a matched range with an upper bound
			if ((isr != null) && (isr.getRange().getTo() != null))
			{
				for (int i = 1; i<close; i++)
				{                
					InternalScoringAddress cand = candList.getIndexedCandidate(i);
					double score = cand.getCombinedStreetScore();
					
					InternalScoringRange matchedRange = cand.getMatchedRange();       
					
					double scoreDelta = Math.abs(combinedStreetScore - score);
					
					// Found the first s8 in the list
					if (
							(matchedRange != null) && 
							(matchedRange.getRange() != null) && 
							(matchedRange.getRange().getTo() == null) && 
							(scoreDelta <= MAX_DIFFERENCE_FOR_S4_S8)
					)
					{
						// Swap rather than shift, so the old top candidate takes the promoted
						// candidate's slot and no other order changes.
						candList.getCandidateList().set(0, cand);
						candList.getCandidateList().set(i, firstCand);

						break;
					} 
				}
			}
		}
	}
}
