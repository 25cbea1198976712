/*
 * Reads one unit record from a street row, changing how the low unit is read and adding an
 * optional integer unique id.
 */
package com.zalberio.mapmarker.NZL.dp.postgresql;

import com.zalberio.mapmarker.NZL.dp.INZL_UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UnitDataSourceRecordImpl;

public class NZL_PostgresUnitDataSourceRecordImpl extends UnitDataSourceRecordImpl implements INZL_UnitDataSourceRecord
{

    /**
     * Holds the field key for the low unit so getLowUnit can read that field itself.
     */
    private String m_lowUnitKey;
    private INamedFieldDataSourceRecord sourceDataRecord;

    public NZL_PostgresUnitDataSourceRecordImpl(INamedFieldDataSourceRecord record, String lowUnitFieldKey, String highUnitFieldKey,
    String unitTypeFieldKey, String placeNameFieldKey)
    {
        super(record, lowUnitFieldKey, highUnitFieldKey, unitTypeFieldKey, placeNameFieldKey);
        sourceDataRecord = record;
        m_lowUnitKey = lowUnitFieldKey;
    }

    public String getLowUnit()
    throws DataSourceException
    {
        // A missing field gives null and an empty value gives "0". For example, "" becomes "0" and
        // "3A" is returned unchanged.
        if (sourceDataRecord.hasField(m_lowUnitKey))
        {
            String fieldValue = sourceDataRecord.getFieldStringValue(sourceDataRecord.getFieldName(m_lowUnitKey));
            if (fieldValue.length() == 0)
            {
                return "0";
            }
            else
            {
                return fieldValue;
            }
        }
        return null;
    }
    public boolean hasUniqueID()
        throws DataSourceException
    {
        return sourceDataRecord.hasField("street_uniqueId");
    }

    public int getUniqueID()
        throws DataSourceException
    {
        // Reads the value as an int, so hasUniqueID should be checked first.
        return sourceDataRecord.getFieldIntValue(sourceDataRecord.getFieldName("street_uniqueId"));
    }

}
