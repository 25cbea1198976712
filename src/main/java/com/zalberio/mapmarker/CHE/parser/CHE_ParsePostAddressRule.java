package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_LocaliserProperties;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class CHE_ParsePostAddressRule implements IParseRule
{
    /**
     * key for additional fields for Postal address original value.
     */
    public static final String ORIG_POSTADDRESS = "ORIG_POSTADDRESS";

    private static final String m_punctuations = " ()-/.\"',\\";

    private static final String DIGITS = "1234567890";
    private final String POST_CODE_INVALID = "Post Code supplied is alphanumeric or has an invalid number of digits";

    private final String[] REGION_CODES = CHE_LocaliserProperties.getPostCodePrefixes();

    /**
     * Average length of AreaName3 or City token length.
     */
    private static final int AVERAGE_CITY_TOKEN_LEN = 2;

    /**
     * The method tries to parse PostAddress into PostalCode and City parts.
     */
    @Override
    public void parse(Address inputAddress, Address parsedAddress, IConstraints constraints) throws ParserException
    {
        if (inputAddress == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);

        if (parsedAddress == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);

        boolean isDataCreation = false;
        if (constraints != null)
        {
            CHE_Constraints cheConstraints = (CHE_Constraints) constraints;
            if (cheConstraints != null)
                isDataCreation = cheConstraints.getDataConstructionConstraint();
        }

        String postCode1 = parsedAddress.getPostCode1();
        String areaName3 = parsedAddress.getAreaName3();

        // No PostAddress and only one of PostalCode or City given: a non-numeric PostalCode
        // or a City containing digits is moved into PostAddress
        if (StringUtils.isEmpty(inputAddress.getPostAddress()) && StringUtils.isEmpty(postCode1) != StringUtils.isEmpty(areaName3))
        {
            if (!StringUtils.isEmpty(postCode1) && !StringUtils.containsOnly(postCode1, DIGITS))
            {
                parsedAddress.setPostAddress(postCode1);
                parsedAddress.setPostCode1(null);
                postCode1 = null;
            }
            else if (!StringUtils.isEmpty(areaName3) && StringUtils.containsAny(areaName3, DIGITS))
            {
                parsedAddress.setPostAddress(areaName3);
                parsedAddress.setAreaName3(null);
                areaName3 = null;
            }
        }

        if (StringUtils.isNotEmpty(parsedAddress.getPostAddress()))
            parsedAddress.getAdditionalFields().put(ORIG_POSTADDRESS, parsedAddress.getPostAddress());

        if (postCode1 == null || postCode1.trim().length() == 0 ||
            areaName3 == null || areaName3.trim().length() == 0)
        {
            String postAddress = parsedAddress.getPostAddress();

            // replace tabs with spaces
            postAddress = replaceTabsWithSpaces(postAddress);

            // flag a post address given without a city
           if(!isDataCreation)
           {
                if ((areaName3 == null) && (postAddress != null))
                {
                    parsedAddress.setGenericField2("true");
                }
            }

            // ---------------------------
            // remove region codes
            //---------------------------
            postAddress = stripRegionFromZip(postAddress);

            StringTokenizer st = null;
            // ---------------------------
            // parse into words/numbers tokens
            //---------------------------
            if (postAddress != null && postAddress.trim().length() != 0)
            {
                // use space and comma as delimiters
                st = new StringTokenizer(postAddress, " ,");
                if (st.countTokens() == 0)
                    return;  //requires either PostalCode or City
                // ---------------------------
                // convert tokens to a list
                //---------------------------
                LinkedList listOfTokens = StringUtilities.tokensToList(st);
                if (listOfTokens == null || listOfTokens.size() < 1)
                    return;
                int tokenCount = listOfTokens.size();
                if(tokenCount !=1)
                {
                    // candidates for PostalCode and City info
                    String postCode = null;
                    String possiblePostCode = null;
                    int possibleIdx = -1;
                    int index = -1;
                    // ---------------------------
                    // We check for a 3 or 4 digit number; CHE postal codes normally
                    // have 4 digits, so a 4 digit number is preferred.
                    // ---------------------------
                    for (int i = 0; i < listOfTokens.size(); i++)
                    {
                        postCode = listOfTokens.get(i).toString().trim();
                        // first see if it is numeric and not too long
                        if (StringUtils.isNumeric(postCode) && postCode.length() <= 4)
                        {
                            if (postCode.length() == 3)
                            {
                                possiblePostCode = postCode;
                                possibleIdx = i;
                            }
                            else if (postCode.length() == 4)
                            {
                                index = i;
                                break;
                            }
                        }
                        // Clearing postCode on every pass that doesn't break means postCode is
                        // non-empty after the loop only when a 4 digit token was found.
                        postCode = null;
                    }
                    // ---------------------------
                    // See if either a 3 or 4 digit postcode was found
                    // if not set as not found for later processing
                    // (so other update fields can still be filled)
                    // ---------------------------
                    if(!StringUtils.isEmpty(postCode))
                    {
                        parsedAddress.setPostCode1 ( adjustPostalCode(postCode) );
                        // index still points at the token that became the postal code, so removing
                        // it leaves the city and area tokens in their original order.
                        listOfTokens.remove(index);
                    }
                    else if(!StringUtils.isEmpty ( possiblePostCode ))
                    {
                        index = possibleIdx;
                        postCode = possiblePostCode;
                        parsedAddress.setPostCode1 ( adjustPostalCode(postCode) );
                        listOfTokens.remove(index);
                    }

                    // ---------------------------
                    // create city and an1 strings
                    //---------------------------
                    StringBuffer city = new StringBuffer();
                    StringBuffer an1 = new StringBuffer();

                    if (index != -1)
                    {
                        // Only a postal code after the first token splits off trailing tokens; at
                        // index 0 the whole remaining list is passed on to breakDownAn1An3
                        // instead.
                        if ((index > 0) && (index < listOfTokens.size()))
                        {
                            // move the tokens following the postal code
                            // into the an1 string
                            for(int i = index; index < listOfTokens.size(); i++)
                            {
                                if (i != index) an1.append(' ');
                                // append then remove the next following element
                                an1.append(listOfTokens.remove(index));
                            }
                        }
                        // case where elements precede postal code.  In this case uses
                        // the same code as break down an1 code
                        if(index == 0) // post code first element
                            breakDownAn1An3(parsedAddress,listOfTokens,listOfTokens.size());
                        else
                            { breakDownAn1An3(parsedAddress,listOfTokens,index);  }
                    }
                    else
                        { breakDownAn1An3(parsedAddress,listOfTokens,listOfTokens.size());  }

                    if (an1.length() > 0)
                    {
                        // if we are doing LIE address can override default and set 'an2' instead
                        String country = parsedAddress.getCountry();
                        // For a Liechtenstein country the trailing tokens go to areaName2, except
                        // when they themselves start with "LIE".
                        if (country != null && country.toUpperCase().startsWith("LIE") && !an1.toString().toUpperCase().startsWith("LIE"))
                            parsedAddress.setAreaName2(an1.toString());
                        else
                            parsedAddress.setAreaName1(an1.toString());
                    }
                    if (city.length() > 0)
                        parsedAddress.setAreaName3(city.toString());
                }
                else
                {
                    // ---------------------------
                    // Single token: either a postal code or a city name
                    // ---------------------------
                    String token = (String)listOfTokens.getFirst();
                    token = removeCountryCode(token);
                    // A single token is a postal code only if it is numeric and at most 4
                    // characters after a leading C is dropped from a 6 character code; "C12345"
                    // becomes "12345", which is longer than 4 and so is not a postal code.
                    if(postAddress.length() > 2 && token.length() < 5 &&
                        StringUtils.isNumeric(token))
                        parsedAddress.setPostCode1(adjustPostalCode(token));
                    else if(!StringUtilities.hasNumeric(token) && token.length() != 1)
                    {
                        parsedAddress.setAreaName3(token.trim());
                        parsedAddress.setPostAddress ( null );
                    }
                }
            }

            // Split City before concatanating tokens. Using delimiter flag = true.

            if (areaName3 != null && areaName3.trim().length() != 0)
            {
                // The tokenizer returns the delimiters as well, so concatenating the list rebuilds
                // the text with its inner punctuation kept.
                st = new StringTokenizer(areaName3, m_punctuations, true);
                LinkedList listOfTokens = StringUtilities.tokensToList(st);

                areaName3 = concatanateList(listOfTokens);
                //parse the city
                parseCity(areaName3.trim(),parsedAddress,false);
            }

            //parse the postcode
            if (postCode1 != null && postCode1.trim().length() != 0 )
            {
                st = new StringTokenizer(postCode1, m_punctuations, true);
                LinkedList listOfTokens = StringUtilities.tokensToList(st);
                postCode1 = concatanateList(listOfTokens);
                // Region codes are removed again because the post code field was not stripped
                // earlier; the code is valid only if 3 or more digits remain.
                String pc = stripRegionFromZip(postCode1.trim());        // remove possible region code
                if (isPostalCode(pc))
                {
                    parsedAddress.setPostCode1(adjustPostalCode(pc));
                }
                else
                {
                    // invalid postal code and no city set: stop here
                    if (parsedAddress.getAreaName3()==null)
                        return;
                    // else continue on.
                }
            }
            // If found postcode is just 0 then don't add as a postcode.
            if (parsedAddress.getPostCode1() != null && parsedAddress.getPostCode1().equalsIgnoreCase("0"))
                parsedAddress.setPostCode1(null);

            // Remove post address once codes set, unless creating data.
            if (!isDataCreation)
            {
                // This cast assumes constraints is a CHE_Constraints; with null
                // constraints isDataCreation stays false and the single line check is skipped.
                if (constraints != null && ((CHE_Constraints) constraints).isSingleLineInput())
                {
                    // For single line input, an area name found without a city is copied into the
                    // city field.
                    if (StringUtils.isEmpty(parsedAddress.getAreaName3()) && !StringUtils.isEmpty(parsedAddress.getAreaName1()))
                        parsedAddress.setAreaName3(parsedAddress.getAreaName1());
                }

                parsedAddress.setPostAddress(null);
            }
        } // end test to see if postAddress is already parsed into City and PostalCode
        else if (!parsePostalFields(postCode1.trim(), areaName3.trim(), parsedAddress, false))
            throw new ParserException(2008, new Object[]{POST_CODE_INVALID});
    }

    /**
     * Parses given city into city+areaName1 values.
     * The last parameter indicates if the given city
     * should be split at a space into city+areaName1.
     * The resulting city value will be in pa.areaName3.
     *
     * @param city
     * @param pa
     * @param fromPostAddressfield
     */
    private void parseCity(String city, Address pa, boolean fromPostAddressfield)
    {
        // ---------------------------------
        // Try to split up city value into city + areaName1
        // ---------------------------------
        if (fromPostAddressfield)
        {
            int spaceIdx = city.indexOf(" ");
            int dashIndx = city.indexOf("-");
            // a lone space, if found then an1 = region/province after the space
            if (spaceIdx != -1 && dashIndx == -1)
            {
                if (pa.getAreaName1() == null)
                    pa.setAreaName1(city.substring(spaceIdx + 1));  // an1 always starts with char after space
                city = city.substring(0, spaceIdx);
            }
            // both a space and a dash: an1 starts at the space
            else if (spaceIdx > 0 && dashIndx > 0)
            {
                if (pa.getAreaName1() == null)    // ensure area name 1 not already set.
                {
                    // Without the + 1, areaName1 here keeps its leading space.
                    pa.setAreaName1(city.substring(spaceIdx));
                    city = city.substring(0, spaceIdx);
                }
            }
        }

        // only a city without digits is taken as areaName3
        if (!StringUtilities.hasNumeric(city))
        {
            pa.setAreaName3(city);
            return;
        }
    }


    /**
     * Searches for known regions zip codes and removes these.
     *
     * @param zip
     * @return filtered string. May be empty but is never null unless zip was.
     */
    private String stripRegionFromZip(String zip)
    {
        if (zip == null)
            return null;

        // The delimiters are returned as tokens so that the output keeps the original separators
        // between the tokens that are not region codes.
        StringTokenizer st = new StringTokenizer(zip, " -/.,", true);
        int count = REGION_CODES.length;

        StringBuffer outBuf = new StringBuffer(zip.length());
        while (st.hasMoreTokens())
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

        // remove leading and trailing punctuation
        String delimiters = " -/.,()";
        // Leading and trailing separators left behind by a removed region code are trimmed, so
        // "XX-8000" turns into "8000" when XX is a region code.
        while (outBuf.length() > 0 && delimiters.indexOf(outBuf.charAt(0)) != -1)
            outBuf.deleteCharAt(0);

        while (outBuf.length() > 0 && delimiters.indexOf(outBuf.charAt(outBuf.length() - 1)) != -1)
            outBuf.deleteCharAt(outBuf.length() - 1);

        return outBuf.toString();
    }


    /**
     * Returns true iff pc is a valid postal code after removing region code
     * prefix.
     */
    private boolean isPostalCode(String pc)
    {
        // Any numeric string longer than 2 characters passes, with no upper length limit.
        if (pc != null && pc.length() > 2 && StringUtils.isNumeric(pc))
            return true;
        return false;
    }

    /**
     * Adds zeros where necessary to get postal code up to 4 digits.
     *
     * @param pc
     * @return
     */
    private String adjustPostalCode(String pc)
    {
        if (pc != null && pc.length() < 4)
        {
            // Left pads with zeros to 4 digits, so "800" becomes "0800"; longer codes are returned
            // as they are.
            for (int i = pc.length(); i < 4; i++)
                pc = "0" + pc;
        }

        return pc;
    }

    /**
     * Replace Tabs with Spaces
     *
     * @param term
     */
    public String replaceTabsWithSpaces(String term)
    {
        if (term == null) return null;
        if (term.trim().equals("")) return term;

        StringBuffer newTerm = new StringBuffer();
        for (int i = 0; i < term.length(); i++)
        {
            // we go char by char
            char c = term.charAt(i);

            // until we find a tab
            if (c == '\t')
                // and add a space for it instead
                newTerm.append(' ');
            else
                newTerm.append(c);
        }

        return newTerm == null ? null : newTerm.toString();
    }

    public static String removeCommonWords(String str)
    {
        //Removes common words from the given line
        //such as THE, A and AN etc

        return (CHE_AddressTerm.stripArticles(str));

    }

    /**
     * Strips a leading 'C' from a 6 character code when the rest is numeric.
     *
     * @param input
     * @return
     */
    public String removeCountryCode(String input)
    {
        // Only codes of exactly 6 characters are changed, and only "C" followed by 5 digits loses
        // its leading C.
        if (input == null || input.trim().length() < 6 || input.trim().length() > 6)
            return input;
        else if (StringUtils.isNumeric(input))
            return input;
        else if (input.substring(0, 1).equals("C"))
        {
            String newPostCode = input.substring(1);
            if (StringUtils.isNumeric(newPostCode))
                return newPostCode;
        }
        return input;
    }

    /**
     * Parse both the PostCode and City fields. A numeric postcode of
     * more than 2 digits is set as PostCode1.
     *
     * @param postCode
     * @param city
     * @param pa
     * @return true if a city was found, otherwise false
     */
    protected boolean parsePostalFields(String postCode, String city, Address pa, boolean isPostAddressfiled)
    {
        boolean foundCity = false;
        StringTokenizer st = null;
        //parse the city
        if (city != null && city.trim().length() > 0)
        {
            st = new StringTokenizer(city, m_punctuations, true);
            LinkedList listOfTokens = StringUtilities.tokensToList(st);
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < listOfTokens.size(); i++)
            {
                buff.append(listOfTokens.get(i));
            }
            city = concatanateList(listOfTokens);
            parseCity(city, pa, isPostAddressfiled);
        }

        if (pa.getAreaName3() != null)
            foundCity = true;

        //parse the postcode
        if (postCode != null && postCode.trim().length() > 0 )
        {
            st = new StringTokenizer(postCode, m_punctuations, true);
            LinkedList listOfTokens = StringUtilities.tokensToList(st);
            postCode = concatanateList(listOfTokens);
            postCode = stripRegionFromZip(postCode);
            postCode = postCode.trim();
            if (StringUtils.isNumeric(postCode))
            {
                // parseInt can overflow on long numeric strings; an all-zero code clears PostCode1.
                int postcodeNum = Integer.parseInt(postCode);
                if (postcodeNum == 0)
                {
                    pa.setPostCode1(null);
                    return foundCity;
                }
            }

            if (StringUtils.isNumeric(postCode) && postCode.length() > 2)
                pa.setPostCode1(adjustPostalCode(postCode));
            else if (!foundCity)
                return false;
        }

        return foundCity;
    }

    /**
     * used to strip off any punctuation from the start/end of the postal address
     *
     * @param listOfTokens
     */
    private String concatanateList(LinkedList listOfTokens)
    {
        int numberOfPunc = 0;
        //remove any punctuation from the postal address
        while (listOfTokens.size() > 0)
        {
            String term = (String) listOfTokens.getFirst();
            if (CHE_AddressTerm.isPunctuation(term))
            {
                // The first two leading punctuation tokens are kept and only the third and later
                // ones are removed, so a line starting with "((" keeps both characters.
                if (numberOfPunc > 1)
                    listOfTokens.removeFirst();
                numberOfPunc++;
            }
            else
                break;
        }
        while (listOfTokens.size() > 0)
        {
            String term = (String) listOfTokens.getLast();
            if (CHE_AddressTerm.isPunctuation(term))
            {
                listOfTokens.removeLast();
            }
            else
                break;
        }
        //now put the tokens back into a string buffer
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < listOfTokens.size(); i++)
            buf.append(listOfTokens.get(i));

        return buf.toString();
    }


    /**
     * Breaks up the tokens of a pre- or post- areaName3 or city line.
     * Splits the city line into areaName1, areaName2, areaName3 and areaName4 fields.
     * The simplest case is to return the whole line as the areaName3 or city line.
     * The line is scanned to
     * 0. recognise and remove a duplicate first token from the line.
     *    This is set as areaName4 of the address record.
     * 1. recognise and remove a canton abbreviation at the end of the line.
     *    This is set in the areaName1 field of the address record.
     *    The only exception is Liechtenstein's case where area name2 receives the
     *    remaining area name.
     * 2. make sure that one or more areaName3 name words occur before any connector word
     *    and any possible canton abbreviation (of length 2).
     *    Put the rest into the areaName1 field.
     *
     * @param parsedAddress The addressRecord to be filled in. Return parse in the areaName3, areaName1, areaName2 and areaName4 fields
     * @param listOfTokens List of pre- or post- areaName3 line like tokens , rearranged.
     * @param tokenSz Initial number of tokens that were in listOfTokens. Parser logic may reduce this value.
     */
    protected void breakDownAn1An3(Address parsedAddress, LinkedList listOfTokens, int tokenSz)
    {
        // To start with the an1 and city values are just concatenations of the input tokens
        StringBuilder city = new StringBuilder();
        StringBuilder an1 = new StringBuilder();
        String country = parsedAddress.getCountry();
        boolean isLiechtenstein = StringUtils.equalsIgnoreCase("LIE", country);

        if (tokenSz > 1)
        {
            // 0.  Check the duplicate an 1 values (same state/land/canton name)
            // this is set as areaName4
            String first = (String) listOfTokens.get(0);
            String second = (String) listOfTokens.get(1);
            // Two equal leading tokens are read as a repeated canton name: one copy goes to
            // areaName4 and is removed from the list.
            if (StringUtils.equalsIgnoreCase(first, second))
            {
                // NOTE - this is an1 like (canton) but will be stored in the areaName4
                parsedAddress.setAreaName4(first);
                listOfTokens.remove(0);
                tokenSz--;
            }
        }

        // 1.  Check the possible canton abbreviation from the
        //     end of the line.
        if (tokenSz > 1)
        {
            String last = (String) listOfTokens.getLast();
            boolean foundAn1 = false;

            if (CHE_AddressTerm.isCantonAbbreviation(last))
            {
                an1.append(listOfTokens.removeLast());
                tokenSz--;
                // Liechtenstein case
                if (last.toUpperCase().startsWith("LIE"))
                {
                    // A trailing LIE abbreviation goes to areaName1, and the rest of the line is
                    // still scanned, with the later area name going to areaName2.
                    isLiechtenstein = true;
                    parsedAddress.setAreaName1(last);
                    an1.setLength(0); //blank it
                }
                else
                    foundAn1 = true;
            }
            //the full an1 has not yet been detected, so look at rest of line
            if (!foundAn1 || (isLiechtenstein))
            {
                if (tokenSz > 2)
                {
                    // 2.  Make sure area name words occur before a possible
                    //     connector word and any possible canton abbreviation.
                    //
                    int breakpoint = 2;  //index of first token in an area name

                    // a connector as second token moves the breakpoint one further
                    String penultimate = (String) listOfTokens.get(1);

                    if (CHE_AddressTerm.isConnector(penultimate))
                    {
                        breakpoint++;
                        penultimate = null;
                    }

                    // The line is split only when neither the second token nor the token at the
                    // breakpoint is a connector; city + connector + area name lines are left whole
                    // for the city loop below.
                    if (!CHE_AddressTerm.isConnector(penultimate) && ( (1 + breakpoint > listOfTokens.size()) || !CHE_AddressTerm.isConnector((String) listOfTokens.get(breakpoint))))
                    // is not city+connector+an1
                    {
                        // In all other cases, break up the line into city and an1
                        //  strings
                        int abbrIdx = findAbbrIndexInTokens(listOfTokens, breakpoint);
                        if (abbrIdx == tokenSz - 1) //last token
                        {
                            // Here tokenSz - 1 is the index of the last token still counted, so
                            // get(tokenSz) reads one past it; it is appended only if the list holds
                            // more than tokenSz tokens.
                            if (listOfTokens.size() > tokenSz)
                                an1.append(listOfTokens.get(tokenSz));
                            breakpoint = tokenSz - 1;
                        }
                        else if (abbrIdx > breakpoint)
                            breakpoint = abbrIdx + 1;

                        // append tokens from breakpoint to the an1 string
                        // these are put into an1. any tokens preceding
                        // breakpoint are added to the city string
                        for (int i = breakpoint; i < tokenSz; i++)
                        {
                            if (i > breakpoint) an1.append(' ');
                            an1.append(listOfTokens.get(i));
                        }
                        // set size for following section
                        tokenSz = breakpoint;
                    }
                }
            }
        }

        // Add tokens preceding breakpoint
        for (int i = 0; i < tokenSz; i++)
        {
            if (i > 0) city.append(' ');
            city.append(listOfTokens.get(i));
        }

        // Special case, if the token just preceding
        // breakpoint is a connector, add the an1 to
        // the end of the city.
        if (an1.length() > 0 &&
            (CHE_AddressTerm.isConnector((String) listOfTokens.get(tokenSz - 1))))
        {
            city.append(' ');
            city.append(an1.toString());
            parsedAddress.setAreaName3(city.toString());
            return;
        }

        // add the an1 string to the address record
        if (an1.length() > 0)
        {
            if (isLiechtenstein)
                parsedAddress.setAreaName2(an1.toString());
            else // default
                parsedAddress.setAreaName1(an1.toString());
        }
        if (city.length() > 0)
            parsedAddress.setAreaName3(city.toString());
    }

    /**
     *
     * recognise a canton abbreviation in the token list.
     *
     * @param listOfTokens           List of pre- or post- areaName3 line like tokens , rearranged.
     * @param startIdx            the index of the first token of the area name
     * @return the first token index starting with index = startIdx that is an abbreviation.
     *	         return -1 if no abbreviation can be found.
     */
    private int findAbbrIndexInTokens(LinkedList listOfTokens, int startIdx)
    {
        for (int i = startIdx; i < listOfTokens.size(); i++)
        {
            String token = (String) listOfTokens.get(i);
            // Only 2 character tokens are checked as canton abbreviations.
            if (token.length() == 2)
                if (CHE_AddressTerm.isCantonAbbreviation(token))
                    return i;
        }
        return -1;
    }
}
