/*
 * Adapts postal candidates for CHE: the base conversion runs first, then PostCode2 is cleared and
 * the formatted location address is rebuilt from postcode 1 and area name 3. A flag set in the
 * constructor records whether the candidate is an AP candidate and is read back through
 * isAPCandidate.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

public class CHE_InternalPostalCandidate extends InternalPostalCandidate {
	private boolean m_isAPCandidate;
	
	public CandidateAddress toCandidateAddress( Address parsed, IConstraints constraints ) 
    	throws MapMarkerInternalException
    {
    	CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
    	
    	// PostCode2 is not used for CHE candidates.
    	candAddress.setPostCode2(null);
    	
    	// the formatted location address is the postcode 1 and area name 3
    	StringBuilder stringBuilder = new StringBuilder();
    	String part = candAddress.getPostCode1();
    	if( !StringUtils.isEmpty(part))
    		stringBuilder.append(part);
    	part = candAddress.getAreaName3();
    	// The parts are joined by one space only when both are non-empty, e.g. postcode 8001 and
    	// area name 3 Zürich give "8001 Zürich"; with only one part there is no separator, and
    	// with neither the result is an empty string.
    	if( !StringUtils.isEmpty(part)){
    		if( stringBuilder.length() > 0 )
    			stringBuilder.append(" ");
    		stringBuilder.append(part);
    	}
    	candAddress.setFormattedLocationAddress(stringBuilder.toString().trim());
    	
    	return candAddress;
    }
	public boolean isAPCandidate() {
		return m_isAPCandidate;
	}

	public CHE_InternalPostalCandidate( boolean isAPCandidate) {
		super();
		this.m_isAPCandidate = isAPCandidate;
	}
}
