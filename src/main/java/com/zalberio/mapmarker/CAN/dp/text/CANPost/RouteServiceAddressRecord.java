/*
 * Builds a route service address record by wrapping one parsed text record in standard, non-street
 * and route-service element views and passing all three to the shared abstract record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractRouteServiceAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.RouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

/**
 * Implementation for a route service address record.
 *
 */
public class RouteServiceAddressRecord extends AbstractRouteServiceAddressRecord {
    public RouteServiceAddressRecord(AddressDataSourceRecordObjects record) {
        super(new StandardElements(record),
              new NonStreetElements(record),
              new RouteServiceElements(record));
    }
}
