package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.utils.DebugLevel;

public class InternalPBKeyCandidate implements ICandidate
{
	private InternalCandidateAddress m_address;
	
	public InternalPBKeyCandidate(InternalCandidateAddress address)
	{
		m_address=address;
		
        // find a side that has a range, start with LHS
        Segment segment = m_address.getSegment();

        // determine range side - use LHS (0) if that has ranges, RHS (1) otherwise
        int leftRanges = segment.getRangeCount( 0 );
        // The left side is used if it has ranges, otherwise the right side, even when the right
        // side has none.
        int segmentSide = ( (leftRanges > 0) ? 0 : 1 );
          
        // at least 1 range available
        if(segment.getRangeCount( segmentSide ) > 0 )
        {
            // save the range side
            m_address.setSegmentSide( segmentSide );
            
            // always use the first range of the segment
            m_address.setMatchedRangeNumber(0);

            // get the range
            Range rng = segment.getRangeAt( 0, segmentSide );    
				if(rng==null)
					return;
				
        	// The first range's from number becomes the matched number.
        	rng.setMatchedRangeNumber( rng.getParsedFrom());            

        }
	}

	public boolean isCloseMatch() {
	   return true;
	}	
	
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) throws MapMarkerInternalException {
		// The address number always comes from range 0 on the side the constructor chose.
		m_address.setAddressNumber(m_address.getSegment().getRangeAt(0, m_address.getSegmentSide()).getLowNumber());
		CandidateAddress candidate = new CandidateAddress(m_address);

		// This is always a close match
	   candidate.setCloseMatch();
		
		// Set the priority of the dictionary to +1
		candidate.setConfiguredDictionaryNumber(m_address.getDictionaryPriority() + 1);
		
		// Set the approximate (i.e. street) address.
		candidate.setFormattedStreetAddress( m_address.getFormattedStreetAddress() );
       	candidate.setFormattedLocationAddress( m_address.getFormattedLocationAddress() );
		// Determine the resolution and location of the point
		m_address.setGeocodedPoint(candidate, DebugLevel.getDebugLevel(1), constraints,
				m_address.loadResourceBundleForLocale(constraints.getClientLocale()));

		// Set the RESULT CODE in the additional fields
		candidate.addKeyValueToAdditionalFields("RESULT_CODE", "S8A");
		// Set the data type in the additional fields	                
		candidate.addKeyValueToAdditionalFields("StreetDataType", m_address.getVendorCode());
        candidate.setSourceStreetID(m_address.getStreetOffset());
		// A maximum of 0 ranges means no range is attached to the result.
		if (constraints.getMaxRanges() != 0) {
		   addRanges(candidate, constraints);
		}
		return candidate;
	}

	public InternalCandidateAddress getAddress( )
	{
		return this.m_address;
	}
	
   protected void addRanges( CandidateAddress candidate, IConstraints constraints ) {
         // This uses the side and range chosen in the constructor, so it relies on those having
         // been set there.
         Range rng = m_address.getSegment().getRangeAt(m_address.getMatchedRangeNumber(), m_address.getSegmentSide());
         
         if( rng != null)
         {
           candidate.addCandidateRange(
              rng.toCandidateRange(m_address.getParsedAddressNumber(), m_address.getSegmentSide()));
           // At most one range is ever returned.
           candidate.setNumberOfReturnableRanges(1);               
         }
   }
}
