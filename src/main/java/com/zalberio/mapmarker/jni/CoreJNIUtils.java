/*
 * Rebuilds a Locale from a display-name string; the reverse-geocode constraints convertor uses it
 * to read back its locale slot.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreJNIUtils {
	/**
	 * The groups are greedy, so for "A (B) (C)" group 1 is "A (B) " and group 2 is "C". The whole
	 * string must end with ")" to match.
	 */
	private static Pattern m_pattern = Pattern.compile("(.*)\\((.*)\\)");
	
	/**
	 * "English (United States)" gives the ISO code of language "English" and the ISO two-letter code of the
	 * matched country; an unknown country leaves the country part empty.
	 */
	public static Locale createLocaleFromDisplayNameString(String displayStr)
	{
		String language = "";
	    String cntry = "";
	    String iso2letter = "";
		if (!StringUtilities.isEmpty(displayStr))
		{
			Matcher matcher = m_pattern.matcher(displayStr);
			if (matcher.matches()) 
			{
				language = findISOLanguage(matcher.group(1).trim());
				cntry = matcher.group(2).trim();
				final ISO3166 iso3166 = ISO3166.findCountryByName(cntry);
				if (iso3166 != null)
				{
					iso2letter = iso3166.getISO2Country();
				}
			}
			else if (new StringWithTokens(displayStr).size() == 1)
			{
				language = findISOLanguage(displayStr.trim());
			}
		}
		// The language stays empty for blank input, for multi-token text without parentheses, or
		// for text like " (France)". In that case the JVM default locale is returned and any
		// country that was found is dropped.
		if (!StringUtilities.isEmpty(language))
		{
			return new Locale(language,iso2letter);
		}
		else 
		{
			return Locale.getDefault();
		}
	}
	
	/**
	 * Compares the name case-insensitively against each ISO code's language name in the default
	 * locale. With no match, the input is returned unchanged and becomes the language as is.
	 */
	private static String findISOLanguage(String displayLanguage)
	{
		for (String code : Locale.getISOLanguages())
		{
			if (new Locale(code).getDisplayLanguage().equalsIgnoreCase(displayLanguage))
			{
				return code;
			}
		}
		return displayLanguage;
	}
	
}
