package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.Map;

/**
 * Lookup tables for street types, built once from two property files when the class loads; every
 * method reads the same static maps.
 */
public class FRA_ThoroughfareTypes {

    public static final int SPECIAL_CASE_POBOX = 1;

    public static class KeyInfo {
        private final String m_preferredName;
        private final String m_properName;
        private final String m_expandedName;
        private final boolean m_canStart;
        private final boolean m_canEnd;
        private final int m_specialCase;

        public KeyInfo(String preferredType, String properName, String expandedName, boolean canStart,
                boolean canEnd, int specialCase) {
            m_preferredName = preferredType;
            m_properName = properName;
            m_expandedName = expandedName;

            m_canStart = canStart;
            m_canEnd = canEnd;
            m_specialCase = specialCase;
        }

        public String getPreferredTypeName() {
            return m_preferredName;
        }

        public String getProperTypeName() {
            return m_properName;
        }

        public String getExpandedTypeName() {
            return m_expandedName;
        }

        public boolean canStart() {
            return m_canStart;
        }

        public boolean canEnd() {
            return m_canEnd;
        }

        /**
         * return -1 if not a special case or
         *
         * @return SPECIAL_CASE_XXXXXXX
         */
        protected int getSpecialCase() {
            return m_specialCase;
        }
    }

    /**
     * Keyed by preferred name; each value is the KeyInfo built from that type's entry in the types
     * file.
     */
    private final static Map m_preferredToKeyInfoMap;

    /**
     * Keyed by every accepted spelling or abbreviation, with '+' already turned into a space; each
     * value is its preferred name.
     */
    private final static Map m_namesToPreferredMap;

    static {
        // A load failure becomes a RuntimeException, so the class fails to initialise and any
        // later use of it throws.
        try {
            m_preferredToKeyInfoMap = FRA_ThoroughfareTypesLoader.loadPreferredToKeyInfoMap();
            m_namesToPreferredMap = FRA_ThoroughfareTypesLoader.loadNamesToPreferredMap();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load required files for CAN_Parser.", e);
        }
    }

    public FRA_ThoroughfareTypes() {
        super();
    }

    /**
     * Look for a string that represents a thoroughfare type. Allows for string to contain more than
     * one token.
     *
     * @param tokens The string to search.
     * @param bSearchFromStart If true, search for a thoroughfare at the
     *            beginning of the string. Otherwise search from the end of the string.
     *
     * @return The thoroughfare type found (including the token range) if any. Otherwise null.
     */
    public FRA_ThoroughfareType findStreetType(StringWithTokens tokens, boolean bSearchFromStart) {

        FRA_ThoroughfareType result = null;
        // Works on a copy, because tokens are removed from it while the original must stay whole
        // for the caller.
        StringWithTokens testTokens = new StringWithTokens(tokens.toString());
        int start = 0;
        while (testTokens.size() != 0) {

            String key = testTokens.toString();
            KeyInfo keyInfo = lookupByTypeName(key);
            // A type counts only if it may sit at the end being searched: canStart when searching
            // from the start, canEnd otherwise.
            if (keyInfo != null
                    && (bSearchFromStart && keyInfo.canStart() || !bSearchFromStart && keyInfo
                            .canEnd())) {

                // The token count is the width of the match, e.g. a two-token type found in "RUE
                // DE LA PAIX" gives 2.
                result = new FRA_ThoroughfareType(key, testTokens.size(), keyInfo);
                result.setTokenIndex(start);

                if (bSearchFromStart) {
                    result.setTypeFound(1);
                } else {
                    result.setTypeFound(2);
                }
                break;

            } else { // Didn't find key, so adjust the string and try again.
                // From the start, the longest prefix is tried first; from the end, the longest
                // suffix is tried first, and start tracks how many leading tokens were dropped.
                if (bSearchFromStart) {
                    // Remove last token from string and try again.
                    testTokens.removeLast();
                } else {
                    start++;
                    testTokens.removeFirst();
                }
            }
        }

        return result;
    }

    /**
     * Look up the thoroughfare type based on its name or abbreviation.
     *
     * @param key The thoroughfare string to look for. A trailing '.' is ignored if the full key is not found.
     * @return The KeyInfo if one is found, and null otherwise.
     */
    public static KeyInfo lookupByTypeName(String key) {
        if ((key == null) || (key.length() == 0)) {
            return null;
        }

        // A name first maps to its preferred name; if none is found and the key ends in '.', the
        // key is tried again without that dot.
        String preferredName = (String) m_namesToPreferredMap.get(key);
        if (preferredName == null) {
            if (key.charAt(key.length() - 1) == '.') {
                // Try again with just the . removed
                preferredName = (String) m_namesToPreferredMap.get(key.substring(0, key.length() - 1));
            }
        }

        // A null preferred name simply misses here, and the key is then tried as a preferred name
        // itself, so "AVE" works as either form.
        KeyInfo keyinfo = (KeyInfo) m_preferredToKeyInfoMap.get(preferredName);
        if (keyinfo == null) {
            keyinfo = (KeyInfo) m_preferredToKeyInfoMap.get(key);
        }

        return keyinfo;
    }

    /**
     * Look up the thoroughfare type based on its preferred abbreviation.
     *
     * @param key The thoroughfare string to look for.
     * @return The KeyInfo if one is found, and null otherwise.
     */
    public static KeyInfo lookupByPreferredName(String key) {
        return (KeyInfo) m_preferredToKeyInfoMap.get(key);
    }

    /**
     * @param addrString
     * @return The end of the address precedes where a thoroughfare is located, or -1 if none found.
     *         Ignores if address ends with a digit.
     */
    public static int endsWithType(String addrString) {
        // Ignore if not of this form: [id=block of characters][ws=white spaces] &&
        // [t=thoroughfare type]
        if (addrString.length() == 0) {
            return -1;
        }

        // An address ending in a digit is taken to carry no trailing type.
        final char lastChar = addrString.charAt(addrString.length() - 1);
        if (Character.isDigit(lastChar)) {
            return -1;
        }

        // Find thoroughfare type:
        for (int index = 1; index < (addrString.length() - 1); ++index) {
            if (Character.isWhitespace(addrString.charAt(index - 1))
                    && lookupByTypeName(addrString.substring(index)) != null) {
                return index;
            }
        }
        return -1;
    }

    /**
     * @param typeProperName
     * @return The quebec proper ThoroughfareType name, or null if no special case exists. TODO:
     *         Make data driven like the rest of this file.
     */
    public static String getSpecialQCTypeProperName(final String typeProperName) {
        if (typeProperName == null) {
            return null;
        }

        // AVE, BLVD, CTR, PL
        if (typeProperName.equalsIgnoreCase("AVE")) {
            return "AV";
        }
        if (typeProperName.equalsIgnoreCase("BLVD")) {
            return "BOUL";
        }
        if (typeProperName.equalsIgnoreCase("CTR")) {
            return "C";
        }
        if (typeProperName.equalsIgnoreCase("PL")) {
            return "PLACE";
        }

        return null;
    }

    /**
     *
     * @param key
     * @return True if argument is a known street type (& appears as a key in the names-preferred
     *         map), False otherwise.
     */
    public static boolean isStreetType(String key) {
        // Checks the names map only, so a preferred name listed solely in the types file returns
        // false here.
        return m_namesToPreferredMap.containsKey(key);
    }

}
