package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers and the location-type and source-name codes for French addresses. Code 0 means
 * unsupported in both code sets.
 */
public class FRA_AddressUtils {
    /** Constant for TYP_LOC_UNSUPPORTED. */
    public static final short TYP_LOC_UNSUPPORTED = 0;

    /** Constant for TYP_LOC_UNKNOWN. */
    public static final short TYP_LOC_UNKNOWN = 1;

    /** Constant for TYP_LOC_AREA. */
    public static final short TYP_LOC_AREA = 2;

    /** Constant for TYP_LOC_BUILDING. */
    public static final short TYP_LOC_BUILDING = 3;

    /** Constant for TYP_LOC_ENTRANCE. */
    public static final short TYP_LOC_ENTRANCE = 4;

    /** Constant for TYP_LOC_PARCEL. */
    public static final short TYP_LOC_PARCEL = 5;

    /** Constant for TYP_LOC_POSTAL. */
    public static final short TYP_LOC_POSTAL = 6;

    /** Constant for TYP_LOC_SEGMENT. */
    public static final short TYP_LOC_SEGMENT = 7;

    /** Constant for TYP_LOC_UNIT. */
    public static final short TYP_LOC_UNIT = 8;

    /** Constant for TYP_LOC_UTILITY. */
    public static final short TYP_LOC_UTILITY = 9;

    /** Constant for TYP_LOC_STAIRCASE. */
    public static final short TYP_LOC_STAIRCASE = 10;

    /** Constant for SOURCE_NAME_UNSUPPORTED. */
    public static final short SOURCE_NAME_UNSUPPORTED = 0;

    /** Constant for SOURCE_NAME_DGFIP. */
    public static final short SOURCE_NAME_DGFIP = 1;

    /** Constant for SOURCE_NAME_IGN. */
    public static final short SOURCE_NAME_IGN = 2;

    /** Constant for SOURCE_NAME_LAPOSTE. */
    public static final short SOURCE_NAME_LAPOSTE = 3;

    /** Constant for SOURCE_NAME_MUNI_ADMIN. */
    public static final short SOURCE_NAME_MUNI_ADMIN = 4;

    /** Constant for SOURCE_NAME_SDIS
     */
    public static final short SOURCE_NAME_SDIS = 5;

    /** Private set of articles. */
    private static Set<String> articlesSet;

    /** Set of the articles LE, LA, LES and L. */
    private static Set<String> LeLaLesSet;

    /**
     * Score of a component that matches exactly.
     */
    private static final double CLOSE_MATCH_SCORE = 1.0;

    static {
        // The articles are upper case, and isArticle does not change case, so callers must pass
        // upper-case words.
        final String[] articles = {"DE", "DES", "DU", "LA", "LE", "LES", "L", "D"};
        articlesSet = new HashSet<String>(articles.length);

        for (String str : articles) {
            articlesSet.add(str);
        }
    }

    static {
        final String[] lelales = {"LA", "LE", "LES", "L"};
        LeLaLesSet = new HashSet<String>(lelales.length);

        for (String str : lelales) {
            LeLaLesSet.add(str);
        }
    }

    /**
     * Private constructor as only static methods.
     */
    private FRA_AddressUtils() {
        super();
    }

    /**
     * This method takes a full Address object and returns a string that is a
     * formatted version of its street address.
     *
     * @param addr                the address to format
     * @param bAppendAddressNumber if you want to append the address number to the string
     * @return the formatted address
     */
    public static String getFormattedStreetAddress(final Address addr, final boolean bAppendAddressNumber) {
        // Parts are joined as pre-address, a space unless the pre-address ends with '-', main
        // address, post address, post directional, then optionally the number. Post address and
        // directional are appended with no separator.
        final StringBuffer buf = new StringBuffer(40);

        if (addr.getPreAddress() != null) {
            final String preAddress = addr.getPreAddress();
            buf.append(preAddress);

            if ((buf.length() > 0) && (buf.charAt(buf.length() - 1) != '-')) {
                buf.append(' ');
            }
        }

        final String newMainAddress = addr.getMainAddress();

        if (newMainAddress != null) {
            buf.append(newMainAddress);
        }

        final String postAddr = addr.getPostAddress();

        if ((postAddr != null) && (postAddr.length() != 0)) {
            buf.append(postAddr);
        }

        final String postDir = addr.getPostDirectional();

        if (postDir != null) {
            buf.append(postDir);
        }

        if (bAppendAddressNumber) {
            if (addr.getAddressNumber() != null) {
                // A space is added before the number only when the buffer does not already end in
                // one. For example, "RUE X" plus 12 gives "RUE X 12".
                if ((buf.length() > 0) && (buf.charAt(buf.length() - 1) != ' ')) {
                    buf.append(' ');
                }

                buf.append(addr.getAddressNumber());
            }
        }

        return buf.toString().trim();
    }

