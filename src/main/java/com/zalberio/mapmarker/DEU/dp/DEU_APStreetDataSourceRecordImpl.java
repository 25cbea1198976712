/*
 * Street record builder that yields exactly one range per record, always the left side, as a
 * DEU_APRangeDataSourceRecordImpl. The constructor passes no intermediate-data handler, and the
 * range factory ignores any intermediates, so the left-side field keys fixed below decide every
 * value the range reads.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.ArrayList;
import java.util.List;

public class DEU_APStreetDataSourceRecordImpl extends StreetDataSourceRecordImpl
{
    //
    // ctor
    //
    public DEU_APStreetDataSourceRecordImpl(INamedFieldDataSourceRecord record) throws DataSourceException
    {
        // No intermediate-data handler is supplied, so none reaches makeRangeDataSourceRecords.
        super(record, (IIntermediateDataHandler) null);
    }

    /**
     * Only a single (left) range is built for each record.
     */
    protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord record,
            IIntermediateDataHandler intermediateData, String segmentID) throws DataSourceException
    {
        ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>(1);

        // The intermediateData and segmentID arguments are not used; false and null are passed so
        // no intermediates are added.
        ranges.add(makeLeftRangeDataSourceRecord(record, false, null));

        return ranges;
    }

    protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord record,
            boolean bIntermediates, List<TAIntermediateRecord> intermediates) throws DataSourceException
    {
        // The key strings must match the keys the record knows, or the has methods report false
        // and the getters return 0.
        return new DEU_APRangeDataSourceRecordImpl(record, true,
                makeLeftRangeUnitDataSourceRecord(record),
                "street_fromLeft", "street_toLeft",
                "street_leftRangeStatus", "street_leftPlaceName",
                "street_PositionAccurracy","street_PointID");
    }
}
