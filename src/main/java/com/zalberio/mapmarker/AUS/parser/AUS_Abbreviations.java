package com.zalberio.mapmarker.AUS.parser;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * AUS_Abbreviations load standard abbreviations and build abbreviations cache
 * for fast look up.
 *
 */
public class AUS_Abbreviations
{
    /**
     * Null until load() fills it; volatile so the null check in load() reads the latest
     * assignment.
     */
    private static volatile Properties m_abbr = null;
    private static HashMap m_keys = new HashMap();

    /**
     * Loading runs when the class is first used; any failure becomes a RuntimeException, so the
     * class fails to initialise and the lookups are never reachable.
     */
    static
    {
        try
        {
            load();
        }
        catch (Throwable t)
        {
            // Rethrowing with only the message drops the original stack trace.
            throw new RuntimeException(t.getMessage());
        }

    }

    /**
     * Loads the Abbreviations Properties file that's used in determining the
     * standard abbreviations for given street words and SUBURB.
     * @throws Throwable
     */
    public synchronized static void load() throws Throwable
    {

        try
        {
            // Only the first call loads; later calls to the synchronized load() see a non-null map
            // and return.
            if (null == m_abbr)
            {
                Properties temp = new Properties();
                // Assigned before the file is read, so a failed read leaves an empty, non-null map
                // and later load() calls will not retry.
                m_abbr = new Properties();
                try (InputStream inputStream = AUS_Abbreviations.class.getResourceAsStream("AUS_Abbreviations.properties")) {
                    temp.load(inputStream);
                }

                String key;
                // Keys and values are both upper-cased, so the lookups below upper-case their
                // input to match. Example: a file entry "Street=St" is stored as STREET -> ST.
                for (Enumeration keys = temp.keys(); keys.hasMoreElements(); m_abbr.put(key.toUpperCase(), ((String) temp.get(key)).toUpperCase()))
                {
                    key = (String) keys.nextElement();
                }
            }
        }
        catch (Throwable ex)
        {
            throw new RuntimeException("Unable to load required files for AUS_Parser.");
        }
    }

    /**
     * Test a given word  is a standard abbreviation
     * @param abbr
     * @return
     */
    public static boolean isAbbreviation(String abbr)
    {
        // Checks values, not keys: true when the word is itself an abbreviation such as ST. A null
        // argument throws NullPointerException.
        return m_abbr.containsValue(abbr.toUpperCase());
    }

    /**
     * Test whether a given term  could be abbreviated
     * @param term
     * @return
     */
    public static boolean hasAbbreviation(String term)
    {
        // Null and blank terms are false; otherwise the trimmed, upper-cased term is looked up as
        // a key.
        return (null != term) && (term.trim().length() != 0) && m_abbr.containsKey(term.trim().toUpperCase());
    }

    /**
     * Gets an abbreviation of the given word if it can be abbreviated.
     * @param word
     * @return
     */
    public static String getAbbreviation(String word)
    {
        // Returns the upper-cased abbreviation, or null for null, blank or unknown words.
        return (null != word) && (word.trim().length() != 0) ? (String)
                m_abbr.get(word.trim().toUpperCase()) : null;
    }

    /**
     * Indicates if the given set of words contain any words that
     * are abbreviations
     * @param words
     * @return
     */
    public static boolean containAbbreviations(String words)
    {
        if (null == words || words.trim().length() == 0)
        {
            return false;
        }

        // Splits only on spaces, so tabs or punctuation stay part of a token.
        for (StringTokenizer st = new StringTokenizer(words, " "); st.hasMoreTokens();)
        {
            String temp = st.nextToken();
            if (isAbbreviation(temp))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Indicates if the given set of word contains any words that can be abbreviated.
     * @param words
     * @return
     */
    public static boolean containWordThatCanBeAbbreviated(String words)
    {
        if (null == words || words.trim().length() == 0)
        {
            return false;
        }

        for (StringTokenizer st = new StringTokenizer(words, " "); st.hasMoreTokens();)
        {
            String temp = st.nextToken();
            if (hasAbbreviation(temp))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets an abbreviated version of the given words.
     * @param words
     * @return
     */
    public static String abbreviateWords(String words)
    {
        if (null == words || words.trim().length() == 0)
        {
            return null;
        }

        // Every token is followed by one space and the trailing space is trimmed at the end.
        // Example: "george street" becomes "george ST" if only STREET is listed; unknown words
        // keep their case.
        StringBuffer output = new StringBuffer(words.length());

        for (StringTokenizer st = new StringTokenizer(words, " "); st.hasMoreTokens();)
        {
            String temp = st.nextToken();
            String abbr = getAbbreviation(temp);
            if (null != abbr)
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
