package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CHE_ParseMainAddressRule implements IParseRule {

    /**
     * Pre thoroughfare special character separator
     */
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
    /**
     * Post thoroughfare special character separator
     */
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");
    public static final int MAX_ADDITIONAL_FIELDS = 2;

    private static final char[] excludeChars = { ',', '-', ' ', '.' };

    protected char[] getExcludeChars() {
        return excludeChars;
    }

    /**
     * @see <code>IParseRule#parse(Address, Address, IConstraints)</code>
     */
    @Override
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {

        // Clean the input mainAddress and combine them with the additional 
        // text found here.
        if (!StringUtils.isEmpty(pa.getMainAddress()) && !StringUtils.isEmpty(pa.getGenericField1())) {
            // Generic field 1 is appended to the main address and then cleared so it is not added
            // again.
            StringBuilder buf = new StringBuilder(pa.getMainAddress());
            buf.append(' ');
            buf.append(pa.getGenericField1());
            pa.setMainAddress(buf.toString());
            pa.setGenericField1(null);
        }

        // Initialize the 'input' mainAddress value
        String str = pa.getMainAddress();

        // Remove '()"' sequences left over from processing
        //   the Address-One Line String
        if ((str != null) && (str.length() != 0))
            str = str.replaceAll("\\(\\)\"", "");

        // Validate input parameters
        if (ura == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
        if (pa == null)
            throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
        if ((str == null) || (str.length() == 0))
            return;

        // Extract any PO Box from the main address
        handlePOBox(pa);
        // handlePOBox may remove the box from the main address, so the text is read again.
        str = pa.getMainAddress();

        if (!StringUtils.isEmpty(str)) {
            str = str.replaceAll("\"", "");
        }

        // With PO box validation off, a box that made up the whole address clears the address and
        // stops parsing; a box found alongside a street is dropped.
        if (!CoreStreetGeocoder.doPOBoxValidation()) {
            // handle pboxes in the main address
            if (pa.getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null) {
                pa.setMainAddress(null);
                pa.setAddressNumber((String) null);
                pa.getAdditionalFields().remove(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD);
                return;
            } else if (pa.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null) {
                pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
                pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
            }
        }

        // check again, the PO box handling may have changed the main address
        if ((str == null) || (str.trim().compareTo("") == 0)) {
            return;
        }

        String upMainAddress = str.trim();

        // A leading 'C/O ' moves to the pre-address unless one is already set; the text after it
        // is parsed.
        if (upMainAddress.toUpperCase().startsWith("C/O ")) {
            String pre = upMainAddress.substring(0, 3);
            upMainAddress = upMainAddress.substring(4);
            if (StringUtils.isEmpty(pa.getPreAddress())) {
                pa.setPreAddress(pre);
            }
        }
        String inputMainAddress = upMainAddress; // save original street for final processing

        String ptfType = "";
        if (pa.getPostThoroughfareType() != null) {
            ptfType = pa.getPostThoroughfareType().trim();
            if (ptfType.length() > 0) {
            }
        }
        if (pa.getPreThoroughfareType() != null) {
            ptfType = pa.getPreThoroughfareType().trim();
            if (ptfType.length() > 0) {
            }
        }

        // Create StringTokenizer using space as delimiters,
        // the delimiter will be treated as a token
        StringTokenizer tokens = new StringTokenizer(upMainAddress, " .,/-()+&", true);

        // Convert input tokens to a LinkedList       
        LinkedList listOfTokens = StringUtilities.tokensToList(tokens);

        String mainAddress = "";

        // Remove extra and unneeded delimiters and tokens
        listOfTokens = cleanAddress(listOfTokens);

        // cleanAddress returns null for an empty list, so nothing is parsed further.
        if (listOfTokens == null || listOfTokens.size() == 0)
            return;

        if (listOfTokens.size() == 1) {
            // Simple case of a single token, set the mainAddress to
            // the cleaned up token
            mainAddress = ((String) listOfTokens.getFirst()).trim();
        }
        else {
            // The unit must be removed before the house number search so 'HAUS 3' is not taken as
            // the number.
            listOfTokens = handleUnit(listOfTokens, pa);
            // Extract the house number from the token list
            String houseNum = getHouseNumber(listOfTokens);
            // Rebuild the remaining street text
            StringBuffer address = new StringBuffer();
            for (int i = 0; i < listOfTokens.size(); i++) {
                address.append(listOfTokens.get(i));
            }
            mainAddress = address.toString().trim();

            // if we have a house number and no parsed street number yet
            // then use mainAddress as the street name; otherwise use 
            // inputMainAddress. 
            if (houseNum != null && pa.getAddressNumber() == null) {
                inputMainAddress = mainAddress;
            }
            else if (houseNum != null) {
                mainAddress = inputMainAddress;
            }
            
            if (pa.getAddressNumber() == null) {
                if ((houseNum != null) && (houseNum.trim().length() > 0)) {
                    // set PA attributes from the extracted house number
                    // handle a '/' by always replacing it with a '-'
                    int slashIdx = houseNum.indexOf('/');
                    // '/' in the number is stored as '-', and the parsed separator is switched
                    // back to '/' to keep the original form.
                    if (slashIdx > 0) {
                        houseNum = houseNum.replace('/', '-');
                    }                    
                    pa.setAddressNumber(houseNum.toUpperCase());
                    // ensure the parsed number separator matches the streetNumber value
                    if (slashIdx > 0) {
                        ParsedNumber parsedNumber = pa.getParsedAddressNumber();
                        if (parsedNumber.hasNumberSeparator() && "-".equals(parsedNumber.getNumberSeparator())) {
                            parsedNumber.setNumberSeparator("/");
                        }
                    }

                    if (pa.getAddressNumber() != null) {
                        // maybe it is "8-null" ???
                        StringTokenizer strAddNumTokens = new StringTokenizer(pa.getAddressNumber(), "-", false);
                        // A number like '8-null' from a missing second part is reduced to '8'.
                        if (strAddNumTokens.countTokens() > 1) {
                            String firstAddNum = strAddNumTokens.nextToken();
                            String secondAddNum = strAddNumTokens.nextToken();
                            if (secondAddNum.equals("null")) {
                                // make it just 8
                                pa.setAddressNumber(firstAddNum);
                            }
                        }
                    }
                }
                else if (pa.getAddressNumber() == null) {
                    // no house number found
                    pa.setAddressNumber(TEMP_NULL);
                }
            }
        }

        // Finish processing
        int maCount = 0;
        if (mainAddress != null) {
            mainAddress = mainAddress.trim();
            maCount = mainAddress.length();
        }
        if (maCount > 0) {
            // removing extra chars in the mainAddress
            String delim = "., /\\-";
            StringBuffer buf = new StringBuffer(mainAddress);
            // Strips trailing '.', ',', space, '/', '\\' and '-' from the street.
            while (buf.length() > 0 && delim.indexOf(buf.charAt(buf.length() - 1)) > -1) {
                buf.deleteCharAt(buf.length() - 1);
            }
            mainAddress = buf.toString();
            int spacePos = mainAddress.lastIndexOf(" ");

            // strip trailing delimiters again when the mainAddress
            // contains more than one word
            if (spacePos > 0) {
                buf = new StringBuffer(mainAddress);
                while (buf.length() > 0 && delim.indexOf(buf.charAt(buf.length() - 1)) > -1) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                mainAddress = buf.toString();
            }

            CHE_ThoroughfareTypes tft = new CHE_ThoroughfareTypes();
            if (tft == null)
                throw new ParserException(2009, ERROR_MSG);

            // we need special handling for streets of the 'Strasse' family
            String StringToReplace = "STR ";
            // 'STR ' at the start becomes 'STR. ' so the type lookup sees the abbreviated form.
            if (mainAddress.toUpperCase().startsWith(StringToReplace)) {
                StringBuffer tempBuf = new StringBuffer();
                tempBuf.append("STR. ");
                tempBuf.append(mainAddress.substring(StringToReplace.length()));
                mainAddress = tempBuf.toString();
            }

            // A trailing dot on the original input is restored when it held a street type, since
            // the trim above removed it.
            if ((inputMainAddress != null) && (inputMainAddress.endsWith("."))
                    && (tft.findStreetType(inputMainAddress))) {
                mainAddress = mainAddress + ".";
            }

            if (tft.findStreetType(mainAddress)) {
                // Yes - we found a street type
                String restAddr = null;
                if (tft.foundAtStart()) {
                    // Remove it if we found it at the start
                    if (mainAddress.length() > tft.getTypeName().length()) {
                        restAddr = mainAddress.substring(tft.getTypeName().length()).trim();
                    }
                    if (isValidMainAddress(restAddr)) {
                        pa.setPreThoroughfareType(tft.getTypeName());
                        mainAddress = mainAddress.substring(tft.getTypeName().length()).trim();
                        // if the street type separator is to be used
                        if (tft.hasPostSeparator()) {
                            HashMap t = pa.getAdditionalFields();
                            if (t == null)
                                t = new HashMap();
                            // Records that the type is written with a separator before the name.
                            t.put(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR, tft.getSeparatorChar());
                            pa.setAdditionalFields(t);
                        }
                    }
                }
                if (tft.foundAtEnd()) {
                    // Only strip off if we either have a space between the ptt and a word
                    // or if we have stripped off the leading ptt but the only remaining part
                    // is more than 1 char
                    if ((mainAddress.lastIndexOf(" ") > 0) || tft.getTypeName().length() > 1) {
                        // Get the start position of the last word to avoid getting confused by
                        // strings like DORFSTR
                        int startOfLastWord = mainAddress.lastIndexOf(" ") + 1;
                        int startOfPTT = mainAddress.substring(0, tft.getTypeNameLocation()).trim().length();

                        // only strip off a postfix ptt if it is a separate word
                        if (((startOfPTT - startOfLastWord) > 1) || (mainAddress.charAt(startOfPTT) == ' ')) {
                            pa.setPostThoroughfareType(tft.getTypeName());
                            mainAddress = mainAddress.substring(0, tft.getTypeNameLocation()).trim();
                            // if the street type separator is to be used
                            if (tft.hasPreSeparator()) {
                                HashMap t = pa.getAdditionalFields();
                                if (t == null)
                                    t = new HashMap();
                                t.put(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR, tft.getSeparatorChar());
                                pa.setAdditionalFields(t);
                            }
                        }
                    }
                }
            }
            else {
                // Check to see if that the main address does not include
                // a variation of a prior prettified main address
                String preffredName = CHE_ThoroughfareTypes.getPreferredTypeName(mainAddress);
                if (preffredName != null) {
                    // the user may have passed in a 'word-number' street address
                    ParsedNumber inHouse = pa.getParsedAddressNumber();
                    if (inHouse != null && inHouse.hasSeparator()) {
                        String oldHouse = inHouse.getCombinedAddressNumber();
                        // test street with phoney first word
                        if (tft.findStreetType("XX " + mainAddress)) {
                            pa.setPreThoroughfareType(tft.getTypeName());
                            HashMap t = pa.getAdditionalFields();
                            if (t == null)
                                t = new HashMap();
                            t.put(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR, tft.getSeparatorChar());
                            pa.setAdditionalFields(t);
                            // parse the user supplied input number into the original street name and house number
                            String parts[] = oldHouse.split("-");
                            if (parts != null && parts.length == 2) {
                                // first value is part of the street name
                                mainAddress = parts[0];
                                // second value is the new house number
                                pa.setAddressNumber(parts[1]);
                            }
                        }
                    }
                    else {
                        // Handle special cases here for 'fully-qualified' street addresses
                        if (preffredName != null && "LSTR".equalsIgnoreCase(preffredName)) {
                            // use STR as the ThoroughfareType value
                            // and the first four characters as the street name component
                            pa.setPostThoroughfareType("STR");
                            // Fixed lengths of 4 and 6 take the name part before the 'STR' ending;
                            // shorter text would throw.
                            mainAddress = mainAddress.substring(0, 4);
                        }
                        else if (preffredName != null && "PRIVATSTR".equalsIgnoreCase(preffredName)) {
                            // use STR as the ThoroughfareType value
                            // and the first six characters as the street name component
                            pa.setPostThoroughfareType("STR");
                            mainAddress = mainAddress.substring(0, 6);
                        }
                        else {
                            // Now look up the proper way to write the thoroughfare type
                            String properTypeName = CHE_ThoroughfareTypes.lookupProperName(preffredName);
                            if (properTypeName != null) {
                                // swap out the name
                                mainAddress = StringUtilities.toProperCase(properTypeName);
                            }                            
                        }
                    }
                }
            }

            // clean up thoroughfare and any old type information
            maCount = mainAddress.length();
            // Removes one excluded character from each end, then trims.
            if (maCount > 0) {
                char c = mainAddress.charAt(maCount - 1);
                if (StringUtilities.isSpecialChar(c, getExcludeChars())) {
                    mainAddress = mainAddress.substring(0, maCount - 1).trim();
                }
                maCount = mainAddress.length();
                if (maCount > 0) {
                    c = mainAddress.charAt(0);
                    if (StringUtilities.isSpecialChar(c, getExcludeChars())) {
                        mainAddress = mainAddress.substring(1, maCount).trim();
                    }
                }
            }

            // Special handling for thoroughfare names
            // so the thoroughfare can be populated correctly
            String[] splitName = null;
            String newMainAddr = mainAddress;
            String preAddr = null;
            String postAddr = "";
            splitName = splitMainAddress(newMainAddr);
            if (splitName != null) {
                // Complex numeric suffix handling
                if (StringUtils.isNumeric(splitName[1].trim()) && canSplitNumericSuffix(splitName[0])) {                    
                    // need to handle case where numbers appear at the end of main address
                    postAddr = ' ' + splitName[1].trim();
                    preAddr = splitName[0].trim();
                    newMainAddr = null;
                    // attempt to get a non-numeric main address or pre-address
                    spacePos = preAddr.lastIndexOf(' ');
                    while (spacePos != -1) {
                        // check for a trailing term
                        String term = preAddr.substring(spacePos + 1).trim();
                        if (term.length() > 0) {
                            if (StringUtils.isNumeric(term)) {
                                // another number, might be part of the Main Address
                                postAddr = ' ' + term + postAddr;
                                preAddr = preAddr.substring(0, spacePos);
                            }
                            else if (isSpecialChars(term)) {
                                // append also and hope
                                postAddr = term + postAddr;
                                preAddr = preAddr.substring(0, spacePos);
                            }
                            else {
                                // we have found a word, break out of the find loop
                                newMainAddr = term;
                                preAddr = preAddr.substring(0, spacePos);
                                break;
                            }
                        }
                        else {
                            // end of string
                            break;
                        }
                        spacePos = preAddr.lastIndexOf(' ');
                    }
                    // verify if any word was found
                    if (newMainAddr == null) {
                        newMainAddr = preAddr;
                        preAddr = null;
                    }
                }
                else if ((splitName.length == 2) && (splitName[0].trim().length() == 1)
                        && (StringUtils.isNumeric(splitName[1]))) {
                    // We have not done anything if this is a return 
                    // from the split function.
                }
                else {
                    // Normal to complex address with split words
                    preAddr = splitName[0].trim();
                    if (preAddr.lastIndexOf(" ") > -1) {
                        // The split result is unused; preAddr keeps the full text before the last
                        // word.
                        preAddr.split(" ");
                    }
                    newMainAddr = splitName[1].trim();
                }
            }
            // An existing pre-address gets a trailing space before the new part is appended.
            String newPreAddr = (pa.getPreAddress() == null) ? "" : pa.getPreAddress().trim() + " ";
            newPreAddr = (preAddr == null) ? newPreAddr : newPreAddr + preAddr.trim();
            postAddr = (postAddr == null) ? "" : postAddr.trim();

            // now do some final clean up - at this point we should have
            // - thoroughfare
            // - pre address - may be empty
            // - post address - may be empty

            // Just before finishing off see if the New Main Address is actually a common word
            // and set the main address to be populated correctly in that case
            if (CHE_AddressTerm.isCommonWord(newMainAddr) && pa.getPostThoroughfareType() != null) {
                // Check to see that the pre and post addresses are not set to anything valid
                if (newPreAddr.length() == 0 && postAddr.length() == 0) {
                    // We have found a common word but nowhere to put it
                    newPreAddr = newMainAddr;
                    String prefferedName = CHE_ThoroughfareTypes.getPreferredTypeName(pa.getPostThoroughfareType());

                    if (prefferedName == null) {
                        prefferedName = pa.getPostThoroughfareType();
                    }

                    // Now look up the proper way to write the thoroughfare type
                    newMainAddr = CHE_ThoroughfareTypes.lookupProperName(prefferedName);

                    // swap out the name
                    newMainAddr = StringUtilities.toProperCase(newMainAddr);
                    pa.setPostThoroughfareType(null);
                }

            }

            // store final result to the parsed address object
            if (newPreAddr.length() > 0) {
                pa.setPreAddress(newPreAddr);
            }
            else {
                pa.setPreAddress(null);
            }
            pa.setMainAddress(newMainAddr);
            if (postAddr.length() > 0) {
                pa.setPostAddress(postAddr);
            }
            else {
                pa.setPostAddress(null);
            }
            // Save off to indicate to caller if a post hnr was found
            if (postHnrFound) {
                HashMap t = pa.getAdditionalFields();
                if (t == null) {
                    t = new HashMap();
                }
                t.put(POST_HNR_FOUND, "true");
                pa.setAdditionalFields(t);
            }
        }
        return;
    }

    /**
     * check routines
     */
    public static boolean isValidHouseNumber(String hnr) {
        if (hnr == null || hnr.length() == 0)
            return (false);
        hnr = hnr.trim();
        int hnrLen = hnr.length();

        if (hnrLen > 3 && hnr.endsWith("BIS") && Character.isDigit(hnr.charAt(0))) {
            return (true);
        }
        // The last letter is dropped and the rest must be all digits; isValidNumberFormat's length
        // argument makes the digit check cover the whole string.
        if (hnrLen > 1 && Character.isLetter(hnr.charAt(hnrLen - 1))) {
            return isValidNumberFormat(hnr.substring(0, hnrLen - 1), hnrLen - 1);
        }
        return isValidNumberFormat(hnr, hnrLen);
    }

    /**
     * Valid only for exactly two parts split on '-' or '/', each a valid house number; '12-14'
     * passes, '12-14-16' fails.
     */
    public static boolean isValidHouseNumberRange(String hnr) {
        if (hnr == null || hnr.length() == 0)
            return (false);
        StringTokenizer st = new StringTokenizer(hnr, "-/");
        if (!st.hasMoreTokens() || st.countTokens() != 2) {
            return (false);
        }
        if (isValidHouseNumber(st.nextToken()) == false) {
            return (false);
        }
        if (isValidHouseNumber(st.nextToken()) == false) {
            return (false);
        }
        return (true);

    }

    /**
    * Parsing rule helper function
    */
    protected LinkedList cleanAddress(LinkedList list) {
        if (list == null || list.size() == 0) {
            return (null);
        }
        LinkedList outList = new LinkedList();

        int numberOfTokens = list.size();
        String preToken = "";

        int foundSlashAt = -1;
        // Build new list with compressed and normalised delimiters
        for (int i = 0; i < numberOfTokens; i++) {

            String curToken = (String) list.get(i);
            if (curToken.equals("_") || curToken.equals("&") || curToken.equals("+")) {
                curToken = "-";
            }
            if (curToken.equals("\\")) {
                curToken = "/";
            }
            if (curToken.equals(",")) {
                curToken = " ";
            }

            // default a part of the token
            if (!curToken.equals(" ") && !curToken.equals("-") && !curToken.equals(".") && !curToken.equals(",")) {
                if (curToken.equals("/")) {
                    // Only the first slash index is kept; a value of 0 is overwritten, so a
                    // leading slash is not recorded.
                    if (foundSlashAt <= 0) {
                        foundSlashAt = i;
                    }
                    if (!curToken.equals(preToken)) {
                        outList.addLast(curToken);
                    }
                }
                else {
                    outList.addLast(curToken);
                }
            }
            else {
                // We have a delimiter token
                if (preToken.equals(" ")) {
                    outList.removeLast();
                    outList.addLast(curToken);
                }
                else if (!curToken.equals(preToken)) {
                    outList.addLast(curToken);
                }
            }
            preToken = curToken;
        }
        // Clean result for 'special' character values
        numberOfTokens = outList.size();
        // Characters outside letters, digits, spaces, the apostrophe and specialChars are dropped
        // from every token, except code points below '0' which become a marker letter.
        String bufTemp = "'" + String.valueOf(specialChars);
        for (int i = 0; i < numberOfTokens; i++) {
            String curToken = (String) outList.get(i);
            curToken = stripNonAlnum(curToken, bufTemp);
            outList.set(i, curToken);
        }
        // If a slash was found during cleaning, drop the tokens from the
        // slash onward. When the slash sits between two house numbers
        // (e.g. '2/50 Hill Rd') it is kept and the cut starts at the
        // next slash, if any.
        int outlistSlashAt = -1;
        // Everything from the slash on is cut, unless house numbers sit on both sides of it; then
        // the cut moves to the next slash, and with none, nothing is cut.
        if (foundSlashAt > 0) {
            // filtering can change the index of things so lets reset to actual index
            outlistSlashAt = outList.indexOf("/");
            if (outlistSlashAt > 0) {
                String curToken = (String) outList.get(outlistSlashAt - 1);
                if (curToken.equals(" ") && (outlistSlashAt - 2 >= 0)) {
                    curToken = (String) outList.get(outlistSlashAt - 2);
                }
                if (isHouseNumber(curToken) && (outlistSlashAt + 1) < outList.size()) {
                    curToken = (String) outList.get(outlistSlashAt + 1);
                    if (curToken.equals(" ") && (outlistSlashAt + 2) < outList.size()) {
                        curToken = (String) outList.get(outlistSlashAt + 2);
                    }
                    if (isHouseNumber(curToken)) {
                        int lastSlash = outlistSlashAt;
                        outlistSlashAt = -1;
                        for (int i = lastSlash + 1; i < outList.size(); i++) {
                            curToken = (String) outList.get(i);
                            if (curToken.equals("/")) {
                                outlistSlashAt = i;
                                break;
                            }
                        }
                    }
                }
            }
            numberOfTokens = outList.size();
            if (outlistSlashAt > 0) {
                // Removes tokens from the tail until the slash and all after it are gone.
                for (int i = outlistSlashAt; i < numberOfTokens; i++) {
                    outList.removeLast();
                }
            }
        }
        // keep a copy before the delimiters are removed from the ends
        LinkedList<String> newList = new LinkedList<String>(outList);
        removeDelimitersFromEnds(outList);
        // a single numeric token keeps its delimiters
        if ((outList.size() == 1) && (StringUtils.isNumeric((outList.get(0)).toString()))) {
            return newList;
        }

        return (outList);
    }

    /**
    * see if number is within length and numeric
    */
    public static boolean isValidNumberFormat(String num, int len) {
        boolean bRc = true;
        if (num == null || num.trim().length() == 0) {
            return (false);
        }
        if (num.trim().length() == len) {
            for (int i = 0; i < num.length(); i++) {
                char ch = num.charAt(i);
                if (ch < '0' || ch > '9') {
                    bRc = false;
                    break;
                }
            }
        }
        else {
            bRc = false;
        }
        return (bRc);
    }

    /**
     * Accepts pure digits or any text containing a digit that does not start with '-' or '/'; hn
     * must not be null.
     */
    protected boolean isHouseNumber(String hn) {

        boolean bRc = true;

        // first check is isValidNumber format -
        if (isValidNumberFormat(hn, hn.length())) {
            // good we have a pure house number
        }
        else {
            // ok - lets check if it has a digit in it
            bRc = StringUtilities.hasNumeric(hn);
            if (bRc) {
                // need to check that the number does not begin with
                // a - or /
                bRc = !((hn.indexOf("-") == 0) || (hn.indexOf("/") == 0));
            }
        }
        return (bRc);
    }

    /**
     * Method to split the string into 2 pieces based along the last space 
     * character.
     * @param mainAddr - string to examine and split
     * @return String[2] - 0 = first part; 1 = last string
     */
    private String[] splitMainAddress(String mainAddr) {
        String[] addrs = null;

        // NPE guard
        if (mainAddr == null) {
            return (addrs);
        }
        // only use the last word in the string
        StringBuffer buf = new StringBuffer();
        String str = null;
        String lastWord = null;
        String previousWord 
                = null;
        String previousWord2
                = null;
        // Delimiters are returned as tokens, so previousWord is usually the delimiter and
        // previousWord2 the word before it.
        StringTokenizer st = new StringTokenizer(mainAddr.trim(), " -", true);
        while (st.hasMoreTokens()) {
            str = st.nextToken();
            if (st.hasMoreTokens()) {
                // process all but the last token
                buf.append(str);
                previousWord2 = previousWord;
                previousWord = str;
            }
            else {
                // store away the last word in the string
                lastWord = str;
            }
        }
        // A single token, or an empty string, cannot be split and gives null.
        if ((lastWord == null) || (buf.length() == 0)) {
            return (addrs);
        }

        // a single letter before the last word belongs to the last word
        if (previousWord2 != null) {
            if ((previousWord2.length() == 1) && Character.isLetter(previousWord2.charAt(0))) {
                int combinedLen = previousWord.length() + previousWord2.length();
                // If the letter and its delimiter make up the whole first part, there is nothing
                // left for part 0 and null is returned.
                if (combinedLen >= buf.length()) {
                    // bad format, bail and keep going
                    return (null);
                }
                // ensure the main address value contains the address letter
                addrs = new String[2];
                buf.setLength(buf.length() - (previousWord.length() + previousWord2.length()));
                addrs[0] = buf.toString();
                addrs[1] = previousWord2 + previousWord + lastWord;

                return (addrs);
            }
        }
        // no split letters were found
        addrs = new String[2];
        // first part of string
        addrs[0] = buf.toString();
        // last word
        addrs[1] = lastWord;

        return (addrs);
    }

    /**
    * Parsing rule helper function
    */
    private String stripHouseNumberFromEnd(LinkedList list) {

        // First remove any punctuation character from the end of the list
        int itemPos = list.size();
        String addressNum = null;
        // remove sep chars from the end of the list first
        for (int i = (list.size() - 1); i > 0; i--) {
            addressNum = (String) list.get(i);
            if (!CHE_AddressTerm.isPunctuation(addressNum)) {
                itemPos = i;
                break;
            }
            else {
                list.remove(i);
            }
        }
        // addressNum is the last non-punctuation token, or token 0's neighbour when only
        // punctuation followed; a Roman numeral there becomes the house number as a decimal
        // string.
        if (CHE_AddressTerm.isRomanNumber(addressNum)) {
            // We have found a Roman number at the end of the string
            // For example - Amsterdam IV
            list.remove(itemPos);
            return (String.valueOf(CHE_AddressTerm.convertRomanToLong(addressNum)));
        }

        int numberOfTokens = list.size();
        int hnrStartPos = numberOfTokens - 1;
        StringBuffer addressNumber = new StringBuffer();
        // The backward search returns the first token index of the number, or 0 or less when none
        // was found; at 0 the whole list would be a number, so only positive values are used.
        int hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, 2);

        // Clean up any left over from extracted address
        String rangeDelimiter = "+/,-";
        if (hnrEndPos > 0) {
            String lastTerm = "";
            for (int i = hnrEndPos; i <= hnrStartPos; i++) {
                String term = (String) list.get(i);
                // After a space, a single letter or range delimiter is glued to the number by
                // deleting the space already appended, so '12 A' becomes '12A'.
                if (lastTerm.equals(" ")) {
                    // Clean up previous omitted character (applies also for space)
                    if (term.length() == 1) {
                        if (isAlpha(term.charAt(0)) || rangeDelimiter.indexOf(term.charAt(0)) > -1) {
                            addressNumber.deleteCharAt(addressNumber.length() - 1);
                        }
                    }
                }
                else if (lastTerm.length() == 1) {
                    // ignore space after range delimiters, ex: '60 29 _ 33'
                    if (rangeDelimiter.indexOf(lastTerm.charAt(0)) > -1 && term.equals(" ")) {
                        continue;
                    }
                }
                // keep info and get next token
                lastTerm = term;
                addressNumber.append(term);
            }
            // Removes the number tokens from the list; the list loses everything from hnrEndPos to
            // the end.
            for (int i = hnrEndPos; i < numberOfTokens; i++) {
                list.removeLast();
            }
        }
        return addressNumber.toString().trim();
    }

    /**
     * Takes a house number from the head of the list only if the first token is a valid house
     * number; returns null otherwise.
     */
    private String stripHouseNumberFromStart(LinkedList list) {

        String addressNumber = null;
        int itemPos = 0;
        int hnrStartPos = itemPos;

        addressNumber = (String) list.get(itemPos++);
        if (isValidHouseNumber(addressNumber) == false) {
            return null;
        }
        else {
            // When the forward search does not extend past startPos, the first token alone is
            // returned but left in the list.
            int hnrEndPos = getHouseNumberEndPos(list, hnrStartPos, 1);
            if (hnrEndPos > hnrStartPos) {
                addressNumber = "";
                for (int i = hnrStartPos; i < hnrEndPos; i++) {
                    addressNumber += (String) list.get(i);
                }
                for (int i = 0; i < hnrEndPos; i++) {
                    list.removeFirst();
                }

            }
        }
        return addressNumber;
    }

    /**
     * Removes delimiters from LinkedList
     */
    private void removeDelimitersFromEnds(LinkedList list) {
        if (list == null || list.size() == 0) {
            return;
        }
        while (list.size() > 0) {
            String tempItem = (String) list.getFirst();
            if (!tempItem.equals(" ") && !tempItem.equals("-") && !tempItem.equals(".") && !tempItem.equals("/")
                    && !tempItem.equals(",") && !tempItem.equals("+")) {
                break;
            }
            list.removeFirst();
        }
        // The trailing loop does not strip '.', so an abbreviation like 'STR.' keeps its dot at
        // the end.
        while (list.size() > 0) {
            String tempItem = (String) list.getLast();
            if (!tempItem.equals(" ") && !tempItem.equals("-") && !tempItem.equals("/") && !tempItem.equals(",")
                    && !tempItem.equals("+")) {
                break;
            }
            list.removeLast();
        }
        return;
    }

    /**
     * Special handling routine for various types of address numbers.
     * 
     * Special handling for:
     *  2. - van Behrenhoffstraat -
     *  3. - Am Dennhof -
     *  4. - 't Swin  -
     *  5. - CD Swin  -
     *
     * @param LinkedList
     * @return boolean
     */
    private boolean isSpecialCase(LinkedList list) {
        if (list == null || list.size() == 0) {
            return (false);
        }
        int itemPos = 0;
        int listSize = list.size();
        String token = (String) list.get(itemPos);
        token = token.toUpperCase();

        if (isStringWithinArray(token, leadPrep)) {
            // fwd past space
            itemPos += 2;
            if (itemPos >= listSize) {
                return (false);
            }
            token = (String) list.get(itemPos);
            token = token.toUpperCase();
            if (isStringWithinArray(token, midPrep)) {
                // fwd past
                itemPos += 2;
                if (itemPos >= listSize) {
                    return (false);
                }
                token = (String) list.get(itemPos);
                token = token.toUpperCase();
                if (isStringWithinArray(token, endPrep)) {
                    // fwd past
                    itemPos += 2;
                    if (itemPos >= listSize) {
                        // Catches the Am Dennhof
                        return (true);
                    }
                    token = (String) list.get(itemPos);
                    token = token.toUpperCase();
                    if (StringUtils.isNumeric(token)) {
                        // Catches the Van Behrenhoffstraat 6A
                        return (true);
                    }
                }
            }
        }
        else if (isStringWithinArray(token, singlePrep)) {
            // fwd past space
            itemPos += 2;
            if (itemPos >= listSize) {
                // End of list, tag it as special
                return (true);
            }
            token = (String) list.get(itemPos);
            token = token.toUpperCase();
            if (StringUtils.isNumeric(token)) {
                // fwd past
                itemPos += 2;
                if (itemPos >= listSize) {
                    return (true);
                }
            }
            return (false);
        }

        // Now check miscellaneous correlatives of above
        if (token.length() == 1) {
            char c = token.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                // fwd past space
                itemPos += 2;
                if (itemPos >= listSize) {
                    return (true);
                }
                token = (String) list.get(itemPos);
                token = token.toUpperCase();
                if (StringUtils.isNumeric(token)) {
                    // fwd past
                    itemPos += 2;
                    if (itemPos >= listSize) {
                        // Catches the CD Swin
                        return (true);
                    }
                }
                else {
                    return (false);
                }
            }
            else {
                return (false);
            }
        }
        return (false);
    }//isSpecialCase

    /**
     * Extract a house number from a list
     */
    private String getHouseNumber(LinkedList list) {
        if (list == null || list.size() == 0) {
            return (null);
        }

        String houseNum = stripHouseNumberFromEnd(list);

        if (houseNum == null || houseNum.length() == 0) {
            houseNum = stripHouseNumberFromStart(list);
            removeDelimitersFromEnds(list);
        }

        if (houseNum != null && houseNum.length() != 0) {
            removeDelimitersFromEnds(list);

            if (list.size() > 0) {
                // For special prepositional street forms such as 'Am Dennhof 3', part of the
                // extracted number may really be a street word and is put back.
                if ((!StringUtils.isNumeric((String) list.getLast())) && isSpecialCase(list) == true) {
                    String temp = null;
                    String tempHnr = null;
                    // See if a space appears in the found house number
                    int spacePos = (houseNum.indexOf(' ') > -1 ? houseNum.indexOf(' ') : houseNum.indexOf(','));
                    if (spacePos != -1) {
                        // split at the space, we have been passed a
                        // non-numeric address word
                        temp = houseNum.substring(0, spacePos);
                        tempHnr = houseNum.substring(spacePos + 1);
                    }
                    else {
                        // single character, use as potential address word
                        temp = houseNum;
                        tempHnr = null;
                    }

                    // Make sure the last char is not a letter
                    int ch = temp.toUpperCase().charAt((temp.length() - 1));
                    if (ch < 'A' || ch > 'Z') {
                        // put word back in the token list
                        list.addLast(" ");
                        list.addLast(temp);
                        // Make sure we still have something to work with
                        if (tempHnr == null) {
                            houseNum = null;
                            return (houseNum);
                        }
                        houseNum = tempHnr;
                    }
                }
            }
        }

        // did not get a house number
        if (houseNum == null) {
            int foundHouseNumAt = -1;
            //looking for a valid house number
            for (int i = 2; i < list.size(); i++) {
                String token = (String) list.get(i);
                if (isValidHouseNumber(token) == true) {
                    foundHouseNumAt = i;
                    break;
                }
            }
            return houseNum;
        }

        if (houseNum != null) {

            houseNum = houseNum.trim();
            String originalHouseNum = houseNum;
            // '+', ',' and ' ' are normalised to '-' so the range check sees one delimiter, for
            // example '12+14' becomes '12-14'.
            houseNum = houseNum.replace('+', '-');
            houseNum = houseNum.replace(',', '-');
            houseNum = houseNum.replace(' ', '-');
            StringTokenizer tokens = new StringTokenizer(houseNum, "-/", true);
            StringBuffer finalAddressNumber = new StringBuffer();
            String hnrPart = "";
            String buf = "";
            boolean rangeFound = false;
            // Builds the longest leading part that stays a valid number or a valid range of two; a
            // second delimiter or an invalid part stops the loop.
            while (tokens.hasMoreTokens()) {
                hnrPart = tokens.nextToken();
                if ((finalAddressNumber.length() == 0)
                        && (hnrPart.equals(" ") || hnrPart.equals("-") || hnrPart.equals("/"))) {
                    // skip delimiters as token to start with
                    continue;
                }
                else if (!hnrPart.equals("-") && !hnrPart.equals("/")) {
                    // Numeric part of number, check it out
                    if (rangeFound) {
                        // We found a prerange delimiter, 
                        buf = finalAddressNumber.toString() + hnrPart;
                        if (isValidHouseNumberRange(buf)) {
                            finalAddressNumber.append(hnrPart);
                        }
                        else {
                            // end of supported range found
                            break;
                        }
                    }
                    else {
                        // First part of number range
                        buf = finalAddressNumber.toString() + hnrPart;
                        if (isValidHouseNumber(buf)) {
                            finalAddressNumber.append(hnrPart);
                        }
                        else {
                            // End of supported range found
                            break;
                        }
                    }
                }
                else {
                    if (rangeFound == false) {
                        rangeFound = true;
                        finalAddressNumber.append(hnrPart);
                    }
                    else {
                        // end of supported range found                        
                        break;
                    }
                }
            }
            int len = finalAddressNumber.length();
            // A trailing '-' or '/' left when the range stopped early is removed, for example
            // '12-' becomes '12'.
            if (len > 0 && (finalAddressNumber.charAt(len - 1) == '-' || finalAddressNumber.charAt(len - 1) == '/')) {
                finalAddressNumber.deleteCharAt(len - 1);
            }
            // First check for the case where we have an error in parsing
            if (finalAddressNumber.length() > 0) {
                return (finalAddressNumber.toString());
            }
            // When nothing valid was built, the normalised text with '-' delimiters is returned
            // unchanged.
            return houseNum;
        }
        return (houseNum);
    }

    /**
     * Current supported address/house number formats:
     *
     * AAA-BBB
     * AAA/BBB 
     * AAABBB
     * AAA-BBB/CCC 
     * AAA-BBBCCC
     * AAA/BBBCCC
     *
     * Non-supported formats:
     * AAABBB/CCC - This would become AAABBBCCC which 'could' lead to an invalid
     * address number and loss of abiguity
     * AAABBB-CCC - This would become AAABBBCCC which 'could' lead to an invalid
     * address number and loss of abiguity
     *
     */
    private int getHouseNumberEndPos(LinkedList list, int startPos, int direction) {

        // helper variables
        int houseNumberEndPos = -1;
        int numberOfTokens = list.size();
        int lastSpaceIdx = -1; // track to see where we can stop search
        // prevSpaceIdx keeps the space before the most recent one, so the backward search can fall
        // back one word.
        int prevSpaceIdx = -1; // inequality, backtracking too far if the string is 'A 2 CARL LUIS KALBER'
        int curPos = -1;
        String houseNum = "";
        String token = "";

        if (list == null || numberOfTokens == 0)
            return (houseNumberEndPos);

        curPos = startPos;
        houseNum = (String) list.get(curPos);
        // Forward mode takes a valid number at startPos, then optionally a glued suffix, a '-' or
        // '/' and a second number, skipping one space at each step; the return value is the
        // exclusive end index.
        if (direction == SEARCH_FORWARD) {
            // Indicate that we are now forward searching the house
            // numbers which can be of the following format
            // nnn-mm
            // nnnmm
            // nnn/mm
            // Now check if the number is valid
            if (isValidHouseNumber(houseNum) == false) {
                return (houseNumberEndPos);
            }
            curPos++;
            houseNumberEndPos = startPos + 1;
            if (curPos >= numberOfTokens) {
                // At end of list
                return (houseNumberEndPos);
            }
            token = (String) list.get(curPos++);
            // fix for Dienerstrasse 1 00
            if (token.equals(" ")) {
                // A single space between two number parts is skipped, so '1 00' can join into
                // '100' if that forms a valid number.
                token = (String) list.get(curPos++);
            }
            // Joining the next token directly only succeeds if the result still passes
            // isValidHouseNumber, for example '12' + 'A' gives '12A'.
            if (isValidHouseNumber(houseNum + token)) {
                houseNum = houseNum + token;
                houseNumberEndPos = curPos;
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }
                token = (String) list.get(curPos++);
                // Several end-of-list checks return before the token just read is examined, so a
                // trailing token is never appended to the number.
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }
                if (token.equals(" ")) {
                    token = (String) list.get(curPos++);
                }
            }

            // nnn-mm
            if (token.equals("-") || token.equals("/")) {
                // skip the range delimiter
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }

                token = (String) list.get(curPos++);
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }
                if (token.equals(" ")) {
                    token = (String) list.get(curPos++);
                }
            }  // if token == 
            //Now check if the numbers can be accepted in range format
            if (isValidHouseNumberRange(houseNum + "-" + token)) {
                houseNum = houseNum + "-" + token;
                houseNumberEndPos = curPos;
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }
                token = (String) list.get(curPos++);
                if (curPos >= numberOfTokens) {
                    // At end of list
                    return (houseNumberEndPos);
                }
                if (token.equals(" ")) {
                    token = (String) list.get(curPos++);
                }
                // A further token is kept only if the range with it glued on is still valid, for
                // example '12-14' + 'A'.
                if (isValidHouseNumberRange(houseNum + token)) {
                    houseNumberEndPos = curPos;
                    houseNum = houseNum + token;
                }
            }
            return (houseNumberEndPos);
        }      // Forward search mode
        else if (direction == SEARCH_BACKWARD) {
            // If multiple alphas are returned it may mean that there is no 
            // valid house number. BAIRISCHE-STR 1C
            int lastAlphaPos = -1;
            String hnrPart = "";
            // Walks back from the last token over letters, spaces and number parts; index 0 is
            // never examined so at least one street token remains.
            while (curPos > 0) {
                hnrPart = (String) list.get(curPos);
                if (hnrPart.length() == 1 && isAlpha(hnrPart.charAt(0))) {
                    lastAlphaPos = curPos--;
                }
                // fix for SCHULZESTRASSE 8 13
                else if (hnrPart.equals(" ")) {
                    prevSpaceIdx = lastSpaceIdx;
                    lastSpaceIdx = curPos--;
                }
                else if (isValidHouseNumber(hnrPart) == false && hnrContainsChars.indexOf(hnrPart) <= -1) {
                    // Fix for Lafontainering 27/1
                    if (curPos < startPos - 3) {
                        // if we have passed a valid token, have gone back at least three tokens without a match
                        // and we are starting to see numbers again we are in trouble, bail out
                        if ((prevSpaceIdx > 0) && (StringUtils.isNumeric((String) list.get(prevSpaceIdx - 1)))
                                && (StringUtils.isNumeric(houseNum))) {
                            return (prevSpaceIdx);
                        }
                    }
                    // 27/13a - Not a valid house number, move on token
                    if (startPos >= curPos + 1) {
                        curPos++;
                    }
                    else {
                        curPos = -1; // no house number found
                    }
                    break;
                }
                else {
                    // we see a token that looks like part of the 
                    // address number, we need to review that part
                    lastAlphaPos = -1;
                    curPos--;
                }
            } // while curPos > 0
            // we should not see a terminal space at the start
            if (curPos == 0 && lastSpaceIdx == 1) {
                String first = (String) list.get(0);
                // A lone single letter as the first token (with no alpha seen during the walk
                // back) is treated like a street-type prefix, so the number is not taken to run to
                // the start.
                boolean separatedAlnum = lastAlphaPos < 0 && first.length() == 1
                        && Character.isLetter(first.charAt(0));
                // check to see if thoroughfare type is first
                if (separatedAlnum || CHE_ThoroughfareTypes.isStreetType(first)) {
                    // With an earlier space seen, the number ends after that space, leaving the
                    // first word and its space as street text.
                    if (prevSpaceIdx > 0) {
                        return (prevSpaceIdx);
                    }
                    // house numbers preceded by LSTR are special enough to remove
                    String type = CHE_ThoroughfareTypes.getPreferredTypeName(first);
                    if ("LSTR".equalsIgnoreCase(type)) {
                        // Returning the space index keeps the LSTR-type first word as the street
                        // and takes everything after it as the house number.
                        return (lastSpaceIdx);
                    }
                    // -1 tells stripHouseNumberFromEnd that no house number was found.
                    return (-1);
                }
                // Returning 1 keeps the first token as the street and takes everything after it.
                return (1);
            }
            // A single letter seen last while walking back belongs to the house number only if
            // something follows it; if the start token itself is the letter, no number is found.
            if (lastAlphaPos != -1) {
                if (startPos > lastAlphaPos) {
                    curPos = lastAlphaPos + 1;
                }
                else if (startPos == lastAlphaPos) {
                    curPos = -1;
                }
            }
            return (curPos);
        } // SEARCH_BACKWARD

        // Any direction other than the two search constants finds nothing.
        return (-1);
    } // getHouseNumberEndPos

    /**
    * Checks whether the upper-cased value is contained in the list
    */
    private boolean isStringWithinArray(String val, List list) {

        boolean flag = false;
        if (val == null || list.size() == 0) {
            flag = false;
        }
        else {
            // List is a contains
            if (list.contains(val.toUpperCase())) {
                flag = true;
            }
        }
        return (flag);
    }

    /**
     * Splits off trailing ASCII digits, for example 'AB12' gives 'AB' and '12'; returns null when
     * the word does not end in a digit.
     */
    private String[] splitNumberFromWord(String word) {

        String[] ret = null;
        if (word == null) {
            return null;
        }
        word = word.trim();
        int len = word.length();
        int pos = -1;
        for (int i = len - 1; i > -1; i--) {
            char ch = word.charAt(i);
            if (ch < '0' || ch > '9') {
                break;
            }
            pos = i;
        }
        if (pos != -1) {
            ret = new String[2];
            ret[0] = word.substring(0, pos);
            ret[1] = word.substring(pos);
        }
        return (ret);
    }

    /**
    * Method that checks if all chars in a String are special chars
    * Behavior is different than StringUtilities.isSpecialChar
    * @param String
    * @return boolean - true if all chars are special chars otherwise false
    */
    private static boolean isSpecialChars(String str) {

        // NPE guard
        if (str == null || specialChars == null)
            return (false);

        String specialCharsString = new String(specialChars);

        for (int i = 0; i < str.length(); i++) {
            if (specialCharsString.indexOf(str.charAt(i)) < 0)
                return (false);
        }
        return (true);
    }

    /**
     * Static member functions 
     */
    public static boolean isValidMainAddress(String addr) {
        StringTokenizer st;

        if ((addr == null) || (addr.trim().length() == 0)) {
            return (false);
        }

        st = new StringTokenizer(addr, " ,-/\\().");
        return (st.hasMoreTokens());

    }

    /**
     * ASCII letters only; accented letters return false.
     */
    public static boolean isAlpha(char ch) {
        int c = Character.toUpperCase(ch);
        if (c >= 'A' && c <= 'Z') {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Handling code for po boxes.
     * 
     * Check if the caller of the parse() routine has sent 
     * PO BOX.
     *
     * Save the po box number
     *   
     * @param ParsedAddress
     **/
    public static void handlePOBox(Address parsed) {

        if (StringUtils.isEmpty(parsed.getMainAddress())) {
            return;
        }

        String mainAddr = parsed.getMainAddress();
        StringBuilder remaining = new StringBuilder(mainAddr);
        String pob = null;
        String boxKey = null;
        Matcher matcher = pobPattern.matcher(mainAddr);
        if (matcher.find()) {
            boxKey = "POSTFACH";
        }
        else {
            // check french as well
            matcher = fr_pobPattern.matcher(mainAddr);
            if (matcher.find()) {
                boxKey = "CASE POSTALE";
            }
        }
        if (boxKey != null) {
            int startPos = matcher.start();
            int endPos = matcher.end();
            pob = mainAddr.substring(startPos, endPos);
            remaining.replace(startPos, endPos, "");
            String rem = remaining.toString().trim();
            // With other text left, the box number is stored in the additional fields only if the
            // matched phrase holds a space, taking the last space-separated word.
            if (rem.length() > 0) {
                parsed.setMainAddress(rem);
                if (pob != null) {
                    String split[] = pob.split(" ");
                    // verify if we actually have something after POSTBOX
                    if (split.length > 1) {
                        parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX, boxKey);
                        parsed.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, split[split.length - 1]);
                    }
                }
            }
            else {
                // The whole main address is a PO box:
                //    split input and set address number and main address   
                if (pob != null) {
                    // find the last space, everything after belongs to address number
                    int pos = pob.lastIndexOf(' ');
                    parsed.setAddressNumber(pob.substring(pos + 1));
                    parsed.setMainAddress(boxKey);
                    // set the place holder so we can reset the fields on the backends
                    parsed.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
                }

            }
        }
    }

    /**
     * Determines whether a numeric suffix may be split off the main address.
     * A split is allowed when the last word of the given string is numeric,
     * or is neither a single character nor an article; a single word of one
     * character must be a digit.
     * 
     * @param str the main address to determine if's split-numeric-suffix compatible
     * @return   true if it is, false if it is not
     */
    protected boolean canSplitNumericSuffix(String str) {
        if (str == null) {
            return false;
        } else {
            String upper = str.trim().toUpperCase();
            int idx = upper.lastIndexOf(' ');
            if (idx < 0) {
                if (upper.length() == 1) {
                    return Character.isDigit(upper.charAt(0));
                } else {
                    return !articles.contains(upper);
                }
            } else {
                String token = upper.substring(idx + 1);
                if (StringUtils.isNumeric(token)) {
                    return true;
                } else {
                    return token.length() != 1 && !articles.contains(token);
                }
            }
        }
    }

    /**
     * HAUS is interpreted as the Haus portion of a main address.
     */
    protected LinkedList handleUnit(LinkedList input, Address address) {
        int possUnit = -1;
        for (int i = input.size() - 1; i >= 0; i--) {
            if ("HAUS".equalsIgnoreCase((String) input.get(i))) {
                possUnit = i;
                break;
            }
        }
        // possUnit + 2 must be a valid index, so at least two tokens must follow 'HAUS'.
        if (possUnit > 0 && possUnit < (input.size() - 2)) {
            // check unit and value
            if (StringUtils.isNumeric((String) input.get(possUnit + 2))) {
                address.setUnitType((String) input.get(possUnit));
                address.setUnitValue((String) input.get(possUnit + 2));
                // remove from main address
                input.remove(possUnit + 2);
                input.remove(possUnit + 1);
                input.remove(possUnit);
            }
        }
        return input;
    }

    protected String stripNonAlnum(String input, String allowed) {
        if (input == null) {
            return input;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (Character.isSpaceChar(c) || Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
            else if (allowed.indexOf(c) >= 0) {
                sb.append(c);
            }
            else if (c < '0') {
                // add the convert character to the string
                sb.append('å');
            }
        }
        return sb.toString();
    }

    public CHE_ParseMainAddressRule() {
        super();
    }

    /*******************************************************************
     * Initialise static components
     *******************************************************************/

    /**
     * List of single piece and 2 piece complex address prefixes
     * for words that are 2+ tokens long
     * (val = 'STRASSE')
     */
    private static List singlePrep = new ArrayList();
    
    /**
     * List of single piece and 3 piece complex address prefixes
     * for words that are 3+ tokens long and begin with
     * (val = 'VOR')
     */
    private static List leadPrep = new ArrayList();
    
    /**
     * List of middle piece complex address prefixes
     * for words that are 3+ tokens long and contain
     * (val = 'DER')
     */
    private static List midPrep = new ArrayList();
    
    /**
     * List of end piece complex address prefixes
     * for words that are 3+ tokens long and end with
     * (val = 'ALTEN')
     */
    private static List endPrep = new ArrayList();

    static {
        String[] singlePreps =
                { "STRASSE", "STRASE", "STRAßE", "STR", "BIEM", "AM", "IM" };
        for (int i = 0; i < singlePreps.length; i++)
            singlePrep.add(singlePreps[i].trim().toUpperCase());

        String[] leadPreps =
                { "AN", "AUF", "BEI", "HINTER", "IN", "NEBEN", "SWISCHEN", "VOR", "ÜBER", "UNTER", "ZU" };
        for (int i = 0; i < leadPreps.length; i++)
            leadPrep.add(leadPreps[i].trim().toUpperCase());

        String[] midPreps = { "DEM", "DEN", "DER" };
        for (int i = 0; i < midPreps.length; i++)
            midPrep.add(midPreps[i].trim().toUpperCase());

        String[] endPreps = { "ALTEN" };
        for (int i = 0; i < endPreps.length; i++)
            endPrep.add(endPreps[i].trim().toUpperCase());
    }

    private static final String[] arts = { "AN", "AUF", "BEI", "IN", "VOR", "ZU", "DEN", "DEM", "DER" };
    private static List articles = Arrays.asList(arts);
    /**
     * Special character array for non address words 
     */
    private static final char[] specialChars = { ',', '-', ' ', '.', '/', '(', ')' };

    // Tag for compression where no previous/following number can be found
    // For example: AMSTERDAM-X where we cannot find a hnr on each side 
    //              of the dash.
    public static final String UNPARSED_HNR = "unparsed_hnr";
    public static final String ABBR_MAIN_ADDRESS = "abbr_main_address";

    /**
     * Regex patterns for identifying PO Box style patterns, e.g.
     * PO Box 123, P.O. Box 123 or Postfach 123, and the French
     * forms C.P. 123 or Case postale 123
     */
    private static final String regexPatternForPOBox = "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*\\s*\\.*\\s*(BOX))|(POST\\s*FACH))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";
    private static Pattern pobPattern = Pattern.compile(regexPatternForPOBox, Pattern.CASE_INSENSITIVE);

    private static final String regexPatternForFrenchPostBox = "(((\\b[C]\\s*\\.*\\s*(POST|P)\\.*\\s*\\.*\\s*(BOX)?)|(CASE\\s*POSTALE))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";
    private static Pattern fr_pobPattern = Pattern.compile(regexPatternForFrenchPostBox, Pattern.CASE_INSENSITIVE);

    /**
     * Convenience attribute for carrying direction information
     */
    private final int SEARCH_FORWARD = 1;
    private final int SEARCH_BACKWARD = 2;
    private String hnrContainsChars = "-/\\+, ";

    /**
     * Store status when parsing the house number
     */
    private boolean postHnrFound = false;
    public static final String POST_HNR_FOUND = "POST_HNR_FOUND";

    private static final Object[] ERROR_MSG = { "Could not create CHE Thoroughfare Type Class" };

    private static String TEMP_NULL = null;

}//end class
