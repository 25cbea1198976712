/*
 * Static helpers over Address values: an uppercase copy, a field-by-field copy into another
 * instance, a field-by-field equality test, filling in a missing coordinate system string on a
 * candidate, and blanking the word null out of free-text fields. The uppercase, copy and compare
 * methods each walk the same twenty-two string properties plus the additional-fields map. A
 * property added to Address has to be added to all three to be carried or compared.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic collecion of utility functions
 */
public class AddressUtils 
{

    /**
     * Matches null as a whole word, ignoring case; the alternatives with \s+ also take the
     * surrounding spaces so the replacement leaves a single space. Example: "12 NULL High St"
     * matches " NULL " and becomes "12 High St", while "Nullarbor" is untouched because no word
     * boundary follows the l.
     */
    private static String nullPatternStr = "\\b(null|\\s+null\\s+|\\s+null)\\b";

    private static Pattern nullPattern = Pattern.compile(nullPatternStr, Pattern.CASE_INSENSITIVE);

	/**
	 * Converts Address to uppercase
	 * 
	 * @param ura Address
	 * @param locale locale
	 * @return Address object with all properties converted to uppercase
	 */
	public static Address toUpperCaseAddress(Address ura, Locale locale)
	{
		// The result is a new AddressImpl, so the input address is left unchanged; null properties
		// stay null.
		Address ura2 = new AddressImpl();

		ura2.setAddressNumber(toUpperCase(ura.getAddressNumber(), locale));
		ura2.setMainAddress(toUpperCase(ura.getMainAddress(), locale));
		ura2.setPlaceName(toUpperCase(ura.getPlaceName(), locale));
		ura2.setPostCode1(toUpperCase(ura.getPostCode1(), locale));
		ura2.setPostCode2(toUpperCase(ura.getPostCode2(), locale));
		ura2.setAreaName1(toUpperCase(ura.getAreaName1(), locale));
		ura2.setAreaName2(toUpperCase(ura.getAreaName2(), locale));
		ura2.setAreaName3(toUpperCase(ura.getAreaName3(), locale));		
		ura2.setAreaName4(toUpperCase(ura.getAreaName4(), locale));			
		ura2.setCountry(toUpperCase(ura.getCountry(), locale));
		ura2.setGenericField1(toUpperCase(ura.getGenericField1(), locale));
		ura2.setGenericField2(toUpperCase(ura.getGenericField2(), locale));
		ura2.setGenericField3(toUpperCase(ura.getGenericField3(), locale));
		ura2.setGenericField4(toUpperCase(ura.getGenericField4(), locale));
		ura2.setPostAddress(toUpperCase(ura.getPostAddress(), locale));
		ura2.setPostDirectional(toUpperCase(ura.getPostDirectional(), locale));
		ura2.setPostThoroughfareType(toUpperCase(ura.getPostThoroughfareType(), locale));
		ura2.setPreAddress(toUpperCase(ura.getPreAddress(), locale));
		ura2.setPreDirectional(toUpperCase(ura.getPreDirectional(), locale));
		ura2.setPreThoroughfareType(toUpperCase(ura.getPreThoroughfareType(), locale));
		ura2.setUnitType(toUpperCase(ura.getUnitType(), locale));
		ura2.setUnitValue(toUpperCase(ura.getUnitValue(), locale));	
		if (ura.hasAdditionalFields()) 
		{
			Iterator iter = ura.getAdditionalFields().keySet().iterator();
		    while (iter.hasNext()) 
		    {
		    	Object key = iter.next();
		    	if (ura2.getAdditionalFields().containsKey(key))
		    	{
		    		ura2.getAdditionalFields().remove(key);		    		
		    	}
		    	// Only values are uppercased and keys are copied as they are; each value is cast
		    	// to String, so a map holding any other value type throws ClassCastException here.
		    	ura2.getAdditionalFields().put(key, toUpperCase((String)ura.getAdditionalFields().get(key), locale));
		    }
		}
		return ura2;
	}
	
	/**
	 * Converts String to uppercase
	 * 
	 * @param src String
	 * @param locale locale
	 * @return String converted to uppercase
	 */	
	private static String toUpperCase(String src, Locale locale)
	{
		if (src == null)
			return null;
		
		// A null locale falls back to the JVM default locale, so results can differ between
		// machines, for example "i" becomes a dotted capital under a Turkish default.
		if (locale != null)
			return src.toUpperCase(locale);
		return src.toUpperCase();
	}
	
