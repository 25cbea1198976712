/*
 * Reads the position-accuracy and point-ID attributes from one named-field record, finding each
 * field through a key given to the constructor. Each has method asks the record whether the key's
 * field exists. Each get method first resolves the key to a field name, reads the value only when
 * a name comes back, and otherwise returns 0, so callers should test presence before reading.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

public class APRangeAttributeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord
{
    //
    // private data
    //
    private final INamedFieldDataSourceRecord m_record;
    /**
     * Keys, not field names; getFieldName on the record turns them into the names used for reading
     * values.
     */
    private final String m_positionAccuracyFieldKey;
    private final String m_pointIDFieldKey;
    //
    // ctor
    //

    public APRangeAttributeDataSourceRecordImpl(INamedFieldDataSourceRecord record, String positionAccuracyFieldKey,
            String pointIDFieldKey)
    {
        m_record = record;
        m_positionAccuracyFieldKey = positionAccuracyFieldKey;
        m_pointIDFieldKey = pointIDFieldKey;
    }

    public boolean hasPositionAccuracy() throws DataSourceException
    {
        return m_record.hasField(m_positionAccuracyFieldKey);
    }

    public byte getPositionAccuracy() throws DataSourceException
    {
        // A null name means the key maps to no field, which gives the 0 result below.
        String fieldName = m_record.getFieldName(m_positionAccuracyFieldKey);
        if (fieldName != null)
            return (byte) m_record.getFieldIntValue(fieldName);
        return 0;
    }

    public boolean hasPointID() throws DataSourceException
    {
        return m_record.hasField(m_pointIDFieldKey);
    }

    /**
     * Returns the point id, with any "-" separators removed before parsing.
     */
    public long getPointID() throws DataSourceException
    {
        String fieldName = m_record.getFieldName(m_pointIDFieldKey);
        if (fieldName != null)
        {
            String formattedLong = m_record.getFieldStringValue(fieldName);
            // For example "12-345-6" becomes "123456", which parses to 123456; any other non-digit
            // text still makes parseLong throw NumberFormatException.
            formattedLong = formattedLong.replaceAll("-", "");
            return Long.parseLong(formattedLong);
        }
        return 0;
    }
}
