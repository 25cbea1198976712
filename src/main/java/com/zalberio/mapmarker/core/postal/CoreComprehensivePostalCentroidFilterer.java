package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.Collections;
import java.util.List;

/**
 * Filters close matches pairwise: each close match candidate is compared against every candidate
 * listed after it, so a candidate already demoted can no longer demote later ones.
 */
public class CoreComprehensivePostalCentroidFilterer implements IPostalCentroidFilter {
				
	/**
     * Compares every close match candidate with each candidate that follows it and
     * turns off the close match flag of those that a filter rule demotes.
     * Note: Review set is recalculated by the caller.
     */
    public List filterPostalCloseMatches(IHandler handler) {
        boolean bResort = false;                 // Flag to record if sort required.

        Address[] inputAddresses = handler.getParsedAddressArray();
        List postalCandidates = handler.getMatchResults();
        ICloseMatchFilterRule[] closeMatchRules = ((ICorePostalCentroidFilter)handler).getPostalFilterRules();
        if (closeMatchRules == null) {
            return postalCandidates;
        }
        
        boolean bSkip;                               // Flag to skip 'best' candidate to prevent self comparison.
        for (Object element: postalCandidates) {
            InternalPostalCandidate best = (InternalPostalCandidate) element;
            if (!best.isCloseMatch()) {
                continue;
            }
            // Skip self comparison.
            bSkip = true;
            for (Object element2: postalCandidates) {
                InternalPostalCandidate other = (InternalPostalCandidate) element2;
                // Candidates up to and including best are skipped, so each pair is tested once in
                // list order and a candidate never judges itself.
                if (bSkip && best != other) {
                    continue;
                }
                if (best == other) {
                    bSkip = false;
                    continue;
                }
                // The first rule that demotes other wins; the remaining rules are not consulted
                // for that pair.
                for (ICloseMatchFilterRule rule: closeMatchRules) {
                    if (rule.demoteOther(inputAddresses, best, other)) {
                        other.setCloseMatchOff();
                        bResort = true;
                        break;
                    }
                }
            }
        }
        if (bResort) {
            // Reversing before and after the sort keeps equal candidates in their prior order
            // while ordering descending, because Collections.sort is stable. Example: A and B tie
            // in that order, reverse gives B,A, the sort keeps B,A, and the final reverse restores
            // A,B.
            Collections.reverse(postalCandidates);   // preserve original order for equal probability
            Collections.sort(postalCandidates);
            Collections.reverse(postalCandidates);
        }
                                                
        return postalCandidates;                 // We should have new list of close match candidates here.
    }
	
}
