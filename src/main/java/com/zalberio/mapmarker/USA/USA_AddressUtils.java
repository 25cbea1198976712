package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.parser.USA_PRThoroughfareTypes;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This utility class provides with data validations and
 * various other utility functions for parsing and geocoding
 * methods.  This class is used internally by MapMarker and
 * is not intended for use by other classes or applications.
 * 
 */

public class USA_AddressUtils {


    /**
     * Validate a house number string.
     * Simple validation is performed on a house number.
     * The first character must be alpha-numeric.
     * Contains at least one numeric.  No "1st", "2nd", etc.
     *
     * <em>Warning:</em> this is meant primarily for parsing purposes, and
     * may not catch every possible error.
     *
     * @param houseNumber The amount string to validate
     * @return True if this is a valid house number
     */
    public static boolean isValidHouseNumber(final String houseNumber)
    {
        boolean bValid = true;

        // Looked up before the null check; a number spelled as a word passes validation only if
        // its abbreviation is numeric.
        final String abbr = USA_Abbreviations.getAbbrFromValue(houseNumber);

        if((houseNumber == null) || (houseNumber.length() == 0)) {
            bValid = false;
        }
        else if (!Character.isLetterOrDigit(houseNumber.charAt(0))) {
            bValid = false;
        }
        else if (!StringUtilities.hasNumeric(houseNumber) &&
                 ((abbr == null) || (!StringUtilities.isNumeric(abbr)))) {
            bValid = false;
        }
        else if ( (houseNumber.length() > 2) &&
             ((houseNumber.indexOf("TH") > 0) || //does 10TH make sense?
              (houseNumber.indexOf("3RD") > 0) ||
              (houseNumber.indexOf("2ND") > 0) ) ||
              (houseNumber.indexOf("1ST") > 0) ) {
            bValid = false;
        }

        return bValid;
    }


    /**
     * Returns true if the given string (addressnumber in reality) is
     * a valid PR HouseNumber.  PR house numbers can contain any number and may
     * be a different length.  Also, to check for a valid string
     * we use 'hasNumeric' as opposed to 'isNumeric' because addresses like
     * ' 125 Is 6' may carry surrounding spaces from the tokenizer.
     */
    public static boolean isPRHouseNumber(final String hn) {
        boolean bRc = true;

        // A string with any digit anywhere is accepted, so " 125 Is 6" passes even with its spaces
        // and letters.
        if(!StringUtilities.isNumeric(hn)) {
            bRc = StringUtilities.hasNumeric(hn);
        }

        return bRc;
    }
    

