package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_Segment;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;

/**
 * AUS_InternalBrowseAddress
 */
public class AUS_InternalBrowseAddress extends InternalBrowseAddress 
{
	/**
	 * Constructor for AUS_InternalBrowseAddress.
	 */
	public AUS_InternalBrowseAddress(Address address) 
	{
		super(address);
	}
	

	/**
	 * Return a CandidateAddress from this InternalBrowseAddress 
	 * 
	 * Allow access to the additional fields in our segments. 
	 */
	@Override
	public CandidateAddress toCandidateAddress(
			Address parsed, IConstraints constraints) 
	{
		// if GNAF, the data is all inside the StreetCandidateAddress;
		// swap in the GNAF output address here and restore the original at the end
		AUS_StreetCandidateAddress savedStreet = null;
		// The cast assumes the street candidate is always an AUS_StreetCandidateAddress; a
		// different subclass throws ClassCastException here.
		if( ((AUS_StreetCandidateAddress)getStreetCandidateAddress()).getFromGNAFData() )
		{
			savedStreet = ((AUS_StreetCandidateAddress)getStreetCandidateAddress());
			// The swap must happen before the CandidateAddress is built so that it and the
			// formatted address read the GNAF output address.
			setStreetCandidateAddress( savedStreet.createGNAFOutputAddress());
		}

		CandidateAddress cand = new CandidateAddress(this);
		
		cand.setFormattedStreetAddress( AUS_AddressUtils.getFormattedStreetAddress( this, false, true, ((AUS_StreetCandidateAddress)getStreetCandidateAddress()).getFromGNAFData(), ((AUS_Constraints)constraints).isReturnStreetTypeAbbrevs(), null) );

		// -1 marks the count as unknown rather than zero.
		cand.setNumberOfReturnableRanges(-1);  // unknown

		if (fromUserDictionary())
			cand.setFromUserDictionary();
		
		// for each segment, make a "range" for each range
		// in that segment.  Just using same ranges as those of the
		//  underlying street candidate address, but with some changes
		//
		int nmin = getSegmentCount();
		for (int i = 0; i < nmin; ++i) 
		{
			Segment segment = getSegmentAt(i);
			
			// create candidate ranges for segment's left blocks
			int nBlocks = segment.getRangeCount(0);
			
			// With no left ranges, a placeholder range with blank low and high addresses carries
			// the segment info unless makeEmptyRangeForSegment declines; GNAF candidates then get
			// no range for that side.
			if (nBlocks == 0 && makeEmptyRangeForSegment(segment, 0)) 
			{
				CandidateRange range = new CandidateRange();
				
				range.setLowAddress("");
				range.setHighAddress("");
				
				copySegmentInfoToRange(range, segment, 0);
				
				range.setLeftRightIndicator(1);
				
				cand.addCandidateRange(range);
			}
			else 
			{
				for (int j = 0; j < nBlocks; ++j) 
				{
					AUS_Range range = (AUS_Range) segment.getRangeAt(j, 0);
		
					CandidateRange candRange = 
						range.toCandidateRange(
							null, 0, null, null, null, segment.getLeftAreaName1(), constraints.getMaxRangeUnits());
					// Side 0 is reported as indicator 1 (left) and side 1 as indicator 2 (right).
					candRange.setLeftRightIndicator(1);
					
					copySegmentInfoToRange(candRange, segment, 0);
				 
					cand.addCandidateRange(candRange);
				}
			}
			
			// add candidate ranges for segment's right blocks
			nBlocks = segment.getRangeCount(1);
			
			if (nBlocks == 0 && makeEmptyRangeForSegment(segment, 1)) 
			{
				CandidateRange range = new CandidateRange();
				
				range.setLowAddress("");
				range.setHighAddress("");
				
				copySegmentInfoToRange(range, segment, 1);
				
				range.setLeftRightIndicator(2);
				
				cand.addCandidateRange(range);
			}
			else 
			{
				for (int j = 0; j < nBlocks; ++j) 
				{
					AUS_Range range = (AUS_Range) segment.getRangeAt(j, 1);
		
					CandidateRange candRange = 
						range.toCandidateRange(null, 1, null, null, null, segment.getRightAreaName1(), constraints.getMaxRangeUnits());
					copySegmentInfoToRange(candRange, segment, 1);
					candRange.setLeftRightIndicator(2);
					cand.addCandidateRange(candRange);
				}
			}
		}
		
		int foundRanges = cand.getNumberOfCandidateRanges();
		// Candidate-level place, area names and postcode come only from the first range; with no
		// ranges they stay unset.
		if( foundRanges > 0 )
		{
			// set the city, state zip to that of the 1st range
			CandidateRange range = cand.getRangeAt(0);
			cand.setPlaceName( range.getPlaceName() );
			cand.setAreaName1( range.getAreaName1() );
			cand.setAreaName2( range.getAreaName2() );
			cand.setAreaName3( range.getAreaName3() );
			cand.setPostCode1( range.getPostalCode1() );
		}
		
		// restore the GNAF address obj as needed
		if(savedStreet != null) setStreetCandidateAddress(savedStreet);
		
		// Make sure all street type abbreviations are consistent with the user options.
		AUS_AddressUtils.adjustCandidateStreetTypes(cand , isGNAFCandidate() , ((AUS_Constraints)constraints).isReturnStreetTypeAbbrevs());
        
		cand.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
		return cand;
	}
	
