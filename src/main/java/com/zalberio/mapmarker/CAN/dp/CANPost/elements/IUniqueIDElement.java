package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Unique identifier of a record; UNIQUE_ID_LENGTH fixes its width at eight digits.
 */
public interface IUniqueIDElement {

    public static final int UNIQUE_ID_LENGTH = 8;

    /** returns
     * <br> 8 numeric digits
     * <br> '\0' if n / a
     */
    public String getUniqueID();
}
