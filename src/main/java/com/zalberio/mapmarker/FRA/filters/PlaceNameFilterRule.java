/*
 * Demotes a close-match candidate when the input included a place name and the best candidate
 * scores strictly higher on that place name. Everything else must be at least as good for the
 * best: main address and address number scores no lower, and area name scores equal. The AreaName4
 * score is compared only when either candidate scored AreaName3 against AreaName4 or the input
 * supplied an AreaName4.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Filters result coming from different candidates where best scored on place name
 * and second result close matched on area names and house number.
 */
public class PlaceNameFilterRule implements ICloseMatchFilterRule 
{
    
    /**
     * Returns true to demote the other candidate. Only the first input address is consulted, and
     * both candidates must be FRA_InternalCandidateAddress or the casts throw.
     */
    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
        FRA_InternalCandidateAddress bestCandidate = (FRA_InternalCandidateAddress) best;
        FRA_InternalCandidateAddress otherCandidate = (FRA_InternalCandidateAddress) other;
        
        String inputPlaceName = inputs[0].getPlaceName();
        
        //  If no place name was used on input, do not perform this filter.
        if ( StringUtils.isEmpty(inputPlaceName))
        {
            // A null or empty input place name turns the rule off.
            return false;
        }
        
        // When this flag is false, the AreaName4 condition below always passes, so candidates that
        // differ only in AreaName4 score can still be separated here by place name.
        boolean checkAN4 = bestCandidate.isScoredAN3againstAN4() || otherCandidate.isScoredAN3againstAN4() || !StringUtils.isEmpty( inputs[0].getAreaName4() );
        
        // The thoroughfare types and post-directional must be textually identical (null equals
        // null), not merely scored alike. The strictly better place name score is the deciding
        // test.
        if ( (bestCandidate.getMainAddressScore() >=  otherCandidate.getMainAddressScore()) &&
             (bestCandidate.getAddressNumberScore() >=  otherCandidate.getAddressNumberScore())  &&
             (bestCandidate.getAreaName1Score() ==  otherCandidate.getAreaName1Score()) &&
             (bestCandidate.getAreaName2Score() ==  otherCandidate.getAreaName2Score()) &&
             (bestCandidate.getAreaName3Score() ==  otherCandidate.getAreaName3Score()) &&
             ( !checkAN4 || bestCandidate.getAreaName4Score() ==  otherCandidate.getAreaName4Score() ) &&
             (bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score())  &&
             (   StringUtils.equals(bestCandidate.getPreThoroughfareType(), otherCandidate.getPreThoroughfareType()) &&
                 StringUtils.equals(bestCandidate.getPostThoroughfareType(), otherCandidate.getPostThoroughfareType()) &&
                 StringUtils.equals(bestCandidate.getPostDirectional(), otherCandidate.getPostDirectional())           ) &&
            (bestCandidate.getPlaceNameScore() > otherCandidate.getPlaceNameScore()) )
        {
            // For example, with every other check passing, a place name score of 1.0 against 0.6
            // demotes the other candidate.
            return true;
        }
        
        // Reached when any condition fails, including equal place name scores.
        return false;
    }

}
