/*
 * Answers true only when area names 1 to 4 score exactly equal and best matches the street type
 * fully (score 1) while other does not, unless other alone has an exact postcode. Any unequal area
 * name score returns false.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class StreetTypeFilterRule implements ICloseMatchFilterRule
{
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
    InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

    if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score() &&
        bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score() &&
        bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score() &&
        bestCandidate.getAreaName4Score() == otherCandidate.getAreaName4Score())
    {
      // For example, other postcode 1 against best 0.9 returns false, even when best's street type
      // score is 1 and other's is 0.
      if (otherCandidate.getPostCode1Score()==1 && bestCandidate.getPostCode1Score()!=1)
      {
        return false;//The other postcode is spot on, and this is a close match, so prefer other
      }
      
      return (bestCandidate.getPostThoroughfareTypeScore() == 1 && otherCandidate.getPostThoroughfareTypeScore() != 1);
    }

    return false;
  }
}
