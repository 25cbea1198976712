/*
 * Builds the two license config resource names for a country by wrapping it in "MM" and a fixed
 * suffix.
 */
package com.zalberio.mapmarker.cgge.utils;

public class CGGELicenseUtil {

    public static String[] derivelicenseConfingNames (final String country) {
        String [] strArray = new String[2];
        // For country "US" this gives MMUSLicenseFactory.config, and the next line gives
        // MMUSLicenseProvider.config.
        strArray[0]="MM" + country + "LicenseFactory.config";
        strArray[1]="MM" + country + "LicenseProvider.config" ;
        return strArray;
    }

}
