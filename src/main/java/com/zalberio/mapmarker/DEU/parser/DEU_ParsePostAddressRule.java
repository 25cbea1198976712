package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * DEU implementation of IParseRule
 * Current implementation parses postal address fields.
 */
public class DEU_ParsePostAddressRule implements IParseRule
{
    // Additional field in the parsedAddress object to store the original postAddress datafield
    public static final String ORIG_POSTADDRESS = "ORIG_POSTADDRESS";
  
    /**
     * Characters treated as separators when post address fields are tokenised; the same set is
     * written out inline in the tokenisers below.
     */
    private static final String m_punctuations = " ()-/.\"',\\";
    private final String POST_CODE_INVALID = "Post Code supplied is alphanumeric or has an invalid number of digits"; 
    /**
     * Read once per instance from the localiser properties; stripRegionFromZip drops any token
     * that equals one of these, ignoring case.
     */
    private final String REGION_CODES[] =  DEU_LocaliserProperties.getPostCodePrefixes();

    /**
     * Creates a default instance of this class;
     */
    public DEU_ParsePostAddressRule()
    {
    }

    /**
     * Implements the interface method for parsing.
     *
     * @param inputAddress The input address, as input to the parser.
     * @param parsedAddress The parsed address, which is the parser output.
     * @param constraints The specific parsing constraints for this parse.
     * @exception ParserException If the parse fails.
     */
    @Override
    public void parse(Address inputAddress, Address parsedAddress, IConstraints constraints) throws ParserException
    {
        // input validation
        if (inputAddress == null)
        {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        }
        if (parsedAddress == null)
        {
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        }

        // Stays false when no constraints are given, so the non-data-creation branches run by
        // default.
        boolean isDataCreation = false;
        // get the data construction flag from the constraints
        if (constraints != null) {
            DEU_Constraints deuConstraints = (DEU_Constraints)constraints;
            if (deuConstraints != null)
                isDataCreation = deuConstraints.getDataConstructionConstraint();
        }
        String postCode1 = parsedAddress.getPostCode1();
        String areaName3 = parsedAddress.getAreaName3();

        // The Address object (parsedAddress) that is passed through the clean phase to the parse phase
        // includes the PostAddress field as it is in the input Address object. Add the PostAddress field
        // to the parsedAddress object.
        if (StringUtils.isNotEmpty(inputAddress.getPostAddress())) {
            // The value stored is taken from parsedAddress, so it is the post address as it stands
            // after pre-parse formatting, not the raw input text.
            parsedAddress.getAdditionalFields().put(ORIG_POSTADDRESS, parsedAddress.getPostAddress());
        }

        // Both postCode1 and areaName3 must hold non-blank text; if either is missing the post
        // address is parsed instead.
        if (postCode1 != null && postCode1.trim().length() != 0
                && areaName3 != null && areaName3.trim().length() != 0) {
            // We have both city and postCode
            if (!parsePostalFields(postCode1.trim(), areaName3.trim(), parsedAddress, false )) {
                // Reached when parsePostalFields returns false, which with a city present happens
                // only when no city ends up in AreaName3.
                throw new ParserException(2008,
                new Object[] {POST_CODE_INVALID});
            }
        } else {
            // We need to build postal fields only from postAddress
            String postAddress = parsedAddress.getPostAddress();

            // Replaces Tabs with spaces
            postAddress = replaceTabsWithSpaces(postAddress);
            // if the input does not contain city( areaName3 ), but does contain postAddress
            // then set genericField2 as true
            if (!isDataCreation && areaName3 == null && postAddress != null)
                parsedAddress.setGenericField2("true");

            //Strip away region codes that are located in front of the post code, eg. "D-12345"
            postAddress = stripRegionFromZip(postAddress);

            // check if there is any data in the postAddress
            if (postAddress != null && postAddress.trim().length() != 0)
            {
                // first tokenise the post address splitting up with ` ` and ','
                StringTokenizer tokens = new StringTokenizer(postAddress," ,");
                // A post address of only spaces and commas gives no tokens, so nothing is parsed.
                if ( tokens.countTokens() == 0 )
                    return;

                // put all the tokens into a LinkedList
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
                if ( listOfTokens == null || listOfTokens.size() < 1 )
                    return;

                // If the postAddress contains only one token, then it is most likely a city only
                // If the postAddress contains more than one token, try to find the post code using the following rules:
                // 1) First token consisting of digits which is of length 5
                // 2) Last token consisting of digits which is of length 4

                int tokenCount = listOfTokens.size();
                // Rule order matters: the first 5-digit numeric token wins at once, while a
                // 4-digit token is only kept as a fallback and the last one seen is used. For
                // "Berlin 1234 10117" the post code is "10117".
                if (tokenCount != 1) {
                    String postCode = null;
                    String possiblePostCode = null;
                    int possibleIdx = -1;
                    int index = -1;
                    for (int i = 0; i < listOfTokens.size(); i++) {
                        // Trimming here lets tokens with surrounding whitespace still count as
                        // numeric.
                        postCode = listOfTokens.get(i).toString().trim();
                        // Must be numeric and less than or equal to 5 in length for a post code
                        if (StringUtils.isNumeric(postCode) && postCode.length() <= 5) {
                            if (postCode.length() == 4)
                            {
                                possiblePostCode = postCode;
                                possibleIdx = i;
                            }
                            else if (postCode.length() == 5)
                            {
                                index = i;
                                break;
                            }
                        }
                        // Cleared on every pass that does not break, so after the loop postCode is
                        // non-null only when a 5-digit token was found.
                        postCode = null;
                    }
                    if (!StringUtils.isEmpty(postCode))
                    {
                        parsedAddress.setPostCode1( adjustPostalCode (postCode) );
                        // Removing the post code token shifts the later tokens left, so index now
                        // points at the first token that came after it.
                        listOfTokens.remove(index);
                    }
                    else if (!StringUtils.isEmpty(possiblePostCode))
                    {
                        // The 4-digit fallback is padded to five digits, for example "1234"
                        // becomes "01234".
                        index = possibleIdx;
                        postCode = possiblePostCode;
                        parsedAddress.setPostCode1( adjustPostalCode (postCode) );
                        listOfTokens.remove(index);
                    }

                    StringBuffer city = new StringBuffer();
                    // With a post code at index, the city is taken from the tokens after it; if
                    // the post code was the last token, the tokens before it are used instead. For
                    // "10117 Berlin Mitte" the city is "Berlin Mitte ".
                    if (index != -1) {
                        if (index < listOfTokens.size()) {
                            for (int i = index; i < listOfTokens.size(); i++) {
                                city.append((String)listOfTokens.get(i) + " ");
                            }
                        } else {
                            for (int i = 0; i < index; i++) {
                                city.append((String)listOfTokens.get(i) + " ");
                            }
                        }
                    } else {
                        // No numeric candidate was found, so every token is treated as city text.
                        for (int i = 0; i < listOfTokens.size(); i++) {
                            city.append((String)listOfTokens.get(i)+" ");
                        }
                    }

                    // If postal address fields are not parsed, swap postal code and city (if the postal code is at the beginning)
                    boolean bSwap = false;
                    // A swap is tried only when no city was found and no post code has been set.
                    if (!parsePostalFields(postCode, city.toString(), parsedAddress, true ) && parsedAddress.getPostCode1() == null) {
                        bSwap = true;
                    }

                    // If building postal address fields from post code as first token and city as last failed,
                    // try post code as last token (not likely but possible)
                    boolean notParsed = false;
                    if (bSwap) {
                        // Takes the last token as the post code; if it is not numeric, all tokens
                        // are kept as the city text.
                        postCode = (String)listOfTokens.getLast();
                        city = null;
                        city = new StringBuffer();
                        if (StringUtils.isNumeric(postCode)) {
                            for (int i = 0; i < listOfTokens.size() - 1; i++) {
                                city.append((String)listOfTokens.get(i) + " ");
                            }
                        } else {
                            for (int i = 0; i < listOfTokens.size(); i++) {
                                city.append((String)listOfTokens.get(i) + " ");
                            }
                        }

                        // notParsed is also set whenever PostCode1 is still null, even after a
                        // numeric last token was parsed.
                        if ((StringUtils.isNumeric(postCode) && !parsePostalFields(postCode, city.toString(), parsedAddress, true ))
                                || parsedAddress.getPostCode1() == null ) {
                            notParsed = true;
                        }
                    }

                    // If building postal address fields from post code as first or last token failed,
                    // try making the first and last tokens to be city (if these are non-numeric)
                    // and the middle part will be post code (if this is numeric)
                    if (notParsed) {
                        // These two lookups only inspect the first and last tokens; the branches
                        // are empty and change nothing.
                        postCode = (String)listOfTokens.get(0);
                        if (StringUtilities.hasNumeric(postCode)) {
                            // log warning that we have a numeric first token but still it is not a valid zip
                        }
                        postCode = (String)listOfTokens.get(listOfTokens.size() - 1);
                        if (StringUtilities.hasNumeric(postCode)) {
                            // log warning that we have a numeric last token but still it is not a valid zip
                        }
                        // Last attempt: all tokens go in as city text with no post code, so only
                        // city parsing can succeed here.
                        postCode = null;
                        city = null;
                        city = new StringBuffer();
                        for (int i = 0; i < listOfTokens.size(); i++) {
                            city.append((String)listOfTokens.get(i)+" ");
                        }
                        if (!parsePostalFields(postCode, city.toString(), parsedAddress, true)) {
                        }
                    }
                }
                else
                {
                    // a single token is either a post code or a city
                    String token = (String)listOfTokens.getFirst();
                    // Strip away the country code: for example, an input of `D41334` becomes `41334`.
                    token = removeCountryCode(token);
                    // Postcode can only be 5 digits
                    // Must be longer than 3 characters to be considered a postcode
                    if (postAddress.length() > 3 &&
                         token.length() < 6 && StringUtils.isNumeric(token) )
                    {
                        // Holds only when the whole post address is longer than 3 characters and
                        // the token is numeric with at most five characters; shorter numbers are
                        // padded, for example "123" with a longer input becomes "00123".
                        parsedAddress.setPostCode1( adjustPostalCode (token) );
                    }
                    else if (!StringUtilities.hasNumeric(token) && !DEU_AddressTerm.isIgnoreWord(token) && token.length() != 1)
                    {
                        // the token is taken as the city
                        parsedAddress.setAreaName3( token.trim() );
                        // The post address is cleared once its single token has been used as the
                        // city.
                        parsedAddress.setPostAddress(null);
                    }
                }
            }

            // areaName3 is the value read before post address parsing, not anything set in
            // AreaName3 since then.
            if (areaName3 != null && areaName3.trim().length() != 0)
            {
                // A city has been found, so place it in AreaName3
                StringTokenizer tokens = new StringTokenizer(areaName3," ()-/.\"',\\",true);
                // put all the tokens into a LinkedList
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
                // Leading and trailing punctuation is trimmed and the tokens are joined again
                // without spaces.
                areaName3 = concatanateList(listOfTokens);

                // call parseCity
                parseCity(( areaName3.trim() ), parsedAddress, false);
            }

            // A post code supplied in its own field is rechecked and, when it is numeric and
            // longer than three digits, it replaces any post code taken from the post address.
            if (postCode1 != null && postCode1.trim().length() != 0)
            {
                // get the tokens out of the postCode1 and reassemble without spaces
                StringTokenizer tokens = new StringTokenizer(postCode1," ()-/.\"',\\",true);
                LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
                postCode1 = concatanateList(listOfTokens);
                String pc= stripRegionFromZip(postCode1.trim());
                if (isPostalCode(pc))
                    parsedAddress.setPostCode1( adjustPostalCode ( pc ) );
                else if (parsedAddress.getAreaName3() == null)
                {
                    // Returning here skips the zero check and leaves the post address in place.
                    return;
                }
            }
            // Postal Code is being set to zero, but this is not valid.
            if (parsedAddress.getPostCode1() != null && parsedAddress.getPostCode1().equalsIgnoreCase("0"))
                parsedAddress.setPostCode1( null );

            // Outside data construction the post address is always cleared at this point, so later
            // rules see only the split fields.
            if (!isDataCreation) {
                // The cast assumes constraints is a non-null DEU_Constraints whenever
                // isDataCreation is false.
                if  (constraints != null && ((DEU_Constraints)constraints).isSingleLineInput() &&
                    StringUtils.isEmpty(parsedAddress.getAreaName3()) && !StringUtils.isEmpty(parsedAddress.getAreaName1())){
                        // For single-line input, AreaName1 is copied to AreaName3 only when
                        // AreaName3 is still empty.
                        parsedAddress.setAreaName3(parsedAddress.getAreaName1());
                }
                parsedAddress.setPostAddress(null);
            }
        }
    }

