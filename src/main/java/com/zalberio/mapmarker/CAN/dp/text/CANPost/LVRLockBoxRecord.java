/*
 * Builds an LVR lock-box address record by wrapping one text lookup record in standard,
 * non-street, lock-box and LVR element views.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractLVRLockBoxRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.LVRElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.LockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

public class LVRLockBoxRecord extends AbstractLVRLockBoxRecord
{
    /**
     * All four views share the same record; their order must match the base constructor's
     * parameters.
     */
    public LVRLockBoxRecord(TextLookupDataSourceRecordObjects record){
        super(new StandardElements(record), new NonStreetElements(record), 
                new LockBoxElements(record), new LVRElements(record));
    }
}
