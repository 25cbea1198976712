package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICANPostDataSourceRecordWithIDObjects;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * Place holder for Address and Text Record Objects to share a common
 * implementation of their objects.
 */
abstract public class AbstractDataSourceRecordObjects extends CAN_AbstractTextRecord implements ICANPostDataSourceRecordWithIDObjects
{
    /**
     * Field positions here are shared by address and text lookup records; offsets follow the
     * getChar and getField convention of CAN_AbstractTextRecord.
     */
    public char getRecordTypeCode()
    {
        return getChar(1);
    }

    public char getAddressTypeCode()
    {
        return getChar(2);
    }

    public String getProvinceCode()
    {
        // Two characters starting at position 3, directly after the record type and address type
        // codes.
        return getField(3, 2);
    }

    abstract public String getPostalCode();

    abstract public char getActionCode();
}
