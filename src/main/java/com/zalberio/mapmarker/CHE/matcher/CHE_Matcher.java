package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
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

public final class CHE_Matcher implements IMatcher {

	public final static String removeMultipleSegments = "MATCHER_REMOVE_MULTIPLE_SEGMENTS";
	
	private ICloseMatchFilterRule[] m_candidateCloseMatchRules;
	private ICloseMatchFilterRule[] m_intersectionCloseMatchRules;

	public CHE_Matcher() {

	}

	public CHE_Matcher( ICloseMatchFilterRule[] candidateCloseMatchRules,
			ICloseMatchFilterRule[] intersectionCloseMatchRules ) {
		this.m_candidateCloseMatchRules = candidateCloseMatchRules;
		this.m_intersectionCloseMatchRules = intersectionCloseMatchRules;
	}

	/**
	 * <p>
	 * Matches an address passed in, then returns a List of matched
	 * candidates.
	 * </p>
	 * 
	 * <p>
	 * Scores each candidate and classifies it as a close match or not
	 * according to its score and the parameters in the <code>matchConstraints</code> parameter
	 * </p>
	 * 
	 * <p>
	 * If a dictionary preference is set, candidates from the preferred
	 * dictionary are given a dictionary bonus.
	 * </p>
	 * 
	 * @param matchConstraints
	 *            the matching constraints
	 * @param inputAddress
	 *            the address to be matched
	 * @param candidatesInformation
	 *            the retrieved candidates
	 * @return a List of matched candidates
	 * @throws MatcherException
	 */
	public List matchAddress( IConstraints matchConstraints, ScoringAddress inputAddress, IRetrievedCandidates candidatesInformation ) 
	throws MatcherException {
			
		// The cast assumes CHE constraints and throws ClassCastException for any other kind.
		CHE_Constraints geoConstraints = (CHE_Constraints)matchConstraints;
		
		List candidates = candidatesInformation.getCandidates();
		ListIterator candidateListIterator = candidates.listIterator();
		if (!candidateListIterator.hasNext())
			return null;
            
		IHandler handler = geoConstraints.getHandler();
		
		// Maximum scores, strings to ignore etc
		InternalMatcherConstants streetMatcherConstants = handler.getMatcherConstants().getStreetMatcherConstants();
		IMatcherHandler matcherHandler = ((ICoreMatcher)handler).getMatcherHandler();
		
		// The maxima must be computed on the input before any candidate is scored against them.
		matcherHandler.computeMaximumAddressScore( inputAddress, streetMatcherConstants );
		matcherHandler.computeMaximumAdditionalFieldScore( inputAddress, streetMatcherConstants );
		
		IMatchPreferences matchPreferences = ( geoConstraints).getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints( geoConstraints, inputAddress );
		// A fresh iterator is taken because the first one was only used to test for emptiness.
		candidateListIterator = candidates.listIterator();
		
        if (!candidateListIterator.hasNext())
            return null;
        
		while ( candidateListIterator.hasNext() ) {
			
			InternalCandidateAddress candidate = (InternalCandidateAddress) candidateListIterator.next();
			
			// Scoring and close match decisions
			matcherHandler.scoreCandidate( candidate, inputAddress, streetMatcherConstants );				
			matcherHandler.decideCloseMatch( matchPreferences, candidate, streetMatcherConstants, inputAddress );
			
			// if we should prefer one dictionary over the other
			if ( geoConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && candidate.fromUserDictionary() ) {					  
				candidate.setDictionaryBonus();
			} else if ( geoConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && !candidate.fromUserDictionary() ) {
				candidate.setDictionaryBonus();
			} else if ( geoConstraints.isPreferSegmentDictionary() && !((CHE_InternalCandidateAddress)candidate).isAPCandidate() ) {
				candidate.setDictionaryBonus();
			} else if ( geoConstraints.isPreferAPDictionary() && ( (CHE_InternalCandidateAddress)candidate ).isAPCandidate() ) {
				candidate.setDictionaryBonus(); 
			}
		}
		// This may replace the list, so the result is null-checked before ordering and returned
		// instead of the original.
		candidates = matcherHandler.removeMultipleSegmentsForStreet(candidates, geoConstraints);
		if ((candidates != null) && (candidates.size() != 0))
			orderCandidates(candidates);
		return candidates;
	}

	
	private void orderCandidates( List candidates ) {
		Collections.sort( candidates );
		Collections.reverse( candidates );
	}
   
   /**
    * Does a string field contain a value?
    * @param fieldToCheck the field to check for emptiness
    * @return true if the field is not null and not empty
    */
   public static boolean fieldExists(String fieldToCheck) {
      if (fieldToCheck != null) {
         if (fieldToCheck.length() != 0) {
            return true;
         }
      }

      return false;
   }	

