package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * Browse result for Canadian street data; the street candidate it wraps is always kept as a
 * CAN_StreetCandidateAddress so the casts in isAPCandidate and getDictionaryType hold.
 */
public class CAN_InternalBrowseAddress extends InternalBrowseAddress {
	/**
	 * Method CAN_InternalBrowseAddress
	 */	
	public CAN_InternalBrowseAddress() {
		this(new CAN_StreetCandidateAddress());
	}

	/**
	 * Method CAN_InternalBrowseAddress
	 * @param strCandAddr
	 */	
	public CAN_InternalBrowseAddress(CAN_StreetCandidateAddress strCandAddr) {
		super(strCandAddr);
		// Vendor code is copied from the street candidate so toCandidateAddress can report it as
		// "StreetDataType".
		setVendorCode(strCandAddr.getVendorCode());
	}
	
	/**
	 * Method isAPCandidate.
	 * @return boolean
	 */
	public boolean isAPCandidate() {
		return ((CAN_StreetCandidateAddress)getStreetCandidateAddress()).isAPCandidate();
	}

	/**
	 * Method getDictionaryType.
	 * @return DICTIONARY_TYPE
	 */
	public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType() {
		return ((CAN_StreetCandidateAddress)getStreetCandidateAddress()).getDictionaryType();
	}

	/**
	 * Sets the streetCandidateAddress, converting to CAN derived object if necessary. 
	 * @param streetCandidateAddress
	 */	
	public void setStreetCandidateAddress(StreetCandidateAddress streetCandidateAddress) {
		if(streetCandidateAddress instanceof CAN_StreetCandidateAddress) {
			super.setStreetCandidateAddress(streetCandidateAddress);
		} else {
			// Non-CAN candidates are wrapped here; storing them as given would make the casts in
			// isAPCandidate and getDictionaryType throw ClassCastException.
			super.setStreetCandidateAddress(new CAN_StreetCandidateAddress(streetCandidateAddress));
		}
	} 
	
	/**
	 * converts this CAN_InternalBrowseAddress into a CandidateAddress 
	 * @param address
	 * @param constraints
	 * @return CandidateAddress
	 */
	public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) {
	    CandidateAddress candidate = new CandidateAddress(this);
	    candidate.setFormattedStreetAddress(getFormattedStreetAddress());
	    // -1 is set before any ranges are added, and this method never replaces it with a real
	    // count.
	    candidate.setNumberOfReturnableRanges(-1);
	    if(fromUserDictionary()) {
	    	candidate.setFromUserDictionary();
	    }
	    int segCount = getSegmentCount();
	    for (int i = 0; i < segCount; i++) {
	        Segment cs = getSegmentAt(i);
	
	        // Process the segment's ranges.  Need to check each side (0 = left, 1 = right)
	        // for a range and process each range that was found.
	        // if there are no ranges on a particular side, create an empty candidate range.
	        int leftRangeCount = cs.getRangeCount(0);
	        // Every segment side yields at least one candidate range, so each segment always adds
	        // at least two entries, left first, then right.
	        if (leftRangeCount != 0) {
		        for (int j = 0; j < leftRangeCount; j++)
		        {
		        	// Ranges on a Canadian segment are assumed to be CAN_Range; any other type
		        	// throws ClassCastException here.
		        	CAN_Range leftRange = (CAN_Range) cs.getRangeAt(j, 0);
			        CandidateRange role = leftRange.toCandidateRange(null, 0);
			        copySegmentInfoToRange(role, cs, 0);
			        
			        String LDU = leftRange.getLDU();
			        // The range's LDU goes out as the second postal code of the candidate range.
			        role.setPostalCode2(LDU);
			        candidate.addCandidateRange(role);
		        }
	        } else {
	            // A side without ranges still gets a placeholder with empty low and high
	            // addresses, so that side keeps its segment info in the output.
	            CandidateRange rangeCandidate = new CandidateRange();
	            rangeCandidate.setLowAddress("");
	            rangeCandidate.setHighAddress("");
	            copySegmentInfoToRange(rangeCandidate, cs, 0);

	            //Need to set the leftright indicator
	           	rangeCandidate.setLeftRightIndicator(0);
		        candidate.addCandidateRange(rangeCandidate);
	        }
	        
	        
	        int rightRangeCount = cs.getRangeCount(1);
	        if (rightRangeCount != 0) {
		        for (int j = 0; j < rightRangeCount; j++)
		        {
			        CAN_Range rightRange = (CAN_Range) cs.getRangeAt(j, 1);
			        CandidateRange role = rightRange.toCandidateRange(null, 1);
			        copySegmentInfoToRange(role, cs, 1);
			            
			        String LDU = rightRange.getLDU();
			        role.setPostalCode2(LDU);
			        candidate.addCandidateRange(role);        
		        }
	        } else {
	            CandidateRange rangeCandidate = new CandidateRange();
	            rangeCandidate.setLowAddress("");
	            rangeCandidate.setHighAddress("");
	            copySegmentInfoToRange(rangeCandidate, cs, 1);
	            
	            //Need to set the leftright indicator
	            rangeCandidate.setLeftRightIndicator(1);
		        candidate.addCandidateRange(rangeCandidate);
	        }
	        
	    } // loop over segment list

	    // Recorded once per candidate, after all segment ranges have been added.
	    candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
	    
	    return candidate;
	}
}
