/*
 * Reads a fixed-length 122-character text record that holds a street name in two forms,
 * non-accented and accented, each a 60-character field.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.IAccentRecord;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * A class to hold accent information for a street name.
 */
public class AccentRecord extends CAN_AbstractTextRecord implements IAccentRecord
{
    protected int getLength()
    {
        return 122;
    }

    public String getNonAccentedName()
    {
        return getField(1, 60);
    }

    public String getAccentedName()
    {
        return getField(61, 60);
    }

}
