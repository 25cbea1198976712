/*
 * Postal-level candidate for the DEU localiser that turns into a CandidateAddress with the second
 * postcode cleared and a location line of the form "postcode area". It records at construction
 * whether it is an AP candidate, and that value cannot change afterwards.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import org.apache.commons.lang3.StringUtils;

public class DEU_InternalPostalCandidate extends InternalPostalCandidate{

	private boolean m_isAPCandidate;

	/**
	 * Constructs a CandidateAddress from this internal candidate.
	 *
	 * @param parsed the original parsed raw address
	 * @param constraints the constraints object
	 * @return the CandidateAddress
	 */
	public CandidateAddress toCandidateAddress(final Address parsed, final IConstraints constraints)
		throws MapMarkerInternalException
	{
		CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
		// Postcode 2 is dropped from every converted candidate, whatever the parent conversion
		// filled in.
		candAddress.setPostCode2(null);
				
		StringBuilder stringBuilder = new StringBuilder();
		
		String postCode = candAddress.getPostCode1();
		if(!StringUtils.isEmpty(postCode)){
			stringBuilder.append(postCode);
		}
		
		String areaName = candAddress.getAreaName3();
		if(!StringUtils.isEmpty(areaName)){
			// The space goes in only when a postcode comes before the area, so "12345" with an
			// empty area gives just "12345", and an area without a postcode gives just the area.
			if(stringBuilder.length() > 0){
				stringBuilder.append(" ");
			}
			stringBuilder.append(areaName);
		}
		candAddress.setFormattedLocationAddress(stringBuilder.toString().trim());
		
		return candAddress;
	}


	public boolean isAPCandidate(){
		return m_isAPCandidate;
	}

	public DEU_InternalPostalCandidate(boolean isAPCandidate){
		m_isAPCandidate = isAPCandidate;
	}



}
