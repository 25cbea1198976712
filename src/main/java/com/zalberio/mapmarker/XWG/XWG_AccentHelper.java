package com.zalberio.mapmarker.XWG;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps an unaccented uppercase base letter to the accented letters treated as equivalent to it,
 * for unaccenting, collation rules and regex alternations.
 */
public class XWG_AccentHelper {
	
	/**
	 * Keyed by uppercase base letter; each value holds the lowercase accented forms, then their
	 * uppercase forms, and for 'S' the lowercase-only forms.
	 */
	static final protected Map<Character, String> m_substitutionMap;
	
	/**
	 * Same keys as m_substitutionMap, but each value holds only the uppercase forms, plus the
	 * lowercase-only 'S' forms, which have no single-character uppercase.
	 */
	static final protected Map<Character, String> m_uppercaseOnlySubstitutionMap;
	
    /**
     * A character values
     */
    protected final static String A_VALUES    =
        "\u00E6\u00E5\u00E4\u00E3\u00E2\u00E1\u00E0";
    
    /**
     * E character values
     */
    protected final static String E_VALUES    =
        "\u00E8\u00E9\u00EA\u00EB\u0113\u0115\u0117\u0119\u011B";
    
    /**
     * I character values
     */
    protected final static String I_VALUES    =
        "\u00EC\u00ED\u00EE\u00EF\u0129\u012B\u012D\u012F\u0131\u0133";
    
    /**
     * O character values
     */
    protected final static String O_VALUES    =
        "\u00F2\u00F3\u00F4\u00F5\u00F6\u014D\u014F\u0151\u0153\u00F8";
    
    /**
     * U character values
     */
    protected final static String U_VALUES    =
        "\u00F9\u00FA\u00FB\u00FC\u0169\u016B\u016D\u016F\u0171\u0173";
    
    /**
     * C character values
     */
    protected final static String C_VALUES    =
        "\u00E7\u0107\u0109\u010B\u010D";

    /**
     * D character values
     */
    protected final static String D_VALUES    =
        "\u010F\u0111\u00F0";
    
    /**
     * G character values
     */
    protected final static String G_VALUES    =
        "\u011D\u011F\u0121\u0123";

    /**
     * H character values
     */
    protected final static String H_VALUES    =
        "\u0125\u0127";

    /**
     * J character values
     */
    protected final static String J_VALUES    =
        "\u0135";

    /**
     * K character values
     */
    protected final static String K_VALUES    =
        "\u0137\u0138";

    /**
     * L character values
     */
    protected final static String L_VALUES    =
        "\u013A\u013C\u013E\u0140\u0142";

    /**
     * N character values
     */
    protected final static String N_VALUES    =
        "\u00F1\u0144\u0146\u0148\u0149\u014B";

    /**
     * R character values
     */
    protected final static String R_VALUES    =
        "\u0155\u0157\u0159";

    /**
     * S character values
     */
    protected final static String S_VALUES    =
        "\u015B\u015D\u015F\u0161";
    
    /**
     * S character values for lower case only
     */
    protected final static String S_VALUES_LOWERCASE_ONLY =
        "\u00DF\u017F";

    /**
     * T character values
     */
    protected final static String T_VALUES    =
        "\u0163\u0165\u0167\u00FE";

    /**
     * W character values
     */
    protected final static String W_VALUES    =
        "\u0175";
    
    /**
     * Y character values
     */
    protected final static String Y_VALUES    =
        "\u00FD\u00FF\u0177";

    /**
     * Z character values
     */
    protected final static String Z_VALUES    =
        "\u017A\u017C\u017E";

	static {
		HashMap<Character, String> map = new HashMap<Character,String>();
        
        map.put('A',A_VALUES +
                                 A_VALUES.toUpperCase());
        map.put('E',E_VALUES +
                                 E_VALUES.toUpperCase());
        map.put('I',I_VALUES +
                                 I_VALUES.toUpperCase());
        map.put('O',O_VALUES +
                                 O_VALUES.toUpperCase());
        map.put('U',U_VALUES +
                                 U_VALUES.toUpperCase());
        map.put('C',C_VALUES +
                                 C_VALUES.toUpperCase());
        map.put('D',D_VALUES + D_VALUES.toUpperCase());
        map.put('G',G_VALUES + G_VALUES.toUpperCase());
        map.put('H',H_VALUES + H_VALUES.toUpperCase());
        map.put('J',J_VALUES + J_VALUES.toUpperCase());
        map.put('K',K_VALUES + K_VALUES.toUpperCase());
        map.put('L',L_VALUES + L_VALUES.toUpperCase());
        map.put('N',N_VALUES + N_VALUES.toUpperCase());
        map.put('R',R_VALUES + R_VALUES.toUpperCase());
        // The lowercase-only forms are appended without uppercasing, because String.toUpperCase
        // can expand a character into more than one.
        map.put('S',S_VALUES + S_VALUES.toUpperCase() + S_VALUES_LOWERCASE_ONLY );
        map.put('T',T_VALUES + T_VALUES.toUpperCase());
        map.put('W',W_VALUES + W_VALUES.toUpperCase());
        map.put('Y',Y_VALUES + Y_VALUES.toUpperCase());
        map.put('Z',Z_VALUES + Z_VALUES.toUpperCase());
        
        // Wrapped unmodifiable so callers of keySet and the lookups cannot alter the shared static
        // tables.
        m_substitutionMap = Collections.unmodifiableMap(map);
        
        
        // A new HashMap is needed here; reusing the one already wrapped would change
        // m_substitutionMap as well.
        map = new HashMap<Character,String>();
        
        map.put('A',A_VALUES.toUpperCase());
        map.put('E',E_VALUES.toUpperCase());
        map.put('I',I_VALUES.toUpperCase());
        map.put('O',O_VALUES.toUpperCase());
        map.put('U',U_VALUES.toUpperCase());
        map.put('C',C_VALUES.toUpperCase());
        map.put('D',D_VALUES.toUpperCase());
        map.put('G',G_VALUES.toUpperCase());
        map.put('H',H_VALUES.toUpperCase());
        map.put('J',J_VALUES.toUpperCase());
        map.put('K',K_VALUES.toUpperCase());
        map.put('L',L_VALUES.toUpperCase());
        map.put('N',N_VALUES.toUpperCase());
        map.put('R',R_VALUES.toUpperCase());
        map.put('S',S_VALUES.toUpperCase() + S_VALUES_LOWERCASE_ONLY );
        map.put('T',T_VALUES.toUpperCase());
        map.put('W',W_VALUES.toUpperCase());
        map.put('Y',Y_VALUES.toUpperCase());
        map.put('Z',Z_VALUES.toUpperCase());
        
        m_uppercaseOnlySubstitutionMap = Collections.unmodifiableMap(map);
        
        
	}
	
