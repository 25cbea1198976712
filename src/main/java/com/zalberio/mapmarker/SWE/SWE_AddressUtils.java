/*
 * Static helpers for Swedish address text: lookup tables expand abbreviated tokens into full
 * upper-case words, street address parts are joined into one string, and post codes are given an
 * SE- prefix and a space. Four immutable maps are filled once in static blocks, and
 * commonAbbreviations starts as a copy of directionalMap. secondaryAbbreviations gives other
 * readings of keys that the common list also holds, and expandAbbreviations consults it first only
 * when asked to. The directional lookups keep the token's case as given, whereas the expansion
 * methods upper-case each token first.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class SWE_AddressUtils {
	/**
	 * A street type and its definite form map to one code, so GATA and GATAN compare equal; PLAN
	 * and PLATS share the code PL as well.
	 */
	private static final Map<String, String> sharedStreetTypeAbbreviations;
	
	static {
		HashMap<String, String> tmp = new HashMap<String, String>();
		tmp.put("BACKE", "B");
		tmp.put("BACKEN", "B");
		tmp.put("GATA", "G");
		tmp.put("GATAN", "G");
		tmp.put("GRÄND", "GR");
		tmp.put("GRÄNDEN", "GR");
		tmp.put("PARK", "P");
		tmp.put("PARKEN", "P");
		tmp.put("PLAN", "PL");
		tmp.put("PLANEN", "PL");
		tmp.put("PLATS", "PL");
		tmp.put("PLATSEN", "PL");
		tmp.put("SLINGA", "SL");
		tmp.put("SLINGAN", "SL");
		tmp.put("STRAND", "STR");
		tmp.put("STRANDEN", "STR");
		tmp.put("TRAPPA", "TR");
		tmp.put("TRAPPAN", "TR");
		tmp.put("VÄG", "V");
		tmp.put("VÄGEN", "V");
		sharedStreetTypeAbbreviations = Collections.unmodifiableMap(tmp);
	}
	
	/**
	 * Keys are upper-case spellings of each direction, including colon, dot and bare-letter
	 * abbreviations and forms written without Ö or Ä; every full name also maps to itself.
	 */
	private static final Map<String, String> directionalMap;
	static {
		
		HashMap<String, String> tmp = new HashMap<String, String>();
		tmp.put("N:A", "NORRA");
		tmp.put("N.", "NORRA");
		tmp.put("N", "NORRA");
		tmp.put("NORRA", "NORRA");
		
		tmp.put("S:A", "SÖDRA");
		tmp.put("S", "SÖDRA");
		tmp.put("S.", "SÖDRA");
		tmp.put("SÖDRA", "SÖDRA");
		tmp.put("SODRA", "SÖDRA");
		
		tmp.put("O:A", "ÖSTRA");
		tmp.put("Ö:A", "ÖSTRA");
		tmp.put("Ö", "ÖSTRA");
		tmp.put("O", "ÖSTRA");
		tmp.put("Ö.", "ÖSTRA");
		tmp.put("O.", "ÖSTRA");
		tmp.put("OSTRA", "ÖSTRA");
		tmp.put("ÖSTRA", "ÖSTRA");
		
		tmp.put("V:A", "VÄSTRA");
		tmp.put("V", "VÄSTRA");
		tmp.put("V.", "VÄSTRA");
		tmp.put("VASTRA", "VÄSTRA");
		tmp.put("VÄSTRA", "VÄSTRA");
		
		tmp.put("NV", "NORDVÄSTRA");
		tmp.put("NV.", "NORDVÄSTRA");
		tmp.put("NORDVÄSTRA", "NORDVÄSTRA");
		tmp.put("NORDVASTRA", "NORDVÄSTRA");
		
		tmp.put("NORDÖSTRA", "NORDÖSTRA");
		tmp.put("NORDOSTRA", "NORDÖSTRA");
		tmp.put("NÖ", "NORDÖSTRA");
		tmp.put("NO", "NORDÖSTRA");
		tmp.put("NÖ.", "NORDÖSTRA");
		tmp.put("NO.", "NORDÖSTRA");
		
		tmp.put("SV", "SYDVÄSTRA");
		tmp.put("SV.", "SYDVÄSTRA");
		tmp.put("SYDVÄSTRA", "SYDVÄSTRA");
		tmp.put("SYDVASTRA", "SYDVÄSTRA");
		
		tmp.put("SÖ", "SYDÖSTRA");
		tmp.put("SO", "SYDÖSTRA");
		tmp.put("SÖ.", "SYDÖSTRA");
		tmp.put("SO.", "SYDÖSTRA");
		tmp.put("SYDÖSTRA", "SYDÖSTRA");
		tmp.put("SYDOSTRA", "SYDÖSTRA");
		directionalMap = Collections.unmodifiableMap(tmp);
	}
	
	/**
	 * No key added after the directional copy repeats a directional key, so every directional
	 * entry survives; single letters such as E, L and H also expand, so "E 4" becomes "EUROPAVÄG
	 * 4".
	 */
	private static final Map<String, String> commonAbbreviations;

	static {
		// Note: could use CaseInsensitiveStringList here
		HashMap<String, String> tmp = new HashMap<String, String>();
		
		// Directionals are common abbreviations too
		tmp.putAll(directionalMap);
		
		// Abbreviations
		tmp.put("L:A", "Lilla".toUpperCase());
		tmp.put("G:A", "Gamla".toUpperCase());
		tmp.put("S:T", "Sankt".toUpperCase());
		tmp.put("DR", "Doktor".toUpperCase());
		tmp.put("EV", "EUROPAVÄG");
		tmp.put("E", "EUROPAVÄG");
		tmp.put("L", "Lilla".toUpperCase());
		tmp.put("L.", "Lilla".toUpperCase());
		tmp.put("RV", "RIKSVÄG");
		tmp.put("LV", "LÄNSVÄG");
		tmp.put("STHLM", "STOCKHOLM");
		tmp.put("GBG", "GÖTEBORG");
		tmp.put("1:A", "FÖRSTA");
		tmp.put("2:A", "ANDRA");
		tmp.put("3:E", "TREDJE");
		tmp.put("4:E", "FJÄRDE");
		tmp.put("5:E", "FEMTE");
		tmp.put("6:E", "SJÄTTE");
		tmp.put("7:E", "SJUNDE");
		tmp.put("8:E", "ÅTTONDE");
		tmp.put("9:E", "NIONDE");
		tmp.put("10:E", "TIONDE");
		
		tmp.put("ST", "SANKT");
		tmp.put("ST.", "SANKT");
		tmp.put("ÖV", "ÖVRE");
		tmp.put("OV", "ÖVRE");
		tmp.put("ÖV.", "ÖVRE");
		tmp.put("OV.", "ÖVRE");
		tmp.put("ND", "NEDRE");
		tmp.put("ND.", "NEDRE");
		tmp.put("H", "HÖGA");
		tmp.put("H.", "HÖGA");
		tmp.put("STHLM", "STOCKHOLM");
		tmp.put("GBG", "GÖTEBORG");
		commonAbbreviations = Collections.unmodifiableMap(tmp);
		
	}
	
	/**
	 * Every key here also exists in commonAbbreviations with another meaning, for example ST is
	 * STORA here but SANKT there, and N is NEDRE here but NORRA there.
	 */
	private static final Map<String, String> secondaryAbbreviations;

	static {
		HashMap<String, String> tmp = new HashMap<String, String>();
		tmp.put("SV", "SVENSKA");
		tmp.put("SV.", "SVENSKA");
		tmp.put("ST", "STORA");
		tmp.put("ST.", "STORA");
		tmp.put("O", "ÖVRE");
		tmp.put("O.", "ÖVRE");
		tmp.put("Ö", "ÖVRE");
		tmp.put("Ö.", "ÖVRE");
		tmp.put("N", "NEDRE");
		tmp.put("N.", "NEDRE");
		secondaryAbbreviations = Collections.unmodifiableMap(tmp);
		
	}
	
	private SWE_AddressUtils() {
		
	}

	public static String expandAbbreviations(String input) {
		return expandAbbreviations(input, false);
	}

	/**
	 * Expands common abbreviations in a main address, token by token.
	 *
	 * @param input the text to expand
	 * @param bUseAlternates true to try the secondary abbreviation list first
	 * @return the expanded text, or the input if it is null or empty
	 */
	public static String expandAbbreviations(String input, boolean bUseAlternates) {
		if (StringUtils.isEmpty(input)) return input;

		// StringTokenizer yields no empty tokens, so runs of spaces collapse to one in the result
		// and input made only of spaces returns an empty string.
		StringTokenizer st = new StringTokenizer(input, " ");
		StringBuilder expanded = new StringBuilder(input.length());
		Set<String> keys = commonAbbreviations.keySet();
		Set<String> altKeys = secondaryAbbreviations.keySet();

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String upper = token.toUpperCase();

			if (expanded.length() != 0) expanded.append(' ');

			// First Try alternate list
			if (bUseAlternates && altKeys.contains(upper)) {
				// A matched token becomes the upper-case full word while an unmatched one keeps
				// its case: "St Eriks" gives "STORA Eriks" with alternates and "SANKT Eriks"
				// without.
				expanded.append(secondaryAbbreviations.get(upper));
			}
			else if (keys.contains(upper)) {
				expanded.append(commonAbbreviations.get(upper));
			}
			else {
				expanded.append(token);
			}
		}

		return expanded.toString();
	}

	/**
	 * @param input
	 *            A candidate to expand. If there is no expanded value, input is returned.
	 * @return The expanded form.
	 */
	public static String expandToken(String input) {
		if (StringUtils.isEmpty(input)) {
			return input;
		}

		// Only commonAbbreviations is consulted, using the upper-cased token, so "s:t" gives
		// "SANKT" and a miss returns the input unchanged.
		String upper = input.toUpperCase();
		if (commonAbbreviations.containsKey(upper)) {
			return commonAbbreviations.get(upper);
		}

		return input;
	}

	/**
	 * Parts are each trimmed and joined with no separator, skipping null or empty ones:
	 * "Drottning", "gatan" and number "5" give "Drottninggatan5". Spaces inside a part remain, and
	 * addr must not be null.
	 */
	public static String getFormattedStreetAddressWithoutSpaces(Address addr, boolean bAppendAddressNumber) {
		StringBuffer buf = new StringBuffer(100);

		String newMainAddress = addr.getMainAddress();
		if (newMainAddress != null && newMainAddress.length() != 0) {
			buf.append(newMainAddress.trim());
		}

		String postTT = addr.getPostThoroughfareType();
		if (postTT != null && postTT.length() != 0) {
			buf.append(postTT.trim());
		}

		String postAddr = addr.getPostAddress();
		if (postAddr != null && postAddr.length() != 0) {
			buf.append(postAddr.trim());
		}

		if (bAppendAddressNumber) {
			String addrNum = addr.getAddressNumber();
			if (addrNum != null && addrNum.length() != 0) {
				buf.append(addrNum.trim());
			}
		}

		return buf.toString().trim();	// leading and trailing spaces trimmed
	}
	
	public static String adjustPostCodeFormatting(String formattedString, String postCode1) {	
		if (StringUtils.isEmpty(postCode1) || StringUtils.isEmpty(formattedString) || postCode1.length()<5) {
			return formattedString;			
		}
		
		// True when the formatted string is the post code alone.
		boolean adjustPC = formattedString.equals(postCode1);	
				
		// A 6-character post code on its own gets the SE prefix.
		if (adjustPC && postCode1.length() == 6) {
			// Only text that is exactly a six-character post code reaches here, so "123 45"
			// becomes "SE-123 45" with no further space added.
			return "SE-"+postCode1;
		}
		// Strings that already carry the SE prefix are returned unchanged.
		boolean hasprefix = adjustPC ? postCode1.startsWith("SE-"):formattedString.contains("SE-");
		// For a bare post code only a leading prefix counts; otherwise "SE-" anywhere in the
		// formatted text leaves it unchanged.
		if(adjustPC&&hasprefix) {
			return postCode1;
		}else if(!adjustPC&&hasprefix){
			return formattedString;
		}
		
		// Insert a space after the 3rd digit of the post code, either in
		// the post code alone or in the formatted output.
		String strToUse = adjustPC ? postCode1:formattedString;	
		StringBuilder sb = new StringBuilder(strToUse);		
		int idx = sb.indexOf(postCode1);
		
		// The space goes in before the prefix so idx+3 still counts from the post code's start:
		// post code "12345" in "12345 STOCKHOLM" gives "123 45 STOCKHOLM", then "SE-123 45
		// STOCKHOLM"; a bare "12345" gives "SE-123 45".
		if (idx >= 0) {
			// Insert space and prepend prefix to the post code and return as NEW STRING.   
			sb.insert(idx+3, ' ');
			sb.insert(idx, "SE-");
			return sb.toString();		
		}	
		
		// Post code not found - return the formatted string unchanged.
		return formattedString;			
	}
	
	public static String uppercase(String input) {
		if (input == null) {
			return input;
		}
		
		return input.toUpperCase();
	}
	
	/**
	 * The lookup is case-sensitive: "N:A" counts as a directional, "n:a" does not.
	 */
	public static boolean isDirectional(String token) {
		return token != null && directionalMap.containsKey(token);
	}
	
	/**
	 * Unknown tokens give null rather than the input, and the lookup is case-sensitive like
	 * isDirectional.
	 */
	public static String expandDirectional(String token) {
		if (token == null) {
			return null;
		}
		
		return directionalMap.get(token);
	}
	
	/**
	 * Each type is resolved to its preferred name before the code lookup. Two types share only
	 * when both codes exist and are equal, so GATA and GATAN match while GATA and VÄG do not.
	 */
	public static boolean isSharedStreetTypes(String type1, String type2) {
		String abbr1 = sharedStreetTypeAbbreviations.get(SWE_ThoroughfareTypes.lookupPreferredName(type1)), 
				abbr2 = sharedStreetTypeAbbreviations.get(SWE_ThoroughfareTypes.lookupPreferredName(type2));
		
		// Either type has no abbreviation
		if (abbr1 == null || abbr2 == null) {
			return false;
		}
		
		return abbr1.equals(abbr2);
	}
}
