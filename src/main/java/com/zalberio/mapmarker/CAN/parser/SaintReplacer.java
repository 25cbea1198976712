package com.zalberio.mapmarker.CAN.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class used to normalize ST-/STE- usage
 * to always use SAINT-/SAINTE- instead
 *
 * Only matches at the start of the input or after a space or hyphen
 *
 */
public class SaintReplacer
{

	/**
	 * The two arrays are paired by index, and the STE forms come before the ST forms. The ST
	 * patterns cannot match inside "STE-" because they need a hyphen right after "ST".
	 */
	private static String[] replacementRegExs = {"^STE-", "-STE-", " STE-",
												 "^ST-", "-ST-", " ST-"};
	private static String[] replacements      = {"SAINTE-", "-SAINTE-", " SAINTE-",
												 "SAINT-", "-SAINT-", " SAINT-"};
	private static Pattern[] patterns = new Pattern[replacementRegExs.length];
    static
    {
		for (int i = 0; i < replacementRegExs.length; i++)
		{
			patterns[i] = Pattern.compile(replacementRegExs[i]);
		}
	}

	/**
	 * Not intended for instantiation
	 */
	private SaintReplacer()
	{
	}

	/**
	 * Replace ST- and STE- with SAINT- or SAINTE-
	 */
	public static String replace(String input)
	{
		// Each replacement runs on the output of the previous one. Matching is case sensitive, so
		// input is expected in uppercase.
		for (int i = 0; i < patterns.length; i++)
		{
			Matcher matcher = patterns[i].matcher(input);
			input = matcher.replaceAll(replacements[i]);
		}
		return input;
	}

}
