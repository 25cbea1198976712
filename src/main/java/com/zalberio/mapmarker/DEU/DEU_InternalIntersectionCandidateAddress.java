/*
 * Merges two street candidates that meet at an intersection into one result, but only when the
 * pair is a close match; otherwise the result is null. superToCandidateAddress converts each side
 * against its own parsed address. It copies area, post code and country from the first side and
 * sets each match flag only when both sides match. It joins the street texts and places the result
 * at the intersection point, converted from WGS84 into the client coordinate system.
 * toCandidateAddress then strips the two separator keys from the additional fields.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;

import java.util.HashMap;

public class DEU_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress {

  /**
   * Keys of temporary separator entries in the additional fields; toCandidateAddress removes both
   * from every non-null result it returns.
   */
  public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
  public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");

  public DEU_InternalIntersectionCandidateAddress(InternalCandidateAddress address1,
      InternalCandidateAddress address2) {
    super(address1, address2);
  }

  @Override
  public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {
    CandidateAddress returnCandidate = superToCandidateAddress(input, constraints);
    // A null here means the pair was not a close match, so no result is built and null is passed
    // on.
    if (returnCandidate == null) {
      return null;
    }
    // remove the temporary separator values added for relevance identification
    HashMap adFields = returnCandidate.getAdditionalFields();
    adFields.remove(POST_SEPARATOR_CHAR);
    adFields.remove(PRE_SEPARATOR_CHAR);
    return returnCandidate;
  }

  public CandidateAddress superToCandidateAddress(Address input, IConstraints constraints)
          throws MapMarkerInternalException {
    if (!isCloseMatch()) {
        return null;
    }

    InternalCandidateAddress interCand1 = this.getCandidate1();
    InternalCandidateAddress interCand2 = this.getCandidate2();

    // Index 0 is paired with candidate 1 and index 1 with candidate 2, so the handler's array must
    // hold at least two parsed addresses in that order.
    Address[] addrs = constraints.getHandler().getParsedAddressArray();
    CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0], constraints);
    CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1], constraints);

    CandidateAddress returnCandidate = new CandidateAddress();

    //copy non-streetname related fields.
    returnCandidate.setAreaName1(cand1.getAreaName1());
    returnCandidate.setAreaName2(cand1.getAreaName2());
    returnCandidate.setAreaName3(cand1.getAreaName3());
    returnCandidate.setAreaName4(cand1.getAreaName4());
    returnCandidate.setGenericField2(cand1.getGenericField2());
    returnCandidate.setPostCode1(cand1.getPostCode1());
    returnCandidate.setPostCode2(cand1.getPostCode2());
    returnCandidate.setCountry(cand1.getCountry());

    // Each match flag on the result needs both sides to match, so a mismatch on either street
    // clears that flag for the whole intersection.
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

    // For example, street texts "A" and "B" become "A && B"; the main address below reuses this
    // joined text.
    returnCandidate.setFormattedStreetAddress(interCand1.getFormattedStreetAddress()
            + " && " + interCand2.getFormattedStreetAddress());

    returnCandidate.setFormattedLocationAddress(interCand1.getFormattedLocationAddress());

    returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());

    if (cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch()) {
        returnCandidate.setStreetNameMatched();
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

    // location is transformed from WGS84 into the client coord sys.
    returnCandidate.setLocation(getIntersectionPoint());
    returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(), returnCandidate.getLocationPoint()));

    returnCandidate.setLocationPrecision(6);
    returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
    String csys = returnCandidate.getCoordSysString();
    // The coordinate system string comes from the first side's segment; only when that is null is
    // the SRS name of the client system used, and it stays null if both are absent.
    if (csys == null && constraints.getClientCoordinateSystemObject() != null)
    {
        csys = MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject());
        returnCandidate.setCoordSysString(csys);

    }

    // The result counts as from the user dictionary if either side does.
    if (interCand1.fromUserDictionary() || interCand2.fromUserDictionary()) {
        returnCandidate.setFromUserDictionary();
    }

    // The result code is built after all match flags, location and precision are set on the
    // result.
    String geores = buildPrecisionCode(returnCandidate);
    returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
    returnCandidate.addKeyValueToAdditionalFields("StreetDataType", m_candidate1.getVendorCode());

    return returnCandidate;
}

}
