/*
 * Answers true only when best has precision 10 and other has 11, area names 1 to 3 score exactly
 * equal, and the first input address has no AreaName4. The AreaName4 scores of the candidates are
 * never compared.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a precision 10 candidate over a precision 11 one when area names 1 to 3 score equally
 * and the input has no AreaName4.
 */
public class GeographicCentroidFilterRule implements ICloseMatchFilterRule
{

  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
    InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;

    // Equal precision could never pass the later 10/11 test either, so this return is only an
    // early exit.
    if (bestCandidate.getPrecision() == otherCandidate.getPrecision())
    {
      return false;
    }

    // For example, best precision 10 and other 11 with equal AN1–AN3 scores and an empty input
    // AreaName4 gives true. The reverse order, 11 and 10, gives false.
    if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score() &&
        bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score() &&
        bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score() &&
        bestCandidate.getPrecision() == 10 &&
        otherCandidate.getPrecision() == 11 &&        
        StringUtils.isEmpty(inputAddresses[0].getAreaName4()))
    {
      return true;
    }

    return false;
  }

}
