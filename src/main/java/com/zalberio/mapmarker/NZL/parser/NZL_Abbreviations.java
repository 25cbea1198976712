package com.zalberio.mapmarker.NZL.parser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds the abbreviation table, which maps an abbreviation to its expansion. Keys and values are
 * both stored in upper case, so every lookup upper-cases its input first.
 */
public class NZL_Abbreviations {
    private static Properties m_wordKeys = null;

    /**
     * Loads only while the table is still null, so later calls do nothing. Only the property
     * values are parsed; the property keys are ignored.
     */
    public static void load() throws Throwable {

        try {
            if (m_wordKeys == null) {

                Properties temp = new Properties();
                m_wordKeys = new Properties();
                temp.load(NZL_Abbreviations.class.getResourceAsStream("NZL_Abbreviations.properties"));

                Enumeration em = temp.keys();

                while (em.hasMoreElements()) {
                    String key = (String)em.nextElement();
                    processLine((String)temp.get(key));
                }

            }
        }
        catch (Throwable T) {
            // The original cause is dropped, and only this message reaches the caller.
            throw new RuntimeException("Unable to load required files for NZL_Parser.");
        };
    }

    static {
        try {
            // A failure here fails class initialisation, so any later use of this class throws.
            NZL_Abbreviations.load();
        }
        catch (Throwable t) {
            throw new RuntimeException(t.getMessage());
        }
    }

    public static boolean isAbbreviation(String word) {
        if (word == null || word.trim().length() == 0) {
            return false;
        }
        return m_wordKeys.containsKey(word.toUpperCase());
    }

    public static boolean isExtended(String word) {
        if (word == null || word.trim().length() == 0) {
            return false;
        }
        // The match is against the whole stored value. An expansion holding several
        // comma-separated alternatives matches only that exact full string.
        return m_wordKeys.containsValue(word.toUpperCase());
    }

