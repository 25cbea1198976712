package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.NZL.NZL_InternalConstants;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;

import java.util.regex.Matcher;

/**
 * Intersection parser for NZL. This class separates the input address and constructs individual
 * addresses for each street. If "&&" is found, or "&" is found and the ampersand is specified as
 * intersection identifier in the constraints, then the input address is considered as multiple address
 */
public class NZL_IntersectionParser implements IIntersectionParser
{
    private IGeocodeConstraints m_Constraints;
    
    public NZL_IntersectionParser(IGeocodeConstraints inconstraints)
    {
        m_Constraints = inconstraints;
    }

    /**
     * @see com.zalberio.mapmarker.core.parser.IIntersectionParser#getIntersectionAddresses(Address)
     */
    public Address[] getIntersectionAddresses(Address addrIn) 
    {
        boolean isIdentifier = false;
        
        // The custom string is parsed as a boolean, so only "true", in any case, turns the single
        // ampersand into a separator.
        String isIntersectionIdentifier = m_Constraints.getCustomString("ConsiderAmpersandAsIntersectionIdentifier");
        if(isIntersectionIdentifier != null && isIntersectionIdentifier != "")
        {
            isIdentifier = new Boolean(isIntersectionIdentifier).booleanValue();
        }
        Address[] ura = null;

        // Spaces around the ampersand are removed first so that the position checks below see
        // "A&B" rather than "A & B".
        String mainLine = removeSpacesAroundAmpersand(addrIn.getMainAddress());
        
        if(mainLine != null && !(mainLine.trim().length() == 0))
        {
            // A double ampersand always splits, whatever the constraint, and takes precedence over
            // a single one.
            int i = mainLine.indexOf("&&");
            int j = -1;

            if(isIdentifier)
            {
                j = mainLine.indexOf("&");
                int j2 = mainLine.lastIndexOf("&");
                if(j != -1)
                {
                    // check for . . . 90 & 91
                    if(j != j2)
                    {
                        // With several ampersands the split is at the last one, so "90&91 MAIN
                        // ST&KING RD" keeps the house numbers together on the left.
                        j = j2;
                    }
                    // check for . . & 98/99
                    else if((j+1 < mainLine.length() && Character.isDigit(mainLine.charAt(j+1)))
                            || (j+2 < mainLine.length() && Character.isDigit(mainLine.charAt(j+2))))
                    {
                        // A digit one or two characters after the only ampersand marks a number
                        // range such as "98&99", so no split is made.
                        j = -1;
                    }
                }
            }

            if(i > -1 || j > -1)
            {
                ura = new Address[2];
                // Both halves copy every other field of the input and differ only in the main
                // address.
                ura[0] = new AddressImpl(addrIn);
                ura[1] = new AddressImpl(addrIn);
                String strLeft = null, strRight = null;
                if(i > -1)
                {
                    strLeft = mainLine.substring(0, i).trim();
                    strRight = mainLine.substring(i+2).trim();
                }
                else if(j > -1)
                {
                    strLeft = mainLine.substring(0, j).trim();
                    strRight = mainLine.substring(j+1).trim();
                }
                ura[0].setMainAddress(strLeft);
                ura[1].setMainAddress(strRight);
            }
            else
            {
                ura = new Address[1];
                // With no separator the input object itself is returned, not a copy.
                ura[0] = addrIn;
            }        
        }
        else
        {
            ura = new Address[1];
            ura[0] = addrIn;
        }
        
        return ura;
    }
    
    /**
     * Remove spaces before or after the ampersand
     * 
     * @param word
     *            - String where we want to remove spaces around ampersand
     * @return String without spaces around ampersand
     */
    public static String removeSpacesAroundAmpersand(String word) 
    {
        String matchedString = null ;
        if(word != null)
        {    
            Matcher ampersandMatcher = NZL_InternalConstants.SPACES_AROUND_AMPERSAND_PATTERN.matcher(word);
            if(ampersandMatcher.find()) 
            {
                matchedString = ampersandMatcher.group();
            }
            // replace the first matched spaced ampersand (and its repeats) with a bare ampersand
            if(matchedString != null && !matchedString.equals(""))
            {
                // The matched text is used as a regular expression, so every occurrence of that
                // exact spacing is replaced, while differently spaced ampersands stay as they are.
                word = word.replaceAll(matchedString, "&").trim();
            }
        }   
        return word;

    }
}
