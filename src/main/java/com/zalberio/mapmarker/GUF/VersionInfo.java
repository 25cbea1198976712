package com.zalberio.mapmarker.GUF;

/**
 * This class provides information about the version, taken from the FRA
 * version information.
 */
public final class VersionInfo {

    /**
     * Make the constructor private, so we can't instantiate this class.
     */
    private VersionInfo () {
    }

    /**
     * @return the major version number
     */
    public static int getMajorVersion(){
        // All version values are delegated to the FRA VersionInfo, so both always report the same
        // numbers.
        return com.zalberio.mapmarker.FRA.VersionInfo.getMajorVersion();
    }

    /**
     * @return the minor version of MapMarker.
     */
    public static int getMinorVersion(){
        return com.zalberio.mapmarker.FRA.VersionInfo.getMinorVersion();
    }

    /**
     * @return the version of MapMarker as an integer.
     */
    public static int getVersion() {
        return com.zalberio.mapmarker.FRA.VersionInfo.getVersion();
    }

    /**
     * @return the version of MapMarker's build as a String.
     */
    public static String getBuildNumber(){
         // Returned as given by FRA, with no formatting of its own.
         return com.zalberio.mapmarker.FRA.VersionInfo.getBuildNumber();
    }

    /**
     * @return the full version of MapMarker.
     */
    public static String getFullVersion(){
        return com.zalberio.mapmarker.FRA.VersionInfo.getFullVersion();
    }

}