    /**
     * This determines whether the input strings match the candidate's strings if they are not zero
     * length.
     *
     * @param input the input address.
     * @param addr the candidate.
     * @return if the prefix and suffix strings match.
     */
    public static boolean isPrefixAndSuffixCloseMatch(final Address input, final InternalCandidateAddress addr) {
        final boolean preMatch = isEmpty(input.getPreAddress()) || (addr.getPreAddressScore() == CLOSE_MATCH_SCORE);
        final boolean postMatch = isEmpty(input.getPostAddress()) || (addr.getPostAddressScore() == CLOSE_MATCH_SCORE);

        return preMatch && postMatch;
    }

    /**
     * Tests to see if this word is one of the set of articles.
     *
     * @param str the string to check.
     * @return True if the set contains this article.
     */
    public static boolean isArticle(final String str) {
        if (str != null) {
            return articlesSet.contains(str);
        }

        return false;
    }

    /**
     * Simple routine to test for null or a null string.
     *
     * @param str the string to test.
     * @return True if the string is empty.
     */
    public static boolean isEmpty(final String str) {
        return (str == null) || (str.length() == 0);
    }

    /**
     * Returns true if the string contains only letters and digits
     * (no symbols like "-") and at least one of each.
     *
     * @param str the string to test.
     * @return true if the string is found to be alpha numeric.
     */
    public static boolean isAlphaNumeric(final String str) {
        // The check is true only when every character is a letter or digit and at least one of
        // each appears. "12B" is true; "12" and "12-B" are false.
        if (!StringUtils.isNotEmpty(str)) {
            return false;
        }

        final int len = str.length();
        boolean foundDigit = false;
        boolean foundLetter = false;
        // This flag is never read.
        boolean neither = false;

        for (int i = 0; i < len; i++) {
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;
            }

            if (!foundDigit && Character.isDigit(str.charAt(i))) {
                foundDigit = true;
            }

            if (!foundLetter && Character.isLetter(str.charAt(i))) {
                foundLetter = true;
            }
        }

