/*
 * Pairs a replacement string (the key) with a compiled pattern and the regex text that the legacy
 * comparators sort by.
 */
package com.zalberio.mapmarker.cgge.soundex;

import java.util.regex.Pattern;

public class KeyedPattern
{
	private String key;
	private Pattern pattern;
	private String regex;
	
	public KeyedPattern(String key, Pattern pattern)
	{
		this.key = key;
		this.pattern = pattern;
		// A null pattern leaves regex null.
		if (null != pattern) this.regex = pattern.pattern();
	}
	
	public KeyedPattern(String key, String regex)
	{
		this.key = key;
		pattern = Pattern.compile(regex);
		this.regex = regex;
	}

	/**
	 * Lets the sort text differ from the compiled pattern, e.g. legacy loaders compile "(ph)+" but
	 * sort by "ph".
	 */
	public KeyedPattern(String key, Pattern pattern, String comparisonRegex)
	{
		this.key = key;
		this.pattern = pattern;
		this.regex = comparisonRegex;
	}

	
	public String getKey() { return key; }
	public Pattern getPattern() { return pattern; }
	public String getRegex() { return regex; }
}
