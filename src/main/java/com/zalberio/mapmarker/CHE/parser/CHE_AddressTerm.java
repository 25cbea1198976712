package com.zalberio.mapmarker.CHE.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used to check if input address term is a special address term, such as
 * articles, directionals, city-connectors, canton abbreviations, modifiers, roman numerals
 * and punctuation.
 */
public class CHE_AddressTerm
{
    private static final String KEY_ARTICLES = "articles";

    private static final String KEY_DIRECTIONALS = "directionals";

    private static final String KEY_CITY_CONNECTORS = "city_connectors";

    private static final String KEY_CANTON_ABBREVS = "canton_abbrevs";

    private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";

    private static final String KEY_MODIFIERS = "modifiers";

    private static Vector directionals = null;

    private static Set cityConnectors = null;

    private static Set cantonAbbrevs = null;

    private static List<String> articles=null;
    
    private static List<String> modifiers = null; 

    /**
     * Used as the StringTokenizer delimiter set in removePunctuationChars.
     */
    private static char[] PUNCTUATION_CHARS = new char[] { '-', '_', '/', '\\', ',', '"', '\''};

    /**
     * The blank is allowed so that terms of several words, such as "X IV", still count as roman
     * numbers; L, C, D and M are not accepted here.
     */
    private static char[] romanNumberChars = new char[] { 'X', 'V', 'I', ' ' };

    private static StringBuffer punctuationList = null;

    /**
     * Roman numeral digits and their values
     */
    private static final String VALID_NUMERALS = "IVXLCDM";
    private static final long[] CORRESPONDING_VALUES =
    { 1, 5, 10, 50, 100, 500, 1000 };
    private static HashMap romanNumeralWordList = null;

    private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";

    /**
     * Matches forms such as "P.O. BOX 12", "POBOX #5" and "POSTFACH 123", with the case ignored; a
     * number must follow.
     */
    private static final String regexPatternForPOBox = "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*\\s*\\.*\\s*(BOX))|(POST\\s*FACH))\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";
    
    private static Pattern pattern = Pattern.compile(regexPatternForPOBox, Pattern.CASE_INSENSITIVE);

    static
    {
        try
        {
           Properties prop = new Properties();
           prop.load(CHE_AddressTerm.class.getResourceAsStream("CHE_AddressTerms.properties"));
           directionals = new Vector();
           cityConnectors = new HashSet();
           cantonAbbrevs = new HashSet();

           ArrayList<String> articleList = new ArrayList<>();
           ArrayList<String> modifierList = new ArrayList<>();

           // Keys are matched by prefix, so numbered keys such as "articles1" and "articles2" are
           // merged. A punctuation key is checked on its own, before the else-if chain, so it can
           // also fall into one of the branches below.
           for( String key : prop.stringPropertyNames() )
           {
              if( key.startsWith(PUNCTUATION_CHARACTERS_KEY) )
              {
                 loadPunctuations(prop.getProperty(key));
              }

              if( key.startsWith(KEY_ARTICLES) )
              {
                 String value = (String) prop.get(key);
                 StringTokenizer st = new StringTokenizer(value, ",");

                 while( st.hasMoreTokens() )
                 {
                    String word = st.nextToken().toUpperCase().trim();
                    articleList.add(word);
                 }
              }
              else if( key.startsWith(KEY_DIRECTIONALS) )
              {
                 String value = (String) prop.get(key);
                 StringTokenizer st = new StringTokenizer(value, ",");
                 while( st.hasMoreTokens() )
                 {
                    String word = st.nextToken().toUpperCase().trim();
                    directionals.add(word);
                 }

              }
              else if( key.startsWith(ROMAN_NUMERAL_WORDS) )
              {
                 loadRomanNumeralWords(key, prop.getProperty(key));
              }
              else if( key.startsWith(KEY_CITY_CONNECTORS) )
              {
                 String value = (String) prop.get(key);
                 // City connectors, canton codes and modifiers are also split on blanks, so a
                 // phrase of several words in them is stored as separate words; articles and
                 // directionals keep their inner blanks.
                 StringTokenizer st = new StringTokenizer(value, " ,");
                 while( st.hasMoreTokens() )
                 {
                    String word = st.nextToken().toUpperCase();

                    cityConnectors.add(word);
                 }

              }
              else if( key.startsWith(KEY_CANTON_ABBREVS) )
              {
                 String value = (String) prop.get(key);
                 StringTokenizer st = new StringTokenizer(value, " ,");
                 while( st.hasMoreTokens() )
                 {
                    String word = st.nextToken().toUpperCase();

                    cantonAbbrevs.add(word);
                 }
              }
              else if( key.startsWith(KEY_MODIFIERS) )
              {
                 String value = (String) prop.get(key);
                 StringTokenizer st = new StringTokenizer(value, " ,");
                 while( st.hasMoreTokens() )
                 {
                    String word = st.nextToken().toUpperCase();

                    modifierList.add(word);
                 }
              }
           }

           // Read-only views, so the shared lists cannot be changed by callers.
           articles = Collections.unmodifiableList(articleList);
           modifiers = Collections.unmodifiableList(modifierList);
        }
        catch (Throwable t)
        {
           throw new RuntimeException("Unable to load required files for CHE_Parser.");
        }
    }

