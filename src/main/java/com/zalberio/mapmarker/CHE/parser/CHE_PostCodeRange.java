/*
 * Classifies four-digit Swiss postcodes by language region, using ranges loaded once when the
 * class initialises. The static block reads a properties resource in which each key names a
 * language and each value is a comma-separated list of ranges, and loadPostCodeRanges turns each
 * entry into an instance stored in one of four static lists. The isXxxPostCode methods scan one
 * list through isPostCodeInRange, and getPostCodeLanguage runs all four checks in a fixed order.
 * The lists are filled only during class initialisation and are only read afterwards.
 */
package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * Switzerland's Postcode ranges have been split into 3 languages:
 *
 * German :         DEU
 * French :         FRA
 * Italian :        ITA
 *
 * We will create a container for each of these, filling them with CHE_PostCodeRanges.
 */
public class CHE_PostCodeRange
{

    /**
     * Language Constants
     */
    public static final String POSTCODE_LANGUAGE_DEU = "DEU";
    public static final String POSTCODE_LANGUAGE_FRA = "FRA";
    public static final String POSTCODE_LANGUAGE_ITA = "ITA";
    //both DEU and FRA postcodes
    public static final String POSTCODE_LANGUAGE_DEU_AND_FRA = "DEU&FRA";

    /**
     * containers for the postcode ranges
     */
    private static List germanPostCodes = null;
    /**
     * Each list stays null until its language key appears with non-blank text, and the lookup
     * methods treat a null list as no match.
     */
    private static List frenchPostCodes = null;
    private static List italianPostCodes = null;
    private static List germanAndFrenchPostCodes = null;

