package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Large volume receiver name of a record, with an accent flag that reads false when no name
 * applies.
 */
public interface ILVRElements {
    /** returns:
     * <br> 35 characters
     * <br> '\0' if n / a
     */
    public String getLVRName();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * <br> false - n / a
     */
    public boolean getLVRNameAccentIndicator();
}
