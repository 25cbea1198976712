package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISacDataSourceRecord;

/**
 * Implementation of ISacDataSourceRecord for data source records in a tab file.
 */
public class TabSacDataSourceRecordImpl extends TabDataSourceRecord implements ISacDataSourceRecord
{

    /**
     * Create an ISacDataSourceRecord implementation for a tab data record.
     * @param objects   Objects common to data source records.
     * @param sacFieldKey  Data properties key for the Sac field within the data source record.
     */
    public TabSacDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                    , String sacFieldKey)
    {
        super(objects);
        m_sacFieldKey = sacFieldKey;
    }

    /**
     * Returns true if this data source record contains the Sac field.
     * @return  True if this data source record contains the Sac field.
     * @throws DataSourceException
     */
    public boolean hasSac() throws DataSourceException 
    {
        return hasField(m_sacFieldKey);
    }

    /**
    * Returns the contents of the Sac field for this data source record.
    * @return  Sac field for this data source record.
    * @throws DataSourceException
    */
    public int getSac() throws DataSourceException
    {
        // An unmapped Sac key is not an error; the record simply has no Sac.
        String fieldName = getFieldName(m_sacFieldKey);
        if (fieldName != null)
        {
            return getFieldIntValue(fieldName);
        }
        // -1 marks a missing Sac, so real Sac values are expected to be non-negative; callers
        // compare against -1 or check hasSac first.
        return -1;
    }

// Members
    private String m_sacFieldKey;
}
