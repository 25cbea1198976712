/*
 * Loads three property resources once, when the class is initialized, into static uppercase lookup
 * tables: words to their abbreviations, canton names to canton codes, and numbers to sets of
 * equivalent words. The query methods only read these tables, and each lookup uppercases its
 * argument, so the caller's case does not matter. The word helpers split the input into tokens and
 * check or replace each token through the abbreviation table. replaceFirstNumberTokenWithWords
 * combines the number-word table with the surrounding tokens to build every spelled-out variant of
 * an address string.
 */
package com.zalberio.mapmarker.CHE.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Lookups for word abbreviations, canton abbreviations and number words, loaded from the
 * CHE property resources.
 */
public class CHE_Abbreviations
{
    /**
     * Acts as the loaded flag: load() fills the tables only while this is null. It maps uppercase
     * full words to uppercase abbreviations.
     */
    private static volatile Properties abbreviations = null;
    private static HashMap wordKeys = null;
    /**
     * Maps each uppercase canton name, or name variant, to the property key it was read under,
     * which is the canton code.
     */
    private static HashMap<String, String> cantonAbbrevs = null;
    /**
     * Maps an uppercase number key to the set of words that may stand in for it.
     */
    private static HashMap<String, HashSet<String>> numberWords = null;

    /**
     * Runs load() when the class is first initialized. A failure here is thrown from a static
     * initializer, so the JVM reports it as an ExceptionInInitializerError and the class stays
     * unusable.
     */
    static
    {
        try
        {
            load();
        }
        catch (Throwable t)
        {
            throw new RuntimeException(t.getMessage());
        }
    }

    /**
     * Synchronized, and guarded by the null check, so a second call after a successful load does
     * nothing. A missing resource makes getResourceAsStream return null, and Properties.load then
     * fails; the catch below turns that failure into a RuntimeException.
     */
    public static synchronized void load() throws Throwable
    {
        try
        {
            if(abbreviations == null)
            {
                Properties temp = new Properties();
                abbreviations = new Properties();
                wordKeys = new HashMap();

                try (InputStream abbrStream = CHE_Abbreviations.class.getResourceAsStream("CHE_Abbreviations.properties"))
                {
                    temp.load(abbrStream);
                }

                Enumeration em = temp.keys();

                while( em.hasMoreElements() )
                {
                    String key = (String)em.nextElement();
                    // Both the key and the value are uppercased so that lookups that uppercase
                    // their argument match whatever case the file uses.
                    abbreviations.put(key.toUpperCase(), ((String)temp.get(key)).toUpperCase());
                    wordKeys.put(key.toUpperCase(), ((String)temp.get(key)).toUpperCase());
                }

                temp = new Properties();
                cantonAbbrevs = new HashMap<String, String>();

                try (InputStream stateStream = CHE_Abbreviations.class.getResourceAsStream("CHE_StateAbbreviations.properties"))
                {
                    temp.load(stateStream);
                }

                em = temp.keys();

                while( em.hasMoreElements() )
                {
                    String key = ((String)em.nextElement()).toUpperCase();
                    String value = ((String)temp.get(key)).trim().toUpperCase();

                    // A value may list several names for the same code, separated by slash or
                    // comma.
                    StringTokenizer st = new StringTokenizer(value, "/,");

                    // Each part is registered on its own only when the value has more than one
                    // part. For key K with value "N1/N2", the map gains N1 to K and N2 to K here,
                    // and "N1/N2" to K at the next step.
                    if(st.countTokens() > 1)
                    {

                        while( st.hasMoreTokens() )
                        {
                            cantonAbbrevs.put(st.nextToken(), key);
                        }
                    }

                    // The whole value, separators included, is always registered as well, even
                    // when it has only one part.
                    cantonAbbrevs.put(value, key);
                }

                numberWords = new HashMap<String, HashSet<String>>(32);
                temp = new Properties();

                try (InputStream numberStream = CHE_Abbreviations.class.getResourceAsStream("CHE_NumberWords.properties"))
                {
                    temp.load(numberStream);
                }

                em = temp.keys();

                while( em.hasMoreElements() )
                {
                    String key = ((String)em.nextElement()).toUpperCase();
                    String value = ((String)temp.get(key)).trim().toUpperCase();

                    // For example, a value "A,B" becomes the set {A, B}, stored under the number
                    // key.
                    StringTokenizer st = new StringTokenizer(value, "/,");
                    HashSet<String> values = new HashSet<String>();

                    while( st.hasMoreTokens() )
                    {
                        values.add(st.nextToken());
                    }

                    numberWords.put(key, values);
                }
            }
        }
        catch (Throwable ex)
        {
            throw new RuntimeException("Unable to load required files for CHE_Parser.");
        }
    }

