package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * CoreStreetIntersectionGeocoder - handle street intersections
 */
public final class CoreStreetIntersectionGeocoder implements IStreetIntersectionGeocoder {

    /**
     * Test an internal candidate address to test if it has a
     * close match status, and it is suitable to be considered for
     * use in generating intersections
     * @param canRec the Internal candidate address record
     * @return true if the candidate is a close match
     */
    public boolean considerForIntersections(InternalCandidateAddress canRec) {

        // Only close matches may form intersections, for both streets.
        return canRec.isCloseMatch();
    }

    /**
     * Build the intersection list from the two result lists passed
     * via parameter.
     * @param matchResults1 the match results
     * @param matchResults2 the match results
     * @param handler the address handler
     * @return an expanded candidate list of intersection matches
     */
    public List buildIntersectionCandidateList(List matchResults1, List matchResults2, IHandler handler) {

       List intersectionList = null;

       // Null is returned, not an empty list, when either input is empty or no pair intersects.
       if (matchResults1 != null && !matchResults1.isEmpty()) {
           if (matchResults2 != null && !matchResults2.isEmpty()) {

               // both match result lists have at least one record.

               // pair each candidate of the first list with each candidate of the second
               // list and keep the pairs that have an intersection.

               Iterator firstListIterator = matchResults1.iterator();
               while (firstListIterator.hasNext()) {

                   // Every close candidate of the first list is paired with every close candidate
                   // of the second, n*m pairs.
                   InternalCandidateAddress fmr = (InternalCandidateAddress)firstListIterator.next();
                   // if the candidate is not to be considered for intersections,
                   // skip to end of loop, get the next candidate.
                   if (!((ICoreStreetIntersectionGeocoder)handler).getStreetIntersectionGeocoder().considerForIntersections(fmr)) continue;

                   // the first street is one that we care about

                   Iterator secondListIterator = matchResults2.iterator();
                   while (secondListIterator.hasNext()) {

                       InternalCandidateAddress smr = (InternalCandidateAddress)secondListIterator.next();

                       // if the candidate is not to be considered for intersections,
                       // skip to end of loop, get the next candidate.
                       if (!((ICoreStreetIntersectionGeocoder)handler).getStreetIntersectionGeocoder().considerForIntersections(smr)) continue;
                       // don't bother if they are the same street.
                       if (fmr.getStreetOffset() == smr.getStreetOffset()) continue;


                       // duplicates are handled by the "isSameIntersection" test below.

                       InternalIntersectionCandidateAddress xsectRec =
                           ((ICoreStreetIntersectionGeocoder)handler).getIntersectionHelper().makeInternalIntersectionCandidate(fmr, smr);

                       // Pairs that do not meet are dropped; the list is created lazily on the
                       // first hit.
                       if (xsectRec.hasIntersection()) {
                           if (intersectionList == null) {
                               intersectionList = new ArrayList();
                           }

                           boolean bAdd = true;
                           // make sure that it is not a duplicate.
                           if (!intersectionList.isEmpty()) {

                               // Linear duplicate scan over kept records, so building is quadratic
                               // in the number of intersections.
                               Iterator duplicateTestIterator = intersectionList.iterator();
                               while (duplicateTestIterator.hasNext()) {
                                  InternalIntersectionCandidateAddress testr = (InternalIntersectionCandidateAddress)duplicateTestIterator.next();
                                  // The first record kept wins; later duplicates are discarded.
                                  if (xsectRec.isSameIntersection(testr)) {
                                      bAdd = false;
                                  }
                               }
                           }

                           // if it is addable, add it to the list
                           if (bAdd) {
                               intersectionList.add(xsectRec);
                           }
                       }
                   }
               }

               if (intersectionList != null && intersectionList.size() != 0) {
                   // Sort then reverse gives descending natural order, presumably best first.
                   Collections.sort(intersectionList);
                   Collections.reverse(intersectionList);
               }
           }
       }

       return intersectionList;
   }
}
