package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the worldwide matcher properties and caches the properties for each country.
 */
public class CountryMatcherConstants
{
	/** The core matcher constants; empty if the file cannot be loaded. */
	public static Properties WORLDWIDE_PROPERTIES;
	static
	{
      try
      {
          WORLDWIDE_PROPERTIES = FileUtilities.loadProperties("com/zalberio/mapmarker/core/matcher/MatcherConstants.properties");
      }
      catch(IOException ioe)
      {
          // If reading fails, an empty set is used so that class initialisation still succeeds.
          WORLDWIDE_PROPERTIES = new Properties();
      }		
	}
	private static final Map m_CountryPropsTable = new HashMap();

	/**
	 * Loads matcher constant properties for a specific country. The country code is used
	 * to load the matching country-specific file. 
	 *  
	 * @param countryCode The country code.
	 * @return the properties object containing the country's matcher constants, null if not existing
	 * @throws IOException if the file cannot be read
	 */
	public static Properties getCountryProperties(String countryCode) throws IOException 
	{
		// Country codes are upper-cased, so "us" and "US" share one cache entry. A null code
		// throws NullPointerException.
		Properties p = (Properties) m_CountryPropsTable.get(countryCode.toUpperCase());
		if (p == null) 
		{
			String Package = "com/zalberio/mapmarker/" + countryCode.toUpperCase()
					+ "/" + countryCode.toUpperCase()
					+ "MatcherConstants.properties";
			try
			{
				// Only a file that is not found gives a null return, and nothing is cached for
				// that code, so the next call tries to load it again. Other IOExceptions are
				// passed on to the caller.
				p = FileUtilities.loadProperties(Package);
			}
			catch(FileNotFoundException e)
			{
				return null;
			}
			// The HashMap is not synchronized.
			m_CountryPropsTable.put(countryCode.toUpperCase(), p);
		}
		return p;
	}
}
