/*
 * Holds a user-entered Finnish address as a set of string fields and turns it into a common
 * AddressImpl through convert(). The setters store values under the generic field they feed: house
 * number to the address number, street to the main address, Län to area name 1, Kommun to area
 * name 2, town to area name 3, locality to area name 4 and postcode to postcode 1. The country is
 * resolved through ISO3166 and stored as an ISO3 code when the lookup succeeds. Values are kept
 * exactly as given and are only trimmed when convert() copies them; nothing in the class assigns
 * the generic, directional, unit, pre-address and second-postcode fields, so those reach convert()
 * as null.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

@Deprecated
public final class FIN_UserInputAddress implements InputAddress, FIN_Address {

    /**
     * Each field is named after the Address setter it is copied into by convert(), not after the
     * public method that writes it.
     */
    private String m_postAddress = null;
    private String m_preAddress = null;
    private String m_addressNumber = null;
    private String m_postCode1 = null;
    private String m_postCode2 = null;
    private String m_mainAddress = null;
    private String m_areaName1 = null;
    private String m_areaName2 = null;
    private String m_areaName3 = null;
    private String m_areaName4 = null;
    private String m_genericField1 = null;
    private String m_genericField2 = null;
    private String m_genericField3 = null;
    private String m_genericField4 = null;
    private String m_placeName = null;
    private String m_postDirectional = null;
    private String m_postThoroughfareType = null;
    private String m_preDirectional = null;
    private String m_preThoroughfareType = null;
    private String m_unitType = null;
    private String m_unitValue = null;
    private String m_CountryString = null;
    /**
     * The resolved ISO3166 entry, or null when setCountry found no match; m_CountryString holds
     * the value that getCountry returns.
     */
    private ISO3166 m_Country = null;
    private Map m_additionalFields = null;


    /**
     * The country is set to "FIN" before the other fields; any argument may be null and is stored
     * untrimmed.
     */
    public FIN_UserInputAddress(
        String housenumber,
        String street,
        String postcode,
        String town,
        String postaddress,
        String placeName) {
        setCountry("FIN");
        setPostAddress(postaddress);
        setHnr(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setPlaceName(placeName);
    }

    public FIN_UserInputAddress() {
        // Leaves every address field null, so only the country, resolved from "FIN", is set.
        this(null, null, null, null, null, null);
    }

    public void setPostAddress(String postaddress) {
        m_postAddress = postaddress;
    }

    public String getPostAddress() {
        return m_postAddress;
    }

    /**
     * Shares m_addressNumber with setHouseNumber, so whichever of the two is called last wins.
     */
    public void setHnr(String housenumber) {
        m_addressNumber = housenumber;
    }
    public String getHouseNumber() {
        return m_addressNumber;
    }

    public void setTown(String town) {
        m_areaName3 = town;
    }
    public String getTown() {
        return m_areaName3;
    }

    public void setLocality(String locality) {
        m_areaName4 = locality;
    }
    public String getLocality() {
        return m_areaName4;
    }

    public void setPostcode(String postcode) {
        m_postCode1 = postcode;
    }
    public String getPostcode() {
        return m_postCode1;
    }

    public void setStreet(String street) {
        m_mainAddress = street;
    }
    public String getStreet() {
        return m_mainAddress;
    }

    public void setKommun(String district) {
        m_areaName2 = district;
    }
    public String getKommun() {
        return m_areaName2;
    }

    public String toString() {
        // Lists only six fields, each on its own line; a null field prints as the text "null"
        // through string concatenation.
        StringBuffer buff = new StringBuffer();
        buff.append("\nHouseNumber: " + getHouseNumber());
        buff.append("\nStreet: " + getStreet());
        buff.append("\nPostcode: " + getPostcode());
        buff.append("\nTown: " + getTown());
        buff.append("\nPostAddress: " + getPostAddress());
        buff.append("\nCountry: " + getCountry());
        return buff.toString();
    }

    public final String getCountry() {
        return m_CountryString;
    }

    /**
     * A null code returns at once and leaves the previous country untouched. Otherwise the code is
     * tried as ISO2 (two characters) or ISO3 (three characters), then as a number and then as a
     * name for any length. If nothing matches, the input is kept uppercased, so "abc" would be
     * stored as "ABC".
     */
    public final void setCountry(String countrycode) {
        if (countrycode == null) {
            return;
        }

        // Look the code up as ISO2, ISO3, number and finally name
        m_Country = null;
        // Resetting here keeps a country from an earlier call from surviving a failed lookup.
        int len = countrycode.length();
        if (len == 2) { m_Country  = ISO3166.findCountryByISO2(countrycode); }
        else if (len == 3) { m_Country  = ISO3166.findCountryByISO3(countrycode); }
        // Runs after a two- or three-character lookup has returned null as well, so numeric codes
        // of those lengths still get tried.
        if (m_Country == null) { m_Country  = ISO3166.findCountryByNumber(countrycode); }
        if (m_Country == null) { m_Country  = ISO3166.findCountryByName(countrycode); }

        // Did we find a country?
        if (m_Country == null) {
            m_CountryString = countrycode.toUpperCase(); /* no country found, uppercase what we did get */
        } else {
            m_CountryString = m_Country.getISO3Country();
        }
    }
    public String getPlaceName(){
    	return m_placeName;
    }

    public void setPlaceName(String placeName){
    	m_placeName = placeName;
    }
    public final Address convert() {
        // A new AddressImpl is built on each call, so later changes to this object do not reach an
        // address already returned.
        AddressImpl address = new AddressImpl();

        // Every value passes through trimString, so blank input becomes null in the converted
        // address.
        address.setCountry(trimString(getCountry()));
        address.setAddressNumber(trimString(m_addressNumber));
        address.setAreaName1(trimString(m_areaName1));
        address.setAreaName2(trimString(m_areaName2));
        address.setAreaName3(trimString(m_areaName3));
        address.setAreaName4(trimString(m_areaName4));
        address.setGenericField1(trimString(m_genericField1));
        address.setGenericField2(trimString(m_genericField2));
        address.setGenericField3(trimString(m_genericField3));
        address.setGenericField4(trimString(m_genericField4));
        address.setMainAddress(trimString(m_mainAddress));
        address.setPlaceName(trimString(m_placeName));
        address.setPostAddress(trimString(m_postAddress));
        address.setPostCode1(trimString(m_postCode1));
        address.setPostCode2(trimString(m_postCode2));
        address.setPostDirectional(trimString(m_postDirectional));
        address.setPostThoroughfareType(trimString(m_postThoroughfareType));
        address.setPreAddress(trimString(m_preAddress));
        address.setPreDirectional(trimString(m_preDirectional));
        address.setPreThoroughfareType(trimString(m_preThoroughfareType));
        address.setUnitType(trimString(m_unitType));
        address.setUnitValue(trimString(m_unitValue));
        // The map is checked for null and emptiness before its entries are added to the address's
        // own additional fields.
        if (m_additionalFields != null && !m_additionalFields.isEmpty()) {
            address.getAdditionalFields().putAll(m_additionalFields);
        }
        return address;

    }

    private String trimString(String input) {
        // Null stays null; otherwise surrounding whitespace is removed and an empty result becomes
        // null, so "  Espoo " gives "Espoo" and "   " gives null.
        if (input == null) {
            return input;
        }
        input = input.trim();
        if (input.length() == 0) {
            return null;
        }
        else {
            return input;
        }
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.FIN.FIN_Address#getLän()
     */
    public String getLän() {
        // Reads area name 1, the same field setLän writes and convert() copies into AreaName1.
        return m_areaName1;
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.FIN.FIN_Address#setHouseNumber(java.lang.String)
     */
    public void setHouseNumber(String housenumber) {
        // Writes the same field as setHnr.
        m_addressNumber = housenumber;
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.FIN.FIN_Address#setLän(java.lang.String)
     */
    public void setLän(String region) {
        // Area name 1 is copied to the converted address but is not printed by toString.
        m_areaName1 = region;
    }



}
