package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Formatting and scoring helpers for New Zealand addresses; not instantiable.
 */
public class NZL_AddressUtils {
	/**
	 * These are keys for the unit value and unit type in the additional fields.
	 */
	public static String INUV = "INUV";
	public static String INUT = "INUT";
	
	private static final double CLOSE_MATCH_SCORE = 1.0;

    private NZL_AddressUtils()
    {
        ;// does nothing, cannot instantiate
    } // end of utility class constructor
    
    /**
     * Builds a street address string, expanding abbreviated thoroughfare types
     * and prefixing unit information and the address number where present.
     */

    public static String getFormattedStreetAddress(Address addr, boolean bAppendAddressNumber)
    {
        return getFormattedStreetAddress(addr, bAppendAddressNumber, false);
    } // end of getFormattedStreetAddress

    public static String getFormattedStreetAddress(Address addr, 
                                                   boolean bAppendAddressNumber, 
                                                   boolean isFallbackToStreetCentroid)
    {
        String delim = " \t\n\r\f";  // delimiters
        String streetName = addr.getGenericField4();
        // Is the street name appended with the thoroughfare type? 
    	if (streetName != null)
    	{
    		// An index above 0 requires a space after the first character, so a single-word name
    		// is left alone.
    		int lastSpaceIdx = streetName.lastIndexOf(' ');
    		if (lastSpaceIdx > 0)
    		{
    			String possibleType = streetName.substring(lastSpaceIdx + 1);
    			NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(possibleType);
    			// The last word is expanded only when it is a known type not already in expanded
    			// form.
    			if (type != null && !possibleType.equalsIgnoreCase(type.getExpandedTypeName()))
    			{
    				StringBuilder sb = new StringBuilder();
    				sb.append(streetName.substring(0, (lastSpaceIdx + 1)));
    				sb.append(type.getExpandedTypeName());
    				streetName = sb.toString();
    			}
    			else
    			{
    				// Is the street name returned as "type streetname"?
    				int firstSpaceIdx = streetName.indexOf(' ');
    				// This is equal when there is exactly one space, so a two-word name is checked
    				// only for a trailing type.
    				if (firstSpaceIdx < lastSpaceIdx)
    				{
    					possibleType = streetName.substring(0, firstSpaceIdx);
    					type = NZL_ThoroughfareTypes.getThoroughfareType(possibleType);
    					if (type != null && !possibleType.equalsIgnoreCase(type.getExpandedTypeName()))
    					{
    						StringBuilder sb = new StringBuilder();
    						sb.append(type.getExpandedTypeName());
    						sb.append(' ');
    						// The substring starts at the space, so the result holds two spaces
    						// between the type and the rest.
    						sb.append(streetName.substring(firstSpaceIdx));
    						streetName = sb.toString();
    					}
    				} // end if
    			} // end else
    		} // end if
    	} // end if

        String unitValue = addr.getUnitValue();
        String unitType = addr.getUnitType();
        String unitInfo = null;
        boolean hasCandUnits = (unitType != null || unitValue != null);

        // The input unit is used only when the candidate has no unit and the input carries
        // INUV or INUT.
        if (!hasCandUnits && (addr.getAdditionalFields().get(INUV) != null || 
            addr.getAdditionalFields().get(INUT) != null)) 
        {
            // take the unit from the input additional fields
            unitType  = (String)addr.getAdditionalFields().get(INUT); 
            unitValue = (String)addr.getAdditionalFields().get(INUV);
        }

        if (streetName != null) 
        {
            String addressNum = addr.getAddressNumber();
            if (isFallbackToStreetCentroid) 
            {
                // Falling back to the street centroid drops the address number, so no unit or
                // number prefix is produced.
                addressNum = null;
            }
            if (addressNum != null && bAppendAddressNumber) 
            {
                // A unit value of "0" is treated as no unit.
                if (unitValue != null && !unitValue.equalsIgnoreCase("0"))
                {
                    if (unitType != null) 
                    {
                        unitInfo = unitType + " " + unitValue;
                    }
                    else 
                    {
                        unitInfo = unitValue;
                    }
                }
                if (unitInfo != null) 
                    return unitInfo + " " + addressNum  + " " +
                    	NZL_AddressUtils.toProperCase(streetName, delim);
                else 
                    return addressNum + " " +
                    	NZL_AddressUtils.toProperCase(streetName, delim);
            }
            return NZL_AddressUtils.toProperCase(streetName, delim);
        }

        // Without a street name, the address is assembled field by field, and the unit is written
        // as "type value/".
        StringBuffer str = new StringBuffer(); 

        if (!isFallbackToStreetCentroid && unitValue != null && 
            !unitValue.equalsIgnoreCase("0")) 
        {
            if (unitType != null) 
            {
                str.append(unitType);
                str.append(' ');
            }
            str.append(unitValue);
            str.append('/');
        }

        if (!isFallbackToStreetCentroid && addr.getAddressNumber() != null && bAppendAddressNumber) {
            str.append(addr.getAddressNumber());
            str.append(" ");
        }
        
        if (addr.getPreDirectional() != null) {
            str.append(addr.getPreDirectional());
            str.append(" ");
        }
        
        if (addr.getPreThoroughfareType() != null) {
        	String outputTT = addr.getPreThoroughfareType();
        	
        	NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(outputTT);
        	if (type != null)
			{
        		outputTT = type.getExpandedTypeName();	
			}
            str.append(outputTT);
            str.append(" ");
        }

        if (addr.getPreAddress() != null) {
            str.append(addr.getPreAddress());
            str.append(" ");
        }

        if (addr.getMainAddress() != null) {
            str.append(addr.getMainAddress());
            str.append(" ");
        }

        if (addr.getPostAddress() != null) {
            str.append(addr.getPostAddress());
            str.append(" ");
        }

        if (addr.getPostThoroughfareType() != null) {
        	String outputTT = addr.getPostThoroughfareType();
        	
        	NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(outputTT);
        	if (type != null)
			{
        		outputTT = type.getExpandedTypeName();	
			}
            str.append(outputTT);
            str.append(" ");
        }

        if (addr.getPostDirectional() != null) {
            str.append(addr.getPostDirectional());
            str.append(" ");
        }

        // Each part leaves a trailing space, which trim removes.
        return str.toString().trim();
    } // end of getFormattedStreetAddress

