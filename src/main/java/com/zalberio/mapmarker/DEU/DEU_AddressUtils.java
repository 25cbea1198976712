package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class specific to German address geocoding.
 */
public class DEU_AddressUtils
{
    // Key under which the post part of the separation is saved
    // in the additional fields of the Address.
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");
    // Key under which the pre part of the separation is saved
    // in the additional fields of the Address.
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");

    // Extended character range in DE
    private static final char DEU_EXTENDED_CHARS[] = { 0xFC };
    /**
     * Flag marking a candidate whose post address was added during a retry.
     */
    public static final String ADDED_POSTADDRESS_IN_RETRY = "ADDED_POSTADDRESS_IN_RETRY";

    /**
     * Private constructor
     */
    private DEU_AddressUtils()
    {

    }

    /**
     * Returns the formatted street address containing main address number, and pre/main/post address fields. Address fields are delimited by a white-space
     * character.
     *
     * @param addr
     *        the address to format
     * @param bAppendAddressNumber
     *        whether the address number is appended
     * @return a properly formatted street address.
     */
    public static String getFormattedStreetAddress(Address addr,
            boolean bAppendAddressNumber)
    {
        HashMap fields = addr.getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);

        String preDir = addr.getPreDirectional();
        if (preDir != null)
        {
            buf.append(preDir);
            buf.append(' ');
        }

        if (fields != null && !fields.isEmpty())
        {
            String postSep = (String) fields.get(POST_SEPARATOR_CHAR);
            if (postSep != null && postSep.length() > 0)
            {
                buf.append(postSep);
            }
        }

