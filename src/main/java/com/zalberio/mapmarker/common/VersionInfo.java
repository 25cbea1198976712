package com.zalberio.mapmarker.common;

/**
 * Class to hold the product version information.
 */
public final class VersionInfo {

    private static final int MAJOR_VERSION = 12;
    private static final int MINOR_VERSION = 2;
    private static final int RELEASE_VERSION = 0;
    private static final String BUILD_NUMBER = "0";

    private VersionInfo() {
    }

    /**
     * @return The MapMarker major version number.
     */
    public static final int getMajorVersion() {
        return MAJOR_VERSION;
    }

    /**
     * @return The MapMarker minor version number.
     */
    public static final int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * @return The release version number.
     */
    public static final int getReleaseVersion() {
        return RELEASE_VERSION;
    }

    /**
     * @return The integer portion of the version number. This is the major and minor versions together.
     */
    public static final int getVersion() {
        // Major and minor are packed as major * 100 + minor, which gives 1202 for version 12.2;
        // this holds only while the minor version stays below 100.
        return (MAJOR_VERSION * 100) + MINOR_VERSION;
    }

    /**
     * @return The build number.
     */
    public static final String getBuildNumber() {
        return BUILD_NUMBER;
    }

    /**
     * @return A String containing the version, release, and build numbers separated by dots.
     */
    public static final String getFullVersion() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append(MAJOR_VERSION);
        buffer.append('.');
        buffer.append(MINOR_VERSION);
        buffer.append('.');
        buffer.append(RELEASE_VERSION);
        buffer.append('.');
        buffer.append(BUILD_NUMBER);
        return buffer.toString();
    }

    public static void main(String[] args) {
        System.out.println("MapMarker Core v" + getFullVersion());
    }

}