        return foundDigit && foundLetter;
    }

    /**
     * Returns true if the tokens contain a street type.
     *
     * @param tokens the tokens.
     * @return true if the street is found.
     */
    public static boolean containsStreetType(final StringWithTokens tokens) {
        final StringWithTokens.TokenIterator iter = tokens.iterator();

        while (iter.hasNext()) {
            final String value = iter.next();

            if (FRA_ThoroughfareTypes.isStreetType(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matching ignores case and surrounding whitespace. Empty or unrecognised values map to 0
     * (unsupported), and unrecognised ones are also reported on stderr.
     */
    public static short convertTypeLocToShort(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }

        value = value.trim().toUpperCase();

        if (value.equals("UNKNOWN")) {
            return TYP_LOC_UNKNOWN;
        } else if (value.equals("AREA")) {
            return TYP_LOC_AREA;
        } else if (value.equals("BUILDING")) {
            return TYP_LOC_BUILDING;
        } else if (value.equals("ENTRANCE")) {
            return TYP_LOC_ENTRANCE;
        } else if (value.equals("PARCEL")) {
            return TYP_LOC_PARCEL;
        } else if (value.equals("POSTAL")) {
            return TYP_LOC_POSTAL;
        } else if (value.equals("SEGMENT")) {
            return TYP_LOC_SEGMENT;
        } else if (value.equals("UNIT")) {
            return TYP_LOC_UNIT;
        } else if (value.equals("UTILITY")) {
            return TYP_LOC_UTILITY;
        } else if (value.equals("STAIRCASE")) {
            return TYP_LOC_STAIRCASE;
        } else {
            System.err.println("unknown location type: " + value);

            return 0;
        }
    }

    /**
     * Returns null for TYP_LOC_UNKNOWN, 0 and any out-of-range value, so callers must handle null.
     */
    public static String convertTypeLocToString(final short value) {
        switch (value) {
            case TYP_LOC_AREA:

                return "AREA";

            case TYP_LOC_BUILDING:

                return "BUILDING";

            case TYP_LOC_ENTRANCE:

                return "ENTRANCE";

            case TYP_LOC_PARCEL:

                return "PARCEL";

            case TYP_LOC_POSTAL:

                return "POSTAL";

            case TYP_LOC_SEGMENT:

                return "SEGMENT";

            case TYP_LOC_UNIT:

                return "UNIT";

            case TYP_LOC_UTILITY:

                return "UTILITY";

            case TYP_LOC_STAIRCASE:

                return "STAIRCASE";

            case TYP_LOC_UNKNOWN:
            default:
                break;
        }
        return null;
    }

    /**
     * Matching ignores case and surrounding whitespace. Empty or unrecognised names give
     * SOURCE_NAME_UNSUPPORTED (0).
     */
    public static short convertSourceNameToShort(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }

        value = value.trim().toUpperCase();

        if (value.equals("DGFIP")) {
            return SOURCE_NAME_DGFIP;
        } else if (value.equals("IGN")) {
            return SOURCE_NAME_IGN;
        } else if (value.equals("LAPOSTE")) {
            return SOURCE_NAME_LAPOSTE;
        } else if (value.equals("MUNICIPAL_ADMINISTRATION")) {
            return SOURCE_NAME_MUNI_ADMIN;
        } else if (value.equals("SDIS")) {
            return SOURCE_NAME_SDIS;
        } else {
            System.err.println("unknown source name: " + value);

            return 0;
        }
    }

    /**
     * Returns null for unsupported or unknown codes.
     */
    public static String convertSourceNameToString(final short value) {
        switch (value) {
            case SOURCE_NAME_DGFIP:

                return "DGFIP";

            case SOURCE_NAME_IGN:

                return "IGN";

            case SOURCE_NAME_LAPOSTE:

                return "LAPOSTE";

            case SOURCE_NAME_MUNI_ADMIN:

                return "MUNICIPAL_ADMINISTRATION";


            case SOURCE_NAME_SDIS:

                return "SDIS";

            case SOURCE_NAME_UNSUPPORTED:
            default:
                break;
        }
        return null;
    }

    /**
     * Tests to see if this word is a known street type.
     *
     * @param str the string to check.
     * @return true if the string is recognised as a street type.
     */
    public static boolean isStreetType(final String str) {
        // The type name is looked up first, then the preferred name, both in upper case.
        if (str != null) {
            final String uppr = str.toUpperCase();
            FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByTypeName(uppr);
            if (keyInfo == null) {
                keyInfo = FRA_ThoroughfareTypes.lookupByPreferredName(uppr);
            }

            if (keyInfo != null) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns a substring of a string of tokens. Uses everything up to the end if endpos is negative.
     *
     * @param tokens   the tokens.
     * @param startpos the start position index.
     * @param endpos   the end position.
     * @return the substring.
     */
    public static String returnSubstringOfTokListAsString(final StringWithTokens tokens, final int startpos, final int endpos) {
        if ((tokens == null) || (tokens.isEmpty())) {
            return null;
        }

        // A negative endpos means up to the last token. The token at endpos is excluded, so (0, 2)
        // over "A B C" gives "A B".
        final int end = (endpos >= 0) ? endpos : tokens.size();

        // An out-of-range end gives null rather than an exception. A startpos past end gives an
        // empty string.
        if ((startpos < 0) || (end > tokens.size())) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();

        for (int i = startpos; i < end; i++) {
            sb.append(tokens.getToken(i));
            sb.append(" ");
        }

        final String delete = sb.toString().trim();

        return delete;
    }

    /**
     * Returns true if the string is one of LE, LA, LES and L.
     *
     * @param str the string to check.
     * @return true if the string is a member of the set.
     */
    public static boolean isLeLaLes(final String str) {
        // The input is upper-cased first, so "la" matches.
        if ((str != null) && LeLaLesSet.contains(str.toUpperCase())) {
            return true;
        }

        return false;
    }
}
