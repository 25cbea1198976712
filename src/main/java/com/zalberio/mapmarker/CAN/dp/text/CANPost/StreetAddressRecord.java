/*
 * Builds a street address record by wrapping one parsed text record in standard, street and suite
 * element views and handing all three to the shared abstract record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractStreetAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.SuiteElements;

/**
 * Implementation for the street record.
 *
 */
public class StreetAddressRecord extends AbstractStreetAddressRecord {
    public StreetAddressRecord(AddressDataSourceRecordObjects record) {
        super(new StandardElements(record),
              new StreetElements(record),
              new SuiteElements(record));
    }
}
