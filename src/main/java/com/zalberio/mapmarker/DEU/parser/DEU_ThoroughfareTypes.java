/*
 * Loads street-type entries from a properties resource once, when the class initializes, and turns
 * each entry into a KeyInfo and a longest-first list of type names. An instance's findStreetType
 * scans one address for a type at its start or end. It stores the match side, position, type and
 * any separator character in instance fields, which the getters then read. findStreetType sets
 * these fields but never clears them, so they are only meaningful after a call. Static helpers
 * test whole words against the types and map types to preferred and proper names through shared
 * static maps.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds checks for Thoroughfare types in DEU Parser.
 */
public class DEU_ThoroughfareTypes
{
	/**
	 * Values of m_typeFound; UNKNOWN stays until findStreetType records a start or end match.
	 */
	private final int TYPE_FOUND_UNKNOWN	= 0;
	private final int TYPE_FOUND_START		= 1;
	private final int TYPE_FOUND_END				= 2;


	/**
	 * Set when a character from m_tfareChars directly follows a start type (post) or directly
	 * precedes an end type (pre); m_sepChar holds that character.
	 */
	private boolean	m_preChar					= false;
	private boolean	m_postChar					= false;
	private String	m_sepChar;
	private int		m_typeFound				= TYPE_FOUND_UNKNOWN;
	private String	m_type						= "";
	private int		m_location					= -1;
	private char[]	m_tfareChars				= {' ', '.', '_', '-'};

	private static Properties	m_streetTypes		= null;
	/**
	 * Maps a preferred type name to its proper name; every loadKey call adds to it, including
	 * calls made later from getPreferredTypeName.
	 */
	private static final Map<String, String> m_preferKeys =
		Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Kept longest first, so findStreetType tries longer types before shorter ones that may be
	 * contained in them.
	 */
	private static String[]		m_sortedStreetTypes	= null;
	/**
	 * Keyed by the property name exactly as it is written in the resource.
	 */
	private static HashMap 		m_keys				= new HashMap();

	/**
	 * Static initializer loading the street type list from the properties resource.
	 */
	static
	{
		try
		{
			if (m_streetTypes == null)
			{
				m_streetTypes = new Properties();
				// The resource name is resolved relative to this class's package; any load failure
				// reaches the catch below, and the class then cannot initialize.
				try (InputStream inputStream = DEU_ThoroughfareTypes.class.getResourceAsStream("DEU_ThoroughfareTypes.properties")) {
					m_streetTypes.load(inputStream);
				}

				Enumeration e = m_streetTypes.propertyNames();
				while(e.hasMoreElements())
				{
					KeyInfo key = new KeyInfo();
					String type = (String)e.nextElement();

					key.loadKey(m_streetTypes, type);
					m_keys.put(type, key);
				}

				// need to now create-sorted list of street types
				// longest first
				m_sortedStreetTypes = getSortedStreetTypes();
			}
		}
		catch(Throwable T)
		{
			T.printStackTrace();
			throw new RuntimeException("Unable to load required files for DEU_Parser.");
		}
	}

	/**
	 * Each property value must hold four comma-separated tokens: preferred name, proper name,
	 * can-start flag and can-end flag; with fewer tokens, nextToken throws NoSuchElementException.
	 */
	static final class KeyInfo
	{
		private String 		m_type = "";
		private String 		m_preferredType = "";
		private String 		m_properName = "";
		private boolean 	m_canStart = false;
		private boolean 	m_canEnd = false;

		public String getTypeName() {return m_type;}
		public String getPreferredTypeName() {return m_preferredType;}
		public String getProperTypeName() {return m_properName;}
		public boolean canStart() {return m_canStart;}
		public boolean canEnd() {return m_canEnd;}

		public synchronized void loadKey(Properties p, String k)
		{
			String val = p.getProperty(k);
			StringTokenizer tokens = new StringTokenizer(val, ",");

			m_preferredType = tokens.nextToken();
			m_properName = tokens.nextToken();

			// need mapping of preferred names to proper names
			m_preferKeys.put(m_preferredType, m_properName);
			// A flag is true only for TRUE in any letter case, so "true" counts but "yes" does
			// not.
			m_canStart = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
			m_canEnd = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
		}
	}

	public boolean hasPreSeparator() {return m_preChar;}
	public boolean hasPostSeparator() {return m_postChar;}
	public String getSeparatorChar() {return m_sepChar;}