    /**
     * Some PR addresses combine the post directional with the main address.
     * For instance ' call 1695 n' may get combined
     * into one field as CALL 1695N.  The engine will parse this and assume
     * 'N' is the post directional when in fact it is part of 1695.  This
     * detects that case.
     *
     * @param input the source street object
     * @param mainAddr the street main info extracted from the source street
     * @return <code>true</code> if the street is confused in the way mentioned
     *         above.
     */
    static public boolean doesNumbericStreetHaveConfusedPostDirectional ( 
                                        final Address input, 
                                        final String mainAddr )
    {

        //check for nulls first
        if ( input == null || 
             StringUtilities.isEmpty(mainAddr) || 
             mainAddr.length() <= 1 || 
             StringUtilities.isEmpty(input.getMainAddress()) ) {
            return false;
        }

        //we need to see if the street looks like ' 1695N' and the
        //main address is actually ' 1695' and postdirectional is 'N'
        final String streetStr = mainAddr;

        //1695N is 5 characters and 1695 is 4
        final boolean isCorrectLength = (streetStr.length() == input.getMainAddress().length() + 1);

        //check to make sure the street starts with the same number
        final boolean startsWithSameNumber = 
            !StringUtilities.isEmpty(input.getPostDirectional())  &&
            StringUtilities.isNumeric(input.getMainAddress()) && 
            streetStr.startsWith(input.getMainAddress()) && 
            (input.getPostDirectional().charAt(0) ==
             //postdirectional starts with same letter as the part at end
            streetStr.charAt(streetStr.length()-1));

        if ( isCorrectLength && startsWithSameNumber ) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * This method is used in several geocoding engines and it computes a
     * valid address based on its parsed parts.  It may not cover all cases,
     * but it is expected to get most of them.
     * <p>This method is intended for usage by MapMarker itself.
     *
     * @param addr A parsed parsed address that originated from the parsers
     *             supplied by MapMarker
     * @return The properly formatted street address or <code>null</code> if
     *         the passed in address is null.
     */
    public static String getFormattedParsedStreetAddress(
                                  final USA_ParsedAddress addr) {
        if(addr == null) {
            return null;
        }


        // RR and HC addresses handled up here via early out.
        if(addr.isHC() || addr.isRR()) {
            // RR/HC formatting needs the pre-thoroughfare type as its leading word; without one
            // the address gets the standard layout below.
            String tmp = addr.getPreThoroughfareType();

            if(tmp != null) {
                return formatRR_HC(addr, tmp);
            }
        }
        else if(addr.isMilitary()) {
            // Null here means no fallback number is used; only the address's own number becomes
            // the BOX value.
            return formatMilitary(addr, /* Address number already included */ null);
        }
        else if(addr.isPOBox()) {
            return formatPOBox(addr);
        }

        //RR/HC addresses without a pre-thoroughfare type fall through to the
        //standard formatting below.
        final StringBuffer str = new StringBuffer();

        //now onto the regular address components.
        String tmp = addr.getAddressNumber();
        if(!StringUtilities.isEmpty(tmp)) {
            str.append(tmp);
            str.append(' ');
        }

        appendStandardStreetFormatting(addr, str);

        tmp = addr.getUnitType();
        // The unit type is appended when it is non-null even if it is empty, which leaves an extra
        // space; the unit value is skipped when empty.
        if(tmp != null) {
            str.append(tmp);
            str.append(' ');
        }

        tmp = addr.getUnitValue();
        if(!StringUtilities.isEmpty(tmp)) {
            str.append(tmp);
            str.append(' ');
        }

        // Trim trailing spaces.  Should only be one.
        int len = str.length();
        // Every appended part ends in a single space, so removing the last character drops that
        // trailing space; an empty buffer is left as is.
        if(len != 0) {
            str.deleteCharAt(len - 1);
        }

        return str.toString();
    }
    
    /**
     * Clears an address by resetting all values to null or false, as
     * appropriate.
     *
     * @param addr The parsed address record to reset.  Any address can be
     *             passed in, or <code>null</code>.
     */
    public static void clearParsedStreetAddress(final USA_ParsedAddress addr) {
        if(addr == null) {
            return;
        }

        // Clear parts
        addr.setAddressNumber((String)null);
        addr.setPreThoroughfareType(null);
        addr.setPostThoroughfareType(null);
        addr.setPreDirectional(null);
        addr.setPostDirectional(null);
        addr.setMainAddress(null);

        // Clear Unit parts
        addr.setUnitType(null);
        addr.setUnitValue(null);

        // Clear flags
        addr.setIsGeneralDelivery(false);
        addr.setIsDualAddress(false);
        addr.setIsRR(false);
        addr.setIsHC(false);
        addr.setIsPOBox(false);
        addr.setIsMilitary(false);
    }


    /**
     * Formats an RR or HC address.
     *
     * @param addr The address to format
     * @param preType The prethroughfare value for this address.  This
     *                is extracted by the caller.
     * @return A properly formatted RR/HC address
     */
    static String formatRR_HC(final Address addr, final String preType) {
        final StringBuffer str = new StringBuffer(preType);

        str.append(' ');
        str.append(addr.getMainAddress());

        final String num = addr.getAddressNumber();
        // The number "0" and blank numbers are treated as absent, so no " BOX " suffix is added.
        // Example: "RR" plus main "5" plus number "12" gives "RR 5 BOX 12".
        if((num != null) &&
           !(num.equals("0")) &&
           (num.trim().length() != 0)) {
            str.append(" BOX ");
            str.append(num);
        }

        return str.toString();
    }


    /**
     * Formats a military address correctly.
     *
     * @param addr The address to format
     * @param inputNumber The address number to use when the address itself
     *                    has none, or <code>null</code>
     * @return A properly formatted Military address
     */
    static String formatMilitary(final Address addr, 
                                 final ParsedNumber inputNumber) {
        final StringBuffer str = new StringBuffer();

        String tmp = addr.getPreThoroughfareType();
        if(tmp != null) {
            str.append(tmp);
            str.append(' ');
        }

        str.append(addr.getMainAddress());

        final String num = addr.getAddressNumber();
        if((num != null) &&
           !(num.equals("0")) &&
           (num.trim().length() != 0)) {
            str.append(" BOX ");
            str.append(num);
        }
        else if((inputNumber != null) && (inputNumber.getAddressNumber() != 0)) {
            str.append(" BOX ");
            str.append(inputNumber.getCombinedAddressNumber());
        }

        return str.toString();
    }


    /**
     * Formats a PO Box address correctly as fully as possible.
     *
     * @param addr The address to use as a formatting source.
     * @return A correctly formatted PO Box address
     */
    static String formatPOBox(final Address addr) {
        final StringBuffer str = new StringBuffer();

        str.append("PO BOX");

        final String num = addr.getAddressNumber();
        // Unlike the RR and military forms, "0" and a number of spaces are still appended here.
        if((num != null) && (num.length() != 0)) {
            str.append(' ');
            str.append(num);
        }

        return str.toString();
    }


    /**
     * Appends a common street address to a string buffer.  Here,
     * common street format is defined as
     * &lt;PreDir&gt;&lt;PreType&gt;&lt;main&gt;&lt;PostType&gt;&lt;PostDir&gt;.
     *
     * @param addr A street address used for formatting
     * @param str The current string buffer.  This will be appended to.
     */
    static void appendStandardStreetFormatting(final Address addr,
                                               final StringBuffer str) {
        String tmp = addr.getPreDirectional();
        if(tmp != null) {
            str.append(tmp);
            str.append(' ');
        }

        tmp = addr.getPreThoroughfareType();
        
        //special handling for "HWY"
        if ( "HWY".equals(tmp) ) {
            str.append("HIGHWAY");
            str.append(' ');
        }
        else if(tmp != null) {
            // The preferred name is tried before the type name; a pre-type found in neither table
            // is dropped from the output.
            USA_ThoroughfareTypes.KeyInfo key = 
                USA_ThoroughfareTypes.lookupByPreferredName( tmp );
            
            if ( key == null ) {
                key = USA_ThoroughfareTypes.lookupByTypeName( tmp );
            }
            
            if(key != null) {
                str.append(key.getProperTypeName());
                str.append(' ');
            }
        }

        tmp = addr.getMainAddress();
        if(tmp != null) {
            str.append(tmp);

            str.append(' ');
        }

        tmp = addr.getPostThoroughfareType();
        if(tmp != null) {
            //see if we have a list of names to make this correct grammatically
            USA_ThoroughfareTypes.KeyInfo key = 
                USA_ThoroughfareTypes.lookupByPreferredName( tmp );
            
            // A post-type that is not in the table is kept as given, unlike the pre-type.
            if ( key != null ) {
                str.append( key.getProperTypeName() );
            }
            else {
                str.append( tmp );
            }

            str.append(' ');
        }

        tmp = addr.getPostDirectional();
        if(tmp != null) {

            str.append(tmp);
            str.append(' ');
        }
    }
    

    /**
     * Returns the street type key info for a street token, if any.
     *
     * @param token The token that may/may not be an ST
     * @param bIsPR Is this PR data or not
     * @return A street type key info, or null
     */
    public static USA_ThoroughfareTypes.KeyInfo getStreetType(final String token,
                                                              final boolean bIsPR)
    {
        if(StringUtilities.isEmpty(token)) {
            return null;
        }

        USA_ThoroughfareTypes.KeyInfo tempType = null;

        // Look up by preferred name first, and then by type name.
        if( !( bIsPR ) ) {
            tempType = USA_ThoroughfareTypes.lookupByPreferredName( token );
            tempType = tempType == null ? USA_ThoroughfareTypes.lookupByTypeName( token ) : tempType;
            
        }
        else {
            tempType = USA_PRThoroughfareTypes.lookupByPreferredName( token );
            tempType = tempType == null ? USA_PRThoroughfareTypes.lookupByTypeName( token ) : tempType;
            
        }

        return tempType;
    }
}
