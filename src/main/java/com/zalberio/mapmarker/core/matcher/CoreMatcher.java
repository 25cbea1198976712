/*
 * Scores the retrieved street candidates against a parsed input address, flags the close matches,
 * and returns the list ordered best first; it also thins out close matches using pairwise rules.
 * matchAddress drives the work through the IMatcherHandler taken from the constraints' handler.
 * That handler's maximum scores must be computed for this input before any candidate is scored,
 * because scoring divides by them. filterCloseMatches and filterIntersectionCloseMatches run
 * afterwards on ordered lists, apply the rule arrays given to the constructor, and change those
 * lists in place. With the no-argument constructor both rule arrays stay null, and both filters
 * return their input untouched.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class CoreMatcher implements IMatcher
{
    public static final String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS"; //$NON-NLS-1$
    /**
     * Rules applied pairwise to street candidates by filterCloseMatches; null turns that filter
     * off.
     */
    private ICloseMatchFilterRule[] m_candidateCloseMatchRules;
    /**
     * Rules for intersection candidates, used by filterIntersectionCloseMatches; null turns that
     * filter off.
     */
    private ICloseMatchFilterRule[] m_intersectionCloseMatchRules;

    
    public CoreMatcher(ICloseMatchFilterRule[] candidateCloseMatchRules, ICloseMatchFilterRule[] intersectionCloseMatchRules)
    {
        this.m_candidateCloseMatchRules = candidateCloseMatchRules;
        this.m_intersectionCloseMatchRules = intersectionCloseMatchRules;
    }
    
    public CoreMatcher() {}

    /**
     * Returns null when no candidates were retrieved; otherwise returns the same list, or the
     * filtered one, sorted best first. Each candidate is changed in place: it gets its scores, its
     * close-match flag and possibly a dictionary bonus.
     */
    public List matchAddress(IConstraints constraints, ScoringAddress scoringAddress, IRetrievedCandidates candidateInfo) throws MatcherException
    {
        ListIterator iterator = null;
        InternalMatcherConstants matchConstants;
        InternalCandidateAddress candidate;
        IHandler handler;
        IMatcherHandler matchHandler;
        List candidateList = candidateInfo.getCandidates();

        iterator = candidateList.listIterator();
        if(!iterator.hasNext())
        {
            return null;
        }
        
        handler = constraints.getHandler();
        matchConstants = handler.getMatcherConstants().getStreetMatcherConstants();   
        // The handler must also implement ICoreMatcher, otherwise this cast throws
        // ClassCastException.
        matchHandler = ((ICoreMatcher)handler).getMatcherHandler();
        // Both maxima are stored in the match handler and read by scoreCandidate below, so these
        // calls must come first and must be made for this input address.
        matchHandler.computeMaximumAddressScore(scoringAddress, matchConstants);
        matchHandler.computeMaximumAdditionalFieldScore(scoringAddress, matchConstants);
        IMatchPreferences preferences = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, scoringAddress);
        
        iterator = candidateList.listIterator();
        if(!iterator.hasNext())
        {
            return null;
        }

        
        while(iterator.hasNext())
        {
            candidate = (InternalCandidateAddress)iterator.next();
            // Scoring must come before decideCloseMatch, which compares the combined scores that
            // scoreCandidate stores on the candidate.
            matchHandler.scoreCandidate(candidate, scoringAddress, matchConstants);
            matchHandler.decideCloseMatch(preferences, candidate, matchConstants, scoringAddress);
            // While a PO box match is in progress, a close match keeps its flag only if its
            // address number score is exactly 1.0. Boolean.valueOf is true only for the text
            // "true" in any letter case, so a missing setting reads as false.
            if (candidate.isCloseMatch() && candidate.getAddressNumberScore() != 1.0 && 
            		Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue())
            {
            	candidate.setCloseMatchFlag(false); 
            }
            
            // PREFER_UD rewards candidates from the user dictionary and PREFER_AD rewards all
            // others; any other preference gives no bonus.
            if(constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && candidate.fromUserDictionary())
            {
                candidate.setDictionaryBonus();
            }
            else if(constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && !candidate.fromUserDictionary())
            {
                candidate.setDictionaryBonus();
            }
        }
        
        // This may drop candidates and reorder the list by street segment, so the final sort below
        // is still needed.
        candidateList = matchHandler.removeMultipleSegmentsForStreet(candidateList, constraints);
        if(candidateList != null && candidateList.size() != 0)
        {
            orderCandidates(candidateList);
        }
        
        return candidateList;
    }

    /**
     * Sorts ascending by the candidates' natural ordering, then reverses the list to get
     * descending order. Because Collections.sort is stable, candidates that compare equal end up
     * in the reverse of their input order.
     */
    private void orderCandidates(List candidateList)
    {
        Collections.sort(candidateList);
        Collections.reverse(candidateList);
    }
    
    /**
     * Null and "" count as absent; any other string, even one made only of spaces, counts as
     * present.
     */
    public static boolean fieldExists(String value)
    {
        if(value == null || value.length() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Compares each pair of close matches once, taking the earlier one in the list as best, and
     * clears the flag of whichever one a rule demotes. For example, with close matches A, B and C
     * in that order, the pairs are A-B, A-C and B-C. If a rule demotes B while it is paired with
     * A, B is then skipped both as best and as other. The list object is changed in place and is
     * also returned.
     */
    public List filterCloseMatches(Address[] inputAddresses, List candidates)
    {
        if(this.m_candidateCloseMatchRules == null)
        {
            return candidates;
        }
        
        InternalCandidateAddress otherCandidate = null;
        InternalCandidateAddress bestCandidate = null;
        Iterator bestCandidateIterator, otherCandidateIterator;
        boolean bGetNextBestCandidate;
        boolean bGetNextOtherCandidate;
        boolean resort = false;

        bestCandidateIterator = candidates.iterator();
        while(bestCandidateIterator.hasNext())
        {
            otherCandidate = null;
            bGetNextBestCandidate = false;
            bGetNextOtherCandidate = true;
            bestCandidate = (InternalCandidateAddress)bestCandidateIterator.next(); // get the best candidate (note that this changes)
            if(!bestCandidate.isCloseMatch()) // only close matches are compared against the rest of the list
            {
                continue;
            }
            
            // find the current address
            otherCandidateIterator = candidates.iterator();
            // Moves a fresh iterator up to the best candidate, found by identity, so that the next
            // loop starts just after it.
            while( otherCandidateIterator.hasNext() && bGetNextOtherCandidate )
            {
            	otherCandidate = (InternalCandidateAddress)otherCandidateIterator.next();
                if( otherCandidate == bestCandidate )
                {
                    bGetNextOtherCandidate = false;
                }
            }
            // look for close matches from the current position to the end of the list
            while( otherCandidateIterator.hasNext() && !bGetNextBestCandidate )
            {
                otherCandidate = (InternalCandidateAddress)otherCandidateIterator.next(); // get the other that we're matching against
                    
                if(!otherCandidate.isCloseMatch()) // skip others that are not close matches
                {
                    continue; 
                }
                
                boolean bGetNextCandidate = false;
                // Rules are tried in order, and the first rule that demotes either candidate ends
                // the check for this pair.
                for(int i = 0; i < this.m_candidateCloseMatchRules.length && !bGetNextCandidate; i++)
                {
                    // Each rule is asked both ways: first whether best demotes other, then whether
                    // other demotes best.
                    if( m_candidateCloseMatchRules[i].demoteOther(inputAddresses, bestCandidate, otherCandidate) )
                    {
                        if(DebugLevel.getDebugLevel(4) >= 2)
                        {
                            MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + m_candidateCloseMatchRules[i].getClass().getName() 
                                                + " caused demotion of other: " + otherCandidate.toString());
                        }
                        
                        resort = true;
                        otherCandidate.setCloseMatchFlag(false);
                        bGetNextCandidate = true;
                    }
                    else if( m_candidateCloseMatchRules[i].demoteOther(inputAddresses, otherCandidate, bestCandidate) )
                    {
                        if(DebugLevel.getDebugLevel(4) >= 2)
                        {
                            MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + m_candidateCloseMatchRules[i].getClass().getName() 
                                                + " caused demotion of best: " + bestCandidate.toString());
                        }
                        resort = true;
                        bestCandidate.setCloseMatchFlag(false);
                        bGetNextCandidate = true;
                        // Once best has lost its flag it no longer acts as best, so the scan moves
                        // on to the next best candidate.
                        bGetNextBestCandidate = true;
                    }
                }
            }
        }
        // Reversing before the stable sort and again after it gives descending order while keeping
        // equal candidates in their current relative order. For example, equal A, B become B, A,
        // stay B, A through the sort, and return to A, B.
        if(resort)
        {
            Collections.reverse(candidates);
            Collections.sort(candidates);
            Collections.reverse(candidates);
        }
        
        return candidates;
    }

    /**
     * Keeps the first intersection candidate as the fixed best and removes each later candidate
     * that any rule says best demotes. Unlike filterCloseMatches, only that one direction is
     * asked, and close-match flags are not consulted. The first element is read before any hasNext
     * check, so callers pass a non-empty list, and that list must support Iterator.remove.
     */
    public List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates)
    {
        if(this.m_intersectionCloseMatchRules == null)
        {
            return intersectionCandidates;
        }
        
        InternalIntersectionCandidateAddress otherCandidate = null;
        InternalIntersectionCandidateAddress bestCandidate = null;
        Iterator candidateIterator;

        candidateIterator = intersectionCandidates.iterator();
        bestCandidate = (InternalIntersectionCandidateAddress)candidateIterator.next();
        while(candidateIterator.hasNext())
        {
            otherCandidate = (InternalIntersectionCandidateAddress)candidateIterator.next();
                
                for(int i = 0; i < this.m_intersectionCloseMatchRules.length; i++)
                {
                    if( this.m_intersectionCloseMatchRules[i].demoteOther(inputAddresses, bestCandidate, otherCandidate) )
                    {
                        candidateIterator.remove();
                        // One demoting rule is enough, so the remaining rules are skipped for this
                        // candidate.
                        break;
                    }
                }
        }
        
        return intersectionCandidates;
    }
}