    /**
     * Puts a multi-word town name (or else the first word) into AreaName3 and the rest into AreaName1.
     *
     * @param parsedAddress the parsed address to fill
     * @param isDataCreation whether data construction is in effect; nothing is done if so
     * @param areaName3 the town field to split
     */
    private void parseTown(Address parsedAddress, boolean isDataCreation, String areaName3) {
        // Nothing is changed while data construction is in effect.
        if (!isDataCreation) {
            // Parse AreaName3 to see if it contains any Multi-word Names
            //   -> Case 1: If a multi-word name is found in the AreaName3 field, then check if AreaName1 has data. If AreaName1 is empty, then put
            //             AreaName3 word minus the found multi-word name into AreaName1
            //   -> Case 2: If a multi-word name is not found, then put the first word in AreaName3 field of the parsedAddress and put the
            //             rest of the data in to Area Name1

            // Case 1
            StringTokenizer tokens = new StringTokenizer(areaName3.trim()," ()-/.\"',\\",true);
            // put all the tokens into a LinkedList
            LinkedList token = StringUtilities.tokensToList(tokens);
            boolean isMultiwordFound = false;
            StringBuffer buff = new StringBuffer();
            String lastMultiword = null;
            // The tokens are joined one at a time, and the longest prefix that is a known
            // multi-word name is kept. For "Frankfurt am Main Nord" the prefix "Frankfurt am Main"
            // can be kept.
            for (int i = 0; i < token.size(); i++) {
                buff.append(token.get(i));
                if (DEU_AddressTerm.isMultiWordAreaName(buff.toString()))
                    lastMultiword = buff.toString();

            }

            if (lastMultiword != null) {
                parsedAddress.setAreaName3(lastMultiword);
                isMultiwordFound = true;
                // AreaName1 is only filled when empty; the matched name is removed with
                // replaceAll, so its text is read as a regular expression.
                if (parsedAddress.getAreaName1() == null)
                    parsedAddress.setAreaName1(DEU_AddressTerm.removePunctuationChars(areaName3.replaceAll(lastMultiword,""), true));
            }
            if (!isMultiwordFound) {
                // Put first word in AreaName3 and rest of the data into AreaName1
                buff.delete(0, buff.length());
                // The first token may be a delimiter if the input begins with one, since
                // delimiters are returned as tokens.
                parsedAddress.setAreaName3(token.get(0).toString());
                for (int i = 1; i < token.size(); i++) {
                    buff.append(token.get(i));
                }
                if (parsedAddress.getAreaName1() == null)
                    parsedAddress.setAreaName1(DEU_AddressTerm.removePunctuationChars(buff.toString(), true));
            }
        }
    }
    /**
     * Sets the city into AreaName3.
     *
     * @param city the city text
     * @param pa the parsed address to fill
     * @param fromPostAddressfield whether the city comes from the post address field; if so,
     *        the text after the first space goes into AreaName1
     */
    private void parseCity(String city, Address pa, boolean fromPostAddressfield) {
        // Kept so that the full text can be restored when the first word alone is a common word.
        String originalCity = city;
        boolean flag = false;
        if (fromPostAddressfield) {
            int spaceIdx = city.indexOf(" ");
            int dashIndx = city.indexOf("-");
            // With a space and no dash, the text after the first space, including that space, goes
            // to AreaName1 if it is empty, and the city becomes the first word.
            if ( spaceIdx != -1 && dashIndx == -1 ) {
                if (pa.getAreaName1() == null) {
                    pa.setAreaName1(city.substring(spaceIdx));
                    flag = true;
                }
                city = city.substring(0, spaceIdx);
            }
            else if ( (spaceIdx > 0) && (dashIndx > 0) && pa.getAreaName1() == null ) {
                pa.setAreaName1(city.substring(spaceIdx));
                flag = true;
                city = city.substring(0, spaceIdx);
            }
        }
        // a city containing digits is not stored
        if ( !StringUtilities.hasNumeric(city)) {
            // a common word is not taken as the city on its own
            if ( !DEU_AddressTerm.isCommonWord( city ) ) {
                pa.setAreaName3( city );
                return;

            }
            else {
                // use the full original text as the city
                if (flag)
                    pa.setAreaName1( null );
                pa.setAreaName3( originalCity );
            }
        }
    }

