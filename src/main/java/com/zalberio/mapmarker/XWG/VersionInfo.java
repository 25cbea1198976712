/*
 * Holds fixed version numbers and a build number for this module as constants. Static getters
 * return them one at a time, as a combined integer or as a dotted string, and main prints that
 * string.
 */
package com.zalberio.mapmarker.XWG;

/**
 * <P>
 * Purpose:  Version and Build information.
 */
public final class VersionInfo
{
	private static final int MAJOR_VERSION = 4;
    private static final int MINOR_VERSION = 8;
    private static final int RELEASE_VERSION = 0;
    /**
     * The build number is kept as a String and only appears as the last part of the full version
     * string.
     */
    private static final String BUILD_NUMBER = "20";
    
	/**
	 * The private constructor stops instances from being made; all members are static.
	 */
	private VersionInfo() { } // For Utility Class.

	public static final int getMajorVersion() {
		return MAJOR_VERSION;
	}
	
	public static final int getMinorVersion() {
		return MINOR_VERSION;
	}
	
	public static final int getReleaseVersion() {
		return RELEASE_VERSION;
	}

	public static final int getVersion() {
		// With the current constants this gives 4 * 100 + 8 + 0 = 408; only the major number is
		// scaled.
		return (MAJOR_VERSION * 100) + (MINOR_VERSION) + (RELEASE_VERSION);
	}
		
	public static final String getBuildNumber() {
		return BUILD_NUMBER;
	}

	public static final String getFullVersion() {
		return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
	}
	
	public static void main(String[] args) {
		System.out.println("MapMarker XWG v" + VersionInfo.getFullVersion());
	}
	
}//EOC VersionInfo
