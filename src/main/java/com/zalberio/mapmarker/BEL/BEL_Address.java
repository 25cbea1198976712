/*
 * Declares the Belgian-named accessors for house number, street, town, postcode, province, region,
 * place name and post address, used by candidate and input addresses alike; locality has a getter
 * but no setter.
 */
package com.zalberio.mapmarker.BEL;

public interface BEL_Address {
	
	public void setPostAddress(String postaddress);
	public String getPostAddress();

	public void setHouseNumber(String housenumber);
	public String getHouseNumber();

	public void setTown(String bTown);
	public String getTown();
	public String getLocality();

	public void setPostcode(String bPostcode);
	public String getPostcode();

	public void setStreet(String bStreet);
	public String getStreet();

	public void setProvince(String bProvince);
	public String getProvince();

	public void setRegion(String bRegion);
	public String getRegion();
	
	public void setPlaceName(String placeName);
	public String getPlaceName();
}
