/*
 * Builds a government named-street address record by wrapping one text lookup record in standard,
 * street, suite and government element views.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractGovernmentNameStreetRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.GovernmentElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.SuiteElements;

public class GovernmentNameStreetRecord extends AbstractGovernmentNameStreetRecord
{
    /**
     * All four views share the one record object; their argument order must match the base
     * constructor.
     */
    public GovernmentNameStreetRecord(TextLookupDataSourceRecordObjects record){
        super(new StandardElements(record), new StreetElements(record), 
                new SuiteElements(record), new GovernmentElements(record));
    }
}
