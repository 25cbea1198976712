package com.zalberio.mapmarker.DEU.dp.postgresql;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Range record for German street data. It keeps its own reference to the source record.
 */
public class DEU_RangeDataSourceRecordImpl extends RangeDataSourceRecordImpl
{

    private INamedFieldDataSourceRecord m_record;

    /**
     * Constructs a new range data source record implementation.
     *
     * @param record the INamedFieldDataSourceRecord from which the range data can be obtained.
     * @param bIsLeft true if this represents the left hand side range of a street, false if the right.
     * @param units the unit ranges for the range being represented.
     * @param intermediateRecords the intermediate house records of the range.
     * @param fromFieldKey the field key for the from field.
     * @param toFieldKey the field key for the to field.
     * @param statusFieldKey the field key for the status field.
     * @param placeNameFieldKey the field key for the place name field.
     */
    public DEU_RangeDataSourceRecordImpl(INamedFieldDataSourceRecord record,
                                     boolean bIsLeft,
                                     ArrayList units,
                                     IIntermediateDataRecord[] intermediateRecords,
                                     String fromFieldKey,
                                     String toFieldKey,
                                     String statusFieldKey,
                                     String placeNameFieldKey)
    {
        super(record, bIsLeft, units, intermediateRecords, fromFieldKey,
                toFieldKey, statusFieldKey, placeNameFieldKey);
        // A second reference to the same record passed to the superclass. Nothing else in this
        // class reads it.
        m_record = record;

    }



}
