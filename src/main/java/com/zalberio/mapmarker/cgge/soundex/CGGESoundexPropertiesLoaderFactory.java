package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This class acts as the factory for the CGGE Soundex Properties loader object.
 */
public class CGGESoundexPropertiesLoaderFactory 
{
	public static CGGESoundexPropertiesLoader getInstance(String baseName, String language) 
	{
		Properties prop;
		try {
			// Resolve the bundle for the language through the resource bundle hierarchy.
			prop = CGGEResourceBundle.getBundle(baseName, language);
		} catch (CGGEInternalException coreE) {
			// Translate to an unchecked exception.
			throw new CGGERuntimeException(coreE);
		}
		// Any value other than a case-insensitive "true", or a missing key, selects a legacy
		// loader.
		boolean updatedBehavior = Boolean.valueOf(prop.getProperty(CGGESoundexPropertiesLoader.KEY_UPDATED_PROPERTY_BEHAVIOR, "false")).booleanValue();

		if (updatedBehavior) {
			return new CGGESoundexPropertiesLoader(baseName);	
		} else if (baseName.endsWith("_AltSoundex")) {
			return new LegacyAltSoundexPropertiesLoader(baseName);
		} else {
			return new LegacySoundexPropertiesLoader(baseName);	
		}
	}
	
	
	// Derived classes 
	
	static class LegacySoundexPropertiesLoader extends CGGESoundexPropertiesLoader
	{
		public LegacySoundexPropertiesLoader(String baseName)
		{
			super(baseName);
		}
		
		protected void addReplaceItem(
				String key, 
				String value, 
				List<KeyedPattern> items)
		{
			StringTokenizer st = new StringTokenizer(value, ",");
			int tokenCount = st.countTokens();
			
			// Legacy resources: all regex tokens after the first
			// are replaced with the first, each as its own pattern.
			// Patterns of length 1 get no grouping brackets.
			if (tokenCount > 1)
			{
				String replaceToString = st.nextToken();
				while (st.hasMoreTokens())
				{
					String regex = st.nextToken().trim();
					// Each regex becomes its own KeyedPattern, and the raw regex is kept as the
					// sort key so brackets do not change the length order.
					items.add(new KeyedPattern(replaceToString, buildPattern(regex), regex));
				}
			}
		}

		private Pattern buildPattern(String regex)
		{
			// Length counts chars, so a one-char regex gets no "( )+" and matches one occurrence
			// only.
			if (regex.length() == 1)
				return Pattern.compile(regex);
			// else 
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(regex);
			sb.append(")+");
			return Pattern.compile(sb.toString());
		}
		
		protected List<String> sortInitialPropertyKeys(Properties props)
		{
			// Keys are kept in the order of the properties key set, unsorted.
			Set keySet = props.keySet();
			String [] tempKeys = new String[keySet.size()];
			keySet.toArray(tempKeys);
			return Arrays.asList(tempKeys);        
		}
		
		protected List<KeyedPattern> sortFinalPropertyList(List<KeyedPattern> list)
		{
			// Do not sort empty or null list
			if ((null == list) || list.isEmpty()) return list;

			KeyedPattern[] keys = new KeyedPattern[list.size()];
			list.toArray(keys);
			// Sort entries by regex length.
			Arrays.sort(keys, new LegacyComparator());
			List<KeyedPattern> sorted = new ArrayList<KeyedPattern>(list.size());
			sorted.addAll(Arrays.asList(keys));
			return sorted;
		}
	}
	
	static class LegacyComparator implements Comparator<KeyedPattern>
	{

		public int compare(KeyedPattern cr1, KeyedPattern cr2)
		{
			String pat1 = cr1.getRegex();
			String pat2 = cr2.getRegex();
			// Always sort shortest string values first.
			// Items with equal length but different text
			// should be ordered based on String::compareTo().
			int comp = pat1.length() - pat2.length();
			if (0 == comp) comp = pat1.compareTo(pat2);
			return comp;
		}
		
	}

	static class LegacyAltSoundexPropertiesLoader extends LegacySoundexPropertiesLoader
	{
		public LegacyAltSoundexPropertiesLoader(String baseName)
		{
			super(baseName);
		}
		
		protected void addReplaceItem(
				String key, 
				String value, 
				List<KeyedPattern> items)
		{
			StringTokenizer st = new StringTokenizer(value, ",");
			int tokenCount = st.countTokens();
			// Add values (which may be regexps) from the comma-separated string to the list. 
			// The first non-empty one becomes the first value in the resulting list item, 
			// the rest are regexps matching items to be replaced by the first.
			
			
			if (value.startsWith(","))
			{
				// Leading comma: all tokens are replaced by the empty string
				while (st.hasMoreTokens())
				{
					// Tokens are compiled as plain regexes with no added grouping or repetition.
					items.add(new KeyedPattern("", st.nextToken()));
				}
			} 
			else if (tokenCount > 1)
			{
				String replaceToString = st.nextToken();
				while (st.hasMoreTokens())
				{
					items.add(new KeyedPattern(replaceToString, st.nextToken().trim()));
				}
			}
		}
		
		protected List<KeyedPattern> sortFinalPropertyList(List<KeyedPattern> list)
		{
			// Do not sort empty or null list
			if ((null == list) || list.isEmpty()) return list;

			KeyedPattern[] keys = new KeyedPattern[list.size()];
			list.toArray(keys);
			// Sort entries by regex length.
			Arrays.sort(keys, new LegacyAltComparator());
			List<KeyedPattern> sorted = new ArrayList<KeyedPattern>(list.size());
			sorted.addAll(Arrays.asList(keys));
			return sorted;
		}
		
	}

	static class LegacyAltComparator implements Comparator<KeyedPattern>
	{

		public int compare(KeyedPattern cr1, KeyedPattern cr2)
		{
			String pat1 = cr1.getRegex();
			String pat2 = cr2.getRegex();
			// Always sort longest string values first.
			// Items with equal length but different text
			// should be ordered based on String::compareTo().
			int comp = pat2.length() - pat1.length();
			if (0 == comp) comp = pat1.compareTo(pat2);
			return comp;
		}
		
	}
	

}
