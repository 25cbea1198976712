/*
 * Scores the geographic candidates returned by the retriever against a parsed input address, marks
 * which of them fail the close-match rules, and returns them sorted best first. For each
 * candidate, matchGeographic first scores it (the candidate's own per-field scores, then a
 * weighted sum normalized by computeMaximumGeographicScore and adjusted for perfect area 3/4
 * matches). It then runs decideCloseMatch, which reads that combined score, so the scoring must
 * come first. Finally it applies a dictionary bonus according to the usage preference. No state is
 * kept between calls; everything is passed as parameters or stored on the candidates.
 */
package com.zalberio.mapmarker.NZL.geographic;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZL_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class NZL_GeographicMatcher implements IGeographicMatcher {

    /**
	 * @see com.zalberio.mapmarker.core.geographic.IGeographicMatcher#matchGeographic(com.zalberio.mapmarker.IConstraints, com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.core.IRetrievedCandidates)
	 */
	public List matchGeographic (IConstraints constraints,
	                                    Address parsedInputAddress,
	                                    IRetrievedCandidates candidateInfo)
	    throws MatcherException
	{
	    // deal with the case where there are no geographic candidates returned by the retriever
	    if (candidateInfo == null) { return null; }
	   
	    // The list obtained here is scored, sorted in place and returned as is. A null or empty
	    // list is returned without any scoring.
	    List candidates = candidateInfo.getCandidates();
	        
    	if ((candidates != null) && (!candidates.isEmpty())) {
    		InternalMatcherConstants m_constants = constraints.getHandler().getMatcherConstants().getGeographicMatcherConstants();

	        // Computed once per input, because it depends only on which input fields are present,
	        // not on any candidate.
	        double maximumGeographicScore = computeMaximumGeographicScore(parsedInputAddress, m_constants);
		    
	        // make an object that 'remembers' things about the constraints
	        IMatchPreferences m_constraints = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, parsedInputAddress);
	        
		    ListIterator candidateIterator = candidates.listIterator();
		    
		    while (candidateIterator.hasNext()) {
		        
		        InternalGeographicCandidate geoCandidate =
		            (InternalGeographicCandidate) candidateIterator.next();
		        // Sets the combined score that decideCloseMatch reads on the next line.
		        scoreCandidate(geoCandidate,parsedInputAddress,m_constants,maximumGeographicScore);
		        decideCloseMatch(m_constraints,geoCandidate,m_constants,parsedInputAddress);
		        
		        // PREFER_UD gives the bonus to user dictionary candidates and PREFER_AD gives it
		        // to all the others; any other preference gives no bonus. The bonus is set after
		        // the close-match decision, so it cannot affect that decision.
		        if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD)
	        	{
		        	if (geoCandidate.fromUserDictionary())
	        		{
		        		geoCandidate.setDictionaryBonus();
	        		}
	        	}
		        else
	    		if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD)
	    		{
	    			if (!geoCandidate.fromUserDictionary())
	    			{
	    				geoCandidate.setDictionaryBonus();
	    			}
	    		}
			}
		    
		    // Uses the candidates' natural ordering, so every element must be Comparable.
		    orderCandidates(candidates);
	    }
	    
	    return candidates;
		}

	private void orderCandidates(List candidates) {
	    
	    // Sorted ascending and then reversed, so the highest-ranked candidate ends up first;
	    // candidates that compare equal also come out in reversed relative order.
	    Collections.sort(candidates);
	    
	    // get it in descending order       
	    Collections.reverse(candidates);
	}

	private void decideCloseMatch(IMatchPreferences constraints, InternalGeographicCandidate candidate,
            InternalMatcherConstants constants, Address parsedInputAddress) {

        double m_closeMatchCutoff = constants.getCloseMatchCutOff();

        // A candidate carrying both area name 3 and 4 gets a fixed cutoff of 0.5 in place of the
        // configured one.
        if (candidate.getAreaName3() != null && candidate.getAreaName4() != null)       // for cutoff variation
        {
            m_closeMatchCutoff = 0.5;
        }

        // The NaN test is needed because NaN < cutoff is false, so a NaN score (for example from a
        // 0/0 normalization) would otherwise pass the cutoff.
        if ( Double.isNaN (candidate.getCombinedScore()) ||
             candidate.getCombinedScore () < m_closeMatchCutoff ) {
            // deal with it the same way that a failed geocode is treated
            candidate.setCloseMatchStatus (false);
            // ignore other constraints if it fails cut off point
            return;
        }
        
        // This method only ever clears the close-match status and never sets it. The area 1, area
        // 2 and country checks return at their first failure.
        if (constraints.getExactMatchAreaName1() &&
            !(candidate.getAreaName1Score () == 1.0)) {
            candidate.setCloseMatchStatus (false);
            return;
        }

        if (constraints.getExactMatchAreaName2() &&
            !(candidate.getAreaName2Score () == 1.0)) {
            candidate.setCloseMatchStatus (false);
            return;
        }

        // Unlike the other checks, these do not return, so the area 4 and country checks still run
        // afterwards. When area 3 is imperfect but area 4 is perfect, the candidate is rejected
        // only if the input itself has both area 3 and 4. For example, an input with no area 3
        // keeps a candidate scoring 0.0 on area 3 and 1.0 on area 4.
        if (constraints.getExactMatchAreaName3()) {         // dont want to return candidates with no post-code
             // unless an automatic 3 and 4 are perfect but not in input
            if (!(candidate.getAreaName3Score () == 1.0) &&
            	(candidate.getAreaName4Score () == 1.0)){
                if(parsedInputAddress.getAreaName3() != null && parsedInputAddress.getAreaName4() != null)
                candidate.setCloseMatchStatus (false);
            }
            else if (!(candidate.getAreaName3Score () == 1.0) ) {
                candidate.setCloseMatchStatus (false);
            }
        }

        // Mirror of the area 3 rule: an imperfect area 4 with a perfect area 3 is rejected only
        // when the input supplies both fields.
        if (constraints.getExactMatchAreaName4()) {         // dont want to return candidates with no post-code
            // unless an automatic 3 and 4 are perfect but not in input
            if (!(candidate.getAreaName4Score () == 1.0)  &&
            	(candidate.getAreaName3Score () == 1.0)) {
                if(parsedInputAddress.getAreaName4() != null && parsedInputAddress.getAreaName3() != null)
                candidate.setCloseMatchStatus (false);
            }
            else if (!(candidate.getAreaName4Score () == 1.0) ) {
                candidate.setCloseMatchStatus (false);
            }
        }

        if (constraints.getExactMatchCountry() &&
            !(candidate.getCountryScore () == 1.0)) {
            candidate.setCloseMatchStatus (false);
            return;
        }

        return;
    }

    private void scoreCandidate(InternalGeographicCandidate candidate,
            Address parsedInputAddress, InternalMatcherConstants constants, double maximumGeographicScore) {

        // The candidate fills in its per-field scores first; the weighted sum below reads them.
        candidate.scoreCandidate(parsedInputAddress,constants.getCharsToIgnore());

        scoreGeographicCandidate(candidate, parsedInputAddress,
                constants,maximumGeographicScore);

    }

    private void scoreGeographicCandidate(InternalGeographicCandidate candidate,
            Address parsedInputAddress, InternalMatcherConstants constants, double maximumGeographicScore) {

        // get the score
        double score = 0.0;

        FieldScores matchedScores = constants.getMatched();
        FieldScores blankScores = constants.getBlank();
        
        // Each field uses its matched weight when the input has the field and its blank weight
        // otherwise. This mirrors computeMaximumGeographicScore, so a candidate scoring 1.0 on
        // every field normalizes to 1.0 before the area 3/4 adjustment.
        if (fieldExists(parsedInputAddress.getAreaName1())) {
            score += matchedScores.getAreaName1()*candidate.getAreaName1Score();
        }
        else {
            score += blankScores.getAreaName1()*candidate.getAreaName1Score();
        }
        
        if (fieldExists(parsedInputAddress.getAreaName2())) {
            score += matchedScores.getAreaName2()*candidate.getAreaName2Score();
        }
        else {
            score += blankScores.getAreaName2()*candidate.getAreaName2Score();
        }
        
        if (fieldExists(parsedInputAddress.getAreaName3())) {           // scores also area name 4
            // When the candidate uses the swapped 3/4 score and area 3 scored perfectly, area 3 is
            // weighted with the area 4 matched weight. This holds whether or not the input has
            // area 3.
            if (((NZL_InternalGeographicCandidate)candidate).isUsingSwappedArea34Score() && 
                candidate.getAreaName3Score() == 1.0)
            {
            	score += matchedScores.getAreaName4()*candidate.getAreaName3Score();
            }
            else
            {
            	score += matchedScores.getAreaName3()*candidate.getAreaName3Score();
            }
        }
        else {
            if (((NZL_InternalGeographicCandidate)candidate).isUsingSwappedArea34Score() && 
                candidate.getAreaName3Score() == 1.0)
            {
            	score += matchedScores.getAreaName4()*candidate.getAreaName3Score();
            }
            else
            {
            	score += blankScores.getAreaName3()*candidate.getAreaName3Score();
            }
        }

        // Symmetric swap for area 4: a perfect swapped area 4 score takes the area 3 matched
        // weight when the input has area 4, and the area 4 matched weight when it does not.
        if (fieldExists(parsedInputAddress.getAreaName4())) {       // scores also area name 3
            if (((NZL_InternalGeographicCandidate)candidate).isUsingSwappedArea34Score() && 
                candidate.getAreaName4Score() == 1.0)
            {
            	score += matchedScores.getAreaName3()*candidate.getAreaName4Score();
            }
            else
            {
            	score += matchedScores.getAreaName4()*candidate.getAreaName4Score();
            }
        }
        else {
            if (((NZL_InternalGeographicCandidate)candidate).isUsingSwappedArea34Score() && 
                candidate.getAreaName4Score() == 1.0)
            {
            	score += matchedScores.getAreaName4()*candidate.getAreaName4Score();
            }
            else
            {
            	score += blankScores.getAreaName4()*candidate.getAreaName4Score();
            }
        }
        
        if (fieldExists(parsedInputAddress.getCountry())) {
            score += matchedScores.getCountry()*candidate.getCountryScore();
        }
        else {
            score += blankScores.getCountry()*candidate.getCountryScore();
        }
       

        // normalize against the maximum possible geographic score
        candidate.setCombinedScore(score/maximumGeographicScore);
        
        // adjust score for area names 3 and 4
        double missingFieldPenalty = 0.0; 

        // add weight for each of area name 3 and 4 that is present in the input and matched perfectly
        if (fieldExists(parsedInputAddress.getAreaName3()) && candidate.getAreaName3Score() >= 1.0)
        {
        	// missingFieldPenalty actually adds weight: 0.5 for each of area 3 and 4 that the
        	// input supplies and the candidate matches perfectly, giving 0.0, 0.5 or 1.0.
        	missingFieldPenalty += 0.5;
        }
        if (fieldExists(parsedInputAddress.getAreaName4()) && candidate.getAreaName4Score() >= 1.0)
        {
        	missingFieldPenalty += 0.5;
        }

        double geoScore = candidate.getCombinedScore();

        // Final score = 0.98 × normalized + 0.42 × missingFieldPenalty, so scores can exceed 1.0.
        // For a normalized 1.0, it is 0.98 with no perfect area 3/4, 1.19 with one and 1.40 with
        // both. A normalized 0.45 with one perfect field gives 0.441 + 0.21 = 0.651, which clears
        // a 0.5 cutoff.
        geoScore = (geoScore * 0.98)+((missingFieldPenalty)* 0.42);
        candidate.setCombinedScore(geoScore);

    }


    /**
     * Returns the score of a perfect candidate under the same matched/blank weight choice as
     * scoreGeographicCandidate, which divides by it. If every chosen weight is zero, the result is
     * 0 and that division gives NaN or infinity.
     */
    private double computeMaximumGeographicScore(Address parsedInputAddress, InternalMatcherConstants constants)
    {
        // maximum geographic score is the score you get when all the fields in the input record match
        //  perfectly, but take into account possibly missing field constants
        double m_maximumAddressScore = 0.0;

        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();
        
        if (fieldExists(parsedInputAddress.getAreaName1()))
            m_maximumAddressScore += matchedConstants.getAreaName1();
        else 
            m_maximumAddressScore += blankConstants.getAreaName1();

        if (fieldExists(parsedInputAddress.getAreaName2()))
            m_maximumAddressScore += matchedConstants.getAreaName2();
        else 
            m_maximumAddressScore += blankConstants.getAreaName2();
        
        if (fieldExists(parsedInputAddress.getAreaName3()))
            m_maximumAddressScore += matchedConstants.getAreaName3();
        else 
            m_maximumAddressScore += blankConstants.getAreaName3();

        if (fieldExists(parsedInputAddress.getAreaName4()))
            m_maximumAddressScore += matchedConstants.getAreaName4();
        else 
            m_maximumAddressScore += blankConstants.getAreaName4();

        if (fieldExists(parsedInputAddress.getCountry()))
            m_maximumAddressScore += matchedConstants.getCountry();
        else 
            m_maximumAddressScore += blankConstants.getCountry();

        return m_maximumAddressScore;

    }
    
    /**
     * Null and the empty string count as missing; a whitespace-only string counts as present.
     */
    private static boolean fieldExists(String value)
    {
        if (value == null || value.length() == 0)
        {
            return false; // field is missing
        }
        else
        {
            return true; // field is present
        }
    }

	

}
