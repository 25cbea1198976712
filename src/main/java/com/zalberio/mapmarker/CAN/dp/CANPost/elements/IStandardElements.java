package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Fields every record carries; the address type codes below are single characters compared against
 * getAddressTypeCode.
 */
public interface IStandardElements {

    /**
     * STREET_ADDRESS and TYPE_STREET share '1', so compare a value only against the constants of
     * its own field.
     */
    public static final char STREET_ADDRESS = '1';
    public static final char STREET_GD = '2'; // street / general delivery address
    public static final char LOCK_BOX_ADDRESS = '3';
    public static final char ROUTE_SERVICE_ADDRESS = '4';
    public static final char GENERAL_DELIVERY_ADDRESS = '5';
    public static final char BUILDING= 'A';
    public static final char LARGE_VOLUME_RECEIVER_STREET = 'B';
    public static final char GOVERNMENT_STREET = 'C';
    public static final char LARGE_VOLUME_RECEIVER_LOCK_BOX = 'D';
    public static final char GOVERNMENT_NAME_LOCK_BOX = 'E';
    public static final char GENERAL_DELIVERY_NAME = 'F';

    public static final char TYPE_STREET = '1';
    public static final char TYPE_DELIVERY_INSTALLATION = '2';

    /**
     * Character forms of a flag, kept apart from the boolean getters.
     */
    public static final char TRUE = '1';
    public static final char FALSE = '0';


    /** returns:
     * Note must be '1'
     */
    public char getRecordTypeCode();

    /** returns:
     * <br> STREET_ADDRESS
     * <br> STREET_GD
     * <br> LOCK_BOX_ADDRESS,
     * <br> ROUTE_SERVICE_ADDRESS,
     * <br> GENERAL_DELIVERY_ADDRESS,
     * <br> LARGE_VOLUME_RECEIVER_STREET,
     * <br> GOVERNMENT_STREET,
     * <br> LARGE_VOLUME_RECEIVER_LOCK_BOX,
     * <br> GOVERNMENT_NAME_LOCK_BOX,
     * <br> GENERAL_DELIVERY_NAME
     */
    public char getAddressTypeCode();

    /** returns:
     * <br> 'AA'
     */
    public String getProvinceCode();

    /** returns:
     * <br> 29 characters
     */
    public String getDirectoryAreaName();

    /** returns:
     * <br> 40 characters
     */
    public String getMunicipalityName();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * indicates if elements 8 - 10 (above) have accent
     */
    public boolean getProvinceAccentIndicator();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * indicates if elements 8 - 10 (above) have accent
     */
    public boolean getDirectoryAreaNameAccentIndicator();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * indicates if elements 8 - 10 (above) have accent
     */
    public boolean getMunicipalityNameAccentIndicator();

    /** returns
     * <br> 6 alnum
     */
    public String getPostalCode();

    /** returns:
     * <br> 7 alnum
     */
    public String getDeliveryInstallationPostalCode();

    /** returns:
     * <br> '1' Add or Replace
     * <br> '2' Delete
     */
    public char getActionCode();
}
