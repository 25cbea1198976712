package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Locality is output in area name 4 for geographic hierarchy. However some localities do not always
 * have a postcode to hand, and in this case we look for a candidate, where the input rule would
 * have put the locality into AreaName3, but we will find an AreaName4 value.
 */
public class GeographicAreaNameFilterRule implements ICloseMatchFilterRule
{
  /**
   * Both candidates must be geographic candidates, or the casts throw.
   */
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
    InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;

    // Equal precision gives nothing to choose between, so the rule abstains early.
    if (bestCandidate.getPrecision() == otherCandidate.getPrecision())
    {
      return false;
    }

    // Best must be precision 10 and other precision 11, with the input having no AreaName4; area
    // name 3 may favour best, but area names 1 and 2 must tie.
    if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score() &&
        bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score() &&
        bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() && //Can be > if mainAddressline 'Street' hits a real name 
        bestCandidate.getPrecision() == 10 &&
        otherCandidate.getPrecision() == 11 &&
        StringUtils.isEmpty(inputAddresses[0].getAreaName4()))
    {
      return true;
    }

    return false;
  }

}
