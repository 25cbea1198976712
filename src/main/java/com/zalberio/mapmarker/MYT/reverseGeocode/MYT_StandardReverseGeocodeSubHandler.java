/*
 * Restricts the French standard sub-handler to Mayotte: candidates whose country is not "MYT" are
 * removed in place from the caller's sorted list, then the inherited response builder runs on what
 * is left.
 */
package com.zalberio.mapmarker.MYT.reverseGeocode;

import com.zalberio.mapmarker.FRA.reverseGeocode.FRA_StandardReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Standard Mayotte reverse geocoding implementation. 
**/
public class MYT_StandardReverseGeocodeSubHandler
    extends FRA_StandardReverseGeocodeSubHandler
{
    @Override
    protected ReverseGeocodeResponse createResponse(List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> inSortedCandidateList)
    {
        // Removal goes through the iterator; deleting via the list during traversal would throw
        // ConcurrentModificationException.
        Iterator<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> candidateListIterator = inSortedCandidateList.iterator();
        while(candidateListIterator.hasNext())
        {
            CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder candidate = candidateListIterator.next();
            
            /* Remove candidates that are not in Mayotte */
            if ("MYT".equals(candidate.getCandidate().getCountry()) == false)
            {
                // Equals is called on the constant, so a null country is removed rather than
                // throwing.
                candidateListIterator.remove();
            }
        }
        // Survivors keep their sorted order; the list may be empty here.
        return super.createResponse(inSortedCandidateList);
    }
}
