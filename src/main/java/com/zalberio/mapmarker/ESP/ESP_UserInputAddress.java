/*
 * Holds a user-entered Spanish address in its own fields and turns it into a generic AddressImpl
 * for geocoding. The setters map town to AreaName3, province to AreaName2, region to AreaName1,
 * street to main address and postcode to PostCode1. setCountry normalises the country to an ISO
 * 3166 three-letter code when a lookup succeeds. convert() copies the fields into a fresh
 * AddressImpl, trimming each value and turning blank ones into null.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

public final class ESP_UserInputAddress implements InputAddress, ESP_Address {
    // ESP field
    private String m_2DigitPostcode = null;

    // postal specific fields.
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
     * Result of the last lookup in setCountry; m_CountryString holds the text that getCountry
     * returns.
     */
    private ISO3166 m_Country = null;
    private Map m_additionalFields = null;

    /**
     * Country is set to "ESP" first. The remaining arguments may be null, and each setter stores
     * its value as given, without trimming.
     */
    public ESP_UserInputAddress(final String housenumber, final String street,
                                final String postcode, final String town,
                                final String province,
                                final String postaddress,
                                final String preaddress, final String placeName) {
        setCountry("ESP");
        setPostAddress(postaddress);
        setPreAddress(preaddress);
        setHouseNumber(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setProvince(province);
        setPlaceName(placeName);
    }

    public ESP_UserInputAddress() {
        // All-null arguments still reach the main constructor, so a default instance has its
        // country set from "ESP" and every other field null.
        this(null, null, null, null, null, null, null, null);
    }

    public void setPostAddress(final String postaddress) {
        m_postAddress = postaddress;
    }

    public void setPreAddress(final String preaddress) {
        m_preAddress = preaddress;
    }

    public void setPlaceName(final String placeName) {
        m_placeName = placeName;
    }

    public String getPlaceName() {
        return m_placeName;
    }

    public String getLocality() {
        return m_areaName4;
    }

    public String getPostAddress() {
        return m_postAddress;
    }

    public void setHouseNumber(final String housenumber) {
        m_addressNumber = housenumber;
    }

    public String getHouseNumber() {
        return m_addressNumber;
    }

    public void setTown(final String town) {
        m_areaName3 = town;
    }

    public String getTown() {
        return m_areaName3;
    }

    public void setPostcode(final String postcode) {
        m_postCode1 = postcode;
    }

    public String getPostcode() {
        return m_postCode1;
    }

    public void setStreet(final String street) {
        m_mainAddress = street;
    }

    public String getStreet() {
        return m_mainAddress;
    }

    public void setProvince(final String province) {
        m_areaName2 = province;
    }

    public String getProvince() {
        return m_areaName2;
    }

    public void setRegion(final String region) {
        this.m_areaName1 = region;
    }

    public String getRegion() {
        return this.m_areaName1;
    }

    public void set2DigitPostcode(final String pc) {
    	m_2DigitPostcode = pc;
    }

    public String get2DigitPostcode() {
    	return m_2DigitPostcode;
    }

    public String toString() {
    	final StringBuffer buff = new StringBuffer();
    	buff.append("\nHouseNumber: " + getHouseNumber());
    	buff.append("\nStreet: " + getStreet());
    	buff.append("\nPostcode: " + getPostcode());
    	buff.append("\nTown: " + getTown());
    	buff.append("\nProvince: " + getProvince());
    	buff.append("\nPostAddress: " + getPostAddress());
    	buff.append("\nCountry: " + getCountry());

    	return buff.toString();
    }

    /**
     * Get the country as ISO 3-letter code, or the upper-cased input
     * if the country could not be resolved.
     */
    public final String getCountry() {
       return m_CountryString;
    }

    /**
     * A null code is ignored and keeps the previous country. Otherwise the lookups run in order:
     * by ISO2 code for two characters, by ISO3 code for three, then by number, then by name.
     * Example: "Spain" has five characters, so it skips the ISO2 and ISO3 lookups and is tried as
     * a number and then as a name. If no lookup resolves "zz", it is stored upper-cased as "ZZ".
     */
    public final void setCountry(final String countrycode) {
        if (countrycode == null)
          return;
        
        // Cleared first so that a failed lookup is not masked by the country from an earlier call.
        m_Country = null;
        final int len = countrycode.length();
        if (len == 2) {
            m_Country = ISO3166.findCountryByISO2(countrycode);
        } else if (len == 3) {
            m_Country = ISO3166.findCountryByISO3(countrycode);
        }

        if (m_Country == null) {
          m_Country = ISO3166.findCountryByNumber(countrycode);
        }

        if (m_Country == null) {
          m_Country = ISO3166.findCountryByName(countrycode);            
        }

        if (m_Country == null) {
          m_CountryString = countrycode.toUpperCase();
        } else {
          // A resolved country is always stored as its three-letter code, whatever form was input.
          m_CountryString = m_Country.getISO3Country();
        }
    }

    /**
     * Each call builds a new AddressImpl, so later changes to the result do not touch this
     * object's string fields. Additional fields are copied with putAll only when they are present
     * and non-empty.
     */
    public final Address convert () {
      final AddressImpl address = new AddressImpl ();

      address.setCountry (trimString (getCountry ()));
      address.setAddressNumber (trimString (m_addressNumber));
      address.setAreaName1 (trimString (m_areaName1));
      address.setAreaName2 (trimString (m_areaName2));
      address.setAreaName3 (trimString (m_areaName3));
      address.setAreaName4 (trimString (m_areaName4));
      address.setGenericField1 (trimString (m_genericField1));
      address.setGenericField2 (trimString (m_genericField2));
      address.setGenericField3 (trimString (m_genericField3));
      address.setGenericField4 (trimString (m_genericField4));
      address.setMainAddress (trimString (m_mainAddress));
      address.setPlaceName (trimString (m_placeName));
      address.setPostAddress (trimString (m_postAddress));
      address.setPostCode1 (trimString (m_postCode1));
      address.setPostCode2 (trimString (m_postCode2));
      address.setPostDirectional (trimString (m_postDirectional));
      address.setPostThoroughfareType (trimString (m_postThoroughfareType));
      address.setPreAddress (trimString (m_preAddress));
      address.setPreDirectional (trimString (m_preDirectional));
      address.setPreThoroughfareType (trimString (m_preThoroughfareType));
      address.setUnitType (trimString (m_unitType));
      address.setUnitValue (trimString (m_unitValue));

      if (m_additionalFields != null &&
          !m_additionalFields.isEmpty()) {
        address.getAdditionalFields().putAll (m_additionalFields);
      }

      return address;
    }

    /**
     * Returns null for null or whitespace-only input and the trimmed text otherwise. For example "
     * Madrid " becomes "Madrid" and "   " becomes null, so blank user input reaches the Address as
     * absent.
     */
    private String trimString (String input) {
      if (input == null)
        return input;
      input = input.trim ();
      if (input.length () == 0)
        return null;
      return input;
    }

}
