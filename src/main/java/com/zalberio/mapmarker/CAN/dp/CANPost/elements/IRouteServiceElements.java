package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Route service type and number of a record, each answering '\0' when the element does not apply.
 */
public interface IRouteServiceElements {
    /** returns:
     * <br> 18 characters
     * <br> '\0' if n / a
     */
    public String getRouteServiceTypeDescription();

    /** returns:
     * <br> 10 digits
     * <br> '\0' if n / a
     */
    public String getRouteServiceNumber();
}
