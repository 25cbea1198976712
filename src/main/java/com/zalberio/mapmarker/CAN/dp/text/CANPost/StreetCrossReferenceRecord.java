/*
 * Exposes one 178-character line of the street cross reference file as named text fields, each cut
 * out by start position and width through the inherited getField. An alternate street name, type
 * and direction is paired with the street name, type and direction it maps to, within a province
 * and municipality.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.IStreetCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * Represents a record in the street cross reference file
 *
 */
public class StreetCrossReferenceRecord extends CAN_AbstractTextRecord implements IStreetCrossReferenceRecord
{
    protected int getLength()
    {
        return 178;
    }

    public String getProvinceCode()
    {
        return getField(1, 2);
    }

    public String getMunicipalityName()
    {
        return getField(3, 30);
    }

    public String getAlternateStreetName()
    {
        return getField(33, 30);
    }

    public String getAlternateStreetTypeCode()
    {
        return getField(63, 6);
    }

    public String getAlternateStreetDirectionCode()
    {
        return getField(69, 2);
    }

    /**
     * The alternate group ends at position 70, so positions 71 to 100 are not read by any getter
     * here.
     */
    public String getStreetName()
    {
        return getField(101, 30);
    }

    public String getStreetTypeCode()
    {
        return getField(131, 6);
    }

    /**
     * Starts at 137, right after the end of the 6-wide type code at 131.
     */
    public String getStreetDirectionCode()
    {
        return getField(137, 2);
    }
}
