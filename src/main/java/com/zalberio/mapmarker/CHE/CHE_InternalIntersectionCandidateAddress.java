package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;

import java.util.HashMap;

/**
 * Defines a CHE InternalIntersectionCandidateAddress.
 */
public class CHE_InternalIntersectionCandidateAddress
    extends InternalIntersectionCandidateAddress
{
    /**
     * Key into the AdditionalFields map of CandidateAddress where the Pre-Separator character is stored.
     */
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
    
    /**
     * Key into the AdditionalFields map of CandidateAddress where the Post-Separator character is stored.
     */
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");
    
    /**
     * Constructor
     * @param address1
     * @param address2
     */
    public CHE_InternalIntersectionCandidateAddress( InternalCandidateAddress address1, InternalCandidateAddress address2 ) 
    {
        super( address1, address2 ); 
    }
    
    /**
     *  @see InternalCandidateAddress#toCandidateAddress(Address, IConstraints)
     */
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) 
        throws MapMarkerInternalException 
    {
        // Builds the merged candidate first, then removes the separator keys; this returns null if the
        // merge returned null for a non-close match.
        CandidateAddress returnCandidate = superToCandidateAddress(input, constraints);
        if (returnCandidate == null)
            return null;
        
        // Remove these from CHE candidates
        HashMap adFields  = returnCandidate.getAdditionalFields();
        adFields.remove( POST_SEPARATOR_CHAR );
        adFields.remove( PRE_SEPARATOR_CHAR );      

        return returnCandidate;
    }

    /**
     * Transforms into an external format candidate.
     * @param input the input address
     * @param constraints the constraints
     * @return the candidate, or null if this is not a close match
     */   
    public CandidateAddress superToCandidateAddress( Address input, IConstraints constraints ) 
    	throws MapMarkerInternalException
    {
    	if (!isCloseMatch())
    		return null;
    	
    	InternalCandidateAddress interCand1 = getCandidate1();
    	InternalCandidateAddress interCand2 = getCandidate2();
    	
    	Address[] addrs = constraints.getHandler().getParsedAddressArray();
    	
    	// The two street candidates line up with parsed address slots 0 and 1; the array must hold
    	// at least two entries.
    	CandidateAddress cand1 = interCand1.toCandidateAddress( addrs[0], constraints );
    	CandidateAddress cand2 = interCand2.toCandidateAddress( addrs[1], constraints );
    	
    	CandidateAddress returnCandidate = new CandidateAddress();
    	
    	// take the components form the first CA and then use the specific bits from the second.
    	returnCandidate.setAreaName1( cand1.getAreaName1());
    	returnCandidate.setAreaName2( cand1.getAreaName2());
    	returnCandidate.setAreaName3( cand1.getAreaName3());
    	returnCandidate.setAreaName4( cand1.getAreaName4());
    	returnCandidate.setGenericField2( cand1.getGenericField2());
    	returnCandidate.setPostCode1( cand1.getPostCode1());
    	returnCandidate.setPostCode2( cand1.getPostCode2());
    	returnCandidate.setCountry( cand1.getCountry());
    	
    	if( cand1.doesPostalCode1Match() && cand2.doesPostalCode1Match())
    		returnCandidate.setPostalCode1Matched();
    	
    	if( cand1.doesPostalCode2Match() && cand2.doesPostalCode2Match())
    		returnCandidate.setPostalCode2Matched();
    	
    	if( cand1.doesAreaName1Match() && cand2.doesAreaName1Match())
    		returnCandidate.setAreaName1Matched();
    	
    	if( cand1.doesAreaName2Match() && cand2.doesAreaName2Match())
    		returnCandidate.setAreaName2Matched();
    	
    	if( cand1.doesAreaName3Match() && cand2.doesAreaName3Match())
    		returnCandidate.setAreaName3Matched();
    	
    	if( cand1.doesCountryMatch() && cand2.doesCountryMatch())
    		returnCandidate.setCountryMatched();
    	
    	// The street text joins both streets with " && ", and the main address repeats it.
    	returnCandidate.setFormattedStreetAddress( interCand1.getFormattedStreetAddress() + " && " + interCand2.getFormattedStreetAddress());
    	returnCandidate.setFormattedLocationAddress(interCand1.getFormattedLocationAddress());
    	returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());
    	
    	if( cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch())
    		returnCandidate.setStreetNameMatched();
    	
    	if( cand1.doesThoroughfareTypeMatch() && cand2.doesThoroughfareTypeMatch())
    		returnCandidate.setThoroughfareTypeMatched();
    	
    	if( cand1.doesPreDirectionalMatch() && cand2.doesPreDirectionalMatch())
    		returnCandidate.setPreDirectionalMatched();
    	
    	if( cand1.doesPostDirectionalMatch() && cand2.doesPostDirectionalMatch())
    		returnCandidate.setPostDirectionalMatched();
    	
    	
    	returnCandidate.setCloseMatch();
    	
    	// The location must be stored in WGS84, and transformed to the client's coordinate system.  
    	returnCandidate.setLocation(getIntersectionPoint());
    	returnCandidate.setLocation( 
    	        CoordConvertor.transformPointFromWGS84( 
        	    	constraints.getClientCoordinateSystemObject(),
        	    	returnCandidate.getLocationPoint()));
    	returnCandidate.setLocationPrecision(6);
    	returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
    	String csys = returnCandidate.getCoordSysString();
		// Falls back to the client system's SRS name when the segment has no coordinate system
		// string.
		if( csys == null && constraints.getClientCoordinateSystemObject() != null ){
			csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
			returnCandidate.setCoordSysString(csys);
		}
		
		// The candidate counts as a user dictionary match if either street came from one.
		if( interCand1.fromUserDictionary() || interCand2.fromUserDictionary() ){
			returnCandidate.setFromUserDictionary();
		}
		
    	// Add the geocode result
		String geores = buildPrecisionCode(returnCandidate);
		        
        returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE",geores);
        returnCandidate.addKeyValueToAdditionalFields("StreetDataType",m_candidate1.getVendorCode());
        returnCandidate.addKeyValueToAdditionalFields(CandidateAddress.KEY_AREA_NAME_1_SHORT, cand1.getAdditionalFieldForKey(CandidateAddress.KEY_AREA_NAME_1_SHORT));
        
    	return returnCandidate;
    }
}
