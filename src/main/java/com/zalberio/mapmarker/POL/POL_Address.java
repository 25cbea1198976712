package com.zalberio.mapmarker.POL;

/**
 * Country-specific view of an address for Poland; the implementing class maps each named field
 * onto a generic field (town to area3, district to area2, province to area1, locality to area4).
 */
public interface POL_Address
{

	/**
	 * Sets the combination of house number of the address that is defined
	 * by resided in front of post code e.g. <br>u100,  <br>Plaatsemarkstraat 112<br>
	 * 
	 * Only alphanumeric characters can be accepted.<br> 
	 * 
	 * @param postAddress
	 */
	public void setPostAddress(String postAddress);
	/**
	 * @return PostalAddress
	 */
	public String getPostAddress();

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param housenumber
	 */
	public void setHouseNumber(String housenumber);

	/**
     * Returns the houseNumber.
     * 
     * @return String
     */
    public String getHouseNumber();

	/**
	 * Accepts characters and an optional spaces<br>
	 * (e.g. O 'Connell)
	 * @param town
	 */
	public void setTown(String town);
	/**
	 * Returns the town.
	 * @return String
	 */
	public String getTown();
	
	/**
	 * Returns the locality.
	 * @return String
	 */	
	public String getLocality();

	/**
	 *  Accept alphanumerics, and may be delineated by a single optional space
	 *  (e.g. Poland <br>
	 *  	   PL-82333 <br>
	 *  	K 0V9 <br>
	 *  M5v 3Y2 )
	 * 
	 * @param postcode
	 */
	public void setPostcode(String postcode);

	/**
	 * Returns the postcode.
	 * @return String
	 */
	public String getPostcode();

	/**
	 * Only alphanumeric characters and spaces can be accepted.
	 * @param street
	 */
	public void setStreet(String street);

   /**
    * Returns the street.
    * @return String
    */
	public String getStreet();

	/**
	 *  Accepts characters and an optional spaces<br>
	 *  (e.g. O 'Connell)
	 * @param district
	 */
	public void setDistrict(String district);

	/**
   * Returns the district.
   * @return String
   */
	public String getDistrict();

	/**
	 *  Accepts characters and an optional spaces<br>
	 *  (e.g. O 'Connell)
	 * @param province
	 */
	public void setProvince(String province);

	/**
   * Returns the province.
   * @return String
   */
	public String getProvince();


}