    public static boolean isCommonWord(String word)
    {

      // Always false; no list of common words is loaded.
      return false;
    }

    public static boolean isArticle(String word)
    {
       if(word == null)
       {
          return false;
       }

       return articles.contains(word.trim().toUpperCase());
    }

    public static boolean isDirectional(String word)
    {
        if (word == null || word.trim().length() == 0 || directionals == null)
        {
            return false;
        }
        else
        {
            return directionals.contains(word.trim().toUpperCase());
        }
    }


    public static boolean isConnector(String word)
    {
        if (word == null || word.trim().length() == 0 || cityConnectors == null)
        {
            return false;
        }
        else
        {
            return cityConnectors.contains(word.trim().toUpperCase());
        }
    }
    

    public static boolean isCantonAbbreviation(String word)
    {
       if(word == null || word.trim().length() == 0 || cantonAbbrevs == null)
       {
          return false;
       }
       else
       {
          return cantonAbbrevs.contains(word.trim().toUpperCase());
       }
    }

    /**
     * This method removes the punctuation chars - _ / \ , " ' from String inTerm, optionally
     * replacing them with a blank.
     *
     * @param inTerm String
     * @param replaceWithSpace whether a blank is put after each remaining part
     * @return String
     */
    public static String removePunctuationChars(String inTerm, boolean replaceWithSpace)
    {
      StringBuffer tempString = new StringBuffer();
      // Consecutive punctuation is treated as one break; with replaceWithSpace false, "A-B"
      // becomes "AB", and with true it becomes "A B".
      StringTokenizer tokens = new StringTokenizer(inTerm,String.valueOf(PUNCTUATION_CHARS));;
      while( tokens.hasMoreElements() )
      {
         tempString.append(tokens.nextElement());
         if(replaceWithSpace)
         {
            tempString.append(' ');
         }
      }

      return tempString.toString().trim();
   }

    /**
     * Replaces punctuation with blanks. This is a much quicker implementation than
     * <code>removePunctuationChars</code><p>This method handles punctuations in the
     * following set - ( ) / . only</p>
     */
    public static String removePunctuation(String word)
    {
      if(word != null)
      {
            if(word.indexOf('-') >= 0)
                word = word.replace('-', ' ');
            if(word.indexOf('(') >= 0)
                word = word.replace('(', ' ');
            if(word.indexOf(')') >= 0)
                word = word.replace(')', ' ');
            if(word.indexOf('/') >= 0)
                word = word.replace('/', ' ');
            if(word.indexOf('.') >= 0)
               word = word.replace('.', ' ');
            return word;
        }
        return null;
    }

    /**
     * Stores the raw value under the key with the "roman_numeral_words" prefix removed.
     *
     * @param key string in format "roman_numeral_words" followed by the stored key
     * @param raw value to store
     */
    private static void loadRomanNumeralWords(String key, String raw)
    {
        if (raw == null || raw.trim().length() == 0)
        {
            return;
        }

        if (romanNumeralWordList == null)
        {
            romanNumeralWordList = new HashMap();
        }

        // allow for extra to key name
        romanNumeralWordList.put(key.substring(ROMAN_NUMERAL_WORDS.length()), raw);
    }

