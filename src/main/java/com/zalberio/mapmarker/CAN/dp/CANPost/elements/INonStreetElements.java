package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Delivery installation details of a non-street record; area name and accent flag must match the
 * standard elements.
 */
public interface INonStreetElements {
    /** returns:
     * <br> 29 characters
     * <br> '\0' if n / a
     * must be the same as standard start item 8 - directory area name
     */
    public String getDeliveryInstallationAreaName();

    /** returns:
     * <br> 18 characters
     * <br>  '\0' if n / a
     */
    public String getDeliveryInstallationTypeDescription();

    /** returns:
     * <br> 36 characters
     * <br> '\0' if n / a
     */
    public String getDeliveryInstallationQualifierName();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * <br> false - n / a
     * must be the same as standard start item 12
     */
    public boolean getDeliveryInstallationAreaNameAccentIndicator();
}