   /**
    * Decides if close match candidates are to be demoted compared to other close match candidates.
    * Close match candidates are demoted based on the rules passed in the constructor of this class.
    * Each pair of best and other candidates is tried against each rule and the first rule to demote
    * either candidate stops further rule processing for that pair.
    * The list is re-sorted if any candidate was demoted.
    * @param inputAddresses the address parsed from the input parsing handler
    * @param candidates (InternalCandidateAddresses)
    * @return the filtered candidates
    */
	@Override
	public List filterCloseMatches(Address[] inputAddresses, List candidates) {
		
		// If no rules then return
      if (m_candidateCloseMatchRules == null) {
         return candidates;
      }

      boolean resort = false;
      InternalCandidateAddress bestCandidate = null;
      Iterator bestCandidateIterator = candidates.iterator();
      while (bestCandidateIterator.hasNext()) {
    	  InternalCandidateAddress otherCandidate = null;
         boolean bGetNextBestCandidate = false;
         boolean bGetNextOtherCandidate = true;
         bestCandidate = (InternalCandidateAddress) bestCandidateIterator.next();

         // Only need to deal with close match candidates
         if (bestCandidate.isCloseMatch()) {
            // Loop through other candidates
            Iterator otherCandidateIterator = candidates.iterator();

            // Get to current best candidate
            while (otherCandidateIterator.hasNext() && bGetNextOtherCandidate) {
               otherCandidate = (InternalCandidateAddress) otherCandidateIterator.next();
               if (otherCandidate == bestCandidate) {
                  bGetNextOtherCandidate = false;
               }
            }

            // Now continue along
            while (otherCandidateIterator.hasNext() && !bGetNextBestCandidate) {
               otherCandidate = (InternalCandidateAddress) otherCandidateIterator.next();
               if (otherCandidate.isCloseMatch()) {
                  boolean bGetNextCandidate = false;

                  for (int i = 0; i < m_candidateCloseMatchRules.length && !bGetNextCandidate; i++) {
                     // If a rule demotes either candidate then a re-sort is needed
                     if (m_candidateCloseMatchRules[i].demoteOther(inputAddresses, bestCandidate, otherCandidate)) {
                        if (DebugLevel.getDebugLevel(4) >= 2) {
                           MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + m_candidateCloseMatchRules[i].getClass().getName() + " caused demotion of other: " + otherCandidate.toString());
                        }
                        resort = true;
                        otherCandidate.setCloseMatchFlag(false);
                        bGetNextCandidate = true;
                     } else if (m_candidateCloseMatchRules[i].demoteOther(inputAddresses, otherCandidate, bestCandidate)) {
                        if (DebugLevel.getDebugLevel(4) >= 2) {
                           MMJLog.getLog().debug("CoreMatcher::filterCloseMatches -- rule: " + m_candidateCloseMatchRules[i].getClass().getName() + " caused demotion of best: " + bestCandidate.toString());
                        }
                        resort = true;
                        bestCandidate.setCloseMatchFlag(false);
                        bGetNextCandidate = true;
                        bGetNextBestCandidate = true;
                     }
                  }
               }
            }
         }
      }

      if (resort) {
         // Re-sort so that demoted candidates move below the close matches
         Collections.reverse(candidates);
         Collections.sort(candidates);
         Collections.reverse(candidates);
      }

      return candidates;
   }
   
   
	@Override
	public List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates) {
		
		// If no rules then return
		if ( m_intersectionCloseMatchRules == null )
			return intersectionCandidates;
		
		InternalIntersectionCandidateAddress bestCandidate = null;
		Iterator candidateIterator = intersectionCandidates.iterator();
		// An empty list has no best candidate and is returned as it is.
		if ( !candidateIterator.hasNext() )
			return intersectionCandidates;
		bestCandidate = (InternalIntersectionCandidateAddress) candidateIterator.next();
		
		while ( candidateIterator.hasNext() ) {
			InternalIntersectionCandidateAddress otherCandidate = (InternalIntersectionCandidateAddress) candidateIterator.next();
			for ( int i = 0; i < m_intersectionCloseMatchRules.length; i++ ) {
				if ( m_intersectionCloseMatchRules[i].demoteOther( inputAddresses, bestCandidate, otherCandidate ) ) {
					// Removal through the iterator avoids ConcurrentModificationException; the
					// break stops calling rules on a removed element.
					candidateIterator.remove();
					break;
				}
			}
		}
	
		return intersectionCandidates;
	}

}
