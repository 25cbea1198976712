/*
 * Decides whether a scored French street candidate is kept. Candidates whose street offset is
 * listed for removal are dropped first. The base thresholds then apply, with exact-match checks on
 * directionals, main address and pre thoroughfare type first when close candidates matching the
 * input are required.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.Map;

public class FRA_StreetCandidateAddressFilter
    extends StreetCandidateAddressFilter
{
  public FRA_StreetCandidateAddressFilter(FieldScores thresholds)
  {
    super(thresholds);
  }

  @Override
  public boolean passes(StreetCandidateAddress address, IConstraints constraints)
  {
    Map removeStreetList = (Map)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
    
    if (removeStreetList != null)
    {
      // Keys must be Long offsets; a map keyed by Integer would never match, since a Long never
      // equals an Integer.
      Long streetOffset = new Long(address.getStreetOffset());
      
      if (removeStreetList.get(streetOffset) != null)
      {
        return false;
      }
    }
    
    if (constraints.isReturnCloseCandidatesOnly() == false)
    {
      return meetsThresholds(address);
    }
    else if (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput())
    {
      // Main address scores 1.
      if ((address.getPreDirectionalScore() != 1d) ||
          (address.getMainAddressScore() != 1d) ||
          (address.getPostDirectionalScore() != 1d))
      {
        return false;
      }
      else
      {
        if (testPreType(address) == false)
        {
          return false;
        }

      }
    }

    // Close-only requests without a must-match flag, and must-match candidates that passed the
    // exact checks, still have to meet the thresholds.
    return meetsThresholds(address);
    
  }

  private boolean testPreType(StreetCandidateAddress street)
  {
    // A score of at least .99 passes. Otherwise only an exact .75 passes, and only when the
    // input's "LD" type was dropped. The cast below requires an FRA_StreetCandidateAddress.
    if (street.getPreThoroughfareTypeScore() >= FRA_StreetCandidateAddress.THOROUGHFARE_TYPE_THRESHOLD)
    {
      return true;
    }
    else if (((FRA_StreetCandidateAddress)street).wasLDTreatedAsNoType() == true)
    {
      // Low density non-conformant address.
      // If not scored, it defaults to .75, but in this instance,
      // it happens to "match" since there was no input type.
      if (street.getPreThoroughfareTypeScore() == FRA_StreetCandidateAddress.NO_INPUT_THOROUGHFARE_TYPE_SCORE)
      {
        return true;
      }
    }
    return false;
  }

}