  /**
   * Returns the preaddress string, built from the pre directional, the pre
   * thoroughfare type, the common pre address fields and the pre address.
   */
    public static String getFormattedPreAddress(Address addr) {
        HashMap fields     = addr.getAdditionalFields();
        StringBuffer buf   = new StringBuffer(100);
                                                                                                                             
        String preDir = addr.getPreDirectional();
        if (preDir != null) {
            buf.append(preDir);
            buf.append(' ');
        }
                                                                                                                             
        String preTT = addr.getPreThoroughfareType();
        if (preTT != null) {
            buf.append(preTT);
            buf.append(' ');
        }
                                                                                                                             
        // preAddressCommon data
        String preAddrCommon = (String)fields.get("pre_addr_common"); 
        if (preAddrCommon != null) {
            buf.append(preAddrCommon);
            // No space is added after a trailing hyphen, so a hyphenated prefix joins the next
            // word.
            if (buf.length() == 0 || buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }
                                                                                                                             
        if (addr.getPreAddress() != null) {
            String preAddress = addr.getPreAddress();
                                                                                                                             
            buf.append(preAddress);
            // no space after a trailing hyphen
            if (buf.length() == 0 || buf.charAt(buf.length() - 1) != '-') {
                buf.append(' ');
            }
        }
        // preMainCommon
        String preMainCommon = (String)fields.get("address.common.pre.main"); 
        if (preMainCommon != null) { 
            // An empty pre-main value is skipped because charAt(length - 1) would read the wrong
            // field or fail.
            if (preMainCommon.length() != 0) {
                buf.append(preMainCommon);
                if (buf.charAt(buf.length() - 1) != '-') {
                    buf.append(' ');
                }
            }
        }
                                                                                                                             
        return buf.toString().trim();
    }
    
    /** 
     * Checks whether the pre address and post address of the candidate are close
     * matches, based on an <code>InternalCandidateAddress</code> object.
     * An empty input field counts as a close match.
     */
    public static boolean isPrefixAndSuffixCloseMatch(Address input, InternalCandidateAddress addr)
    {
    	boolean isCloseMatch = true;
    	// Exact equality with 1.0 is required; any lower score fails the match.
    	boolean preMatch = (isEmpty(input.getPreAddress())) || (addr.getPreAddressScore() == CLOSE_MATCH_SCORE);
    	boolean postMatch = (isEmpty(input.getPostAddress())) || (addr.getPostAddressScore() == CLOSE_MATCH_SCORE);
    	
    	if (!(preMatch && postMatch))
    	{
    		isCloseMatch = false;
    	}
    	
    	return isCloseMatch;
    }

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
	/**
	 * This capitalises the first letter of each token and keeps the rest as given. For example,
	 * "main st" becomes "Main st".
	 */
	public static String toProperCase(String input, String delimiters)
    {
        if(input == null)
        {
            return null;
        } // end if

        String output ="";
        StringTokenizer tokenizer  = new StringTokenizer(input, delimiters); 
        int pos = 0;
        // leading delimiters are copied as they are, so output stays aligned with input
        while(pos < input.length() && isSpecialChar(input.charAt(pos), delimiters.toCharArray()))
        {
            output += input.charAt(pos++);
        }
        while(tokenizer.hasMoreElements())
        {
            String temp = tokenizer.nextToken();
            if(temp != null)
            {
                // change only the first character of string to uppercase
                temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
                // Each token starts right after the previous token's delimiters, and leading
                // delimiters are already in output.
                pos = output.length() + temp.length();
                // append the delimiters following the token as they are
                while(pos < input.length())
                {
                    char ch = input.charAt(pos);
                    if((ch == '\0') || !isSpecialChar(ch, delimiters.toCharArray()))
                    {
                        break;
                    } //end if
                    temp += ch;
                    pos += 1;
                }//end while
                output += temp;
            }// end if

        }// end while
        return output;
    } // end of toProperCase(String, String)
    
    public static boolean isSpecialChar(char c, char[] excludeChars)
    {
        if((excludeChars == null) || (excludeChars.length == 0))
        {
            return false;
        } // end if

        // This sorts the caller's array in place before the binary search needs it.
        Arrays.sort(excludeChars);
        int index = Arrays.binarySearch(excludeChars, c);
                 
        return (index >= 0) ? true : false ;
    } // end of  isSpecialChar
    
    /**
     * This joins all digits and drops every other character. For example, "12a-3" becomes 123.0,
     * and "1.5" becomes 15.0.
     */
    public static double extractDouble(String string)
    {
        if((string == null) || (string.length() == 0))
        {
            return -1; // no number in input string
        } // end if
        
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < string.length(); i++)
        {
            char ch = string.charAt(i);
            if(Character.isDigit(ch))
            {
                sb.append(ch);
            } // end if
        } // end for
        try
        {
            return (new Double(sb.toString())).doubleValue();
        } // end try
        catch(NumberFormatException ex)
        {
            // The fallback of -1 covers input with no digits.
            return -1;
        }// end catch
    } // end of extractDouble(String)
}
