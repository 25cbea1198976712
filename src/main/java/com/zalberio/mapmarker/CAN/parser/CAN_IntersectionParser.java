package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Description: This class implements the IIntersectionParser interface.
 * An address that contains an intersection can be split into the 2 Addresses
 * that store the portions of the intersection description.
 *
 */
public class CAN_IntersectionParser implements IIntersectionParser {
    /**
     * Order matters: "&&" is tried before "&" so a double ampersand is not split at its first
     * character, and " AND " keeps its spaces so names that merely contain AND are not split.
     */
    private static final String[] TOKENS = { "&&", "@", "&", " AND " };

    /**
     * Retrieve an array of addresses based on the Address passed in.  The
     * passted in address may contain an intersection of 2 streets (i.e. ave1
     * @ ave2).  If this is the case, the intersection is split, placed in its
     * own address object and both passed back in the address array.
     *
     * @param addrIn - Original address.
     *
     * @return - one address, or two addresses for an intersection.
     **/
    public Address[] getIntersectionAddresses(Address addrIn) {
        Address[] ura = null;
        String mainLine = addrIn.getMainAddress();
        if(mainLine == null || mainLine.trim().length() < 1) {
            ura = new Address[1];
            ura[0] = addrIn;
        } else {
            mainLine = mainLine.toUpperCase();
            // The line was upper-cased first so " AND " also matches lower-case input; both halves
            // keep the upper-cased text.
            String[] split = splitString(mainLine);
            if(split != null) {
                ura = new Address[2];
                // Each half is a copy of the input so city, postal code and other fields carry
                // over to both intersection addresses.
                ura[0] = new AddressImpl(addrIn);
                ura[1] = new AddressImpl(addrIn);
                ura[0].setMainAddress(split[0]);
                ura[1].setMainAddress(split[1]);
            } else {
                ura = new Address[1];
                ura[0] = addrIn;
            }
        }
        // Runs on both paths; with a single address it always returns false, so the original is
        // returned unchanged.
        if(hadUnitWithAmpersand(ura, mainLine)) {
            Address[] newura = new Address[1];
            newura[0] =  addrIn;
            return newura;
        }

            return ura;
    }

    /**
     * Split the input string at a location of a valid token separator.
     *
     * @param input - String to split
     *
     * @return - array of 2 strings or null.
     **/
    private String[] splitString(String input) {
        String[] result = null;
        for(String token : TOKENS) {
            // The first token in TOKENS order that occurs wins, even if another token appears
            // earlier in the string.
            int idx = input.indexOf(token);
            if(idx >= 0) {
                result = new String[2];
                result[0] = input.substring(0, idx);
                // The separator itself is dropped and neither half is trimmed, so halves may keep
                // leading or trailing spaces.
                result[1] = input.substring(idx + token.length());
                break;
            }
        }
        return result;
    }
    
