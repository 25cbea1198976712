package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabAddressDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * A TabAddressDataSourceRecordImpl for MapInfo TAB files holding 
 * CAN address data, with up to four additional alternate street names
 */
public class CAN_TabAddressDataSourceRecordImpl extends TabAddressDataSourceRecordImpl {
    /**
     * These are property keys; getFieldName maps each one to a table column, which may not exist.
     */
    private String m_alternate1Key = "CAN_street_additional_alternate_1";
    private String m_alternate2Key = "CAN_street_additional_alternate_2";
    private String m_alternate3Key = "CAN_street_additional_alternate_3";
    private String m_alternate4Key = "CAN_street_additional_alternate_4";

    /**
     * Constructor
     * @param recordObjects the TabDataSourceRecordObjects object 
     * @param genericField1FieldKey the key for the generic field 1
     * @param genericField2FieldKey the key for the generic field 2
     * @param genericField3FieldKey the key for the generic field 3
     * @param genericField4FieldKey the key for the generic field 4
     * @param mainAddressFieldKey the key for the main address string
     * @param alternateMainAddressFieldKey the key for the alternate main address 
     *                                     string
     */
    public CAN_TabAddressDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects,
                                               String genericField1FieldKey,
                                               String genericField2FieldKey,
                                               String genericField3FieldKey,
                                               String genericField4FieldKey,
                                               String mainAddressFieldKey,
                                               String alternateMainAddressFieldKey)
    {
        super(recordObjects, 
              genericField1FieldKey, 
              genericField2FieldKey, 
              genericField3FieldKey, 
              genericField4FieldKey, 
              mainAddressFieldKey, 
              alternateMainAddressFieldKey);
    }

    /**
     * @return boolean - true if the ALTERNATE 1 street name is present
     */
    public boolean hasAdditionalAlternate1()
        throws DataSourceException
    {
       // Presence is decided by the key mapping to a field in the table.
       return hasField(m_alternate1Key);
    }

    /**
     * @return boolean - true if the ALTERNATE 2 street name is present
     */
    public boolean hasAdditionalAlternate2()
        throws DataSourceException
    {
       return hasField(m_alternate2Key);
    }

    /**
     * @return boolean - true if the ALTERNATE 3 street name is present
     */
    public boolean hasAdditionalAlternate3()
        throws DataSourceException
    {
       return hasField(m_alternate3Key);
    }

    /**
     * @return boolean - true if the ALTERNATE 4 street name is present
     */
    public boolean hasAdditionalAlternate4()
        throws DataSourceException
    {
       return hasField(m_alternate4Key);
    }

    /**
     * @return String - the value of the ALTERNATE 1 street name
     */
    public String getAdditionalAlternate1()
        throws DataSourceException
    {
        return getField(m_alternate1Key);
    }

    /**
     * @return String - the value of the ALTERNATE 2 street name
     */
    public String getAdditionalAlternate2()
        throws DataSourceException
    {
        return getField(m_alternate2Key); 
    }

    /**
     * @return String - the value of the ALTERNATE 3 street name
     */
    public String getAdditionalAlternate3()
        throws DataSourceException
    {
        return getField(m_alternate3Key);
    }

    /**
     * @return String - the value of the ALTERNATE 4 street name
     */
    public String getAdditionalAlternate4()
        throws DataSourceException
    {
        return getField(m_alternate4Key);
    }

    /**
     * Returns null when the key has no table field name, so callers must check for null even after
     * a has...() call returns true.
     */
    private String getField(String key)
        throws DataSourceException
    {
        String alternate=null;
       String tableFieldName=getFieldName(key);
        if(tableFieldName!=null)
        {
            // The superclass reader is called directly, so an override in a subclass does not
            // change this lookup.
            alternate=super.getFieldStringValue(tableFieldName);
        }
        return alternate;
    }
}
