/*
 * Loads a properties resource once, when the class initialises, and exposes three settings: an
 * HNRS code count, a postcode length and a comma-separated list of postcode country prefixes. A
 * failed load throws from the static initialiser, so the class fails to initialise. The two
 * numeric getters end the JVM on a bad value instead of returning a default.
 */
package com.zalberio.mapmarker.XWG;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Container for XWG Localiser properties
 */
public class XWG_LocaliserProperties {

    /**
     * run time properties for localiser
     */
    private static Properties properties = null;

    static {
        try {
            properties = new Properties();
            // The resource is found relative to this class's package; a missing resource makes
            // load fail, which the catch below turns into a RuntimeException.
            properties.load(XWG_LocaliserProperties.class.getResourceAsStream("XWG_LocaliserProperties.properties"));
        } catch (Throwable T) {
            throw new RuntimeException("Unable to load XWG_LocaliserProperties.properties");
        }
    }

    private static final String XWG_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
    private static final String XWG_LOCALISER_POSTCODE_LENGTH   = "POSTCODE_LENGTH";
    private static final String XWG_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";

    /**
     * Returns the number of HNRS codes set in XWG_LocaliserProperties.
     * Exits the process if the value is not a valid number.
     * @return the number of HNRS codes
     */
    public static int getNumberHNRSCodes() {
        String numberCodes = properties.getProperty(XWG_LOCALISER_NUMBER_HNRS_CODES);
        int result = 0;
        try {
            // A missing key yields null, and parseInt(null) throws NumberFormatException, so an
            // absent value and a malformed value both lead to exit.
            result = Integer.parseInt(numberCodes);
        } catch (NumberFormatException x) {
            System.err.println("XWG_LOCALISER_NUMBER_HNRS_CODES is not a valid number in XWG_LocaliserProperties.properties");
            x.printStackTrace();
            // Exits with status 1; the return below is reached only after a successful parse.
            System.exit(1);
        }
        return result;
    }

    /**
     * Returns the postcode1 length from the properties
     * @return the postcode1 length
     */
    public static int getPostCodeLength() {
        String postCodeLength = properties.getProperty(XWG_LOCALISER_POSTCODE_LENGTH);
        int result = 0;
        try {
            // An absent or malformed value exits the same way as in getNumberHNRSCodes.
            result = Integer.parseInt(postCodeLength);
        } catch (NumberFormatException x) {
            System.err.println("XWG_LOCALISER_POSTCODE_LENGTH is not a valid number in XWG_LocaliserProperties.properties");
            x.printStackTrace();
            System.exit(1);
        }
        return result;
    }

    public static String[] getPostCodePrefixes() {
        String prefixString = properties.getProperty(XWG_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
        if (prefixString == null) {
            // An absent key gives null rather than an empty array, so callers must handle null.
            return null;
        }
        Vector v = new Vector();
        // StringTokenizer skips empty tokens and keeps spaces, so "A,,B" gives [A, B] and "A, B"
        // gives ["A", " B"].
        StringTokenizer tokens = new StringTokenizer(prefixString, ",");
        while (tokens.hasMoreTokens()) {
            v.add(tokens.nextToken());
        }
        String[] prefixes = new String[v.size()];
        v.copyInto(prefixes);
        return prefixes;
    }
}
