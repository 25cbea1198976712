package com.zalberio.mapmarker.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides an API for the version information of a Magellan country.  Each country has a 
 * version in a MagellanCoreDataFiles installation and there also is a single version of
 * Magellan core (non data file) information   
 * 
 *
 */
public class VersionDescriptor
{
	private final ISO3166 [] m_supportedCountries;
	private final Map 		 m_countryVersionMap;
	private final String	 m_coreVersion;

	/**
	 * 
	 * @param countryVersionMap a map of supported countries and their version strings
	 * @param coreVersion
	 */
	protected VersionDescriptor(Map countryVersionMap, String coreVersion)
	{
		m_supportedCountries = buildCountriesFromMap(countryVersionMap);
		// The map is copied, so later changes to the argument are not seen; a null map throws.
		m_countryVersionMap = new HashMap(countryVersionMap.size());
		m_countryVersionMap.putAll(countryVersionMap);
		m_coreVersion = coreVersion;
	}
	

	/**
	 * 
	 * @return an array of supported countries
	 */
	public final ISO3166[] getSupportedCountries()
	{
		// The internal array is returned directly, so callers can change its contents.
		return m_supportedCountries;
	}
	
	/**
	 * 
	 * @param country
	 * @return a version string for a specific country, or null if the country is not supported
	 */
	public final String getVersion(ISO3166 country)
	{
		return (String)m_countryVersionMap.get(country);
	}
	

	/**
	 * 
	 * @return a string representing the Magellan Core version
	 */
	public final String getCoreVersion()
	{
		return m_coreVersion;
	}
	
	
	/**
	 * Convenience method that determines whether a country is supported
	 * @param country
	 * @return true if supported
	 */
	public boolean isSupported(ISO3166 country)
	{
		return m_countryVersionMap.keySet().contains(country);
	}

	// summary of the core version and the version of each supported country
	public String toString() {
		StringBuffer sb = new StringBuffer(50);
		String lineSeparator = System.getProperty("line.separator");
		sb.append(lineSeparator);
		sb.append("Core Version: ");
		sb.append(m_coreVersion);
		// Order follows the key iteration of the given map, which a HashMap does not fix.
		for (int n=0; n < m_supportedCountries.length; n++) {
			sb.append(lineSeparator);
			sb.append("Plugin Loaded For: ");
			sb.append(m_supportedCountries[n].getDisplayCountry());
			sb.append(" (");
			sb.append(m_supportedCountries[n].getISO3Country());
			sb.append(" - ");
			sb.append((String)m_countryVersionMap.get(m_supportedCountries[n]));
			sb.append(")");
		}
		return sb.toString();
	}
	

	// convenience method to build an array of ISO3166/Locale elements base on the map input
	private static final ISO3166[] buildCountriesFromMap(Map countryVersionMap)
	{
		// Every key must be an ISO3166, or the cast throws ClassCastException.
		ISO3166[] result = new ISO3166[countryVersionMap.size()];
		int index = 0;
		for (Iterator i = countryVersionMap.keySet().iterator(); i.hasNext(); )
			result[index++] = (ISO3166)i.next();

		return result;
	}
}
