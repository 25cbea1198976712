/*
 * Builds an LVR street address record by wrapping one text lookup record in standard, street,
 * suite and LVR element views.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractLVRStreetRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.LVRElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.SuiteElements;

public class LVRStreetRecord extends AbstractLVRStreetRecord
{
    /**
     * All four views share the one record; their order must match the base constructor.
     */
    public LVRStreetRecord(TextLookupDataSourceRecordObjects record){
        super(new StandardElements(record), new StreetElements(record), 
                new SuiteElements(record), new LVRElements(record));
    }
}
