package com.zalberio.mapmarker.NZL.parser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
			 *  This class is a NZ specific class used to parse out
			 *  certain key tokens.  In this instance it is used to
			 *  abbreviate or lengthen ordinals.  The data components
			 *  are setup so that an abbreviated key will match with
			 *  multiple long form ordinals, and vice versa.
			 *  If a term can be used as an ordinal, without it being
			 *  an ordinal, then there's no help for that.
			 */
public class NZL_Ordinals
{
    private static Properties m_wordKeys = null;
    private static Properties m_abbrKeys = null;

    static
    {
        try
        {
            load();
        }
        catch (Throwable t)
        {
            // Only the message is kept; load already wraps every failure, so the cause is lost.
            throw new RuntimeException(t.getMessage());
        }
    }

    /**
     * This is the utility load method for the class.  It will force load all
     * the data from the file as well as setup the hash tables so that the
     * data can be access.
     * @throws Throwable if any exceptions occur.
     * @throws RuntimeException if any Throwable is caught.
     */
    public static void load() throws Throwable
    {
        try
        {
            // The null check makes repeated calls to load do nothing after the first success.
            if (m_wordKeys == null)
            {
                Properties temp = new Properties();
                m_wordKeys = new Properties();
                m_abbrKeys = new Properties();                
                // Only the values of the property file are used; each value holds a full word
                // followed by its comma-separated abbreviations, and the key is ignored.
                temp.load(NZL_Ordinals.class.getResourceAsStream("NZL_Ordinals.properties"));
                Enumeration em = temp.keys();
                while (em.hasMoreElements())
                {
                    String key = (String)em.nextElement();
                    processLine((String)temp.get(key));
                }
            }
        }
        catch (Throwable T)
        {
            throw new RuntimeException("Unable to load required files for NZL_Parser.");
        }
    }

    /**
	 *  Identifies if word provided in the parameter is already an abbreviation.
	 *  @param word  A string representing the value to check.
	 *  @return  true if it is an abbreviated ordinal, false other wise.
	 */
    public static boolean isAbbreviatedOrdinal(String word)
    {
        if(word == null || word.trim().length() == 0)
        {
            return false;
        }
        // Unlike hasOrdinalAbbreviation, the word is not trimmed before lookup.
        return m_abbrKeys.containsKey(word.toUpperCase());
    }

    /**
     * Boolean method that determines whether or not the passed in string
     * has a matching value as an ordinal abbreviation.  In otherwords, if term
     * starts out as a full non-abbreviated ordinal, a true will be returned;
     * otherwise, false will be returned.
     * @param term  The string to check for ordinal hood.
     */
    public static boolean hasOrdinalAbbreviation(String term)
    {
        if (term == null || term.trim().length() == 0)
        {
            return false;
        }
        return m_wordKeys.containsKey(term.trim().toUpperCase());

    }

    public static String getAbbreviationForWord(String word)
    {
        if (word == null || word.trim().length() == 0)
        {
            return null;
        }
        return (String)m_wordKeys.get(word.toUpperCase());
    }

    public static String getWordForAbbreviation(String abbr)
    {
        if (abbr == null || abbr.trim().length() == 0)
        {
            return null;
        }
        return (String)m_abbrKeys.get(abbr.toUpperCase());
    }

