/*
 * Declares how retrieved candidates are matched against a preprocessed address under the given
 * constraints, returning a candidate list and reporting failures as MatcherException.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

public interface IGeographicMatcher 
{

    List matchGeographic(IConstraints constraints, 
                         Address preprocessedAddress, 
                         IRetrievedCandidates candidates) throws MatcherException;
}
