/*
 * Reads CHE localiser settings from a properties resource loaded once when the class is
 * initialised; if loading fails, initialisation throws a RuntimeException.
 */
package com.zalberio.mapmarker.CHE;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CHE_LocaliserProperties {

	private static final String CHE_LOCALISER_POSTCODE_COUNTRY_PREFIXES 
						= "POSTCODE_COUNTRY_PREFIXES"; 

	private static Properties properties = null;
	
	static {
		try {
			properties = new Properties();
			properties.load(CHE_LocaliserProperties.class.getResourceAsStream("CHE_LocaliserProperties.properties"));
		} 
		catch (Throwable e) 
		{
			throw new RuntimeException("Unable to load CHE_LocaliserProperties.properties");
		}
	}

	public static String[] getPostCodePrefixes()
	{
		String prefixString = properties.getProperty(CHE_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
		if (prefixString==null)
		{
			return null;
		}
		Vector<String> v= new Vector<String>();
		// Splits on commas, e.g. "A,B" gives {"A","B"}; StringTokenizer skips empty entries, so
		// "A,,B" also gives two prefixes, and a missing key returns null.
		StringTokenizer tokens = new StringTokenizer(prefixString,",");
		while (tokens.hasMoreTokens())
		{
			v.add(tokens.nextToken());
		}
		String[] prefixes = new String[v.size()];
		v.copyInto(prefixes);
		return prefixes;
	}
	
}