    public static boolean hasAbbreviation(String term) {
        if (term == null || term.trim().length() == 0) {
            return false;
        }

        boolean result = false;
        StringTokenizer tokens = new StringTokenizer(term.toUpperCase());

        while (tokens.hasMoreTokens()) {
            if (m_wordKeys.containsKey(tokens.nextToken())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static String getAbbreviationForWord(String word) {
        if (word == null || word.trim().length() == 0) {
            return null;
        }

        String temp = null;
        String value = null;

        // The reverse lookup scans every key in turn, so its cost grows with the size of the
        // table.
        if (m_wordKeys.containsValue(word.toUpperCase())) {
            Enumeration keys = m_wordKeys.keys();
            while (keys.hasMoreElements()) {
                temp = (String)keys.nextElement();
                value = (String)m_wordKeys.get(temp);
                if (value.equalsIgnoreCase(word)) {
                    return temp;
                }
            }
        }

        return temp;
    }

    public static String getWordForAbbreviation(String abbr) {
        if (abbr == null || abbr.trim().length() == 0) {
            return null;
        }

        return (String)m_wordKeys.get(abbr.toUpperCase());
    }

    public static boolean containAbbreviations(String words) {
        if (words == null || words.trim().length() == 0) {
            return false;
        }

        // Only spaces split tokens here. A token such as "ST." keeps its dot and will not match.
        StringTokenizer st = new StringTokenizer(words.toUpperCase(), " ");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (NZL_Abbreviations.isAbbreviation(temp)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containWordThatCanBeAbbreviated(String words) {
        if (words == null || words.trim().length() == 0) {
            return false;
        }

        // The input is not upper-cased here, because getAbbreviationForWord does that itself.
        StringTokenizer st = new StringTokenizer(words, " ");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();

            if (NZL_Abbreviations.getAbbreviationForWord(temp) != null) {
                return true;
            }
        }

        return false;
    }

    private static void processLine(String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        value = value.toUpperCase();

        String key;
        String newValue;

        // The value is split at the first comma only. For example, "ST,STREET,SAINT" gives key
        // "ST" and expansion "STREET,SAINT", so an expansion can list alternatives.
        int firstComma = value.indexOf(",");
        if (firstComma == -1) {
            return;
        }

        key = value.substring(0, firstComma);
        if (key == null) {
            return;
        }

        newValue = value.substring((firstComma + 1), value.length());
        if (newValue == null) {
            return;
        }

        m_wordKeys.put(key.toUpperCase(), newValue.toUpperCase());
    }

    public static ArrayList createAbbreviationAlternatives(String inputTerm) {
        if (inputTerm == null || inputTerm.trim().length() == 0) {
            return null;
        }

        // Commas, hyphens and spaces split the input. The delimiters themselves are not kept in
        // the output.
        StringTokenizer inputIter = new StringTokenizer(inputTerm, ",- ", false);

        //if our delimiters are blank spaces and then there is only 1 token, check for other delimiters
        if (inputIter.countTokens() == 1 && ((inputTerm.indexOf(".") > -1) || (inputTerm.indexOf("/") > -1))) {
            // A single token that holds "." or "/" is split on those characters instead. For
            // example, "ST.JOHN" becomes "ST" and "JOHN".
            inputIter = new StringTokenizer(inputTerm, ".\\/", false);
        }


        //Nothing to tokenize we won't be returning anything
        if (inputIter.countTokens() == 0) {
            return null;
        }

        ArrayList returnList = new ArrayList();

        StringBuffer fullTerm = null;
        StringTokenizer abbrIter = null;
        String expandedTerm = null;
        boolean firstPass = true;

        while (inputIter.hasMoreTokens()) {
            expandedTerm = null;
            String term = inputIter.nextToken();

            //Check to see if the term is an abbreviation
            if (isAbbreviation(term)) {
                //If abbreviation then get the word
                expandedTerm = getWordForAbbreviation(term);
            }

            //If there is an expanded term to work with
            if (expandedTerm != null && expandedTerm.trim().length() != 0) {
                //Set first Pass to false
                if (firstPass) {
                    firstPass = false;
                }
                //Create a list of expansions to apply to our input term. We accumulate the expansion specific
                //terms and multiply the current list by this list to arrive at the expanded list.
                abbrIter = new StringTokenizer(expandedTerm, ",", false);
                int abbrCount = abbrIter.countTokens();
                // This is only a capacity hint: the current list size, or 1 if the list is empty,
                // times the number of alternatives.
                ArrayList tempList = new ArrayList((returnList.size() != 0 ? returnList.size() : 1) * abbrCount);

                while (abbrIter.hasMoreTokens()) {
                    String temp = abbrIter.nextToken();
                    if (returnList.size() == 0) {
                        //All we have is this term at this time (could be the first loop)
                        fullTerm = new StringBuffer(temp + " ");
                        tempList.add(fullTerm);

                    } else {
                        //Else we need to add the term to each element in the Array
                        int lastPassListSize = returnList.size();
                        for (int i = 0;
                             i < lastPassListSize;
                             i++) {
                            //Make one of duplicate list
                            StringBuffer sb2 = new StringBuffer(((StringBuffer)returnList.get(i)).toString());

                            //leave the white space
                            sb2.append(temp + " ");

                            //Add to the new list
                            tempList.add(sb2);
                        }
                    }
                }
                //Set our return list to the temp list for the next time through the loop
                returnList = tempList;
            }
            //If there was no expanded term we just add term to the end of every list element
            else {
                //If our first pass add to the beginning
                if (firstPass) {
                    firstPass = false;
                    //First initialization of the output arrayList
                    returnList = new ArrayList();
                    fullTerm = new StringBuffer(term + " ");
                    returnList.add(fullTerm);
                } else {
                    // A plain term is appended in place to every existing variant.
                    for (int i = 0;
                         i < returnList.size();
                         i++) {
                        StringBuffer temp = ((StringBuffer)returnList.get(i));
                        temp.append(term + " ");
                    }
                }
            }
        }
        // If every token was a blank expansion, the list stays empty and null is returned.
        if (returnList.size() == 0) {
            return null;
        } else {
            //Return the result
            return returnList;
        }
    }

    public static Set getCommonWords() {
        // Returns the union of abbreviations and expansions. The set is a new copy, so changing it
        // does not touch the table.
        Set set = new HashSet(m_wordKeys.keySet());
        set.addAll(m_wordKeys.values());
        return set;
    }

    public static boolean isCommonTerm(String term) {
        boolean result = false;

        if (term == null) {
            return false;
        }

        // Matches either an abbreviation or a full expansion value, ignoring case.
        if (m_wordKeys != null && (m_wordKeys.containsKey(term.toUpperCase()) || m_wordKeys.containsValue(term.toUpperCase()))) {
            result = true;
        }

        return result;
    }

    /** Expands all abbreviations in a string.
     *  @param name
     *  @return String
     */
    public static String expandAbbreviations(String name) {
        //make sure if gets valid strings
        if (name == null) {
            return null;
        }

        //don't remove the delimiters so that can add the white space chars back in later
        StringTokenizer st = new StringTokenizer(name, "- ", true);
        StringBuffer buf = new StringBuffer();
        String str;
        String abbr;

        //go through the tokens
        while (st.hasMoreTokens()) {
            str = st.nextToken();

            //remove the "." after an abbreviated word (but not from the "." token, we need that token)
            if (str.endsWith(".") && !str.equals(".")) {
                str = str.substring(0, str.length() - 1);
            }

            //get the full word for the abbreviation
            abbr = NZL_Abbreviations.getWordForAbbreviation(str);

            //if we were able to find a full word for the abbreviation, use it, otherwise just use the word as it was in the orig string
            if (abbr != null) {
                int comma = abbr.indexOf(",");
                buf.append(comma == -1 ? abbr : abbr.substring(0, comma));
            } else {
                buf.append(str);
            }
        }

        //return the final string
        return buf.toString();
    }

    /** abbreviate all the words in the string passed in, so that any word (token) that can be expressed
      * as an abbreviated form will be done so
      * @param words String
      * @return String
     */
    public static String abbreviateWords(String words) {
        if (words == null || words.trim().length() == 0) {
            return null;
        }

        //don't remove the delimiters so that can add the white space chars back in later
        StringTokenizer st = new StringTokenizer(words, " ", true);
        StringBuffer buf = new StringBuffer();
        String str;
        String abbr;

        //go through the tokens
        while (st.hasMoreTokens()) {
            str = st.nextToken();

            //remove the "." from the token
            if (str.endsWith(".")) {
                str = str.substring(0, str.length() - 1);
            }

            abbr = NZL_Abbreviations.getAbbreviationForWord(str);

            //if there's an abbreviated form for the word then use that
            if (abbr != null) {
                buf.append(abbr);
            }
            //otherwise, just the word as-is
            else {
                buf.append(str);
            }
        }

        return buf.toString();
    }
}
//############################################################################
//EOF
