/*
 * Canadian view of a candidate address. The generic address fields get Canadian names such as
 * house number, street, province, city, FSA and LDU. Census codes are kept as separate additional
 * fields and rebuilt into combined codes on read. setDA and setCensus split an incoming code into
 * CENSUS_CD, CENSUS_DA, CENSUS_CSD, CENSUS_CMA and CENSUS_CT entries, and getDA, getCSD, getCT and
 * getProvCode join or cut them again, returning null when a needed part is missing. toString
 * prints the address, the census values and the range counts.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.common.Address;

/**
 * Candidate address for Canada, with Canadian names for the address fields
 * and accessors for the census data kept in the additional fields.
 */
public final class CAN_UserCandidateAddress extends CandidateAddress {

    /**
     * Both constructors set the country to "CAN" after the base construction, so an address built
     * from another one ends up with the Canadian code.
     */
    public CAN_UserCandidateAddress() {
        setCountry("CAN");
    }

    public CAN_UserCandidateAddress(Address address) {
        super(address);
        setCountry("CAN");
    }

    public String getHouseNumber() {
        return getAddressNumber();
    }

    public String getStreetName() {
        return getMainAddress();
    }

    public String getStreetPostType() {
        return getPostThoroughfareType();
    }

    public String getStreetPreType() {
        return getPreThoroughfareType();
    }

    public String getStreetPostDirection() {
        return getPostDirectional();
    }

    public String getStreetPreDirection() {
        return getPreDirectional();
    }

    public String getProvince() {
        return getAreaName1();
    }

    public String getCity() {
        return getAreaName3();
    }

    public void setHouseNumber(final String housenumber) {
        setAddressNumber(housenumber);
    }

    public String getDA() {
        // CD + DA
        final String cd = getAdditionalFieldForKey("CENSUS_CD");
        final String da = getAdditionalFieldForKey("CENSUS_DA");
        // Both parts are required. Example: CD "1234" and DA "5678" give "12345678", which setDA
        // splits back into the same two parts.
        if (cd != null && da != null) {
            final StringBuffer sb = new StringBuffer(cd);
            sb.append(da);
            return sb.toString();
        }
        return null;
    }

    public String getEA() {
        return getDA();
    }

    public String getFSA() {
        return getPostCode1();
    }

    public String getLDU() {
        return getPostCode2();
    }

    public String getLookupStreet() {
        // Only the first range is read, and the result is null when there are no ranges.
        if (getNumberOfCandidateRanges() != 0) {
            final CandidateRange range = getRangeAt(0);
            return (String) range.getAdditionalField("FORMATTED_STREET_RANGE");
        }
        return null;
    }

    public String getCSD() {
        // Unlike getDA, this checks hasAdditionalFields first. The result is the CD followed by
        // the CSD, or null when either is missing.
        if (hasAdditionalFields()) {
            final String cd = getAdditionalFieldForKey("CENSUS_CD");
            final String csd = getAdditionalFieldForKey("CENSUS_CSD");
            if (cd != null && csd != null) {
                final StringBuffer sb = new StringBuffer(cd);
                sb.append(csd);
                return sb.toString();
            }
        }
        return null;
    }

    public String getCD() {
        return getAdditionalFieldForKey("CENSUS_CD");
    }

    public String getCMA() {
        return getAdditionalFieldForKey("CENSUS_CMA");
    }

    public String getCT() {
        if (hasAdditionalFields()) {
            final String ct = getAdditionalFieldForKey("CENSUS_CT");
            // Only a six-character tract code is formatted. Example: CMA "123" and CT "456789"
            // give "123456789", and the '.' inserted at index 7 makes "1234567.89". A CT of
            // "000000" skips the CMA and becomes "0000000.00".
            if (ct != null && ct.length() == 6) {
                final StringBuffer sb = new StringBuffer(ct);
                if ("000000".equals(ct)) {
                    sb.append("0.00");
                    return sb.toString();
                }
                sb.insert(0, getAdditionalFieldForKey("CENSUS_CMA"));
                sb.insert(7, '.');
                return sb.toString();
            }
        }
        return null;
    }

    // PROVCODE: first two characters of the CD
    public String getProvCode() {
        if (hasAdditionalFields()) {

            final String cd = getAdditionalFieldForKey("CENSUS_CD");
            if (cd == null)
                return null;

            final StringBuffer sb = new StringBuffer();
            sb.append(cd);

            // Only a CD longer than two characters yields a code. A CD of two characters or fewer
            // gives null, as does a missing CD.
            if (sb.length() > 2) {
                sb.setLength(2);
                return sb.toString();
            }
        }
        return null;
    }

    //---set fields
    public void setStreetName(final String streetname) {
        setMainAddress(streetname);
    }

    public void setStreetPostType(final String streettype) {
        setPostThoroughfareType(streettype);
    }

    public void setStreetPreType(final String streettype) {
        setPreThoroughfareType(streettype);
    }

    public void setStreetPostDirection(final String streetdirection) {
        setPostDirectional(streetdirection);
    }

    public void setStreetPreDirection(final String streetdirection) {
        setPreDirectional(streetdirection);
    }

