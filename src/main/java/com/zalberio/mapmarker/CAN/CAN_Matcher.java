package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.filters.AlternateAreaName3CloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.BetterDirectionalRule;
import com.zalberio.mapmarker.CAN.filters.BetterRawMainAddressScoreRule;
import com.zalberio.mapmarker.CAN.filters.BetterStreetFilter;
import com.zalberio.mapmarker.CAN.filters.BetterStreetTypeRule;
import com.zalberio.mapmarker.CAN.filters.DemoteProbableAliasRule;
import com.zalberio.mapmarker.CAN.filters.DictionaryUserPriorityCloseMatchFilterCAN;
import com.zalberio.mapmarker.CAN.filters.DuplicatesRule;
import com.zalberio.mapmarker.CAN.filters.HouseNumberFilterRule;
import com.zalberio.mapmarker.CAN.filters.LastLineCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PerfectMatchCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PerfectStreetMatchCloseMatchFilterRule;
import com.zalberio.mapmarker.CAN.filters.PreferNonAlternateRule;
import com.zalberio.mapmarker.CAN.filters.PreferPostalMatchWithSlighStreetErrorFilter;
import com.zalberio.mapmarker.CAN.filters.PreferProperFormTypeRule;
import com.zalberio.mapmarker.CAN.filters.StationInfoFilterRule;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionHasHouseNumberFilterRule;
import com.zalberio.mapmarker.common.filters.NoInputHousePreferSegmentOverPointHouseFilter;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

/** Matching code for Canada, used to eliminate match candidates from geocoding
 *  results and return a total set of which the user can then be informed
 *  (close match count etc)
 */
public class CAN_Matcher implements IMatcher
{
    /**
     * These instance fields refer to static arrays declared further down; static fields are set up
     * when the class loads, before any instance exists, so the arrays are already filled here.
     */
    private CoreMatcher m_standardCoreMatcher = new CoreMatcher(
                                                            m_standardMatcherRules,
                                                            m_intersectionCloseMatchFilterRules);

    /**
     * Place-name-only input has no intersection rules, so it gets an empty intersection rule
     * array.
     */
    private CoreMatcher m_placeNameOnlyMatcher = new CoreMatcher(
                    m_placeNameOnlyMatcherRules,
                    new ICloseMatchFilterRule[0]);

   public final static String POB_INRANGE = "POB_INRANGE";
   public final static String TRY_POB_NUM_CORRECTION = "TRY_POB_NUM_CORRECTION";
   public final static String POBOX_LVR_SPECIAL_CASE = "POBOX_LVR_SPECIAL_CASE";
    
    /**
     * A reduced rule set for input with only a place name and last line; street, house and
     * directional rules have nothing to compare there.
     */
    private static final ICloseMatchFilterRule[] m_placeNameOnlyMatcherRules = new ICloseMatchFilterRule[] {
        new DuplicatesRule(),
        new LastLineCloseMatchFilterRule(),
        new AlternateAreaName3CloseMatchFilterRule(),
        new DictionaryBonusCloseMatchFilterRule(),
        new DictionaryUserPriorityCloseMatchFilter()
    };

    /**
     * Rules are listed in the order the core matcher is given them; changing the order can change
     * which candidates survive.
     */
    private static final ICloseMatchFilterRule[] m_standardMatcherRules = new ICloseMatchFilterRule[] {
        new DuplicatesRule(),
        new HouseNumberFilterRule(),
        new StationInfoFilterRule(),
        new PreferNonAlternateRule(),
        new LastLineCloseMatchFilterRule(),
        new PreferPostalMatchWithSlighStreetErrorFilter(),
        new PerfectMatchCloseMatchFilterRule(),
        new BetterRawMainAddressScoreRule(),
        new AlternateAreaName3CloseMatchFilterRule(),
        new PerfectStreetMatchCloseMatchFilterRule(),
        new BetterStreetFilter(),
        new BetterDirectionalRule(),
        new BetterStreetTypeRule(),
        new DemoteProbableAliasRule(),
        new NoInputHousePreferSegmentOverPointHouseFilter(),
        new PreferProperFormTypeRule(),
        new DictionaryBonusCloseMatchFilterRule(),
        new DictionaryUserPriorityCloseMatchFilterCAN()
    };

    private static final ICloseMatchFilterRule[] m_intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[] {
        new IntersectionDictionaryBonusCloseMatchFilterRule(),
        new IntersectionHasHouseNumberFilterRule()
    };

