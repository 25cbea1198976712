package com.zalberio.mapmarker.DEU.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Contains a list of all abbreviations found in Deutschland German addresses
 * 
 */
public class DEU_Abbreviations
{
  // Properties
  /**
   * List of abbreviations
   */
  private static volatile Properties m_abbr = null;
  private static HashMap  m_WordKeys = null;

  //-----------------------------------------------------------------------------
  /**
   * Reads in all abbreviations.
   */
  static
  {
      try{
          load();
      }catch (Throwable ioe){
          // A load failure during class initialisation makes the class unusable; later uses of it
          // throw NoClassDefFoundError.
          throw new RuntimeException(ioe.getMessage());
      }
  }
  public static synchronized void load()throws Throwable {
      try{
    	// Loading happens only while the table is unset, so repeated calls after a successful load
    	// do nothing.
    	if(null == m_abbr ){
    		Properties m = new Properties();
    		m_abbr       = new Properties();
    		m_WordKeys    = new HashMap();
    		try(InputStream r = DEU_Abbreviations.class.getResourceAsStream("DEU_Abbreviations.properties")){
			    // A missing resource makes the load fail, and it is reported as the generic
			    // RuntimeException below.
			    m.load(r);
			}
            
            //render all Keys/Values as UpperCase
			Enumeration em  = m.keys();
            while(em.hasMoreElements()) {
              String key = ((String)em.nextElement());
              // Keys, which are full words, and values, which are abbreviations, are both
              // uppercased so that every lookup can uppercase its input and compare
              // case-insensitively.
              m_abbr.put(key.toUpperCase(), ((String)m.get(key)).toUpperCase());
              m_WordKeys.put(key.toUpperCase(), ((String)m.get(key)).toUpperCase());
            }
    	}
    }catch(Throwable ioe){
       throw new RuntimeException("Unable to load required files for DEU_Parser.");
    }
  }

  // Methods
  /**
   * Empty Public Constructor
   */
  public DEU_Abbreviations(){}

  /**
   * Is String an abbreviation?
   * 
   * @param abbr String
   * @return boolean
   */
  public static boolean isAbbreviation(String abbr) { 
    // This is a linear search over all values. A null argument throws NullPointerException, unlike
    // the other lookups, which return false or null.
    return m_abbr.containsValue(abbr.toUpperCase());
  }
 /*
  * Abbreviations table has syntax key=full text.  Checks whether
  * the given term has an abbreviation.
  * 
  * @param term String
  * @return boolean
  * */
  public static boolean hasAbbreviation(String term){
     if ( term == null || term.trim().length() == 0 ) { return false; }
     return m_abbr.containsKey(term.trim().toUpperCase());
  }
  

  /**
   * Return abbreviation for words.
   * Return null if no abbreviation exists.
   * 
   * @param word String
   * @return String
   */
  public static String getAbbreviation(String word) 	     { 
	  if ( word == null || word.trim().length() == 0) {
	      return null; 
	  } 
	  return (String)m_abbr.get(word.trim().toUpperCase());
  }

  /**
   * Does string contain any abbreviations?
   * 
   * @param words String
   * @return boolean
   */
  public static boolean containAbbreviations(String words)
  {

    if (words == null || words.trim().length() == 0)
    {
      return false;
    }
     else
    {
      // Only spaces separate words here, so punctuation stays attached to a token and can prevent
      // a match.
      StringTokenizer st = new StringTokenizer(words, " ");
      String temp;
      while (st.hasMoreTokens())
      {
        temp = st.nextToken();
        if (isAbbreviation(temp))
        {
          return true;
        }
      }
      return false;
    }
  }
 
  /**
   * Returns if any word can be abbreviated into an abbreviation.
   * @param words String
   * @return boolean
   * */
  public static boolean containWordThatCanBeAbbreviated(String words){

      if (words == null || words.trim().length() == 0) {
	      return false;
      } else {
	      StringTokenizer st = new StringTokenizer(words, " ");
	      String temp;
          while (st.hasMoreTokens()){
		     temp = st.nextToken();
		     if (hasAbbreviation(temp)){
		         return true;
		     }
		  }
	      
          return false;
      } 
  }
  /**
   *  Abbreviate full words wherever an
   *  abbreviation exists.
   *  
   *  Cycle through words in String words
   * 
   * @param words   The String of words to abbreviate
   * @return String
   * 			String with words converted into abbreviations
   */
  public static String abbreviateWords(String words)
  {
    if ( words == null || words.trim().length() == 0)
    { 
      return null; 
    }

    // Create StringBuffer sized to the input length
    StringBuffer output = new StringBuffer(words.length());

    // Spaces, periods, hyphens and commas all split words, and the separators are dropped.
    // "Haupt-Str." becomes "HAUPT STR" with each part abbreviated where possible and joined by
    // single spaces.
    StringTokenizer st = new StringTokenizer(words, " .-,");
    String temp;
    String abbr;
    while (st.hasMoreTokens())
    {
      temp = st.nextToken();
      abbr = getAbbreviation(temp);
      if (abbr != null)
      {
        output.append(abbr);
      }
      else
      {
        output.append(temp);
      }
      output.append(" ");
    }
    // Returns null for blank input; otherwise there is no trailing space. Words without an
    // abbreviation keep their original case.
    return output.toString().trim();
  }
 
  /**
   *  Searches through Abbreviations and extracts
   *  all words that would generate the String abbreviation
   *  
   *  It does this by looking up values of the Abbreviations
   *  table for the matching cases.
   * 
   * @param abbreviation The String abbrevation
   * @return ArrayList
   * 			List of possible words
   */
 public static ArrayList getWordsForAbbreviation(String abbreviation)
 {
   ArrayList words = new ArrayList();
   String temp = null;
   String value = null;
   int i = 0;
   // See if abbreviation is in the table
   if (m_abbr.containsValue(abbreviation.toUpperCase()))
   {
     // Iterate through table, extracting words
    Enumeration keys = m_abbr.keys();
    while(keys.hasMoreElements())
    {
     temp = (String)keys.nextElement(); 	
     value = (String)m_abbr.get(temp);
     if (value.equalsIgnoreCase(abbreviation)){
       words.add(temp);
       i++;
     }
    }
   }

   return words;
 }
  
}
