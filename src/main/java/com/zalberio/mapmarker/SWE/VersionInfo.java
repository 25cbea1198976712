package com.zalberio.mapmarker.SWE;

/**
 * Version indicator for MapMarker SWE
 * Use this to determine the version of the JAR file in use.
 *
 */
public final class VersionInfo {

	/**
	 * The major jar version
	 */
	private static final int MAJOR_VERSION = 4;

	/**
	 * the minor jar version
	 */
	private static final int MINOR_VERSION = 7;

	/**
	 * The release version
	 */
	private static final int RELEASE_VERSION = 8;
	
	/** 
	 * Number of the internal build.
	 */
	private static final String BUILD_NUMBER = "16";

	private VersionInfo() {}

	/**
	 * @return the major version
	 */
	public static final int getMajorVersion() {
		return MAJOR_VERSION;
	}

	/**
	 * @return the minor version
	 */
	public static final int getMinorVersion() {
		return MINOR_VERSION;
	}

	/**
	 * @return the release version
	 */
	public static final int getReleaseVersion() {
		return RELEASE_VERSION;
	}
	
	/**
	 * @return major and minor version as one number
	 */
	public static final int getVersion() {
		// Combines the major and minor version, with the minor occupying the last two digits. For
		// example, 4 and 7 give 407. The number stays unambiguous only while the minor version is
		// below 100.
		return 100 * MAJOR_VERSION + MINOR_VERSION;
	}
	
	/**
	 * @return String
	 */
	public static final String getBuildNumber() {
		return BUILD_NUMBER;
	}
	
	/**
	 * @return String
	 */
	public static final String getFullVersion() {
		return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
	}

	/**
	 * Main for this class.
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("MapMarker SWE v" + getFullVersion());
	}

}
