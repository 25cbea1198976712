package com.zalberio.mapmarker.MTQ;

/**
 * Provides information about the current version of MapMarker.
**/ 
public final class VersionInfo
{
	/**
	 * Created this private constructor to indicate that we do not want
	 * instances of this class to exist.
	**/
	private VersionInfo()
	{	
	}
	
	/**
	 * This description tells you what is the O.I.D major version.
	 *
	 * @return the O.I.D major version.
	**/
	public static int getMajorVersion()
	{
		// Delegates to the French version, so this territory always reports the same numbers as
		// FRA.
		return com.zalberio.mapmarker.FRA.VersionInfo.getMajorVersion();
	}
	/**
	 * Returns the O.I.D minor version number.
	 *
	 * @return the O.I.D minor version number.
	**/
	public static int getMinorVersion()
	{
		return com.zalberio.mapmarker.FRA.VersionInfo.getMinorVersion();
	}

	/**
	 * Returns the O.I.D version that I.M.F is using.
	 *
	 * @return the O.I.D version that I.M.F is using.
	**/
	public static int getVersion()
	{
		// Shares the French version; no territory-specific version is kept here.
		return com.zalberio.mapmarker.FRA.VersionInfo.getVersion();
	}

	/**
	 * Returns information about the MapMarker build number.
	 *
	 * @return information about the IMF build number.
	**/
	public static String getBuildNumber()
	{
		return com.zalberio.mapmarker.FRA.VersionInfo.getBuildNumber();
	}

	/**
	 * Returns full version information about MapMarker.
	 * 
	 * @return full version information about MapMarker.										 
	**/										 
	public static String getFullVersion()
	{
		// Full version string comes unchanged from the French package.
		return com.zalberio.mapmarker.FRA.VersionInfo.getFullVersion();
	}
}
