package com.zalberio.mapmarker.REU;

/**
 * Provides static methods that return runtime version information from the
 * <code>mapmarker.REU</code> package, which shares its version with the
 * <code>mapmarker.FRA</code> package.
 *
 */
public final class VersionInfo {
    /**
     * Only static delegates, so there is nothing to construct.
     */
    private VersionInfo() { }

    /**
     * Returns the major version of the FRA geocoder software
     * installed.
     *
     * @return the major version, e.g., the 2 in 2.3.1.
     */
    public static int getMajorVersion() {
        // Each getter forwards to the FRA VersionInfo, so REU always reports exactly the FRA
        // version and build.
        return com.zalberio.mapmarker.FRA.VersionInfo.getMajorVersion();
    }

    /**
     * Returns the minor version of the FRA geocoder software
     * installed.
     *
     * @return the minor version, e.g., the 3 in 2.3.1.
     */
    public static int getMinorVersion() {
        return com.zalberio.mapmarker.FRA.VersionInfo.getMinorVersion();
    }    

    /**
     * Returns the service level version of the FRA geocoder software
     * installed.
     *
     * @return the service level version, e.g., the 1 in 2.3.1.
     */
    public static int getVersion() {
        return com.zalberio.mapmarker.FRA.VersionInfo.getVersion();
    }

    /**
     * Returns a string representing the build number of the
     * FRA geocoder software installed.
     *
     * @return the BuildNumber for the installed version.
     */
    public static String getBuildNumber() {
        return com.zalberio.mapmarker.FRA.VersionInfo.getBuildNumber();
    }    

    /**
     * Returns a string representing the full version of the
     * FRA geocoder software installed.
     *
     * @return the full version string.
     */
    public static String getFullVersion() {
        return com.zalberio.mapmarker.FRA.VersionInfo.getFullVersion();
    }        
}
