/*
 * Builds a government lock-box address record by wrapping one text lookup record in standard,
 * non-street, lock-box and government element views.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractGovernmentLockBoxRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.GovernmentElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.LockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;

public class GovernmentLockBoxRecord extends AbstractGovernmentLockBoxRecord
{
    /**
     * All four views read the same record object, and their order must match the base
     * constructor's parameters.
     */
    public GovernmentLockBoxRecord(TextLookupDataSourceRecordObjects record){
        super(new StandardElements(record), new NonStreetElements(record), 
                new LockBoxElements(record), new GovernmentElements(record));
    }
}
