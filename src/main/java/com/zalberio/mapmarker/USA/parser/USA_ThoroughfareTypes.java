package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * Container to store and use the information that was read from the
 * <code>Types</code> rule files.
 */
public class USA_ThoroughfareTypes
{

   /**
    * Codes returned by KeyInfo.getSpecialCase(); the loader assigns them from the preferred name,
    * and -1 means no special case.
    */
   public static final int SPECIAL_CASE_RR = 1;
   public static final int SPECIAL_CASE_HC = 2;
   public static final int SPECIAL_CASE_POBOX = 3;
   public static final int SPECIAL_CASE_GD = 4;
   public static final int SPECIAL_CASE_HWY = 5;
   public static final int SPECIAL_CASE_MILITARY = 6;


   /**
    * Both maps are filled once in the static block and only read afterwards. Names map to
    * preferred names, and preferred names map to KeyInfo.
    */
   private static final Map m_preferredToKeyInfoMap;
   private static final Map m_namesToPreferredMap;

   /**
    * A failed load turns into a RuntimeException, so the class cannot initialise and no lookup
    * runs against empty maps.
    */
   static
   {
      try
      {
         m_preferredToKeyInfoMap = USA_ThoroughfareTypesLoader.loadPreferredToKeyInfoMap();
         m_namesToPreferredMap = USA_ThoroughfareTypesLoader.loadNamesToPreferredMap();
      }
      catch (IOException e)
      {
         throw new RuntimeException("Unable to load required files for USA_Parser.", e);
      }
   }


   /**
    * Parse the tokens for a street type. This searches on every token from the
    * beginning or end of the string, whichever is specified
    * <p>
    * This assumes that <code>tokens</code> has already been trimmed and upcased
    * <p>
    * Will split between letter and numbers for RR types (ex: "RR69")
    * <p>
    * Will skip a suite allocation (#) while searching from the end.
    * 
    * @param tokens
    *           The string of tokens to search -- assumes the three fields have 
    *           already been trimmed. Also assumes that the tokens will be changed.
    * @param bSearchFromStart
    *           If true will search the tokens for any street type starting from
    *           the beginning, otherwise search from the end
    * @return The thoroughfare information if found, otherwise <code>null</code>
    */
   protected USA_ThoroughfareType findStreetType(StringWithTokens tokens, boolean bSearchFromStart)
   {
      // Stays null when no window of tokens matches a type that is allowed at the searched end.
      USA_ThoroughfareType result = null;

      // Used if split a RR
      boolean bReCheckLastToken = false;
      String rrNum = null;

      // start: number where the true string is in the old string
      StringWithTokens testTokens = new StringWithTokens(tokens.toString(), " ,");
      // Counts how many leading tokens have been dropped, so the result's token index points back
      // into the caller's tokens.
      int start = 0; 
      // Each pass tries the whole remaining window, then shrinks it by one token. From the start
      // it drops the last token, and from the end it drops the first.
      while (testTokens.size() != 0)
      {
         // A lone trailing "#" is not skipped. It goes through the lookup like any other token.
         if ( !bSearchFromStart && "#".equals(testTokens.getFirstToken()) )
         {
            // assume that # sign is just a suite designator
            if ( testTokens.size() > 1 )
            {
               // cut out of tokens also 
               start += 2;
               testTokens.removeFirst();
               testTokens.removeFirst();
               continue;
            }
         }
         
         // Multi-word types are matched by joining the window with single spaces, for example
         // "RURAL ROUTE".
         String key = testTokens.toString();
         KeyInfo keyInfo = lookupByTypeName(key);
         // A type is accepted only if it may appear at the end being searched. Otherwise the
         // window keeps shrinking.
         if (keyInfo != null && ( (bSearchFromStart && keyInfo.canStart()) || (!bSearchFromStart && keyInfo.canEnd())) )
         {
            // The size of the matching window is the number of tokens the type occupies.
            result = new USA_ThoroughfareType(key, testTokens.size(), keyInfo);
            result.setTokenIndex(start);
            if (bSearchFromStart)
               result.setTypeFound( 1 );
            else
               result.setTypeFound( 2 );
            
            // Put the split RR type and number back into the caller's tokens
            if (bReCheckLastToken)
            {
               // The caller's first token held the joined form such as "RR69". It is replaced by
               // the letter part and the number as two tokens, which shifts every later token one
               // place.
               tokens.removeFirst();
               tokens.insert(0, testTokens.getFirstToken());
               tokens.insert(1, rrNum);
            }
            break;
         }

         // This only tries to split once a single token remains, and only when that token starts
         // with a letter and ends with a digit, for example "RR69".
         if ( testTokens.size() == 1 && Character.isLetter(key.charAt(0)) && Character.isDigit(key.charAt(key.length() - 1)) )
         {
            int i;
            // This loop cannot run past the end, because the last character is a digit.
            for (i = 0; Character.isLetter(key.charAt(i)); i++)
               ; // Do nothing

            // This check fails for a form like "R6R9", where the first non-letter is a digit but
            // letters follow. In that case the test below still matches, so i points at a digit
            // and the split goes ahead.
            if (Character.isDigit(key.charAt(i)))
            {
               rrNum = key.substring(i);
               StringBuffer strb = new StringBuffer(key.substring(0, i));
               strb.append(' ');
               strb.append(key.substring(i, key.length()));
               // The split window has two tokens, "RR 69", so the next pass, after shrinking,
               // tests "RR" on its own.
               testTokens = new StringWithTokens(strb.toString());
               bReCheckLastToken = true;
               // Don't return those because may need to check the
               // other token
            }
         }
         
         if ( bSearchFromStart )
            testTokens.removeLast();
         else
         {
            start++;
            testTokens.removeFirst();
         }

      }
      
      // Returns null if nothing matched. In that case the caller's tokens are left unchanged, even
      // if a split was tried.
      return result;
   }


