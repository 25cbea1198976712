/*
 * Adjusts postal-code candidates for Swedish data. Scoring gives partial credit to a
 * three-character candidate postcode that prefixes the input. Output postcodes are reformatted and
 * a "postcode area" location line is built. Ordering and equality gain a tie-break on user
 * dictionary priority.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

public class SWE_InternalPostalCandidate extends InternalPostalCandidate {

	// A three-character candidate postcode that the parsed postcode starts with
	// counts as a close, not exact, match.
	@Override
	public void scorePostCode1(Address parsedInput) {
		super.scorePostCode1(parsedInput);
		if(getPostCode1Score() != 1.0) {
			String candPostCode = getPostCode1();
			String parsedPostCode = parsedInput.getPostCode1();
			// For example, candidate "123" against parsed "12345" scores 0.9. A parsed postcode
			// that does not start with the candidate keeps the base score. getPostCode1 must be
			// non-null here, because its length is read.
			if(candPostCode.length() == 3 && parsedPostCode != null){
				if(parsedPostCode.startsWith(candPostCode)) {
					setPostCode1Score(0.9); 
				}
			}
		}
	}

	@Override
	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException {
		// The base class builds the candidate. The postcode is then reformatted, and the location
		// line is rebuilt from the reformatted value.
		CandidateAddress candidate =super.toCandidateAddress(parsed,constraints);
		candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(candidate.getPostCode1(),candidate.getPostCode1()));
		populateFormattedLocationAddress(candidate);
		return candidate;   
	}
	
	/**
	 * Same join as in the geographic candidate: postcode, then area name 3, separated by one space
	 * when both are present, then passed through postcode formatting.
	 */
	public void populateFormattedLocationAddress(CandidateAddress candidate) {
		StringBuilder sb = new StringBuilder();
		
		String postcode = candidate.getPostCode1(); 
		if(!StringUtils.isEmpty(postcode)) {
			sb.append(postcode);
		}			

		String an3 = candidate.getAreaName3(); 
		if(!StringUtils.isEmpty(an3)) {
			if(sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(an3);
		}

		String thePostcode = postcode;
		candidate.setFormattedLocationAddress(SWE_AddressUtils.adjustPostCodeFormatting(sb.toString(),thePostcode));
	} 

	
	@Override
	public int compareTo(Object o) {
		// The priority comparison only decides when the base comparison is a tie.
		int result = super.compareTo(o);

		if(result == 0) {
			InternalPostalCandidate that = (InternalPostalCandidate)o;
			if(this.getUserDictionaryPriority() == that.getUserDictionaryPriority()) {
				return 0;
			} else if(this.getUserDictionaryPriority() < that.getUserDictionaryPriority()) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return result;
		}
	} 


	@Override
	public boolean equals(Object o) {
		// Once the base equality holds, o is cast to InternalPostalCandidate and must also have
		// the same user dictionary priority.
		if(!super.equals(o)) {
			return false;
		} else {
			return (this.getUserDictionaryPriority() ==  ((InternalPostalCandidate)o).getUserDictionaryPriority());
		}
	}

}
