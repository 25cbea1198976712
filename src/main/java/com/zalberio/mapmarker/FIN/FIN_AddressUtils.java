package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Address helpers for geocoding Finnish addresses
 */
public class FIN_AddressUtils {

    /**
     * All four maps are built once in the static block and wrapped unmodifiable, so lookups need
     * no synchronization; keys are stored upper case and callers upper-case before lookup.
     */
    private static final Map<String, String> sharedStreetTypeAbbreviations;
    private static final Map<String, String> commonAbbreviations;
    private static final Map<String, String> secondaryAbbreviations;
    private static final Map<String, String> directionalMap;

    static {
        // One scratch map is reused for each table; each table is wrapped before tmp is pointed at
        // a new HashMap, so later puts never leak into an earlier table.
        Map<String, String> tmp = new HashMap<String, String>();

    	// Swedish directionals
    	tmp.put("N:A", "Norra");
    	tmp.put("N.", "Norra");
    	tmp.put("N", "Norra");
    	tmp.put("NORRA", "Norra");
    	tmp.put("S:A", "Södra");
    	tmp.put("S", "Södra");
    	tmp.put("S.", "Södra");
    	tmp.put("SÖDRA", "Södra");
    	tmp.put("SODRA", "Södra");
    	tmp.put("O:A", "Östra");
    	tmp.put("Ö:A", "Östra");
    	tmp.put("Ö", "Östra");
    	tmp.put("O", "Östra");
    	tmp.put("Ö.", "Östra");
    	tmp.put("O.", "Östra");
    	tmp.put("OSTRA", "Östra");
    	tmp.put("ÖSTRA", "Östra");
    	tmp.put("V:A", "Västra");
    	tmp.put("V", "Västra");
    	tmp.put("V.", "Västra");
    	tmp.put("VASTRA", "Västra");
    	tmp.put("VÄSTRA", "Västra");

    	// Finnish directionals
    	tmp.put("pohjoinen".toUpperCase(), "Pohjoinen");
    	tmp.put("etelä".toUpperCase(), "Etelä");
    	tmp.put("etela".toUpperCase(), "Etelä");
    	tmp.put("eteläinen".toUpperCase(), "Eteläinen");
    	tmp.put("etelainen".toUpperCase(), "Eteläinen");
    	tmp.put("itään".toUpperCase(), "Itään");
    	tmp.put("itaan".toUpperCase(), "Itään");
    	tmp.put("itäinen".toUpperCase(), "Itäinen");
    	tmp.put("itainen".toUpperCase(), "Itäinen");
    	tmp.put("länsi".toUpperCase(), "Länsi");
    	tmp.put("lansi".toUpperCase(), "Länsi");
    	tmp.put("Läntinen".toUpperCase(), "Läntinen");
    	tmp.put("Lantinen".toUpperCase(), "Läntinen");
    	tmp.put("koilliseen".toUpperCase(), "Koilliseen");
    	tmp.put("luoteeseen".toUpperCase(), "Luoteeseen");
    	tmp.put("Kaakko".toUpperCase(), "Kaakko");
    	tmp.put("lounaaseen".toUpperCase(), "Lounaaseen");
        directionalMap = Collections.unmodifiableMap(tmp);


        // common abbreviations, including all directionals
        tmp = new HashMap<String, String>();
        // Copying the directionals first means later puts here override them on a clash, and
        // commonAbbreviations stays a superset of directionalMap for every other key.
        tmp.putAll(directionalMap);
        tmp.put("L:A", "Lilla");
        tmp.put("G:A", "Gamla");
        tmp.put("S:T", "Sankt");
        tmp.put("DR", "Doktor");
        tmp.put("L", "Lilla");
        tmp.put("L.", "Lilla");
        // highways
        tmp.put("RV", "RIKSVÄG");
        tmp.put("LV", "LÄNSVÄG");
        // shortenings of some big Swedish city names
        tmp.put("STHLM", "STOCKHOLM");
        tmp.put("GBG", "GÖTEBORG");
        // ordinal numerals from 1 to 10
        tmp.put("1:A", "FÖRSTA");
        tmp.put("2:A", "ANDRA");
        tmp.put("3:E", "TREDJE");
        tmp.put("4:E", "FJÄRDE");
        tmp.put("5:E", "FEMTE");
        tmp.put("6:E", "SJÄTTE");
        tmp.put("7:E", "SJUNDE");
        tmp.put("8:E", "ÅTTONDE");
        tmp.put("9:E", "NIONDE");
        tmp.put("10:E", "TIONDE");

        // ST also appears in secondaryAbbreviations as Stora; which one wins depends on
        // bUseAlternates.
        tmp.put("ST", "Sankt");
        tmp.put("ST.", "Sankt");
        tmp.put("ÖV", "Övre");
    	tmp.put("OV", "Övre");
    	tmp.put("ÖV.", "Övre");
    	tmp.put("OV.", "Övre");
    	tmp.put("ND", "Nedre");
    	tmp.put("ND.", "Nedre");
        tmp.put("H", "HÖGA");
        tmp.put("H.", "HÖGA");
        // "Valtatie" highway; "VT2" also needs a space before the number
        tmp.put("VT", "Valtatie");
        // A token is matched whole, so "VT2" needs its own key; "VT 2" already splits into VT and
        // 2.
        tmp.put("VT2", "Valtatie 2");

        commonAbbreviations = Collections.unmodifiableMap(tmp);

        // street types mapped to a shared abbreviation
        tmp = new HashMap<String, String>();
        // Values are only compared against each other, so GATA and GATAN count as shared because
        // both map to G.
        tmp.put("BACKE", "B");
        tmp.put("BACKEN", "B");
        tmp.put("GATA", "G");
        tmp.put("GATAN", "G");
        tmp.put("GRÄND", "GR");
        tmp.put("GRÄNDEN", "GR");
        tmp.put("PARK", "P");
        tmp.put("PARKEN", "P");
        tmp.put("PLAN", "PL");
        tmp.put("PLANEN", "PL");
        tmp.put("PLATS", "PL");
        tmp.put("PLATSEN", "PL");
        tmp.put("SLINGA", "SL");
        tmp.put("SLINGAN", "SL");
        tmp.put("STRAND", "STR");
        tmp.put("STRANDEN", "STR");
        tmp.put("TRAPPA", "TR");
        tmp.put("TRAPPAN", "TR");
        tmp.put("VÄG", "V");
        tmp.put("VÄGEN", "V");

        sharedStreetTypeAbbreviations = Collections.unmodifiableMap(tmp);

        // alternate expansions: SV -> Svenska, ST -> Stora, O -> Övre, and N -> Nedre
        tmp = new HashMap<String, String>();

        // N, N., O and O. also appear among the directionals; with alternates on they become Nedre
        // and Övre instead of Norra and Östra.
        tmp.put("SV", "Svenska");
        tmp.put("SV.", "Svenska");
        tmp.put("ST", "Stora");
        tmp.put("ST.", "Stora");
        tmp.put("O", "Övre");
        tmp.put("O.", "Övre");
        tmp.put("Ö", "Övre");
        tmp.put("Ö.", "Övre");
        tmp.put("N", "Nedre");
        tmp.put("N.", "Nedre");

        secondaryAbbreviations = Collections.unmodifiableMap(tmp);

    }


