package com.zalberio.mapmarker.CHE;

public final class VersionInfo
{
    private static final int MAJOR_VERSION		= 4;
    private static final int MINOR_VERSION		= 7;
    private static final int RELEASE_VERSION    = 4;
    
    private static final String BUILD_NUMBER     = "134";


	private VersionInfo()
    {
    }

    /**
     * Returns the major version of this release.
     *
     * @return a major version number.
     */
    public final static int getMajorVersion()
    {
    	return MAJOR_VERSION;
    }
    
    /**
     * Returns the minor version of this release.
     *
     * @return a minor version number.
     */
    public final static int getMinorVersion()
    {
        return MINOR_VERSION;
    }
    
    /**
     * Returns the release component of this release's version.
     *
     * @return a release version number.
     */
    public final static int getReleaseVersion()
    {
        return RELEASE_VERSION;
    }
   
    /**
     * Returns the version of this release, built from the major and minor versions.
     *
     * @return A version number. Note that this version number is not the
     *         same as the official version number but is useful
     *         for comparison checks.
     */
    public final static int getVersion()
    {
        // For example, 4.7 gives 407. The minor part must stay below 100, or different versions
        // could produce the same number.
        return (MAJOR_VERSION * 100) +
                MINOR_VERSION;
    }
   
    /**
     * Returns the build number of this release.
     *
     * @return A build number.
     */
    public final static String getBuildNumber()
    {
        return BUILD_NUMBER;
    }
    
    /**
     * Returns the full version number of this release.
     *
     * @return A full version number. 
     */
    public final static String getFullVersion()
    {
        return
            String.valueOf(getMajorVersion()) + "." + 
            String.valueOf(getMinorVersion()) + "." +
            String.valueOf(getReleaseVersion()) + "." +
            BUILD_NUMBER;
    }

    /**
     * Prints a human readable string describing the current build of this jar.
     */
    public static void main(String args[]) 
    {    
        System.out.println("MapMarker CHE v" 
			+ VersionInfo.getFullVersion());
    }

}
