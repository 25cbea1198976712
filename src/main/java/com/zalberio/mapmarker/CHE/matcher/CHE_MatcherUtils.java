package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import org.apache.commons.lang3.StringUtils;

public class CHE_MatcherUtils {
	private CHE_MatcherUtils() { }
	/**
	 * Evaluates the candidate address against the input address.
	 * 
	 * If the input specifies an address number or a pre/post thoroughfare type,
	 * a candidate that does not match that field exactly is rejected and its
	 * close match flag is cleared.
	 * 
	 * @param ins Address
	 * @param candidate InternalCandidateAddress
	 * @return true if the candidate is accepted, false otherwise
	 */
	public static boolean acceptWithSacLimit( Address ins, InternalCandidateAddress candidate ) {
		//user specify address number or pre/post thoroughfare type	    	
		if ( !StringUtils.isEmpty( ins.getAddressNumber() ) && candidate.getAddressNumberScore() != 1.0 ) {
			candidate.setCloseMatchFlag( false );
			return false;
		}
		if ( !StringUtils.isEmpty(ins.getPreThoroughfareType()) && candidate.getPreThoroughfareTypeScore() != 1.0 )  {
			candidate.setCloseMatchFlag( false );
			return false;
		}
		if ( !StringUtils.isEmpty(ins.getPostThoroughfareType()) && candidate.getPostThoroughfareTypeScore() != 1.0 ) {
			candidate.setCloseMatchFlag( false );
			return false;
		}
		return true;
	}
}
