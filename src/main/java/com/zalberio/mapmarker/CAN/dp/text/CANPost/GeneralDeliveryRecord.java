/*
 * Adapts a text lookup record into a general delivery record by wrapping it in standard and
 * non-street element views, both of which read from it.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractGeneralDeliveryRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

/**
 * Uses a TextLookupRecord as a IGeneralDeliveryObject to create a IGeneralDeliveryRecord.
 */
public class GeneralDeliveryRecord extends AbstractGeneralDeliveryRecord
{
    public GeneralDeliveryRecord(TextLookupDataSourceRecordObjects record)
    {
        super(new StandardElements(record),
              new NonStreetElements(record));
    }
}
