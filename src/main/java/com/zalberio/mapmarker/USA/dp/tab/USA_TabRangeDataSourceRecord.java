/*
 * Adds low and high ZIP+4 lookups to the common tab range record. Both go through configured field
 * keys.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

public class USA_TabRangeDataSourceRecord extends TabRangeDataSourceRecordImpl implements IUSA_RangeDataSourceRecord
{
    private String m_lowZipPlus4FieldKey;
    private String m_highZipPlus4FieldKey;

    /**
     * The first seven arguments go unchanged to the base range record. Only the two ZIP+4 keys are
     * kept here, and they are resolved through getFieldName on each call.
     */
    public USA_TabRangeDataSourceRecord(TabDataSourceRecordObjects objects,String fromField,String toField,String statusField,String placeNameField, String lowZipPlus4Field,String highZipPlus4Field, ArrayList units,boolean is_left)
    {
        super(objects,fromField,toField,statusField,placeNameField,units,is_left);
        m_lowZipPlus4FieldKey=lowZipPlus4Field;
        m_highZipPlus4FieldKey=highZipPlus4Field;
    }

    public String getLowZipPlus4() throws DataSourceException
    {
        // A key that resolves to no field name yields null rather than an error, so a side without
        // ZIP+4 configured simply reports no value.
        String fieldName = getFieldName(m_lowZipPlus4FieldKey);

        if (fieldName != null)
            return getFieldStringValue(fieldName);
        else
            return null;
    }

    /**
     * hasField checks the same key that getLowZipPlus4 resolves, so the two methods stay
     * consistent.
     */
    public boolean hasLowZipPlus4() throws DataSourceException
    { return hasField(m_lowZipPlus4FieldKey); }

    public String getHighZipPlus4() throws DataSourceException
    {
        String fieldName = getFieldName(m_highZipPlus4FieldKey);

        if (fieldName != null)
            return getFieldStringValue(fieldName);
        else
            return null;
    }

    public boolean hasHighZipPlus4() throws DataSourceException
    { return hasField(m_highZipPlus4FieldKey); }

}
