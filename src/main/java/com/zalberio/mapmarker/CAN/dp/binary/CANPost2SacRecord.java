/*
 * Canadian postal-to-SAC record: the no-argument constructor gives SAC 0 with a new
 * StandardPostalBase, and newInstance returns such a blank record.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

public class CANPost2SacRecord extends MMJPost2SacRecord
{
    public CANPost2SacRecord()
    {
        super(0, new StandardPostalBase());
    }

     public CANPost2SacRecord(int sac, StandardPostalBase postalBases)
    {
        super(sac, postalBases);
    }


    public MMJPost2SacRecord newInstance()
    {
        return new CANPost2SacRecord();
    }

}
