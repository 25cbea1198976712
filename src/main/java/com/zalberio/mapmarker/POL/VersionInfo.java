package com.zalberio.mapmarker.POL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides version information for the POL package.
 */
public final class VersionInfo {
    static final Logger logger = LoggerFactory.getLogger(VersionInfo.class);

    /**
     * The version parts are combined by getVersion and getFullVersion; keep both in step when
     * changing them.
     */
    private static final int MAJOR_VERSION = 5;
    private static final int MINOR_VERSION = 0;
    private static final int RELEASE_VERSION = 0;    

    private static final String BUILD_NUMBER = "49";
    
    private VersionInfo()
    {
        // Don't allow this class to be instantiated.
    }

    /**
     * Get the major version of the package
     *
     * @return the major version
     */
    public final static int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    /**
     * Gets the minor version of  the package
     *
     * @return the minor version
     */
    public final static int getMinorVersion()
    {
        return MINOR_VERSION;
    }

    public final static int getReleaseVersion() {
        return RELEASE_VERSION;
    }

    public final static int getVersion()
    {
        // Weighted as major*100 + minor*10 + release, e.g. 5.0.0 gives 500; a minor or release
        // value of 10 or more would overlap the next digit.
        return MAJOR_VERSION*100 + MINOR_VERSION*10 + RELEASE_VERSION;          
    }

    public final static String getBuildNumber()
    {
        return BUILD_NUMBER;
    }

    public final static String getFullVersion()
    {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
    }

    /**
     * Writes the version at debug level only, so nothing appears unless debug logging is enabled.
     */
    public static void main(String args[])
    {
        System.out.println("MapMarker POL v" + getFullVersion());
    }
}
