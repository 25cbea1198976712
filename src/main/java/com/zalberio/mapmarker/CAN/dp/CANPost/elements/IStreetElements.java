package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Street segment of a record: name, type, direction and the civic number range with fraction
 * suffixes.
 */
public interface IStreetElements {

    /**
     * Suffix codes for the from and to civic numbers; '\0' means there is no suffix.
     */
    char SUFFIX_1_4 = '1';
    char SUFFIX_1_2 = '2';
    char SUFFIX_3_4 = '3';


    /** returns:
     * <br> 30 characters
     * <br> '\0' if n / a
     */
    public String getStreetName();

    /** returns:
     * <br> 6 characters
     * <br> '\0' if n / a
     */
    public String getStreetTypeCode();

    /** returns:
     * <br> 2 characters
     * <br> '\0' if n / a
     */
    public String getStreetDirectionCode();

    /** returns:
     * each side of street = '1'
     * side by side (civics) = '2'
     * odd / even civic range = '3'
     */
    public char getStreetAddressSequenceCode();

    /** returns:
     * <br> no limit
     * always largest number available on segment
     */
    public String getStreetAddressToNumber();

    /** returns:
     * SUFFIX_1_4
     * SUFFIX_1_2
     * SUFFIX_3_4
     * no value = '\0'
     */
    public char getStreetAddressNumberSuffixToCode();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     */
    public boolean getStreetNameAccentIndicator();

    /** returns:
     * <br> no limit
     * always the lowest number available on segment range
     */
    public String getStreetAddressFromNumber();

    /** returns:
     * SUFFIX_1_4
     * SUFFIX_1_2
     * SUFFIX_3_4
     * no value = '\0'
     */
    public char getStreetAddressNumberSuffixFromCode();

    /** return a string representation of the suffix code
     * @param suffixCode one of SUFFIX_x constants
     */
    public String getStreetAddressNumberSuffix(char suffixCode);

}
