/*
 * Converts numbers in address token lists between words and digits for Canada. When the class is
 * initialised, two property files are loaded into static maps. The abbreviation map sends a word
 * token to its short form. The expansion map sends a key such as a number to an English and an
 * optional French expansion. convertToNumeric uses the first map to turn number words into digits,
 * joining a tens word with a following units word. expandNumber uses the second map to turn
 * numeric tokens below 100 back into words, with special handling for French 70 to 99.
 */
package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CAN_Abbreviations
{
   private static final String ABBR_FILE = "com.zalberio.mapmarker.CAN.CAN_Abbreviations.properties";

   private static final String EXPANS_FILE = "com.zalberio.mapmarker.CAN.CAN_Expansions.properties";

   /**
    * Keyed by the property names of ABBR_FILE. getAbbrFromValue returns the property value for a
    * token matching a key.
    */
   private static final Map m_abbreviationMap = new HashMap();
   /**
    * Keyed by the property names of EXPANS_FILE. Each value splits into an English and an optional
    * French expansion.
    */
   private static final Map m_expandedNameMap;

   static
   {
      loadAbbreviations();
      // The map must exist before loadExpansions runs, because that method fills it.
      m_expandedNameMap = new HashMap();
      loadExpansions();
   }

   /**
    * Any failure while loading, including errors, is swallowed and yields null. The callers then
    * leave their map empty, and every lookup returns null.
    */
   private static Map load(String propFile)
   {
      try
      {
         return FileUtilities.loadProperties(propFile);
      }
      catch (Throwable t)
      {
         return null;
      }
   }

   private static void loadAbbreviations()
   {
      Map props = load(ABBR_FILE);
      if (props != null)
      {
         Iterator i = props.entrySet().iterator();
         while (i.hasNext())
         {
            Map.Entry entry = (Map.Entry) i.next();
            m_abbreviationMap.put(entry.getKey(), new AbbreviationItem((String) entry.getValue()));
         }
      }
   }

   private static void loadExpansions()
   {
      Map props = load(EXPANS_FILE);
      if (props != null)
      {
         Iterator i = props.entrySet().iterator();
         while (i.hasNext())
         {
            Map.Entry entry = (Map.Entry) i.next();
            m_expandedNameMap.put(entry.getKey(), new ExpansionItem((String) entry.getValue()));
         }
      }
   }

   private CAN_Abbreviations()
   {
   }

   public static String getExpandedName(String abbr)
   {
      return getExpandedName(abbr, false);
   }

   /**
    * With bFrench set but no French part in the entry, falls back to English. Returns null for
    * unknown keys.
    */
   public static String getExpandedName(String abbr, boolean bFrench)
   {
      ExpansionItem item = (ExpansionItem) m_expandedNameMap.get(abbr);
      if (item != null)
      {
         if (bFrench)
         {
            String expansion = item.getFrenchExpansion();
            if (expansion != null)
            {
               return expansion;
            }
         }
         return item.getEnglishExpansion();
      }
      return null;
   }

   /**
    * Returns abbr itself when it is a key of the expansion map, otherwise null. The abbreviation
    * map is not consulted.
    */
   public static String getProperName(String abbr)
   {
      if (m_expandedNameMap.get(abbr) != null)
      {
         return abbr;
      }
      return null;
   }

   public static String getAbbrFromValue(String val)
   {
      AbbreviationItem item = (AbbreviationItem) m_abbreviationMap.get(val);
      if (item != null)
      {
         return item.gtAbbreviation();
      }
      return null;
   }

   public static void convertToNumeric(StringWithTokens tokens)
   {
      String currentNumber = null;
      boolean bProcessingNumber = false;
      int i;
      // French ordinal suffixes are compared after stripping accents, so "3" followed by "IÈME"
      // becomes the single token "3E".
      HashSet IEME_SET = new HashSet();
      IEME_SET.add("IEME");
      IEME_SET.add("EME");

      for (i = 0; i < tokens.size(); i++)
      {
         String token = tokens.getToken(i);
         String nexToken = i + 1 < tokens.size() ? tokens.getToken(i + 1) : null;

         if (nexToken != null && IEME_SET.contains(StringUtils.stripAccents(nexToken)) && StringUtils.isNumeric(token))
         {
            String numberWithE = token + "E";
            tokens.remove(i);
            tokens.remove(i);
            tokens.insert(i, numberWithE);
            // Returns at once, so tokens after the ordinal pair are not converted.
            return;
         }

         String abbrev = getAbbrFromValue(token);
         if (abbrev != null)
         {
            tokens.remove(i);
            // Removing the word and stepping i back lets the loop's i++ revisit the same index,
            // which now holds the next token.
            i--;
            //token has value like THIRTY
            if (bProcessingNumber)
            {
               // last char is 0, processed digit from THIRTY, second digit is abbrev
               // so make string like 26 and mark bProcessingNumber for next token
               currentNumber = currentNumber.substring(0, currentNumber.length() - 1) + abbrev;
            }
            else
            {
               currentNumber = abbrev;
            }

            // A multi-digit value ending in 0 is held back in case a units word follows. For
            // example, if TWENTY maps to 20 and SIX to 6, then TWENTY SIX becomes 26. A single
            // digit, or any value not ending in 0, is written out at once.
            if (currentNumber.length() > 1 && StringUtils.isNumeric(currentNumber) && currentNumber.charAt(currentNumber.length() - 1) == '0')
            {
               // e.g. string 20 was found, can't decide yet if the next token will be 0-9, so remember
               // string of numbers
               bProcessingNumber = true;
            }
            else
            {
               // i is one before the removed word's slot, so i + 1 puts the number where the word
               // was and i++ moves onto it. The loop's increment then moves past it.
               tokens.insert(i + 1, currentNumber);
               i++;
               bProcessingNumber = false;
            }
            continue;
         }
         else if (bProcessingNumber)
         {
            // A held tens value followed by a word that is not a number is written before that
            // word. For example, TWENTY STREET becomes 20 STREET.
            tokens.insert(i, currentNumber);
            i++;                       // make sure we get i back on this token again in case it was a hyphenated word
            bProcessingNumber = false;
         }

         // A token of exactly two hyphen-separated parts is converted recursively. It is replaced
         // only when the parts merge into one value, as TWENTY-SIX gives 26.
         StringWithTokens tempTokens = new StringWithTokens(token, "-");
         if (tempTokens.size() == 2)
         {
            convertToNumeric(tempTokens);
            if (tempTokens.size() == 1)
            {
               tokens.setToken(i, tempTokens.getToken(0));
            }
         }
      }

      // A tens value still held when the tokens run out is appended, since i equals tokens.size()
      // here.
      if (bProcessingNumber)
      {
         tokens.insert(i, currentNumber);
      }
   }

   /**
    * Rewrites each numeric token as words and returns true if any token changed. A direct entry in
    * the expansion map wins. Otherwise a value below 100 is split into tens and units, and each
    * part is looked up. If either lookup fails, the token stays as it is.
    */
   public static boolean expandNumber(StringWithTokens tokens, boolean bFrench)
   {
      boolean bIs80;
      boolean bAdjustedNumber;

      bAdjustedNumber = false;
      bIs80 = false;

      for (int i = 0; i < tokens.size(); i++)
      {
         String token = tokens.getToken(i);
         bIs80 = false;

         if (StringUtils.isNumeric(token))
         {
            String expansion = getExpandedName(token, bFrench);

            if (expansion != null)
            {
               bAdjustedNumber = true;
               tokens.setToken(i, expansion);
            }
            else
            {
               // 1000 serves as a value above the limit, so a token that Long.parseLong rejects is
               // left alone.
               long tokenValueLong = 1000L;
               try
               {
                  tokenValueLong = Long.parseLong(token);
               }
               catch (Exception e)
               {
               }

               if (tokenValueLong < 100L)
               {
                  int tokenValue = (int) tokenValueLong;
                  String replacement = null;
                  String secondReplacement = null;
                  int tensValue = tokenValue / 10;
                  int unitValue = tokenValue % 10;
                  // French 70 to 99 are built from 60 or 80 plus a teen. 72 becomes the 60 and 12
                  // expansions joined by a hyphen. 85 becomes the 80 and 5 expansions, and 93
                  // becomes the 80 and 13 expansions.
                  if (bFrench && tensValue >= 7)
                  {
                     switch (tensValue)
                     {
                        case 7:

                           // 70s: replace with 60 and 70 to 79
                           replacement = getExpandedName("60", true);
                           secondReplacement = getExpandedName(String.valueOf(unitValue + 10), true);
                           break;
                        case 8:

                           // 80s: replace with 4X20 and 80 to 89
                           replacement = getExpandedName("80", true);
                           secondReplacement = getExpandedName(String.valueOf(unitValue), true);
                           bIs80 = true;
                           break;
                        case 9:

                           // 90s: replace with 4X20 and 90 to 99
                           replacement = getExpandedName("80", true);
                           secondReplacement = getExpandedName(String.valueOf(unitValue + 10), true);
                           bIs80 = true;
                           break;
                     }
                  }
                  else
                  {
                     replacement = getExpandedName(String.valueOf(tensValue * 10), bFrench);
                     secondReplacement = getExpandedName(String.valueOf(unitValue), bFrench);
                  }

                  if ((replacement != null) && (secondReplacement != null))
                  {
                     if (bFrench)
                     {
                        if (bIs80)
                        {
                           // The last character of the 80 expansion is dropped before the hyphen
                           // and the second part are joined on.
                           replacement = replacement.substring(0, replacement.length() - 1);

                           StringBuilder builder = new StringBuilder(replacement);
                           builder.append('-');
                           builder.append(secondReplacement);
                           tokens.setToken(i, builder.toString());
                        }
                        else if (unitValue == 1)
                        {
                           tokens.setToken(i, secondReplacement);
                           tokens.insert(i, "ET");
                           tokens.insert(i, replacement);
                           // Three tokens now stand where one did. i += 2 puts i on the last of
                           // them, so the loop's increment skips all three.
                           i = i + 2;
                        }
                        else
                        {
                           StringBuilder builder = new StringBuilder(replacement);
                           builder.append('-');
                           builder.append(secondReplacement);
                           tokens.setToken(i, builder.toString());
                        }
                     }
                     else
                     {
                        // English keeps tens and units as two tokens, so 42 becomes the 40
                        // expansion followed by the 2 expansion. i++ then steps past both.
                        tokens.setToken(i, secondReplacement);
                        tokens.insert(i, replacement);
                        i++;
                     }
                     bAdjustedNumber = true;
                  }
               }
            }
         }
      }

      return bAdjustedNumber;
   }

   /**
    * Wraps the value of one ABBR_FILE property. That value is the short form returned for the key.
    */
   private static class AbbreviationItem
   {
      private String m_abbreviation;

      private AbbreviationItem(String abbreviation)
      {
         m_abbreviation = abbreviation;
      }

      private String gtAbbreviation()
      {
         return m_abbreviation;
      }
   }

   private static class ExpansionItem
   {
      private String m_englishExpansion;
      private String m_frenchExpansion;

      private ExpansionItem(String expansion)
      {
         int index = expansion.indexOf(',');
         if (index == -1)
         {
            m_englishExpansion = expansion;
         }
         else
         {
            m_englishExpansion = expansion.substring(0, index);
            m_frenchExpansion = expansion.substring(index + 1);
         }
      }

      /**
       * @return the whole value in the property file if there is no ",". Otherwise before the ",".
       */
      private String getEnglishExpansion()
      {
         return m_englishExpansion;
      }

      /**
       * @return the part of the value in the property file after ",", null if there's no ","
       */
      private String getFrenchExpansion()
      {
         return m_frenchExpansion;
      }
   }
}
