/*
 * Static helpers for merging Canadian address data. makePostParseString rebuilds a comparable
 * street string from a parsed address, optionally reducing the main name to letters and digits
 * with ordinal suffixes and articles removed. parse turns a bare street name into a
 * CAN_ParsedAddress by wrapping it in a dummy house number and unit. expandNumbers rewrites
 * numeric or ordinal street names as English or French words through CAN_Abbreviations lookups.
 * score and scoreCity compare strings with one shared StringScorer. The lookup sets and the scorer
 * are filled once in the static initializer, before any method can run.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.parser.CAN_Abbreviations;
import com.zalberio.mapmarker.CAN.parser.CAN_NewParseMainAddressRule;
import com.zalberio.mapmarker.CAN.parser.SaintReplacer;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class MergeUtilities {

    /**
     * Three-character endings made of a digit plus an English suffix. stripEnglishOrdinal matches
     * them against the last three characters of a main address and keeps the digit.
     */
    private static final Set m_englishOrdinals = new TreeSet();
    /**
     * Digit-plus-suffix French endings of two, three or five characters, matched against the tail
     * of a main address by stripFrenchOrdinal. Entries are uppercase, so matching is
     * case-sensitive.
     */
    private static final Set m_frenchOrdinals = new TreeSet();
    /**
     * One parser and one constraints object are shared by every call to parse(Address).
     */
    private static final IParseRule m_parser = new CAN_NewParseMainAddressRule();
    private static final IConstraints m_parserConstraints = new CAN_Constraints();
    /**
     * Uppercase words that stripArticles drops; a token must match exactly, case included.
     */
    private static final Set m_articles = new TreeSet();
    /**
     * Assigned once in the static block and used by both score and scoreCity.
     */
    private static final StringScorer m_scorer;

    static {
        // The sets are filled here rather than where they are declared, so they are ready before
        // any public method uses them.
        populateEnglishOrdinals();
        populateFrenchOrdinals();
        populateArticles();
        // Builds the rule string that is passed to the StringScorer constructor below, together
        // with its locale.
        StringBuffer buf = new StringBuffer();
        buf.append("& c ; \u00E7 , \u00C7 ");
        buf.append("& n ; \u00F1 , \u00D1 ");
        buf.append("& a ; \u00E0 , \u00C0 , \u00E1 , \u00C1 , \u00E4 , \u00C4 ,  \u00E2 , \u00C2 , \u00E3 , \u00C3 ");
        buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA , \u00C8 , \u00C9, \u00CA , \u00CB ");
        buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF , \u00CD , \u00CC , \u00CF , \u00CE ");
        buf.append("& o ; \u00F2 , \u00FE , \u00F4 , \u00F5 , \u00D2 , \u00D3 , \u00D4, \u00D5 , \u00F3 ");
        buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC , \u00DA , \u00D9 , \u00DB , \u00DC ");

        m_scorer = new StringScorer(true, new Locale("ca", "CA"), buf
                .toString());
    }

    private MergeUtilities() {}

    /**
     * Makes a string with the predirectional, pretype, main address and
     * postdirectional.
     */
    public static String makePostParseString(Address addr) {
        // Delegates with no cleaning and no article removal, so the main address is appended
        // exactly as stored.
        return makePostParseString(addr, false);
    }

    /**
     * Makes a string with the predirectional, pretype, main address and
     * postdirectional.
     */
    public static String makePostParseString(Address addr, boolean bCleanMainAddress) {
        return makePostParseString(addr, bCleanMainAddress, false);
    }

    /**
     * Makes a string with the predirectional, pretype, main address and
     * postdirectional.
     */
    public static String makePostParseString(Address addr, boolean bCleanMainAddress,
            boolean bRemoveArticles) {
        // Null parts are skipped, and a single space goes between each pair of parts that are
        // present. For example, pre-directional N, main address MAIN and post-type ST give "N MAIN
        // ST".
        StringBuffer buffer = new StringBuffer();
        if (addr.getPreDirectional() != null) {
            buffer.append(addr.getPreDirectional());
        }
        if (addr.getPreThoroughfareType() != null) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(addr.getPreThoroughfareType());
        }
        // The space before the main address is added only when a pre-directional or pre-type came
        // before it, so the result never starts with a space.
        if (buffer.length() > 0) {
            buffer.append(' ');
        }
        buffer.append(getMainAddress(addr, bCleanMainAddress, bRemoveArticles));
        if (addr.getPostThoroughfareType() != null) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(addr.getPostThoroughfareType());
        }
        if (addr.getPostDirectional() != null) {
            if (buffer.length() > 0) {
                buffer.append(' ');
            }
            buffer.append(addr.getPostDirectional());
        }
        return buffer.toString();

    }

    /**
     * When bCleanMainAddress is false, the stored main address is returned unchanged and
     * bStripArticles has no effect.
     */
    private static String getMainAddress(Address addr, boolean bCleanMainAddress, boolean bStripArticles) {
        if (bCleanMainAddress) {
            String oldMainAddress = addr.getMainAddress();
            // Only a CAN_ParsedAddress carries the numeric flags. For such an address the ordinal
            // suffix is removed before cleaning, so "21ST" becomes "21".
            if (addr instanceof CAN_ParsedAddress) {
                CAN_ParsedAddress canAddr = (CAN_ParsedAddress) addr;
                if (canAddr.isNumberedRoad() || canAddr.isNumericStreetName()) {
                    oldMainAddress = getNumericMainAddress((CAN_ParsedAddress) addr);
                }
            }
            if (bStripArticles) {
                oldMainAddress = stripArticles(oldMainAddress);
            }
            // Keeps only letters and digits, so "ST-LOUIS" becomes "STLOUIS". Articles are removed
            // before this step because stripArticles needs the separators to split words.
            char[] cArray = oldMainAddress.toCharArray();
            StringBuffer mainAddress = new StringBuffer();
            for (int i = 0; i < cArray.length; i++) {
                if (Character.isLetterOrDigit(cArray[i])) {
                    mainAddress.append(cArray[i]);
                }
            }
            return mainAddress.toString();
        } else {
            return addr.getMainAddress();
        }
    }

    private static String getNumericMainAddress(CAN_ParsedAddress addr) {
        // The French check runs first, so an address that has both flags set loses only its French
        // suffix.
        if (addr.hasFrenchOrdinal()) {
            return stripFrenchOrdinal(addr.getMainAddress());
        } else if (addr.hasEnglishOrdinal()) {
            return stripEnglishOrdinal(addr.getMainAddress());
        } else {
            return addr.getMainAddress();
        }
    }

    /**
     * Tries the two-character tail first, then for a three-character input the whole string, then
     * for inputs of five or more characters the five-character tail. When a match is found, the
     * result keeps the characters up to and including the ordinal's digit. For example, "12E" has
     * tail "2E", which is in the set, and returns "12". "1ER" returns "1" by the whole-string
     * check. When nothing matches, the input is logged and returned unchanged.
     */
    public static String stripFrenchOrdinal(String oldMainAddress) {
        int ordinalPos;
        int length = oldMainAddress.length();
        if (length < 2) {
            DataCreationLogger.getLogger().logInternalError(
                    "mainAddress too short for french ordinal: " + oldMainAddress);
            return oldMainAddress;
        }
        ordinalPos = length - 2;
        String end = oldMainAddress.substring(ordinalPos);
        if (m_frenchOrdinals.contains(end)) {
            // ordinalPos + 1 keeps the ordinal's own digit, because every set entry begins with a
            // digit.
            return oldMainAddress.substring(0, ordinalPos + 1);
        } else {
            if (length == 3) {
                if (m_frenchOrdinals.contains(oldMainAddress)) {
                    return oldMainAddress.substring(0, 1);
                }
            } else if (length >= 5) {
                ordinalPos = length - 5;
                if (m_frenchOrdinals.contains(oldMainAddress.substring(ordinalPos))) {
                    return oldMainAddress.substring(0, ordinalPos + 1);
                }
            }
        }
        DataCreationLogger.getLogger().logInternalError(
                "Unable to find french ordinal in: " + oldMainAddress);
        return oldMainAddress;
    }

    /**
     * Matches only the last three characters against m_englishOrdinals. For example, "21ST" has
     * tail "1ST" and returns "21". Inputs shorter than three characters, or with no matching tail,
     * are logged and returned unchanged.
     */
    public static String stripEnglishOrdinal(String oldMainAddress) {
        int oridinalPos;
        int length = oldMainAddress.length();
        if (length < 3) {
            DataCreationLogger.getLogger().logInternalError(
                    "mainAddress too short for english ordinal: " + oldMainAddress);
            return oldMainAddress;
        }
        oridinalPos = length - 3;
        String end = oldMainAddress.substring(oridinalPos);
        if (m_englishOrdinals.contains(end)) {
            return oldMainAddress.substring(0, oridinalPos + 1);
        } else {
            DataCreationLogger.getLogger().logInternalError(
                    "Unable to find engilsh ordinal in: " + oldMainAddress);
            return oldMainAddress;
        }
    }

    private static void populateEnglishOrdinals() {
        m_englishOrdinals.add("1ST");
        m_englishOrdinals.add("1TH");
        m_englishOrdinals.add("2ND");
        m_englishOrdinals.add("3RD");
        m_englishOrdinals.add("4TH");
        m_englishOrdinals.add("5TH");
        m_englishOrdinals.add("6TH");
        m_englishOrdinals.add("7TH");
        m_englishOrdinals.add("8TH");
        m_englishOrdinals.add("9TH");
        m_englishOrdinals.add("0TH");
        m_englishOrdinals.add("2TH");
        m_englishOrdinals.add("3TH");
    }

    private static void populateFrenchOrdinals() {
        m_frenchOrdinals.add("1I\u00C8RE");
        m_frenchOrdinals.add("1ER");
        m_frenchOrdinals.add("1E");
        m_frenchOrdinals.add("2E");
        m_frenchOrdinals.add("3E");
        m_frenchOrdinals.add("4E");
        m_frenchOrdinals.add("5E");
        m_frenchOrdinals.add("6E");
        m_frenchOrdinals.add("7E");
        m_frenchOrdinals.add("8E");
        m_frenchOrdinals.add("9E");
        m_frenchOrdinals.add("0E");
    }

    /**
     * Every character that is not a letter or digit becomes a space before the string is
     * tokenized, so "L'ANSE" splits into L and ANSE and becomes "ANSE". The output joins the kept
     * words with single spaces, so the original punctuation is lost.
     */
    public static String stripArticles(String mainAddress) {
        char[] chars = mainAddress.toCharArray();
        StringBuffer tokenSource = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetterOrDigit(chars[i])) {
                tokenSource.append(chars[i]);
            } else {
                tokenSource.append(' ');
            }
        }
        StringWithTokens tokens = new StringWithTokens(tokenSource.toString());
        // A single-token name is returned as given, even when that token is an article. A lone
        // "LA" therefore stays "LA" and is never reduced to an empty string.
        if (tokens.size() <= 1) {
            return mainAddress;
        }
        StringWithTokens.TokenIterator iterator = tokens.iterator();
        StringBuffer output = new StringBuffer();
        String word;
        while (iterator.hasNext()) {
            word = iterator.next();
            if (!m_articles.contains(word)) {
                output.append(word);
                output.append(' ');
            }
        }
        return output.toString().trim();
    }

    private static void populateArticles() {
        m_articles.add("DE");
        m_articles.add("LA");
        m_articles.add("DES");
        m_articles.add("L");
        m_articles.add("ET");
        m_articles.add("DU");
    }

    public static double score(String str1, String str2) {
        return m_scorer.scoreString(str1, str2, false);
    }

    public static double scoreCity(String str1, String str2) {
        // Both sides are normalized the same way before scoring, so an abbreviated saint or MT
        // form and the full form can match. The scorer is then called with the extra argument "-
        // ".
        str1 = SaintReplacer.replace(str1);
        str2 = SaintReplacer.replace(str2);
        str1 = AddressUtils.replaceMTWithMOUNT(str1);
        str2 = AddressUtils.replaceMTWithMOUNT(str2);
        return m_scorer.scoreString(str1, str2, "- ", false);
    }

    /**
     * Parses a street name by prefixing a dummy house number, retrying with a
     * dummy unit if the first attempt is ambiguous.
     */
    public static CAN_ParsedAddress parse(String streetName) {
        CAN_ParsedAddress parsed = parseWithHouse(streetName);
        if (parsed == null) {
            return null;
        }
        // The first attempt is accepted only when the dummy 100 came back as the house number and
        // no unit was found. Otherwise part of the street name was read as a number or a unit, and
        // the parse is retried with an explicit APT 1 unit.
        if (parsed.getMainAddress() != null && "100".equals(parsed.getAddressNumber())
                && parsed.getUnitValue() == null && parsed.getUnitType() == null) {
            //We're good
        } else {
            parsed = parseWithHouseAndApt(streetName);
            if (parsed == null) {
                return null;
            } else if (parsed.getMainAddress() != null && "100".equals(parsed.getAddressNumber())
                    && "1".equals(parsed.getUnitValue()) && "APT".equals(parsed.getUnitType())) {
                //We're good
            } else if (parsed.getMainAddress() != null && parsed.getParsedAddressNumber() != null && "APT".equals(parsed.getUnitType()) && "1".equals(parsed.getUnitValue()) && 100L == parsed.getParsedAddressNumber().getAddressNumber() && parsed.getParsedAddressNumber().isFractionalTrailer()) {
                DataCreationLogger.getLogger().logInternalError("Hand parsing " + streetName);
                parsed.setMainAddress(parsed.getParsedAddressNumber().getAddressTrailer() + ' ' + parsed.getMainAddress());
                parsed.setAddressNumber("100");
                DataCreationLogger.getLogger().logInternalError("Hand parsing result: " + parsed.toString());
            } else {
                DataCreationLogger.getLogger().logInternalError(
                        "Unable to parse street: " + streetName + " parse with APT 1 yielded: "
                                + parsed.toString());
                return null;
            }
        }
        // The dummy unit and house number are cleared, so the caller receives only street-level
        // fields.
        parsed.setUnitValue(null);
        parsed.setUnitType(null);
        parsed.setAddressNumber((String) null);
        return parsed;
    }

    private static CAN_ParsedAddress parseWithHouse(String street) {
        Address input = new AddressImpl();
        input.setMainAddress("100 " + street);
        return parse(input);
    }

    private static CAN_ParsedAddress parseWithHouseAndApt(String street) {
        Address input = new AddressImpl();
        input.setMainAddress("100 " + street + " APT 1");
        return parse(input);
    }

    private static CAN_ParsedAddress parse(Address input) {
        CAN_ParsedAddress parsed = new CAN_ParsedAddress(input);
        // The QC flag is set on the result before the shared parser runs. A ParserException makes
        // the method return null rather than a partly filled address.
        parsed.setQC(true);
        try {
            m_parser.parse(input, parsed, m_parserConstraints);
        } catch (ParserException PEx) {
            return null;
        }
        return parsed;
    }

    /**
     * Ordinal flags take precedence over the numeric and numbered-road flags. On success all four
     * flags are cleared, so a second call on the same address finds nothing to expand and returns
     * false. The return value tells whether the main address was changed.
     */
    public static boolean expandNumbers(CAN_ParsedAddress input, boolean bFrench) {
        String newMain = null;
        if (bFrench) {
            if (input.hasFrenchOrdinal()) {
                newMain = expandFrenchOrdinal(input.getMainAddress());
            } else if (input.isNumericStreetName() || input.isNumberedRoad()) {
                newMain = expandFrenchNumber(input.getMainAddress());
            }
        } else {
            if (input.hasEnglishOrdinal()) {
                newMain = expandEnglishOrdinal(input.getMainAddress());
            } else if (input.isNumericStreetName() || input.isNumberedRoad()) {
                newMain = expandEnglishNumber(input.getMainAddress());
            }
        }
        if (newMain != null) {
            input.setMainAddress(newMain);
            input.setHasEnglishOrdinal(false);
            input.setHasFrenchOrdinal(false);
            input.setNumberedRoad(false);
            input.setNumericStreetName(false);
            return true;
        } else {
            return false;
        }
    }

    private static String expandFrenchOrdinal(String input) {
        // A lookup of the whole ordinal is tried first. Failing that, the suffix is stripped and
        // the number expanded, and an unchanged strip result means no ordinal was found.
        String expanded = CAN_Abbreviations.getExpandedName(input);
        if (expanded != null) {
            return expanded;
        }
        String temp = stripFrenchOrdinal(input);
        if (input.equals(temp)) {
            return null;
        }
        String expandedTemp = expandFrenchNumber(temp);
        if (expandedTemp != null) {
            // A trailing E is dropped from the expanded number before the ordinal ending is
            // appended, so the ending is not preceded by a doubled E.
            if (expandedTemp.endsWith("E")) {
                expandedTemp = expandedTemp.substring(0, expandedTemp.length() - 1);
            }
            return expandedTemp + "IÈME";
        }

        return null;
    }

    private static String expandEnglishOrdinal(String input) {
        // A four-character ordinal such as "21ST" that has no direct entry is split into its tens
        // and its remaining ordinal. "20" is looked up from the first digit and "1ST" from the
        // rest, and the two are joined by a space. The whole expansion fails if either lookup
        // fails.
        if (input.length() == 4) {
            String expanded = CAN_Abbreviations.getExpandedName(input);
            if (expanded != null) {
                return expanded;
            } else {
                String expandedFirst = CAN_Abbreviations.getExpandedName(String.valueOf(input
                        .charAt(0)
                        + "0"));
                if (expandedFirst == null) {
                    return null;
                }
                String leftOver = input.substring(1, 4);
                String expandedLeftOver = CAN_Abbreviations.getExpandedName(leftOver);
                if (expandedLeftOver == null) {
                    return null;
                }
                return expandedFirst + ' ' + expandedLeftOver;
            }
        } else if (input.length() == 3) {
            // Three-character ordinals get only a direct lookup, and any other length returns
            // null.
            return CAN_Abbreviations.getExpandedName(input);
        }
        return null;
    }

    /**
     * A direct French lookup is tried first. Otherwise only two-character inputs are built from
     * parts, and first digits 0, 1 or a non-digit give null. For 2 to 6, the parts are the tens
     * ("d0") and the unit digit. For 7 and 9, a fixed tens word is combined with the lookup of "1"
     * plus the unit, so "71" uses the entry for "11". For 8, the unit digit is looked up directly.
     */
    private static String expandFrenchNumber(String input) {
        String expanded = CAN_Abbreviations.getExpandedName(input, true);
        if (expanded != null) {
            return expanded;
        }
        if (input.length() == 2) {
            String expandedFirst;
            String tempFirst;
            String expandedSecond;
            switch (input.charAt(0)) {
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                    tempFirst = input.charAt(0) + "0";
                    expandedFirst = CAN_Abbreviations.getExpandedName(tempFirst, true);
                    if (expandedFirst == null) {
                        return null;
                    }
                    expandedSecond = CAN_Abbreviations.getExpandedName(String.valueOf(input
                            .charAt(1)), true);
                    if (expandedSecond == null) {
                        return null;
                    }
                    // Passing true allows " ET " when the unit is 1. The 8 and 9 cases pass false
                    // and always use a hyphen.
                    return combineFrenchParts(true, input.charAt(1), expandedFirst, expandedSecond);

                case '7':
                    expandedFirst = "SOIXANTE";
                    if (expandedFirst == null) {
                        return null;
                    }
                    expandedSecond = CAN_Abbreviations.getExpandedName("1" + input.charAt(1), true);
                    if (expandedSecond == null) {
                        return null;
                    }
                    return combineFrenchParts(true, input.charAt(1), expandedFirst, expandedSecond);

                case '8':
                    expandedFirst = "QUATRE-VINGT";
                    if (expandedFirst == null) {
                        return null;
                    }
                    expandedSecond = CAN_Abbreviations.getExpandedName(String.valueOf(input
                        .charAt(1)), true);
                    if (expandedSecond == null) {
                        return null;
                    }
                    return combineFrenchParts(false, input.charAt(1), expandedFirst, expandedSecond);

                case '9':
                    expandedFirst = "QUATRE-VINGT";
                    if (expandedFirst == null) {
                        return null;
                    }
                    expandedSecond = CAN_Abbreviations.getExpandedName("1" + input.charAt(1), true);
                    if (expandedSecond == null) {
                        return null;
                    }
                    return combineFrenchParts(false, input.charAt(1), expandedFirst, expandedSecond);

                default:
                    return null;
            }

        }
        return null;
    }

    /**
     * For example, bPossibleET true with secondChar '1' gives "first ET second". Every other
     * combination joins the two parts with a hyphen.
     */
    private static String combineFrenchParts(boolean bPossibleET, char secondChar, String first,
            String second) {
        if (bPossibleET) {
            if (secondChar == '1') {
                return first + " ET " + second;
            }
        }
        return first + '-' + second;
    }

    /**
     * After a direct lookup fails, a two-digit input such as "25" is built from the lookups of
     * "20" and "5", joined by a space. A failed part lookup, or any other length, gives null.
     */
    private static String expandEnglishNumber(String input) {
        String expanded = CAN_Abbreviations.getExpandedName(input);
        if (expanded != null) {
            return expanded;
        }
        if (input.length() == 2) {
            String expandedFirst = CAN_Abbreviations.getExpandedName(String.valueOf(input.charAt(0)
                    + "0"));
            if (expandedFirst == null) {
                return null;
            }
            String expandedSecond = CAN_Abbreviations.getExpandedName(String.valueOf(input
                    .charAt(1)));
            if (expandedSecond == null) {
                return null;
            }
            return expandedFirst + ' ' + expandedSecond;
        }
        return null;
    }

    /**
     * Returns null when the record has no building elements. Otherwise it returns the building
     * type code converted to a string.
     */
    public static String getBuildingTypeIndicator(ICombinedRecord record) {
        if (record.getBuildingElements() == null) {
            return null;
        }
        return String.valueOf(record.getBuildingElements().getBuildingTypeCode());
    }

}
