package com.zalberio.mapmarker.CAN.dp.parcel;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IOutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Builds a single output segment from an input segment, with some manipulations required
 * to make parcel addresses ready to go.  The output segment equals the input segment,
 * except units are adjusted if they use - for ranges.
 *
 */
public class ParcelOutputSegmentBuilder implements IOutputSegmentBuilder
{
    public Collection<SegmentDataSourceRecord> buildOutputSegments(ICAN_SegmentDataSourceRecord segment) throws DataSourceException
    {
        // The input segment is copied into a new output record, so unit changes below apply to the
        // copy.
        SegmentDataSourceRecord outputSegment = new SegmentDataSourceRecord(segment, true, true);

        // Segments without ranges produce null instead of an empty list, so callers must handle
        // null.
        if (outputSegment.getRanges() == null)
        {
            return null;
        }

        fixUnits(outputSegment);

        return Collections.singletonList(outputSegment);
    }

    /**
     * Splits a unit written as a range in the low field, e.g. "1 - 5" becomes low "1" and high
     * "5"; units without a dash keep their high field unchanged.
     */
    private void fixUnits(SegmentDataSourceRecord segment)
    {
        for (RangeDataSourceRecord range : (ArrayList<RangeDataSourceRecord>)segment.getRanges())
        {
            if(range.getUnits() != null)
            {
                for (UnitDataSourceRecord unit : (ArrayList<UnitDataSourceRecord>)range.getUnits())
                {
                    //assume the unit list is set of range units, and each record may consist of a low - high range.
                    //need to parse this range and put it into the low and high fields.

                String lowUnit = unit.getLowUnit();
                // Only the first dash is used, so "1-5-7" splits into low "1" and high "5-7".
                int dashPos = lowUnit.indexOf('-');

                // only split when the dash is neither the first nor the last character.
                if (dashPos > 0 && dashPos != lowUnit.length() - 1)
                {
                    String low = lowUnit.substring(0, dashPos).trim();
                    String high = lowUnit.substring(dashPos + 1).trim();

                    unit.setLowUnit(low);
                    unit.setHighUnit(high);
                }
                }
            }
        }
    }
}