	/**
	 * returns true if we have GNAF candidates rather than StreetData candidates
	 * @return
	 */
	private boolean isGNAFCandidate()
	{
		return ((AUS_StreetCandidateAddress)getStreetCandidateAddress()).getFromGNAFData();
	}

	
	/** 
	 * GNAF candidates never get an empty range; otherwise defer to the default behaviour.
	 */
	@Override
	protected boolean makeEmptyRangeForSegment(Segment segment, int side) 
	{
		// GNAF data, has no ranges so just leave empty and we wont have any ranges added to use output	
		if(isGNAFCandidate())
			return false;
		
		// Only non-GNAF candidates reach the default rule.
		return super.makeEmptyRangeForSegment(segment, side);
	}
	
	/** 
	 * Copy over useful information from segment to range.
	 * Added info specific to AUS
	 */
	@Override
	protected void copySegmentInfoToRange(CandidateRange range, Segment segment, int segmentSide)
	{
		super.copySegmentInfoToRange(range, segment, segmentSide);
	
		// 
		// Add the MESH_BLOCK info field while we're here.
		//
		String meshBlock = ((AUS_Segment) segment).getMeshBlockId();																				  

		if (meshBlock != null)
			range.setAdditionalField("MESH_BLOCK_ID", meshBlock);

		// 
		// Add the GNAF_RELIABILITY info field while we're here.
		//
		if(isGNAFCandidate() && ((AUS_Segment) segment).hasValidReliability())
		{																						 
			// Reliability is written only for GNAF candidates, but geocontainment below is written
			// for any segment with a valid reliability.
			range.setAdditionalField("GNAF_RELIABILITY", String.valueOf(((AUS_Segment) segment).getReliability()));
		}
		
		// add the geocontainment for the candidate for buildings
		if(((AUS_Segment) segment).hasValidReliability())
		{												  
			// Geocontainment is always written as the text YES or NO, never left blank.
			range.setAdditionalField("GEOCONTAINMENT", ((AUS_Segment)segment).getGeoContainment() ? "YES" : "NO");
			
			if(((AUS_Segment) segment).getGeoFeature() != null)
				range.setAdditionalField("GEOFEATURE", ((AUS_Segment)segment).getGeoFeature());
		}
		
		// add the sa1 for buildings
		if(((AUS_Segment)segment).getSA1() != null)
			range.setAdditionalField("GNAF_SA1",((AUS_Segment)segment).getSA1());
	}
}