   // ============================================================================
   // Begin interior classes


   /**
    * Information about a street type
    */
   public static class KeyInfo
   {
      private final String m_preferredName;
      private final String m_properName;
      private final String m_expandedName;
      private final boolean m_canStart;
      private final boolean m_canEnd;
      private final int m_specialCase;


      public KeyInfo(String preferredType, String properName, String expandedName, boolean canStart, boolean canEnd, int specialCase)
      {
         m_preferredName = preferredType;
         m_properName = properName;
         m_expandedName = expandedName;
         m_canStart = canStart;
         m_canEnd = canEnd;
         m_specialCase = specialCase;
      }


      /**
       * @return The preferred short string that represents the
       *         type of the street
       */
      public String getPreferredTypeName()
      {
         return m_preferredName;
      }


      /**
       * @return The short string that represents the type
       *         of the street, in proper = Title case
       */
      public String getProperTypeName()
      {
         return m_properName;
      }


      /**
       * The full expanded name that represents the type of the street.
       * 
       * @return The expanded string
       */
      public String getExpandedTypeName()
      {
         return m_expandedName;
      }


      /**
       * @return True if the type can start an expression
       */
      public boolean canStart()
      {
         return m_canStart;
      }


      /**
       * @return True if the type can end an expression
       */
      public boolean canEnd()
      {
         return m_canEnd;
      }
   
      /**
       * Get the special case that this street type need to be treated as
       * 
       * @return The special case that the type needs to be treated as or -1 if no special case
       *               is associated with this type
       */
      public int getSpecialCase()
      {
         return m_specialCase;
      }
   }


// ============================================================================
   // Begin static utility functions


   /**
    * Compares the address string with a list of known types to see if
    * ends with one of them.

    * @return The start index of the type, or -1 if doesn't end with a type.
    */
   public static int endsWithType(String addrString)
   {
      // Strings ending in a digit are rejected, because no type is expected to end with a number.
      if (addrString.length() == 0)
         return -1;
      if (Character.isDigit(addrString.charAt(addrString.length() - 1)) )
         return -1;

      // The loop starts at 1, so the type must be preceded by at least one character, and it stops
      // before the last character. For "MAINST" it tests "AINST", then "INST", then "NST", then
      // "ST", and returns the first hit; a match on the final character alone is never tried.
      for (int index = 1; index < addrString.length() - 1; index++)
         if (lookupByTypeName(addrString.substring(index)) != null )
            return index;

      return -1;
   }


   /**
    * Search for type info based on the street type string.
    * <i>key</i> can contain alternative street type abbreviations,
    * spelled-out names, common alternate abbreviations for a street type.
    * 
    * @param key -
    *           The street type to lookup. If it is not found and it has a
    *           period on the end, the period is stripped off and the value
    *           is looked up again.
    * @return null if not found, otherwise the keyinfo
    */
   public static KeyInfo lookupByTypeName(String key)
   {
      // This throws StringIndexOutOfBoundsException for an empty key when no mapping exists for
      // it.
      String preferredName = (String)m_namesToPreferredMap.get(key);
      // !! TODO :: Need to investigate the correctness of this condition
      if ( preferredName == null && key.charAt(key.length() - 1) == '.' )
         preferredName = (String)m_namesToPreferredMap.get(key.substring(0, key.length()-1));
      // A null preferred name simply looks up null and yields null, because HashMap allows null
      // keys.
      return (KeyInfo)m_preferredToKeyInfoMap.get(preferredName);
   }


   /**
    * @return The keyinfo for a preferredname, or
    *           null if preferredName is null, or preferredName is 
    *           not a preferred short version
    */
   public static KeyInfo lookupByPreferredName(String key)
   {
      return (KeyInfo)m_preferredToKeyInfoMap.get(key);
   }

}
