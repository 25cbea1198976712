/*
 * Builds the output CandidateAddress for an intersection of two street candidates, and only when
 * the pair is a close match. Each street candidate is converted against its own parsed address.
 * Area names, postcodes and country are copied from the first street, while each matched flag is
 * set only when both streets matched it. The result is placed at the intersection point, converted
 * from WGS84 to the client coordinate system, and tagged with a result code and the first street's
 * vendor code.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;

public class FRA_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress {

	public FRA_InternalIntersectionCandidateAddress(InternalCandidateAddress address1, InternalCandidateAddress address2) {
		super(address1, address2);
	}

	/**
	 *  Create a new CandidateAddress from this Candidate.
	 *  Populate the new object with the Candidate's information.
	 *
	 *  @param input         The Address which was parsed from the client's input.
	 *  @param constraints   A pointer to the constraints object in use.
	 *  @return              A new CandidateAddress containing information
	 *                       associated with this Candidate object.
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {

		// All the work happens in superToCandidateAddress, so callers must handle a null return
		// when the pair is not a close match.
		CandidateAddress returnCandidate = superToCandidateAddress(input, constraints);
		return returnCandidate;
	}

	public CandidateAddress superToCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {
		// A pair that is not a close match yields no output candidate at all, not a low-scored
		// one.
		if (!isCloseMatch()) {
			return null;
		}

		InternalCandidateAddress interCand1;
		InternalCandidateAddress interCand2;
		interCand1 = getCandidate1();
		interCand2 = getCandidate2();

		// addrs[0] is scored with the first street and addrs[1] with the second, so the parsed
		// address array must hold at least two entries or indexing throws.
		Address[] addrs = constraints.getHandler().getParsedAddressArray();
		CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0], constraints);
		CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1], constraints);
		CandidateAddress returnCandidate = new CandidateAddress();

		returnCandidate.setAreaName1(cand1.getAreaName1());
		returnCandidate.setAreaName2(cand1.getAreaName2());
		returnCandidate.setAreaName3(cand1.getAreaName3());
		returnCandidate.setAreaName4(cand1.getAreaName4());
		returnCandidate.setGenericField2(cand1.getGenericField2());

		returnCandidate.setPostCode1(cand1.getPostCode1());
		returnCandidate.setPostCode2(cand1.getPostCode2());

		returnCandidate.setCountry(cand1.getCountry());

		if (cand1.doesPostalCode1Match() && cand2.doesPostalCode1Match()) {
			returnCandidate.setPostalCode1Matched();
		}
		if (cand1.doesPostalCode2Match() && cand2.doesPostalCode2Match()) {
			returnCandidate.setPostalCode2Matched();
		}
		if (cand1.doesAreaName1Match() && cand2.doesAreaName1Match()) {
			returnCandidate.setAreaName1Matched();
		}
		if (cand1.doesAreaName2Match() && cand2.doesAreaName2Match()) {
			returnCandidate.setAreaName2Matched();
		}
		if (cand1.doesAreaName3Match() && cand2.doesAreaName3Match()) {
			returnCandidate.setAreaName3Matched();
		}
		if (cand1.doesCountryMatch() && cand2.doesCountryMatch()) {
			returnCandidate.setCountryMatched();
		}

		String street1HN = this.getApproximateHouseNumberforStreet1();
		String street2HN = this.getApproximateHouseNumberforStreet2();

		// A null approximate number leaves that street candidate's address number unchanged.
		if (street1HN != null) {
			interCand1.setAddressNumber(street1HN);
		}
		if (street2HN != null) {
			interCand2.setAddressNumber(street2HN);
		}

		if (cand1.doesAddressNumberMatch() && cand2.doesAddressNumberMatch()) {
			returnCandidate.setAddressNumberMatched();
		}

		// The street line joins both streets, for example "RUE A" and "RUE B" give "RUE A && RUE
		// B". The location line comes from the first street only.
		returnCandidate.setFormattedStreetAddress(interCand1.getFormattedStreetAddress() + " && " +
										 interCand2.getFormattedStreetAddress());

		returnCandidate.setFormattedLocationAddress(
			interCand1.getFormattedLocationAddress());

		returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());

		if (cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch()) {
			returnCandidate.setStreetNameMatched();
		}

		if (cand1.doesThoroughfareTypeMatch() && cand2.doesThoroughfareTypeMatch()) {
			returnCandidate.setThoroughfareTypeMatched();
		}

		returnCandidate.setCloseMatch();

		// Transform from internal coord sys (must be lat/lon) to user requested coord sys
		returnCandidate.setLocation(getIntersectionPoint());
		// The raw intersection point is stored first so getLocation can hand it to the transform,
		// which then overwrites it with the client-system point.
		returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(
			constraints.getClientCoordinateSystem(), returnCandidate.getLocation()));

		// Every intersection result gets location precision 6, whatever the precision of the two
		// streets.
		returnCandidate.setLocationPrecision(6);

		// the coordsys actually in use in response
		returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
		// fall back to the client coordinate system name when the segment has none
		String csys = returnCandidate.getCoordSysString();
		// If both the segment and the client coordinate system give nothing, the coordinate system
		// string stays null.
		if (csys == null && constraints.getClientCoordinateSystem() != null) {
			csys = constraints.getClientCoordinateSystem().getSrsName();
			returnCandidate.setCoordSysString(csys);
		}
		if (interCand1.fromUserDictionary() || interCand2.fromUserDictionary()) {
			returnCandidate.setFromUserDictionary();
		}

		// The precision code is built from returnCandidate, so it must come after all match flags
		// and the precision are set.
		String geores = buildPrecisionCode(returnCandidate); 
		returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
		returnCandidate.addKeyValueToAdditionalFields("StreetDataType", m_candidate1.getVendorCode());

		return returnCandidate;
	}
}
