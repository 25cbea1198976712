/*
 * Wraps any address in a CAN_InternalBrowseAddress, first converting it to a
 * CAN_StreetCandidateAddress when it is not already one.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

public class CAN_BrowseHelper implements IBrowseHelper {
    @Override
    public InternalBrowseAddress makeBrowseAddress(final Address address) {
    	// Addresses already of the street candidate type are wrapped directly, skipping the
    	// conversion.
    	if(address instanceof CAN_StreetCandidateAddress){
    		return new CAN_InternalBrowseAddress((CAN_StreetCandidateAddress)address);
    	}else{
    		return new CAN_InternalBrowseAddress(new CAN_StreetCandidateAddress(address));
    	}
    }
}
