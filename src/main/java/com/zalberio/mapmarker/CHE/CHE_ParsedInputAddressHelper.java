/*
 * Post-processes a parsed CHE input address before it reaches the matcher. After the base helper's
 * adjustment it clears intermediate parser values and folds any pre-address into the main address.
 * It then rewrites the pre- and post-thoroughfare types to their proper names through
 * CHE_ThoroughfareTypes. Last, it stores a formatted street string built from the rewritten
 * address.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

public class CHE_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {
	
	/**
	 * Characters after which the folded pre-address needs no added space before the main address.
	 */
	private char[] seps = { ' ', '.', '_', '-' };

    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
        
        // Some attributes are intermediate parser values and should not be 
        // passed to the match engine
        newAddr.setGenericField1(null);
        newAddr.setGenericField4(null);
        newAddr.setGenericField2(null);

        String countryCommonTerm = null;
        if (newAddr.hasAdditionalFields())
        {
            newAddr.getAdditionalFields().remove("unparsed_input_street");
            newAddr.getAdditionalFields().remove("input_house_number");
            newAddr.getAdditionalFields().remove("unparsed_hnr");
            // Remove temporary parser attributes for PreAddress and PostAddress
            // at end of parse job:
            newAddr.getAdditionalFields().remove(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
            newAddr.getAdditionalFields().remove(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR);
           
        }
        
        // If parser tagged some of street as PreAddress, prepend
        // that intermediate information to the Main Address value before the final
        // review of the input address.
        String mainstr = newAddr.getMainAddress();
        String preAddr = newAddr.getPreAddress();
        newAddr.setPreAddress(null);
        
        StringBuilder main = null;
        if ( !StringUtils.isBlank(preAddr) )
        {
        	// The isBlank guard keeps the trimmed pre-address non-empty, so the charAt on its last
        	// character stays in range. Example: pre-address " am " and main "BACH" become "AM
        	// BACH", while "X-" joins as "X-BACH". If the main address is empty, nothing is
        	// written back, and the pre-address cleared above is not kept.
        	main = new StringBuilder(preAddr.toUpperCase().trim());
        	// add a space unless the pre-address ends with a separator
        	if( !StringUtilities.isSpecialChar(preAddr.trim().charAt(preAddr.trim().length()-1), seps) )
        		main.append(' ');
        }
        
        if (countryCommonTerm != null)
        {
        	if(main==null)
        		main = new StringBuilder(countryCommonTerm);
        	else
        		main.append(countryCommonTerm);
        	main.append(' ');
        }
        
        if(main!=null && !StringUtils.isEmpty(mainstr))
        {
        	main.append(mainstr);
        	newAddr.setMainAddress(main.toString());
        }
        
		// Map thoroughfare type names to proper names
        if( !StringUtils.isEmpty(newAddr.getPostThoroughfareType()) )
        {
        	String pType = newAddr.getPostThoroughfareType();
        	// The preferred type name only decides whether the type counts as "STR"; the
        	// proper-name lookups below still use the raw parsed type, and a type found in neither
        	// form is left as parsed.
        	if (CHE_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType()) != null)
        	{
        		pType = CHE_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType());
        	}
        	boolean handleSharpS = false;
	        
	        // Replace shortened name for STRASSE:
	        if("STR".equals(pType))
	        {
        		newAddr.setPostThoroughfareType("STRASSE");
	        }
	        else
	        {
		        String str = newAddr.getPostThoroughfareType();
		        String strWithDot;
		        String strNoDot;
		        // indexOf finds the first dot, so the type is split only when that dot is the last
		        // character: "WEG." and "WEG" both give "WEG" and "WEG.". The isEmpty guard above
		        // matters because for an empty string indexOf returns -1, which equals length - 1.
		        if (str.indexOf('.') == str.length() - 1)
		        {
		            strWithDot = str;
		            strNoDot = str.substring(0, str.length() - 1);
		        }
		        else
		        {
		            StringBuilder strb;
		            strNoDot = str;
		            strb = new StringBuilder(str);
		            strb.append(".");
		            strWithDot = strb.toString();
		        }
		
		        // Try to lookup the given thoroughfare type first without, then with dot
		        if (CHE_ThoroughfareTypes.lookupProperName(strNoDot) != null)
		            newAddr.setPostThoroughfareType(CHE_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase());
		        else if (CHE_ThoroughfareTypes.lookupProperName(strWithDot) != null)
		            newAddr.setPostThoroughfareType(CHE_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase());
	        }
        }
        
        if( !StringUtils.isEmpty(newAddr.getPreThoroughfareType()) )
        {
        	String pType = newAddr.getPreThoroughfareType();
        	if (CHE_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType()) != null)
        	{
        		pType = CHE_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType());
        	}
        	boolean handleSharpS = false;
	        
	        // Replace shortened name for STRASSE:
	        if("STR".equals(pType))
	        {
        		newAddr.setPreThoroughfareType("STRASSE");
        		// Here the flag, rather than an else branch, skips the proper-name lookup, so the
        		// dot variants built next are not looked up and "STRASSE" stays as set.
        		handleSharpS = true;
	        }
	        
	        String str = newAddr.getPreThoroughfareType();
	        String strWithDot;
	        String strNoDot;
	        if (str.indexOf('.') == str.length() - 1)
	        {
	            strWithDot = str;
	            strNoDot = str.substring(0, str.length() - 1);
	        }
	        else
	        {
	            StringBuilder strb;
	            strNoDot = str;
	            strb = new StringBuilder(str);
	            strb.append(".");
	            strWithDot = strb.toString();
	        }

	        if (!handleSharpS)
	        {
		        
		        // Try to lookup the given thoroughfare type first without, then with dot
		        if (CHE_ThoroughfareTypes.lookupProperName(strNoDot) != null)
		            newAddr.setPreThoroughfareType(CHE_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase());
		        else if (CHE_ThoroughfareTypes.lookupProperName(strWithDot) != null)
		            newAddr.setPreThoroughfareType(CHE_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase());
	        }
        }
              
        // Built last, so the formatted street reflects the folded main address and the rewritten
        // thoroughfare types.
        newAddr.getAdditionalFields().put("FormattedInputStreet", 
        		ParsedInputAddressUtils.makeFormattedInputStreet(newAddr,false,true));        
        
        return newAddr;
    }
}
