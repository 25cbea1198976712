/*
 * Post-processes a German input address after the base class's shared adjustment. It clears three
 * generic fields and the parser's working entries, then folds the pre-address into the main
 * address. Pre- and post-thoroughfare types are normalized through DEU_ThoroughfareTypes: STR and
 * LSTR become the sharp-s spellings, and other types are looked up with and without a trailing dot
 * and replaced by the upper-cased proper name. Last, a formatted street string built from the
 * final fields is stored in the additional fields.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

public class DEU_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
{
    // recognize standard separator characters as space, dot, _ and -
    private char[] seps = {' ', '.', '_', '-'};
	
	/* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.CoreParsedInputAddressHelper#AdjustParsedInputAddress(com.zalberio.mapmarker.common.Address)
     */
    @Override
    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
    	// Every later edit applies to the address returned by the base adjustment, not to
    	// parsedAddr directly.
    	Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
    	newAddr.setGenericField1(null);
    	newAddr.setGenericField4(null);
     	newAddr.setGenericField2(null);
    	    	   	
    	String commonTerm = null;
        // drop the parser's working fields
        if (newAddr.hasAdditionalFields())
        {
            // Removes the parser's working entries so they do not remain in the returned address's
            // additional fields.
            newAddr.getAdditionalFields().remove("unparsed_input_street");
            newAddr.getAdditionalFields().remove("input_house_number");
            newAddr.getAdditionalFields().remove("unparsed_hnr");
            newAddr.getAdditionalFields().remove(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
            newAddr.getAdditionalFields().remove(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR);
        }
    	String mainstr = newAddr.getMainAddress();
    	String preAddr = newAddr.getPreAddress();
        // The pre-address is cleared here because its text is moved into the main address below.
        newAddr.setPreAddress(null);
    	StringBuilder main = null;
    	// combine the pre-address with commonTerm if non blank
    	if(!StringUtils.isBlank(preAddr))
        {
    		// isBlank above rules out empty and all-whitespace input, so the trimmed text has a
    		// last character. A space is appended only when that character is not one of seps: for
    		// example, "AM" gets a space, while "ST.-" ends with '-' and gets none.
    		main = new StringBuilder(preAddr.toUpperCase().trim());
    		if(!StringUtilities.isSpecialChar(preAddr.trim().charAt(preAddr.trim().length()-1),this.seps))            
        		main.append(' ');    		   		    		
    	} 	
    	if(commonTerm != null)
        {
    		if(main == null)    		
    			main = new StringBuilder(commonTerm);
    		else     		
    			main.append(commonTerm);    	
    		main.append(' ');
    	} // now add the main strong - streetname
    	// The main address is rewritten only when both a prefix and a street name exist; with an
    	// empty main address the pre-address text is dropped. For example, pre-address "am" and
    	// main "MARKT" give "AM MARKT".
    	if(main != null && !StringUtils.isEmpty(mainstr))
        {
    		main.append(mainstr);
    		newAddr.setMainAddress(main.toString());   		
    	}    	
        // do postpreffix trim of the possible dots
        if(!StringUtils.isEmpty(newAddr.getPostThoroughfareType()))
        {
        	String pType = newAddr.getPostThoroughfareType();
        	// The preferred name is used only for the STR/LSTR test; the dot lookups below use the
        	// stored type as it is.
        	if (DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType()) != null)
        	{
        		pType = DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPostThoroughfareType());
        	}
        	// now check for case STR and LSTR and set it as STRASSE and LANDSTRASSE
        	boolean handleSharpS = false;
        	if("STR".equals(pType))
        	{
        		newAddr.setPostThoroughfareType("STRA\u00dfE"/*Strasse*/);
        	}
        	else if("LSTR".equals(pType))
        	{
        		newAddr.setPostThoroughfareType("LANDSTRA\u00dfE"/*Landstrasse*/);
        	}
        	else
        	{
	        	String str = newAddr.getPostThoroughfareType();
	        	String strWithDot;
	        	String strNoDot;
	        	
	        	// indexOf finds the first dot, so only a type whose first dot is its last
	        	// character counts as dotted. "ABC." gives "ABC" and "ABC."; "ABC" gives "ABC" and
	        	// "ABC.".
	        	if(str.indexOf('.') == (str.length()-1))
	        	{
	        		strWithDot = str;
	        		strNoDot = str.substring(0, str.length() - 1);
	        	}
	        	else
	        	{
	        		strNoDot = str;
	        		StringBuilder strb = new StringBuilder(str);
	        		strb.append(".");
	        		strWithDot = strb.toString();
	        	}
	                          
	        	// The dotless form is tried first. If neither form is known, the type is left
	        	// unchanged.
	        	if(DEU_ThoroughfareTypes.lookupProperName(strNoDot) != null)
	        	{
	        		newAddr.setPostThoroughfareType(DEU_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase());                      
	        	}
	        	else if(DEU_ThoroughfareTypes.lookupProperName(strWithDot) != null)                      
	        	{
	        		newAddr.setPostThoroughfareType(DEU_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase());                      
	        	} 
        	}
        }  //postStreetType       
        // do preprefix trim of the possible dots     	
        if(!StringUtils.isEmpty(newAddr.getPreThoroughfareType()))
        {
        	String pType = newAddr.getPreThoroughfareType();
        	if (DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType()) != null)
        	{
        		pType = DEU_ThoroughfareTypes.getPreferredTypeName(newAddr.getPreThoroughfareType());
        	}
        	// now check for case STR and LSTR and set it as STRASSE and LANDSTRASSE
        	boolean handleSharpS = false;
        	if("STR".equals(pType))
        	{
        		newAddr.setPreThoroughfareType("STRA\u00dfE"/*Strasse*/);
        		// Setting handleSharpS skips the lookup below, so the sharp-s spelling is kept and
        		// not replaced by a looked-up name.
        		handleSharpS = true;
        	}
        	else if("LSTR".equals(pType))
        	{
        		newAddr.setPreThoroughfareType("LANDSTRA\u00dfE"/*Landstrasse*/);
        		handleSharpS = true;
        	}
        	
        	// This re-reads the type, so after the STR case it holds the sharp-s spelling rather
        	// than "STR".
        	String str = newAddr.getPreThoroughfareType();
        	String strWithDot;
        	String strNoDot;
        	
        	if(str.indexOf('.') == (str.length()-1))
        	{
        		strWithDot = str;
        		strNoDot = str.substring(0, str.length() - 1);
        	}
        	else
        	{
        		strNoDot = str;
        		StringBuilder strb = new StringBuilder(str);
        		strb.append(".");
        		strWithDot = strb.toString();
        	}
        	
        	if(!handleSharpS)
        	{
	        	if(DEU_ThoroughfareTypes.lookupProperName(strNoDot) != null)
	        	{
	        		newAddr.setPreThoroughfareType(DEU_ThoroughfareTypes.lookupProperName(strNoDot).toUpperCase());                      
	        	}
	        	else if(DEU_ThoroughfareTypes.lookupProperName(strWithDot) != null)                      
	        	{
	        		newAddr.setPreThoroughfareType(DEU_ThoroughfareTypes.lookupProperName(strWithDot).toUpperCase());                      
	        	}
        	}
        }  //preType  	
      
        
        // This runs after all normalization, so the formatted street reflects the final main
        // address and thoroughfare types.
        newAddr.getAdditionalFields().put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(newAddr,false,true));   
        return newAddr;
    }   //AdjustParsedInputAddress
}   //DEU_ParsedInputAddressHelper