    /**
     * The method strips away any region code (as configured in the localiser
     * properties) that is stuck to the post code.
     * For example an input of "D-12345" gives an output of "12345"
     */
    private String stripRegionFromZip(String zip)
    {
        // A null input returns null, so callers can pass through a missing post address.
        if (zip == null)
            return null;

        //first, tokenise the string
        StringTokenizer st = new StringTokenizer(zip, " -/.,", true);

        //loop thru the tokens. Throw away region code tokens
        int count = REGION_CODES.length;
        StringBuffer outBuf = new StringBuffer(zip.length());

        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            boolean tokenIsRegionCode = false;
            for (int i = 0; i < count; i++)
            {
                if (token.equalsIgnoreCase(REGION_CODES[i]))
                    {
                        tokenIsRegionCode = true;
                        break;
                    }
            }

            if (!tokenIsRegionCode)
                outBuf.append(token);
        }

        //finally remove delimiters left at the start and the end,
        //for example the '-' left over from 'D-12345'
        String delimiters = " -/.,()";

        // Leading and trailing delimiters are stripped, so "D-12345" gives "12345" after "D" is
        // dropped. The set here also includes brackets.
        while (outBuf.length()>0 && (delimiters.indexOf(outBuf.charAt(0)) != -1))
            outBuf.deleteCharAt(0);

