package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * AddressUtils contains a bunch of utilities in static form which are specific
 * to the Canadian geocoding component of MapMarker.
 *
 *
 */
public class AddressUtils {

    public static final String CAN_REAL_MAIN_ADDRESS = "CAN_REAL_MAIN_ADDRESS";
    private static final String[] SAINTS = {"SAINT", "SAINTS", "ST", "STS", "SAINTE", "SAINTES", "STE", "STES"};
    private static final String[] REJECT_WORDS = {"CENTER", "RIGHT", "LEFT"};

    //lookup table for SAINT variations
    private static final Set SAINTS_LOOKUP_TABLE;
    private static final Set REJECT_WORDS_LOOKUP;
    
    private static Set ROUTE_SERVICE_TYPE = new HashSet();

    private static final java.util.regex.Pattern PATTERN_SEPUNIINFO = Pattern.compile("([a-z]+)(\\d)", Pattern.CASE_INSENSITIVE);
    private static final String PATTERN_SEPUNIINFO_REPLACE = "$1 $2";

    public static final int BOTH = 0;
    public static final int HIGH = 1;
    public static final int LOW = 2;

    /**
     * Provides a mapping of provide codes to names.
     */
    private static final IntObjMap m_provinceCodes;
    private static final Pattern MT_PATTERN;
    private static final String MT_REPLACE = "MOUNT ";

    static {
        int i;

        //populate lookup table of SAINT variations
        HashSet tempSet = new HashSet(SAINTS.length);
        for (i = 0; i < SAINTS.length; i++) {
            tempSet.add(SAINTS[i]);
        }
        SAINTS_LOOKUP_TABLE = Collections.unmodifiableSet(tempSet);

        
        ROUTE_SERVICE_TYPE.add("RR");
        ROUTE_SERVICE_TYPE.add("SS");
        ROUTE_SERVICE_TYPE = Collections.unmodifiableSet(ROUTE_SERVICE_TYPE);
        
        tempSet = new HashSet(REJECT_WORDS.length);
        for (i = 0; i < REJECT_WORDS.length; i++) {
            tempSet.add(REJECT_WORDS[i]);
        }
        REJECT_WORDS_LOOKUP = Collections.unmodifiableSet(tempSet);

        // make province map
        m_provinceCodes = new IntObjMap();
        m_provinceCodes.put(0x23, "ON");
        m_provinceCodes.put(0x18, "QC");
        m_provinceCodes.put(0x3b, "BC");
        m_provinceCodes.put(0x30, "AB");
        m_provinceCodes.put(0x0d, "NB");
        m_provinceCodes.put(0x0c, "NS");
        m_provinceCodes.put(0x2e, "MB");
        m_provinceCodes.put(0x2f, "SK");
        m_provinceCodes.put(0x0a, "NL");
        m_provinceCodes.put(0x0b, "PE");
        m_provinceCodes.put(0x3c, "YT");
        m_provinceCodes.put(0x3d, "NT");
        m_provinceCodes.put(0x3e, "NU");

        // build pattern
        MT_PATTERN = Pattern.compile("^MT ");
    }

    /**
     * Checks if a string is a variation of SAINT(E). This function is not
     * case sensitive for the input parameter.
     *
     * @param str The input string.
     * @return True or False
     */
    public static boolean isSaintVariation(String str) {
        String locstr;

        //null or empty string check
        if (str == null || str.length() == 0) {
            return false;
        }

        //convert to upper case
        locstr = str.toUpperCase();

        // Every variant starts with 'S' and is at most 7 characters ("SAINTES"), so this check
        // skips the set lookup for most words.
        if (locstr.charAt(0) != 'S' || locstr.length() > 7) {
            return false;
        } else {
            return SAINTS_LOOKUP_TABLE.contains(locstr);
        }
    }