    /**
     * If text contains & sign, it is probably NOT an intersection, if the 2nd address has unit info.
     *
     * @return - true if the split address is really an address with a unit.
     **/
    private boolean hadUnitWithAmpersand(Address[] ura, String main) {
          // Only the second half is checked for a leading digit; a one-element array never
          // qualifies.
          String addr1 = ura.length ==2 ? ura[1].getMainAddress() : null;
          addr1 = addr1 != null ? addr1.trim() : null;
          // A single "&" followed by one numeric token, e.g. "12 MAIN ST APT & 3", is read as a
          // unit rather than a cross street; "&&" always stays an intersection.
          if(ura.length ==2 && main.contains("&") && !main.contains("&&") && StringUtils.isNotEmpty(addr1) && Character.isDigit(addr1.charAt(0))){
            StringWithTokens toks = new StringWithTokens(ura[0].getMainAddress());
            StringWithTokens toks1 = new StringWithTokens(ura[1].getMainAddress());
            // The unit test runs on a fresh parsed copy of the first half, so unit fields it sets
            // do not leak into the returned addresses.
            if(toks1.size() == 1 && doesItEndWithAUnitVal(new CAN_ParsedAddress(ura[0]), toks, true)) {
                return true;
            }
       }
       return false;
    }

    
    /**
     * This methods searches for a unit value at the end of an address.  The string passed in
     * is tokenized by spaces and the search starts at the end of the address.  If a valid unit
     * type is found followed by a numeric value, then the end of the address was found. <p>
     * ... BLOCK C
     * <br> " BLOCK C" is the end of the adress and the unit type is "BLOCK", unit value is "C"
     *
     *<br>
     * The CAN_UnitType class contains name, abbreviation, must have unit value
     * The CAN_UnitTypes Class contains a list of unit types and a static method that returns a
     * CAN_UnitType where the base name or abbreviation matches the string being tested.
     * Unit types can be indicated by a base name only, abbreviation only, or both.
     * <p>
     * If a valid unit type is found at the end without a unit value, the address will be parsed
     * for a unit value elsewhere in the address string.
     *<br>
     * An address of the form "&lt;number&gt; &lt;name&gt; STREET APT # 5" is an exception because
     * it appears to be a STREET TYPE.  If we have only 3 tokens, and #1 is a street type and there
     * is at least one numeric value passed on the unit value, the unit value will not be accepted.
     *
     * @param tokens - The string to parse, tokenized by spaces
     *                 tokens.toString may be different from the string passed in
     *                 except spaces and other white space are eliminated.
     *
     * @param bOkayToPullFromEnd - When overlapping tries to parse, the unit value may be
     *                             available at the end of the string.
     *
     * @return - true if parsed successfully
     *           false if no unit value found.
     **/
    private boolean doesItEndWithAUnitVal(Address pa, StringWithTokens tokens, boolean bOkayToPullFromEnd) {
    	tokens.toString();
        String unitType = null;
        String unitValue = null;
        CAN_UnitType m_unitType = null;
        boolean  foundUnit = false;
        boolean splitToken = false;

        if(bOkayToPullFromEnd) {
            String secondToLastToken = null;
            String lastToken = tokens.getLastToken();
            //USUALLY THE LAST TOKEN CONTAINS THE UNIT INFO.  # APT.#  1/2 #,
            if(lastToken.length() > 1 && lastToken.charAt(0) == '#') {
                secondToLastToken = lastToken.substring(0, 1);
                lastToken = lastToken.substring(1);
                splitToken = true;
                ((CAN_ParsedAddress)pa).setSplitHashSign(true);
                ((CAN_ParsedAddress)pa).addDroppedWordString(secondToLastToken);
                String thirdToLastToken = tokens.getToken(tokens.size() - 2);
                if(CAN_UnitTypes.getUnitType(thirdToLastToken)!= null) {
                    secondToLastToken = thirdToLastToken;
                    splitToken = false;
                }

            } else if(lastToken.length() > 4 && (lastToken.startsWith("SUITE/") || lastToken.startsWith("SUITE-")
                    || lastToken.startsWith("STE/") || lastToken.startsWith("STE-"))) {
                int pos = lastToken.indexOf('/');
                if(pos == -1) {
                    pos = lastToken.indexOf('-');
                }
                // pos > 2 holds for both "STE" and "SUITE", so "STE-4" gives type "STE" and value
                // "4".
                if(pos > 2) {
                    secondToLastToken = lastToken.substring(0, pos);
                    lastToken = lastToken.substring(pos+1);
                }
            } else if(lastToken.length() > 3){
                String[] validSeparators = {".#", "#", "."};
                // ".#" is tried before "#" and "." so "APT.#5" splits at the two-character
                // separator and yields "5", not "#5".
                for(int i = 0; i < validSeparators.length; i++) {
                    int sepPos = lastToken.indexOf(validSeparators[i]);
                    if(sepPos != -1) {
                        String tmp = lastToken.substring(0, sepPos);
                        //In case this is really part of an address suffix, such as "AB.3"
                        if(CAN_UnitTypes.getUnitType(tmp) != null) {
                            secondToLastToken = tmp;
                            lastToken = lastToken.substring(sepPos+validSeparators[i].length());
                            splitToken = true;
                            break;
                        }
                    }
                }
            }

            if(secondToLastToken == null && tokens.size() > 1) {
                secondToLastToken = tokens.getToken(tokens.size()-2);
            }
            /*
              if secondToLastToken is not null check to see if it has some odd patterns
            */
            if(secondToLastToken != null && tokens.size() > 2 && secondToLastToken.equalsIgnoreCase("number")) {
                // e.g. "... NUMBER 7 AV": drop the NUMBER token
                boolean bFoundType = false;
                boolean bFoundUnitType = false;
                String thirdToLastToken = tokens.getToken(tokens.size() - 3);
                // The NUMBER token is removed in every case, even when neither a street type nor a
                // unit type precedes it.
                tokens.remove(tokens.size() - 2);

                if(thirdToLastToken != null) {
                    CAN_NewThoroughfareTypes.KeyInfo canSt = CAN_NewThoroughfareTypes.lookupByPreferredName(thirdToLastToken);
                    if(canSt == null) {
                        canSt = CAN_NewThoroughfareTypes.lookupByTypeName(thirdToLastToken);
                    }
                    if (canSt != null) {
                        bFoundType = true;
                    } else {
                        CAN_UnitType canType = CAN_UnitTypes.getUnitType(thirdToLastToken);
                        if(canType != null) {
                            bFoundUnitType = true;
                        }
                    }
                }
                if(bFoundType) {
                    // After a street type, a "#" is put in front of the value so it still reads as
                    // a unit, e.g. "7 AV NUMBER 5" becomes "7 AV # 5".
                    tokens.insert(tokens.size() -1, "#");
                }

                if (bFoundType || bFoundUnitType) {
                   secondToLastToken = tokens.getToken(tokens.size() -2);
               }


             }

            if(secondToLastToken != null) {
                m_unitType = CAN_UnitTypes.getUnitType(secondToLastToken);
                if (m_unitType != null) {
                    // With exactly three tokens starting with a street type, a long non-numeric
                    // last token is rejected so the address is not taken as street type plus unit.
                    if( tokens.size() == 3 && CAN_NewThoroughfareTypes.lookupByTypeName(tokens.getFirstToken()) != null) {
                        if(lastToken == null || (lastToken.length() > 2 && !Character.isDigit(lastToken.charAt(0)))) {
                           return false;
                        }
                    }

                    foundUnit = true;
                    unitType = m_unitType.getAbbreviation();
                    unitValue = lastToken;
                    tokens.removeLast(); //remove last token
                    if(!splitToken) {
                        tokens.removeLast(); //remove 2nd to last token
                    }
                } else {
                    //check to see if we have 5 BLK B but no value for BLK.
                    m_unitType = CAN_UnitTypes.getUnitType(lastToken);
                    if(m_unitType != null && !m_unitType.mustHaveUnitValue()) {
                        foundUnit = true;
                        unitType = m_unitType.getAbbreviation();
                        tokens.removeLast(); //remove last token
                    } else if(m_unitType != null && ("FL".equalsIgnoreCase(m_unitType.getAbbreviation()) ||
                            "ÉTAGE".equalsIgnoreCase(m_unitType.getAbbreviation()))){
                    	//floor value precedes the type, e.g. "2ND FLOOR": take the leading digits
					    StringBuffer buf = new StringBuffer();
					    // Only digits at the start are kept, e.g. "2ND" gives "2"; with no leading
					    // digit the whole token is the value.
					    for(int i = 0, len = secondToLastToken.length(); i < len; i++){
					    	if(Character.isDigit(secondToLastToken.charAt(i))){
					    		buf.append(secondToLastToken.charAt(i));
					    	}else {
					    		break;
					    	}
					    }
					    foundUnit = true;
					    unitType = m_unitType.getAbbreviation();
					    if(buf.length() > 0){
					    	unitValue = buf.toString();
					    }else {
					    	unitValue = secondToLastToken;
					    }
					    tokens.removeLast(); //remove last token
					    tokens.removeLast();
                    }
                }
            } else {
               m_unitType = CAN_UnitTypes.getUnitType(lastToken);
               if(m_unitType != null && !m_unitType.mustHaveUnitValue()) {
                   foundUnit = true;
                   unitType = m_unitType.getAbbreviation();
                   tokens.removeLast(); //remove last token
               }
            }
        }

        if(foundUnit) {
            // An existing unit is overwritten only when its type is "#"; any other existing unit
            // is kept.
            if(pa.getUnitType() != null && pa.getUnitValue() != null) {
                if(pa.getUnitType().equals("#")) {
                    pa.setUnitValue(unitValue);
                    pa.setUnitType(unitType);
                    return true;
                }
            } else {
                pa.setUnitType(unitType);
                pa.setUnitValue(unitValue);
            }
        }
        tokens.getLastToken();
        // The result reflects the address's unit value, which may have been set before this call,
        // not only what was found here.
        if(pa.getUnitValue() != null) {
            return true;
        } else {
            return false;
        }
    }

}