    /** filter the list of candidates and remove any that would
     * not make a reasonable match. No additional information needs to be
     * retrieved at this point
     *
     * @param addresses the set of addresses for which candidates have been retrieved
     *                  (e.g. from streets, or intersections.)
     *                  >1 input address for intersections; 1 for street / postal / ...
     * @param candidates the list of candidates
     * @return the filtered list of candidates
     */
    public List filterCloseMatches(Address[] addresses, List candidates)
    {
        // Only single-address input, not intersections, stores the parsed input on its close-match
        // candidates; each candidate must be a CAN_InternalCandidateAddress.
        if( addresses.length == 1 )
        {
            // Save the parsed address in each close match candidate
            CAN_ParsedAddress pa = (CAN_ParsedAddress)addresses[0];
            for(Iterator<InternalCandidateAddress> itr = candidates.iterator(); itr.hasNext();)
            {
                CAN_InternalCandidateAddress canAddr = (CAN_InternalCandidateAddress)itr.next();
                // Set the candidates as the user input (so that we don't have to pass the input address down to calculate scores
                if (canAddr.isCloseMatch())
                	canAddr.setCanInput(pa);
            }
        }

        // blank main address and not an intersection - the case of the user sending in only a place name and last line
        if(addresses.length==1 && (StringUtils.isEmpty(addresses[0].getMainAddress())) && !StringUtils.isEmpty(addresses[0].getPlaceName()))
        {
           return m_placeNameOnlyMatcher.filterCloseMatches(addresses, candidates);
        }
        else
        {
           return m_standardCoreMatcher.filterCloseMatches(addresses, candidates);
        }
    }

//----------------------------------------------------------------------------------------------//
/** initialise matching of the given address
 *
 * @param originalConstraints the original geocoding constraints
 * @param scoringAddress given address to match against
 * @param candidateInfo the candidates for matching
 * @return the list of candidates
 */

public List matchAddressLoc(IConstraints originalConstraints,
                         ScoringAddress scoringAddress,
                         IRetrievedCandidates candidateInfo)
                   throws MatcherException
{
   // Delegates straight to the shared core matcher, skipping the Canadian PO Box, dictionary and
   // reverse-geocoding steps below.
   return m_standardCoreMatcher.matchAddress( originalConstraints, scoringAddress, candidateInfo );
}

/** Handle the actual matching of the given address
 *
 * @param originalConstraints the original geocoding constraints
 * @param scoringAddress given address to match against
 * @param retrievedCandidates the candidates for matching
 *
 * @return the updated match results
 */
public List matchAddress(IConstraints originalConstraints,
    ScoringAddress scoringAddress,
    IRetrievedCandidates retrievedCandidates)
    throws MatcherException
{
    CAN_InternalCandidateAddress prevInternalCandidateAddress = null;
        
    List returnedCands = retrievedCandidates.getCandidates();

    ListIterator listItT = returnedCands.listIterator();
    
    // An empty candidate list returns null, not an empty list; callers have to check for null.
    if (!listItT.hasNext())
    {
        return null; // no candidates, so no match
    }
        
    IHandler handler = originalConstraints.getHandler();
    InternalMatcherConstants matcherConstants = handler.getMatcherConstants().getStreetMatcherConstants();
    IMatcherHandler internalMatcherHandler = ((ICoreMatcher) handler).getMatcherHandler();

    //do some work we will need later on.
    internalMatcherHandler.computeMaximumAddressScore( scoringAddress, matcherConstants );
    internalMatcherHandler.computeMaximumAdditionalFieldScore( scoringAddress, matcherConstants );

    //clean up incoming constraints and preferences
    IMatchPreferences matchPreferences = originalConstraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(originalConstraints, scoringAddress);

    // The iterator is created again after the setup calls, which run on the same list.
    listItT = returnedCands.listIterator(); //reset the iterator
    
    if (!listItT.hasNext())
    {
        return null; // no candidates, so no match
    }
 
    //loop around and match against candidate list
    while (listItT.hasNext())
    {
        CAN_InternalCandidateAddress currentCandidateAddress = (CAN_InternalCandidateAddress) listItT.next();

        internalMatcherHandler.scoreCandidate( currentCandidateAddress, scoringAddress, matcherConstants );
        
        //mark the currentCandidate as a close match if it meets certain criteria
        internalMatcherHandler.decideCloseMatch( matchPreferences,
                                                 currentCandidateAddress,
                                                 matcherConstants,
                                                 scoringAddress );
        // While a PO Box match is in progress, a close match without an exact address number
        // stays a close match only if it is a POBOX_LVR_SPECIAL_CASE match
        if ( currentCandidateAddress.isCloseMatch() && (currentCandidateAddress.getAddressNumberScore() != 1.0))
        {
            String pobSC = currentCandidateAddress.getAdditionalFieldForKey(POBOX_LVR_SPECIAL_CASE);
            boolean isPobSC = ( ( pobSC != null ) && ( pobSC.equalsIgnoreCase("true") ) );
            if ( !isPobSC && Boolean.valueOf( originalConstraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false") ).booleanValue() )
            {
                currentCandidateAddress.setCloseMatchFlag(false);
            }
        }

        //set a boost in the candidate's internal score if the user selected a matching dictionary
        if ( originalConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && currentCandidateAddress.fromUserDictionary() )
        {
            currentCandidateAddress.setDictionaryBonus();
        }
        else if ( originalConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && ! currentCandidateAddress.fromUserDictionary() )
        {
            currentCandidateAddress.setDictionaryBonus();
        }
        
        //Analyse and remove unnecessary candidates from a Reverse Geocoding set
        if(((CAN_InternalMatchPreferences) matchPreferences).isSERPMode())
        {
            if ( ( prevInternalCandidateAddress != null ) && ( prevInternalCandidateAddress.isCloseMatch() ) )
            {
                if (   ( currentCandidateAddress.getOriginalName() == null ) &&
                       ( prevInternalCandidateAddress.getOriginalName() == null ) &&     //both have no original name
                       ( currentCandidateAddress.getAreaName3().equals(prevInternalCandidateAddress.getAreaName3()) ) && //area name 3 matches
                       // Both current and previous have post-directionals present
                       !StringUtils.isEmpty(currentCandidateAddress.getPostDirectional()) && !StringUtils.isEmpty(prevInternalCandidateAddress.getPostDirectional()) &&
                       // Current candidate has 0.5D and previous has 0.0
                       (  (currentCandidateAddress.getPostDirectionalScore() == 0.5D) && (prevInternalCandidateAddress.getPostDirectionalScore() == 0.0D) ||
                           // Or previous candidate has 0.5D and current has 0.0
                           ((prevInternalCandidateAddress.getPostDirectionalScore() == 0.5D) && (currentCandidateAddress.getPostDirectionalScore() == 0.0D)))
                  )
                {
                	// Remove current address from candidate list and also previous candidate (since reference just got stale)
                	//  - this means that if more than two candidates, we'll have a little bit of fan out back over already visited candidates.
                	listItT.remove();
                	// The remove above leaves the cursor just after the earlier candidate, so
                	// previous() returns it and the second remove deletes it.
                	listItT.previous(); // go to the previous candidate
                	listItT.remove();   // remove the previous candidate						
                	currentCandidateAddress = null;  // no previous	
                	// Move the listItT to the start of the list so that we don't miss a candidate e.g. when 
                	// the removal of 2 candidates in the middle of the list moves 2 valid candidates behind and out of iteration.
                	listItT = returnedCands.listIterator();  
                }
            }
        }
        // Current was set to null after a removal, so the next candidate cannot be paired with one
        // that was removed.
        prevInternalCandidateAddress = currentCandidateAddress;
   }
    
    //remove the extraneous multiple segments returned for the same street
    returnedCands = internalMatcherHandler.removeMultipleSegmentsForStreet(returnedCands, originalConstraints );
    
    // The segment step may return null or an empty list, and that is returned as is without
    // sorting.
    if( returnedCands != null && (returnedCands.size()!=0) )
    {
        orderCandidates(returnedCands);
    }

    return returnedCands;
}

    /** order the list of candidates based on their score
     * @param candidates the list of candidates
     */
    private void orderCandidates(List candidates)
    {
        // Sorts in natural order and then reverses it, so with candidates ordered by ascending
        // score the best comes first, which the head-of-list close-match count relies on.
        Collections.sort(candidates);
        Collections.reverse(candidates);
    }

     /** filter the list of candidates and remove any that would not make
      * a reasonable match. Additional information needs to be
      * retrieved at this point
      *
     * @param addresses the set of addresses for which candidates have been retrieved
     *                  (e.g. from streets, or intersections.)
     *                  >1 input address for intersections; 1 for street / postal / ...
     * @param candidates the list of candidates
      * @return the filtered list of candidates
      */
     public List filterIntersectionCloseMatches(Address[] addresses, List candidates)
     {
         // no handling here for CAN city street intersection source
         // no backup second look
         return m_standardCoreMatcher.filterIntersectionCloseMatches(addresses, candidates);
     }

}