    private FIN_AddressUtils() {

    }

    /**
     * Utility method to expand abbreviations from {@link #commonAbbreviations} into full names.
     *
     * @param input string that may contain abbreviations
     * @return expanded string with no abbreviations
     */
    public static String expandAbbreviations(String input) {
        return expandAbbreviations(input, false);
    }

    /**
     * Expand abbreviations
     * if bUseAlternates, the alternate expansions from {@link #secondaryAbbreviations}
     * take precedence over the common ones
     *
     * @param input         string that may contain abbreviations
     * @param bUseAlternates false to only use the common expansions, true to prefer the alternate ones
     * @return expanded string with no abbreviations
     */
    public static String expandAbbreviations(String input, boolean bUseAlternates) {
        // Null and empty input come back as given rather than as an empty result.
        if (StringUtils.isEmpty(input)) {
            return input;
        }

        // Double quotes act as separators and are dropped, and runs of spaces collapse to one, so
        // "N  \"Gatan\"" comes out as "Norra Gatan".
        StringTokenizer st = new StringTokenizer(input, " \"");
        StringBuilder expanded = new StringBuilder(input.length());
        Set<String> keys = commonAbbreviations.keySet();
        Set<String> altKeys = secondaryAbbreviations.keySet();

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            String upper = token.toUpperCase();
            // A space goes in only between tokens, so the result has no leading or trailing space.
            if (expanded.length() != 0) {
                expanded.append(' ');
            }

            // The alternate table is checked first only when asked; a token absent from it still
            // falls through to the common expansion.
            if (bUseAlternates && altKeys.contains(upper)) {
                expanded.append(secondaryAbbreviations.get(upper));
            } else if (keys.contains(upper)) {
                expanded.append(commonAbbreviations.get(upper));
            } else {
                // Unmatched tokens keep their original case; only the lookup is upper-cased.
                expanded.append(token);
            }
        }
        return expanded.toString();

    }

    /**
     * Expands a single token using {@link #commonAbbreviations}
     *
     * @param input string representing a single token (word)
     * @return expanded token if possible, else the same string
     */
    public static String expandToken(String input) {
        if (StringUtils.isEmpty(input)) {
            return input;
        }

        // Matching is case-insensitive, but an expansion is returned in the case stored in the
        // map, such as "Sankt" or "RIKSVÄG".
        String upper = input.toUpperCase();
        if (commonAbbreviations.containsKey(upper)) {
            return commonAbbreviations.get(upper);
        }

        // no expansion possible
        return input;
    }

    /**
     * Returns the formatted address in a squished together manner, with an
     * option of not including the HNR
     *
     * @param addr                  address to process
     * @param bAppendAddressNumber append addr num to end of return?
     * @return the formatted string
     */
    public static String getFormattedStreetAddressWithoutSpaces(Address addr, boolean bAppendAddressNumber) {
        // Parts are joined with no separator, for example main "Mannerheimin", post type "tie" and
        // number "5" give "Mannerheimintie5".
        StringBuffer buf = new StringBuffer(100);

        String newMainAddress = addr.getMainAddress();
        if (newMainAddress != null && newMainAddress.length() != 0) {
            buf.append(newMainAddress.trim());
        }
        String postTT = addr.getPostThoroughfareType();
        if (postTT != null && postTT.length() != 0) {
            buf.append(postTT.trim());
        }
        String postAddr = addr.getPostAddress();
        if (postAddr != null && postAddr.length() != 0) {
            buf.append(postAddr.trim());
        }
        // The address number is always appended last and only when requested; null or empty parts
        // are skipped.
        if (bAppendAddressNumber) {
            String addrNum = addr.getAddressNumber();
            if (addrNum != null && addrNum.length() != 0) {
                buf.append(addrNum.trim());
            }
        }
        return buf.toString().trim();
    }

    /**
     * Post-code formatting hook; the formatted string is currently returned unchanged
     *
     * @param formattedString the string in which format need to be adjusted
     * @param postCode1       the original post code
     * @return the formatted string
     */
    public static String adjustPostCodeFormatting(String formattedString, String postCode1) {
        if (postCode1 == null || formattedString == null) {
            return formattedString;
        }
        if (postCode1.length() != 5) {
            return formattedString;
        }

        StringBuilder sb = new StringBuilder(formattedString);

        sb.indexOf(postCode1);
        return formattedString;
    }


    // returns the input unchanged
    public static String uppercase(String input) {
        return input;
    }

    /**
     * Is the given token one of the known directionals
     *
     * @param token directional to check
     * @return true if token is one of the directionals
     */
    public static boolean isDirectional(String token) {
        // Null is never a directional; the check ignores case.
        return token != null && directionalMap.containsKey(token.toUpperCase());
    }

    /**
     * Does the given directional exist in the map and if so, expand it to its
     * proper form
     *
     * @param token the code to expand
     * @return expanded form, or null if not in the code map
     */
    public static String expandDirectional(String token) {
        if (token == null) {
            return null;
        }
        // Returns null for unknown tokens, so callers must check before using the result.
        return directionalMap.get(token.toUpperCase());
    }

    /**
     * Do both road types share the same abbreviation
     *
     * @param type1
     * @param type2
     * @return true if they are abbreviations for the same
     */
    public static boolean isSharedStreetTypes(String type1, String type2) {
        // Both types are normalised through the thoroughfare type table first, so different
        // spellings of one type can share an abbreviation.
        String abbr1 = sharedStreetTypeAbbreviations.get(FIN_ThoroughfareTypes.lookupPreferredName(type1));
        String abbr2 = sharedStreetTypeAbbreviations.get(FIN_ThoroughfareTypes.lookupPreferredName(type2));

        // Two types that are both unknown give two nulls and count as not shared.
        if (abbr1 != null && abbr2 != null && abbr1.equals(abbr2)) {
            return true;
        }
        return false;

    }
}
