package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
	 *  Parsing rule (post address information)
	 */
public class NZL_ParsePostAddressRule implements IParseRule
{
    /**
	     *  Constant used to determine if a value is a valid postcode. 
	     */
    private final short VALID_POSTCODE_LENGTH = 4;
    private static char[] delimiters = new char[] { ',', ' ', '-', '/', '.', '(', ')', ';', ':', '\t', '"' };
    /**
	 *  Parsing rule (post address information). Used directly by the parser
	 *  Parses the ura.getPostAddress() and stores sub elements into pa
	 *
	 * @param ura  The input unparsed address.
	 * @param pa   The parsed output address.
	 */
    @Override
    public void parse(Address ura, Address pa, IConstraints constraints)
        throws ParserException
    {
        //Take the postcode, suburb and city from their own fields first.
        //If any of them is missing, try to find it in the post address.
        String postcode = null;
        String suburb = null;
        String city = null;


        // Values found in their own fields take precedence; the post address is parsed only to
        // fill what is still missing.
        if(ura.getPostCode1() != null)
        {
            postcode = NZL_AddressTerm.removeDoubleQuotes(ura.getPostCode1());
            postcode = NZL_AddressTerm.removeDeliveryPoint(postcode);
            if(!(isPostalCode(postcode.trim())))
            {
                postcode = null;
                // A postcode that is not all digits or is longer than four characters is dropped
                // from the output.
                pa.setPostCode1(null);
            }
            else
            {
                //pad short postcodes with leading zeros
                pa.setPostCode1(padWithLeadingZeros(postcode.trim()));
            }
        }
        if(ura.getAreaName4() != null && ura.getAreaName4().trim().length() > 0)
        {
            suburb = NZL_AddressTerm.removeDoubleQuotes(ura.getAreaName4());
	    suburb = NZL_AddressTerm.removeDeliveryPoint(suburb.trim());
            pa.setAreaName4(suburb.trim());
        }

        if(ura.getAreaName3() != null && ura.getAreaName3().trim().length() > 0)
        {
            city = NZL_AddressTerm.removeDoubleQuotes(ura.getAreaName3());
	    city = NZL_AddressTerm.removeDeliveryPoint(city.trim());            
            pa.setAreaName3(city.trim());
        }
        // A suburb, postcode and city from their own fields are enough, and the post address is
        // then left untouched.
        if(suburb != null &&  postcode != null && city != null)
        {
            return;
        }
        if(ura.getPostAddress() != null && ura.getPostAddress().trim().length() > 0)
        {
            String postAddr = NZL_AddressTerm.removeDoubleQuotes(ura.getPostAddress());
	    postAddr = NZL_AddressTerm.removeDeliveryPoint(postAddr);                   
            StringBuffer postAddress = new StringBuffer(postAddr);

            //Break the post address into parts.
            postAddress = cleanAddress(postAddress);
            // The postcode is removed first so that the remaining words can be taken as town
            // names.
            seperatePostcode(postAddress, pa);
            seperateTownNames(postAddress, pa);
            //remove the post address when parsed out.
            pa.setPostAddress(null);

        }
    }
    /**
     * This is the method used to determine if a portion of the parse string
     * constitues a valid postal code.  It checks that the string is numeric
     * and at most 4 characters in length.
     *
     * @param pc   the post code to examine
     * @return     a boolean indicating if the string is a valid post code,
     *             true, or false if not valid.
     */
    private boolean isPostalCode(String pc)
    {
        // An empty string counts as numeric here, so a blank postcode passes this check.
        if (StringUtils.isNumeric(pc) && pc.length() <= VALID_POSTCODE_LENGTH)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
	 *  Determines if the towns are valid
	 *
	 * @param  town  The town to be tested
	 * @return True if the town is a valid town
	 */
    public static boolean isValidTownName(String town)
    {
        if (StringUtilities.hasNumeric(town))
        {
            return false;
        }
        return true;
    }
    /**
     * This is the method for determining the list of delimiters used to parse
     * the address.  This is used to examine a string character by character,
     * and see if it should be considered a delimiter.  Most other aspects of the
     * parser use StringTokenizer or regular expressions matching.
     *
     * @param ch the character to examine
	 * @return   true if ch is a delimiter character
     */
    private static boolean isDelimiter(char ch)
    {
        for (int i = 0; i < delimiters.length; i++)
        {
            if (ch == delimiters[i]) return true;
        }
        return false;
    }
    /**
	 *  Removes any extra values in the string as it concerns the given 
	 *  delimiters.
	 *
	 * @param  str  The string to be cleaned
	 * @return The cleaned string with the delimiters intact
	 */
    private static StringBuffer cleanAddress(StringBuffer str)
    {
        // trim off extra text at start
        char[] strArray = str.toString().trim().toCharArray();
        // Leading and trailing delimiters become spaces so that the trim below removes them.
        for (int i = 0; i < strArray.length && isDelimiter(strArray[i]); i++)
        {
            strArray[i] = ' ';
        }
        // trim off extra text at end
        for (int i = strArray.length - 1; i >= 0 && isDelimiter(strArray[i]); i--)
        {
            strArray[i] = ' ';
        }
        StringTokenizer tokens =
            new StringTokenizer(new String(strArray).trim(), new String(delimiters));
        str = new StringBuffer();
        // remove extra characters inside string
        while (tokens.hasMoreTokens())
        {
            str.append(tokens.nextToken()).append(" ");
        }
        if (str.length() > 0)
        {
            str.delete(str.length() - 1, str.length());
        }
        return str;
    }
    /**
	 *  Seperate the postcode values from the string.
	 *
	 * @param postAddress  the post address string to be removed 
	 *                     postcode from
	 * @param pa           the parsed out address object
	 */
    private void seperatePostcode(StringBuffer postAddress, Address pa)
        throws ParserException
    {
        if (pa.getPostCode1() != null)
        {
            return;
        }
        StringBuffer townx = new StringBuffer();
        StringTokenizer tokens =
            new StringTokenizer(postAddress.toString(), " ,");
        if (tokens.countTokens() == 0)
        {
            return;
        }
        String token = "";
        LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
        // Returns if the list could not be built or is empty.
        if (listOfTokens == null || listOfTokens.size() < 1) return;
        int tokenCount = listOfTokens.size();
        // A lone token is left in place even when it is taken as the postcode, so the town pass
        // may still see it.
        if (tokenCount == 1)
        {
            token = (String)listOfTokens.getFirst();
            token = token.trim();
            //allocate the first only
            if (isPostalCode(token) && pa.getPostCode1() == null)
            {
                pa.setPostCode1(padWithLeadingZeros(token));
            }
            else if (StringUtilities.hasNumeric(token))
            {
                //if found then do nothing
            }
        }
        else
        {
            for (int i = 0; i < listOfTokens.size(); i++)
            {
                token = (String)listOfTokens.get(i);
                token = token.trim();
                //allocate the first only
                if (isPostalCode(token) && pa.getPostCode1() == null)
                {
                    //added leading zeros if the postal code length is less than 4
                    pa.setPostCode1(padWithLeadingZeros(token));
                }
                else
                {
                    //keep a space between tokens so words are not run together,
                    //e.g. MAIN ROAD would otherwise become MAINROAD
                    townx.append(token + " ");
                }
            }
            postAddress.delete(0, postAddress.length());
            postAddress.append(townx.toString().trim());
        }
    }
    /**
	 *  Method to seperate the town names
	 *
	 * @param postAddress the remaining post address text
	 * @param pa the parsed out address object
	 */
    private void seperateTownNames(StringBuffer postAddress, Address pa)
    {
        StringTokenizer st = null;
        StringTokenizer tempSt = new StringTokenizer(postAddress.toString(), ", \t\n\r\f/-()+;:");
        int tp = 0;
        tp = tempSt.countTokens();
        if(tp < 2)
        {
            // With fewer than two tokens the text is split on whitespace alone.
            tempSt = new StringTokenizer(postAddress.toString());
            tp = tempSt.countTokens();
        }
        st = tempSt;
        String[] towns = new String[tp];
        int i = 0;
        while (st.hasMoreTokens())
        {
            String tmp = st.nextToken();
            towns[i++] = tmp;
        }
        while (tp > 0)
        {
            String townName = "";
            String words = "";
            String[] towns1;
            int tp1 = tp;
            int j = tp;
            // try the longest leading run of words that forms a known area name
            while (j > 0)
            {

                words = "";
                for (int k = 0; k < j; k++)
                {
                    words = words + " " + towns[k].toString().trim();
                }
                if (NZL_CityNames.isMultiWordAreaName(words.toString().trim())
                    || NZL_CityNames.isPossibleMultiWordAreaName(words.toString().trim()))
                {
                    for (int k = 0; k < j; k++)
                    {
                        townName = townName + towns[k] + " ";
                    }
                    tp -= j;
                    if (tp > 0)
                    {
                        towns1 = new String[tp];
                        for (int k = 0; k < tp; k++)
                        {
                            towns1[k] = towns[j + k];
                        }
                        towns = towns1;
                    }
                    break;
                }
                else
                    j--;
            }
            // No known area name matched, so the first word alone is taken as the name.
            if (tp1 == tp)
            {
                townName = towns[0];
                tp--;
                if (tp > 0)
                {
                    towns1 = new String[tp];
                    for (int k = 0; k < tp; k++)
                    {
                        towns1[k] = towns[k + 1];
                    }
                    towns = towns1;
                }
            }
            // The first name fills the suburb and the next fills the city; names that are all
            // digits, and any names after both fields are set, are dropped.
            if (pa.getAreaName4() == null && townName != null && !StringUtils.isNumeric(townName))
            {
                pa.setAreaName4(townName.trim());
                townName = null;
            }
            else if (pa.getAreaName3() == null && townName != null && !StringUtils.isNumeric(townName)) { pa.setAreaName3(townName.trim()); }
        }
    }
    /**
	     *  Method that takes the given string (townName) and strips out any
	     *  common words that appear in the string.
	     *
	     * @param inTown  The full town name that might have common words in it.
	     * @return  The townName with the common words removed if possible.
	     *          If there's nothing left in the string after this method
	     *          is performed on it, then null will be returned.
	     */
    public static String removeCommonWords(String inTown)
    {
        if (inTown == null || inTown.trim().length() == 0)
        {
            return null;
        }
        StringBuffer outTown = new StringBuffer();
        StringTokenizer st = new StringTokenizer(inTown, " ()/.,\\-'_", true);
        String temp = null;
        char lastPunctuation = 0;
        while (st.hasMoreTokens())
        {
            temp = st.nextToken();
            if (temp.length() == 1)
            {
                if (NZL_AddressTerm.isPunctuation(temp.charAt(0)))
                {
                    // Repeated identical punctuation is written only once, for example "--"
                    // becomes "-".
                    if (lastPunctuation != temp.charAt(0))
                    {
                        outTown.append(temp);
                    }
                    lastPunctuation = temp.charAt(0);
                }
            }
            else if (!NZL_Abbreviations.isCommonTerm(temp))
            {
                outTown.append(temp);
                lastPunctuation = 0;
            }
        }
        String shortTown = outTown.toString().trim();
        if (shortTown.length() > 0)
        {
            // Leading punctuation is stripped, which can leave an empty result and a return of
            // null.
            while (shortTown.length() > 0
                && NZL_AddressTerm.isPunctuation(shortTown.substring(0, 1)))
            {
                shortTown = shortTown.substring(1);
            }
        }
        if (shortTown.length() == 0)
        {
            return null;
        }
        return shortTown;
    }
    /**
     * 
     * @param postCode
     * @return 0000.. equivalent postcode for the same
     * 1234    =  "1234"
     * 123     =  "0123"
     * 23      =  "0023"
     */
    private String padWithLeadingZeros(String postCode)
    {
        if(postCode.length() >= VALID_POSTCODE_LENGTH)
        {
            return postCode;
        }
        
        StringBuffer padded = new StringBuffer(VALID_POSTCODE_LENGTH);
        
        // For "23" this appends two zeros, giving "0023".
        for(int i = 0; i < VALID_POSTCODE_LENGTH - postCode.length(); i++)
        {
            padded.append("0");
        }
        
        padded.append(postCode);
        return padded.toString();
    }
}
