/*
 * Maps one PostgreSQL street row to a segment with two address ranges, left then right, and reads
 * each side from its own set of "street_" field keys. makeSegmentDataSourceRecord is the entry
 * point: it gets the segment id from getTAId and builds the ranges through
 * makeRangeDataSourceRecords, which calls the left and right builders. Each range carries a
 * one-element unit list read from the same row, so one row describes at most one unit record per
 * side.
 */
package com.zalberio.mapmarker.NZL.dp.postgresql;

import com.zalberio.mapmarker.NZL.dp.NZLPostgreSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.NZL.dp.NZL_TabSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;
import java.util.List;

public class NZL_PostgreStreetDataSourceRecord extends StreetDataSourceRecordImpl
{

    public NZL_PostgreStreetDataSourceRecord(INamedFieldDataSourceRecord record)
        throws DataSourceException
    {
        // No intermediate data handler is given to the base class.
        super(record, (IIntermediateDataHandler)null);
    }

    protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData,String segmentID)
        throws DataSourceException
    {
        ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>(1);
        // Both builders get false and a null list, so no intermediates are looked up and each
        // range receives a null intermediate array.
        ranges.add(makeLeftRangeDataSourceRecord(record, false, null));
        ranges.add(makeRightRangeDataSourceRecord(record, false, null));
        return ranges;
    }

    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects, ArrayList ranges)
    {
        // Builds a segment from tab-style record objects, naming four area-name fields and two
        // postcode fields for each side.
        return new NZL_TabSegmentDataSourceRecordImpl(objects, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4", "street_leftPostCode1", "street_leftPostCode2", "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4", "street_rightPostCode1", "street_rightPostCode2", ranges);
    }

    protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord record, boolean bIntermediates, List<TAIntermediateRecord> intermediates)
        throws DataSourceException
    {
        TAIntermediateRecord leftIntermediates[] = null;
        // Intermediates for a side are looked up only when bIntermediates is true; otherwise null
        // is passed on.
        if(bIntermediates)
            leftIntermediates = getIntermediatesForSide(record, true, intermediates, "street_fromLeft", "street_toLeft");
        // The double cast through Object lets the TAIntermediateRecord array be handed over as
        // IIntermediateDataRecord[]. A null array passes through unchanged.
        return new NZL_PostgresRangeDataSourceRecordImpl(record, true, makeLeftRangeUnitDataSourceRecord(record), (IIntermediateDataRecord[])(Object)leftIntermediates, "street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName");
    }

    protected IRangeDataSourceRecord makeRightRangeDataSourceRecord(INamedFieldDataSourceRecord record, boolean bIntermediates, List<TAIntermediateRecord> intermediates)
        throws DataSourceException
    {
        TAIntermediateRecord rightIntermediates[] = null;
        if(bIntermediates)
            rightIntermediates = getIntermediatesForSide(record, false, intermediates, "street_fromRight", "street_toRight");
        return new NZL_PostgresRangeDataSourceRecordImpl(record, false, makeRightRangeUnitDataSourceRecord(record), (IIntermediateDataRecord[])(Object)rightIntermediates, "street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName");
    }

    protected ArrayList<IUnitDataSourceRecord> makeLeftRangeUnitDataSourceRecord(INamedFieldDataSourceRecord record)
    {
        ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>(1);
        // Uses the keys for the left side's low unit, high unit, unit type and unit place name.
        // The right-side builder uses the matching "right" keys.
        units.add(new NZL_PostgresUnitDataSourceRecordImpl(record, "street_leftLowUnit", "street_leftHighUnit", "street_leftUnitType", "street_leftUnitPlaceName"));
        return units;
    }

    protected ArrayList<IUnitDataSourceRecord> makeRightRangeUnitDataSourceRecord(INamedFieldDataSourceRecord record)
    {
        ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>(1);
        units.add(new NZL_PostgresUnitDataSourceRecordImpl(record, "street_rightLowUnit", "street_rightHighUnit", "street_rightUnitType", "street_rightUnitPlaceName"));
        return units;
    }

    protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData) throws DataSourceException {
		// The segment id comes from getTAId with the key "ta_id_column", and the finished ranges
		// are wrapped in an NZLPostgreSegmentDataSourceRecordImpl.
		return new NZLPostgreSegmentDataSourceRecordImpl(record, makeRangeDataSourceRecords(record, intermediateData, getTAId(record, "ta_id_column")));
    }

}