	public boolean foundAtStart() {return m_typeFound == TYPE_FOUND_START;}
	public boolean foundAtEnd() {return m_typeFound == TYPE_FOUND_END;}
	public String getTypeName() {return m_type;}
	public int getTypeNameLocation() {return m_location;}

	/**
	 * Returns true if a type that may start a street sits at index 0, or if a type that may end
	 * one finishes the address. Types are tried longest first, and each type is searched
	 * repeatedly from successive offsets.
	 */
	public boolean findStreetType(String mainAddr)
	{
		 boolean rc = false;
		 boolean prevRc = false;


		 if (mainAddr == null || mainAddr.trim().length() == 0)
		 	return false;

		String newMainAddr = mainAddr.trim();
		String savedMainAddr = newMainAddr;
		// Spaces become hyphens so that multiword types match, while savedMainAddr keeps the
		// original characters for the separator checks; both strings have the same length.
		newMainAddr = savedMainAddr.replace(' ', '-');//canonical

		if (m_sortedStreetTypes == null)
		{
			return rc;
		}

		 int numberOfTypes = m_sortedStreetTypes.length;
		 for(int i=0; i<numberOfTypes; i++)
		 {
		 	// Only an end match stops the loop; after a start match the search goes on, so a later
		 	// end match can still overwrite m_type and m_location.
		 	if (rc) return rc;

			String type = m_sortedStreetTypes[i];

			boolean keepLooking = true;

			int searchOffset = 0;
			while(keepLooking)
			{
				keepLooking = false;

				int idx = indexOfIgnoreCase(searchOffset, newMainAddr, type);
				// If the address is nothing but a type name, the method returns false even when an
				// earlier type matched at the start.
				if (idx != -1)
				{
					// a type at the start was already found; stop searching this type
					if (idx == 0 && prevRc)
						continue;
					else if (type.toUpperCase().length() == newMainAddr.toUpperCase().length())
						return false;

					KeyInfo keyInfo = getKeyInfo(type);
					if (keyInfo != null)
					{
						if (idx == 0 && keyInfo.canStart())
						{
							m_typeFound = TYPE_FOUND_START;
							m_type = type;

							if (m_type.compareToIgnoreCase(newMainAddr) != 0)
							{
								// This is the character right after the type; the equality test
								// above ensures at least one such character exists.
								String s = savedMainAddr.substring(m_type.length(), m_type.length()+1);
								if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars))
								{
								m_postChar = true;
								m_sepChar = s;
								}
							}

							prevRc = true;
							m_location = idx;
						}
						else if (idx == 0)
						{
							// The type sits at the start but may not start a street, so the search
							// for it resumes from offset 1.
							searchOffset = idx+1;
							keepLooking = true;
						}

						// An end match needs idx > 0 and the type reaching the last character; for
						// example, "Weg" in "Am-Weg" gives 3 + 3 == 6.
						if (idx > 0 && (idx + type.length()) == newMainAddr.length() && keyInfo.canEnd())
						{
							m_typeFound = TYPE_FOUND_END;
							m_type = type;

							String s = savedMainAddr.substring(idx-1, idx);
							if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars))
							{
								m_preChar = true;
								m_sepChar = s;
							}

							rc = true;
							m_location = idx;
						}
						else if (idx > 0 && (idx + type.length()) == newMainAddr.length())
						{
							// just need to not do anything, but not increment or anything
						}
						else
						{
							// The match is in the middle, so the search resumes one character
							// after it.
							searchOffset = idx+1;
							keepLooking = true;
						}
					}
					keyInfo = null;

				}
			}
		}

		// True when either a start match or an end match was recorded.
		return (prevRc) ? prevRc : rc;
	}

	/**
	 * Rebuilds a KeyInfo from the properties for the stored type, so this works only after
	 * findStreetType set m_type; otherwise it returns an empty string.
	 */
	public String getPreferredTypeName()
	{
		String ptn = "";
		if (m_type.trim().length() > 0)
		{
			KeyInfo k = new KeyInfo();
			k.loadKey(m_streetTypes, getTypeName());
			ptn = k.getPreferredTypeName();
		}

		return ptn;
	}
	public static String getPreferredTypeName(String word)
	{
		if (word ==null || word.trim().length() == 0)
		 	return null;
		String str = word.trim();
		// put the word canonical
		str = str.replace(' ', '-');

		int numberOfTypes = m_sortedStreetTypes.length;

		 for(int i=0; i<numberOfTypes; i++)
		 {
			 String type = m_sortedStreetTypes[i];
			 if ( str.equalsIgnoreCase(type) )
			 {

				 KeyInfo keyInfo = getKeyInfo(type.toUpperCase());
				 if (keyInfo != null)
				 {
					 return keyInfo.getPreferredTypeName();
				 }
			 }
		 }
		 return null;
	}
	private static KeyInfo getKeyInfo(String key)
	{
		Object o =  m_keys.get(key);
		if (o != null)
		{
			return (KeyInfo)o;
		}
		return null;
	}
	/**
	 * Scans from start for a character equal to the first letter of find, ignoring case, then
	 * compares the window of find's length at that spot. The first window that matches gives the
	 * result.
	 */
	private int indexOfIgnoreCase(int start, String source, String find)
	{
		int rc = -1;
		if (find.length() <= source.length())
		{
			char[] src = source.toCharArray();
			char[] fnd = find.toCharArray();
			int srcLen = src.length;
			int fndLen = fnd.length;

			char f = Character.toUpperCase(fnd[0]);
			int idx = -1;
			for(int i=start; i<srcLen; i++)
			{
				char s = Character.toUpperCase(src[i]);

				if (s == f)
				{
					idx = i;
					// Every later start position leaves even fewer characters, so the scan gives
					// up here.
					if (source.substring(idx).length() < fndLen)
						return -1;
					if (equalIgnoreCase(source.substring(idx, idx+fndLen).toCharArray(), find.toCharArray()))
						return idx;
				}
			}
		}

		return rc;
	}
	private boolean equalIgnoreCase(char[] src, char[] fnd)
	{
		int len = src.length;
		if (len != fnd.length) return false;

		for(int i=0; i<len; i++)
		{
			char s = src[i];
			char f = fnd[i];
			if (Character.toUpperCase(s) != Character.toUpperCase(f))
				return false;
		}
		return true;
	}
	/**
	 * Returns the street types sorted by length, longest first,
	 * or null if no street types are loaded.
	 */
	private static String[] getSortedStreetTypes()
			throws IOException
	{
		String[] keyTypes = null;
		String temp = "";

		int numberOfKeys = m_keys.size();
		if (numberOfKeys == 0)
			return null;
		else
		{
			keyTypes = new String[numberOfKeys];
			int i = 0;

			// m_keys holds one entry per property name, so this fills exactly numberOfKeys slots.
			Enumeration e = m_streetTypes.propertyNames();
			while(e.hasMoreElements())
			{
				String type = (String)e.nextElement();
     			keyTypes[i] = type;
        		i++;
			}

			// Exchange sort by trimmed length, descending; ties keep the unspecified enumeration
			// order of Properties.
			for(i=0; i<numberOfKeys - 1; i++)
			{
				for(int j=i+1; j<numberOfKeys; j++)
				{
					if (keyTypes[i].trim().length() < keyTypes[j].trim().length())
					{
						temp = keyTypes[i];
						keyTypes[i] = keyTypes[j];
						keyTypes[j] = temp;

					}
				}
			}
		}
		return keyTypes;
	}
	/**
	 * First treats key as a preferred name; otherwise treats it as a type name, maps it to its
	 * preferred name and then to that name's proper name.
	 */
	public static synchronized String lookupProperName(String key)
	{
		if (key == null || key.length() == 0)  return null;
		String type = m_preferKeys.get(key);
		if (type != null) return type;

		return m_preferKeys.get(lookupPreferredName(key));
	}
	// retrieve the preferred value of a street type.
	public static String lookupPreferredName(String key)
	{
		if (key == null) return null;

		Object o = m_keys.get(key);
		if (o != null)
			return ((KeyInfo)o).getPreferredTypeName();
		return null;
	}

	/**
	 * Needs an exact case-insensitive match of the whole trimmed word, after spaces become
	 * hyphens; a word that only contains a type returns false.
	 */
	public static boolean isStreetType(String word)
	{
		if (word ==null || word.trim().length() == 0)
		 	return false;
		String str = word.trim();
		// put the word canonical
		str = str.replace(' ', '-');

		int numberOfTypes = m_sortedStreetTypes.length;

		 for(int i=0; i<numberOfTypes; i++)
		 {
		 	String type = m_sortedStreetTypes[i];
		 	if ( str.equalsIgnoreCase(type) )
		 	{

				return true;
			}
		 }
		 return false;
	}
}
