package com.zalberio.mapmarker.NZL.parser;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Class NZL_ProvinceAbbreviations. Supplies lists of standard NZ provinces.
 * Acts as a lookup service for abbreviations of provinces and vice versa.
 * <p>
 */
public class NZL_ProvinceAbbreviations
{
	private static Properties m_provinces = null;
	private static Properties m_abbrProvinces = null;
	
	static 
	{
		try
		{
			if(m_provinces == null)
			{
				// Build the primary lookup table by Province (with _nn suffix removed).
				m_provinces = new Properties();
				m_abbrProvinces = new Properties();
				// Any failure to read the file, including a missing resource, is turned into the
				// RuntimeException below and the class cannot be used.
				m_provinces.load(NZL_ProvinceAbbreviations.class.getResourceAsStream("NZL_ProvinceAbbreviations.properties"));
				String province = null;
				String abbr = null;
				String orgProvince = null;
				int pos = -1;
				boolean notSkip = true;
				for(Enumeration names = m_provinces.propertyNames(); names.hasMoreElements();)
				{
					notSkip = true;
					abbr = (String)names.nextElement();
					if((pos=abbr.indexOf("_")) > 0)
					{
						abbr = abbr.substring(0,pos);
						notSkip = false;
					}
					// The value is read under the base key, so a suffixed entry such as "X_1" maps
					// its province back to "X"; a base key absent from the file would make trim
					// throw here and fail class loading.
					province = m_provinces.getProperty(abbr).trim();
					if(province != null && province.length() > 0)
					{
						// Both directions share one table: upper-cased province names are added as
						// keys next to the abbreviation keys.
						m_provinces.setProperty(province.toUpperCase(), abbr);
						abbr = NZL_ProvinceAbbreviations.removeDots(abbr);
						orgProvince = m_abbrProvinces.getProperty(abbr);
						// Suffixed keys never replace an abbreviation that is already mapped.
						if(orgProvince == null || notSkip)
							m_abbrProvinces.setProperty(abbr, province);
					}
				}
			}
		}
		catch(Throwable t)
		{
			throw new RuntimeException("Unable to load required files for NZL_Parser.");
		}
	}

	/**
	 * Method getProvinceForAbbreviation returns the province for the given abbreviation. Returns null if the
	 * abbreviation is empty or not recognised.
	 * 
	 * @param abbr
	 * @return String containing the Province for the abbreviation
	 */
	public static String getProvinceForAbbreviation(String abbr)
	{
		if(abbr == null || abbr.length()==0)
			return null;
		
		// Remove any dots and spaces.
		abbr = removeDots(abbr);
		return(abbr == null ? null : m_abbrProvinces.getProperty(abbr));
	}

	/**
	 * Method getProvinceAbbreviation returns the abbreviation for the given province. Returns null if the province
	 * is not recognised.
	 * 
	 * @param province
	 * @return String containing the abbreviation for the Province
	 */
	public static String getProvinceAbbreviation(String province)
	{
		if(province == null)
			return null;

		// Keys were stored upper-cased, so lookups must match that case before hyphens are turned
		// into spaces.
		province = province.toUpperCase();
		// Replace any hyphens with spaces.
		province = replaceHyphensWithSpace(province);
		return m_provinces.getProperty(province);
	}

	/**
	 * Remove any dots and spaces in the String, after trimming and upper-casing it.
	 * 
	 * @param text as String.
	 * @return String containing the changed text, or null if the text is null or empty.
	 */
	public static String removeDots(String text)
	{
        text = text == null ? "" : text.trim().toUpperCase();
		int len = text.length();
		// Null and blank input both give null, so callers must check for null rather than an empty
		// string.
		if(len == 0) return null;
		StringBuffer buf = new StringBuffer(text.length());
		char ch;
		for(int i=0;i<len;i++)
		{
			ch = text.charAt(i);
			// Drops '.' (46) and ' ' (32), so "N. I." becomes "NI".
			if(ch != 46 && ch != 32)
				buf.append(ch);
		}
		return buf.toString();
	}

	/**
	 * Method getProperProvinceAbbr ensures we return the standard abbreviation for the Province where possible.
	 * 
	 * @param name
	 * @return String containing the standard Province abbreviation, or null if none is found.
	 */
	public static String getProperProvinceAbbr(String name)
	{
		String orgStr = (name == null) ? null : name.trim(), abbr = getProvinceAbbreviation(orgStr);
		if(abbr == null)
		{
			// Fallback when the text was not a full province name: treat it as an abbreviation,
			// find its province, then return that province's standard abbreviation.
			name = removeDots(orgStr);
			name = getProvinceForAbbreviation(name);
			if(name != null)
				abbr = getProvinceAbbreviation(name);
		}
		return abbr;
	}

	/**
	 * Is the string a abbreviation.
	 * 
	 * @param prov String
	 * @return boolean, true if the string is a abbreviation else false.
	 */
	public static boolean isAbbreviation(String prov)
	{
		prov = removeDots(prov);
		if (prov != null)
		{
			return m_abbrProvinces.containsKey(prov);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Replaces every hyphen in the text with a space.
	 * 
	 * @param text
	 * @return the changed text, or the text unchanged if it is null or blank.
	 */
	public static String replaceHyphensWithSpace(String text)
	{
		if (text != null && text.trim().length() != 0)
		{
			int pos = 0;
			// A single replace already swaps every hyphen, so the loop ends on its second pass.
			while (pos >= 0)
			{
				pos = text.indexOf('-');
				if (pos >= 0)
				{
					text = text.replace('-', ' ');
				}
			}
		}
		return text;
	}
}