    public static boolean isRomanNumber(String term)
    {

        if (term == null || term.trim().length() == 0)
        {
            // assume false if can't be found
            return false;
        }
        else
        {
            // get rid of '.' sign (since tokens only return chars and numbers)
            int index = term.trim().lastIndexOf(".");

            if (index > 0)
            {
                term = term.substring(0, index);
            }

            term = term.toUpperCase();

            // turn the string to a char array
            char[] termChars = term.toCharArray();

            boolean canContinue = true;
            int i = 0, j;

            while ((i < termChars.length) && (canContinue))
            {
                // check each character in the string to be sure it's valid
                for (j = 0; (j < romanNumberChars.length) && (termChars[i] != romanNumberChars[j]); j++);

                // if not all characters are valid return false 
                if (j == romanNumberChars.length)
                {
                    canContinue = false;
                }

                i++;
            }

            return canContinue;
        }
    }

 
    public static long convertRomanToLong(String romanNumerals)
    {
       long sum = 0;

       // A "1" is accepted as is; any other non-numeral character, digits included, is skipped
       // without error.
       if(romanNumerals.equals("1"))
       {
          return 1;
       }

       long oldV = 0;
       char c;
       int pos;
       long newV;

       // Reads from right to left, and a numeral smaller than the one to its right is subtracted.
       // "XIV" gives V=5, I=-1 and X=10, for a total of 14.
       for( int k = romanNumerals.length() - 1; k >= 0; k-- )
       {
          c = romanNumerals.charAt(k);
          pos = VALID_NUMERALS.indexOf(Character.toUpperCase(c));

          if( pos >= 0 )
          {
             newV = CORRESPONDING_VALUES[pos];

             // check to see if number is decreasing
             if( newV < oldV )
             {
                newV = -newV;
             }

             sum += newV;
             // oldV keeps the sign, so after a subtraction any later numeral compares as not
             // smaller; "IIX" gives 10-1+1=10.
             oldV = newV;
          }
       }

       return sum;
    }

    public static boolean isDigit(char ch)
    {
       if(ch >= '0' && ch <= '9')
           return true;
       else
           return false;
    }

    public static boolean isPunctuation(String term)
    {
       if(punctuationList == null)
          return false;

       // A substring test on the joined punctuation string: an empty term always matches, and a
       // term of several characters matches only when they are adjacent in the list. A null term
       // throws.
       if(punctuationList.toString().indexOf(term) > -1)
          return true;
       else
          return false;
    }

    private static void loadPunctuations(String raw)
    {
       if(raw != null && raw.trim().length() > 0)
       {
          if(punctuationList == null)
          {
             punctuationList = new StringBuffer(raw.length());
          }

          punctuationList.append(raw);
       }
    }

    /**
     * This method searches for a string passed to it in romanNumeralWordList.
     * if a match is found, romanWord is returned
     * @param word
     * @return String
     */
    public static String isromanWord(String word)
    {
        if (romanNumeralWordList == null || word == null || word.trim().length() == 0)
        {
            // nothing to look up
            return null;
        }

        // A direct lookup with no trim or uppercase, unlike the other checks.
        return (String) romanNumeralWordList.get(word);
    }
    
    /**
    * This method searches the buffer for a PO box.
    * If a match is found, the matching string is removed
    * @param strBuffer
    * @return String
    */
    
    public static String seperatePOBox(StringBuffer strBuffer)
    {
        Matcher matcher = pattern.matcher(strBuffer);
        
        // Only the first PO box is removed, and the buffer passed in is changed in place.
        if(matcher.find())
        {
            int startPos = matcher.start();
            int endPos = matcher.end();
            strBuffer.replace(startPos, endPos, "");
        }
        
        return strBuffer.toString();
    }
    

    /**
     * Return true if both of the passed strings are the same except for vowels.
     * Consonants need to match <b>exactly</b>
     *
     * @param string1 first String
     * @param string2 second String
     */
    public static boolean areOnlyVowelsDifferent(String string1, String string2)
    {
        boolean areOnlyVowelChange = true;
        if ((string1 == null || "".equals(string1)) || (string2 == null || "".equals(string2)))
        {
            // Two empty inputs count as equal; one empty and one not do not.
            return StringUtils.isEmpty(string1) == StringUtils.isEmpty(string2);
        }

        string1 = string1.toUpperCase();
        string2 = string2.toUpperCase();

        char[] charArray1 = string1.toCharArray();
        char[] charArray2 = string2.toCharArray();

        // Also ensures that minLen is not zero before the division.
        if (shouldCondiationExecute(charArray1.length, charArray2.length))
        {
            int loopCounter = Math.min(charArray1.length, charArray2.length);

            for (int i = 0; i < loopCounter; i++)
            {
                char char1 = charArray1[i];
                char char2 = charArray2[i];

                if (char1 != char2 && !(isVowel(char1) && isVowel(char2)))
                {
                    areOnlyVowelChange = false;
                    break;
                }
            }
            // The extra trailing characters of the longer string must be vowels too.
            char[] longer = charArray1.length > charArray2.length ? charArray1 : charArray2;
            for (int i = loopCounter; areOnlyVowelChange && i < longer.length; i++)
            {
                areOnlyVowelChange = isVowel(longer[i]);
            }
        }
        else
        {
            areOnlyVowelChange = false;
        }

        return areOnlyVowelChange;
    }

