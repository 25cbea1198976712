package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Read-only view of the building part of a combined postal record; the string getter answers with
 * '\0' when the element does not apply.
 */
public interface IBuildingElements {

    /** returns:
     * 30 characters
     * '\0' if n / a
     */
    public String getBuildingName();

    /** returns:
     * <br> 'B' Business delivery
     * <br> 'C' Community delivery
     * <br> 'P' P.O. at 6148 and higher
     * <br> 'R' R.R. at 5048 and 5049
     * <br> 'S' Individual Service
     * <br> '\0' if n / a
     */
    public char getBuildingTypeCode();
}
