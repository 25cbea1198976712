/*
 * Builds a lock-box address record from an address data source record, wrapped in standard,
 * non-street and lock-box element views.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractLockBoxAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.LockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

public class LockBoxAddressRecord extends AbstractLockBoxAddressRecord
{
    /**
     * Takes AddressDataSourceRecordObjects, not the lookup record type the other record classes
     * use.
     */
    public LockBoxAddressRecord(AddressDataSourceRecordObjects dsro){
        super(new StandardElements(dsro), new NonStreetElements(dsro), 
                new LockBoxElements(dsro));
    }
}