    /**
     * Checks to see if this character is a vowel
     *
     * @param character char to check
     * @return true if character is a vowel
     */
    private static boolean isVowel(char character)
    {
        switch (character)
        {
            case 'A':
            case 'E':
            case 'I':
            case 'O':
            case 'U':
                return true;
            default:
                return false;
        }
    }

    /**
     * checks to see if we should continue evaluation of this logic
     *
     * @param stringLength1 the length of the first string
     * @param stringLength2 the length of the second string
     * @return true if the longer length is less than twice the shorter one
     */
    private static boolean shouldCondiationExecute(int stringLength1, int stringLength2)
    {
        int maxLen = Math.max(stringLength1, stringLength2);
        int minLen = Math.min(stringLength1, stringLength2);

        // Integer division: lengths 3 and 5 give 1 and pass, while 3 and 6 give 2 and fail.
        return (maxLen / minLen) < 2;
    }

	/**
	 * Converts the German umlauts to their plain vowels. The result is
	 * uppercase; null is returned for null or empty input.
	 * 
	 * @param s String
	 * @return String
	 */
	public static String removeUmlauts(String s) {
		if (s == null || s.equalsIgnoreCase(""))
			return null;
		char[] chars = s.toUpperCase().toCharArray();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
				// The codes are Latin-1 values of the uppercase umlaut letters; the input is
				// uppercased first, so the lowercase forms are caught as well.
				case 196 :
					buff.append('A');
					break;
				case 203 :
					buff.append('E');
					break;
				case 207 :
					buff.append('I');
					break;
				case 214 :
					buff.append('O');
					break;
				case 220 :
					buff.append('U');
					break;
				default :
					buff.append(chars[i]);
					break;
			}
		}
		return buff.toString();
	}

   public static String findLongestStartingArticle(String word)
   {
      if( word == null )
      {
         return null;
      }

      String upper = word.trim().toUpperCase();
      String match = null;

      // A plain prefix test with no word boundary, so an article can match the start of a longer
      // word.
      for( String article : articles )
      {
         if( upper.startsWith(article) )
         {
            if( match == null )
            {
               match = article;
            }
            else
            {
               if( match.length() < article.length() )
               {
                  match = article;
               }
            }
         }
      }

      return match;
   }

   /**
    * Strips every article token from a string, joining the remaining tokens with single spaces.
    *
    * @return the name with any article stripped off. Null if null is passed.
    */
   public static String stripArticles(String str)
   {
      if(str == null)
      {
         return str;
      }

      // Apostrophes and hyphens split tokens, so an elided article such as "L'" in "L'Abbaye" is
      // also stripped when "L" is in the list.
      StringTokenizer st = new StringTokenizer(str, " -\'");
      StringBuilder stripped = new StringBuilder(str.length());
      String token;

      while( st.hasMoreTokens() )
      {
         token = st.nextToken();

         if(! isArticle(token))
         {
            if( stripped.length() > 0 )
            {
               stripped.append(' ');
            }

            stripped.append(token);
         }
      }

      return stripped.toString();
   }

   /**
    * Determines whether the given word is a modifier.
    *
    * @param word The word to check
    * @return True if the word is a modifier, false if the word is null, empty or not a modifier.
    */
   public static boolean isModifier(String word)
   {
      if(StringUtils.isEmpty(word))
      {
         return false;
      }

      return modifiers.contains(word.trim().toUpperCase());
   }


   public static String findLongestStartingModifier(String word)
   {
      if( word == null )
      {
         return null;
      }

      String upper = word.trim().toUpperCase();
      String match = null;

      for( String modifier : modifiers )
      {
         // Same prefix rule as for articles: the longest modifier the trimmed word starts with
         // wins.
         if( upper.startsWith(modifier) )
         {
            if( match == null )
            {
               match = modifier;
            }
            else
            {
               if( match.length() < modifier.length() )
               {
                  match = modifier;
               }
            }
         }
      }

      return match;
   }

}
