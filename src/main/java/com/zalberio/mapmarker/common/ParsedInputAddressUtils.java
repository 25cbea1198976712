/*
 * Static helpers that rebuild a one-line street string from the parsed parts of an Address, change
 * the case of strings, and find a "corner of" intersection marker inside a main-address string.
 * makeFormattedInputStreet walks the address parts in a fixed order and appends each non-empty,
 * trimmed part followed by a space, so its boolean flags only move the house number, the unit
 * parts and some spaces. The two specifier sets are filled once in the static block and are then
 * only read by getSpecialIntersectionSpecifier.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ParsedInputAddressUtils {

	public static final String INPUT_MAINADDRESS = "input_mainaddress";
	public static final String HIGHEST_SCORING_LANGUAGE = "highest_scoring_language";
	
	/**
	 * Every entry ends in a space, so a marker only matches when a word follows it. The two-word
	 * forms are kept apart so they can be searched before the one-word forms.
	 */
	private static Set<String> OneWordSpecialIntersection_Specifiers = new HashSet<String>();
	private static Set<String> TwoWordSpecialIntersection_Specifiers = new HashSet<String>();
	
	static {
		
		TwoWordSpecialIntersection_Specifiers.add("CNR OF ");	
		TwoWordSpecialIntersection_Specifiers.add("CORNER OF ");
		TwoWordSpecialIntersection_Specifiers.add("CRN OF ");
		TwoWordSpecialIntersection_Specifiers.add("CRN. OF ");
		TwoWordSpecialIntersection_Specifiers.add("CNR. OF ");
		
		OneWordSpecialIntersection_Specifiers.add("CNR. ");
		OneWordSpecialIntersection_Specifiers.add("CNR ");
		OneWordSpecialIntersection_Specifiers.add("CRN ");
		OneWordSpecialIntersection_Specifiers.add("CORNER ");
		OneWordSpecialIntersection_Specifiers.add("CRN. ");
		
		// From here on both fields hold read-only views, and any later add throws
		// UnsupportedOperationException.
		OneWordSpecialIntersection_Specifiers = Collections.unmodifiableSet(OneWordSpecialIntersection_Specifiers);
		TwoWordSpecialIntersection_Specifiers = Collections.unmodifiableSet(TwoWordSpecialIntersection_Specifiers);
	}
	
	// Uppercases every character of a string; null gives an empty string.
	
	public static String upperCase(String instr)
	{
		if (instr == null) return "";
		char [] chararray = instr.toCharArray();
		for (int i = 0; i < chararray.length; ++i)
		{
			char curchar = Character.toUpperCase(chararray[i]);
			chararray[i] = curchar;
		}
		return new String(chararray);
	}
	
	// Uppercases the first character of a string, and lowercases the rest.
	
	public static String properCase(String instr)
	{
		if (instr == null) return "";
		char [] chararray = instr.toCharArray();		
		for (int i = 0; i < chararray.length; ++i)
		{	
			char curchar;
			if (i == 0) curchar = Character.toUpperCase(chararray[i]);
			else curchar = Character.toLowerCase(chararray[i]);
			chararray[i] = curchar;
		}
		
		return new String(chararray);
	}
	
	/**
	 * Passes unitsAtFront as false, so unit type and unit value are written after the street
	 * rather than in front of it.
	 */
	public static String makeFormattedInputStreet(Address pia, boolean houseNumberBefore, boolean mainAndTypeTogether)
	{
		return makeFormattedInputStreet(pia, houseNumberBefore, mainAndTypeTogether, false);
	}

	// houseNumberBefore is true for the house number to go in front of the road name, false for the HN to go after the road name.
	// mainAndTypeTogether is true for the main address and the thoroughfare type to be right next to each other, false for a regular space between them.

	public static String makeFormattedInputStreet(Address pia, boolean houseNumberBefore, boolean mainAndTypeTogether, boolean unitsAtFront)
	{
		boolean hasPostType = false;
		boolean hasPostDir = false;		
		
		String unitValHNcomboStr = null;
		
		// The raw main-address text comes from the additional-fields map rather than from
		// getMainAddress; when it is absent, the unit/number joining below is skipped.
		String inMain = (String) pia.getAdditionalFields().get(ParsedInputAddressUtils.INPUT_MAINADDRESS);
		
		// If we find a unit value containing a slash at the front of inMain, and when split into halves, the first half matches unitValue,
		// and the second half matches AddressNumber, then we have a unit value and a house number that should be joined.  This allows
		// input and mainaddresses like 51-3/36-14 Some St to be processed correctly.
		
		if ((inMain != null) && houseNumberBefore && (pia.getUnitValue() != null) && (pia.getAddressNumber() != null))
		{
			StringWithTokens toks = new StringWithTokens(inMain);
			
			if (toks.size() > 1)
			{
				if (toks.getFirstToken().contains("/"))
				{
					// The first token is split on "/" and must give exactly two parts, so a token
					// such as "1/2/3" is never joined.
					StringWithTokens newToks = new StringWithTokens(toks.getFirstToken(), "/");
					
					if (newToks.size() == 2)
					{
						// Example: with inMain "51-3/36-14 Some St", unit value "51-3" and address
						// number "36-14", both halves match ignoring case, and the whole token
						// "51-3/36-14" becomes the combined string.
						if ( newToks.getFirstToken().equalsIgnoreCase(pia.getUnitValue()) && newToks.getToken(1).equalsIgnoreCase(pia.getAddressNumber()) )
						{
							unitValHNcomboStr = toks.getFirstToken().toString();
						}
					}
				}
			}
		}
		
		StringBuilder formattedInputStreet = new StringBuilder();				

		// Once a combined string is found, unit type and unit value are left out in both the front
		// and the back positions, because the combined token already carries the unit value.
		if (  (unitValHNcomboStr == null) && unitsAtFront && !StringUtils.isEmpty(pia.getUnitType()) )
		{				
			formattedInputStreet.append(pia.getUnitType().trim());
			formattedInputStreet.append(' ');
		}
		
		if (  (unitValHNcomboStr == null) && unitsAtFront && !StringUtils.isEmpty(pia.getUnitValue()) )
		{				
			formattedInputStreet.append(pia.getUnitValue().trim());
			formattedInputStreet.append(' ');
		}
		
		// The combined token takes the house number's place; it can only be set when
		// houseNumberBefore is true, so the after-street house number branch never repeats it.
		if (unitValHNcomboStr != null)
		{
			formattedInputStreet.append(unitValHNcomboStr.trim());
			formattedInputStreet.append(' ');
		}
		else if (houseNumberBefore && !StringUtils.isEmpty(pia.getAddressNumber()))
		{				
			formattedInputStreet.append(pia.getAddressNumber().trim());
			formattedInputStreet.append(' ');
		}
		
		if (!StringUtils.isEmpty(pia.getPreDirectional()))
		{				
			formattedInputStreet.append(pia.getPreDirectional().trim());
			formattedInputStreet.append(' ');
		}

		if (!StringUtils.isEmpty(pia.getPreThoroughfareType()))
		{				
			formattedInputStreet.append(pia.getPreThoroughfareType().trim());
			formattedInputStreet.append(' ');
		}

		if (!StringUtils.isEmpty(pia.getPreAddress()))
		{				
			formattedInputStreet.append(pia.getPreAddress().trim());
			formattedInputStreet.append(' ');
		}

		// When mainAndTypeTogether is true no space follows the main address, so "Main" and "St"
		// join as "MainSt".
		if (!StringUtils.isEmpty(pia.getMainAddress()))
		{				
			formattedInputStreet.append(pia.getMainAddress().trim());
			if (!mainAndTypeTogether)
				formattedInputStreet.append(' ');
		}

		if (!StringUtils.isEmpty(pia.getPostThoroughfareType()))
		{	
			hasPostType = true;			
			formattedInputStreet.append(pia.getPostThoroughfareType().trim());
			formattedInputStreet.append(' ');
		}

		if (!StringUtils.isEmpty(pia.getPostDirectional()))
		{
			// Without a post type, the post directional would otherwise be glued to the main
			// address, so the missing space is put back here; the same check is made before a
			// trailing house number.
			if (mainAndTypeTogether && (!hasPostType))
				formattedInputStreet.append(' ');
		
			hasPostDir = true;
			formattedInputStreet.append(pia.getPostDirectional().trim());
			formattedInputStreet.append(' ');				
		}

		if (!houseNumberBefore && !StringUtils.isEmpty(pia.getAddressNumber()))
		{				
			if (mainAndTypeTogether && (!hasPostType) && (!hasPostDir))
				formattedInputStreet.append(' ');

			formattedInputStreet.append(pia.getAddressNumber().trim());
			formattedInputStreet.append(' ');
		}

		if (  (unitValHNcomboStr == null) && !unitsAtFront && !StringUtils.isEmpty(pia.getUnitType()) )
		{				
			formattedInputStreet.append(pia.getUnitType().trim());
			formattedInputStreet.append(' ');
		}
		
		if (  (unitValHNcomboStr == null) && !unitsAtFront && !StringUtils.isEmpty(pia.getUnitValue()) )
		{				
			formattedInputStreet.append(pia.getUnitValue().trim());
			formattedInputStreet.append(' ');
		}

		// The trim removes the space left by the last part; an address with no parts gives "".
		// Example: number "12", main "Main", post type "St", post directional "N", house number
		// first, parts apart, gives "12 Main St N".
		return formattedInputStreet.toString().trim();
	}
	
	/**
	 * Matching uses case-sensitive contains, so only upper-case text matches the listed markers.
	 * The result is the matched marker with its trailing space, or null.
	 */
	public static String getSpecialIntersectionSpecifier(String inMain)
	{
		if (inMain == null) return null;
		
		Iterator<String> itr = TwoWordSpecialIntersection_Specifiers.iterator();
		
		String specifier = null;
		
		while (itr.hasNext())
		{
			specifier = itr.next();
			
			if (inMain.contains(specifier)) return specifier;
		}
		
		// The one-word forms are tried only after no two-word form matched, so "CORNER OF X"
		// returns "CORNER OF " and not "CORNER ".
		itr = OneWordSpecialIntersection_Specifiers.iterator();
		
		while (itr.hasNext())
		{
			specifier = itr.next();
			
			if (inMain.contains(specifier)) return specifier;
		}
		
		return null;
	}
}