        while (outBuf.length()>0 && (delimiters.indexOf(outBuf.charAt(outBuf.length()-1)) != -1))
            outBuf.deleteCharAt(outBuf.length()-1);

        return outBuf.toString();
    }

    private boolean isPostalCode( String pc ){
        // Four or more digits are accepted, and there is no upper bound on length.
        return (pc != null
                && pc.length() > 3
                && StringUtils.isNumeric(pc));
    }

    private String adjustPostalCode(String pc){
        // Left-pads with zeros to five characters, so "1234" becomes "01234". Longer or null
        // values are returned as they are.
        if (pc != null && pc.length() < 5){
            for (int i=pc.length(); i<5; i++){
                pc = "0" + pc;
            }
        }
        return pc;
    }

    /**
     * Removes all the tabs from the string and replaces them with spaces.
     *
     * @param term a string.
     *
     * @return A string with all tabs replaced with spaces.
     */
    public String replaceTabsWithSpaces( String term )
    {
        char c;
        StringBuffer newTerm;

        // Check whether the term is null or empty.
        if ( term == null )
        {
          return null;
        }
        // Blank input is returned unchanged, including any tabs it holds.
        if ( term.trim().equals( "" ) )
        {
          return term;
        }
        // Remove all the tabs from the string and replace them with spaces.
        newTerm = new StringBuffer();
        for ( int i = 0; i < term.length(); i++ )
        {
          c = term.charAt( i );
          if ( c == '\t' )
          {
            newTerm.append( ' ' );
          }
          else
          {
            newTerm.append( c );
          }
        }
        return ( ( newTerm == null ) ? null : newTerm.toString() );
      }

      /**
       *  This method removes all common words from a given string.
       *
       * @param str a string.
       *
       * @return A string with all common words removed.*/

    public static String removeCommonWords( String str )
    {
        String[] strArray = DEU_AddressTerm.removeCommonWords(str);
        // The first element of the returned array is the result; if it is missing, the input comes
        // back unchanged.
        if ( strArray == null || strArray[0] == null )
        {
            return str;
        }
        else
        {
            return strArray[0];
        }
    }

    /***
     * Method to strip away any common country code that may be prefixed before
     * a valid 5 digit post code value.
     * @param input the post code
     * @return the post code without the country code
     */
    public String removeCountryCode( String input ) {
        String newPostCode = null;
        // Only six-character inputs, measured after trimming, can carry a one-letter prefix; all
        // other lengths come back as given.
        if (input == null || input.trim().length() < 6 || input.trim().length() > 6)
            return input;

        // Check if the post code is already valid
        if (StringUtils.isNumeric(input))
            return input;

        // Post code is of length 6, so look to see if country code
        // has been specified by the first character.
        if (input.substring(0,1).equals("D")) { // Country Code = D
            newPostCode = input.substring(1);
            if (StringUtils.isNumeric(newPostCode))
                return newPostCode;
        }
        // If it does not match an identified country code we cannot process correctly
        return input;
    }


    /**
     * Parse the postal address fields.
     *
     * @param postCode The input postCode
     * @param city The input city name
     * @param pa The parsed address to fill
     * @param isPostAddressfiled Whether the values come from the post address field
     * @return true if a city was found
     */
    protected boolean parsePostalFields ( String postCode, String city, Address pa, boolean isPostAddressfiled )
    {
        // City parsing runs first, so the city result decides the return value.
        if (city != null && city.trim().length() > 0) {
            // Check if AreaName3 contains a multi-word city name, if yes, then keep the multi-word city name in
            //  AreaName3 and remove any other data and place it in AreaName1 or else parse it as now

            StringTokenizer tokens = new StringTokenizer(city," ()-/.\"',\\",true);
            // put all the tokens into a LinkedList
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            StringBuffer buff = new StringBuffer();
            String lastMultiword = null;
            for (int i = 0; i < listOfTokens.size(); i++) {
                buff.append(listOfTokens.get(i));
                if (DEU_AddressTerm.isMultiWordAreaName(buff.toString())) {
                    lastMultiword = buff.toString();
                    // GenericField3 is set to "true" whenever any prefix matches a multi-word
                    // name.
                    pa.setGenericField3("true");
                }
            }

            if (StringUtils.isEmpty(lastMultiword)) {
                city = concatanateList(listOfTokens);
                parseCity( city, pa, isPostAddressfiled);
            } else {
                pa.setAreaName3(lastMultiword);
                // Whatever follows the matched multi-word name goes into AreaName1, but only if
                // AreaName1 is empty.
                if (pa.getAreaName1() == null && lastMultiword.length() < buff.length()) {
                    if (pa.getAreaName1() == null)
                        pa.setAreaName1(buff.substring(lastMultiword.length()));
                }
            }
        }

        boolean foundCity = false;
        // Any value already in AreaName3 counts as found, including one set before this call.
        if (pa.getAreaName3() != null)
            foundCity = true;

        if (postCode != null && postCode.trim().length() > 0) {
            // Set the postCode1 from the remains of the string
            // first tokenise the string. Concatanate the list
            // without spaces or punctuation in postCodes and
            // put to pa.PostCode
            StringTokenizer tokens = new StringTokenizer(postCode," ()-/.\"',\\",true);
            // put all the tokens into a LinkedList
            LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
            postCode = concatanateList(listOfTokens);
            postCode = stripRegionFromZip(postCode);
            postCode = postCode.trim();
            if (StringUtils.isNumeric(postCode)) {
                int postcodeNum = 0;
                // Digit strings too large for an int also leave postcodeNum at 0, so PostCode1 is
                // cleared.
                try {
                    postcodeNum = Integer.parseInt( postCode);
                }
                catch (NumberFormatException e){
                    // not a usable number; postcodeNum stays 0
                }
                // An all-zero post code such as "00000" clears PostCode1.
                if (postcodeNum == 0) {
                    pa.setPostCode1( null);
                    return foundCity;
                }
            }
            // Numeric post codes of more than two digits are padded to five digits
            if (StringUtils.isNumeric(postCode) && postCode.length() > 2)
                pa.setPostCode1( adjustPostalCode (postCode) );
            else if (!foundCity)
                return false;
        }

        return foundCity;
    }

    /**
     * Removes leading and trailing punctuation tokens and joins the rest.
     *
     * @param listOfTokens the tokens to join
     * @return the joined string
     */
    private String concatanateList(LinkedList listOfTokens) {
        // Up to two leading punctuation tokens are kept. Once more than two have been counted,
        // each further leading one is removed, and the loop stops at the first token that is not
        // punctuation.
        int numberOfPunc = 0;
        while ( listOfTokens.size() > 0 ) {
            String term = (String) listOfTokens.getFirst();
//          If it is punctuation then remove it
            if ( DEU_AddressTerm.isPunctuation(term) ) {
                if ( numberOfPunc <= 1 ){
                    numberOfPunc++;
                }
                else {
                    listOfTokens.removeFirst();
                    numberOfPunc++;
                }
            }
            else
                break;
        }
        // remove punctuation from the end of the list
        while ( listOfTokens.size() > 0 ) {
            String term = (String) listOfTokens.getLast();
            if ( DEU_AddressTerm.isPunctuation(term) )
                listOfTokens.removeLast();
            else
                break;
        }

        // concatanate list back to string and parse again
        StringBuffer buf = new StringBuffer();
        for ( int i=0; i<listOfTokens.size(); i++ ) {
                buf.append((String)listOfTokens.get(i));
        }
        return buf.toString();
    }
}
