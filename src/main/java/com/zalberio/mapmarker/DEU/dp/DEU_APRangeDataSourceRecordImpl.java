/*
 * Range record that also carries the position-accuracy and point-ID attributes. Range fields go
 * through the superclass, and the four attribute methods hand each call to an
 * APRangeAttributeDataSourceRecordImpl built over the same record.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

public class DEU_APRangeDataSourceRecordImpl extends RangeDataSourceRecordImpl implements
        IAPRangeAttributeDataSourceRecord
{
    //
    // private data
    //
    private final IAPRangeAttributeDataSourceRecord m_APAttributeRecord;

    //
    // ctor
    //
    public DEU_APRangeDataSourceRecordImpl(INamedFieldDataSourceRecord record, boolean bIsLeft, ArrayList unitRecords,
            String fromFieldKey, String toFieldKey, String statusFieldKey, String placeNameFieldKey,
            String positionAccuracyFieldKey, String pointIDFieldKey)
    {
        // The fourth superclass argument is passed as null, and the two attribute keys are not
        // given to the superclass.
        super(record, bIsLeft, unitRecords, null, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey);
        // Both the superclass and this helper read from the same record object, so the range and
        // attribute values come from one source row.
        m_APAttributeRecord = new APRangeAttributeDataSourceRecordImpl(record, positionAccuracyFieldKey, pointIDFieldKey); 
    }

    public boolean hasPositionAccuracy() throws DataSourceException
    {
        // This and the next three methods delegate unchanged, so lookup and the 0 default follow
        // the helper's rules.
        return m_APAttributeRecord.hasPositionAccuracy();
    }

    public byte getPositionAccuracy() throws DataSourceException
    {
        return m_APAttributeRecord.getPositionAccuracy();
    }

    public boolean hasPointID() throws DataSourceException
    {
        return m_APAttributeRecord.hasPointID();
    }

    public long getPointID() throws DataSourceException
    {
        return m_APAttributeRecord.getPointID();
    }

}
