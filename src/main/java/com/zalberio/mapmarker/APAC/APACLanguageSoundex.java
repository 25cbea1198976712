package com.zalberio.mapmarker.APAC;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Soundex variant whose key is a kept first character plus a numeric code of up to
 * MAX_SOUNDEX_KEY_LENGTH digits, built least significant digit first, with extra keys made for
 * likely spelling errors.
 */
public class APACLanguageSoundex extends Soundex
{
   protected static char[] letters =
   {
      'A', 'B', 'C', 'D', 'E',
      'F', 'G', 'H', 'I', 'J',
      'K', 'L', 'M', 'N', 'O',
      'P', 'Q',
      'R', 'S', 'T', 'U',
      'V', 'W', 'X', 'Y',
      'Z'
   };
  
   /**
    * Code for each entry of letters at the same index, so both arrays must stay 26 long and in
    * step. 0 marks a vowel or ignored letter (A E H I O U W Y).
    */
   protected static int[] sounds =
   {
      0, 1, 2, 3, 0, 1, 2, 0, 0, 2, 2, 4, 5, 5, 0, 1, 2, 6, 2, 3, 0, 1, 0, 2, 0, 2
   };
    
   /**
    * soundStr gives the code of the character at the same index of charStr, grouped so that
    * letters sharing a code are contiguous. Example: 'C' is at index 12 and soundStr has '2'
    * there.
    */
   protected static String soundStr = "00000000111122222222334556";
   protected static String charStr  = "AEHIOUWYBFPVCGJKQSXZDTLMNR";
   
   protected static String DIGITS      = "0123456789";
   protected static String VALID_CODES = "123456";
   
   // translation table for soundex keys
   protected Hashtable soundHash = new Hashtable(sounds.length);

   /**
    * Caps the number of digits in a key. Nine digits still fit in an int, so returnCode cannot
    * overflow.
    */
   protected int MAX_SOUNDEX_KEY_LENGTH;
   protected static int SPECIAL_CASE_INITIALDIGIT = 1;

   public APACLanguageSoundex()
   {
      super();
      
      for (int i = 0; i < sounds.length; i++)
      {
         soundHash.put(new Character( letters[ i ] ), new Integer( sounds[ i ] ) );
      }
      
      MAX_SOUNDEX_KEY_LENGTH = 9;

   }  // construct APACLanguageSoundex & fill soundHash


   
   public ISoundexKey getSoundex( String str )
   {
      if (( str == null ) || ( str.length() == 0))
      {
         return null;
      }
      
      str = str.toUpperCase();
      
      if ( isSpecialCase( str ) != 0 )
      {
         return handleSpecialCases( str ); 
      }
      
      // remove ignored words and all chars that are not letters or digits
      str = removeUnwantedCharsAndWords( str );
      
      // work on a char array rather than using string.charAt()
      char[] inputStringArray;
      
      
      inputStringArray = str.toCharArray();
      
      if ( inputStringArray.length == 0 )
      {
         return null;
      }
 
      MiSoundexKey soundexKey = new MiSoundexKey();
      
      // keep the first character as it is
      soundexKey.setFirstChar( inputStringArray[ 0 ] );
      
      // _return_ soundex codes are generated from soundHash
      char  c;
      int   pos, lastcode, sdx, base, returnCode;
      
      int   soundexKeysAdded = 0;
      
      int   inputStringLength = inputStringArray.length;
      
      returnCode  = 0;
      base        = 1;      // base 1
      lastcode    = 0;
      
      pos = 1;     // position to start getting chars
      
      // Each added code goes one decimal place higher, so the first code is the units digit.
      // Example: codes 2, 3, 6 give 2 + 30 + 600 = 632.
      while ( ( pos < inputStringLength ) && ( soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH ))
      {
         c = inputStringArray[ pos ];
         boolean bIncrement = true;
         
         // only to use for 'unique' vowel handling 
         boolean bVowel;
         // Characters missing from the table, such as digits and non-Latin letters, code as 0 and
         // are handled as vowels.
         Integer intKey = (Integer)soundHash.get( new Character( c ) );
         if ( intKey == null )
         {
            sdx = 0;
         }
         else
         {
            sdx = intKey.intValue();
         }
         
         // A run of vowels is skipped up to the next consonant, which is then
         // coded even if it repeats the previous code. Vowels at the end of the
         // string add a single zero code.
         
         bVowel = false;
         if ( sdx == 0 )
         {
            // its a vowel, so look forwards for the next consonant...
            bVowel = true;
            
            // look from pos until end of string
            while ( pos < inputStringLength )
            {
               // pos moves past every character scanned here, so when the scan runs off the end
               // without a consonant the outer loop ends after adding one 0 code.
               c = inputStringArray[ pos++ ];
               // check against digits which shouldn't occur here
               if (Character.isDigit(c) )
               {
                  // skip this digit if it happens!
                  continue;
               }
               
               intKey = (Integer)soundHash.get( new Character( c ) );
               if ( intKey == null )
               {
                  sdx = 0;
               }
               else
               {
                  sdx = intKey.intValue();
               }
               
               if ( sdx != 0 )
               {
                  // found a consonant, pos is already past it
                  bIncrement = false;
                  break;
               }
            }  // end of while()
         }  // end of if sdx==0 block 'its a vowel'
         
         // after a vowel the code is always kept,
         // otherwise only if it differs from the last code
         if (( sdx != lastcode ) || ( bVowel ) ) 
         {
            // A 0 code at the highest position adds nothing to the number, so a trailing vowel run
            // changes only the digit count and not the value.
            returnCode += ( base * sdx );
            base = base * 10;
            lastcode = sdx;
            
            soundexKeysAdded ++;
         }  
         
         // don't increment when the vowel look-ahead already moved past a consonant
         if ( bIncrement )
         {
            pos = pos + 1;  // increment to next char
         }
      }  // end of while loop
      
      soundexKey.setNumericValue( returnCode );
      return soundexKey;
   }
   
   
   
