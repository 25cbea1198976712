/*
 * Adapts a source address record into a general delivery address record by wrapping it in standard
 * and non-street element views, both of which read from that record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractGeneralDeliveryAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

/**
 * Uses a AddressRecord as a IAddressObject to create a IGeneralDeliveryAddressRecord.
 */
public class GeneralDeliveryAddressRecord extends AbstractGeneralDeliveryAddressRecord
{
    public GeneralDeliveryAddressRecord(AddressDataSourceRecordObjects record)
    {
        super(new StandardElements(record),
              new NonStreetElements(record));
    }
}
