/*
 * Builds a new parsed Address from a raw input Address. Each field is copied through formatData,
 * which replaces quotes with apostrophes, removes parenthesised text, turns tabs into spaces,
 * trims, and then applies the case chosen by the check data flag. Main address, area names and
 * country are set only when the cleaned value contains a letter. Other fields are set even when
 * cleaning yields null. The post code goes through the overridable setPostCode1, and
 * removeCharsFromPostcode offers a digits-only alternative.
 */
package com.zalberio.mapmarker.EMEA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;

/**
 * Pre-parse handler for EMEA
 *
 *
 */
public class EMEA_PreParseHandler implements IPreParseHandler
{
	// REGEX constants
	private static final int REGEX = 0;
	private static final int REPLACEMENT = 1;

	private static final String[] TAB_RULE = {"\t", " "};
	private static final String[] APOSTROPHE_RULE = {"[\"`]", "'"};
	/**
	 * The greedy match spans from the first "(" to the last ")", so "A (b) C (d)" becomes "A " and
	 * then "A" after trimming.
	 */
	private static final String[] PARENTHESIS_RULE = {"\\(.*\\)", ""};	

	// 0 = upper case, 1 = lower case, any other value leaves the case unchanged
	private int m_checkDataFlag = 2;

	@Override
	public Address preParse(Address ura, IHandler handler)
	{
		// The target Address comes from the handler's parse helper, so the handler must be an
		// ICoreParser or this cast throws ClassCastException.
		Address pa = ((ICoreParser)handler).getParseHelper().makeParsedAddress();
        int type = getCheckDataFlag();
			
		String ura_addrNumber =  ura.getAddressNumber();
		// A whitespace-only value reaches the setter as null, because formatData returns null
		// before any rule runs.
		if (ura_addrNumber != null)			
			pa.setAddressNumber(formatData(ura_addrNumber, type));
		String ura_mainAddr =  ura.getMainAddress();
		if (ura_mainAddr != null) {
			String mainAddr = formatData(ura_mainAddr, type);
			// A value with no letters, such as "1234", is not set, and neither is "" left after
			// removing "(x)".
			if (mainAddr != null && containsAlpha(mainAddr))
				pa.setMainAddress(mainAddr);
		}	
		String ura_placeName =  ura.getPlaceName();
		if (ura_placeName != null)				
			pa.setPlaceName(formatData(ura_placeName, type));
        setPostCode1(pa, ura);
        String ura_areaName1 =  ura.getAreaName1();
		if (ura_areaName1 != null) {
			String areaName1 = formatData(ura_areaName1, type);
			if (areaName1 != null && containsAlpha(areaName1)) 
				pa.setAreaName1(areaName1);
		}	
		String ura_areaName2 =  ura.getAreaName2();
		if (ura_areaName2 != null) {
			String areaName2 = formatData(ura_areaName2, type);
			if (areaName2 != null && containsAlpha(areaName2)) 
				pa.setAreaName2(areaName2);
		}
		String ura_areaName3 =  ura.getAreaName3();
		if (ura_areaName3 != null) {
			String areaName3 = formatData(ura_areaName3, type);
			if (areaName3 != null && containsAlpha(areaName3)) 
				pa.setAreaName3(areaName3);
		}
		String ura_areaName4 =  ura.getAreaName4();
		if (ura_areaName4 != null) {
			String areaName4 = formatData(ura_areaName4, type);
			if (areaName4 != null && containsAlpha(areaName4)) 
				pa.setAreaName4(areaName4);
		}
		String ura_country =  ura.getCountry();
		if (ura_country != null) {
			String country = formatData(ura_country, type);
			if (country != null && containsAlpha(country)) 
				pa.setCountry(country);
		}
		
		String ura_genericField1 =  ura.getGenericField1();
		if (ura_genericField1 != null)				
			pa.setGenericField1(formatData(ura_genericField1, type));
		String ura_genericField2=  ura.getGenericField2();
		if (ura_genericField2 != null)				
			pa.setGenericField2(formatData(ura_genericField2, type));
		String ura_genericField3 =  ura.getGenericField3();
		if (ura_genericField3!= null)				
			pa.setGenericField3(formatData(ura_genericField3, type));
		String ura_genericField4=  ura.getGenericField4();
		if (ura_genericField4 != null)				
			pa.setGenericField4(formatData(ura_genericField4, type));					
		String ura_postAddr=  ura.getPostAddress();
		if (ura_postAddr != null)				
			pa.setPostAddress(formatData(ura_postAddr, type));	
		String ura_postDir=  ura.getPostDirectional();
		if (ura_postDir!= null)				
			pa.setPostDirectional(formatData(ura_postDir, type));					
		String ura_postThoro=  ura.getPostThoroughfareType();
		if (ura_postThoro!= null)				
			pa.setPostThoroughfareType(formatData(ura_postThoro, type));
		String preAddr =  ura.getPreAddress();
		if (preAddr!= null)				
			pa.setPreAddress(formatData(preAddr, type));	
		String preDir =  ura.getPreDirectional();
		if (preDir!= null)				
			pa.setPreDirectional(formatData(preDir, type));	
		String preThoro =  ura.getPreThoroughfareType();
		if (preThoro!= null)				
			pa.setPreThoroughfareType(formatData(preThoro, type));		
		return pa;
	}

