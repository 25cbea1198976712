package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This class loads the CGGE Soundex properties file.
 */
class CGGESoundexPropertiesLoader implements ICGGESoundexLoader
{
	/// Classic - 1 line of soundex chars, 1 line of soundex sound values
	public static final String KEY_SOUNDEX_CHARS = "soundex_chars";
	public static final String KEY_SOUNDEX_VALUES = "soundex_values";
    /// There can be multiple of these:
    /// 1 replacement value followed by the patterns it replaces.
	public static final String KEY_SOUNDEX_REPLACE = "soundex_replace_";
	public static final String KEY_SOUNDEX_IGNORE_CHARS = "soundex_ignore_chars"; 
	/// Maximum soundex length
	public static final String KEY_SOUNDEX_MAX_LENGTH = "soundex_max_length";
	
    /// Character replacement regexps
	public static final String KEY_CHARS_REPLACE = "chars_replace";
    /// For numeral Soundex Lengths
    public static final String KEY_NUMERAL_SOUNDEX_LENGTH = "soundex_numeral_length";
	
	/// true or false
	public static final String KEY_UPDATED_PROPERTY_BEHAVIOR = "updated_property_behavior"; 
	
	private int DEFAULT_SOUNDEX_LEN = 8;
    
	private String m_propertiesFileName;
   
	/* =============================================================
	 * Public methods
	 * ============================================================= */
    /**
     * CGGESoundexPropertiesLoader Constructor
     */
    public CGGESoundexPropertiesLoader(
            String fileName)
    {
        m_propertiesFileName = fileName;
    }
   
    /**
	 * Load the CGGE Soundex properties file for the given country and language.
	 * @param country The country code.
	 * @param language The language code.
	 * @param mySoundex The CGGE Soundex instance being instantiated.
	 * @param prop The given CGGE Soundex properties.
	 * @throws CGGEInternalException if the soundex characters and values differ in count
	 */
	public void init(
			String country, 
			String language,
			ISettableCGGESoundex mySoundex,
			Properties prop) throws CGGEInternalException
	{        
		String soundexChars = prop.getProperty(KEY_SOUNDEX_CHARS);
		String soundexValues = prop.getProperty(KEY_SOUNDEX_VALUES);
		if((soundexChars != null) && (soundexValues != null) )
		{
			// parse the chars and corresponding values and construct the map
			StringTokenizer stChars = new StringTokenizer(soundexChars, " ,"); // tokenize(" ,") so that can use either space or commas as delimitor.
			StringTokenizer stValues = new StringTokenizer(soundexValues, " ,");
			// Counts must match before the loop, because chars and values are consumed in
			// lockstep; a mismatch would otherwise run one tokenizer dry.
			if (stChars.countTokens() != stValues.countTokens()) 
				throw new CGGEInternalException("Soundex characters and sounds do not contain same number of items");
	
			Map<Character, Byte> soundexMap = new HashMap<Character, Byte>(); 
			HashSet<Byte> uniqueSounds = new HashSet<Byte>();
			while (stChars.hasMoreTokens())
			{
				// A value that is not a decimal byte (-128..127) throws NumberFormatException
				// here, which is not caught.
				Byte value = Byte.valueOf(stValues.nextToken());
				uniqueSounds.add(value);
				// Only the first character of each char token is used; a later duplicate character
				// overwrites the earlier value in the map.
				soundexMap.put(stChars.nextToken().charAt(0), value);
			}
			// Make the sets unmodifiable so the user can't mess around with them.
			mySoundex.setSoundexMap(Collections.<Character, Byte>unmodifiableMap(soundexMap));
			mySoundex.setUniqueSounds(Collections.<Byte>unmodifiableSet(uniqueSounds));
	
			//build soundex filter regular expression
			StringBuilder keys = new StringBuilder(soundexMap.size() + 3); // increased size to accuratey reflect overhead of regex stuff
			keys.append("[^");  //filter all but the soundex characters
			// Map characters are inserted raw into the class, so a ']', '\\' or '^' among them
			// changes the regex meaning.
			for (Character c : soundexMap.keySet()) {
				keys.append(c);
			}
			keys.append("]");
			// For chars "A,B" this compiles to something like "[^AB]", which matches every
			// character that has no soundex value.
			mySoundex.setSoundexFilterPattern(Pattern.compile(keys.toString()));
		}
		String maxLengthValue = prop.getProperty(KEY_SOUNDEX_MAX_LENGTH);
		// Missing, empty or non-numeric max length falls back to 8; a negative or zero number is
		// passed through as is.
		if (StringUtils.isEmpty(maxLengthValue)) 
		{
			mySoundex.setMaxSoundexLen(DEFAULT_SOUNDEX_LEN);
		} 
		else
		{
			try
			{
				mySoundex.setMaxSoundexLen(Integer.parseInt(maxLengthValue));
			} 
			catch (NumberFormatException e)
			{
				mySoundex.setMaxSoundexLen(DEFAULT_SOUNDEX_LEN);
			}                
		}

        // Numeral Soundex Length
        mySoundex.setNumeralSoundexLen(PropertiesUtil.getShortPropertyValue(prop, KEY_NUMERAL_SOUNDEX_LENGTH, (short)3));
        
		// filling character replacement groups
		List<KeyedPattern> charReplacements = new ArrayList<>();
		List<KeyedPattern> soundexReplacements = new ArrayList<>();
		// Keys are visited in sorted string order, so "soundex_replace_10" comes before
		// "soundex_replace_2".
		for (String key : sortInitialPropertyKeys(prop))
		{
			if (key.startsWith(KEY_SOUNDEX_REPLACE)) // e.g. soundex_replace_1, soundex_replace_2 
			{
				String value = prop.getProperty(key);      
				addReplaceItem(key, value, soundexReplacements);
			} 
			else if (key.startsWith(KEY_CHARS_REPLACE)) // e.g. chars_replace_1, chars_replace_2
			{
				String value = prop.getProperty(key);
				addReplaceItem(key, value, charReplacements);
			}
		}
		// Sorting happens after all keys are collected; the base loader returns the lists
		// unchanged, subclasses reorder them.
		charReplacements = sortFinalPropertyList(charReplacements);
		soundexReplacements = sortFinalPropertyList(soundexReplacements);
		// Make the lists of Patterns unmodifiable so the user can't mess around with them.
		mySoundex.setCharReplacements(Collections.unmodifiableList(charReplacements));
		mySoundex.setSoundexReplacements(Collections.unmodifiableList(soundexReplacements));
	}; 
	
