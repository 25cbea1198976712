package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

public interface ICGGECloseMatchFilterRule 
{

    /**
     * Should return true if candidate is considered to be a better
     * candidate than other in terms of address details like house number,
     * partial road name, etc. Else false
     *
     * @param candidate candidate address
     * @param other candidate address for comparing with
    */  
    boolean demoteOther(InternalScoringAddress candidate,
        InternalScoringAddress other ) ;    

}
