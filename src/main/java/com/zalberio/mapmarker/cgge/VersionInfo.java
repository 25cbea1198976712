package com.zalberio.mapmarker.cgge;

/**
 * This class is used to inquire about the version of the CGGE suite. It does
 * not have an external constructor.
 */
public final class VersionInfo {

	/**
	 * Do not create objects of this class.
	 */
	private VersionInfo() {
		super();
	}

	/**
	 * The major version number of the CGGE software suite.
	 */
	private static final int MAJOR_VERSION = 4;

	/**
	 * The minor version number of the CGGE software suite.
	 */
	private static final int MINOR_VERSION = 0;

	/**
	 * The build number of the CGGE software suite.
	 */
	private static final String BUILD_NUMBER = "0";

	/**
	 * Gets the major version of the CGGE software suite.
	 * 
	 * @return The major version of the CGGE software suite.
	 */
	public static int getMajorVersion() {
		return MAJOR_VERSION;
	}

	/**
	 * Gets the minor version of the CGGE software suite.
	 * 
	 * @return The minor version of the CGGE software suite.
	 */
	public static int getMinorVersion() {
		return MINOR_VERSION;
	}

	/**
	 * Gets the version the CGGE software suite.
	 * 
	 * @return The version the CGGE software suite.
	 */
	public static int getVersion() {
		// Packs the version into one int as major * 100 + minor, so 4.0 gives 400; this stays
		// unambiguous only while minor is below 100.
		return ((MAJOR_VERSION * 100) + MINOR_VERSION);
	}

	/**
	 * Gets the build number of the CGGE software suite.
	 * 
	 * @return The build number of the CGGE software suite.
	 */
	public static String getBuildNumber() {
		return BUILD_NUMBER;
	}

	/**
	 * Obtains the full version of the CGGE software suite as a string. The
	 * format is 'major.minor.build'.
	 * 
	 * @return The complete version and build number of the CGGE software suite.
	 */
	public static String getFullVersion() {
		// Built from the same constants as getVersion, so the two always agree, for example
		// "4.0.0".
		return MAJOR_VERSION + "." + MINOR_VERSION + "." + BUILD_NUMBER;
	}
}
