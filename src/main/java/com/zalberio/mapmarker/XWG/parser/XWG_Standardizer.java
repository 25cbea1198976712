package com.zalberio.mapmarker.XWG.parser;

import com.zalberio.mapmarker.XWG.XWG_AccentHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles field standardization: recognized accents are removed
 * and the text is converted to upper case.
 */
public class XWG_Standardizer
{

	private static String[] accentRegexes;
	private static String[] accentReplacements;
	private static final Pattern[] accentPatterns;

	static 
	{

		// Array sizes come from the accent key set, so regex and replacement at the same index
		// always belong to the same accent character.
		int size = XWG_AccentHelper.keySet().size();
		int i = 0;
		// Initialize string arrays
		XWG_Standardizer.accentRegexes = new String[size];
		XWG_Standardizer.accentReplacements = new String[size];

		// Build string arrays from HashMap
		for (Character accentChar : XWG_AccentHelper.keySet()) 
		{
			// The replacement is the key character itself, so each pattern built for that key
			// rewrites its matches to that one character.
			XWG_Standardizer.accentReplacements[i] = String.valueOf(accentChar); //assume arg is the single Character
			XWG_Standardizer.accentRegexes[i] = XWG_AccentHelper.buildRegexRuleString(accentChar.charValue());
			i++;
		}

		// pre-compile pattern
		accentPatterns = preCompile(accentRegexes);
	}

	/**
	 * This will standardize an arbitrary string by
	 * removing recognized accents and converting it to an upper case string.
     * @param inString the string to be standardized  
     * @return the standardized string   
	 */
    public static String standardizeAreaName(String inString) 
    {

        return standardize(inString, null, null); //no country specific
    }

    /**
     * This will standardize the given string by
     * removing recognized accents and converting it to an upper case string.
     * @param inString the string to be standardized  
     * @param countryCodePatterns country specific patterns (not used)
     * @param countryCodeReplacements country specific replacements (not used)
     * @return the standardized string   
     */
	private static String standardize(	String inString, Pattern[] countryCodePatterns, String[] countryCodeReplacements)
	{
		String tempString;
		
		// escape quickly if input string is null or empty
		if (StringUtils.isEmpty(inString))
		{
			return inString;
		}

		// Upper-casing happens before accent replacement, so the accent patterns only ever see
		// upper-case text.
		tempString = XWG_Standardizer.toUpperCaseWithoutAccents(inString);
		if (StringUtils.isEmpty(tempString))
		{
			// tempString can be null or empty here; calling trim on null throws
			// NullPointerException.
			return tempString.trim();
		}

		return tempString.trim();
	}

	/**
	 * This will convert an arbitrary string by
	 * removing recognized accents and converting it to an upper case string.
     * @param inString the string to be converted  
     * @return the converted string  
	 */
	public static String toUpperCaseWithoutAccents(String inString)
	{

		//escape quickly if input string is null or empty
		if (StringUtils.isEmpty(inString))
		{
			return inString;
		}

		// Patterns are applied in key-set iteration order, so a later pattern sees the output of
		// earlier ones.
		return replace(inString.toUpperCase(), accentPatterns, accentReplacements);
	}

	/**
	 * Precompile Regular Expressions.
     * @param patternStrings specified pattern strings  
     * @return compiled patterns  
	 */
	private static Pattern[] preCompile(String[] patternStrings)
	{
		// An empty input array yields an empty pattern array, and replace then returns the string
		// unchanged.
		Pattern[] patterns = new Pattern[patternStrings.length];
		
		for (int i = 0; i < patternStrings.length; i++)
		{
			patterns[i] = Pattern.compile(patternStrings[i]);
		}
		return patterns;
	}

	/**
	 * Perform actual replacement of the input string based on replacement rules.
     * @param inString input string to be replaced  
     * @param patterns specified patterns for searching 
     * @param replacements replacement strings  
     * @return replaced string  
	 */
	private static String replace(String inString, Pattern[] patterns, String[] replacements)
	{
		// escape quickly if input string is null or empty
		// no need to do any replacement when inString is null or empty
		if (StringUtils.isEmpty(inString))
		{
			return inString;
		}
		
		String tempString = inString;

		// perform replacement as defined by Rules
		for (int i = 0; i < patterns.length; i++)
		{
			Matcher matcher = patterns[i].matcher(tempString);
			
			// replacements[i] is read as a replacement string, so a '$' or '\' in it would be read
			// as a group reference or escape.
			tempString = matcher.replaceAll(replacements[i]);
		}
		return tempString;
	}
}
