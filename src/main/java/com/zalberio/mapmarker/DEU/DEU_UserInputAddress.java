package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 *
 * <p>
 * <b>Purpose: </b> This is an address implementation that accepts
 * the attributes from the client code and composes an address using them.
 * </p>
 * 
 * If the client code is using InputAddress as the address implementation then
 * this class of DEU module is instantiated and convert method will return an
 * address object of type AddressImpl.
 * 
 * It is a wrapper class to the AddressImpl of MapMarker framework
 */

public final class DEU_UserInputAddress implements InputAddress, DEU_Address{

	/**
	 * Fields mirror the AddressImpl components one to one; convert() copies each of them across,
	 * so a new field needs a matching line there.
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
	/**
	 * Firm and postbox both read and write this one field, so setting one replaces the other.
	 */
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
	/**
	 * Holds the ISO3 code when the lookup in setCountry succeeds, otherwise the supplied text in
	 * upper case.
	 */
	private String m_CountryString = null;
	private ISO3166 m_Country = null;
	private Map m_additionalFields = null;

	/**
	 * DEU_UserInputAddress the constructor. Constructor is called by
	 * client code. A new DEU_UserInputAddress is composed with the
	 * country set to DEU.
	 * 
	 * @param housenumber
	 *            Menge, Adresszusatz
	 * @param street
	 *            Strassenname
	 * @param postcode
	 *            Postleitzahl
	 * @param town
	 *            Ort
	 * @param state
	 *            Bundesland
	 * @param postaddress
	 * @param preaddress
	 * @param placeName
	 */

	public DEU_UserInputAddress(String housenumber, String street,
			String postcode, String town, String state, String postaddress,
			String preaddress, String placeName) {

		// Country is set first; a null country passed to setCountry would be ignored, so it is
		// always a fixed code here.
		setCountry("DEU");
		setPostAddress(postaddress);
		setPreAddress(preaddress);
		setHouseNumber(housenumber);
		setOrt(town);
		setPostcode(postcode);
		setStreet(street);
		setPlaceName(placeName);
		setBundesland(state);
	}

	/**
	 * constructor. Constructor is called by client code. This constructor is a
	 * parameter less constructor. Setter methods must be called for each of the
	 * address component.
	 */
	public DEU_UserInputAddress() {
		// Every component starts as null, so an unset component comes out of convert() as null.
		this(null, null, null, null, null, null, null, null);
	}

	/**
	 * Sets the value for PostAddress of the address
	 * 
	 * @param postaddress
	 */
	@Override
	public void setPostAddress(String postaddress) {
		this.m_postAddress = postaddress;
	}

	/**
	 * Sets the value for PreAddressComponent of the address
	 * 
	 * @param preaddress
	 */
	public void setPreAddress(String preaddress) {
		this.m_preAddress = preaddress;
	}

	/**
	 * Sets the value for PlaceName of the address
	 * 
	 * @param placeName
	 */
	@Override
	public void setPlaceName(String placeName) {
		m_placeName = placeName;
	}

	/**
	 * Gets the value of placeName of the address
	 * 
	 * @return m_placeName
	 */
	@Override
	public String getPlaceName() {
		return m_placeName;
	}

	/**
	 * Gets the value of stadtteil of the address
	 * 
	 * @return m_areaName4
	 */
	@Override
	public String getStadtteil() {
		// Stadtteil is stored as area name 4, Kreis as area 2, Ort as area 3 and Bundesland as
		// area 1.
		return m_areaName4;
	}

	/**
	 * Gets the value of PostAddress of the address
	 * 
	 * @return m_postAddress
	 */
	@Override
	public String getPostAddress() {
		return m_postAddress;
	}

	/**
	 * Sets the value of AddressNumber component of the address
	 * 
	 * @param housenumber
	 */
	@Override
	public void setHouseNumber(String housenumber) {
		this.m_addressNumber = housenumber;
	}

	/**
	 * Gets the value of AddressNumber component of the address
	 * 
	 * @return m_addressNumber
	 */
	@Override
	public String getHouseNumber() {
		return m_addressNumber;
	}

	/**
	 * Sets the value of area3 Field of the address
	 * 
	 * @param Ort
	 */
	@Override
	public void setOrt(String Ort) {
		this.m_areaName3 = Ort;
	}

	/**
	 * Gets the value of area3 Field of the address
	 * 
	 * @return m_areaName3 Component value
	 */
	@Override
	public String getOrt() {
		return m_areaName3;
	}

	/**
	 * Sets the value for postCode1 components of the address
	 * 
	 * @param postcode
	 */
	@Override
	public void setPostcode(String postcode) {
		this.m_postCode1 = postcode;
	}

	/**
	 * Gets the value of postcode component of the address
	 * 
	 * @return m_postCode1
	 */
	@Override
	public String getPostcode() {
		return this.m_postCode1;
	}

