/*
 * Chooses between two address candidates mainly on house number evidence. A chain of guards first
 * returns false when best is weaker on main address, AreaName3, predirectional or street type, or
 * when other alone has an exact postcode and best is weak on number or street type. Ordered tests
 * then return true for an exact number match against a weaker one, for a number present only on
 * best, for a wide score gap, or for a nearer moved range.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PickByHouseNumberRule implements ICloseMatchFilterRule
{

  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
  {
    InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
    InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

    if (other.getMainAddressScore()==1 && best.getMainAddressScore()!=1)
      return false;
    
    if (best.getAreaName3Score() < other.getAreaName3Score())
      return false;

    // For example, best postcode 0.8 against other 1.0 only continues when best scores 1 on both
    // house number and street type.
    if (best.getPostCode1Score()<1 && other.getPostCode1Score()==1)
    {
      if (best.getAddressNumberScore()<1 || best.getPostThoroughfareTypeScore()<1)
        return false;//Other has the exact postcode and best is weaker on house number or street type.
    }
    
    if (best.getPreDirectionalScore() < 1 && other.getPreDirectionalScore() == 1)
      return false;

    if (best.getPostThoroughfareTypeScore() < 1 && other.getPostThoroughfareTypeScore() == 1)
      return false;

    //Predirectional is good, but better if there is no predirectional given if we don't know any better when both match.
    if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && best.getPreDirectionalScore() == 1 && 
        StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional()))
      return false;

    if (best.getAddressNumberScore() == 1 && other.getAddressNumberScore() < 1)
      return true;

    if (!StringUtils.isEmpty(inputAddresses[0].getAddressNumber()) && 
        !StringUtils.isEmpty(best.getAddressNumber()) && StringUtils.isEmpty(other.getAddressNumber()))
      return true;
    
    // Catches near matches that missed the exact test: 0.96 against 0.05 gives true, while 0.96
    // against 0.2 falls through.
    if (best.getAddressNumberScore() >= 0.95 && other.getAddressNumberScore() < 0.1)
      return true;
    
    // Range checks need a house number in the input and a closest range on best. Other with
    // neither a matching nor a closest range loses.
    if (!StringUtils.isEmpty(inputAddresses[0].getAddressNumber()) && best.hasClosestRange())
    {
      if (!other.hasMatchingRange() && !other.hasClosestRange())
      {
        return true;
      }

      //If both have a 'moved range', then pick the closest.
      if (other.hasClosestRange())
      {
        // Each range is looked up on that candidate's own segment by its closest range number and
        // side. A tie on offset, or a larger offset for best, falls through to false.
        Range bestRange = best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
        Range otherRange = other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());

        if (bestRange.getRangeOffset() < otherRange.getRangeOffset())
          return true;
      }
    }

    return false;
  }

}
