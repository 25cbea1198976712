/*
 * Clears the close-match status of geographic candidates that a rule says another close match
 * beats, then re-sorts the list if any status changed. The handler supplies the parsed input
 * addresses, the candidate list and, through ICoreGeographicCentroidFilter, the rules, so the
 * handler must implement that interface. Each close match is paired with every later close match,
 * and each pair is tried against the rules in order, in both directions. The list is changed in
 * place and returned.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SWE_GeographicCentroidFilter implements IGeographicCentroidFilter {
	
	/**
	 * Filter the GeographicCloseMatches
	 * 
	 * @param handler The handler
	 * @return Filtered GeographicCloseMatches
	 */
	@Override
	public List filterGeographicCloseMatches(IHandler handler){
				
		Address[] inputAddresses = handler.getParsedAddressArray();      
        List geographicCandidates = handler.getMatchResults();
        ICloseMatchFilterRule[] closeMatchRules = ((ICoreGeographicCentroidFilter)handler).getGeographicCentroidFilterRules();
        boolean resort = false;
       
        // With no rules the list comes back as is; an empty rule array makes every pair check do
        // nothing.
        if (closeMatchRules == null) {
            return geographicCandidates;
        }
        
        // Compare each close match with the candidates that follow it
   		Iterator bestCandidateIterator = geographicCandidates.iterator();
   		
        while (bestCandidateIterator.hasNext()) {
        	
            InternalGeographicCandidate otherCandidate = null;
            boolean bGetNextBestCandidate = false;
            boolean bGetNextOtherCandidate = true;
            
            InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate)bestCandidateIterator.next();
            
            // find a close match that could possibly be demoted
            if (bestCandidate.isCloseMatch() == false) {
                // A candidate demoted earlier in the loop also fails this test, so it is never
                // used again to demote others.
                continue;
            }
            
            // The second iterator is advanced past bestCandidate by identity, so each pair is
            // tried only once. Only statuses change and no element is added or removed, so both
            // iterators over the same list stay valid.
            Iterator otherCandidateIterator = geographicCandidates.iterator();
            
            while (otherCandidateIterator.hasNext() && bGetNextOtherCandidate) {
                // advance past bestCandidate
            	otherCandidate = (InternalGeographicCandidate)otherCandidateIterator.next();
                if (otherCandidate == bestCandidate) {
                    bGetNextOtherCandidate = false;
                }
            }
            
            while (otherCandidateIterator.hasNext() && !bGetNextBestCandidate) {
            	
            	otherCandidate = (InternalGeographicCandidate)otherCandidateIterator.next();
                if (otherCandidate.isCloseMatch() == false) {
                    continue;
                } 

                // find a close match that could possibly demote bestCandidate
                boolean bGetNextCandidate = false;

                for (int i = 0; i < closeMatchRules.length && bGetNextCandidate == false; ++i) 
                {
                    // The reverse test runs only if this one fails, and the first rule that
                    // demotes either candidate ends the rule loop for that pair.
                    if (closeMatchRules[i].demoteOther(inputAddresses, bestCandidate, otherCandidate)) {
                        resort = true;
                        // not really a closeMatch so set status and no reason to check the rest
                        otherCandidate.setCloseMatchStatus(false);
                        bGetNextCandidate = true;
                    } else if (closeMatchRules[i].demoteOther(inputAddresses, otherCandidate, bestCandidate)) {
                        resort = true;
                        // not really a closeMatch so set status and no reason to check anymore with bestCandidate
                        bestCandidate.setCloseMatchStatus(false);
                        bGetNextCandidate = true;
                        // Once bestCandidate loses, the inner loop stops and the outer loop moves
                        // on to the next candidate.
                        bGetNextBestCandidate = true;
                    }
                }
            }
        }

        if (resort) {
        	Collections.reverse(geographicCandidates);
            // Reversing around a stable sort gives descending natural order while tied candidates
            // keep their earlier relative order: tied [a, b] becomes [b, a], stays [b, a] after
            // sorting, and ends as [a, b].
            Collections.sort(geographicCandidates);
            Collections.reverse(geographicCandidates);
        }
               
        return geographicCandidates;
	}
}
