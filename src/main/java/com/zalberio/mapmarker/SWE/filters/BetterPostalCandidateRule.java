/*
 * Compares two postal candidates by combined score alone and answers true only when best's score
 * is strictly higher; inputAddresses is not read.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Pick the postal candidate with best score.
 * 
 */
public class BetterPostalCandidateRule implements ICloseMatchFilterRule
{

  @Override
  public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
  {
    InternalPostalCandidate bestCandidate = (InternalPostalCandidate) best;
    InternalPostalCandidate otherCandidate = (InternalPostalCandidate) other;

    // A tie, for example 0.9 against 0.9, yields false.
    return (bestCandidate.getCombinedScore() > otherCandidate.getCombinedScore());
  }

}
