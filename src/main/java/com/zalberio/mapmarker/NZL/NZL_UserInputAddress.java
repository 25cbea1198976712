package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * This class is the concrete implementation of the UserInputAddress object. In
 * addition to converting an input address it allows the user to create a
 * default object and to set and get the fields.
 */
public final class NZL_UserInputAddress implements InputAddress, NZL_Address {

  // address elements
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

  private ISO3166 m_Country = null;

  private Map m_additionalFields = null;

  /**
   * creates an input address object for New Zealand from the given elements
   */
  public NZL_UserInputAddress(final String housenumber, final String street,
      final String postcode, final String city, final String postaddress) {
    // The country is set first; the other arguments may be null and are stored as given, so the
    // no-argument constructor yields an address with only the country filled in.
    setCountry("NZL");
    this.setPostAddress(postaddress);
    this.setHouseNumber(housenumber);
    this.setCity(city);
    this.setPostcode(postcode);
    this.setStreet(street);
  }

  /**
   * creates an empty input address object
   */
  public NZL_UserInputAddress() {
    this(null, null, null, null, null);
  }

  /**
   * sets the postAddress element
   * 
   * @param postaddress
   *          the input string
   */
  public void setPostAddress(final String postaddress) {
    this.m_postAddress = postaddress;
  }

  /**
   * sets the preAddress element
   * 
   * @param preaddress
   *          the input string
   */
  public void setPreAddress(final String preaddress) {
    this.m_preAddress = preaddress;
  }

  public void setPlaceName(final String placeName) {
    this.m_placeName = placeName;
  }

  /**
   * gets the PlaceName element
   * 
   * @return the PlaceName element
   */
  public String getPlaceName() {
    return this.m_placeName;
  }

  /**
   * gets the PostAddress element
   * 
   * @return the PostAddress element
   */
  public String getPostAddress() {
    return this.m_postAddress;
  }

  /**
   * sets the house number
   * 
   * @param housenumber
   *          the input string
   */
  public void setHouseNumber(final String housenumber) {
    this.m_addressNumber = housenumber;
  }

  /**
   * gets the house number
   * 
   * @return the house number
   */
  public String getHouseNumber() {
    return this.m_addressNumber;
  }

  /**
   * sets the city element
   * 
   * @param city
   *          the input string
   */
  public void setCity(final String city) {
    // The city is held as area name 3 and is passed to the converted address under that slot.
    this.m_areaName3 = city;
  }

  /**
   * gets the city element
   * 
   * @return the city element
   */
  public String getCity() {
    return this.m_areaName3;
  }

  /**
   * sets the suburb element
   * 
   * @param suburb
   *          the input string
   */
  public void setSuburb(final String suburb) {
    // The suburb is held as area name 4, next below the city in area name 3.
    this.m_areaName4 = suburb;
  }

  /**
   * gets the suburb element
   * 
   * @return the suburb element
   */
  public String getSuburb() {
    return this.m_areaName4;
  }

  /**
   * sets the postcode element
   * 
   * @param postcode
   *          the input string
   */
  public void setPostcode(final String postcode) {
    this.m_postCode1 = postcode;
  }

  /**
   * gets the postcode element
   * 
   * @return the postcode element
   */
  public String getPostcode() {
    return this.m_postCode1;
  }

  /**
   * sets the street element
   * 
   * @param street
   *          the input string
   */
  public void setStreet(final String street) {
    this.m_mainAddress = street;
  }

  /**
   * gets the street element
   * 
   * @return the street element
   */
  public String getStreet() {
    return this.m_mainAddress;
  }

  public void setRegion(final String region) {
    // The region is held as area name 1; area name 2 has no setter here and always converts to
    // null.
    this.m_areaName1 = region;
  }
  
  public String getRegion() {
    return this.m_areaName1;
  }

  public String toString() {
    final StringBuffer buff = new StringBuffer();
    buff.append("\nHouseNumber: " + this.getHouseNumber());
    buff.append("\nStreet: " + this.getStreet());
    buff.append("\nPostcode: " + this.getPostcode());
    buff.append("\nCity: " + this.getCity());
    buff.append("\nPlace: " + this.getPlaceName());
    buff.append("\nPostAddress: " + this.getPostAddress());
    buff.append("\nCountry: " + this.getCountry());
    return buff.toString();
  }

  public final String getCountry() {
    return m_CountryString;
  }

  /**
   * Sets the country. The value is looked up as an ISO 2 or 3 letter code,
   * a country number or a country name; a null value is ignored.
   * 
   * @param countrycode the country code, number or name
   */
  public final void setCountry(final String countrycode) {
    if (countrycode == null) {
      return;
    }
    // Cleared so a lookup from an earlier call cannot survive when this code matches nothing.
    m_Country = null;
    final int len = countrycode.length();
    if (len == 2) {
      m_Country = ISO3166.findCountryByISO2(countrycode);
    } else if (len == 3) {
      m_Country = ISO3166.findCountryByISO3(countrycode);
    }
    // A two or three letter code that is not a known ISO code still falls through to the number
    // and name lookups.
    if (m_Country == null) {
      m_Country = ISO3166.findCountryByNumber(countrycode);
    }
    if (m_Country == null) {
      m_Country = ISO3166.findCountryByName(countrycode);
    }
    // An unknown value is kept upper-cased as given, so getCountry never returns null once a
    // non-null value has been set.
    if (m_Country == null) {
      m_CountryString = countrycode.toUpperCase();
    } else {
      // A recognised code, number or name is stored in its ISO 3 letter form, so "NZ" and "NZL"
      // give the same country string.
      m_CountryString = m_Country.getISO3Country();
    }
  }

  /**
   * Builds a new address on each call; blank or whitespace-only fields become null, and fields
   * with no setter here go over as null.
   */
  public final Address convert() {
    final AddressImpl address = new AddressImpl();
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
    // copy any additional fields into the address
    if (m_additionalFields != null && !m_additionalFields.isEmpty()) {
      final Map m = address.getAdditionalFields();
      m.putAll(m_additionalFields);
    }
    return address;
  }

  /**
   * Returns null for null, empty or whitespace-only input; otherwise returns the text without
   * leading or trailing whitespace, so "  " gives null.
   */
  private String trimString(String input) {
    if (input == null) {
      return input;
    }
    input = input.trim();
    if (input.length() == 0) {
      return null;
    }
    return input;
  }

}
