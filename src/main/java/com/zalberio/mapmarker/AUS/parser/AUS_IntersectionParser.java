package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;

import org.apache.commons.lang3.StringUtils;

public class AUS_IntersectionParser implements IIntersectionParser 
{
    
    /** Start of string */
    private static final int START_OF_STRING = 0;
    
    /**
     * The order matters: longer forms such as "CNR OF " come before "CNR ", so the first match
     * skips the whole prefix.
     */
    public static final String[] intersectStrings = {"CNR OF ", "CORNER OF ", "CNR ",
    												 "CORNER ", "CNR. OF ", "CNR. ", 
    												 "CRN OF ", "CRN ",
    												 "CRN. OF ", "CRN. ",
    												 };
    public static final String[] splitChars = {"&&", "&", " AND "};

    /**
     * Given an address, parses the intersection and returns an array of 0,1,2+
     * "subaddresses".
     * @param addrIn
     * @return Array of addresses based on the given address's main address line split by an intersect string
     */
    public Address[] getIntersectionAddresses(Address addrIn)
    {
    	// The result holds 1 or 2 addresses, or 0 for a null input.
    	Address[] addressArray = null;

        if (null == addrIn) {
            return new Address[0];
        }

        if (StringUtils.isBlank(addrIn.getMainAddress()))
        {
        	return new Address[]{addrIn};
        }
        String mainAddressLine = addrIn.getMainAddress();
        
        for(int i = 0; i < intersectStrings.length; i++)
        {
        	// indexOf is -1 when the prefix is missing; the condition below then needs startsWith,
        	// which means index 0.
        	int indexOfSplitter = mainAddressLine.toUpperCase().indexOf(intersectStrings[i]);
        	if ((mainAddressLine.toUpperCase().startsWith(intersectStrings[i])) || indexOfSplitter > 0)
        	{
        	     for(int j = 0; j < splitChars.length; j++)
        	     {
        	     	
        	     	// The separator is searched for only after the prefix. Example: "CNR OF A ST &
        	     	// B RD" gives "A ST" and "B RD".
        	     	addressArray = splitMainAddress(addrIn, mainAddressLine, splitChars[j], indexOfSplitter + intersectStrings[i].length());
        	     	if (addressArray != null)
        	     	{
        	     		return addressArray;
        	     	}
        	     }
        	}
        }

        // Without a corner prefix, only "&&" splits the line; a single "&" or "AND" does not.
        addressArray = splitMainAddress(addrIn, mainAddressLine, "&&", START_OF_STRING);
        if (addressArray != null)
        {
            return addressArray;   
        }
        	
        
        //If code has come here, this means no string has been found. Return the original
        //address
    	return new Address[]{addrIn};
    }
    
    /**
     * Helper method to parse the main Address line
     * @param addrIn 
     * @param mainAddressLine 
     * @param splitChar 
     * @param startIndex Where to begin searching for the split char
     * @return Address object containing the main address line split into multiple lines. Null if the main address line has nothing to split
     */
    private Address[] splitMainAddress(final Address addrIn, String mainAddressLine, String splitChar, int startIndex){
        String newMain = mainAddressLine.substring(startIndex);
        int splitIndex = StringUtils.indexOfIgnoreCase(newMain, splitChar);
        
        if (splitIndex > -1)
    	{
    		Address[] returnAddresses = new AddressImpl[2];
    		//Create two new Address objects
    		returnAddresses[0] = new AddressImpl(addrIn);
    		returnAddresses[1] = new AddressImpl(addrIn);
    		// Only the first occurrence splits, so any later separators stay in the right-hand
    		// part.
    		String strLeft = newMain.substring(0, splitIndex);
    		String strRight = newMain.substring(splitIndex + splitChar.length());
    		
    		returnAddresses[0].setMainAddress(strLeft.trim());
    		returnAddresses[1].setMainAddress(strRight.trim());
    		return returnAddresses;
    	}
        return null;
    }
}