	/**
	 * Copies src address into dst address
	 * @param src source address which value will be copied into the dst
	 * @param dst target address which value will obtain the values from src
	 */
	public static void copyAddress(Address src, Address dst)
	{
		dst.setAddressNumber(src.getAddressNumber());
		dst.setMainAddress(src.getMainAddress());
		dst.setPlaceName(src.getPlaceName());
		dst.setPostCode1(src.getPostCode1());
		dst.setPostCode2(src.getPostCode2());
		dst.setAreaName1(src.getAreaName1());
		dst.setAreaName2(src.getAreaName2());
		dst.setAreaName3(src.getAreaName3());		
		dst.setAreaName4(src.getAreaName4());
		dst.setCountry(src.getCountry());
		dst.setGenericField1(src.getGenericField1());
		dst.setGenericField2(src.getGenericField2());
		dst.setGenericField3(src.getGenericField3());
		dst.setGenericField4(src.getGenericField4());
		dst.setPostAddress(src.getPostAddress());
		dst.setPostDirectional(src.getPostDirectional());
		dst.setPostThoroughfareType(src.getPostThoroughfareType());
		dst.setPreAddress(src.getPreAddress());
		dst.setPreDirectional(src.getPreDirectional());
		dst.setPreThoroughfareType(src.getPreThoroughfareType());
		dst.setUnitType(src.getUnitType());
		dst.setUnitValue(src.getUnitValue());	
		// Clearing first makes dst's extra fields match src's instead of merging with them; when
		// src has none, dst ends with an empty map. Values are copied by reference.
		dst.getAdditionalFields().clear();
		if (src.hasAdditionalFields()) 
		{
		    dst.getAdditionalFields().putAll(src.getAdditionalFields());
		}
	}
	
    /**
     * Tests if two addresses have the same values.
     */
    public static boolean areSameAddress(Address addr1, Address addr2)
    {
        // StringUtils.equals is case-sensitive and treats two nulls as equal but null and "" as
        // different, so an empty field and a missing one do not match. The first difference ends
        // the test.
        if(!StringUtils.equals(addr1.getAddressNumber(), addr2.getAddressNumber())) return false;
        if(!StringUtils.equals(addr1.getAreaName1(), addr2.getAreaName1())) return false;
        if(!StringUtils.equals(addr1.getAreaName2(), addr2.getAreaName2())) return false;
        if(!StringUtils.equals(addr1.getAreaName3(), addr2.getAreaName3())) return false;
        if(!StringUtils.equals(addr1.getAreaName4(), addr2.getAreaName4())) return false;
        if(!StringUtils.equals(addr1.getCountry(), addr2.getCountry())) return false;
        if(!StringUtils.equals(addr1.getGenericField1(), addr2.getGenericField1())) return false;
        if(!StringUtils.equals(addr1.getGenericField2(), addr2.getGenericField2())) return false;
        if(!StringUtils.equals(addr1.getGenericField3(), addr2.getGenericField3())) return false;
        if(!StringUtils.equals(addr1.getGenericField4(), addr2.getGenericField4())) return false;
        if(!StringUtils.equals(addr1.getMainAddress(), addr2.getMainAddress())) return false;
        if(!StringUtils.equals(addr1.getPlaceName(), addr2.getPlaceName())) return false;
        if(!StringUtils.equals(addr1.getPostAddress(), addr2.getPostAddress())) return false;
        if(!StringUtils.equals(addr1.getPostCode1(), addr2.getPostCode1())) return false;
        if(!StringUtils.equals(addr1.getPostCode2(), addr2.getPostCode2())) return false;
        if(!StringUtils.equals(addr1.getPostDirectional(), addr2.getPostDirectional())) return false;
        if(!StringUtils.equals(addr1.getPostThoroughfareType(), addr2.getPostThoroughfareType())) return false;
        if(!StringUtils.equals(addr1.getPreAddress(), addr2.getPreAddress())) return false;
        if(!StringUtils.equals(addr1.getPreDirectional(), addr2.getPreDirectional())) return false;
        if(!StringUtils.equals(addr1.getPreThoroughfareType(), addr2.getPreThoroughfareType())) return false;
        if(!StringUtils.equals(addr1.getUnitType(), addr2.getUnitType())) return false;
        if(!StringUtils.equals(addr1.getUnitValue(), addr2.getUnitValue())) return false;
        
        return areSameAdditionalFields(addr1.getAdditionalFields(), addr2.getAdditionalFields());
    }
        