    public void setProvince(final String province) {
        setAreaName1(province);
    }

    public void setCity(final String city) {
        setAreaName3(city);
    }

    public void setDA(final String da) {
        // An eight-character value is split into a four-character CD and a four-character DA. Any
        // other value, null included, is stored whole as the DA, and the CD is left as it was.
        if (da != null && da.length() == 8) {
            addKeyValueToAdditionalFields("CENSUS_CD", da.substring(0, 4));
            addKeyValueToAdditionalFields("CENSUS_DA", da.substring(4));
        } else {
            addKeyValueToAdditionalFields("CENSUS_DA", da);
        }

    }

    public void setEA(final String ea) {
        setDA(ea);
    }

    public void setFSA(final String fsa) {
        setPostCode1(fsa);
    }

    public void setLDU(final String ldu) {
        setPostCode2(ldu);
    }

    public void setCensus(final String census) {
        // census must not be null and must have at least six characters after the optional dot is
        // removed, or the constructor or substring throws.
        StringBuffer sb = new StringBuffer(census);

        // A 13-character value with '.' at index 10 loses the dot first. Example: "1112223333.44"
        // becomes "111222333344", giving CSD "111", CMA "222" and CT "333344".
        if (sb.length() == 13 && sb.charAt(10) == '.')
            sb.deleteCharAt(10);
        addKeyValueToAdditionalFields("CENSUS_CSD", sb.substring(0, 3));
        addKeyValueToAdditionalFields("CENSUS_CMA", sb.substring(3, 6));
        addKeyValueToAdditionalFields("CENSUS_CT", sb.substring(6));
    }

    public String toString() {
        // Each line ends with the platform line separator. Null fields print as "null", since
        // StringBuffer.append writes a null string that way.
        String lineSeparator = System.getProperty("line.separator");

        StringBuffer buf = new StringBuffer(512);

        buf.append("precisionCode:").append(getPrecisionCode()).append(lineSeparator);
        buf.append("location:").append(getLocation().toString()).append(lineSeparator);

        buf.append("coordinateReferenceSystem:").append(getCoordSysString()).append(lineSeparator);

        buf.append("Firm: ").append(getFirm()).append(lineSeparator);
        buf.append("HouseNumber: ").append(getHouseNumber()).append(lineSeparator);
        buf.append("StreetName: ").append(getStreetName()).append(lineSeparator);
        buf.append("StreetPreType: ").append(getStreetPreType()).append(lineSeparator);
        buf.append("StreetPostType: ").append(getStreetPostType()).append(lineSeparator);
        buf.append("StreetPreDirection: ").append(getStreetPreDirection()).append(lineSeparator);
        buf.append("StreetPostDirection: ").append(getStreetPostDirection()).append(lineSeparator);
        buf.append("UnitType: ").append(getUnitType()).append(lineSeparator);
        buf.append("UnitValue: ").append(getUnitValue()).append(lineSeparator);
        buf.append("Province: ").append(getProvince()).append(lineSeparator);
        buf.append("City: ").append(getCity()).append(lineSeparator);
        buf.append("DA: ").append(getDA()).append(lineSeparator);
        buf.append("FSA: ").append(getFSA()).append(lineSeparator);
        buf.append("LDU: ").append(getLDU()).append(lineSeparator);

        buf.append(lineSeparator);
        buf.append("CSD: ").append(getCSD()).append(lineSeparator);
        buf.append("CD: ").append(getCD()).append(lineSeparator);
        buf.append("CMA: ").append(getCMA()).append(lineSeparator);
        buf.append("CT: ").append(getCT()).append(lineSeparator);
        buf.append("Prov Code: ").append(getProvCode()).append(lineSeparator);

        // ranges
        int ct = getNumberOfCandidateRanges();
        buf.append("totalPossibleRanges:").append(ct);

        ct = getNumberOfCandidateRangesFound();
        buf.append(lineSeparator);
        buf.append("rangeCount:").append(ct);

        return buf.toString();
    }

    //----- Aliases of the generic match and field accessors -----

    /**
     * Same as doesAddressNumberMatch.
     * @return boolean
     */
    public boolean doesHouseNumberMatch() {
        return doesAddressNumberMatch();
    }

    /**
     * Same as doesAreaName1Match.
     * @return boolean
     */
    public boolean doesProvinceMatch() {
        return doesAreaName1Match();
    }

    /**
     * Same as doesAreaName3Match.
     * @return boolean
     */
    public boolean doesCityMatch() {
        return doesAreaName3Match();
    }

    /**
     * Same as doesPostalCode1Match.
     * @return boolean
     */
    public boolean doesFSAMatch() {
        return doesPostalCode1Match();
    }

    /**
     * Same as doesPostalCode2Match.
     * @return boolean
     */
    public boolean doesLDUMatch() {
        return doesPostalCode2Match();
    }

    /**
     * Same as getPrecisionCode.
     * @return the precision code
     */
    public String getGeoResult() {
        return getPrecisionCode();
    }

    /**
     * Same as getPlaceName.
     * @return the place name
     */
    public String getFirm() {
        return getPlaceName();
    }

}
