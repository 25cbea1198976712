package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Title:        ILastLineRecord.java
 * Description:  The interface for a record from a datasource of LastLine information.
 */
 
public interface ILastLineRecord {

    /**
     * Sets the key for use in indexing the last line.
     *
     * @param lastLineKey the lastLineKey value
     */
    public void setLastLineKey(String lastLineKey);


    /**
     * Returns the lastLineKey value.
     *
     * @return the lastLineKey value
     */
    public String getLastLineKey();




    /**
     * Sets the state field of the record.
     * This value will be converted into an index into the
     * frequent data array.
     *
     * @param state the state value to set
     */
    public void setState(String state);


    /**
     * Returns the state field of the record.
     *
     * @return the state value
     */
    public String getState();


    /**
     * Sets the cityName field of the record.
     *
     * @param cityName the cityName value to set
     */
    public void setCityName(String cityName);


    /**
     * Returns the cityName field of the record.
     *
     * @return the cityName value
     */
    public String getCityName();


    /**
     * Sets the cityAbbr field of the record.
     *
     * @param cityAbbr the cityAbbr value to set
     */
    public void setCityAbbr(String cityAbbr);


    /**
     * Returns the cityAbbr field of the record.
     *
     * @return the cityAbbr value
     */
    public String getCityAbbr();



}
