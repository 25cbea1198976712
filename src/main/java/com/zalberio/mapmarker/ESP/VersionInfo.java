package com.zalberio.mapmarker.ESP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Version information for the MapMarker ESP.
 */

public final class VersionInfo {

    static final Logger logger = LoggerFactory
    .getLogger(VersionInfo.class);

    /** The Major version number of the release. */
    private final static int MAJOR_VERSION = 5;

    /** The Minor version number of the release. */
    private final static int MINOR_VERSION = 0;

    /** The Release version number of the release. */
    private final static int RELEASE_VERSION = 0;

    /** The build number, of the form "nnn". */
    private final static String BUILD_NUMBER = "164";

    private VersionInfo() {
    }

    /**
     * Returns the Major version number.
     *
     * @return <code>int</code> major version number.
     */
    public static final int getMajorVersion() {
        return MAJOR_VERSION;
    }

    /**
     * Returns the Minor version number.
     *
     * @return <code>int</code> minor version number.
     */
    public static final int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the Release version number.
     *
     * @return <code>int</code> release version number.
     */
    public static final int getReleaseVersion() {
        return RELEASE_VERSION;
    }

    /**
     * Returns the complete version thrice digit version number. Each digit from
     * left to right is major, minor and release accordingly.
     *
     * @return <code>int</code> version number.
     */
    public static final int getVersion() {
        // Packs the version as major*100 + minor*10 + release, e.g. 5, 0, 0 gives 500. The scheme
        // only works while minor and release each stay below 10.
        return VersionInfo.MAJOR_VERSION * 100 + VersionInfo.MINOR_VERSION * 10
               + VersionInfo.RELEASE_VERSION;
    }

    /**
     * Returns the build number.
     *
     * @return <code>String</code> build number.
     */
    public static final String getBuildNumber() {
        return BUILD_NUMBER;
    }

    /**
     * Returns the full version number in the format major.minor.release.build.
     *
     * @return <code>String</code> full version number.
     */
    public static final String getFullVersion() {
        StringBuffer buf = new StringBuffer();

        buf.append(VersionInfo.MAJOR_VERSION).append('.');
        buf.append(VersionInfo.MINOR_VERSION);
        buf.append('.');
        buf.append(VersionInfo.RELEASE_VERSION);
        buf.append('.');
        buf.append(VersionInfo.BUILD_NUMBER);
        return buf.toString();
    }

    /**
     * Prints out the full version number.
     *
     * @param argv unused
     */
    public static void main(String[] argv) {
        System.out.println("MapMarker ESP v" + VersionInfo.getFullVersion());
    }

}
