/*
 * Supplies the DEU intersection candidate type to code that works through the IIntersectionHelper
 * interface; the class holds no state, and each call wraps the two given candidates in a new
 * object.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

// This class returns a DEU_InternalIntersectionCandidateAddress for two intersecting candidates
public final class DEU_IntersectionHelper implements IIntersectionHelper{

      public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
                final InternalCandidateAddress address1,
                final InternalCandidateAddress address2){
           return new DEU_InternalIntersectionCandidateAddress(address1, address2);
      }

}
