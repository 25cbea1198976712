package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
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
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * MapMarker Java core matcher.
 * 
 * <p>DEU_Matcher provides the first stage of street matching. After the
 * candidate retriever matches name fragments in the address to previously
 * stored text fragments and assembles the list of potential candidates,
 * DEU_Matcher examines each one to score it versus the input.
 * The DEU_Matcher then scores each candidate and returns a list of candidate
 * matches to Geographic Matcher.
 * 
 */
public final class DEU_Matcher
  implements IMatcher
{
  public final static String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS";
  
  private ICloseMatchFilterRule[] m_candidateCloseMatchRules;
  private ICloseMatchFilterRule[] m_intersectionCloseMatchRules;
  

  // functions --------------------------------------------------------------------- 
  /**
   * Creates a new instance of DEU_Matcher.
   */
  public DEU_Matcher()
  {
  }
  
  
  /**
   * Creates a new instance of DEU_Matcher
   * 
   * @param candidateCloseMatchRules ICloseMatchFilterRule[], rules used to demote match candidate
   * @param intersectionCloseMatchRules ICloseMatchFilterRule[], rules used to demote an intersection match candidate
   */
    public DEU_Matcher(ICloseMatchFilterRule[] candidateCloseMatchRules,ICloseMatchFilterRule[] intersectionCloseMatchRules)
    {
    m_candidateCloseMatchRules = candidateCloseMatchRules;
    m_intersectionCloseMatchRules = intersectionCloseMatchRules;
    }


  /**
   * Matches an address to candidate address in the candidate retriever handler.
   * matchAddress, is called to match a normalized and parsed
   * street address to the retrieved candidates.
   * This address as results the best candidates matched and their scores.
   * 
   * @param constraints   import restrictions
   * @param scoringAddress   the address to match
   * @param candidates the stored data to search. 
   * @return List of scored and ranked ICandidateAddress
   * @exception MatcherException
   */
  public List matchAddress(IConstraints constraints, ScoringAddress scoringAddress, IRetrievedCandidates candidates) throws MatcherException
  {
      // The cast fails with ClassCastException if the constraints are not DEU_Constraints; the
      // DEU-specific dictionary preferences below depend on it.
      DEU_Constraints prefs = (DEU_Constraints) constraints;

      List candidateList = candidates.getCandidates();
      ListIterator li = candidateList.listIterator();
      // An empty candidate list returns null rather than an empty list, so callers must handle
      // null.
      if (!li.hasNext())
      {
          return null;
      }
      IHandler ds = prefs.getHandler();
      InternalMatcherConstants matcherConstants = 
        ds.getMatcherConstants().getStreetMatcherConstants();
      // The handler must also implement ICoreMatcher, or this cast fails.
      IMatcherHandler matcherHandler =  ((ICoreMatcher)ds).getMatcherHandler();
      
      //used to normalize scores
      matcherHandler.computeMaximumAddressScore(scoringAddress, matcherConstants);
      // Both maximum scores are computed before any candidate is scored, because scoring
      // normalises against them.
      matcherHandler.computeMaximumAdditionalFieldScore(scoringAddress, matcherConstants);
      
      // Built once per address and shared by every candidate's close-match decision.
      IMatchPreferences matchPrefs = prefs.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(prefs,scoringAddress);

      li = candidateList.listIterator();
      if (!li.hasNext())
      {
          return null;
      }
  
      InternalCandidateAddress candidate = null;
      // Each candidate is scored first and then judged for closeness, since the close-match
      // decision reads the score just set.
      while (li.hasNext())
      {
          candidate = (InternalCandidateAddress) li.next();

          /* Match and score the candidate to the ScoringAddress */
          matcherHandler.scoreCandidate(candidate, scoringAddress, matcherConstants);

          // determine if the candidate is a close match for the input address
          matcherHandler.decideCloseMatch(matchPrefs, candidate, matcherConstants, scoringAddress);         
        // if preferred dictionary has been set, set bonus w.r.t. 
        // whether or not the candidate comes from the user dictionary
        if (prefs.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && 
                      candidate.fromUserDictionary())
        {
          // The dictionary branches are an else-if chain, so a candidate gets at most one
          // dictionary bonus. The user or address dictionary preference is checked before the
          // segment and AP preferences.
          candidate.setDictionaryBonus();
        }
        else if (prefs.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && 
                           !candidate.fromUserDictionary())
        {
          candidate.setDictionaryBonus();
        }
       

        // if DEU preferences are set then based on the preference the bonus
        // needs to be set
        else if (prefs.isPreferSegmentDictionary() && !((DEU_InternalCandidateAddress)candidate).isAPCandidate())
        {
            // Only reached when neither user nor address dictionary preference applied; the cast
            // assumes every candidate is a DEU_InternalCandidateAddress.
            candidate.setDictionaryBonus();         
        }
        else if (prefs.isPreferAPDictionary() && ((DEU_InternalCandidateAddress)candidate).isAPCandidate())
        {
            candidate.setDictionaryBonus(); 
        }              
      }
      
  
      // remove bounded segments
      candidateList = matcherHandler.removeMultipleSegmentsForStreet(candidateList, prefs);
  
      if (candidateList != null &&
          candidateList.size() != 0)
      {
        // The removal step may return null or an empty list; only a non-empty list is ordered, and
        // null passes through to the caller.
        orderCandidates(candidateList);
      }
      
      return candidateList;
  }

  /**
   * used to prepare a match candidate list
   * to return to the match score distribution logic
   * returns a sorted, reversed list
   * (relative to the natural order of InternalCandidateAddress)
   * (from highest scoring to lowest)
   * 
   */
  private void orderCandidates(List candidateList)
  {
    // Sorting by natural order and then reversing leaves the highest-scoring candidate first.
    Collections.sort(candidateList);
    Collections.reverse(candidateList);
    return;
  }
  
  /**
   * Used to check if field has been set.
   * 
   * @param s
   * @return true if the string is non-null and non-empty
   */
  static public boolean fieldExists(String s)
  {
      if(s == null || s.length() == 0)
      {
          return false;
      }
      return true;
  }  
  
  /*
   * Demotes close-match candidates using the configured close-match rules
   * and re-sorts the list if any candidate was demoted.
   *     
   * @param inputAddresses
   * @param candidates
   * @return candidates
   */
  @Override
  public List filterCloseMatches(Address[] inputAddresses, List candidates)
  {
    // Without candidate rules the list is returned unchanged and no demotion happens.
    if (m_candidateCloseMatchRules == null)
      return candidates;
    boolean resort = false;
    InternalCandidateAddress bestCandidate = null;
    Iterator bestCandidateIterator = candidates.iterator();
    // Each close-match candidate in turn acts as the best. It is compared only with candidates
    // after it in list order, so each pair is tested once.
    while (bestCandidateIterator.hasNext())
    {
      InternalCandidateAddress otherCandidate = null;
      boolean bGetNextBestCandidate = false;
      boolean bGetNextOtherCandidate = true;
      bestCandidate = (InternalCandidateAddress)bestCandidateIterator.next();
      // Candidates already demoted are never used as the reference.
      if (!bestCandidate.isCloseMatch())
        continue;
      Iterator otherCandidateIterator = candidates.iterator();
      // This first pass only advances the second iterator to just past the current best candidate.
      // Identity, not equality, locates it.
      while (otherCandidateIterator.hasNext() && bGetNextOtherCandidate)
      {
        otherCandidate = (InternalCandidateAddress)otherCandidateIterator.next();
        if (otherCandidate == bestCandidate)
          bGetNextOtherCandidate = false;
      }
      while (otherCandidateIterator.hasNext() && !bGetNextBestCandidate)
      {
        otherCandidate = (InternalCandidateAddress)otherCandidateIterator.next();
        // does other candidate remain match candidate?
        if (otherCandidate.isCloseMatch())
        {
          boolean bGetNextCandidate = false;
          // The first rule that demotes either side ends the rule loop for this pair; later rules
          // are not tried.
          for (int i=0; i<m_candidateCloseMatchRules.length && !bGetNextCandidate; ++i)
          {
            // check to see whether other_candidate should be demoted to non-close match candidate
            if (m_candidateCloseMatchRules[i].demoteOther(inputAddresses,bestCandidate,otherCandidate))
            {
              if (DebugLevel.getDebugLevel(4) >= 2)
                MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: "
                    + m_candidateCloseMatchRules[i].getClass().getName() + " caused demotion of other: " + otherCandidate.toString());
              resort = true;
              otherCandidate.setCloseMatchFlag(false);
              bGetNextCandidate = true;
            }
            // check to see whether best_candidate should be demoted to non-close match candidate
            else if (m_candidateCloseMatchRules[i].demoteOther(inputAddresses,otherCandidate,bestCandidate))
            {
              if (DebugLevel.getDebugLevel(4) >= 2)
                MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: "
                    + m_candidateCloseMatchRules[i].getClass().getName() + " caused demotion of best: " + bestCandidate.toString());
              resort = true;
              bestCandidate.setCloseMatchFlag(false);
              bGetNextCandidate = true;
              // Once the best candidate is demoted it stops comparing against later ones, and the
              // outer loop moves to the next candidate.
              bGetNextBestCandidate = true;
            }
          }
        }
      }
    }
    if (resort)
    {
      // Reversing before the stable sort flips the order of equal elements, and the final reverse
      // restores it, so ties keep their original relative order while the list ends up highest
      // first.
      Collections.reverse(candidates);
      Collections.sort(candidates);
      Collections.reverse(candidates);
    }
    return candidates;
  }
  
  /**
   * Eliminate intersection candidates that a rule demotes relative to the first intersection candidate
   * 
   * @param inputAddresses
   * @param intersectionCandidates
   */
  @Override
  public List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates)
  {
    // Without intersection rules the list is returned unchanged.
    if (m_intersectionCloseMatchRules == null)
      return intersectionCandidates;
    InternalIntersectionCandidateAddress bestCandidate = null;
    Iterator candidateIterator = intersectionCandidates.iterator();
    // The first intersection candidate is the reference and is never removed. An empty list is
    // returned as it is.
    if (!candidateIterator.hasNext())
      return intersectionCandidates;
    bestCandidate = (InternalIntersectionCandidateAddress)candidateIterator.next(); 
    while (candidateIterator.hasNext())
    {
      InternalIntersectionCandidateAddress otherCandidate = (InternalIntersectionCandidateAddress)candidateIterator.next();
      for (int i=0; i<m_intersectionCloseMatchRules.length; ++i)
      {
        // does rule say that other candidate should be demoted?
        if (m_intersectionCloseMatchRules[i].demoteOther(inputAddresses,bestCandidate,otherCandidate))
        {
          // Removal goes through the iterator, so the list is modified during iteration without a
          // ConcurrentModificationException. It also modifies the caller's list in place.
          candidateIterator.remove();
          // A single rule is enough to remove the candidate; the remaining rules are skipped.
          break;
        }
      }
    }
    return intersectionCandidates;
  }

}