   // a string starting with a digit is a "special" case
   // and we only want 1 soundex key with the numeric value of its digits
   protected int isSpecialCase( String str )
   {
      // str must be non-empty here; both callers check for that first.
      char firstChar = str.charAt( 0 ); 
      
      if (Character.isDigit(firstChar) )
      {
         return SPECIAL_CASE_INITIALDIGIT;
      }
      
      
      return 0;
   }
   
   
   /**
    * A string starting with a digit gets the key '0' plus the integer value of its digits. Digit
    * strings too long for an int get a value of 0.
    */
   protected ISoundexKey handleSpecialCases( String str )
   {
      char firstChar = str.charAt( 0 ); 
      
      if ( Character.isDigit( firstChar ) )
      {
         // pull out and validate as an integer
         
         Integer tmp;
         int numKey;
         
         try
         {
            tmp = new Integer( StringUtilities.trimToChars( str, DIGITS ));
            numKey =tmp.intValue();
         }
         catch (NumberFormatException e)
         {
            numKey = 0;
         }
         
         MiSoundexKey soundexKey = new MiSoundexKey();
         soundexKey.setFirstChar( '0' );
         soundexKey.setNumericValue( numKey );
         
         return soundexKey;
      }
      else
      {
         return null;
      }
   }
   

   
   /**
    * found is 1 when something was removed, 0 when nothing was, and -1 when the string has no
    * space, either before or after removal. A -1 tells the caller to stop removing words so that
    * at least one word always remains.
    */
   protected RemoveWordResult removeWord( String str, String removeString )
   {
      // search str for removeString, only whitespace separated words are removed
      
      RemoveWordResult ret = new RemoveWordResult();
      ret.retStr = str;
      ret.found = 0;
      
      // A single word is never removed, even when it matches removeString.
      if ( str.indexOf( " " ) == -1 )
      {
         ret.found = -1;
         return ret;
      }
      
      if ( str.indexOf( removeString ) == -1 )
      {
         // don't remove this word.
         return ret;   
      }

      // Note we get here so at least we have whitespace somewhere.
      int wordLength = removeString.length();
      
      // trim from start
      while ( str.startsWith( removeString + ' ' ) )
      {
         str = str.substring( wordLength + 1 );
         ret.retStr = str;
         ret.found = 1;
      }
      
      // trim from end
      while ( str.endsWith( ' ' + removeString ) )
      {
         str = str.substring( 0, str.length() - wordLength - 1 );
         ret.retStr = str;
         ret.found = 1;
      }
      
      // trim from middle, simply remove whenever we get ' removeString '
      int pos = str.indexOf( ' ' + removeString + ' ' );
      
      while ( pos > -1 )
      {
         // Only the word and one of its bordering spaces are dropped, so the single space that
         // separated its neighbours stays.
         str = str.substring( 0, pos ) +  str.substring( pos + wordLength + 1 );
         pos = str.indexOf( ' ' + removeString + ' ' );
         ret.retStr = str;
         ret.found = 1;
      }
      
      // if we're left with a single word then return a fail code.. we can't check against
      // the removeString as this could be exactly the string we're trying to get
      // a Soundex for !
      if ( str.indexOf( " " ) == -1 )
      {
         // we are left with a single word
         ret.found = -1;
         return ret;
      }
      
      return ret;
   }  
   

   
   // remove the words of ignoredWordList, then all chars that are not letters or digits
   protected String removeUnwantedCharsAndWords( String str )
   {
      str = str.trim();
      
      // A single-word input is never tested against the ignore list.
      if ( str.indexOf( " " ) != -1 )
      {
         // only attempt to remove words if we really have spaces in our input string
         // regardless of the ignore word list.
         int len = ignoredWordList.length;
         for ( int i = 0; i < len; i++ )
         {
            RemoveWordResult ret = removeWord( str, ignoredWordList[ i ] );
            str = ret.retStr;
            if ( ret.found < 0 )
            {
               // only a single word is left
               // get out of the loop
               break;
            }
         }
      }
      
      
      // clean out all chars afterwards that aren't letters or digits
      char[] tempArray = str.toCharArray(); 
      StringBuffer returnBuffer = new StringBuffer( str.length() );
      
      for (int i = 0; i < tempArray.length; i++) 
      {
         char c = tempArray[i];
         if ( Character.isLetterOrDigit(c) ) 
         {
           returnBuffer.append(c);
         }
      }
      
      return returnBuffer.toString();
   }
   
   
   