    /**
     * static initialiser
     */
    private static Properties ranges;
    static {
        // Any failure in loading or parsing, including a range that is not a number, is rethrown
        // as a RuntimeException from the static block, so the class fails to initialise and no
        // lookup can run.
        try {
            // Load up the postcode properties file
            ranges = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/parser/CHE_PostCodeLanguageRanges.properties");
            String key = null;
            Enumeration e = ranges.propertyNames();
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                // The key selects the target list and the value is the raw range text; a key that
                // matches none of the language constants is reported and skipped.
                loadPostCodeRanges(ranges.getProperty(key), key);
            }
        } catch (Throwable T) {
            throw new RuntimeException("Unable to load com/zalberio/mapmarker/CHE/parser/CHE_PostCodeLanguageRanges.properties");
        }
    }

    /**
     * Container for single from-to postcode ranges.
     */
    private int fromRange;
    private int toRange;

    /**
     * Constructor
     *
     * @param rawRangeText  string containing the from-to range.
     */
    public CHE_PostCodeRange(String rawRangeText) {
        // Splits on '-': "3000-3999" gives 3000..3999, and "3000" alone gives 3000..3000. A from
        // token that is not exactly four characters sets fromRange to -1, which isPostCodeInRange
        // treats as never matching. Four characters that are not digits make parseInt throw.
        StringTokenizer st = new StringTokenizer(rawRangeText, "-");
        String token = null;
        if (st.hasMoreTokens()) {
        	token = st.nextToken().trim(); //from
        	if(token.length() != 4){
        		fromRange = -1;	
        	}
        	else{
                fromRange = Integer.parseInt(token);
        	}
            
            if (st.hasMoreTokens()) {
                token = st.nextToken().trim(); //to
                if(token.length() != 4){
                    // A malformed upper bound collapses the range to the single value fromRange,
                    // so "3000-39" matches only 3000.
                    toRange = fromRange;
                }
                else{
                    toRange = Integer.parseInt(token);
                }
            } else {
                toRange = fromRange;
            }
        }
    }

    /**
     * Factory to create and load up a list of CHE_PostCodeRange.
     * Important :  This is expected to be called from the static init and is not thread safe.
     *
     * @param raw string in the form of "1000-9999, 3000 ,4000" etc
     * @param language one of the language constants
     */
    private static void loadPostCodeRanges(String raw, String language) {
        // The key is compared ignoring case, and the four branches differ only in their target
        // list. Tokens are trimmed and empty ones are skipped, so "1000-1999, ,3000" yields two
        // ranges. The lists are created lazily and appended to, never replaced.
        if (language.equalsIgnoreCase(POSTCODE_LANGUAGE_DEU)) {
            if (raw != null && raw.trim().length() > 0) {
                if (germanPostCodes == null) {
                    germanPostCodes = new ArrayList();
                }

                StringTokenizer st = new StringTokenizer(raw, ",");
                String token = null;
                while (st.hasMoreTokens()) {
                    token = st.nextToken().trim();

                    if (token.length() > 0) {
                        germanPostCodes.add(new CHE_PostCodeRange(token.toUpperCase()));
                    }
                }
            }
        } else if (language.equalsIgnoreCase(POSTCODE_LANGUAGE_FRA)) {
            if (raw != null && raw.trim().length() > 0) {
                if (frenchPostCodes == null) {
                    frenchPostCodes = new ArrayList();
                }

                StringTokenizer st = new StringTokenizer(raw, ",");
                String token = null;
                while (st.hasMoreTokens()) {
                    token = st.nextToken().trim();

                    if (token.length() > 0) {
                        frenchPostCodes.add(new CHE_PostCodeRange(token.toUpperCase()));
                    }
                }
            }
        } else if (language.equalsIgnoreCase(POSTCODE_LANGUAGE_ITA)) {
            if (raw != null && raw.trim().length() > 0) {
                if (italianPostCodes == null) {
                    italianPostCodes = new ArrayList();
                }

                StringTokenizer st = new StringTokenizer(raw, ",");
                String token = null;
                while (st.hasMoreTokens()) {
                    token = st.nextToken().trim();

                    if (token.length() > 0) {
                        italianPostCodes.add(new CHE_PostCodeRange(token.toUpperCase()));
                    }
                }
            }
        } else if (language.equalsIgnoreCase(POSTCODE_LANGUAGE_DEU_AND_FRA)) {
            if (raw != null && raw.trim().length() > 0) {
                if (germanAndFrenchPostCodes == null) {
                    germanAndFrenchPostCodes = new ArrayList();
                }

                StringTokenizer st = new StringTokenizer(raw, ",");
                String token = null;
                while (st.hasMoreTokens()) {
                    token = st.nextToken().trim();

                    if (token.length() > 0) {
                        germanAndFrenchPostCodes.add(new CHE_PostCodeRange(token.toUpperCase()));
                    }
                }
            }
        }
        else{
            // An unrecognised key prints its range text, not the key itself.
            System.err.println("Could not load : " + raw);
        }

    }


    public static boolean isPostCodeInRange(String postcode, CHE_PostCodeRange range) {
        boolean result = false;

        // Only four-character input is considered, and both bounds are inclusive. For example,
        // "3999" against 3000-3999 returns true. A four-character input with non-digits, such as
        // "12AB", makes parseInt throw NumberFormatException to the caller.
        if ((postcode != null) && (postcode.length() == 4)) {
            if ((range != null) && (range.fromRange != -1)) {

                int pcode = Integer.parseInt(postcode);

                if (pcode >= range.fromRange && pcode <= range.toRange) {
                    result = true;
                }
            }
        }

        return result;
    }

    public static boolean isGermanPostCode(String postcode) {
        boolean result = false;

        if (germanPostCodes != null) {

            CHE_PostCodeRange range = null;

            // The loop does not stop at the first hit, so the result is true if any range in the
            // list contains the postcode, even when ranges overlap.
            for (int i = 0; i < germanPostCodes.size(); i++) {
                range = (CHE_PostCodeRange) germanPostCodes.get(i);
                if (isPostCodeInRange(postcode, range)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isFrenchPostCode(String postcode) {
        boolean result = false;

        if (frenchPostCodes != null) {

            CHE_PostCodeRange range = null;

            for (int i = 0; i < frenchPostCodes.size(); i++) {
                range = (CHE_PostCodeRange) frenchPostCodes.get(i);
                if (isPostCodeInRange(postcode, range)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isItalianPostCode(String postcode) {
        boolean result = false;

        if (italianPostCodes != null) {

            CHE_PostCodeRange range = null;

            for (int i = 0; i < italianPostCodes.size(); i++) {
                range = (CHE_PostCodeRange) italianPostCodes.get(i);
                if (isPostCodeInRange(postcode, range)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isGermanAndFrenchPostCode(String postcode) {
        boolean result = false;

        if (germanAndFrenchPostCodes != null) {

            CHE_PostCodeRange range = null;

            for (int i = 0; i < germanAndFrenchPostCodes.size(); i++) {
                range = (CHE_PostCodeRange) germanAndFrenchPostCodes.get(i);
                if (isPostCodeInRange(postcode, range)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Each check runs, and a later match overwrites an earlier one. A code listed under both DEU
     * and DEU&FRA therefore returns "DEU&FRA", and one under both DEU and ITA returns "ITA". Both
     * null input and no match return null.
     */
    public static String getPostCodeLanguage(String postcode) {
        String postCodeLanguage = null; //assume never found

        if (postcode == null) return null;
        if (isGermanPostCode(postcode)) {
            postCodeLanguage = POSTCODE_LANGUAGE_DEU;
        }
        if (isFrenchPostCode(postcode)) {
            postCodeLanguage = POSTCODE_LANGUAGE_FRA;
        }
        if (isItalianPostCode(postcode)) {
            postCodeLanguage = POSTCODE_LANGUAGE_ITA;
        }
        if (isGermanAndFrenchPostCode(postcode)) {
            postCodeLanguage = POSTCODE_LANGUAGE_DEU_AND_FRA;
        }

        return postCodeLanguage;
    }

}
