/*
 * Handles postal candidates. Postcode scoring is relaxed so that a candidate postcode padded with
 * leading zeros scores 0.99 against a shorter input. The location is formatted as "postcode AN3".
 * compareTo breaks base ties by user dictionary priority, and equals also requires the same
 * priority.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

public class FIN_InternalPostalCandidate extends InternalPostalCandidate {
        
	
	public void scorePostCode1(Address input) {
		super.scorePostCode1(input);
		
		// if the candidate postcode has leading zero padding then allow near matches to compute as close.
		if (getPostCode1Score()!=1.0d) {
			// The relaxation runs only when the base score is not exactly 1.0.
			String candPostCode = getPostCode1();
			String parsedPostCode = input.getPostCode1();
			
			// Applies only when both postcodes are present and the candidate postcode is non-empty. E.g.
			// candidate "01230" and input "1230" score 0.99; "00123" and "123" also score 0.99
			// because the second digit is zero.
			if (!StringUtils.isEmpty(candPostCode) && parsedPostCode != null
					&& candPostCode.charAt(0)=='0' && candPostCode.endsWith(parsedPostCode)) {
				if (parsedPostCode.length()==4 || (parsedPostCode.length()==3 && candPostCode.charAt(1)=='0')) {
					// A score of 0.99 keeps a padded match just below an exact 1.0.
					setPostCode1Score(0.99d);
				}
			}			
		}
	}
	
	public CandidateAddress toCandidateAddress(
		      Address parsed, IConstraints constraints)
		      throws MapMarkerInternalException
		   {
		    CandidateAddress candidate = super.toCandidateAddress(parsed, constraints);
		    
		    populateFormattedLocationAddress( candidate );
		    
		    return candidate;
		   }
	
	
	 /**
	  * Uses the same "postcode AN3" format as the geographic candidate; if both parts are empty,
	  * the result is "".
	  */
	 public void populateFormattedLocationAddress( CandidateAddress candidate ) {
	        StringBuilder sb = new StringBuilder();
	        
	        String postcode = candidate.getPostCode1();
	        if (!StringUtils.isEmpty(postcode)) {
	            sb.append(postcode);
	        }
	        
	        String an3 = candidate.getAreaName3();
	        if (!StringUtils.isEmpty(an3)) {
	            if (sb.length()>0) sb.append(' ');
	            sb.append(an3);
	        }
	        
	        candidate.setFormattedLocationAddress(sb.toString());
	    }





    public int compareTo(Object o) {
        int result = super.compareTo(o);
        if (result==0) {
            InternalPostalCandidate that = (InternalPostalCandidate)o;
            // On a base tie, the lower priority number ranks higher; for example, priority 1
            // against 2 returns 1.
            if (getUserDictionaryPriority() == that.getUserDictionaryPriority()) {
                return 0;
            }
            if (getUserDictionaryPriority() < that.getUserDictionaryPriority()) {
                return 1;
            }
            return -1;         
        }
        else {
            return result;
        }
    }
    
    
    public boolean equals(Object o) {
        // Requiring equal priority keeps equals consistent with the extra tie-break in compareTo.
        if (!super.equals(o)) return false;
        return getUserDictionaryPriority() == ((InternalPostalCandidate)o).getUserDictionaryPriority();
    }
}