   /**
    * Adds keys for likely spelling errors to keys and returns the same list. A key is added only
    * when keys does not already contain it. origKey must be a MiSoundexKey made from origString.
    * Digit-initial strings and a mask of 0 add nothing.
    */
   public List calculateAlternateSoundexKeys( String origString, ISoundexKey origKey, int possibleErrors, List keys )
   {
      // possibleErrors is a bit mask of the kinds of errors to generate keys for
      int IDS_NOERRORS          = 0x0;
      int IDS_VOWELERRORS       = 0x1;
      int IDS_CONSONANTERRORS   = 0x2;
      int IDS_DIGITERRORS       = 0x4;
      int IDS_ONEDIGITERROR     = 0x8;      
      int IDS_TRANSPOSITION     = 0x10;
      
      
      if (( possibleErrors == IDS_NOERRORS ) )
      {
         return keys;
      }
      
      if (( origString == null ) || ( origString.length() == 0))
      {
         return keys;
      }
      
      origString = origString.toUpperCase();
      
      int type = isSpecialCase( origString );
      
      if ( type == SPECIAL_CASE_INITIALDIGIT )
      {
         return keys;
      }
      
      origString = removeUnwantedCharsAndWords( origString );
      
      String origUpper = origString.toUpperCase();
      
      // Every alternate except the consonant ones reuses the original first character. Only the
      // vowel pass changes it.
      char firstChar = ((MiSoundexKey)origKey).getFirstChar();
      int origNumericVal = ((MiSoundexKey)origKey).getNumericValue();
      
      // don't *add* anything to keys without checking if it is a dup
      
      // substitute the first character with every other character of the same sound
      if (( possibleErrors & IDS_VOWELERRORS ) > 0 )
      {
         // look for firstChar in charStr, if we don't find it then skip this part
         int idx = charStr.indexOf( firstChar );
         
         // The first character is swapped for every other character sharing its code. Example: 'C'
         // (code 2) yields keys starting with G, J, K, Q, S, X and Z.
         if ( idx >= 0 )
         {
            
            // if we've identified a sound character at this index, substitute
            // all sound characters from index of firstSound to index of lastSound
            // where firstSound = soundStr.indexOf( soundStr.charAt( idx )  );
            // and   lastSound  = soundStr.lastIndexOf( soundStr.charAt( idx )  );
            
            char sound = soundStr.charAt( idx );
            
            int firstSound = soundStr.indexOf( sound );

            int lastSound = soundStr.lastIndexOf( sound );
            
            int end = lastSound+1;
            for ( int i = firstSound; i < end; i++ )   
            {
               char c = charStr.charAt( i );
               // only add keys if it isn't equal to the character we started off with
               if ( c != firstChar )
               {
                  // add new key to keys with char c and origNumericVal, but need to check for dups;
                  MiSoundexKey key = new MiSoundexKey();
                  key.setNumericValue(origNumericVal);
                  key.setFirstChar(c);
                  
                  if ( ( key != null ) && (! keys.contains( key ) ) )
                  {
                     keys.add(key);
                  }
                  
               }  // end if c != firstChar
            }  // end for iloop
         }  // end if idx >0
      }  // end vowel if
      
      
      // consonant errors
      if (( possibleErrors & IDS_CONSONANTERRORS ) > 0 )
      {
         int len = origUpper.length();
         StringBuffer nameBuf = new StringBuffer( origUpper );
         
         // Index 0 is skipped because the first character is covered by the vowel pass.
         for (int i=1; i < len; i++ )
         {
            char c = nameBuf.charAt( i );
            
            // run a charAt over the char string
            int idx = charStr.indexOf( c );
            if ( idx >=0 )
            {
               char sound = soundStr.charAt( charStr.indexOf( c ) );
               
               if ( sound != '0' )
               {
                  // replace this consonant with a vowel and add the resulting key
                  // to keys (if not already present), then restore it
                  nameBuf.setCharAt(i, 'A');
                  // The changed name is recoded in full, because turning a consonant into a vowel
                  // can change how its neighbours collapse.
                  MiSoundexKey key = (MiSoundexKey)getSoundex( nameBuf.toString() );
                  if (( key != null ) && (!keys.contains(key)) )
                  {
                     keys.add(key);
                  }                  
                  nameBuf.setCharAt(i, c);
               }
            }
         }
      }  // end consonant if
      
      
      //
      // Digit errors..
      //
      if (( possibleErrors & IDS_DIGITERRORS ) > 0 )
      {
         // we want to change any digit in key 
         // to all other possible digits, retaining key order
         String code = String.valueOf(origNumericVal);
         
         
         int len = code.length();
         int end = VALID_CODES.length();
         StringBuffer sb2 = new StringBuffer(len);
         for ( int keyDigit = 0; keyDigit < len; keyDigit++ )
         {
            
            // try each valid digit in place of the keyDigit character position
            // and preserve the length
            for ( int DigitCodeCounter = 0; DigitCodeCounter < end; DigitCodeCounter++ )
            {
               // Each digit is replaced by each of 1 to 6 except itself. Example: 632 gives 132,
               // 232, 432, ..., 635.
               if ( code.charAt(keyDigit) != VALID_CODES.charAt( DigitCodeCounter ) )
               {
                  sb2.delete(0,len);
                  sb2.append(code);                  
                  // now take out the char at position keyDigit and insert a char from VALID_CODES
                  sb2.replace( keyDigit, keyDigit+1, new String(""+VALID_CODES.charAt(DigitCodeCounter)));
                  
                  
                  MiSoundexKey key = new MiSoundexKey();
                  key.setFirstChar(firstChar);
                  int val = Integer.parseInt(sb2.toString());
                  key.setNumericValue(val);
                  if (!keys.contains(key))
                  {
                     keys.add(key);
                  }
               }
            }  // end of DigitCodeCounter for loop
         }  // end of keyDigit (each input character) for loop
      }  // end of digit errors if block
      
      //
      // one digit error.  add a digit in each possible digit position
      //
      
      if (( possibleErrors & IDS_ONEDIGITERROR ) > 0 )
      {
         String code = String.valueOf(origNumericVal);
         int len = code.length();
         
         // at max length there is no room for another digit
         if ( len == MAX_SOUNDEX_KEY_LENGTH )
         {
            // we'll drop a digit without replacing it (1st digit)..
            code = code.substring(1);
            
            len--;
         }
         
         int end = VALID_CODES.length();
         
         // make the StringBuffer 1 longer than the current code because that's what we're going for..
         StringBuffer sb2 = new StringBuffer(len+1);
         
         // i is the position to put a new digit, from 0 up to and including len
         
         for (int i = 0; i < ( len+1 ); i++ )
         {
            // Each of the six codes goes into every gap from 0 to len. Example: 32 gives 132, 312,
            // 321 and so on.
            for ( int DigitCodeCounter = 0; DigitCodeCounter < end; DigitCodeCounter++ )
            {
               // first clear the buffer
               sb2.delete(0,len+1);
               
               // copy the code again
               sb2.append(code);                  
               // now insert a new character at position i
               sb2.insert( i, VALID_CODES.charAt(DigitCodeCounter) );
               
               MiSoundexKey key = new MiSoundexKey();
               int val = Integer.parseInt(sb2.toString());
               key.setNumericValue(val);
               key.setFirstChar(firstChar);
               if (!keys.contains(key))
               {
                  keys.add(key);
               }
            }  // end of DigitCodeCounter for loop
         }  // end of i (each input character) for loop
      }
      
      
      
      // transpositions - swap any 2 adjacent digits   
      if (( possibleErrors & IDS_TRANSPOSITION ) > 0 )
      {
         String code = String.valueOf(origNumericVal);
         // len is the number of adjacent pairs. A 1-digit code has none, so no transposition is
         // added.
         int len = code.length() - 1;

         // in this transposition we need a working dupe of code as a stringbuffer
         StringBuffer sb2 = new StringBuffer( len + 1 );
         
         sb2.append(code);
         
         // loop through all chars of code and swap the chars at position i and i+1
         for (int i=0; i<len; i++)
         {
            // store the current two characters somewhere..
            char c1 = sb2.charAt( i );
            char c2 = sb2.charAt( i+1 );
            
            sb2.setCharAt( i,   c2 );
            sb2.setCharAt( i+1, c1 );
            
            // add new keys, but must check for dups
            MiSoundexKey key = new MiSoundexKey();
            // Swapping digits keeps the same number of digits, and none is 0 at the front, so the
            // value stays within range.
            int val = Integer.parseInt(sb2.toString());
            key.setNumericValue(val);
            key.setFirstChar(firstChar);
            if (!keys.contains(key))
            {
               keys.add(key);
            }
            
            // first put back the two characters in the stringbuffer
            // taking care not to use replace, insert or append methods which
            // will expand or restructure our working string.
                  
            
            sb2.setCharAt( i,   c1 );
            sb2.setCharAt( i+1, c2 );
         }  // end of for i loop
      }  // end of if Transpositions

      return keys;        // return the list of keys after all possible errors have been included,
                          // but not contrained by the original pass parameters)
   }  // end of calculateAlternateSoundexKeys to make up some more soundex keys for fuzzy searching

   
   // test main
   public static void main( String[] args )
   {
      Soundex soundex = new APACLanguageSoundex();
      
      String[] tests = { "Strangway", "Strangways" };
      
      for ( int i = 0; i < tests.length; i++ )
      {
         String test = tests[i];
         
         ISoundexKey key = soundex.getSoundex(test);
         // getSoundex returns null for input that is empty after cleaning, so this call would
         // throw.
         String value = key.toString();
         
         System.out.println( "\nTest: " + test + "\tValue: " + value + " input first char: " + test.charAt( 0 )  );
         
         List list = soundex.calculateAlternateSoundexKeys( test, key, 0xFF, new ArrayList() );
         
         for ( int j = 0, len = list.size(); j < len; j++ )
         {
            System.out.println( "\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get( j ) );

         }
      }
      
      for ( int i = 0; i < args.length; i++ )
      {
         String test = args[i];

         ISoundexKey key = soundex.getSoundex(test);
         String value = key.toString();
         
         System.out.println( "\nInput: " + test + "\tValue: " + value + " input first char: " + test.charAt( 0 )  );
         
         List list = soundex.calculateAlternateSoundexKeys( test, key, 0xFF, new ArrayList() );
         
         for ( int j = 0, len = list.size(); j < len; j++ )
         {
            System.out.println( "\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get( j ) );
         }
      }
      
      
      
   }  // end of main
   
   
   // words removed before a key is computed, empty by default
   protected static String[] ignoredWordList = new String[ 0  ];
   
   protected class RemoveWordResult
   {
      String retStr;
      int found;
   }  // end of InnerClass RemoveWordResult
   
   

   
}
