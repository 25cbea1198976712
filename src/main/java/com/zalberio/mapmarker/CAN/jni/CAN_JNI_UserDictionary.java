/*
 * Canadian user dictionary compiler. After the parent initialises, it sends geo-info output to the
 * working directory under the name "geoinfo". When column properties are set, it also maps the
 * left and right LDU street columns.
 */
package com.zalberio.mapmarker.CAN.jni;

import com.zalberio.mapmarker.jni.JNI_UserDictionary;

import java.util.Properties;

public class CAN_JNI_UserDictionary extends JNI_UserDictionary {

    /**
     * Column indexes read through getColumnString for the LDU properties.
     */
    private static final int RANGE_LEFT_LDU = 31;
    private static final int RANGE_RIGHT_LDU = 32;

    public CAN_JNI_UserDictionary() {
        super("CAN");
    }

    /**
     * Initialise the User Dictionary Compiler.
     */
    public void init(String strDatasetPath, String strUserTabFilePath, String strWorkingDir,
                     String strDictionaryFile, int nAddrRangeMin, int nAddrRangeMax, String[] personalColValues) {
        // The parent runs first, so the properties set below are added afterwards and replace any
        // same-named keys it set.
        super.init(strDatasetPath, strUserTabFilePath, strWorkingDir,
                strDictionaryFile, nAddrRangeMin, nAddrRangeMax, personalColValues);

        Properties udProperties = getUDProperties();
        udProperties.setProperty("geoInfo_outputFilePath", strWorkingDir);
        udProperties.setProperty("geoInfo_outputFile", "geoinfo");
    }

    /**
     * Set the column properties.
     */
    protected void setColumnProps() {
        // Calls the parent first so the LDU keys extend the standard column mappings.
        super.setColumnProps();
        Properties udProperties = getUDProperties();
        udProperties.setProperty("street_leftLDU", getColumnString(RANGE_LEFT_LDU));
        udProperties.setProperty("street_rightLDU", getColumnString(RANGE_RIGHT_LDU));
    }
}
