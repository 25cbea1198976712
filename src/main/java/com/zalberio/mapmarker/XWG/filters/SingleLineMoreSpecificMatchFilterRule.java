package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Close-match rule that demotes the less specific of two candidates sharing country and AN1 when
 * the best one carries the extra AN4 or AN3 level.
 */
public class SingleLineMoreSpecificMatchFilterRule implements ICloseMatchFilterRule
{

	public SingleLineMoreSpecificMatchFilterRule() {
		// default constructor
	}

	@Override
	public boolean demoteOther( Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate other )
	{

		boolean b_DemoteThisCandidate = false;
		XWG_InternalGeographicCandidate bestMatch = ( XWG_InternalGeographicCandidate )bestCloseMatch;
		XWG_InternalGeographicCandidate otherMatch = ( XWG_InternalGeographicCandidate )other;

		// THIS RULE ANALYZES PAIRS OF CANDIDATES OF DIFFERENT PRECISIONS
		// AND DETERMINES IF THE LESS GEOGRAPHICALLY SPECIFIC CANDIDATE CAN
		// BE DEMOTED AS A CLOSE MATCH

		if ( !StringUtils.equals( bestMatch.getCountry(), otherMatch.getCountry() ) ||
			 !StringUtils.equals( bestMatch.getAreaName1(), otherMatch.getAreaName1() ))
		{
			// The countries and/or state/provinces do not match
			// ...so no chance to normalize to the other match
			return b_DemoteThisCandidate;
		}

		if ( ( StringUtils.equals( bestMatch.getAreaName2(), otherMatch.getAreaName2() ) ) &&
			 ( StringUtils.equals( bestMatch.getAreaName3(), otherMatch.getAreaName3() ) ) &&
			 ( !StringUtils.equals( bestMatch.getAreaName4(), otherMatch.getAreaName4() ) ) )
		{

			// Only demotes when the best candidate has the extra level and the other lacks it; the
			// reverse case is left alone.
			if ( !StringUtils.isEmpty( bestMatch.getAreaName4() ) && StringUtils.isEmpty( otherMatch.getAreaName4() ) )
			{

				// The locality fields do not match
				if ( !StringUtils.isEmpty( inputAddresses[0].getAreaName4() ) ||
					 ( !StringUtils.isEmpty( inputAddresses[0].getAreaName3() ) && bestMatch.getAN3asAN4() ) )
				{
					// Best Match has an Area Name 4 value and Other Match does not

					if ( otherMatch.getCombinedScore() != 1.0 )
					{
						// This should demote the other candidate match
						b_DemoteThisCandidate = true;
					}
				}
			}

		}
		else if ( ( StringUtils.equals( bestMatch.getAreaName2(), otherMatch.getAreaName2() ) ) &&
				  !( StringUtils.equals( bestMatch.getAreaName3(), otherMatch.getAreaName3() ) ) )
		{

			// Reached when AN2 matches but AN3 differs; the input must supply AN3 before the
			// candidate without it is demoted.
			if ( !StringUtils.isEmpty( bestMatch.getAreaName3() ) && StringUtils.isEmpty( otherMatch.getAreaName3() ) )
			{

				// Only the first parsed input address is consulted; an empty array would throw
				// here.
				if ( !StringUtils.isEmpty( inputAddresses[0].getAreaName3() ) )
				{
					// Best Match has an Area Name 3 value and Other Match does not

					// This should demote the other candidate match
					b_DemoteThisCandidate = true;
				}
			}
		}

		return b_DemoteThisCandidate;
	}

}
