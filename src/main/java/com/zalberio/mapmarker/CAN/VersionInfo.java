package com.zalberio.mapmarker.CAN;

/**
 * version information of the CAN module
 */
public final class VersionInfo
{
	// do not allow class to be constructed. all methods are static
	private VersionInfo() { }
	
	/**
	 * return the major version
	 */
	public static final int getMajorVersion()
	{
		return MAJOR_VERSION;
	}
	
	/**
	 * return the minor version
	 */
	public static final int getMinorVersion()
	{
		return MINOR_VERSION;
	}
	
	/**
	 * return the release version
	 */
	public static final int getReleaseVersion()
	{
		return RELEASE_VERSION;
	}
	
	/**
	 * return the version as one 4 digit number (major and minor)
	 */
	public static final int getVersion()
	{
	    // Major 15 and minor 4 give 1504; a minor of 100 or more would run into the major digits.
	    return MAJOR_VERSION * 100 + MINOR_VERSION;
	}

	/**
	 * return the build number
	 */
	public static final String getBuildNumber()
	{
		return BUILD_NUMBER;
	}
	
	/**
	 * return the full version as a period delimited string
	 */
	public static final String getFullVersion()
	{
		StringBuffer buf = new StringBuffer();
	
		buf.append(getMajorVersion());
		buf.append('.');
		buf.append(getMinorVersion());
		buf.append('.');
		buf.append(getReleaseVersion());
		buf.append('.');
		buf.append(getBuildNumber());
		
		return buf.toString();
	}

    public static void main(String[] args) 
    {
        System.out.println("MapMarker CAN v" + getFullVersion());
    }
    
	// component versions
	private static final int    MAJOR_VERSION = 15;
	private static final int    MINOR_VERSION = 4;
	private static final int    RELEASE_VERSION = 1;
	
	// NOTE: the build number is kept as a string, not a numeric type
	private static final String BUILD_NUMBER = "19";
}
