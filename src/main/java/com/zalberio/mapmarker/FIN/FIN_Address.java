package com.zalberio.mapmarker.FIN;

/**
 * The <code>FIN_Address</code> interface is the interface through which user 
 * code interacts with a FIN address for the purpose of returning specific result types
 * to the geocoding engine. These interfaces are used to create the actual instances of 
 * FIN Addresses.
 */
public interface FIN_Address {

	/**
	 * Sets the post address field for the address.
	 * 
	 * @param postAddress The post address for the address.
	 */
	public void setPostAddress(String postAddress);

	/**
	 * Returns the post address field for the address as a string.
	 * 
	 * @return The post address for the address as entered.
	 */
	public String getPostAddress();

	/**
	 * Sets the house number field for the address.
	 * 
	 * @param houseNumber The house number for the address.
	 */
	public void setHouseNumber(String houseNumber);

	/**
	 * Returns the house number field for the address as a string.
	 * 
	 * @return The house number for the address as entered.
	 */
	public String getHouseNumber();

	/**
	 * Sets the town for the address.
	 * 
	 * @param town The town for the address.
	 */
	public void setTown(String town);

	/**
	 * Returns the town for the address as a string.
	 * 
	 * @return The town for the address as entered.
	 */
	public String getTown();

	/**
	 * Returns the locality for the address as a string.
	 * 
	 * @return The locality for the address.
	 */
	public String getLocality();

	/**
	 * Sets the postcode field for the address.
	 * 
	 * @param postcode The postcode for the address.
	 */
	public void setPostcode(String postcode);

	/**
	 * Returns the postcode field for the address as a string.
	 * 
	 * @return The postcode field for the address as entered.
	 */
	public String getPostcode();

	/**
	 * Sets the street field for the address.
	 * 
	 * @param street The street for the address.
	 */
	public void setStreet(String street);

	/**
	 * Returns the street field for the address as a string.
	 * 
	 * @return The street address for the address as entered.
	 */
	public String getStreet();

	/**
	 * Sets the län to which the address applies.
	 * 
	 * @param län The län for the address.
	 */
	public void setLän(String län);

	/**
	 * Returns the län to which the address applies (if available) as a
	 * string.
	 * 
	 * @return The län for the address.
	 */
	public String getLän();

	/**
	 * Sets the place name for the address.
	 * 
	 * @param placeName The place name for the address.
	 */
	public void setPlaceName(String placeName);

	/**
	 * Returns the place name (if available) as a string.
	 * 
	 * @return The place name for the address.
	 */
	public String getPlaceName();

	/**
	 * Sets the kommun for the address.
	 * 
	 * @param kommun The kommun for the address.
	 */
	public void setKommun(String kommun);

	/**
	 * Returns the kommun (if available) as a string.
	 * 
	 * @return The kommun for the address.
	 */
	public String getKommun();

}
