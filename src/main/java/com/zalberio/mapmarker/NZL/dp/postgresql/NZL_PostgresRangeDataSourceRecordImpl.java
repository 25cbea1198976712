/*
 * Adds NZ-specific fields to an address range read from a row: a mesh block id for each side, plus
 * the original longitude and latitude. Each has* method checks whether the logical key is present.
 * Each get* method maps the key to the real column name with getFieldName and then reads its
 * string value, so a getter should be called only after its has* check returns true.
 */
package com.zalberio.mapmarker.NZL.dp.postgresql;

import com.zalberio.mapmarker.NZL.dp.INZL_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

public class NZL_PostgresRangeDataSourceRecordImpl extends RangeDataSourceRecordImpl implements INZL_RangeDataSourceRecord
{

    /**
     * Holds the row used for the extra lookups below. It is the same record given to the base
     * constructor.
     */
    private INamedFieldDataSourceRecord record;

    public NZL_PostgresRangeDataSourceRecordImpl(INamedFieldDataSourceRecord record, boolean bIsLeft, ArrayList unitRecords, IIntermediateDataRecord intermediates[],
                                                 String fromFieldKey, String toFieldKey, String statusFieldKey, String placeNameFieldKey)
    {
        super(record, bIsLeft, unitRecords, intermediates, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey);
        this.record = record;
    }

    public boolean hasLeftMeshBlockId()
        throws DataSourceException
    {
        // Presence is checked by logical key, and the getter later resolves that same key to a
        // column name.
        return record.hasField("street_leftMeshBlockId");
    }

    public boolean hasRightMeshBlockId()
        throws DataSourceException
    {
        return record.hasField("street_rightMeshBlockId");
    }

    public String getLeftMeshBlockId()
        throws DataSourceException
    {
        return record.getFieldStringValue(record.getFieldName("street_leftMeshBlockId"));
    }

    public String getRightMeshBlockId()
        throws DataSourceException
    {
        return record.getFieldStringValue(record.getFieldName("street_rightMeshBlockId"));
    }

    public boolean hasOriginalLongitude()
        throws DataSourceException
    {
        return record.hasField("street_originalLongitude");
    }

    public boolean hasOriginalLatitude()
        throws DataSourceException
    {
        return record.hasField("street_originalLatitude");
    }

    public String getOriginalLongitude()
        throws DataSourceException
    {
        // Coordinates are returned as text and are not parsed into numbers here.
        return record.getFieldStringValue(record.getFieldName("street_originalLongitude"));
    }

    public String getOriginalLatitude()
        throws DataSourceException
    {
        return record.getFieldStringValue(record.getFieldName("street_originalLatitude"));
    }
}
