/*
 * Declares string accessors for address parts; setters and getters do not pair one to one, as
 * province and region are write-only and locality is read-only here.
 */
package com.zalberio.mapmarker.BRA;

public interface BRA_Address{
    public void setPostAddress(String postaddress);
    public String getPostAddress();
    public void setHouseNumber(String housenumber);
    public String getHouseNumber();
    public void setTown(String town);
    public String getTown();
    public String getLocality();
    public void setPostcode(String postcode);
    public String getPostcode();
    public void setStreet(String street);
    public String getStreet();
    public void setProvince(String province);
    public String getState();
    public void setRegion(String region);
    public void setPlaceName(String place);
    public String getPlaceName();
}
