package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A class whose purpose is to report other locator countries likely
 * to contain the user's input address.
 * 
 * This is intended to provide blind tuning in the same spirit as a spell checker, in
 * that the thought is that an entry which contains non-english letters for instance,
 * does not belong in the UK tuned locator.
 * 
 */
public class CountryTuner {
	
    protected String originalString;
    /**
     * Built on first use; buildTokens also fills tokenTypes, in the same order as tokensByLength.
     */
    private ArrayList<String> tokensByLength = null; // delayed build in accessor
    private ArrayList<Integer> tokenTypes = null; // delayed build in accessor
	private static final LengthSorter sorter = new LengthSorter();
	
	// TODO load this from a file?
	private static final Map<String, String[]> keywordMap;
	static {
		HashMap<String, String[]> tempMap = new HashMap<String, String[]>();
		String[] germanSpeaking = {"DEU", "AUT"};
		String[] germany = {"DEU"};
		String[] frenchSpeaking = {"FRA", "CAN"};
		String[] france = {"FRA"};
		tempMap.put("str", germanSpeaking); // abbreviation of strasse
		tempMap.put("bad", germany);
		tempMap.put("munchen", germany);
		tempMap.put("m\u00fcnchen", germany);
		tempMap.put("strasse", germanSpeaking);
		tempMap.put("rue", frenchSpeaking);
		tempMap.put("cedex", france);
		keywordMap = Collections.unmodifiableMap(tempMap);
	}
	
	// TODO load this from a file?
	private static final List<Pattern> patternList;
	private static final List<String[]> patternSuggestions;
	static {
		ArrayList<Pattern> tempPatterns = new ArrayList<Pattern>();
		ArrayList<String[]> tempCountries = new ArrayList<String[]>();
		String[] germanSpeaking = {"DEU", "AUT"};
		// The patterns are matched with matches(), so the leading and trailing .* are needed for a
		// match anywhere in the text.
		Pattern pat = Pattern.compile(".*\u00df.*"); // any text containing a sharp s
		tempPatterns.add(pat);
		tempCountries.add(germanSpeaking);
		// Runs on the original text, which is not lower-cased, so "Str." does not match this
		// pattern.
		pat = Pattern.compile(".*str\\.? .*"); // text containing "str" or "str." followed by a space
		tempPatterns.add(pat);
		tempCountries.add(germanSpeaking);
		patternList = Collections.unmodifiableList(tempPatterns);
		patternSuggestions = Collections.unmodifiableList(tempCountries);
	}
	
	public CountryTuner(Address input) {
		// Joins the non-empty address fields with single spaces; a null address gives an empty
		// string.
		originalString = buildSingleLine(input);
	}
	
	public CountryTuner(String input) {
		originalString = input;
	}
	
	protected ArrayList<String> getTokensByLength() {
		if (tokensByLength == null)
			buildTokens();
		return tokensByLength;
	}
	
	
	/**
	 * Collects the countries registered for the unicode character blocks
	 * found within the supplied address
	 * @param stopOnFirstMatch - if true, return as soon as any country was found
	 * @param charsetDescriptiveString - a one-line string of the format
	 * BLOCK_NAME flag SPACE separated country-list separated with colon
	 * @return the list of countries registered for the blocks of the text
	 */
	public List<String> recommendCountriesByCharset(boolean stopOnFirstMatch, String charsetDescriptiveString) {
		// The block map is cached statically on first call, so a different descriptive string
		// passed later is ignored.
		Map<Character.UnicodeBlock, Set<String>> blockSet = getBlockSet(charsetDescriptiveString);
		
		ArrayList<String> countries = new ArrayList<String>();
		// Throws if the tuner was built from a null string.
		for (char c : originalString.toCharArray()) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
			Set<String> supportedCountries = blockSet.get(block);
			if (supportedCountries != null) {
				countries.addAll(supportedCountries);
			}
			if (stopOnFirstMatch && ! countries.isEmpty())
				return countries;
		}
		
