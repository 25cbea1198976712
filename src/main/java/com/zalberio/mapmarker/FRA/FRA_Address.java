/*
 * Declares the string getters and setters for a French address: post address, house number, town,
 * postcode, street, region, place name, department and a generic field.
 */
package com.zalberio.mapmarker.FRA;

public interface FRA_Address {
    public void setPostAddress(String s);

    public String getPostAddress();

    public void setHouseNumber(String s);

    public String getHouseNumber();

    public void setTown(String s);

    public String getTown();

    /**
     * Locality is read-only in this contract, since no setter is declared for it.
     */
    public String getLocality();

    public void setPostcode(String s);

    public String getPostcode();

    public void setStreet(String s);

    public String getStreet();

    public void setRegion(String s);

    public String getRegion();

    public void setPlaceName(String s);

    public String getPlaceName();

    public String getDepartment();

    public void setDepartment(String s);

    public String getGenericField3();

    public void setGenericField3(String s);
}