        if (addr.getPreAddress() != null)
        {
            String preAddress = addr.getPreAddress();
            buf.append(preAddress);
            // No space follows a trailing hyphen, so a hyphenated prefix joins directly to the
            // next part.
            if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '-')
            {
                buf.append(' ');
            }

        }
        // street name
        String newMainAddress = addr.getMainAddress();
        buf.append(newMainAddress);
        if (buf.charAt(buf.length() - 1) != '-')
        {
            buf.append(' ');
        }

        if (fields != null && !fields.isEmpty())
        {
            String preSep = (String) fields.get(PRE_SEPARATOR_CHAR);
            if (preSep != null && preSep.length() > 0)
            {
                buf.append(preSep);
            }
        }

        // get the post address
        String postAddr = addr.getPostAddress();
        if (postAddr != null && (postAddr.length() != 0))
        {
            // No space is added when either side of the join is a hyphen.
            if ((postAddr.charAt(0) != '-' && buf.length() > 0) && buf.charAt(buf.length() - 1) != '-')
            {
                buf.append(' ');
            }
            buf.append(postAddr);
        }

        String postDir = addr.getPostDirectional();
        if (postDir != null && postDir.length() != 0)
        {
            if ((postDir.charAt(0) != '-' && buf.length() > 0) && buf.charAt(buf.length() - 1) != '-')
            {
                buf.append(' ');
            }
            buf.append(postDir);
        }

        if (bAppendAddressNumber && (addr.getAddressNumber() != null))
        {
            if (buf.length() > 0)
            {
                if (buf.charAt(buf.length() - 1) != ' ')
                {
                    buf.append(' ');
                }
            }
            buf.append(addr.getAddressNumber());
        }

        // The trim removes the trailing space left by the field separators.
        return buf.toString().trim();
    }

    /**
     * Builds the pre directional, pre thoroughfare type and pre address, each followed by a space
     * unless the part ends in a hyphen.
     */
    public static String getFormattedPreAddress(Address addr)
    {
        StringBuffer buf = new StringBuffer(100);

        String preDir = addr.getPreDirectional();
        if (preDir != null)
        {
            buf.append(preDir);
            buf.append(' ');
        }

        String preTT = addr.getPreThoroughfareType();
        if (preTT != null)
        {
            buf.append(preTT);
            buf.append(' ');
        }

        if (addr.getPreAddress() != null)
        {
            String preAddress = addr.getPreAddress();
            buf.append(preAddress);
            if (buf.charAt(buf.length() - 1) != '-')
            {
                buf.append(' ');
            }
        }
        return buf.toString().trim();
    }



    /**
     * Safe check for empty/null Strings
     *
     * @param s
     *        any String
     * @return true if the parameter s is null, or has a 0 length
     */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Returns the absolute distance between the range start and the input house number, or 0 when
     * either is missing. For a start of 10 and an input of 14, the result is 4.
     */
    public static long computeOffsetDifference(ParsedNumber inputHouseNumber, Range range)
    {
        long parsedFromNumber;
        long inputNumber;
        long offset = 0;

        if ((range.getParsedFrom() != null) && (inputHouseNumber != null))
        {
            parsedFromNumber = range.getParsedFrom().getAddressNumber();
            String hnr = inputHouseNumber.getCombinedAddressNumber();
            inputNumber = 0;

            // For combined numbers such as "12-14" or "12/14", the range's matched number is used
            // instead of the input's number.
            if (hnr != null && (hnr.indexOf("-") > -1 || hnr.indexOf("/") > -1))
            {
                inputNumber = range.getMatchedRangeNumber().getAddressNumber();
            }
            else
            {
                inputNumber = inputHouseNumber.getAddressNumber();
            }

            offset = (parsedFromNumber - inputNumber);

            if (offset < 0)
            {
                offset = -offset;
            }
        }
        return offset;
    }

    /**
     * Parses the number with its first '/' replaced by '-', then restores "/" as the separator.
     * For example, "3/5" is parsed as "3-5" and reported with separator "/". Throws if inputString
     * is null.
     */
    public static ParsedNumber prepareParsedHnrfromString(String inputString)
    {
        int idx = inputString.indexOf('/');
        if (idx >= 0)
        {
            StringBuilder stringBuilder = new StringBuilder(inputString);
            stringBuilder.setCharAt(idx, '-');
            ParsedNumber normal = new ParsedNumber(stringBuilder.toString());

            if (StringUtils.equals(normal.getNumberSeparator(), "-"))
            {
                normal.setNumberSeparator("/");
            }

            return normal;
        }
        else
        {
            return new ParsedNumber(inputString);
        }
    }

    /**
     * Returns true if the string contains at least one letter; null gives false.
     */
    public static boolean isAlphaNumeric(String inputString)
    {
        boolean isAlpha = false;
        if(inputString!=null)
        {
            char[] characters = inputString.toCharArray();

            for (int i = 0; i < characters.length; i++)
            {
                if (Character.isLetter(characters[i]))
                {
                    isAlpha = true;
                    break;
                }
            }
        }

        return isAlpha;
    }


    /**
     * Returns false only when the characters at some shared index differ and one of them is the
     * extended character. Other differences and extra trailing characters are ignored.
     */
    public static boolean doesAccentedStringMatched(String string1, String string2)
    {
        char[] characterArray1 = string1.toCharArray();
        char[] characterArray2 = string2.toCharArray();

        // The shorter length is narrowed to a byte, so it wraps for lengths above 127; for
        // example, 200 becomes -56, and then no characters are compared.
        byte lengthDiff = (byte) Math.min(characterArray1.length, characterArray2.length);

        boolean isMatch = true;
        for (int i = 0; i < lengthDiff; i++)
        {
            if (characterArray1[i] != characterArray2[i]) // this would match characters that are at the same
            // index in both strings
            {
                // did not match, check if either character is DEU_EXTENDED_CHARS
                if (DEU_EXTENDED_CHARS[0] == characterArray1[i] || DEU_EXTENDED_CHARS[0] == characterArray2[i])
                {
                    isMatch = false;
                }
            }
        }

        return isMatch;
    }

    /**
     * True only for strings of equal length that differ at exactly one position; for example,
     * "Weg" and "Wag". Strings of different lengths give false.
     */
    public static boolean kludgedIsOneLetterDifferent(String name, String input)
    {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(input))
        {
            return false;
        }

        boolean foundDifferentLetter = false;
        if (name.length() == input.length())
        {
            for (int i = 0; i < name.length(); i++)
            {
                if (name.charAt(i) != input.charAt(i))
                {
                    // see if this is the second one
                    if (foundDifferentLetter)
                    {
                        return false;
                    }
                    foundDifferentLetter = true;
                }
            }
        }
        return foundDifferentLetter;
    }
}
