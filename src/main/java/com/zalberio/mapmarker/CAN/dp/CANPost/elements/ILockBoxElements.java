package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Bag number range of a lock box record; both ends are blank for single boxes and general
 * delivery.
 */
public interface ILockBoxElements {

    /** returns:
     * <br> 6 characters
     * <br> '\0' if n / a
     * also blank if there is no LVR Lock Box bag number, a single Lock Box number, or a general delivery number
     */
    public String getLockBoxBagToNumber();

    /** returns:
     * <br> 6 characters
     * <br> '\0' if n / a
     * also blank if there is no LVR Lock Box bag number, a single Lock Box number, or a general delivery number
     */
    public String getLockBoxBagFromNumber();
}
