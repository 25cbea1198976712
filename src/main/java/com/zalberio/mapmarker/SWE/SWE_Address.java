package com.zalberio.mapmarker.SWE;

/**
 * The SWE_Address interface is implemented to define a method of passing Swedish
 * specific address components to a GeocodableAddressFactory.
 *
 */

public interface SWE_Address {


//	Post address
public void setPostAddress(String postAddress);
public String getPostAddress();


//	House number
public void setHouseNumber(String houseNumber);
public String getHouseNumber();


//	Town
public void setTown(String town);
public String getTown();

public String getLocality();

//	Postcode
public void setPostcode(String postcode);
public String getPostcode();


//	Street
public void setStreet(String street);
public String getStreet();


//	Län
public void setLän(String län);
public String getLän();


//	Place name
public void setPlaceName(String placeName);
public String getPlaceName();


//	Kommun
public void setKommun(String kommun);
public String getKommun();


}
