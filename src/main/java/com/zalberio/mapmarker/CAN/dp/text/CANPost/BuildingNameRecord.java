/*
 * Adapts a text lookup record into a building name record by wrapping it in four element views,
 * all of which read from that same record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractBuildingNameRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.BuildingElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.SuiteElements;

/**
 * Uses a TextLookupDataSourceRecordObjects to create a IBuildingNameRecord.
 */
public class BuildingNameRecord extends AbstractBuildingNameRecord
{
    public BuildingNameRecord(TextLookupDataSourceRecordObjects record)
    {
        // The views are passed positionally in the order standard, street, suite, building, so
        // reordering them changes which base parameter each fills.
        super(new StandardElements(record), new StreetElements(record),
              new SuiteElements(record), new BuildingElements(record));
    }
}
