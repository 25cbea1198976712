package com.zalberio.mapmarker.utils;

/**
 * MMCustomConfiguration allows appserver customers to provide arbitrary locations
 * for the LicenseManager configuration.xml file, license.txt file, and
 * the resource files required by MapMarker text markers.
 *
 *
 */

public class MMCustomConfiguration
{

	/**
	 * Sets whether or not to use a configuration of arbitrary location
	 * @param value False if LicenseManager should continue to look in standard locations.  True for custom location.
	 */
	public static void setUseCustomProperties(boolean value)
	{
		// Global, unsynchronized static state shared by every caller in the JVM.
		useCustomProperties = value;
	}

	/**
	 * Gets whether or not to use a configuration of arbitrary location
	 *
	 *@return useCustomProperties  False if LicenseManager should continue to look in standard locations.  True for custom location.
	 */
	public static boolean getUseCustomProperties()
	{
		return useCustomProperties;
	}

	/**
	 * Get the location of where to load the LicenseManager configuration file.
	 */
	public static String getConfigLocation()
	{
		return _configLocation;
	}


	/**
	 * Save the location of where to load the LicenseManager configuration file.
	 */
	public static void setConfigLocation(String configLocation)
	{
		_configLocation = configLocation;
	}

	/**
	 * Get the location of where to load the LicenseManager license file.
	 */
	public static String getLicLocation()
	{
		return _licLocation;
	}

	/**
	 * Save the location of where to load the LicenseManager license file.
	 */
	public static void setLicLocation(String licLocation)
	{
		MMCustomConfiguration._licLocation = licLocation;
	}

	/**
	 * Get the location of where to load the resource files.
	 */
	public static String getResLocation()
	{
		return _resLocation;
	}


	/**
	 * Save the location of where to load the resource files.
	 */
	public static void setResLocation(String resLocation)
	{
		_resLocation = resLocation;
	}

	/**
	 * The fields are public as well, so they can be changed without using the setters; locations
	 * start as empty strings.
	 */
	public static boolean useCustomProperties = false;
	public static String _configLocation = "";
	public static String _licLocation = "";
	public static String _resLocation = "";
}
