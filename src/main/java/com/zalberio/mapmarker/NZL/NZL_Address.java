package com.zalberio.mapmarker.NZL;

/**
 * The NZL_Address interface specifies methods for manipulating addresses in New Zealand data tables.
 */
public interface NZL_Address {

    /**
     * Sets the value of the POST_ADDRE field.
     * @param postAddress is the new value of the field.
     */
    public void setPostAddress(String postAddress);

    /**
     * Gets the value of the POST_ADDRE field. The POST_ADDRE field is UPPER Case.
     * @return the value of the field.
     */
    public String getPostAddress();

    /**
     * Sets the value of the HOUSE_NO field.
     * @param houseNumber is the new value of the field.
     */
    public void setHouseNumber(String houseNumber);

    /**
     * Gets the value of the HOUSE_NO field.
     * @return the value of the field.
     */
    public String getHouseNumber();

    /**
     * Sets the value of the CITY field.
     * @param city is the new value of the field.
     */
    public void setCity(String city);

    /**
     * Gets the value of the CITY field.
     * @return the value of the field.
     */
    public String getCity();

    /**
     * Gets the value of the SUBURB field.
     * @return the value of the field.
     */
    public String getSuburb();

    /**
     * Sets the value of the POST_CODE field.
     * @param postcode is the new value of the field.
     */
    public void setPostcode(String postcode);

    /**
     * Gets the value of the POST_CODE field.
     * @return the value of the field.
     */
    public String getPostcode();

    /**
     * Sets the value of the STREET field.
     * @param street is the new value of the field.
     */
    public void setStreet(String street);

    /**
     * Gets the value of the STREET field.
     * @return the value of the field.
     */
    public String getStreet();

    /**
     * Sets the value of the REGION field.
     * @param region is the new value of the field.
     */
    public void setRegion(String region);

    /**
     * Gets the value of the REGION field.
     * @return the value of the field.
     */
    public String getRegion();

    /**
     * Sets the value of the PLACE_NAME field.
     * @param placeName is the new value of the field.
     */
    public void setPlaceName(String placeName);

    /**
     * Gets the value of the PLACE_NAME field.
     * @return the value of the field.
     */
    public String getPlaceName();

}