    /**
     * This is a utility method used during loading the data.  Upper case is
     * expected for all values.
     * @param value the line of data from the input file.
     */
    private static void processLine(String value)
    {
        if (value == null || value.trim().length() == 0)
        {
            return;
        }
        value = value.toUpperCase();
        // A line without a comma has no abbreviations and is skipped.
        int firstComma = value.indexOf(",");
        if (firstComma == -1){return;}
        String key = value.substring(0, firstComma);
        if (key == null){return;}
        String newValue = value.substring(firstComma + 1, value.length());
        if (newValue == null){return;}
        // Maps the word to its whole abbreviation list, for example "FIRST" to "1ST,1".
        m_wordKeys.put(key.toUpperCase(), newValue.toUpperCase());
        StringTokenizer st = new StringTokenizer(newValue, ",", false);
        String abbr = null;
        while (st.hasMoreTokens())
        {
            abbr = st.nextToken();
            if (abbr == null){continue;}
            // An abbreviation shared by several words collects them all, for example "1ST" to
            // "FIRST,ONE" when two lines list it.
            String previous = m_abbrKeys.getProperty(abbr);
            if (previous == null || previous.trim().length() == 0)
            {
                m_abbrKeys.put(abbr, key);
            }
            else
            {
                String tempkey = previous + "," + key;
                m_abbrKeys.put(abbr, tempkey);
            }
        }
    }

    /**
     * Utility method for converting a given string into multiple alternative
     * strings.  Every abbreviated ordinal in the term is replaced by each of
     * its full word forms, and every other word is kept as it is.
     * @param inputTerm the term to expand.
     * @return the alternative terms, or null if there are none.
     */
    public static ArrayList createAbbreviationAlternatives(String inputTerm)
    {

        if (inputTerm == null || inputTerm.trim().length() == 0)
        {
            return null;
        }
        StringTokenizer inputIter =
            new StringTokenizer(inputTerm, ",- ", false);
        // A single token is split again on dots and slashes, so "1ST.AVE" still gives two words.
        if (inputIter.countTokens() == 1)
        {
            if (inputTerm.indexOf(".") > -1
                || inputTerm.indexOf("/") > -1)
            {
                inputIter = new StringTokenizer(inputTerm, ".\\/", false);
            }
        }
        if (inputIter.countTokens() == 0)
        {
            return null;
        }
        ArrayList returnList = new ArrayList();
        StringBuffer fullTerm = null;
        StringTokenizer abbrIter = null;
        String expandedTerm = null;
        boolean firstPass = true;
        String term = null;
        while (inputIter.hasMoreTokens())
        {
            expandedTerm = null;
            term = inputIter.nextToken();
            if (isAbbreviatedOrdinal(term))
            {
                expandedTerm = getWordForAbbreviation(term);
            }
            if (expandedTerm == null || expandedTerm.trim().length() == 0)
            {
                if (firstPass)
                {
                    firstPass = false;
                    // The list is reset so that the first plain word starts the only alternative.
                    returnList = new ArrayList();
                    fullTerm = new StringBuffer(term + " ");
                    returnList.add(fullTerm);
                }
                else
                {
                    for (int i = 0; i < returnList.size(); i++)
                    {
                        ((StringBuffer)returnList.get(i)).append(
                            term + " ");
                    }
                }
            }
            else
            {
                if (firstPass)
                {
                    firstPass = false;
                }
                abbrIter = new StringTokenizer(expandedTerm, ",", false);
                int abbrCount = abbrIter.countTokens();
                int lastPassListSize = returnList.size();
                ArrayList tempList =
                    new ArrayList(
                        (lastPassListSize == 0 ? 1 : lastPassListSize)
                            * abbrCount);
                String temp = null;
                while (abbrIter.hasMoreTokens())
                {
                    temp = abbrIter.nextToken();
                    if (lastPassListSize == 0)
                    {
                        // When an expansion comes first there is nothing to copy, so each form
                        // starts its own alternative.
                        fullTerm = new StringBuffer(temp + " ");
                        tempList.add(fullTerm);
                    }
                    else
                    {
                        StringBuffer sb2;
                        for (int i = 0; i < lastPassListSize; i++)
                        {
                            // Each alternative is copied because the same prefix must be extended
                            // once for every expansion.
                            sb2 =
                                new StringBuffer(
                                    ((StringBuffer)returnList
                                        .get(i))
                                        .toString());

                            sb2.append(temp + " ");
                            tempList.add(sb2);
                        }
                    }
                }
                returnList = tempList;
            }
        }
        // Every alternative ends with a trailing space.
        return returnList.size() == 0 ? null : returnList;
    }

}