		return countries;
	}
	
	/**
	 * Suggest that other countries which use alpha code postcodes (ie UK and CA)
	 * be tuned, when any token consists of both letters and digits only.
	 */
	public List<String> recommendCountriesWithAlnumPostcodes(ArrayList<String> countries) {
		// Must run first, because tokenTypes stays null until tokens are built. A null input
		// leaves tokenTypes null and makes the loop throw.
		buildTokens();
		int alnum = ALPHA | NUMERIC;
		for (Integer type : tokenTypes) {
			// Only tokens made of both letters and digits, with no other character, qualify;
			// "sw1a" qualifies, "123" and "a-1" do not.
			if (type == alnum) {
				countries.add("GBR");
				countries.add("CAN"); // just add Canada and UK
				break;
			}
		}
		return countries;
	}
	
	public List<String> recommendCountriesByKeywords(boolean stopOnFirstMatch) {
		ArrayList<String> countries = new ArrayList<String>();
		ArrayList<String> tokens = getTokensByLength();
		// Tokens are lower-cased and visited longest first, so with stopOnFirstMatch the longest
		// keyword present decides.
		for (String token : tokens) {
			if (keywordMap.containsKey(token)) {
				for (String ctry : keywordMap.get(token)) {
					countries.add(ctry);
				}
				if (stopOnFirstMatch)
					return countries;

			}
		}
		return countries;
	}

	/**
	 * Runs each defined pattern, and if it matches, adds it suggestions to list
	 * @param stopOnFirstMatch - if true, return on first pattern that matches
	 * @return list of suggested countries or zero length list if nothing matches
	 */
	public List<String> recommendCountriesByPatterns(boolean stopOnFirstMatch) {
		ArrayList<String> countries = new ArrayList<String>();
		if (originalString == null)
			return countries;
		for (int i = 0; i < patternList.size(); i++) {
			Pattern pat = patternList.get(i);
			if (pat.matcher(originalString).matches()) { // whole-string match
				for (String country : patternSuggestions.get(i)) {
					countries.add(country);
				}
				if (stopOnFirstMatch)
					return countries;
			}
		}
		return countries;
	}
	
	
	private String buildSingleLine(Address address) {
		StringBuilder stringBuilder = new StringBuilder();
		if (address != null) {
			appendNonNull(stringBuilder, address.getAddressNumber());
			appendNonNull(stringBuilder, address.getPreDirectional());
			appendNonNull(stringBuilder, address.getPreThoroughfareType());
			appendNonNull(stringBuilder, address.getMainAddress());
			appendNonNull(stringBuilder, address.getPostThoroughfareType());
			appendNonNull(stringBuilder, address.getPostDirectional());
			appendNonNull(stringBuilder, address.getPostAddress());
			appendNonNull(stringBuilder, address.getAreaName1());
			appendNonNull(stringBuilder, address.getAreaName2());
			appendNonNull(stringBuilder, address.getAreaName3());
			appendNonNull(stringBuilder, address.getAreaName4());
			appendNonNull(stringBuilder, address.getPostCode1());
			appendNonNull(stringBuilder, address.getPostCode2());
		}
		return  stringBuilder.toString();
	}
	
	private void appendNonNull(StringBuilder builder, String test) {
		if (test != null && test.length() > 0) {
			if (builder.length() > 0) {
				builder.append(' ');
			}
			builder.append(test);
		}
	}

	

	private static int ALPHA = 0x01;
	private static int NUMERIC = 0x02;
	private static int OTHER = 0x04; // any other character
	
	private void buildTokens() {
		if (tokensByLength != null)
			return;
		tokensByLength = new ArrayList<String>();
		if (originalString == null)
			return;
		// The separators drop commas, periods, hyphens and spaces, so "str." becomes the keyword
		// "str".
		StringTokenizer stringTokenizer = new StringTokenizer(originalString.toLowerCase(), ",.- ");
		while (stringTokenizer.hasMoreTokens()) {
			tokensByLength.add(stringTokenizer.nextToken());
		}
		Collections.sort(tokensByLength, sorter); // longest to smallest
		tokenTypes = new ArrayList<Integer>(tokensByLength.size());
		for (int i = 0; i < tokensByLength.size(); i++) {
			String s = tokensByLength.get(i);
			int tot = 0;
			for (char c : s.toCharArray()) {
				if (Character.isLetter(c)) {
					tot |= ALPHA;
				} else if (Character.isDigit(c)) {
					tot |= NUMERIC;
				} else {
					tot |= OTHER;
				}
			}
			tokenTypes.add(tot);
		}
		
	}

	/**
	 * Sort tokens by longest to shortest
	 */

	private static class LengthSorter implements Comparator<String> {
		/** Longest --> smallest sort */
		@Override
		public int compare(String str1, String str2) {
			int i1 = str1.length();
			int i2 = str2.length();
			if (i1 > i2 )
		          return -1;
		       if (i2 > i1)
		          return 1;

			return 0;
		}
	}
	
	// manage static map of blocks to country sets
	private static Map<Character.UnicodeBlock, Set<String>> charsetMap = null;
	
	protected static Map<Character.UnicodeBlock, Set<String>> getBlockSet(String lines) {	
		// Once filled, charsetMap is returned for every later call; a null argument returns an
		// empty map that is not cached.
		if (charsetMap != null)
			return charsetMap;
		HashMap<Character.UnicodeBlock, Set<String>> map = new
			HashMap<Character.UnicodeBlock, Set<String>>();
		if (lines == null)
			return map;
		
		StringTokenizer tk1 = new StringTokenizer(lines,":");
		while (tk1.hasMoreTokens()) {
			String line = tk1.nextToken();
			StringTokenizer tk2 = new StringTokenizer(line, " ");
			// A line with no tokens, such as text between two adjacent colons, makes nextToken
			// throw.
			String charset = tk2.nextToken();
			HashSet<String> countries = new HashSet<String>();
			while (tk2.hasMoreTokens()) {
				countries.add(tk2.nextToken());
			}
			// An unknown block name makes forName throw; a successful lookup is stored with its
			// set of countries.
			Character.UnicodeBlock block = Character.UnicodeBlock.forName(charset);
			if (charset != null)
				map.put(block, countries);
		}
		
		charsetMap = Collections.unmodifiableMap(map);
		
		return charsetMap;
	}
	

}
