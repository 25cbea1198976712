/*
 * Combines two street candidates into one intersection output. toCandidateAddress delegates to
 * superToCandidateAddress, which returns null unless the intersection is a close match. Each
 * street is converted with the matching parsed address from the handler. Area, postcode and
 * country come from the first street. Match flags are set only where both streets agree. The
 * formatted street text joins both streets with " && ". The location is the intersection point,
 * with precision 6 and result fields added.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

public class FIN_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress {

	public FIN_InternalIntersectionCandidateAddress(
			InternalCandidateAddress address1,
			InternalCandidateAddress address2) {
		super(address1, address2);
	}
	

	
	
	public CandidateAddress toCandidateAddress(Address input,
		      IConstraints constraints)
			throws MapMarkerInternalException {
		
		// May be null when the intersection is not a close match.
		CandidateAddress returnCandidate = superToCandidateAddress(input, constraints);
		
		return returnCandidate;
	}
	/**
	 * Builds the combined candidate for this intersection from the candidates
	 * of its two streets, joining their formatted street addresses with &&.
	 * 
	 */
	public CandidateAddress superToCandidateAddress (Address input,
	      IConstraints constraints)
		throws MapMarkerInternalException {
		
		
			if (!isCloseMatch()) {
			       return null;
			     }
			     InternalCandidateAddress interCand1 = getCandidate1();
			     InternalCandidateAddress interCand2 = getCandidate2();
			     
			     // Entry 0 is used for the first street and entry 1 for the second, so the
			     // handler's parsed array needs at least two entries.
			     Address[] addrs = constraints.getHandler().getParsedAddressArray();
			     CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0], constraints);
			     CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1], constraints);
			     CandidateAddress returnCandidate = new CandidateAddress();
			     
			     
			     // Only the first street supplies location fields; the second street's area names
			     // and postcodes are not copied.
			     returnCandidate.setAreaName1(cand1.getAreaName1());
			     returnCandidate.setAreaName2(cand1.getAreaName2());
			     returnCandidate.setAreaName3(cand1.getAreaName3());
			     returnCandidate.setAreaName4(cand1.getAreaName4());
			     returnCandidate.setGenericField2(cand1.getGenericField2());

			     
			     returnCandidate.setPostCode1(cand1.getPostCode1());
			     returnCandidate.setPostCode2(cand1.getPostCode2());
			   
			     returnCandidate.setCountry(cand1.getCountry());
			     // Each flag is set only when both streets report it, so a postcode that matches
			     // on one street alone leaves the flag unset.
			     if ((cand1.doesPostalCode1Match())  && (cand2.doesPostalCode1Match())){
			       returnCandidate.setPostalCode1Matched();
			     }
			     if ((cand1.doesPostalCode2Match())  && (cand2.doesPostalCode2Match())){
			       returnCandidate.setPostalCode2Matched();
			     }
			     
			     if ((cand1.doesAreaName1Match()) && (cand2.doesAreaName1Match())){
			       returnCandidate.setAreaName1Matched();
			      }

			     if ((cand1.doesAreaName2Match()) && (cand2.doesAreaName2Match()))
			     {
			        returnCandidate.setAreaName2Matched();
			     }

			     if ((cand1.doesAreaName3Match()) && (cand2.doesAreaName3Match()))
			     {
			        returnCandidate.setAreaName3Matched();
			     }
			     if ((cand1.doesAreaName4Match()) && (cand2.doesAreaName4Match()))
			     {
			      returnCandidate.setAreaName4Matched();
			     }

			     if ((cand1.doesCountryMatch()) && (cand2.doesCountryMatch()))
			     {
			       returnCandidate.setCountryMatched();
			     }

			     // approximate house numbers, if present, are used in the output
				    String street1HN = this.getApproximateHouseNumberforStreet1();
				    String street2HN = this.getApproximateHouseNumberforStreet2();
				       
				    if (street1HN != null) {
				    	// These are set just before the formatted street addresses are read below,
				    	// so those strings can carry the approximate house numbers.
				    	interCand1.setAddressNumber(street1HN);
				    }
				    if (street2HN != null) {
				    	interCand2.setAddressNumber(street2HN);
				    }

				    // For example, "A Street 5" and "B Road" give "A Street 5 && B Road".
				    returnCandidate.setFormattedStreetAddress(interCand1.getFormattedStreetAddress() + " && " + 
				        interCand2.getFormattedStreetAddress());

				    // the formatted location address is taken from the first street's candidate
			    	returnCandidate.setFormattedLocationAddress(interCand1.getFormattedLocationAddress());

					// The main address repeats the joined street text.
					returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());				    

				    if (cand1.doesStreetNameMatch() && (cand2.doesStreetNameMatch())){
				    	returnCandidate.setStreetNameMatched();
				    }
				    if (cand1.doesThoroughfareTypeMatch() && cand2.doesThoroughfareTypeMatch()){
				    	returnCandidate.setThoroughfareTypeMatched();
				    }

				    if (cand1.doesPreDirectionalMatch() && (cand2.doesPreDirectionalMatch())){
				      returnCandidate.setPreDirectionalMatched();
				    }
				    if (cand1.doesPostDirectionalMatch() && (cand2.doesPostDirectionalMatch())){
				      returnCandidate.setPostDirectionalMatched();
				    }

				    // Reaching this point implies a close match, because non-close intersections
				    // returned null at the top.
				    returnCandidate.setCloseMatch();
				    DirectPosition location = getIntersectionPoint();
				    // The intersection point is converted from WGS84 to the client coordinate
				    // system.
				    returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), location));
				    // precision must be atleast a street intersection
				    returnCandidate.setLocationPrecision(6);

				    // we set the CS based on the source data's CS
				    // if it's null, set it to the CS of the input so that our exclusion zoning will pass in all cases.
				    returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
				    // If the first street's segment supplies no coordinate system, the client's
				    // SRS name is used when one is configured.
				    String csys = returnCandidate.getCoordSysString();
				    if (csys == null && constraints.getClientCoordinateSystem()!=null) {
		    			csys = constraints.getClientCoordinateSystem().getSrsName();
	    				returnCandidate.setCoordSysString(csys);							
				    }
				    
				    // mark as user dictionary if either street came from one
				    if (interCand1.fromUserDictionary() || interCand2.fromUserDictionary()) {
				    	returnCandidate.setFromUserDictionary();
				    }
				    
				    Map fields = returnCandidate.getAdditionalFields();
				    
				    // add this field explicitly with the nice formatted name.
				    fields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress());
				    
				    
		    		// ensure RESULT_CODE for intersections, added at combined candidate level
				    String geores = buildPrecisionCode(returnCandidate);
				    returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores); 
				    // The vendor code comes from the first street only.
				    returnCandidate.addKeyValueToAdditionalFields("StreetDataType",m_candidate1.getVendorCode());
				    
				    return returnCandidate;
			

	}
	
}
