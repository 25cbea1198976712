/*
 * Cleans one raw address in place: cleanAddress collapses runs of spaces in the postcode, then
 * adjustBuildingFields moves house-number text between the building name, house number and
 * sub-building name fields. The moves rest on one case-insensitive pattern, tried against a whole
 * field, against its start or against its end. The sub-building field type is a static that each
 * constructor call overwrites, so all instances share the last mapping. Results go back into the
 * passed address, and cleanAddress itself returns null.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AddressBaseDataCleaner {
	static final FieldType POST_CODE_FIELD = FieldType.POST_CODE_FIELD_TYPE ; 
	static final FieldType HOUSE_NUM_FIELD = FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE;
	static final FieldType BUILDING_NAME_FIELD = FieldType.RANGE_PLACE_NAME_FIELD_TYPE ;
	/**
	 * Not final: each constructor sets it from its map, and it is null when the key
	 * "sub_building_name" is absent.
	 */
	static FieldType SUB_BUILDING_NAME_FIELD = null;
	
	/**
	 * Matches a number with an optional single letter, then optionally a joiner (hyphen,
	 * ampersand, AND, TO, underscore, slash or backslashes) and a second number of the same form.
	 * It matches "12", "12a" and "12-14". A letter followed by an apostrophe is not taken.
	 */
	private static Pattern hnrPattern = Pattern.compile("\\b\\d+(\\s?[a-z]\\s*\\b(?!\\s*'))?(\\s*(-|&|AND|TO|\\\\\\\\|_|/)\\s*(\\d+(\\s?[a-z]\\b(?!\\s*'))?))?\\b",
																Pattern.CASE_INSENSITIVE);
	/**
	 * Lookups are exact, so only upper-case words such as "FLAT" count.
	 */
	private static final Set<String> UNIT_WORDS = new HashSet<String>();
	static
	{
		UNIT_WORDS.add("FLAT");
		UNIT_WORDS.add("ROOM");
		UNIT_WORDS.add("UNIT");
		UNIT_WORDS.add("FLOOR");
		UNIT_WORDS.add("APT");
	}

	public AddressBaseDataCleaner(Map<String, FieldType> map)
	{
		SUB_BUILDING_NAME_FIELD = map.get("sub_building_name");
	}

	/**
	 * Keeps every non-space character and writes one space for each run of spaces, so "AB1   2CD"
	 * becomes "AB1 2CD". Null or empty input gives null.
	 */
	private String formalizePostcode(String postcode)
	{
		if(MMUtils.isEmpty(postcode)) return null;
		char[] chars = postcode.toCharArray();
		StringBuffer buf = new StringBuffer();
		boolean lastCharWasSpace = false;
		for(int i = 0; i < chars.length; i++)
		{
			char ch = chars[i];
			if(ch != ' ')
			{ // not space
				buf.append(ch);
				lastCharWasSpace = false;
			}
			else
			{ // append space if previous char is not space
				if(!lastCharWasSpace)
				{
					buf.append(ch);
					lastCharWasSpace = true;
				}
			}
		}
		return buf.toString();
	}
	
	public final RawAddress cleanAddress(RawAddress address)
	{
		// clean postcode first
		String postcode = getFieldValue(address, POST_CODE_FIELD);
		String correctedPC = formalizePostcode(postcode);
		setFieldValue(address, POST_CODE_FIELD, correctedPC);
		
		adjustBuildingFields(address);
		return null;
	}

	protected String getFieldValue(RawAddress address, FieldType type)
	{
		AddressFieldValue fieldValue = address.getField(type);
		if(fieldValue != null)
			return fieldValue.getFieldValue();
		return null;
	}
	
	protected void setFieldValue(RawAddress address, FieldType type, String value)
	{
		AddressFieldValue fieldValue = value == null ? null : new AddressFieldValue(value);
		address.setField(type, fieldValue);
	}

	protected boolean isHNRPattern(String s)
	{
		return !MMUtils.isEmpty(s) && hnrPattern.matcher(s).matches();
	}
	
	/**
	 * Only the first match is checked, so "12 High House" gives 2 while "High House 12" gives -1.
	 */
	protected int hnrPrefixEnds(String s)
	{
		Matcher matcher = hnrPattern.matcher(s);
		if(matcher.find() && matcher.start() == 0)
			return matcher.end();
		return -1;
	}
	
	/**
	 * Matches are tried left to right without overlap, and the first one reaching the last
	 * character wins, so "Rose Court 4" gives 11.
	 */
	protected int hnrSuffixStarts(String s)
	{
		Matcher matcher = hnrPattern.matcher(s);
		while(matcher.find())
			if(matcher.end() == s.length())
				return matcher.start();
		return -1;      
	}
	
	protected void adjustBuildingFields(RawAddress address)
	{
		String buildingName = getFieldValue(address, BUILDING_NAME_FIELD);
		if(MMUtils.isEmpty(buildingName)) return;
		
		String hnr = getFieldValue(address, HOUSE_NUM_FIELD);
		String subBuildingName = getFieldValue(address, SUB_BUILDING_NAME_FIELD);
		if(MMUtils.isEmpty(hnr)) // house number is empty
		{
			if(isHNRPattern(buildingName)){ // the building field is a house number pattern
				hnr = buildingName;
				buildingName = null;
			}
			else
			{
				int hnrEndPos = hnrPrefixEnds(buildingName);
				if(hnrEndPos > -1)
				{ // the beginning of building name field is hnr pattern
					hnr = buildingName.substring(0, hnrEndPos).trim();
					// A match that leaves one character or none clears the building name, so "12,"
					// yields house number "12" and no building name.
					if(hnrEndPos < buildingName.length() - 1)
					{
					  buildingName = buildingName.substring(hnrEndPos);
					}
					else
						buildingName = null;
				}
			}
		}
		
		// A trailing number becomes the sub-building name only when that field is empty, the
		// number does not start the text, and the word before it is not a unit word. For example,
		// "Rose Court 4" splits into "Rose Court" and "4".
		if(buildingName != null && MMUtils.isEmpty(subBuildingName)) // the building name field is not empty, if sub-buildingname is null
		{
			int hnrStartPos = hnrSuffixStarts(buildingName);
			if(hnrStartPos > 0)
			{ // the ending of building name field is a house-number pattern
				String temp = buildingName.substring(0, hnrStartPos).trim();
				// check if there is any unit-type word before the house-number pattern
				String word = getWordBeforePos(buildingName, hnrStartPos);
				if(!isUnitTypeWord(word))
				{
					subBuildingName = buildingName.substring(hnrStartPos);
					buildingName = temp;
				}
			}
		}
		setFieldValue(address, HOUSE_NUM_FIELD, hnr);
		setFieldValue(address, BUILDING_NAME_FIELD, removeCommaAndTrim(buildingName));
		setFieldValue(address, SUB_BUILDING_NAME_FIELD, removeCommaAndTrim(subBuildingName));
	}
	
	/**
	 * Strips one leading and one trailing comma along with the blanks around them, so ", Rose
	 * Court," becomes "Rose Court". Text left empty becomes null.
	 */
	protected String removeCommaAndTrim(String text)
	{
		if(text == null)
			return null;
			
		text = text.trim();
		if(text.startsWith(","))
			text = text.length() > 0 ? text.substring(1).trim() : "";
		if(text.endsWith(","))
			text = text.length() > 0 ? text.substring(0, text.length() - 1).trim() : "";
		return text.length() == 0 ? null : text;
	}
	
	/**
	 * With pos 11, "Rose Court 4" gives "Court". A prefix with no space is returned whole.
	 */
	protected String getWordBeforePos(String text, int pos)
	{
		if(pos <= 0) return null;
		String temp = text.substring(0, pos).trim();
		int spacePos = temp.lastIndexOf(' ');
		if(spacePos > 0)
			return temp.substring(spacePos).trim();
		else
			return temp;
	}
	
	protected boolean isUnitTypeWord(String word)
	{
		return AddressBaseDataCleaner.UNIT_WORDS.contains(word); 
	}
}
