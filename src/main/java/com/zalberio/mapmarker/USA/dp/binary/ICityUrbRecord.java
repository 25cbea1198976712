package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Title:        ICityUrbRecord.java
 * Description:  The interface for a record from a datasource of CityUrb information.
 */

public interface ICityUrbRecord {

    /**
     * Sets the urbCode field of the record.
     *
     * @param urbCode the urbCode value to set
     */
    public void setUrbCode(String urbCode);


    /**
     * Returns the urbCode field of the record.
     *
     * @return the urbCode value
     */
    public String getUrbCode();


    /**
     * Sets the urbanization field of the record.
     *
     * @param urbanization the urbanization value to set
     */
    public void setUrbanization(String urbanization);


    /**
     * Returns the urbanization field of the record.
     *
     * @return the urbanization value
     */
    public String getUrbanization();


    /**
     * Sets the preferedCity field of the record.
     *
     * @param preferedCity the preferedCity value to set
     */
    public void setPreferedCity(String preferedCity);


    /**
     * Returns the preferedCity field of the record.
     *
     * @return the preferedCity value
     */
    public String getPreferedCity();


    /**
     * Sets the zipCode field of the record.
     *
     * @param zipCode the zipCode value to set
     */
    public void setZipCode(String zipCode);


    /**
     * Returns the zipCode field of the record.
     *
     * @return the zipCode value
     */
    public String getZipCode();

}
