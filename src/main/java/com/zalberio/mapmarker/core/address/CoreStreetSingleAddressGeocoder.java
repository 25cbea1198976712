package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.DuplicateCandidateComparator;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * CoreStreetSingleAddressGeocoder - handles single addresses
 */
public final class CoreStreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder {

    /**
     * generate a new case for a single address
     * @param addr the address constraints
     * @return false = do not generate a new case
     * @throws MapMarkerInternalException a non-fatal internal exception
     */
    public boolean generateNewCase(IConstraints addr) throws MapMarkerInternalException {

       // This core geocoder never generates extra retry cases.
       return false;
    }


    /**
     * combine the candidate lists that apply to a single address
     * @param combinedList the backbone of the new list
     * @param append the combined list to append to the backbone
     */
    public void combineCandidateLists(List combinedList,  List append) {

        // Caller owns both lists; combinedList is modified in place and append is left as is.
        combinedList.addAll(append);
    }


    /**
     * remove duplicate candidates in a single address
     * @param combinedlist the list
     */
    public void removeDuplicateCandidates(List combinedlist) {

        // The first descending sort is kept among equal segments, assuming
        // DuplicateCandidateComparator's sort is stable.
        Collections.sort(combinedlist);
        Collections.reverse(combinedlist);

        // sort so that candidates on the same segment are adjacent.
        DuplicateCandidateComparator dcc = new DuplicateCandidateComparator();
        // Groups candidates by segment so a duplicate always follows its keeper.
        Collections.sort(combinedlist, dcc);
        Collections.reverse(combinedlist);

        // walk the sorted list, comparing each candidate to the last
        // kept candidate of the same segment

        InternalCandidateAddress am;
        // am is the kept record for the current segment; nm is the one under test.
        InternalCandidateAddress nm;
        Iterator dupCceIter = combinedlist.iterator();

        // An empty list leaves the loop at once.
        am = null;
        while(true) {
            // the two objects, currentMatch and nextMatch are correct
            if (am == null) {
                if ( !dupCceIter.hasNext()) break;
                am = (InternalCandidateAddress)dupCceIter.next();
            }
            if ( !dupCceIter.hasNext()) break;
            nm = (InternalCandidateAddress)dupCceIter.next();

            // On the same segment a non-close record is removed, but close ones all stay, and am
            // stays unchanged.
            if (am.getSegmentOffset() == nm.getSegmentOffset()) {
                // now here we know that the segment offsets are the same
                if (nm.isCloseMatch()) {
                    // close matches are kept.
                    continue;
                }
                else {
                    if (DebugLevel.getDebugLevel(1) >= 2) {
                        MMJLog.getLog().debug("Removing " + nm.toString());
                        MMJLog.getLog().debug("In favor of: " + am.toString());
                    }

                    // if there are two in a row, then the current one must be the bad one,
                    // and it must go.
                    dupCceIter.remove();
                }
            }
            else {
                // segments are different, do not remove record
                am = nm;
                // A new segment starts, so its first record becomes the keeper.
                continue;
            }
        }

        // Restores descending natural order, since the segment grouping was only for the duplicate
        // scan.
        Collections.sort(combinedlist);
        Collections.reverse(combinedlist);

        return;
    }

}
