package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 * NZL intersection candidate built from two street candidates.
 */
public class NZL_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress {

    private static final double CLOSE_MATCH_SCORE = 1.0d;

    /**
     * Creates a new NZL_InternalIntersectionCandidateAddress for the two given
     * candidates. The intersections from the individual address candidates are
     * used to determine a single intersection point.
     * 
     * @param address1
     *            The first candidate.
     * @param address2
     *            The second candidate.
     */
    public NZL_InternalIntersectionCandidateAddress(InternalCandidateAddress address1,
            InternalCandidateAddress address2) {
        super(address1, address2);
    }

    @Override
    public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
            throws MapMarkerInternalException {
        // Only close matches are turned into output; any other pairing yields null, so callers
        // must handle a null candidate.
        if (!isCloseMatch()) {
            return null;
        }

        InternalCandidateAddress interCand1 = getCandidate1();
        InternalCandidateAddress interCand2 = getCandidate2();

        // Each street candidate is formatted against its own parsed half of the input, so the
        // parsed address array must hold at least two entries.
        Address[] addrs = constraints.getHandler().getParsedAddressArray();
        CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0], constraints);
        CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1], constraints);

        // assume the two matches have equal areaname1, areaname3, areaname4
        CandidateAddress returnCandidate = new CandidateAddress();
        // Area names, postcodes and country are copied from the first candidate only, while each
        // "matched" flag below is set only when both candidates matched that field.
        returnCandidate.setAreaName1(cand1.getAreaName1());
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
        if (cand1.doesAreaName3Match() && cand2.doesAreaName3Match()) {
            returnCandidate.setAreaName3Matched();
        }
        if (cand1.doesAreaName4Match() && cand2.doesAreaName4Match()) {
            returnCandidate.setAreaName4Matched();
        }
        if (cand1.doesCountryMatch() && cand2.doesCountryMatch()) {
            returnCandidate.setCountryMatched();
        }

        StringBuffer buf = new StringBuffer();

        // interCand1formattedAddress might be "SH1 && SH2 Town", of
        // "SH1 && SH2"
        // interCand2formattedAddress might be "SH3 && SH4 Town", of
        // "SH3 && SH4"
        // or "SH3 && SH4 Town, A1 X2 S6"

        // First take the substring up to WHERE the addressnumber
        // appears, [will not be present in mapi intersection addresses. only nzp]
        // for intersections cand1.address is SH1 && SH2

        String interCand1formattedAddress = cand1.getFormattedStreetAddress().trim();

        // When the street candidate carries an address number, it is cut out of the formatted
        // street so that only street names join the intersection text.
        if ((interCand1.getAddressNumber() != null) && (interCand1.getAddressNumber().length() != 0)) {

            int index = interCand1formattedAddress.lastIndexOf((interCand1.getAddressNumber()).trim());
            if (index != -1) {
                // At index 0 the number leads, so the text after it is kept; e.g. "12 SH1" with
                // number "12" leaves " SH1", trimmed later.
                if (index == 0) {
                    interCand1formattedAddress = interCand1formattedAddress.substring(interCand1.getAddressNumber()
                            .length());
                } else {
                    // Otherwise the text before the number is kept, dropping the one character
                    // (normally a space) that precedes it.
                    interCand1formattedAddress = interCand1formattedAddress.substring(0, index - 1);
                }
            }

            buf.append(interCand1formattedAddress.trim());
        }

        String interCand2formattedAddress = cand2.getFormattedStreetAddress().trim();
        if ((interCand2.getAddressNumber() != null) && (interCand2.getAddressNumber().length() != 0)) {

            int index = interCand2formattedAddress.lastIndexOf((interCand2.getAddressNumber()).trim());
            if (index != -1) {
                if (index == 0) {
                    interCand2formattedAddress = interCand2formattedAddress.substring(interCand2.getAddressNumber()
                            .length());
                } else {
                    interCand2formattedAddress = interCand2formattedAddress.substring(0, index - 1);

                }
            }
            // Unlike the first part, this is appended untrimmed; the buffer is never read
            // afterwards, and the output is built from the trimmed strings instead.
            buf.append(interCand2formattedAddress);
        }

        // Example: "SH1" and "SH3" become "SH1 && SH3", which also serves as the main address and
        // the intersection output string.
        returnCandidate.setFormattedStreetAddress(
                interCand1formattedAddress.trim() + " && " + interCand2formattedAddress.trim());
        returnCandidate.setFormattedLocationAddress(cand1.getFormattedLocationAddress());
        returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());
        if (cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch()) {
            returnCandidate.setStreetNameMatched();
        }
        // Prefix and suffix are judged against the raw input rather than the formatted candidates,
        // and both streets must pass.
        if ((NZL_AddressUtils.isPrefixAndSuffixCloseMatch(input, interCand1))
                && (NZL_AddressUtils.isPrefixAndSuffixCloseMatch(input, interCand2))) {
            returnCandidate.setStreetPrefixAndSuffixMatched();
        }
        if (cand1.doesThoroughfareTypeMatch() && cand2.doesThoroughfareTypeMatch()) {
            returnCandidate.setThoroughfareTypeMatched();
        }
        if (cand1.doesPreDirectionalMatch() && cand2.doesPreDirectionalMatch()) {
            returnCandidate.setPreDirectionalMatched();
        }
        if (cand1.doesPostDirectionalMatch() && cand2.doesPostDirectionalMatch()) {
            returnCandidate.setPostDirectionalMatched();
        }

        returnCandidate.setCloseMatch();

        // set the actual matched location
        DirectPosition location = getIntersectionPoint();

        // The intersection point is held in WGS84 and is converted to the client coordinate system
        // here.
        returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), location));
        returnCandidate.setLocationPrecision(6);
        returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
        String csys = returnCandidate.getCoordSysString();
        // The segment's coordinate system string wins; the client system's name is used only when
        // the segment has none and a client system exists.
        if (csys == null && constraints.getClientCoordinateSystemObject() != null){
            csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
            returnCandidate.setCoordSysString(csys);
        }

        // I don't think this would happen but oh well.
        if ((interCand1.fromUserDictionary()) || (interCand2.fromUserDictionary())) {
            returnCandidate.setFromUserDictionary();
        }

        Map fields = returnCandidate.getAdditionalFields();
        fields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress());
        // NZL doesn't have granularity in their data to determine the precision of the match
        // We only return either interpolated or intersection. If it got this far then it was an intersection
        String geores = buildPrecisionCode(returnCandidate);
        // The result code is always built as an intersection code here, because only intersection
        // candidates reach this point.
        returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);

        // The street data type always comes from the first candidate.
        returnCandidate.addKeyValueToAdditionalFields("StreetDataType", m_candidate1.getVendorCode());

        return returnCandidate;
    }

}
