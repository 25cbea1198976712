package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This filter is used for filtering geographic centroid close-matches.
 *
 */
public final class CoreGeographicCentroidFilter implements IGeographicCentroidFilter {

    /**
     * filterGeographicCloseMatches
     * @param handler Matcher object.
     * @return List
     */
    public List filterGeographicCloseMatches(final IHandler handler) {
            
        Address[] inputAddress = handler.getParsedAddressArray();
        List results = handler.getMatchResults();
    
        ICloseMatchFilterRule[] rules = ((ICoreGeographicCentroidFilter)handler).getGeographicCentroidFilterRules();
        // Without rules the results list is returned unchanged.
        if(rules==null) return results;
            
            
        boolean resort=false;
            
        InternalGeographicCandidate bestCandidate=null;
            
        Iterator iter = results.iterator();
        // Assumes a non-empty list sorted best first; an empty list makes next throw
        // NoSuchElementException.
        bestCandidate = (InternalGeographicCandidate)iter.next();//assumes the first candidate is the best
            
        //pairwise comparison of the results
        while(iter.hasNext()) {
            InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate)iter.next();
            // Close matches are expected to lead the list, so the first non-close candidate ends
            // the scan.
            if(!otherCandidate.isCloseMatch()) break;//assumes all remaining results are irrelevant
                
            for(int i=0;i<rules.length;i++) {
                // Every other candidate is compared only with the first one, and at most one rule
                // demotes it.
                if(rules[i].demoteOther(inputAddress,bestCandidate,otherCandidate)) {
                    resort=true;
                    otherCandidate.setCloseMatchStatus(false);
                    break;//only one rule is applied
                }
            }
        }
            
        // Demoted candidates sort lower, so the list is re-sorted in descending order; the first
        // reverse makes equal elements keep their prior relative order after sort and the second
        // reverse.
        if(resort) {
            //re-sort into descending order
            Collections.reverse(results);
            Collections.sort(results);
            Collections.reverse(results);
        }
            
        return results;
    }
}
