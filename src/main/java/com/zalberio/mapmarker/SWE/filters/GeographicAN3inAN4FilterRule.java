package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * On occasion, a locality will go into AreaName3 and an AreaName4 will also be found by the normal
 * logic. This logic will promote a candidate where the AreaName4 matches a locality that was
 * parsed into AreaName3.
 */
public class GeographicAN3inAN4FilterRule implements ICloseMatchFilterRule
{
  /**
   * Both candidates must be geographic candidates, or the casts throw.
   */
  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
    InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;

    // All area name scores and the precision must tie, except area name 3, where best may be
    // higher.
    if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score() &&
        bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score() &&
        bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() && //Can be > if mainAddressline 'Street' hits a real name 
        bestCandidate.getAreaName4Score() == otherCandidate.getAreaName4Score() &&
        bestCandidate.getPrecision() == otherCandidate.getPrecision() &&
        StringUtils.equals(bestCandidate.getAreaName4(), inputAddresses[0].getAreaName3()) &&
        !StringUtils.equals(otherCandidate.getAreaName4(), inputAddresses[0].getAreaName3()))
    {
      return true;
    }

    return false;
  }

}
