/*
 * Supplies TAB street records whose left and right ranges are AUS user-defined range records, each
 * built from a fixed set of field keys for its side.
 */
package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

/**
 * This class implements access to street data when using MI_TAB formats.
 */
public class AUS_TabUDStreetDataSourceRecordImpl extends TabStreetDataSourceRecord
{

    public AUS_TabUDStreetDataSourceRecordImpl(TabDataSourceRecordObjects recordObjects)
    {
        super(recordObjects);
    }

    protected IRangeDataSourceRecord makeLeftRangeRecord(
        TabDataSourceRecordObjects objects,
        ArrayList leftUnits)
    {
        // Only the left range passes true, so only it carries an original-coordinates record.
        return new AUS_TabUDRangeDataSourceRecordImpl(objects, "street_fromLeft", "street_toLeft",
                "street_leftRangeStatus",
                "street_leftPlaceName", leftUnits, true, "street_leftRangeAddFlds");
    }

    protected IRangeDataSourceRecord makeRightRangeRecord(
        TabDataSourceRecordObjects objects,
        ArrayList rightUnits)
    {
        // The right range passes false, so its getOriginalCoordsRecord returns null.
        return new AUS_TabUDRangeDataSourceRecordImpl(objects, "street_fromRight",
                "street_toRight", "street_rightRangeStatus", "street_rightPlaceName", rightUnits, false,
                "street_rightRangeAddFlds");
    }
}
