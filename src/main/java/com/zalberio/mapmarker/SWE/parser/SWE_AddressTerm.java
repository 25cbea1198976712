package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Contains utility methods that aids during the processing of address terms.
 * These methods are static and cannot be instantiated.
 *
 */
public class SWE_AddressTerm {

    static private final String COMMON_TERMS_KEY = "common_words";
    static private final String PROVINCE_NAME_KEY = "province_name";

    static private List<String> commonTermList  = null;
    static private List<String> provinceNameList = null;

    static private Properties properties = null;
    static private Properties diacritics = null;

    static {
        try {

            // Diacritics come from a separate file and are loaded first; a failure there also
            // aborts the whole static setup.
            loadDiacritics();

            provinceNameList = new ArrayList<>(20);
            commonTermList = new ArrayList<>(20);

            properties = new Properties();
            properties.load(SWE_AddressTerm.class.getResourceAsStream("SWE_AddressTerm.properties"));

            // Keys are matched by prefix, so several "common_words..." or "province_name..."
            // entries may each add to the lists.
            for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (key.startsWith(COMMON_TERMS_KEY)) {
                    loadCommonTerms(properties.getProperty(key));
                } else if (key.startsWith(PROVINCE_NAME_KEY)) {
                    loadProvinceNames(properties.getProperty(key));
                }
            }

            // After this point both lists are read-only; the loaders must only run inside this
            // static block.
            commonTermList = Collections.unmodifiableList(commonTermList);
            provinceNameList = Collections.unmodifiableList(provinceNameList);

        } catch (Throwable t) {
            throw new RuntimeException("Unable to load required files for SWE_Parser.");
        }
    }

    /**
     * Compares each term in the <code>address</code> string against the list of
     * common terms and removes those common terms from the <code>address</code>
     * that have been found, and then returns a new string containing that portion
     * of the <code>address</code> that does not contain the common terms.
     *
     * <p>
     * The common terms are loaded from the SWE_AddressTerm.properties file.
     * </p>
     *
     * @param address
     * @return String the remaining text, or null if nothing remains
     */
    public static String removeCommonTerms( String address ) {

        if ( (null == address) || (0 == address.length()) ) {
            return null;
        }

        StringBuffer buff = new StringBuffer();
        // Spaces are returned as tokens so the original spacing between kept words survives;
        // dropping a common term leaves its spaces, which trim only removes at the ends.
        StringTokenizer tokens = new StringTokenizer(address, " ", true);

        while ( tokens.hasMoreTokens() ) {
            String term = tokens.nextToken();
            // Spaces themselves are passed to isCommonTerm and are kept unless a blank common term
            // exists, which loadCommonTerms never adds.
            if ( isCommonTerm(term) ) {
                continue;
            }
            buff.append(term);
        }

        String result = buff.toString().trim();
        if ( (null == result) || (0 == result.length()) ) {
            return null;
        }
        
        return result;
    }

    /**
     * Loads the comma delimitered content of <code>raw</code> into
     * <code>commonTermList</code>.
     * Will not load the contents if <code>raw</code> is null or empty.
     *
     * @param raw
     */
    private static void loadCommonTerms( String raw ) {

        if ( (null != raw) && (0 < raw.trim().length()) ) {

            StringTokenizer st = new StringTokenizer(raw, ",");
            while ( st.hasMoreTokens() ) {

                String commonWord = st.nextToken().trim();
                if ( 0 < commonWord.length() ) {
                // Terms are stored uppercased so isCommonTerm can compare case-insensitively.
                commonTermList.add(commonWord.toUpperCase());
                }
            }
        }

        return;
    }

    /**
     * Adds <code>raw</code> to <code>provinceNameList</code>.
     * <code>raw</code> is trimmed to remove any whitespace.
     * Will not add <code>raw</code> if it is null or empty.
     *
     * @param raw
     */
    private static void loadProvinceNames( String raw ) {

        if ( (null != raw) ) {

            String province = raw.trim();
            if ( 0 < province.length() ) {
            // Stored uppercased, yet isProvince compares the argument as given, so callers must
            // pass uppercase text.
            provinceNameList.add(province.toUpperCase());
            }
        }

        return;
    }

    /**
     * Returns true if <code>test</code> is contained in
     * <code>provinceNameList</code>
     *
     * @param test
     * @return boolean Returns false if test is null
     */
    public static boolean isProvince(String test) {
        // Exact, case-sensitive match against the uppercased province names.
        return ( null != test )?provinceNameList.contains(test):false;
    }

    /**
     * Returns the Iterator for <code>provinceNameList</code>
     *
     * @return Iterator
     */
    public static Iterator<String> getProvinceIterator() {
        // The iterator comes from an unmodifiable list, so remove() on it throws.
        return provinceNameList.iterator();
    }

    /**
     * Returns true if <code>ch</code> is a digit, otherwise false
     *
     * @param ch
     * @return boolean
     */
    public static boolean isDigit(char ch) {

        if ( ( '0' <= ch ) && ( '9' >= ch ) ) {
            return true;
        }

        return false;
    }

    /**
     * Determine if the given string is in the list of common words within the
     * current locale
     *
     * @param term
     * @return boolean true if we found the string; false if not
     */
    public static boolean isCommonTerm( String term ) {
        if ( commonTermList != null ) {
            // Uppercases the term before lookup; a null term throws here.
            return commonTermList.contains(term.toUpperCase());
        }
        return false;
    }

    /**
     * loads the SWESpecialCharacter file
     */
    protected static void loadDiacritics() {

        String fileName = "com/zalberio/mapmarker/SWE/SWESpecialCharacters.properties";

        try {
            diacritics = FileUtilities.loadProperties(fileName);
        } catch ( FileNotFoundException fx ) {
            throw new RuntimeException("Could not find SWESpecialCharacters.properties", fx);
        } catch ( IOException iox ) {
            throw new RuntimeException("Could not read SWESpecialCharacters.properties", iox);
        }
    }

    /**
     * removeDiacritics will remove ANY special characters no matter what locale
     * is currently set.
     *
     * @param s
     * @return String
     */
    public static String removeDiacritics( String s ) {
        // Empty input yields null, not an empty string.
        if ( ( s == null ) || ( s.equalsIgnoreCase("") ) ) {
            return null;
        }

        StringBuffer result = new StringBuffer();
        char chars[] = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            // Each character is looked up as a one-character key; a mapping may replace it with
            // any string, including several characters.
            String tmp = String.valueOf(chars[i]);
            if ( diacritics.containsKey(tmp) ) {
                result.append(diacritics.getProperty(tmp));
            } else {
                result.append(tmp);
            }
        }
        
        // A result that is blank after mapping, such as a string of spaces, is reported as null.
        if(result.toString().trim().length()>0)
          {
            return result.toString().trim();
          }
        else
          {
            return null ;
          }
    }

}
