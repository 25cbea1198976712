/*
 * Loads a country's engine settings by reflection; for example, "abc" names
 * com.zalberio.mapmarker.abc.jni.abc_CountryEngineSettingsImpl, and any Exception returns null.
 */
package com.zalberio.mapmarker.jni;

public class CountryEngineSettingsFactory
{
	public static ICountryEngineSettings get(String country)
	{
		try
		{
			Class settingsClass = Class.forName("com.zalberio.mapmarker." + country + ".jni." + country + "_CountryEngineSettingsImpl");
			return (ICountryEngineSettings)settingsClass.newInstance();
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
