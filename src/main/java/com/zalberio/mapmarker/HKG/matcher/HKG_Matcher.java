/*
 * Hong Kong-specific matching that changes two steps of the base matcher. scoreRange flags certain
 * suffixed range start numbers with separator type 2, then passes the range to the base scoring.
 * findFromProbables picks, from the probable address numbers, one whose word position falls inside
 * a given window, using numbersInRange to compare spans.
 */
package com.zalberio.mapmarker.HKG.matcher;

import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Iterator;
import java.util.List;

public class HKG_Matcher extends CGGEMatcher1
{


    @Override
    protected void scoreRange(InternalScoringAddress scoringAddr,
            InternalScoringRange scoringRange, ParsedAddress pAddr,
            MatchingOptions matchingOptions, ICGGEScorer scorer) {
    	/*
    	 * 
    	 * allow "*A, *B-D, *E-F, *G onwards, *H" search format
		 *
		 * 3-8,
		 * 32A-B,
		 * 32C onwards,
		 * 33-35A,
		 * 33-35C,
		 * 33-35E onwards
    	 */

		int hnr1 = -1, hnr2 = -1;
		AddressNumber from = scoringRange.getFrom();
		if (from != null) {
			hnr1 = from.getHnrNumber1();
			hnr2 = from.getHnrNumber2();
			String suf1 = from.getHnrSuffix1();
			String suf2 = from.getHnrSuffix2();

			// Two shapes qualify: no first number but a positive second one with a first suffix
			// (e.g. 0, 35, "A"), or two positive numbers where only the first has a suffix. The
			// flag is set on the range's own from object, so it remains after this call.
			if ((hnr1 == 0 && hnr2 > 0 && suf1 != null) || (hnr1 > 0 && hnr2 > 0 && suf1 != null && suf2 == null)) {
				// suffixed number without a second suffix: use separator type 2
				scoringRange.getFrom().setSeperatorType(2);
			}
		}
    	super.scoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
    }
    
    
    @Override
	protected AddressNumber findFromProbables(List<AddressNumber> addNumList, int start,
			int end, boolean preferFirst) {
  
    	AddressNumber bestProbable = null;
        if (addNumList != null)
        {
            for (final Iterator it = addNumList.iterator(); it.hasNext(); )
            {
                final AddressNumber probableNum = (AddressNumber)it.next();
                final int[] numStartEnd = probableNum.getPositionInInputStreet();
                // A number qualifies only if it starts strictly after start and ends no later than
                // end; if none qualifies, null is returned.
                if (numStartEnd[0] > start && (numStartEnd[1] <= end)) {
                	if (bestProbable == null) {
                		bestProbable = probableNum;
                	} else {
                		if (preferFirst) {
                    		// List order matters here: once the kept number starts before this
                    		// one, it is returned without checking the rest.
                    		if (bestProbable.getPositionInInputStreet()[0] < numStartEnd[0]) {
                    			return bestProbable;
                    		} else if (numbersInRange (numStartEnd) > numbersInRange(bestProbable.getPositionInInputStreet())) {
                    			bestProbable = probableNum;
                    		}
                    	} else if (bestProbable.getPositionInInputStreet()[1] < numStartEnd[1]) {
                            bestProbable = probableNum;  
                    	} else if (numbersInRange (numStartEnd) > numbersInRange(bestProbable.getPositionInInputStreet())) {
                			bestProbable = probableNum;
                		}
                	}	
                }
            }
        }
        return bestProbable;

	}


	/**
	 * Word span of a position pair, e.g. {2, 5} gives 3.
	 */
	protected static int numbersInRange (int[] startEnd) {
		return (startEnd[1] - startEnd[0]);
	}
    
}
