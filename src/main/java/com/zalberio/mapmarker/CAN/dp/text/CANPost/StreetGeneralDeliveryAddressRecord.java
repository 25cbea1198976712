/*
 * Turns one address-file record into a street general delivery address record by building
 * standard, street and route service element views over that same record and passing the three, in
 * that order, to the superclass constructor.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractStreetGeneralDeliveryAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.RouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StreetElements;

public class StreetGeneralDeliveryAddressRecord extends AbstractStreetGeneralDeliveryAddressRecord
{
    public StreetGeneralDeliveryAddressRecord(AddressDataSourceRecordObjects record)
    {
        super(new StandardElements(record),
              new StreetElements(record),
              new RouteServiceElements(record));
    }
}
