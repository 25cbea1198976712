/*
 * Demotes the other candidate when best agrees with the input on whether a locality (AreaName4) is
 * present and other does not. This applies only if best scores no lower on address number,
 * combined address and additional fields, and both share a user dictionary priority. demoteOther
 * settles the locality test, then hands the pair to checkAddressNumber, which weighs their range
 * matches and address numbers before the demotion is allowed.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * If a locality is given as input, prefer the candidate that has a locality over one that doesn't;
 * if no locality is given, prefer the candidate without one.
 */
public class LocalityFilterRule implements ICloseMatchFilterRule
{
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
   {
    CHE_InternalCandidateAddress best = (CHE_InternalCandidateAddress) bestCandidate;
    CHE_InternalCandidateAddress other = (CHE_InternalCandidateAddress) otherCandidate;
    // Only the first input address is consulted; its house number lets checkAddressNumber accept
    // closest-range pairs when it is "0".
    String house = inputAddresses[0].getAddressNumber();
    
    // A lower score on best for any of these criteria means best is not clearly ahead, so the
    // locality preference is not applied.
    if (best.getAddressNumberScore() < other.getAddressNumberScore())
      return false;

    // Don't apply this rule for different user dictionary priorities
    if (best.getUserDictionaryPriority() !=  other.getUserDictionaryPriority())
      return false;

    if (best.getCombinedAddressScore() < other.getCombinedAddressScore())
      return false;
    
    if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore())
      return false;

    // With no input locality, the pair qualifies only when best lacks AreaName4 and other has one;
    // every other combination falls to the final false.
    if (StringUtils.isEmpty(inputAddresses[0].getAreaName4()))
    {
      if (StringUtils.isEmpty(best.getAreaName4()) && !StringUtils.isEmpty(other.getAreaName4()))
       {
        return checkAddressNumber (best, other, house);
      }
    }
    else
    {
      // With an input locality, best must carry AreaName4 and other must not.
      if (StringUtils.isEmpty(best.getAreaName4()) || !StringUtils.isEmpty(other.getAreaName4()))
        return false;
      return checkAddressNumber (best, other, house);
    }

    return false;
  }

  /**
   * Returns true when the range evidence does not favour other: best matched and other did not, or
   * both matched on the same address number, or both have only closest ranges and either the input
   * house is "0" or the numbers agree. Otherwise, other having a matching range blocks demotion.
   */
  private boolean checkAddressNumber (InternalCandidateAddress best, InternalCandidateAddress other, String house)
  {
    if (best.hasMatchingRange())
    {
      if (other.hasMatchingRange())
      {
        // Both matched a range, so other is demoted only when the two resolve to the same address
        // number string, for example "12" and "12".
        if (best.getAddressNumber().equals(other.getAddressNumber()))
          return true;
        return false;
      }
      else
      {
        return true;
      }
    }
    else if (best.hasClosestRange() && other.hasClosestRange())
    {
      if (other.hasClosestRange())
      {
        if ("0".equals(house))
          return true;
        if (best.getAddressNumber().equals(other.getAddressNumber()))
          return true;
        return false;
      }
      else
      {
        return true;
      }
    }
    else if (other.hasMatchingRange())
      return false;
    else
      return true;
  }
}
