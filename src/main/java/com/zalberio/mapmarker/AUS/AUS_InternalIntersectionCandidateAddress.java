package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

/**
 * Internal representation of an intersection address
 */
public class AUS_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress
{
	/**
	 * Constructor for AUS_InternalIntersectionCandidateAddress.
	 * @param candidate1
	 * @param candidate2
	 */
	public AUS_InternalIntersectionCandidateAddress(
		InternalCandidateAddress candidate1,
		InternalCandidateAddress candidate2)
	{
		super(candidate1, candidate2);
	}

	/**
	 * Converts the internal candidate address to the version used in the public API
	 * 
	 * @param input The address being geocoded
	 * @param constraints the constraints on the geocoding task currently being performed
	 * @return a version of the candidate address which can be returned by MapMarker
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException
	{
		CandidateAddress candidate = super.toCandidateAddress(input, constraints);
		
		// Without the abbreviation option the formatting from the superclass is kept.
		if(((AUS_IConstraints)constraints).isReturnStreetTypeAbbrevs())
		{
			StringBuilder builder = new StringBuilder(AUS_AddressUtils.getFormattedStreetAddress( getCandidate1(), false, true, false,  true, null));
			
			// The two street names are joined with " && ", and the main address is set to the same
			// text.
			builder.append(" && ");
			
			builder.append(AUS_AddressUtils.getFormattedStreetAddress( getCandidate2(), false, true, false,  true, null));
			
			candidate.setFormattedStreetAddress(builder.toString());
			
			candidate.setMainAddress(candidate.getFormattedStreetAddress());
		}
		
		return candidate;
	}		
}
