package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * Government department and branch names of a record, each with a language code and its own accent
 * flag.
 */
public interface IGovernmentElements {
    /** returns:
     * <br> 45 characters
     * <br> '\0' if n / a
     */
    public String getDepartmentName();

    /** returns:
     * <br> 45 characters
     * <br> '\0' if n / a
     */
    public String getBranchName();

    /** returns:
     * <br> 'F',
     * <br> 'E',
     * <br> 'B',
     * <br> '\0' if n / a
     */
    public char getLanguageCode();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * <br> false - n / a
     */
    public boolean getDepartmentNameAccentIndicator();

    /**
     * <br> true - English or bilingual English / French
     * <br> false - French
     * <br> false - n / a
     */
    public boolean getBranchNameAccentIndicator();
}
