package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * A SWE specific candidate address
 */
@Deprecated
public final class SWE_UserCandidateAddress extends CandidateAddress implements SWE_Address {
	/**
	 * Creates a new instance of SWE_UserCandidateAddress
	 *
	 */
	public SWE_UserCandidateAddress() {
		super();
		// The address is always tagged SWE. All setters on this candidate are no-ops, so its
		// values come only from the matcher's result fields.
		setCountry("SWE");
	}

	/**
	 * creates a new instance elaborated from an Address instance
	 * @param address
	 */
	public SWE_UserCandidateAddress(Address address) {
		super(address);
		setCountry("SWE");
	}

	/**
	 *  creates a new instance of SWE_UserCandidateAddress
	 *  @param housenumber The housenumber of the address
	 * 	@param street The Street Name
	 * 	@param town The town
	 * 	@param postcode The postcode
	 * 	@param postaddress The city (distinct from town)
	 *  @param placeName - The name of a known building or place
	 */
	SWE_UserCandidateAddress(
		String housenumber,
		String street,
		String town,
		String postcode,
		String postaddress,
		String placeName) {
		super();
		setCountry("SWE");
		// Each of these setters is a no-op in this class, so this constructor only sets the
		// country.
		setPostAddress(postaddress);
		setHnr(housenumber);
		setTown(town);
		setPostcode(postcode);
		setStreet(street);
		setPlaceName(placeName);
	}

	/**
	 * Sets the post address field.
	 * Note that in SWE this field will be ignored
	 * @param postaddress the post address field to set.
	 */
	public void setPostAddress(String postaddress) {
	}

	/**
	 * The Post Address as found by the address matching
	 * @return String
	 */
	public String getPostAddress() {
		return super.getPostAddress();
	}

	/**
	 * Ignored.
	 * @param housenumber the housenumber to set.
	 */
	public void setHnr(String housenumber) {
	}

	/**
	 * @return String
	 */
	public String getHouseNumber() {
		return super.getAddressNumber();
	}

	/**
	 * Sets the town.
	 * Note that in SWE this field will be ignored
	 * @param town the town to set.
	 */
	public void setTown(String town) {
	}

	/**
	 * @return String
	 */
	public String getTown() {
		return getAreaName3();
	}

	/**
	 * @return String
	 */
	public String getLocality() {
		return getAreaName4();
	}

	/**
	 * Sets the postcode field.
	 * Note that in SWE this field will be ignored
	 *
	 * @param postcode the postcode to set.
	 */
	public void setPostcode(String postcode) {
	}

	/**
	 * The Post Code as found by the address matching
	 * @return String
	 */
	public String getPostcode() {
		return getPostCode1();
	}

	/**
	 * Sets the street name.
	 * Note that in SWE this field will be ignored
	 *
	 * @param street the street name to set.
	 */
	public void setStreet(String street) {
	}

	/**
	 * The Main Address as found by the address matching
	 * @return String
	 */
	public String getStreet() {
		// if this is a place name match use main address
		if (getLocationPrecision() == 6)
			return getMainAddress();
		String formattedStreetAddress = getFormattedStreetAddress();
		String hnr = getHouseNumber();
		int hnrIndex = hnr != null ? formattedStreetAddress.indexOf(hnr) : -1;
		if (hnrIndex > 0) {
			// This cuts the formatted address just before the first occurrence of the house
			// number, taking the separator character with it. For example, "STORGATAN 5" with
			// number "5" gives "STORGATAN". A number absent from the text, or at its very start,
			// leaves it uncut.
			formattedStreetAddress = formattedStreetAddress.substring(0, hnrIndex -1);
		}
		return formattedStreetAddress;
	}

	/**
	 * Sets the Kommun
	 * Note that in SWE this field will be ignored
	 * @param district The Kommun
	 */
	public void setKommun(String district) {
	}

	/**
	 * Kommun as found by the address matching
	 * @return String
	 */
	public String getKommun() {
		return getAreaName2();
	}
	/**
	 * Identify whether the Housenumber/Extension of the match
	 * is the same as the query.
	 * @return boolean true if query matches result, false otherwise
	 */
	public boolean doesHnrMatch() {
		return doesAddressNumberMatch();
	}

	/**
	 * Identify whether the Postcode of the match
	 * is the same as the query.
	 * @return boolean true if query matches result, false otherwise
	 */
	public boolean doesPostcodeMatch() {
		return doesPostalCode1Match();
	}

	/**
	 * Identify whether the Street Name of the match
	 * is the same as the query.
	 * @return boolean true if query matches result, false otherwise
	 */
	public boolean doesStreetMatch() {
		return doesStreetNameMatch();
	}

	/**
	 * Identify whether the Town Name of the match
	 * is the same as the query.
	 * @return boolean true if query matches result, false otherwise
	 */
	public boolean doesTownMatch() {
		return doesAreaName3Match();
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
		// The location is checked for null because a candidate may have no coordinates.
		if (getLocation() != null)
			buff.append(
				"\nCoordinates ("
					+ getLocation().x
					+ ", "
					+ getLocation().y
					+ ")");
		else
			buff.append("\nNo Coordinates Available");
		return buff.toString();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.SWE.SWE_Address#setHouseNumber(java.lang.String)
	 */
	public void setHouseNumber(String housenumber) {
		// not supported
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.SWE.SWE_Address#setLän(java.lang.String)
	 */
	public void setLän(String region) {
		// not supported
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.SWE.SWE_Address#getLän()
	 */
	public String getLän() {
		return getAreaName1();
	}

}
