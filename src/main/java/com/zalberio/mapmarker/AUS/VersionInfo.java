package com.zalberio.mapmarker.AUS;

/**
 * Holds driver version information
 *
 */
public final class VersionInfo{
    /**
     * The minor version goes into getVersion as a two-digit slot. A value of 100 or more would
     * overlap the major version.
     */
    private static final int MAJOR_VERSION   = 15;
    private static final int MINOR_VERSION   = 24;
    private static final int RELEASE_VERSION = 0;
    private static final String BUILD_NUMBER = "41";


    private VersionInfo(){
    }

    /**
     * Returns the major version number
     * @return the major version number
     */
    public static final int getMajorVersion(){
        return MAJOR_VERSION;
    }
    
    /**
     * Returns the minor version number
     * @return the minor version number
     */
    public static final int getMinorVersion(){
        return MINOR_VERSION;
    }
    
    /**
     * Returns the release version number
     * @return the release version number
     */
    public static final int getReleaseVersion(){
        return RELEASE_VERSION;
    }
    
    /**
     * Combined numeric version computed as major*100 + minor. For example 15*100 + 24 = 1524. The
     * release and build numbers are not included.
     */
    public static final int getVersion(){
        return (MAJOR_VERSION * 100) + MINOR_VERSION;
    }
    
    /**
     * Returns the build number
     * @return the build number
     */
    public static final String getBuildNumber(){
        return BUILD_NUMBER;
    }
    
    /**
     * Returns a String that contains a string representation of
     * the version number in the format MAJOR.MINOR.RELEASE.BUILD
     * @return String version number
     */
    public static final String getFullVersion(){
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
    }
    
    /**
     * Prints the full driver version to standard output.
     */
    public static void main(String[] args){
        // Entry point that prints the version from the command line.
        System.out.println("MapMarker AUS v" + getFullVersion());
    }
}
