/*
 * Loads a properties table once at class initialization and indexes each entry two ways, by key
 * (the abbreviation) and by expanded name. The lookup methods return a field of the matching
 * EnglishAbbreviationItem, or null when nothing matches, and the maps are only filled during that
 * loading.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnglishNumericAbbreviations
{
	private static final String ABBR_FILE = "com.zalberio.mapmarker.utils.EnglishNumericAbbreviations.properties";
	private static final Map m_abbreviationMap;
	private static final Map m_expandedNameMap;
    static
	{
		Map props = null;
		try
		{
			props = FileUtilities.loadProperties(ABBR_FILE);
		}
		catch (IOException IOEx)
		{				
		}
		m_abbreviationMap = new HashMap(props.size());
		m_expandedNameMap = new HashMap(props.size());
		Iterator i = props.keySet().iterator();
		while (i.hasNext())
		{
			String key = (String) i.next();
			// If two entries share an expanded name, whichever is iterated last is what
			// getAbbrFromValue finds, and Properties iteration order is not defined.
			EnglishAbbreviationItem item = new EnglishAbbreviationItem(key,(String) props.get(key));
			m_abbreviationMap.put(item.getAbbr(), item);
			m_expandedNameMap.put(item.getExpandedName(), item);
		}
	}
	private EnglishNumericAbbreviations()
	{
	}
	public static String getExpandedName(String abbr)
	{
		EnglishAbbreviationItem item = (EnglishAbbreviationItem) m_abbreviationMap.get(abbr);
		if (item != null)
		{
			return item.getExpandedName();
		}
		return null;
	}
	public static String getProperName(String abbr)
	{
		EnglishAbbreviationItem item = (EnglishAbbreviationItem) m_abbreviationMap.get(abbr);
		if (item != null)
		{
			return item.getProperName();
		}
		return null;
	}
	public static String getAbbrFromValue(String val)
	{
		EnglishAbbreviationItem item = (EnglishAbbreviationItem) m_expandedNameMap.get(val);
		if (item != null)
		{
			return item.getAbbr();
		}
		return null;
	}
}