    /**
     * Verifies that a house number extracted is a valid house number or not.
     * This function can be also used by the Handler to verify whether a given
     * house number is indeed a valid one.
     *
     * @param houseNumber The input string.
     * @return True or False
     */
    public static boolean isValidHouseNumber(String houseNumber) {
        boolean bValid = true;

        //null or empty string check
        if (houseNumber == null || houseNumber.length() == 0) {
            return false;
        }

        // a number written as a word whose abbreviation is numeric is valid
        String abbr = CAN_Abbreviations.getAbbrFromValue(houseNumber);
        // A spelled-out number whose abbreviation is all digits is accepted before the digit and
        // first-character checks below run.
        if (abbr != null && StringUtils.isNumeric(abbr)) {
            return true;
        }

        //check that first character is alpha or numeric or '#' with a '-'
        if ((!Character.isLetterOrDigit(houseNumber.charAt(0)))
                && ((('#' != houseNumber.charAt(0)) || (!houseNumber.contains("-"))))) {
            return false;
        } else {
            if (!StringUtilities.hasNumeric(houseNumber)) { // if there is no numeric return false
                bValid = false;
            }
            // ordinals such as 1685TH are not house numbers
            if ((bValid == true) && houseNumber.length() > 2 && (houseNumber.indexOf("TH") > 0 || houseNumber.indexOf("3RD") > -1 || houseNumber.indexOf("2ND") > -1) || houseNumber.indexOf("1ST") > -1) {
                bValid = false;
            } else {
                if (bValid == true) {  // a suffix longer than 2 characters is not a valid house number suffix
                    ParsedNumber test = new ParsedNumber(houseNumber);
                    // A suffix of three or more characters, as in "12ABC", disqualifies the
                    // number.
                    if (!test.isPureNumeric() && test.hasAddressSuffix() && test.getAddressSuffix().length() > 2) {
                        bValid = false;
                    }
                }
            }
            return bValid;
        }
    }

    /**
     * This method checks if the main address has apostrophes in it and strips
     * them from the beginning of a word.
     *
     * @param pa The parsed address from which to strip the apostrophes
     * @return A new Address object with the apostrophes stripped
     */
    public static Address cleanseAddress(Address pa) {
        if (pa == null) {
            return null;
        }

        String mainAddr = pa.getMainAddress();
        if (mainAddr == null) {
            return null;
        }

        // A null return means "no change"; callers get a new Address only when an apostrophe was
        // stripped.
        if (mainAddr.indexOf("'") < 0) {
            return null;
        }

        // The "-" and "," separators are dropped from the rebuilt string; every token is joined
        // with a single space and the result ends in a trailing space.
        StringWithTokens tokens = new StringWithTokens(mainAddr, "-, ");
        StringBuffer buff = new StringBuffer(mainAddr.length());
        StringWithTokens.TokenIterator iter = tokens.iterator();

        boolean bFoundValidApostrophe = false;
        while (iter.hasNext()) {
            String token = iter.next();
            boolean bAppendWholeToken = true;  // default is to append whole token

            if (token.length() > 0) {
                int apoLocation = token.indexOf("'");
                if (apoLocation > 0) {
                    int numOfLeadingChars = apoLocation;
                    int restOfChars = token.length() - numOfLeadingChars - 1;
                    // Strips only short prefixes such as the "D" in "D'ARCY": at most two leading
                    // characters, and no more than the characters after the apostrophe. For
                    // "D'ARCY" that is 1 leading character against 4 after, so it becomes "ARCY".
                    if (numOfLeadingChars < 3 && (numOfLeadingChars <= restOfChars)) {
                        // ok, this is the apostrophe we want to strip.
                        bFoundValidApostrophe = true;
                        bAppendWholeToken = false;
                        buff.append(token.substring(apoLocation + 1));
                        buff.append(" ");
                    }
                }
            }
            if (bAppendWholeToken) {
                buff.append(token);
                buff.append(" ");
            }
        }

        if (!bFoundValidApostrophe) {
            return null;
        }

        // we got an apostrophe to delete, create new adress and override its mainAddress
        Address newAddr;
        if (pa instanceof CAN_ParsedAddress) {
            newAddr = new CAN_ParsedAddress(pa);
        } else {
            newAddr = new AddressImpl(pa);
        }
        newAddr.setMainAddress(buff.toString());

        // add the real main address in additional fields
        HashMap fields = newAddr.getAdditionalFields();
        // The unaltered main address is kept under CAN_REAL_MAIN_ADDRESS so the original text can
        // still be recovered after the rewrite.
        fields.put(AddressUtils.CAN_REAL_MAIN_ADDRESS, pa.getMainAddress());

        return newAddr;
    }

