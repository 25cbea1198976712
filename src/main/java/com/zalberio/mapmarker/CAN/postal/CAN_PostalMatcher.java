package com.zalberio.mapmarker.CAN.postal;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.core.postal.CorePostalMatcher;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Postal matcher for Canada. Delegates the search to the core postal matcher
 * and, when more than one "close match" is returned, filters the close matches
 * based on the user dictionary priority.
 *
 */
public class CAN_PostalMatcher
    implements IPostalMatcher
{
    private IPostalMatcher m_coreMatcher;

    public CAN_PostalMatcher()
    {
        m_coreMatcher = new CorePostalMatcher();
    }

    public List matchPostal(IConstraints constraints, Address fullParsedAddress,
                            IRetrievedCandidates retrievedCandidates)
            throws MatcherException
    {

        // The core matcher's list is filtered in place and returned, so it can come back
        // re-sorted.
        List results = m_coreMatcher.matchPostal(constraints, fullParsedAddress,
                                                 retrievedCandidates);

        // if there are more than 1 "close matches" then filter them based on the user
        // dictionary priority
        if (results != null && results.size() > 1)
        {
            // count the number of close matches until we get to 2
            // use this test to avoid checking every time rather than
            // calling filterCloseMatches right away
            int closeMatches = 0;
            // The scan stops at the second close match. Close matches can be spread anywhere in
            // the list; they do not need to be adjacent.
            Iterator it = results.iterator();
            while(it.hasNext())
            {
                InternalPostalCandidate pc = (InternalPostalCandidate)it.next();
                if(pc.isCloseMatch())
                {
                    ++closeMatches;
                }

                if(closeMatches == 2)
                    break;
            }

        	if(closeMatches > 1)
        	{
        		filterCloseMatches(results);
        	}
        }

        return results;
    }

    /**
     * If the input list of candidates has more than 1 "close match",
     * then filter out the close matches with lower user dictionary priority before returning the sorted list
     * @param postalCandidates
     */
    private void filterCloseMatches(List<InternalPostalCandidate> postalCandidates)
    {
    	// the list is sorted such that "close matches" are at the top,
    	// so compare the first candidate with the following close matches
    	Iterator it = postalCandidates.iterator();
        InternalPostalCandidate pc = null;
    	// The first candidate is the reference. Its close-match flag and priority are taken as
    	// they are, and it is never switched off.
    	pc = (InternalPostalCandidate)it.next();

    	InternalPostalCandidate tmpCan = null;
    	boolean bModified = false;
    	while(it.hasNext())
    	{
    		tmpCan = (InternalPostalCandidate)it.next();
    		// no need to check further than this
    		if(!tmpCan.isCloseMatch())
    		{
    			break;
    		}

    	    // A close match whose priority value is greater than the first candidate's loses its
    	    // close-match status. Equal values keep it.
    	    if (pc.getUserDictionaryPriority() < tmpCan.getUserDictionaryPriority())
    	    {
    	    	tmpCan.setCloseMatchOff();
    	    	bModified = true;
    	    }
    	}

    	if(bModified)
    	{
    		// Sorting then reversing gives a descending order, which moves the candidates that
    		// lost close-match status down the list.
    		Collections.sort(postalCandidates);
    		Collections.reverse(postalCandidates);
    	}
    }
}
