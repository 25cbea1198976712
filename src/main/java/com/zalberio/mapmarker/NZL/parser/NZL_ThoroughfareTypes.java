package com.zalberio.mapmarker.NZL.parser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Class NZL_ThoroughfareTypes holds the New Zealand street type information with special methods for
 * identifying the keywords. It is not instantiable; all lookups use a single static map keyed by type.
 */
public final class NZL_ThoroughfareTypes
{
	private static final String keySeparator = "+";
	private static final Map m_lookupMaps = new HashMap();
	static 
	{
		try
		{
			// Build the lookup table by Type; a + sign in a key stands for a space.
			final Properties streetTypes = new Properties();
			streetTypes.load(NZL_ThoroughfareTypes.class.getResourceAsStream("NZL_ThoroughfareTypes.properties"));
			String key;
			String val;
			NZL_ThoroughfareType keyInfo;
			for(Enumeration names = streetTypes.propertyNames(); names.hasMoreElements();)
			{
				key = (String)names.nextElement();
				val = streetTypes.getProperty(key);
				// Only keys with a '+' are upper-cased; other keys are stored as written in the
				// file.
				key = replaceKeySeparatorWithSpace(key, NZL_ThoroughfareTypes.keySeparator);
				// Each value needs four comma-separated fields: proper type, expanded type,
				// canStart, canEnd; fewer fields throw and fail class loading.
				final StringTokenizer tokens = new StringTokenizer(val, ",");
				final String properType = tokens.nextToken();
				final String expandedType = tokens.nextToken();
				// Boolean.valueOf gives false for anything other than "true" in any case.
				final boolean canStart = Boolean.valueOf(tokens.nextToken()).booleanValue();
				final boolean canEnd = Boolean.valueOf(tokens.nextToken()).booleanValue();
				keyInfo = new NZL_ThoroughfareType(key, properType, expandedType, canStart, canEnd);
				m_lookupMaps.put(key, keyInfo);
			}
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to load required files for NZL_Parser.", ex);
		}
	}

	/**
	 * Replaces the separator in a key with spaces and upper-cases the key; keys without the separator are
	 * returned unchanged.
	 * 
	 * @param type
	 * @return the changed key
	 */
	private static String replaceKeySeparatorWithSpace(String type, String keySeparator)
	{
		if(type.indexOf(keySeparator) > -1)
		{
			int plus;
			while((plus = type.indexOf(keySeparator)) > -1)
				type = type.replace(type.charAt(plus), ' ').toUpperCase();
		}
		return type;
	}
	
	/**
	 * Class NZL_ThoroughfareType wraps up the lookup object used by the internal singleton Map used to hold
	 * the set of street types we need to find and handle.
	 */
	public static class NZL_ThoroughfareType
	{
		private String m_typeName;
		private String m_expandedType;
		private String m_properType;
		private boolean m_canStart = false;
		private boolean m_canEnd = false;
		
		private NZL_ThoroughfareType(String typeName, String properType, String expandedType, boolean canStart, boolean canEnd)
		{
			m_typeName = typeName;
			m_properType = properType;
			m_expandedType = expandedType;
			m_canStart = canStart;
			m_canEnd = canEnd;
		}
		
		public String getTypeName()
		{
			return m_typeName;
		}

		public String getExpandedTypeName()
		{
			return m_expandedType;
		}
		
		public String getProperTypeName()
		{
			return m_properType;
		}
		
		/**
		 * <p>Method canStart returns a boolean flag indicating whether this street type can form the leading term in a 
		 * 	street name.</p>
		 *
		 * @return boolean - true if this street type can form the first term in a street name, otherwise false.
		 */
		public boolean canStart()
		{
			return m_canStart;
		}
		
		/**
		 * <p>Method canEnd returns a boolean flag indicating whether this street type can form the final term in a 
		 * 	 street name.</p>
		 *
		 * @return boolean - true if this street type can form the final term in a street name, otherwise false.
		 */
		public boolean canEnd()
		{
			return m_canEnd;
		}
	}

	/**
	 * Private constructor - we're not instantiable.
	 */
	private NZL_ThoroughfareTypes()
	{
		super();
	}

	/**
	 * Method isStreetType to determine if a term matches a valid street type in our standard list
	 * of street types.
	 *
	 * @param aTerm String to test.
	 * @return boolean - true if this is a valid Street Type, false otherwise
	 */
	public static boolean isStreetType(String aTerm)
	{
	    return aTerm != null && m_lookupMaps.containsKey( aTerm.toUpperCase() );
	}

	/**
	 * Splits trailing street type from the name; the returned type keeps the input's original case
	 * because it is cut from the input, not taken from the map.
	 */
	public static NZL_StreetNameAndType separateStreet(String streetName)
	{
		if(streetName == null)
			return new NZL_StreetNameAndType(null, null);

		streetName = streetName.trim();
		if(streetName.length()==0)
			return new NZL_StreetNameAndType(null, null);

		String streetNamePart = null;
		String streetTypePart = NZL_ThoroughfareTypes.findStreetType(streetName);
		if(streetTypePart != null)
		{
			int nch = streetName.length();
			int ich = streetTypePart.length();
			if(nch > ich)
			{
				int sch = nch - ich;
				streetNamePart = streetName.substring(0, sch);
				streetTypePart = streetName.substring(sch, nch);
			}
			else
				streetTypePart = streetName.substring(0, nch);
		}
		else
			streetNamePart = streetName;

		return new NZL_StreetNameAndType(streetNamePart, streetTypePart);
	}

	public static String findStreetType(String text)
	{
		text = text == null ? "" : text.trim().toUpperCase();
		if(text.length() == 0) return null;
		String strTypeVariation;
		String prefer = null;
		String best = null;
		// HashMap order is unspecified, so when several keys are suffixes of the text, the
		// longest one is kept.
		Iterator it = m_lookupMaps.keySet().iterator();
		while(it.hasNext())
		{
			strTypeVariation = (String)it.next();
			// Matches on a plain suffix, so a type glued to the name without a space still counts.
			if(text.endsWith(strTypeVariation))
			{
				// These types are used only when no other type matches
				if(strTypeVariation.equalsIgnoreCase("str") ||
					strTypeVariation.equalsIgnoreCase("straat") ||
					strTypeVariation.equalsIgnoreCase("weg")||
					strTypeVariation.equalsIgnoreCase("wg"))
				{
					// Keep the fallback and keep looking; if several fallback types match, the
					// last one seen is used.
					prefer = strTypeVariation;
					continue;
				}
				if(best == null || strTypeVariation.length() > best.length())
					best = strTypeVariation;
			}
		}
		return (best != null) ? best : prefer;
	}

	public static NZL_ThoroughfareType getThoroughfareType(String name)
	{
		// Exact key lookup after trim and upper-case; no separator replacement is applied here.
		return(name == null ? null : (NZL_ThoroughfareType)m_lookupMaps.get(name.trim().toUpperCase()));
	}

	/**
	 * @param text
	 * @return true if the text ends with a known street type
	 */
	public static boolean containsStreetType(String text)
	{
		return findStreetType(text) != null;
	}
}
