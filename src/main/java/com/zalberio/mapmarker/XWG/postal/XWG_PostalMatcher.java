package com.zalberio.mapmarker.XWG.postal;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWG_InternalPostalCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles the scoring of the retrieved postal candidates and
 * ordering them.
 *
 */
public class XWG_PostalMatcher implements IPostalMatcher
{

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public List matchPostal(IConstraints constraints, Address input, IRetrievedCandidates retrievedCandidateInfo) throws MatcherException
	{

		// get the list of postal candidates
		List candidateList = retrievedCandidateInfo.getCandidates();

		// The iterator is used only to test for emptiness and to walk the list; candidates are
		// updated in place and the list itself is returned.
		ListIterator li = candidateList.listIterator();

		if (li.hasNext())
		{

			// get matcher constants
			InternalMatcherConstants internalMatcherConstants = constraints.getHandler().getMatcherConstants().getPostalMatcherConstants();

			// Constraints are repackaged once per call, not once per candidate, because they
			// depend only on the constraints and the input.
			IMatchPreferences matchConstraints = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, input);

			//compute the maximum possible score for this address
			double maximumPossibleAddressScore = computeMaximumPostalScore(input, internalMatcherConstants);

			// for each item, consecutively
			while (li.hasNext())
			{
				// Every element must be an InternalPostalCandidate, and decideCloseMatch further
				// needs it to be an XWG_InternalPostalCandidate, or a ClassCastException follows.
				InternalPostalCandidate candidate = (InternalPostalCandidate) li.next();

				// score postal candidate
				scoreCandidate(candidate, input, internalMatcherConstants, maximumPossibleAddressScore);

				// determine whether a good match has been found based on matching constraints
				decideCloseMatch(matchConstraints, (XWG_InternalPostalCandidate) candidate, constraints);

			}

			// order postal candidates
			if (candidateList.size() > 1)
			{
				// Sorting is skipped for a single candidate since its order cannot change.
				orderCandidates(candidateList);
			}

			return candidateList;
		}
		// nothing to do, no candidates at all
		else
		{
			// An empty candidate list gives null, not an empty list, so callers must check for
			// null.
			return null;
		}
		
	}

	/**
	 * This method decides whether the current postal candidate is a close match, based on
	 * the given match constraints and the internally generated postal scores.
     * @param matchConstraints matching constraints for determining close match  
     * @param candidate the postal candidate  
     * @param constraints geocoding constraints  
	 */
	protected void decideCloseMatch(IMatchPreferences matchConstraints, XWG_InternalPostalCandidate candidate, IConstraints constraints)
	{
		// retrieve user specified address
		Address input = constraints.getHandler().getParsedAddress();

		// check ExactMatchPostalCode1 constraint
		if (candidate.getPostCode1Score() == 0.0)
		{
			// A post code 1 score of zero rules out a close match whatever the constraints say.
			candidate.setCloseMatchOff();
			return;
		}
		else 
			if (candidate.getPostCode1Score() != 1.0 && matchConstraints.getExactMatchPostalCode1())
			{

				// Under the exact post code 1 constraint, any score other than exactly 1.0 rules
				// out a close match.
				candidate.setCloseMatchOff();
				return;
			}

		// check postal code 2
		if (candidate.getPostCode2Score() != 1.0 && (matchConstraints.getExactMatchPostalCode2()))
		{
			candidate.setCloseMatchOff();
			return;
		}

		// check country name
		if (matchConstraints.getExactMatchCountry() 
				&& !StringUtils.isEmpty(input.getCountry()) //check only if the constraint country is also populated
				&& candidate.getCountryScore() != 1.0)
		{
			// A missing input country does not fail the exact-country constraint; only a populated
			// country with a non-exact score does.
			candidate.setCloseMatchOff();
			return;
		}

		// check area name 1
		if (matchConstraints.getExactMatchAreaName1() 
				&& !StringUtils.isEmpty(input.getAreaName1()) //check only if the constraint area name 1 is also populated
				&& candidate.getAreaName1Score() != 1.0)
		{
			candidate.setCloseMatchOff();
			return;
		}

		// check area name 3
		if (matchConstraints.getExactMatchAreaName3()
				&&!StringUtils.isEmpty(input.getAreaName3())
				&& candidate.getAreaName3Score() != 1.0)
		{
			candidate.setCloseMatchOff();
			return;
		}
		
		// with an alternate GBR postcode key, only an exact post code 1 match is a close match
		if (candidate.getPostCode1Score() < 1.0 && input.hasAdditionalFields()
				&& input.getAdditionalFields().get("ALT_GBRPC_KEY") != null)
		{
			// The alternate key only counts when the additional field is present and non-null; the
			// earlier checks already returned for other failures.
			candidate.setCloseMatchOff();
			return;
		}
	}

	/**
	 * This method orders the candidates list according to the overall match score.
	 * @param candidateList unordered list of postal candidates
	 */
	private void orderCandidates(List candidateList)
	{

		// This relies on the candidates' natural ordering, which is taken to be by combined score;
		// sort then reverse gives highest first, and ties end up in reverse of their sorted order.
		Collections.sort(candidateList);

		// highest score first
		Collections.reverse(candidateList);
	}

	/**
	 * This method computes the maximum possible score for this address.
	 * @param input parsed address
	 * @param internalMatcherConstants matcher constant
	 * @return maximum possible address score
	 */
	private double computeMaximumPostalScore(Address input, InternalMatcherConstants internalMatcherConstants)
	{

		// The maximum uses the same matched or blank weight choice as scoreCandidate, with each
		// field scored 1. For example, matched weights 0.6 and 0.4 with both codes present give
		// 1.0.
		double m_maximumAddressScore = 0.0;

		FieldScores matchedConstants = internalMatcherConstants.getMatched();

		FieldScores blankConstants = internalMatcherConstants.getBlank();
		
        // -- POSTAL CODE 1 --
        if ( fieldExists( input.getPostCode1()) ) 
        {
            m_maximumAddressScore += matchedConstants.getPostalCode1();
        } 
        else 
        {
            m_maximumAddressScore += blankConstants.getPostalCode1();
        }
        
        // -- POSTAL CODE 2 --
        if ( fieldExists( input.getPostCode2()) )
        {
            m_maximumAddressScore += matchedConstants.getPostalCode2();
        }
        
        else
        {
            m_maximumAddressScore += blankConstants.getPostalCode2();
        }

        return m_maximumAddressScore;
	}


	/**
	 * Convenience method - tests whether a field exists; returns false if the field is a null reference or
	 * if it is an empty string
	 */
	private static boolean fieldExists(String candidate) {
	
        // An empty string counts as absent, the same as null; whitespace-only text counts as
        // present.
        return (candidate != null ) && (candidate.length()!=0);
	}

	/**
	 * score candidate with a value in [0-1]
	 */
	public void scoreCandidate(InternalPostalCandidate candidate, Address input,
			InternalMatcherConstants internalMatcherConstants, double maximumPossibleAddressScore)
	{

		// Per-field scores must be computed on the candidate first, because the weighted sum below
		// reads them.
		candidate.scoreCandidate(input);

		double addressScore = 0.0;

		FieldScores matchedConstants = internalMatcherConstants.getMatched();

		FieldScores blankConstants = internalMatcherConstants.getBlank();
		
        // -- POSTAL CODE 1 --
        if ( fieldExists( input.getPostCode1()) ) 
        {
            addressScore += matchedConstants.getPostalCode1() * candidate.getPostCode1Score(); 
        } 
        else 
        {
            addressScore += blankConstants.getPostalCode1() * candidate.getPostCode1Score();
        }
        
        // -- POSTAL CODE 2 --
        if ( fieldExists( input.getPostCode2()) )
        {
            addressScore += matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
        }
        
        else
        {
            addressScore += blankConstants.getPostalCode2() * candidate.getPostCode2Score();
        }
        

		// Dividing by the maximum keeps the result within [0,1] when field scores are within
		// [0,1]. For example, weights 0.6 and 0.4 with scores 1 and 0.5 give 0.8 / 1.0 = 0.8. A
		// maximum of zero yields NaN or Infinity.
		candidate.setCombinedScore(addressScore / maximumPossibleAddressScore);
		
	}

}
