package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * If a candidate has the same street type (pre or post) as the input address, it is preferred over one that doesn't,
 * provided its main address, place name and area (or postcode) scores are at least as good
 * and both candidates have the same post directional.
 */
public class StreetTypeFilterRule implements ICloseMatchFilterRule
{
  /**
   * Demotes other on a street type difference only when best's street type agrees with the input
   * and the two candidates' street types differ.
   */
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
  {
    InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
    
    // Because && binds tighter than ||, this gate accepts either all three AreaName scores at
    // least as good or a PostCode1 score at least as good.
    if (best.getMainAddressScore() >= other.getMainAddressScore()
        && (best.getAreaName1Score() >= other.getAreaName1Score()
            && best.getAreaName2Score() >= other.getAreaName2Score()
            && best.getAreaName3Score() >= other.getAreaName3Score()
            || best.getPostCode1Score() >= other.getPostCode1Score())
        && best.getPlaceNameScore() >= other.getPlaceNameScore() 
        && StringUtils.equals(best.getPostDirectional(), other.getPostDirectional()))
    {
      // The pre-type is checked first, and the post-type is consulted only when the pre-type does
      // not decide.
      if (!StringUtils.equals(best.getPreThoroughfareType(), other.getPreThoroughfareType())
          && StringUtils.equals(best.getPreThoroughfareType(), inputAddresses[0].getPreThoroughfareType())) 
      {
        return true;
      }
      else if (!StringUtils.equals(best.getPostThoroughfareType(), other.getPostThoroughfareType())
               && StringUtils.equals(best.getPostThoroughfareType(), inputAddresses[0].getPostThoroughfareType()))
      {
        return true;
      }
      
    }
    return false;
  }
}