    /**
     *
     * @param tokens the part of the address of which the substream will be inserted in genericfield4 (depending on the
     * "reject words")
     * @param spa the address to which the genericfield4 will be attributed
     */
    private static boolean keepInfo(StringWithTokens tokens, Address spa) {
        if ((tokens != null) && (tokens.size() > 0)) {
            // this method gets a list of words which are not to be considered as valid information.
            StringWithTokens.TokenIterator itr = tokens.iterator();
            while (itr.hasNext()) {
                String str = itr.next();
                // Reads charAt(0), so this assumes the tokenizer never yields an empty token.
                if ((str.charAt(0) == '(') || (str.charAt(0) == '-')) {
                    // if a token of genericfield4 starts with '(' or '-' then genericfield4 is not kept
                    return false;
                }
                // if token is a reject word, then genericfield4 is not kept
                else if (REJECT_WORDS_LOOKUP.contains(str.toUpperCase())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Extracts the additional information from the parsed address line and places it in the
     * GENERIC4 field.
     *
     * @param spa the address specified by the user
     * @param infoString The substring that will be inserted into the genericfield4 field of the address
     * @throws ParserException
     */
    public static void setGenericField4(Address spa, String infoString, IConstraints constraints)
            throws ParserException {
        // attribute genericfield4
        StringWithTokens info = new StringWithTokens(infoString);
        if (!keepInfo(info, spa)) {
            ((CAN_ParsedAddress) spa).addDroppedWordString(infoString);
            spa.setGenericField4(null);
        } else {
            StringWithTokens wantedInfo = new StringWithTokens("");
            int rrPos = -1;
            int unitPos = -1;
            int boxPos = -1;

            // check generic field 4 for rural route information
            if (info.size() > 1) {
                CAN_RuralRouteIdentifier.RRPositionInfo rrPosInfo = CAN_RuralRouteIdentifier.findRuralRouteInString(info);
                rrPos = rrPosInfo.getPosition();
                if (rrPos != -1) {
                    // add the rural route info to the return string and remove from generic4
                    if (rrPosInfo.getTokensCount() == 3) {
                        // a 3 token rural route: jump over the extra token
                        info.remove(rrPos + 1);
                    }

                    wantedInfo.insert(0, info.remove(rrPos + 1));
                    wantedInfo.insert(0, info.remove(rrPos));
                }
            }


            //set unit information
            if (((spa.getUnitType() == null) && (spa.getUnitValue() == null))
                    || (spa.getGenericField4() != null)) {

                if (info.size() > 1) {
                    unitPos = findUnitInString(info, constraints);
                    if (unitPos != -1) {
                        String item2 = info.remove(unitPos + 1);
                        String item1 = info.remove(unitPos);

                        if (!StringUtils.isEmpty(spa.getUnitType())) {
                            wantedInfo.insert(0, spa.getUnitValue());
                            wantedInfo.insert(0, spa.getUnitType());
                        }

                        // findUnitInString may leave the value before the type, so whichever of
                        // the two tokens is not a known unit type is taken as the value.
                        if (CAN_UnitTypes.getUnitType(item1) == null) {
                            spa.setUnitType(item2);
                            spa.setUnitValue(item1);
                        } else {
                            spa.setUnitType(item1);
                            spa.setUnitValue(item2);
                        }
                    }
                }
            }

            spa.setGenericField4(wantedInfo.toStringWithSep(' '));
        }
        return;
    }

    /**
     * Searches through a StringWithTokens looking for a unit type and value
     *
     * @param tokens tokens which should be searched
     * @return the index of the value found and if there is no value found -1 is returned
     * @throws ParserException
     */
    public static int findUnitInString(StringWithTokens tokens, IConstraints constraints)
            throws ParserException {
        boolean bFoundUnit = false;

        int pos = 0;
        int typeIndex = -1;
        String unitType = null;
        String unitValue = null;

        // use specialized unit parsing logic from the handler if it's available
        Address spa = new CAN_ParsedAddress(constraints.getHandler().getParsedAddress());

        //cross streets can have numberic street names (e.g. 2ND ST) - add a name in front
        spa.setMainAddress("MAIN ST " + tokens.toString());
        spa.setUnitType(null);
        spa.setUnitValue(null);
        // This reparse replaces spa and temporarily changes the shared parser's rule flag.
        spa = reparseMainAddress(spa, constraints);

        unitType = spa.getUnitType();
        unitValue = spa.getUnitValue();

        if ((unitType == null) && (unitValue == null) && (tokens.size() > 1)) {
            if (CAN_UnitTypes.getUnitType(tokens.getFirstToken()) != null) {
                typeIndex = 0;
                ParsedNumber val = new ParsedNumber(tokens.getToken(typeIndex + 1));
                if (!val.isEmpty()) {
                    unitType = CAN_UnitTypes.getUnitType(tokens.getToken(typeIndex)).getAbbreviation();
                    unitValue = val.getCombinedAddressNumber();
                }
            } else if (CAN_UnitTypes.getUnitType(tokens.getToken(1)) != null) {
                typeIndex = 1;
                String valStr = tokens.getToken(typeIndex - 1);
                String abbrValStr = CAN_Abbreviations.getAbbrFromValue(valStr);
                if (abbrValStr != null) {
                    valStr = abbrValStr;
                }

                //strip ordinals
                valStr = stripOrdinals(valStr);

                ParsedNumber val = new ParsedNumber(valStr);
                if (!val.isEmpty()) {
                    unitType = CAN_UnitTypes.getUnitType(tokens.getToken(typeIndex)).getAbbreviation();
                    unitValue = val.getCombinedAddressNumber();
                }
            }
        } else if ((unitType != null) && (unitValue != null)) {
            // found unitValue/unitType combination
            typeIndex = 0;
        }

        if ((unitType != null) && (unitValue != null)) {
            StringWithTokens.TokenIterator itr = tokens.iterator();

            String tok;
            while (itr.hasNext()) {
                tok = itr.next();

                //first strip ordinal characters attached to string
                tok = stripOrdinals(tok);
                // This rewrites tokens in place. The matched token is normalised to unitValue, and
                // unitType is then written into the adjacent slot, before or after it depending on
                // typeIndex and the value's form.
                if ((unitValue.equalsIgnoreCase(tok))
                        || (unitValue.equalsIgnoreCase(CAN_Abbreviations.getExpandedName(tok)))
                        || (unitValue.equalsIgnoreCase(CAN_Abbreviations.getAbbrFromValue(tok)))) {
                    bFoundUnit = true;
                    tokens.remove(pos);
                    tokens.insert(pos, unitValue);
                } else {
                    ++pos;
                    continue;
                }

                if ((typeIndex == 0) && (pos != 0)) {
                    tokens.remove(--pos);
                    tokens.insert(pos, unitType);
                    break;
                } else {
                    ParsedNumber tmp = new ParsedNumber(unitValue);
                    if (tmp.isPureNumeric()) {
                        tokens.remove(pos);
                        tokens.insert(pos, unitType);

                        tokens.remove(pos + 1);
                        tokens.insert(pos + 1, unitValue);

                        break;
                    } else {
                        tokens.remove(pos + 1);
                        tokens.insert(pos + 1, unitType);

                        break;
                    }
                }
            }
        }
        // The returned position is the index where the loop stopped, and setGenericField4 removes
        // that index and the next one as the unit pair.
        return (bFoundUnit ? pos : -1);
    }

    /**
     * Reparses a given address line.
     *
     * @param spa the address to reparse (saved in MainAddress)
     * @return the parsed address
     * @throws ParserException if unsuccessful
     */
    public static Address reparseMainAddress(Address spa, IConstraints constraints)
            throws ParserException {
        // run it through the parse again if the handler is a core handler
        IHandler handler = constraints.getHandler();
        // The casts assume the handler is a CoreHandler with a CoreParser; any other handler
        // throws a ClassCastException.
        CoreParser coreParser = (CoreParser) ((CoreHandler) handler).getParser();

        // reparse with rule flag 1; save the original setting because we need to put it back
        int originalRuleFlag = coreParser.getRuleFlag();
        coreParser.setRuleFlag(1);

        // The original rule flag is restored even if parse throws.
        Address newParsedAddr;
        try {
            newParsedAddr = coreParser.parse(spa, constraints)[0];
        } finally {
            // restore the rule flag to what it used to be
            coreParser.setRuleFlag(originalRuleFlag);
        }

        return newParsedAddr;
    }

    /**
     * Takes a token and removes all ordinal expressions
     *
     * @param token the given token
     * @return the altered token
     */
    public static String stripOrdinals(String token) {
        if ((token.length() > 2)
                && ((token.substring(token.length() - 2).equalsIgnoreCase("ST"))
                || (token.substring(token.length() - 2).equalsIgnoreCase("ND"))
                || (token.substring(token.length() - 2).equalsIgnoreCase("RD"))
                || (token.substring(token.length() - 2).equalsIgnoreCase("TH")))) {

            // A three-character token keeps only its first character, as in "3RD" becoming "3".
            // Longer tokens drop only the last two characters, so "21ST" becomes "21", but so does
            // "MAST" become "MA". A null token throws a NullPointerException.
            if (token.length() == 3) {
                token = String.valueOf(token.charAt(0));
            } else {
                token = token.substring(0, token.length() - 2);
            }
        }
        return token;
    }

    /**
     * Returns the province abbreviation from a provided province code.
     * @param code the province code.
     * @return The province abbreviation.
     */
    public static String getProvinceForCode(int code) {
        // Returns null for any code that is not in the table.
        return (String) m_provinceCodes.get(code);
    }

    /**
     * Given an input string will convert any MT expressions (such as 'MT picture') to 'MOUNT picture'.
     *
     * @param str String to clean
     * @return The converted string.
     */
    public static String replaceMTWithMOUNT(String str) {
        if (str != null) {
            // Only a leading "MT " followed by a space is replaced, because the pattern is
            // anchored with '^'; "MT" anywhere else is left alone.
            return MT_PATTERN.matcher(str).replaceAll(MT_REPLACE);
        } else {
            return str;
        }
    }

    /**
     * Removes a preceding quote and all ending quotes in a string.
     *
     * @param str String to clean
     * @return the processed string.
     */
    public static String stripEndQuotes(String str) {
        // if str is empty, return str
        if (!(StringUtils.isEmpty(str)) && !(StringUtils.isEmpty(str.trim()))) {
            // remove leading and trailing spaces
            str = str.trim();

            // remove leading quote?
            if ('"' == str.charAt(0)) {
                str = str.substring(1);
            }

            // if leading quotes were the only characters in str afterwards
            if (str.isEmpty()) {
                // return
                return str;
            }

            // remove ending quote?
            if ('"' == str.charAt(str.length() - 1)) {
                // Each removed quote is followed by a trim, so a spaced run such as "x" "
                // collapses completely, leaving only x.
                while (!str.isEmpty() && str.charAt(str.length() - 1) == '"') {
                    // remove all quotes in the ending
                    str = str.substring(0, str.length() - 1).trim();
                }
            }
            return str;
        } else {
            return str;
        }
    }

    /**
     * Determines if the string contains alphabetic characters.
     *
     * @param str String to test.
     * @return true if any character is a letter, else false.
     */
    public static boolean containsAlpha(String str) {
        if (!(StringUtils.isEmpty(str))) {
            for (int i = 0; i < str.length(); i++) {
                if (Character.isLetter(str.charAt(i))) {
                    // found a letter
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method will add a unit type and range to a range unit.
     *
     * @param unitStr a string with two tokens separated by a space: the first token will be declared as a unit type and
     * the next token as the value
     * @param unit a RangeUnit object that is to have a unit type and unit values set from unitStr
     * @param highlow indicates whether unit values go in the highUnit or lowUnit (BOTH puts one in highUnit and one in
     * lowUnit)
     */
    public static void addUnitTypeAndValue(String unitStr, RangeUnit unit, int highlow) {
        if (unitStr != null) {
            //separate unit information
            String str = PATTERN_SEPUNIINFO.matcher(unitStr).replaceAll(PATTERN_SEPUNIINFO_REPLACE);

            //split at spaces
            String[] toks = str.split(" ");

            //should be only one unit type and one value, if there are more, the unit type is the one that is present
            //and the value are the strings that are not recognized as unit types
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < toks.length; i++) {
                CAN_UnitType ut = CAN_UnitTypes.getUnitType(toks[i]);
                if (ut != null) {
                    // The first recognised unit type wins, and an existing type on the unit is
                    // never overwritten.
                    if (StringUtils.isEmpty(unit.getUnitType())) {
                        unit.setUnitType(ut.getAbbreviation());
                    }
                } else {
                    sb.append(toks[i] + " ");
                }
            }
            if (sb.length() > 0) {
                String valStr = sb.toString().trim();
                if (valStr.contains(" ")) {
                    // Only the first space is removed, so "5 A" becomes "5A" while a third token
                    // keeps its own space.
                    valStr = valStr.replaceFirst(" ", ""); //remove the first space
                }

                if (highlow == BOTH || highlow == HIGH) {
                    unit.setHighUnit(valStr);
                }

                if (highlow == BOTH || highlow == LOW) {
                    unit.setLowUnit(valStr);
                }
            }
        }
    }
    
    public static boolean isRouteServiceType (String str)
    {
        // Matching is exact and case sensitive, against "RR" and "SS" only.
        if (ROUTE_SERVICE_TYPE.contains(str))
            return true;
        else
            return false;
    }
    
    /**
     * Does a routine check to see if the string can represent a street type in the pre field.
     * It may not be a perfect valiation but it does at leat weed out
     * many possibilities.
     * 
     * @param str
     * @return true if the string could be a pretype.
     */
    
    public static boolean canBePreType (String str)
    {
        if(str != null  && CAN_NewThoroughfareTypes.isStreetType (str))
        {
            CAN_NewThoroughfareTypes.KeyInfo keyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(str);
            
            //try preferred lookup if not found
            if (keyInfo == null)
                keyInfo = CAN_NewThoroughfareTypes.lookupByPreferredName(str);
            // does it have an active row for pre?
            if (keyInfo.canStart())
                return true;
        }
        // if not a street type does definitely is not a pre type.
        return false;
    }
}
