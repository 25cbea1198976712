/*
 * Combines two street candidates into one output candidate for a street intersection. The two
 * inner candidates are first converted on their own, using the first and second parsed addresses
 * held by the constraints' handler. Area names, postcodes and country come from the first street
 * only. Each match flag is set only when both streets match on it. The location is the
 * intersection point in the client's coordinate system, with fixed precision 6.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

public class SWE_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress
{
    public SWE_InternalIntersectionCandidateAddress(InternalCandidateAddress cA1,InternalCandidateAddress cA2)
    {
        super(cA1, cA2);
    }

    @Override
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {
        // Delegates without change; all the work is in superToCandidateAddress.
        CandidateAddress returnCandidate = superToCandidateAddress(input, constraints);
        return returnCandidate;
    }

    public CandidateAddress superToCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {
        // Candidates that are not close matches produce null, so callers must handle a null
        // result.
        if(!isCloseMatch()) {
            return null;
        }

        InternalCandidateAddress interCand1 = getCandidate1();
        InternalCandidateAddress interCand2 = getCandidate2();

        // Index 0 is the parsed input for candidate 1 and index 1 for candidate 2, so the array
        // needs at least two entries.
        Address addrs[] = constraints.getHandler().getParsedAddressArray();

        CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0],constraints);
        CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1],constraints);

        CandidateAddress returnCandidate = new CandidateAddress();

        // Area names, postcodes, the generic field and country are taken from the first street
        // only.
        returnCandidate.setAreaName1(cand1.getAreaName1());
        returnCandidate.setAreaName2(cand1.getAreaName2());
        returnCandidate.setAreaName3(cand1.getAreaName3());
        returnCandidate.setAreaName4(cand1.getAreaName4());
        returnCandidate.setGenericField2(cand1.getGenericField2());
        returnCandidate.setPostCode1(cand1.getPostCode1());
        returnCandidate.setPostCode2(cand1.getPostCode2());
        returnCandidate.setCountry(cand1.getCountry());

        // Each flag below is the AND of both sides: if one street misses a field, the intersection
        // is not flagged on it.
        if(cand1.doesPostalCode1Match() && cand2.doesPostalCode1Match()) {
            returnCandidate.setPostalCode1Matched();
        }
        if(cand1.doesPostalCode2Match() && cand2.doesPostalCode2Match()) {
            returnCandidate.setPostalCode2Matched();
        }
        if(cand1.doesAreaName1Match() && cand2.doesAreaName1Match()) {
            returnCandidate.setAreaName1Matched();
        }
        if(cand1.doesAreaName2Match() && cand2.doesAreaName2Match()) {
            returnCandidate.setAreaName2Matched();
        }
        if(cand1.doesAreaName3Match() && cand2.doesAreaName3Match()) {
            returnCandidate.setAreaName3Matched();
        }
        if(cand1.doesAreaName4Match() && cand2.doesAreaName4Match()) {
            returnCandidate.setAreaName4Matched();
        }
        if(cand1.doesCountryMatch() && cand2.doesCountryMatch()) {
            returnCandidate.setCountryMatched();
        }

        // The approximate house numbers are written into the two inner candidates themselves, so
        // the change persists on them. This happens before their formatted street addresses are
        // read below, but after cand1 and cand2 were built, so those converted copies do not
        // include the numbers.
        String street1HN = getApproximateHouseNumberforStreet1();
        String street2HN = getApproximateHouseNumberforStreet2();

        if(street1HN != null) {
            interCand1.setAddressNumber(street1HN);
        }
        if(street2HN != null) {
            interCand2.setAddressNumber(street2HN);
        }

        // The output reads as the first street's formatted address, then " && ", then the second
        // street's.
        returnCandidate.setFormattedStreetAddress(interCand1.getFormattedStreetAddress() + " && " + interCand2.getFormattedStreetAddress());
        returnCandidate.setFormattedLocationAddress(interCand1.getFormattedLocationAddress());

        returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());

        if(cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch()) {
            returnCandidate.setStreetNameMatched();
        }
        if(cand1.doesThoroughfareTypeMatch() && cand2.doesThoroughfareTypeMatch()) {
            returnCandidate.setThoroughfareTypeMatched();
        }
        if(cand1.doesPreDirectionalMatch() && cand2.doesPreDirectionalMatch()) {
            returnCandidate.setPreDirectionalMatched();
        }
        if(cand1.doesPostDirectionalMatch() && cand2.doesPostDirectionalMatch()) {
            returnCandidate.setPostDirectionalMatched();
        }
        // Always set here, because non-close matches already returned null above.
        returnCandidate.setCloseMatch();
        DirectPosition location = getIntersectionPoint();
        returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), location));
        returnCandidate.setLocationPrecision(6);
        // The coordinate system string comes from the first street's segment. If that is null, the
        // client's SRS name is used when a client coordinate system is configured.
        returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
        String csys = returnCandidate.getCoordSysString();
        if(csys == null && constraints.getClientCoordinateSystem() != null) {
            csys = constraints.getClientCoordinateSystem().getSrsName();
            returnCandidate.setCoordSysString(csys);
        }
        // The result counts as user-dictionary output if either street came from a user
        // dictionary.
        if(interCand1.fromUserDictionary() || interCand2.fromUserDictionary()) {
            returnCandidate.setFromUserDictionary();
        }

        Map fields = returnCandidate.getAdditionalFields();

        // The combined street text is also stored under the intersection key of the additional
        // fields.
        fields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress());
        String geores = buildPrecisionCode(returnCandidate);
        returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        // The vendor code is taken from the first candidate only.
        returnCandidate.addKeyValueToAdditionalFields("StreetDataType", m_candidate1.getVendorCode());

        return returnCandidate;
    }

}
