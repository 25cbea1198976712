package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * CHE Implementation for GeoStreet.
 *
 */
public class CHE_RangeDataSourceRecordImpl extends RangeDataSourceRecordImpl
{
    private INamedFieldDataSourceRecord m_record;
    /**
     * Constructor
     *
     * @param dataSourceRecord
     *            the data source record
     * @param bIsLeft
     * @param tableRecords
     * @param intermediates
     * @param fromFieldKey
     * @param toFieldKey
     * @param statusFieldKey
     * @param placeNameFieldKey
     */
    public CHE_RangeDataSourceRecordImpl(
        INamedFieldDataSourceRecord dataSourceRecord,
        boolean bIsLeft,
        ArrayList tableRecords,
        IIntermediateDataRecord[] intermediates,
        String fromFieldKey,
        String toFieldKey,
        String statusFieldKey,
        String placeNameFieldKey)
    {
        super(dataSourceRecord, bIsLeft, tableRecords, intermediates,
            fromFieldKey, toFieldKey, statusFieldKey,
            placeNameFieldKey);
        // The source record is also kept here alongside what the base class receives.
        m_record = dataSourceRecord;
    }
}
