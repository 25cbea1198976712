package com.zalberio.mapmarker.NZL;

/**
 * <code>VersionInfo</code> represents the version information for
 * MapInfo MapMarker NZL. This class may be used to get the version number.
 * Running this class prints the full version number.
 */
public final class VersionInfo {

    /**
     * The major version number
     */
    private static final int MAJOR_VERSION = 4;

    /**
     * The minor version number
     */
    private static final int MINOR_VERSION = 5;

    /**
     * The release version number
     */
    private static final int RELEASE_VERSION = 5;

    /**
     * The build number
     */
    private static final String BUILD_NUMBER = "20";

    /**
     * Only static members are used, so no instance is made.
     */
    private VersionInfo() {
    }
    
    /**
     * Gets the major version
     * @return Returns the major version
     */
    public static final int getMajorVersion() { 
        return MAJOR_VERSION; 
    }
    
    /**
     * Gets the minor version
     * @return Returns the minor version
     */
    public static final int getMinorVersion() { 
        return MINOR_VERSION; 
    }
    
    /**
     * Gets the release number
     * @return Returns the release version
     */
    public static final int getReleaseVersion() { 
        return RELEASE_VERSION; 
    }

    /**
     * Gets the combined version
     * @return Returns the version
     */
    public static final int getVersion() {
        // Combines major and minor only, so 4.5 gives 405; the release and build numbers are left
        // out.
        return (MAJOR_VERSION * 100) + MINOR_VERSION;
    }

    /**
     * Get the build number
     * @return Returns the build number
     */
    public static final String getBuildNumber() {
        return BUILD_NUMBER;
    }

    /**
     * Get the full version
     * @return Returns the version and build number
     */
    public static final String getFullVersion() {
        return getMajorVersion() + "." + getMinorVersion() + "." + getReleaseVersion() + "." + getBuildNumber();
    }
    
    public static void main(final String[] args) {
    	System.out.println("MapMarker NZL v" + getFullVersion());
    }

}
