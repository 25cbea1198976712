package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/** Utilities for handling special cases for Switzerland. */
public class CHESpecialCaseUtils {
    // ----------------------------------------------------------------------
    // Class variables

    /** The file to use for loading the special cases.  */
    private final static String FILE =
        "com/zalberio/mapmarker/CHE/singleline/CHESpecialCaseUtils.properties";

    /** Known multi-word French names. eg "Bois du Gay".*/
    private final static Set<String> PROPER_NAMES;

    /** Known saint names. eg "Saint Julien". */
    private final static Set<String> SAINTS;

    /** Used to ID articles. */
    private final static Set<String> ARTICLES;

    /** Used to ID the first instance of an article. eg "Le" and "La". */
    private final static Set<String> LEADING_ARTICLES;

    /** Used to ID German street suffixes. eg "-GASSE" */
    private final static Set<String> GERMAN_STREET_SUFFIXES;
    /** Used to ID German town suffixes. eg "-DORF" */
    private final static Set<String> GERMAN_TOWN_SUFFIXES;

    /** Indicate the word is an article.  */
    private static final String ARTICLE = "A";

    /** Indicate the word is a leading article. */
    private static final String LEADING_ARTICLE = "LA";

    /** Indicate the word is a proper name. */
    private static final String PROPER_NAME = "PN";

    /** Indicate the word is a saint. */
    private static final String SAINT = "ST";

    /** Indicate the word is a German street suffix. */
    private static final String GERMAN_STREET_SUFFIX = "DEUS";

    /** Indicate the word is a German town suffix. */
    private static final String GERMAN_TOWN_SUFFIX = "DEUT";

    static {
        // load the properties from file.
        Properties elements;
        try {
            // A missing or unreadable resource fails class loading, and every later use of this
            // class fails with it.
            elements = FileUtilities.loadProperties(FILE);
        }
        catch (IOException IOEx) {
            // The path uses '/', so lastIndexOf('\\') is -1 and the message carries the whole
            // path.
            final String name = FILE.substring(FILE.lastIndexOf('\\') + 1);
            throw new RuntimeException("Unable to load: " + name);
        }

        // look for the value and add to the corresponding set.
        final Set<String> tmpArticles = new HashSet<String>();
        final Set<String> tmpLeadingArticles = new HashSet<String>();
        final Set<String> tmpNames = new HashSet<String>();
        final Set<String> tmpSaints = new HashSet<String>();
        final Set<String> tmpDeus = new HashSet<String>();
        final Set<String> tmpDeut = new HashSet<String>();
        String key;
        String type;
        // Each key is a word and its value is a type code. A key with an unknown code is ignored,
        // and a key appears in at most one set, since a properties file holds only one value per
        // key.
        for (final Iterator it = elements.keySet().iterator(); it.hasNext();) {
            key = (String) it.next();
            type = elements.getProperty(key);
            if (ARTICLE.equals(type)) {
                tmpArticles.add(key);
            }
            else if (LEADING_ARTICLE.equals(type)) {
                // Leading articles are also added to ARTICLES, so isArticle is true for every
                // leading article as well.
                tmpArticles.add(key);
                tmpLeadingArticles.add(key);
            }
            else if (PROPER_NAME.equals(type)) {
                tmpNames.add(key);
            }
            else if (SAINT.equals(type)) {
                tmpSaints.add(key);
            }
            else if (GERMAN_TOWN_SUFFIX.equals(type)) {
                tmpDeut.add(key);
            }
            else if (GERMAN_STREET_SUFFIX.equals(type)) {
                tmpDeus.add(key);
            }
        }

        ARTICLES = Collections.unmodifiableSet(tmpArticles);
        LEADING_ARTICLES = Collections.unmodifiableSet(tmpLeadingArticles);
        PROPER_NAMES = Collections.unmodifiableSet(tmpNames);
        SAINTS = Collections.unmodifiableSet(tmpSaints);
        GERMAN_TOWN_SUFFIXES = Collections.unmodifiableSet(tmpDeut);
        GERMAN_STREET_SUFFIXES = Collections.unmodifiableSet(tmpDeus);
    }

    /**
     * Utility method for getting the first word
     *
     * @param value  The input value
     * @return  The first word of the input value.
     */
    public static String getFirstWord(final String value) {
        if (value != null) {
            final int idx = value.indexOf(' ');
            // Returning only when idx > 0 means a string that starts with a space comes back
            // whole, as does a string with no space.
            if (idx > 0) {
                return value.substring(0, idx);
            }
        }
        return value;
    }

    /**
     * Utility method for getting the last word
    *
    * @param value  The input value
    * @return  The last word of the input value.
    */
   public static String getLastWord(final String value) {
       if (value != null) {
           final int idx = value.lastIndexOf(' ');
           // A trailing space makes the input come back unchanged: for "Rue " the index 3 equals
           // length - 1, so the last word is not an empty string.
           if ((idx >= 0) && (idx < (value.length() - 1))) {
               return value.substring(idx + 1);
           }
       }
       return value;
   }

    /**
     * Check if the value is an article.
     *
     * @param value  The value to check.
     * @return True if the value is an article.
     */
    public static boolean isArticle(final String value) {
        return check(value, ARTICLES);
    }

    /**
     * Check if the value is a leading article.
     *
     * @param value  The value to check.
     * @return True if the value is a leading article.
     */
    public static boolean isLeadingArticle(final String value) {
        return check(value, LEADING_ARTICLES);
    }

    /**
     * Check if the value is a name. eg "Bois Du Gay"
     *
     * @param value  The value to check.
     * @return True if the value is a name.
     */
    public static boolean isName(final String value) {
        return check(value, PROPER_NAMES);
    }

    /**
     * Check if the value is a saint. eg "Saint Julien"
    *
    * @param value  The value to check.
    * @return True if the value is a saint.
    */
   public static boolean isSaint(final String value) {
       return check(value, SAINTS);
   }

   /**
    * Check if the value ends with a German street suffix.  eg -gasse
    *
    * @param value  The value to check.
    * @return True if the value ends with a German street suffix.
    */
   public static boolean endsInStreetSuffix(final String value) {
        return endsWith(value, GERMAN_STREET_SUFFIXES);
    }

   /**
    * Check if the value ends with a German town suffix.  eg -dorf
    *
    * @param value  The value to check.
    * @return True if the value ends with a German town suffix.
    */
   public static boolean endsInTownSuffix(final String value) {
        return endsWith(value, GERMAN_TOWN_SUFFIXES);
    }

   /**
    * Check if the value is found in the supplied Set.
    *
    * @param value  The value to check.
    * @param words  The Set to check.
    * @return True if the value is found in the supplied Set.
    */
    private static boolean check(final String value, final Set words) {
        if (value == null) {
            return false;
        }
        // The value is first tried as given, then upper-cased and trimmed, so set entries in upper
        // case match input in any case.
        if (words.contains(value)) {
            return true;
        }
        if (words.contains(value.toUpperCase().trim())) {
            return true;
        }
        return false;
    }

    /**
     * Check if the value ends with any of the supplied suffixes,
     * ignoring case.
     *
     * @param value  The value to check.
     * @param suffixes  The upper-case suffixes to look for.
     * @return True if the value ends with one of the supplied suffixes.
     */
    private static boolean endsWith(final String value,
                                    final Set<String> suffixes) {
        if (value != null) {
            // Suffixes are matched against the upper-cased, trimmed value, so entries in the
            // properties file must be upper case to match at all.
            String check = value.toUpperCase().trim();
            for (String s : suffixes) {
                if (check.endsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
