package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Suite number range of a record, both ends five digits or '\0'.
 */
public interface ISuiteElements {

    /** returns:
     * <br> 5 numeric characters
     * <br> '\0' if n / a
     */
    public String getSuiteToNumber();

    /** returns:
     * <br> 5 numeric characters
     * <br> '\0' if n / a
     */
    public String getSuiteFromNumber();
}