	/**
	 * Sets the value for mainaddress component of the address
	 * 
	 * @param street
	 */
	@Override
	public void setStreet(String street) {
		this.m_mainAddress = street;
	}

	/**
	 * Gets the value for mainaddress component of the address
	 * 
	 * @return m_mainAddress
	 */
	@Override
	public String getStreet() {
		return m_mainAddress;
	}

	/**
	 * Sets the value of area2 component of the address
	 * 
	 * @param district
	 */
	@Override
	public void setKreis(String district) {
		this.m_areaName2 = district;
	}

	/**
	 * Gets the value of district component of the address
	 * 
	 * @return m_areaName2
	 */
	@Override
	public String getKreis() {
		return this.m_areaName2;
	}

	/**
	 * Lists the address attributes and their values
	 * 
	 * @return String containing the address attributes and their values.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getOrt());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());
		return buff.toString();
	}

	/**
	 * getCountry returns the property
	 * 
	 * @return A String containing the current value of the country ISO code.
	 */
	public final String getCountry() {
		return m_CountryString;
	}

	/**
	 * setCountry, sets the current Country to be used by the address
	 * 
	 * @param countrycode
	 *            The country ISO code.
	 */
	public final void setCountry(String countrycode) {
		if (countrycode == null)
			return;
		// Cleared after the null check, so a null code keeps the previous country, while any other
		// code starts a fresh lookup.
		m_Country = null;

		// check the country code supplied is right length, if so check countries
		// against this
		// if not set to null

		int len = countrycode.length();
		// Only the length picks the ISO2 or ISO3 lookup; a code of any length then falls through
		// to the number and name lookups.
		if (len == 2)
			m_Country = ISO3166.findCountryByISO2(countrycode);
		else if (len == 3)
			m_Country = ISO3166.findCountryByISO3(countrycode);

		// Each later lookup runs only while nothing has matched yet, so ISO2 or ISO3 wins over
		// number, and number wins over name.
		if (m_Country == null)
			m_Country = ISO3166.findCountryByNumber(countrycode);

		if (m_Country == null)
			m_Country = ISO3166.findCountryByName(countrycode);

		// if we didn't find anything, then just set the supplied string
		if (m_Country == null)
			m_CountryString = countrycode.toUpperCase();
		else
			m_CountryString = m_Country.getISO3Country();
	}

	/** ***************************************************************** */
	/** ****************** CONVERT METHOD ************************ */
	/** ***************************************************************** */

	/**
	 * The convert method constructs an Address object and returns it after
	 * composing it from the fields of this object
	 * 
	 * @return AddressImpl composes and returns the address object.
	 */
	public final Address convert() {
		// Each call builds a new AddressImpl, so changes made to this object afterwards do not
		// reach an address already returned.
		AddressImpl address = new AddressImpl();

		// start setting the fields in the new address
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

		// Set all additional fields in the newFormatAddress
		if (m_additionalFields != null && !(m_additionalFields.isEmpty()))
			address.getAdditionalFields().putAll(m_additionalFields);

		return address;
	}

	/**
	 * trims a string and if length 0 returns null
	 * 
	 * @param input
	 *            The input string to be trimmed.
	 * 
	 * @return the trimmed input string. Returns null if the input is null or
	 *         its length after trimming is 0.
	 */
	private String trimString(String input) {
		// Null passes through unchanged; only non-null input is trimmed and then tested for
		// emptiness.
		if (input == null)
			return input;

		input = input.trim();

		if (input.length() == 0)
			return null;

		return input;
	}
	
	/**
	 * get the value of generic field1 attribute of the address
	 * 
	 * @return m_genericField1
	 */
	@Override
	public String getFirm() {
		return m_genericField1;
	}

	/**
	 * get the value of generic field1 attribute of the address
	 * 
	 * @return m_genericField1
	 */
	@Override
	public String getPostbox() {
		return m_genericField1;
	}

	/**
	 * get the value of area1 attribute of the address
	 * 
	 * @return m_areaName1
	 */
	@Override
	public String getBundesland() {
		return m_areaName1;
	}

	/**
	 * Sets the value of generic field1 of the address
	 * 
	 * @param firm
	 */
	@Override
	public void setFirm(String firm) {
		m_genericField1 = firm;
	}

	/**
	 * Sets the value of area4 attribute of the address
	 * 
	 * @param locality
	 */
	@Override
	public void setStadtteil(String locality) {
		m_areaName4 = locality;
	}

	/**
	 * Sets the value of generic field1 attribute of the address
	 * 
	 * @param postbox
	 */
	@Override
	public void setPostbox(String postbox) {
		m_genericField1 = postbox;
	}

	/**
	 * Sets the value of area1 attribute of the address
	 * 
	 * @param state
	 */
	@Override
	public void setBundesland(String state) {
		m_areaName1 = state;
	}
}
