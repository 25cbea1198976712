/*
 * Decides whether a close-match candidate should be demoted when it ties with the best candidate
 * on the combined score and on every field score, yet its city (precision 10) or locality
 * (precision 11) name is a higher-level area name of the best candidate. A name counts as matching
 * when it is string-equal to that area name or when the best candidate's string scorer returns
 * exactly 1.0 for the pair. Both candidates are cast to XWG_InternalGeographicCandidate, so any
 * other candidate type throws ClassCastException, and the input addresses are not read.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class SingleLineInputTokenMatchFilterRule implements ICloseMatchFilterRule
{

	public SingleLineInputTokenMatchFilterRule() {
		// default constructor
	}

	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate other)
	{

		boolean b_DemoteThisCandidate = false;
		XWG_InternalGeographicCandidate bestMatch = (XWG_InternalGeographicCandidate)bestCloseMatch;
		XWG_InternalGeographicCandidate otherMatch = (XWG_InternalGeographicCandidate)other;

		// THIS RULE ANALYZES PAIRS OF EQUALLY SCORED CANDIDATES
		// AND DETERMINES IF THE OTHER CANDIDATE'S CITY OR LOCALITY NAME
		// IS ONLY A REGION NAME OF THE BEST CANDIDATE, SO IT CAN BE
		// DEMOTED AS A CLOSE MATCH

		if (  (bestMatch.getCombinedScore() != otherMatch.getCombinedScore())
			   || (bestMatch.getAreaName1Score() != otherMatch.getAreaName1Score())
			   || (bestMatch.getAreaName2Score() != otherMatch.getAreaName2Score())
			   || (bestMatch.getAreaName3Score() != otherMatch.getAreaName3Score())
			   || (bestMatch.getAreaName4Score() != otherMatch.getAreaName4Score())
			   || (bestMatch.getCountryScore() != otherMatch.getCountryScore())
		   ) {
				// Any difference in the combined or field scores ends the rule with false, so only
				// exact ties reach the name checks.
				return b_DemoteThisCandidate;
		}


		// 10 = city precision
		if (otherMatch.getPrecision() == 10)
		{
			// StringUtils.equals treats two nulls as equal, so two blank city names never lead to
			// demotion.
			if (!StringUtils.equals(bestMatch.getAreaName3(), otherMatch.getAreaName3()))
			{
				// The city fields do not match

				if ( StringUtils.equals(otherMatch.getAreaName3(), bestMatch.getAreaName1()) ||
					 StringUtils.equals(otherMatch.getAreaName3(), bestMatch.getAreaName2()) ) {

					b_DemoteThisCandidate = true;

				} else {

					// The scorer is consulted only after exact equality fails, and only a perfect
					// 1.0 counts, so a near match such as 0.95 keeps the candidate.
					if (bestMatch.getStringScorer().scoreString(otherMatch.getAreaName3(), bestMatch.getAreaName1()) == 1.0) {
						b_DemoteThisCandidate = true;
					} else if (bestMatch.getStringScorer().scoreString(otherMatch.getAreaName3(), bestMatch.getAreaName2()) == 1.0) {
						b_DemoteThisCandidate = true;
					}

				}
			}

		// 11 = locality precision
		}  else if (otherMatch.getPrecision() == 11) {


			// At locality precision, the other candidate's AN4 is checked against AN1, AN2 and AN3
			// of the best, one level more than in the city case.
			if (!StringUtils.equals(bestMatch.getAreaName4(), otherMatch.getAreaName4()))
			{
				// The locality fields do not match

				if ( StringUtils.equals(otherMatch.getAreaName4(), bestMatch.getAreaName1()) ||
					 StringUtils.equals(otherMatch.getAreaName4(), bestMatch.getAreaName2()) ||
					 StringUtils.equals(otherMatch.getAreaName4(), bestMatch.getAreaName3()) ) {

					b_DemoteThisCandidate = true;

				} else {

					if (bestMatch.getStringScorer().scoreString(otherMatch.getAreaName4(), bestMatch.getAreaName1()) == 1.0) {
						b_DemoteThisCandidate = true;
					} else if (bestMatch.getStringScorer().scoreString(otherMatch.getAreaName4(), bestMatch.getAreaName2()) == 1.0) {
						b_DemoteThisCandidate = true;
					} else if (bestMatch.getStringScorer().scoreString(otherMatch.getAreaName4(), bestMatch.getAreaName3()) == 1.0) {
						b_DemoteThisCandidate = true;
					}

				}
			}
		}

		// Precisions other than 10 and 11 skip both branches and return false here.
		return b_DemoteThisCandidate;
	}

}