    public static boolean isAbbreviation(String abbr)
    {

        // containsValue scans every entry, so the cost grows with the size of the table.
        return abbreviations.containsValue(abbr.toUpperCase());
    }

    public static boolean hasAbbreviation(String term)
    {

        if( term == null || term.trim().length() == 0 )
        {
            return false;
        }
        else
        {
            return abbreviations.containsKey(term.trim().toUpperCase());
        }
    }

    public static String getAbbreviation(String word)
    {

        if( word == null || word.trim().length() == 0 )
        {
            return null;
        }
        else
        {
            return (String)abbreviations.get(word.trim().toUpperCase());
        }
    }

    public static boolean containAbbreviations(String words)
    {

        if( words == null || words.trim().length() == 0 )
        {
            return false;
        }
        else
        {
            // Only blanks split the input here, so a word joined to punctuation, such as "X.", is
            // checked with the punctuation attached.
            StringTokenizer st = new StringTokenizer(words, " ");

            while( st.hasMoreTokens() )
            {
                String temp = st.nextToken();
                if( isAbbreviation(temp) )
                {
                    return true;
                }
            }

            return false;
        }
    }

    public static boolean containWordThatCanBeAbbreviated(String words)
    {

        if( words == null || words.trim().length() == 0 )
        {
            return false;
        }
        else
        {
            StringTokenizer st = new StringTokenizer(words, " ");

            while( st.hasMoreTokens() )
            {
                String temp = st.nextToken();
                if( hasAbbreviation(temp) )
                {
                    return true;
                }
            }

            return false;
        }
    }

    public static String abbreviateWords(String words)
    {

        if( words == null || words.trim().length() == 0 )
        {
            return null;
        }
        else
        {
            StringBuffer output = new StringBuffer(words.length());
            // Blanks, periods, hyphens, commas and apostrophes are dropped as separators. Each
            // token is replaced by its uppercase abbreviation when it has one and kept as typed
            // otherwise, then the tokens are joined by single blanks. For example, "a-b" becomes
            // "A B" if A and B are keys, and "a b" if neither is.
            StringTokenizer st = new StringTokenizer(words, " .-,'");

            while( st.hasMoreTokens() )
            {
                String temp = st.nextToken();

                String abbr = getAbbreviation(temp);
                if( abbr != null )
                {
                    output.append(abbr);
                }
                else
                {
                    output.append(temp);
                }

                output.append(" ");
            }

            return output.toString().trim();
        }
    }

    public static ArrayList getWordsForAbbreviation(String abbreviation)
    {

        ArrayList words = new ArrayList();

        String temp = null, value = null;
        int i = 0;
        // This check avoids the full key scan when no entry has this abbreviation; otherwise the
        // result is an empty list.
        if( abbreviations.containsValue(abbreviation.toUpperCase()) )
        {
            Enumeration keys = abbreviations.keys();

            while( keys.hasMoreElements() )
            {
                temp = (String)keys.nextElement();
                value = (String)abbreviations.get(temp);

                // Collects every uppercase word that maps to this abbreviation, so several words
                // can share one abbreviation.
                if( value.equalsIgnoreCase(abbreviation) )
                {
                    words.add(temp);
                    i++;
                }
            }
        }

        return words;
    }

    /**
     * Gets the code for a canton value found in an address.
     *
     * @return the canton code, null if canton is null or no matching canton can be found.
     */
    public static String getCantonAbbreviation(String canton)
    {

        if( canton == null )
        {
            return null;
        }
        else
        {
            // The name is uppercased but not trimmed, so surrounding blanks make the lookup miss.
            return cantonAbbrevs.get(canton.toUpperCase());
        }
    }

