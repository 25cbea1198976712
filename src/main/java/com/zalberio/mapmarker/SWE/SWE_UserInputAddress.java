package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * A SWE specific implementation of {@link InputAddress}
 * @deprecated
 * @see com.zalberio.mapmarker.common.Address
 */
@Deprecated
public final class SWE_UserInputAddress implements InputAddress, SWE_Address {
	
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
	
	/**
	 * Stays null in this class, so convert never copies any additional fields from here.
	 */
	private Map m_additionalFields = null;

	/**
	 *  creates a new instance of SWE_UserInputAddress
	 *  @param housenumber The housenumber of the address
	 * 	@param street The Street Name
	 * 	@param postcode The postcode
	 * 	@param town The town
	 * 	@param postaddress The city (distinct from town)
	 *  @param placeName - The name of a known building or place
	 */
	public SWE_UserInputAddress(
		String housenumber,
		String street,
		String postcode,
		String town,
		String postaddress,
		String placeName) {
		// All fields start out null. Only the country, post address, house number, town, postcode,
		// street and place name are set here.
		super();
		
		setCountry("SWE");
		setPostAddress(postaddress);
		setHnr(housenumber);
		setTown(town);
		setPostcode(postcode);
		setStreet(street);
		setPlaceName(placeName);
	}

	/**
	 * Constructor
	 */
	public SWE_UserInputAddress() {
		// Passing nulls leaves those fields null, but the country still becomes SWE.
		this(null, null, null, null, null, null);
	}

	/**
	 * @param postaddress the PostAddress to set.
	 */
	public void setPostAddress(String postaddress) {
		m_postAddress = postaddress;
	}

	/**
	 * @return String
	 */
	public String getPostAddress() {
		return m_postAddress;
	}

	/**
	 * @param housenumber the housenumber to set.
	 */
	public void setHnr(String housenumber) {
		m_addressNumber = housenumber;
	}

	/**
	 * @return String
	 */

	public String getHouseNumber() {
		return m_addressNumber;
	}

	/**
	 * Sets the town.
	 * @param town the town to set.
	 */
	public void setTown(String town) {
		m_areaName3 = town;
	}

	/**
	 * @return String
	 */
	public String getTown() {
		return m_areaName3;
	}

	/**
	 * @param locality the locality to set.
	 */
	public void setLocality(String locality) {
		m_areaName4 = locality;
	}

	/**
	 * @return String
	 */

	public String getLocality() {
		return m_areaName4;
	}

	/**
	 * Sets the postcode field.
	 *
	 * @param postcode the postcode to set.
	 */
	public void setPostcode(String postcode) {
		m_postCode1 = postcode;
	}

	/**
	 * @return String
	 */
	public String getPostcode() {
		return m_postCode1;
	}

	/**
	 * Sets the street name.
	 *
	 * @param street the street name to set.
	 */
	public void setStreet(String street) {
		m_mainAddress = street;
	}

	/**
	 * @return String
	 */

	public String getStreet() {
		return m_mainAddress;
	}

	/**
	 * Sets the Kommun
	 * @param district The Kommun
	 */
	public void setKommun(String district) {
		m_areaName2 = district;
	}

	/**
	 * @return String
	 */
	public String getKommun() {
		return m_areaName2;
	}

	/**
	 * A string describing the object
	 */
	public String toString() {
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

	public final void setCountry(String countrycode) {
		// A null country code is ignored and the previous country is kept.
		if (countrycode == null)
			return;
		m_Country = null;
		// check ISO2 first
		int len = countrycode.length();
		// Lookup order is: ISO2 for a 2-character code, ISO3 for a 3-character code, then by
		// number, then by name. A code that is not recognised is stored upper-cased as it is, so
		// getCountry is not always a valid ISO3 code.
		if (len == 2)
			m_Country = ISO3166.findCountryByISO2(countrycode);
		else if (len == 3)
			m_Country = ISO3166.findCountryByISO3(countrycode);
		
		if (m_Country == null)
			m_Country = ISO3166.findCountryByNumber(countrycode);
		if (m_Country == null)
			m_Country = ISO3166.findCountryByName(countrycode);
		if (m_Country == null) {
			m_CountryString = countrycode.toUpperCase();
		} else {
			m_CountryString= m_Country.getISO3Country();
		}
	}
	
	public String getPlaceName() {
		return m_placeName;
	}

	public void setPlaceName(String placeName) {
		m_placeName = placeName;
	}

	/**
	 * Each field is trimmed, and blank values become null, so the core address never sees empty
	 * strings.
	 */
	public final Address convert() {
		AddressImpl address = new AddressImpl();
		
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
		
		// Extra fields are copied in only when there are some.
		if (m_additionalFields != null && !m_additionalFields.isEmpty()) {
			address.getAdditionalFields().putAll(m_additionalFields);
		}
		
		return address;
	}
	
	private String trimString(String input) {
		if (input == null)
			return input;
		
		input = input.trim();
		if (input.length() == 0)
			return null;
		return input;
	}

	public String getLän() {
		return m_areaName1;
	}

	/**
	 * Same as {@link #setHnr(String)}
	 */
	public void setHouseNumber(String housenumber) {
		m_addressNumber = housenumber;
	}

	/**
	 * Sets the Län (AreaName1)
	 */
	public void setLän(String region) {
		m_areaName1 = region;
	}

}