	/**
	 * Test if two hash maps with additional address fields are the equal
	 * 
	 * @param fields1 hash map #1
	 * @param fields2 hash map #2
	 * @return 
	 * 		true - hash maps are invalid or identical in terms of keys and values 
	 * 		false - hash maps are valid and contain different keys or values  
	 */
	public static boolean areSameAdditionalFields(HashMap fields1, HashMap fields2)
	{
	    // The same reference, including both being null, counts as equal.
	    if (fields1 == fields2)
	        return true;
	 
	    if ((fields1 == null) ^ (fields2 == null))
	        // one of original fields is not defined
	        return false;

	    // After the null checks, these three tests settle every case where either map is empty, so
	    // only two non-empty maps reach the size test.
	    if (fields1.isEmpty() && !fields2.isEmpty())
			return false;
		if (!fields1.isEmpty() && fields2.isEmpty())
				return false;
		if (fields1.isEmpty()) 
			return true;
		if (fields1.size() != fields2.size())
		    return false;
		
		// Equal sizes plus every key of fields1 being present in fields2 means the key sets are
		// equal, so fields2 need not be walked. Example: {A=1} against {A=null} has the key but
		// unequal values and returns false.
		Set fields1Keys = fields1.keySet();
		
		for (Iterator fields1KeyIterator=fields1Keys.iterator(); fields1KeyIterator.hasNext();) 
		{
			String key1 = (String)fields1KeyIterator.next();
			
			if (!fields2.containsKey(key1))
				return false;
			
			String value1 = (String)fields1.get(key1);
			String value2 = (String)fields2.get(key1);
			if (!StringUtils.equals(value1, value2))
				return false;
		}
		return true;
	}
	
	/**
	 * Sets default coordinate system if coordinate system is not specified
	 * 
	 * @param candidate candidate
	 * @param constraints Constraints
	 */
	public static void fixCoordSysString(CandidateAddress candidate, IConstraints constraints)
	{
		// Nothing changes when the candidate already has a non-empty coordinate system string.
		if (candidate != null &&
		   StringUtils.isEmpty(candidate.getCoordSysString()))
		{
			// The client system's SRS name is used only when the constraints, the client system
			// and that name are all present and non-empty; otherwise the fixed default below
			// applies.
			if (constraints != null &&
				constraints.getClientCoordinateSystemObject() != null &&
				!StringUtils.isEmpty(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject())))
			{
				candidate.setCoordSysString(MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
			}
			else
			{
				candidate.setCoordSysString("epsg:4326"); //default to wgs84 latlong
			}			
		}
    }
    
    /**
     * Only the main address, post address and generic field 1 are cleaned. A field is rewritten
     * and trimmed only when it contains a match, so fields without one keep their original
     * spacing.
     */
    public static void removeWordNull(Address input)
    {
        Matcher m = null, m_ll = null, m_gfld1 = null;
        String  str = null;  
        
        String main = input.getMainAddress();
        String lastline = input.getPostAddress();
        String gfld1 = input.getGenericField1();
        
        if (main != null)
            m = nullPattern.matcher(main);
        
        if (lastline != null)
            m_ll = nullPattern.matcher(lastline);
        
        if (gfld1 != null)
            m_gfld1 = nullPattern.matcher(gfld1);
        
        if (m != null && m.find())
        {
            // replaceAll resets the matcher before replacing, so the find call above does not
            // cause the first match to be skipped.
            str = m.replaceAll(" ");
            input.setMainAddress(str.trim());            
        }
        if (m_ll != null && m_ll.find())
        {
            str = m_ll.replaceAll(" ");
            input.setPostAddress(str.trim());
        }
        if (m_gfld1 != null && m_gfld1.find())
        {
            str = m_gfld1.replaceAll(" ");
            input.setGenericField1(str.trim());            
        }
    }
}