    /**
     * Takes a canton abbreviation and converts it to the longest canton name mapped to it.
     *
     * @return the longest matching canton for an abbreviation, null if null, or no match was found
     */
    public static String getCantonFromAbbreviation(String abbrev)
    {

        String bestKey = null;

        if( abbrev != null )
        {
            if( cantonAbbrevs.containsValue(abbrev.toUpperCase()) )
            {
                // Scans every name mapped to this code and keeps the longest. With value "N1/N2",
                // the joined key "N1/N2" is longer than either part and is returned. On equal
                // lengths the first name met in HashMap order wins, and that order is unspecified.
                for( String key : cantonAbbrevs.keySet() )
                {
                    if( StringUtils.equalsIgnoreCase(abbrev, cantonAbbrevs.get(key)) )
                    {
                        // take the longest name
                        if( bestKey == null )
                        {
                            bestKey = key;
                        }
                        else if( key.length() > bestKey.length() )
                        {
                            bestKey = key;
                        }
                    }
                }
            }
        }

        return bestKey;
    }

    /**
     * Will perform a lookup for the provided number in the number word list.
     *
     * @param number the number must not have anything other than the digits in it, apart from
     * leading or trailing spaces.
     * @return will return a list of words that are considered equivalent. May be empty or null.
     */
    public static Set<String> getNumericReplacements(String number)
    {
        if( StringUtils.isEmpty(number) )
        {
            return null;
        }
        else
        {
            // A whitespace-only argument passes the isEmpty check and is looked up as the empty
            // string after trimming.
            return numberWords.get(number.trim().toUpperCase());
        }
    }

    /**
     * Given a string that contains a number token, changes that number to its equivalent words.
     *
     * @return a set of all variations with the number token being replaced. Empty OK, will
     * not be null.
     */
    public static Set<String> replaceFirstNumberTokenWithWords(String containsDigits)
    {
        if( StringUtils.isEmpty(containsDigits) )
        {
            return Collections.<String>emptySet();
        }

        // split up the words
        StringTokenizer st = new StringTokenizer(containsDigits, ", -\'");
        // Holds the variants built so far. While it is empty, the next numeric token may still be
        // expanded, so a number with no words does not block a later one.
        HashSet<String> replacements = new HashSet<String>();

        StringBuilder stringBuilder = new StringBuilder();

        while( st.hasMoreTokens() )
        {
            // A blank is added before each token except at the very start, or right after the
            // builder has been reset by an expansion.
            if( stringBuilder.length() > 0 )
            {
                stringBuilder.append(' ');
            }

            String tok = st.nextToken();

            // first numeric token: try its word replacements
            if( replacements.isEmpty() && StringUtils.isNumeric(tok) )
            {
                Set<String> values = getNumericReplacements(tok);

                if( values != null && !values.isEmpty() )
                {
                    Iterator<String> valueIt = values.iterator();
                    // Only the first numeric token with words is expanded here; later tokens are
                    // kept as text and appended to every variant at the end.
                    String startString = stringBuilder.toString();
                    stringBuilder = new StringBuilder();

                    while( valueIt.hasNext() )
                    {
                        stringBuilder.append(startString);
                        stringBuilder.append(valueIt.next());

                        // The trailing blank lets the later tail be appended directly. For "Weg
                        // 3-A" with 3 mapped to {X, Y}, this builds "Weg X " and "Weg Y ", and the
                        // builder then collects "A".
                        if( st.hasMoreTokens() )
                        {
                            stringBuilder.append(' ');
                        }

                        replacements.add(stringBuilder.toString());
                        stringBuilder = new StringBuilder();
                    }
                }
                else
                {
                    stringBuilder.append(tok);
                }
            }
            else
            {
                stringBuilder.append(tok);
            }
        }

        // When no number was expanded, the result is the single input string re-joined with single
        // blanks.
        if( replacements.isEmpty() )
        {
            replacements.add(stringBuilder.toString());

            return replacements;
        }
        else if( stringBuilder.length() == 0 )
        {
            return replacements;
        }
        else
        {
            HashSet<String> finished = new HashSet<String>();
            String initial, ending = stringBuilder.toString();
            Iterator<String> it = replacements.iterator();

            while( it.hasNext() )
            {
                initial = it.next();
                // Appends the shared tail to each variant, turning "Weg X " into "Weg X A".
                // Because the results are kept in a set, identical variants collapse into one.
                finished.add(initial + ending);
            }

            return finished;
        }
    }
}