	/* ============================================================
	 * Protected class internals
	 * ============================================================*/
	/**
	 * Add a properties key/value to the final replacement list.
	 * @param key The given key.
	 * @param value The value to convert into a replace item.
	 * @param items an initialized list of KeyedPatterns
	 */
	protected void addReplaceItem(
			String key, 
			String value, 
			List<KeyedPattern> items)
	{
		StringTokenizer st = new StringTokenizer(value, ",");
		int tokenCount = st.countTokens();
		Pattern pattern;

		// A leading comma yields no empty token from StringTokenizer, so every token is a pattern
		// replaced by "".
		if (value.startsWith(","))
		{
			// Leading comma: all tokens are patterns replaced by the empty string
			pattern = buildPattern(st);
			items.add(new KeyedPattern("", pattern));
		} 
		else if (tokenCount > 1)
		{
			String replaceToString = st.nextToken();
			pattern = buildPattern(st);
			items.add(new KeyedPattern(replaceToString, pattern));
		}
	}
	
	/**
	 * Build the pattern for this regex. 
	 */
	protected Pattern buildPattern(StringTokenizer regexTokens)
	{
		StringBuilder sb = new StringBuilder();
		// Eliminate grouping brackets when Pattern string 
		// is only 1 grapheme in length.
		int maxTokenLen = 0;
		// Brackets are only considered when there are several alternatives; a single
		// multi-character token stays ungrouped.
		boolean bMultiTokens = regexTokens.countTokens() > 1;
		
		while (regexTokens.hasMoreTokens())
		{
			if (sb.length() > 0) // if this isn't empty, then this wasn't the first item
			{
				sb.append('|');
			}
			// Tokens are trimmed, so spaces around commas are not part of the regex.
			String tok = regexTokens.nextToken().trim();
			if (bMultiTokens)
			{
				maxTokenLen = Math.max(maxTokenLen, tok.length());
			}
			sb.append(tok);
		}

		// Example: tokens "ph","f" give "(ph|f)+"; tokens "a","e" give "a|e" with no repetition.
		if (maxTokenLen > 1)
		{
			// Only add grouping brackets when 
			// there is more than 1 grapheme in the pattern.
			sb.insert(0, "(");
			sb.append(")+");
		}
		return Pattern.compile(sb.toString());
	}
	
	/**
	 * Sort the keys before loading them into sound equivalence list. 
	 */
	protected List<String> sortInitialPropertyKeys(Properties props)
	{
		// A null Properties gives null, which the for-each in init would fail on.
		if (null == props) return null;
		
		Set keySet = props.keySet();
		String [] tempKeys = new String[keySet.size()];
		keySet.toArray(tempKeys);
		Arrays.sort(tempKeys);
		
		return Arrays.asList(tempKeys);        
	}

	/**
	 * Sort the property list before returning it.  
	 */
	protected  List<KeyedPattern> sortFinalPropertyList(List<KeyedPattern> list)
	{
		// No sorting by default; derived classes override this.
		return list;
	}
	
}
