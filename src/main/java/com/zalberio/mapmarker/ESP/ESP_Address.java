package com.zalberio.mapmarker.ESP;

/*
 *  Attributes for holding an address.
 */

public interface ESP_Address {

	 /*
     *  Set post address
     */
	 void setPostAddress(String postAddress);


	 /*
     *  Get post address
     */
	 String getPostAddress();

	 /*
     *  Set housenumber
     */
	 void  setHouseNumber(String houseNumber);

	 /*
     *  Get housenumber
     */
	 String  getHouseNumber();

	 /*
     *  Set town
     */
	 void setTown ( String town);

		 /*
     *  Get town
     */
	 String getTown ();
	
	
	/**
	 * Get Locality
	 */
	String getLocality();

	
	 /*
     *  Set postcode
     */
	 void setPostcode (String postcode);

		 /*
     *  Get postcode
     */
	 String getPostcode ();

	 /*
     *  Set street
     */
	 void setStreet (String street);

		 /*
     *  Get street
     */
	 String getStreet();

	 /*
     *  Set Province
     */
	 void setProvince(String province);

		 /*
     *  Get Province
     */
	 String getProvince();

	 /*
     *  Set Region
     */
	 void setRegion(String region);

		 /*
     *  Get Region
     */
	 String getRegion();

	 /*
     *  Set Place Name
     */
	 void setPlaceName(String placeName);

		 /*
     *  Get Place Name
     */
	 String getPlaceName();
	
}
