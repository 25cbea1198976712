package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

/**
 * Title:        UDLastLineRecord.java
 * Description:  This is an implementation of ILastLineRecord that is used for
 *               the User Defined MapMarker Java data creation utility.
 */

public class UDLastLineRecord implements ILastLineRecord, IDataSourceRecord, IDataSourceRecordObjects  {

    /**
     * Fields start as empty strings rather than null, so the comparator can call compareTo on a
     * record whose key was never set.
     */
    private String m_lastLineKey = new String();

    private String m_cityName = new String();


    private String m_state = new String();


    /** 
     * Constructor, creates an empty last line record.
     */
    public UDLastLineRecord() {
        // nothing to do
    }

    



    // ======================== implementations of ILastLineRecord methods ====================




    /**
     * Sets the key for use in indexing the last line.
     *
     * @param lastLineKey the lastLineKey value
     */
    public void setLastLineKey(String lastLineKey) {
        m_lastLineKey = lastLineKey;
    }

    
    /**
     * Returns the lastLineKey value.
     *
     * @return the lastLineKey value
     */
    public String getLastLineKey() {
        return m_lastLineKey;
    }



    
    /**
     * Sets the state field of the record.
     * This value will be converted into an index into the
     * frequent data array.
     *
     * @param state the state value to set
     */
    public void setState(String state) {
        m_state = state;
    }

    
    /**
     * Returns the state field of the record.
     *
     * @return the state value
     */
    public String getState() {
        return m_state;
    }


    /**
     * Sets the cityName field of the record.
     *
     * @param cityName the cityName value to set
     */
    public void setCityName(String cityName) {
        m_cityName = cityName;
    }

    
    /**
     * Returns the cityName field of the record.
     *
     * @return the cityName value
     */
    public String getCityName() {
        return m_cityName;
    }




    /**
     * Sets the cityAbbr field of the record.
     *
     * 
     * @param cityAbbr the cityAbbr value to set
     */
    public void setCityAbbr(String cityAbbr) {
        // city abbr is not a field
    }

    
    /**
     * Returns the cityAbbr field of the record.
     *
     * 
     * @return the cityAbbr value
     */
    public String getCityAbbr() {
        // city abbr is not a field
        return null;
    }


}
