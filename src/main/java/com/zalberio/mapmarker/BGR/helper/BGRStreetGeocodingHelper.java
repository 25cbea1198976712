/*
 * Extends the base street helper's retry decision. When the base class stops, one more retry is
 * allowed if the parsed address has probable house numbers and the inherited sub-try counter is 1.
 * setRetryCount lets callers set that counter.
 */
package com.zalberio.mapmarker.BGR.helper;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

/**
 * Street geocoding helper that retries once more when the parsed address
 * has probable house numbers.
 */
public class BGRStreetGeocodingHelper extends CGGEStreetGeocodingHelper {


	@Override
	protected boolean continueRetrying(ParsedAddress pAddr , InternalCandidateList curList )
	{
	    boolean result = super.continueRetrying(pAddr, curList);
	    if(!result){
	        List<AddressNumber> hnrs = pAddr.getProbableAddressNumbers();
	        if(hnrs!=null && !hnrs.isEmpty()){
                // Example: with the counter at 1 and one probable number, true is returned; at
                // counter 2 the base result of false stands.
                if (m_streetSubTryCount == 1) {
                    result = true;
                }
	        }
	    }
	    return result;
	}
	
    public void setRetryCount (int count){
        m_streetSubTryCount = count;
    }
    
}