	protected String formatData(String val, int type)
	{
		// The blank check runs before the rules, so "(x)" passes it and comes back as "" rather
		// than null.
		if (val == null || val.trim().length() == 0)
		{
			return null;
		}
		else 
		{
			val = applyRules(val);
		
			switch (type)
			{
				case 0 :
					return val.toUpperCase();
				case 1 :
					return val.toLowerCase();
				default :
					return val;
			}
		}
	}

	/**
	 * Returns the current check data flag
	 */
	public int getCheckDataFlag()
	{
		return m_checkDataFlag;
	}

	/**
	 * Set the value of the check data flag. Denotes formatting to be applied to 
	 * data - upper case, lower case etc.
	 */
	@Override
	public void setCheckDataFlag(int checkDataFlag)
	{
		this.m_checkDataFlag = checkDataFlag;
	}

	private String applyRules(String str)
	{	
		// For example, "\"Rue\tX\" (old)" becomes "'Rue\tX' (old)", then "'Rue\tX' ", then "'Rue
		// X' ", and is trimmed to "'Rue X'".
		str = normaliseString(str, APOSTROPHE_RULE);
		str = normaliseString(str, PARENTHESIS_RULE);
		str = normaliseString(str, TAB_RULE);

		return str != null ? str.trim(): str;	
	}

	private String normaliseString(String raw, String[] rule)
	{
		String normalisedString = null;
		// A null input passes through as null instead of throwing.
		if (raw != null)
			normalisedString = raw.replaceAll(rule[REGEX], rule[REPLACEMENT]);
		return normalisedString;
	}
	private boolean containsAlpha(String str)
	{
		// Character.isLetter also accepts accented and non-Latin letters, so "Zürich" qualifies.
		int length = str.length();
		for( int index = 0; index < length; index++)
		{
			if (Character.isLetter(str.charAt(index)))
				return true;
		}
		return false;
	}
	
	/**
	 * Unlike the area fields, the post code has no letter check, so an all-digit code is kept.
	 */
	public void setPostCode1(Address pa, Address ura) 
	{
		String ura_postCode1 =  ura.getPostCode1();
		if (ura_postCode1 != null)
        {
            int type = getCheckDataFlag();
			pa.setPostCode1(formatData(ura_postCode1, type));
        }
	}

	protected void removeCharsFromPostcode(Address pa, Address ura) 
	{
		String ura_postCode1 =  ura.getPostCode1();
		if (ura_postCode1 != null)
        {
            int type = getCheckDataFlag();
			String ura_result = formatData(ura_postCode1, type);
			
			// if on removing non-digits the length is greater than 0, can set the value
			String result = ura_result == null ? "" : ura_result.replaceAll("\\D", "");
			// For example, "SW1A 1AA" becomes "11". A code with no digits, or a blank one turned
			// into "", leaves the post code unset.
			if(result.length() > 0)
				pa.setPostCode1(result);
        }
	}
}
