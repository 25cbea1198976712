package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Implementation of IAPRangeAttributeDataSourceRecord that uses a set of field keys to access
 * and interpret the underlying INamedFieldDataSourceRecord
 *
 */
public class APRangeAttributeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord {

    private final INamedFieldDataSourceRecord m_record;
   
    private final String m_positionAccuracyFieldKey;
    private final String m_pointIDFieldKey;

    
    /**
     * Constructor for APRangeAttributeDataSourceRecordImpl.
     * @param record the interface to the input record
     * @param positionAccuracyFieldKey key that identifies the position accuracy field
     * @param pointIDFieldKey key that identifies the point id field
     */
    public APRangeAttributeDataSourceRecordImpl(INamedFieldDataSourceRecord record
                                            , String positionAccuracyFieldKey
                                            , String pointIDFieldKey)
                                        
    {
        m_record = record;
        m_positionAccuracyFieldKey = positionAccuracyFieldKey;
        m_pointIDFieldKey = pointIDFieldKey;
    }

    @Override
    public boolean hasPositionAccuracy()
    throws DataSourceException
    {
        return m_record.hasField(m_positionAccuracyFieldKey);
    }

    @Override
    public byte getPositionAccuracy()
    throws DataSourceException
    {
        String fieldName = m_record.getFieldName(m_positionAccuracyFieldKey);

        if (fieldName != null)
        {
            // The integer field is narrowed to a byte, so values outside -128..127 wrap around.
            return (byte)m_record.getFieldIntValue(fieldName);
        }

        // When the field key does not resolve to a name, 0 is returned, so callers should check
        // hasPositionAccuracy first.
        return 0;
    }

    @Override
    public boolean hasPointID()
    throws DataSourceException
    {
        return m_record.hasField(m_pointIDFieldKey);
    }

    @Override
    public long getPointID()
    throws DataSourceException
    {
        String fieldName = m_record.getFieldName(m_pointIDFieldKey);

        if (fieldName != null)
        {
        	// point ids may be formatted with dashes
        	String formattedLong = m_record.getFieldStringValue(fieldName);
        	// For example, "123-456-7" becomes 1234567. Any other non-digit text makes parseLong
        	// throw NumberFormatException.
        	formattedLong = formattedLong.replaceAll("-", "");
        	return Long.parseLong(formattedLong);

        }

        // 0 means the key has no mapped field. It cannot be told apart from a real ID of 0.
        return 0;
    }
}