    /**
     * The returned set is a read-only view of the uppercase base letters.
     */
    public static Set<Character> keySet() {
        return m_substitutionMap.keySet();
    }
    
    /**
     * 
     * @param c the character to be passed in, in order to get the equivalent base character in English
     * @return the equivalent character or the uppercase of c if not found
     */
    public static char getUnaccentedChar(char c) {
        // Base letters are stored uppercase, so 'a' and 'A' both return 'A' here.
        char checkChar = Character.toUpperCase(c);
        // if it's already a base character in english, return it
        if (m_substitutionMap.containsKey(checkChar)) {
            return checkChar;
        }
        
        // Otherwise look up the lowercase form among the accented characters
        checkChar = Character.toLowerCase(c);
        
        // HashMap order is unspecified, so if a character appeared under two keys, the key
        // returned could vary.
        for (Character character : m_substitutionMap.keySet()) {
            char key = character.charValue();
            String values = m_substitutionMap.get(key);
            if (values.indexOf(checkChar) >= 0) {
                return key;
            }
        }
        
        // None found?  Return the uppercase of the character passed in.
        return Character.toUpperCase(c);
    }
    
    
    /**
     * 
     * @param c the character to be passed in, in order to get a string of
     *            equivalent accented characters, lower- and uppercase.
     * @return the equivalent characters with accents, as a string, or null if none
     */
    public static String getAccentedVersions(char c) {
    	char checkChar = Character.toUpperCase(c);
    	// Returns null for letters without accented forms, such as 'B'.
    	if (m_substitutionMap.containsKey(checkChar))
    		return m_substitutionMap.get(checkChar);
    	else
    		return null;    	
    }
    
    /**
     * Returns null when the letter has no entry in the map.
     */
    public static String getUppercaseAccentedVersions(char c) {
        char checkChar = Character.toUpperCase(c);
        return m_uppercaseOnlySubstitutionMap.get(checkChar);
    }
    
    /**
     * 
     * @param c letter to get accented chars for rule
     * @return String to use for collator rule with comma-delimited letters, 
     * suitable for string to RuleBasedCollator.
     * Example: c = 'A': "& A ; æ,å,ä,..."
     */
    public static String buildCollatorRuleString(char c) {
        // Throws NullPointerException when c has no accented versions, because letters is then
        // null.
        String letters = getAccentedVersions(c);
        
        StringBuilder sb = new StringBuilder();
        sb.append("& ");
        // c is appended as passed, so a lowercase c gives a rule anchored on the lowercase letter.
        sb.append(c);
        sb.append(" ; ");
        
        boolean bFirst = true;
        for (char curr : letters.toCharArray()) {
            if (bFirst) {
                bFirst = false;
            }
            else {
                sb.append(",");
            }
            sb.append(curr);
        }  // end for
        return sb.toString();
    }

    /**
     * Example: c = 'A': "(Æ|Å|Ä|...)"
     */
    public static String buildRegexRuleString(char c) {
        // Throws NullPointerException when c has no entry in the map.
        String letters = getUppercaseAccentedVersions(c);  // uppercase should be requested here.
        
        // A single letter, such as J, needs no parentheses. With one letter, it is returned as is.
        if (letters.length() == 1)
            return letters;
        
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        
        
        boolean bFirst = true;
        for (char curr : letters.toCharArray()) {
            // Skips c itself so it is not listed in the group; the stored letters are accented, so
            // this only matters if c is one of them.
            if (curr == c) { continue; }
            if (bFirst) {
                bFirst = false;
            }
            else {
                sb.append("|");
            }
            sb.append(curr);
        }  // end for
        sb.append(")");
        return sb.toString();
    }
}
