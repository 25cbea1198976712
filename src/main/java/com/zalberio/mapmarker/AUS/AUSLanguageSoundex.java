package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Calculates alternate keys for a string value, using AUS errors knowledge.
 *
 * @see com.zalberio.mapmarker.common.Soundex#calculateAlternateSoundexKeys(String, ISoundexKey, int, List)
 * 
 */

public class AUSLanguageSoundex extends Soundex {
    /**
     * Contains all the letters in the alphabet
     */
    protected static char[] letters = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
        'Y', 'Z' 
    };

    /**
	 * The sound to which the char at the same index in the char array is related
	 */
	protected static int[] sounds =
	{
		0, 1, 2, 3, 0, 1, 2, 0,
		0, 2, 2, 4, 5, 5, 0, 1,
		2, 6, 2, 3, 0, 1, 0, 2,
		0, 2
	};

     /**
	 * A string of the sounds
	 */
	protected static String soundStr = "00000000111122222222334556";

     /**
	 * All the characters, ordered by their sound
	 */
	protected static String charStr = "AEHIOUWYBFPVCGJKQSXZDTLMNR";

     protected static String DIGITS = "0123456789";

     protected static String VALID_CODES = "123456";

     protected static int SPECIAL_CASE_INITIALDIGIT = 1;

	/**
	 * Maps the letters to their sound
	 */
	protected Hashtable soundHash;

	protected int MAX_SOUNDEX_KEY_LENGTH;
	
	/**
	 * Default constructor
	 */
	public AUSLanguageSoundex()
	{
		super();
		// The map is sized to the 26 entries of the sounds table; letters and sounds must stay the
		// same length and in the same order.
		soundHash = new Hashtable(sounds.length);
		for (int i = 0; i < sounds.length; i++)
		{
			soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
		}
		
		// This caps the number of sound digits stored in a key; the missing-digit pass relies on
		// it to drop a digit from a full key.
		MAX_SOUNDEX_KEY_LENGTH = 9;
	}


    /**
     * Determines the soundex key of the input string
     *
     * @param str the string to parse
     * @returns the key of the string.
     */
	public ISoundexKey getSoundex(String str) {
		// Null or empty input gives no key at all, not a key with value zero.
		if((str == null) || (str.length() == 0)) {
			return null;
		}
		str = str.toUpperCase();
		// A string that starts with a digit bypasses letter coding entirely; its key is built from
		// its digits.
		if( isSpecialCase(str) != 0) {
					 return handleSpecialCases(str);
		}		
		
		int sdx = 0;

		// After removing words and punctuation the string may be empty, so length is checked again
		// below.
		str = removeUnwantedCharsAndWords(str);
		char[] inputStringArray = str.toCharArray();

		if (inputStringArray.length == 0)
		{
			return null;
		}

		MiSoundexKey key = new MiSoundexKey();
		// The first character is kept as it is and is never coded; coding starts at index 1.
		key.setFirstChar(inputStringArray[0]);

		int inputStringLength = inputStringArray.length;

		int returnCode = 0;
		int													base = 1;
		int													lastcode = 0;
		boolean												bIncrement = true;
		boolean												bVowel = false;
		
		char ch;
        int i = 1;
        int soundexKeysAdded = 0;
        
		// Each coded sound becomes one decimal digit, with the earliest sound in the lowest place.
		// For example, a sound 2 followed by a sound 5 gives 2 + 5*10 = 52.
		while (i < inputStringLength && soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH)
		{
			ch = inputStringArray[i];
			bIncrement = true;
			
			Integer intKey = (Integer) soundHash.get(new Character(ch));
			if (intKey == null) {
				// Characters outside the table, including digits, count as sound 0, the same as
				// vowels.
				sdx = 0;
			} else {
				sdx = intKey.intValue();
			}

			bVowel = false;				// set default just in case we don't loop later
			
			if (sdx == 0)
			{
				bVowel = true;			// a consonant following vowels is always coded
				
				// Vowels and unknown characters are skipped up to the next consonant. That
				// consonant is always coded, even if it repeats the previous sound.
				while (i < inputStringLength)
				{
					ch = inputStringArray[i++];

                    // skip digits
					if (Character.isDigit(ch)) {
						continue;
                    }

					intKey = (Integer) soundHash.get(new Character(ch));
					if (intKey == null) {
						sdx = 0;
					} else {
						sdx = intKey.intValue();
					}

					if (sdx != 0)				// found a consonant
					{
						// The inner loop has already moved i past the consonant, so the outer loop
						// must not move it again.
						bIncrement = false;		// i is already one after the consonant
						break;
					}
				}
			}
			
			// Adjacent repeats of the same sound are stored once, unless a vowel separated them.
			if ((sdx != lastcode) || bVowel)
			{
				returnCode = returnCode + base * sdx;
				base *= 10;
				lastcode = sdx;
                soundexKeysAdded++;
			}
			
			if (bIncrement)	{ //makes sure i becomes 1 past the consonent
				i++;
			}
		}

		key.setNumericValue(returnCode);
		
		return key;
	}

    protected int isSpecialCase(String str) {
        // The caller must pass a non-empty string; an empty one throws from charAt.
        char firstChar = str.charAt(0);
        if( Character.isDigit(firstChar)) {
            return SPECIAL_CASE_INITIALDIGIT;
        }
        return 0;
    }
    protected ISoundexKey handleSpecialCases(String str) {
        char firstChar = str.charAt(0);
        if( Character.isDigit(firstChar)) {
            Integer tmp;
            int code;
            try {
                // Only the digits of the string are kept. A value too large for int, or one with
                // no digits, falls back to 0.
                tmp = new Integer( StringUtilities.trimToChars(str, DIGITS));
                code = tmp.intValue();
            } catch (NumberFormatException nfe) {
                code = 0;
            }
                MiSoundexKey sdKey = new MiSoundexKey();
                sdKey.setFirstChar('0');	// we have to use something to make key valid
                sdKey.setNumericValue( code);
                return sdKey;
        }
        return null;

     }

    /**
     * Helper class for return class for removeWord()
     */
    protected class RemoveWordResult {
        String retStr;
        int found;
    }

 
    /**
     * remove all occurences of a word from the string
     */
    protected RemoveWordResult removeWord( String str, String word) {
        RemoveWordResult ret = new RemoveWordResult();
        ret.retStr = str;
        ret.found = 0;
        // A single-word string is never cut; found = -1 signals that the caller's word loop should
        // stop.
        if( str.indexOf( " ") == -1) {
            ret.found = -1;
            return ret; // we never remove all the string
        }
        // This is a substring test, so a word that appears only inside another word still passes
        // here; the matches below require spaces around it.
        if( str.indexOf(word) == -1) {
            // word not in string
            return ret;
        }
        // have a word in a multiple word string - remove all occurences
        int wordLength = word.length();
        while( str.startsWith( word+' ')) {
            str = str.substring(wordLength+1);
            ret.retStr = str;
            ret.found = 1;
        }
        while( str.endsWith( ' '+word)) {
            str = str.substring(0, (str.length()-wordLength-1));
            ret.retStr = str;
            ret.found = 1;
        }
        // the word is not at the start or end of the string
        int pos = str.indexOf(' '+word+' ');
        // After each removal the search restarts, so overlapping neighbours such as "X W W Y" are
        // all removed.
        while( pos > -1) {
            str = str.substring(0,pos) + str.substring(pos+wordLength+1);
            pos = str.indexOf(' '+word+' ');
            ret.retStr = str;
            ret.found = 1;
        }
        // If removal leaves one word, -1 tells the caller to stop so the last word is not removed.
        if( str.indexOf( " ") == -1) {
            ret.found = -1;
            return ret; // we never remove all the string
        }
     return ret;
   }
 
    /**
     * Remove ignored words and all chars that are NOT letters or digits from the string
     *
     * @param str the string to parse
     * @returns the cleaned string.
     */
    protected String removeUnwantedCharsAndWords( String str)
    {
        // trim() returns a new string that is discarded here, so leading and trailing spaces
        // remain until the letter-or-digit filter below drops them.
        str.trim();
        // remove words that are ignored
        if( str.indexOf( " ") != -1) {
        // we have a multiple word string - remove unwanted words
        int len = ignoredWordList.length;
        for(int i = 0; i<len; i++) {
            RemoveWordResult ret = removeWord( str, ignoredWordList[i]);
            str = ret.retStr;
            if( ret.found < 0) {
                break; //  we cannot remove all words from a multiple word string
            }
        }
        }

        char[] tempArray = str.toCharArray();
        StringBuffer returnBuffer = new StringBuffer(str.length());
        char c;

        for (int i = 0; i < tempArray.length; i++) {
            c = tempArray[i];
            
            if (Character.isLetterOrDigit(c)) {
                returnBuffer.append(c);
            }
        }

        return returnBuffer.toString();
    }

    /**
     * Method to calculate soundex values based on errors made
     * and list of soundex keys already calculated for standard phrase.
     *
     * @param origString String to  calculate soundex values for.
     * @param origKey ISoundexKey of original phrase.
     * @param possibleErrors Combination of {@link com.zalberio.mapmarker.common.ISoundexKey} flags representing the correct
     * alternate keys which need to be generated.
     *
     * @param keys The current key list. Null if no keys have been
     *             previous calculated.
     */
	public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys) {
        // The caller's list is added to and returned; when null is passed, a new list is created.
        if (keys == null) {
            keys = new ArrayList();
        }
        if( possibleErrors == 0) { // nothing to do on this level
            return keys;
        }

        if((origString == null) || (origString.length() == 0)) {
			return keys;
		}
        int type;
        origString = origString.toUpperCase();
        // Keys for digit-first strings come from numbers, so no alternates are made for them.
        if( (type = isSpecialCase(origString)) == SPECIAL_CASE_INITIALDIGIT) {
             return keys; //we do not generate any new keys
        }
  		origString = removeUnwantedCharsAndWords(origString);

        String origUpper = origString.toUpperCase();
        char firstChar = ((MiSoundexKey) origKey).getFirstChar();
        int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();
        
        // keys on initial letter
        if( (possibleErrors & 1) > 0) {
	        // Bit 1: the first letter is swapped for every other letter in the same sound group,
	        // keeping the numeric value.
	        int idx = charStr.indexOf(firstChar); // may return -1
            if( idx >= 0 ) {
                char sound = soundStr.charAt(idx);
                int end = soundStr.lastIndexOf(sound)+1; // end of range for same sound
                for( int i=soundStr.indexOf(sound) ; i<end ;i++) {
                    char c = charStr.charAt(i);
                    if( c == firstChar) {
                        continue;
                    }
                    MiSoundexKey key = new MiSoundexKey();
                    key.setNumericValue(origNumericVal);
                    key.setFirstChar(c);
                    if (key != null && !keys.contains(key)) {
                        keys.add(key);
                    }
                }
            }
        }

        // keys on consonants - replace each consonant with 'A'
        if( (possibleErrors & 2) > 0) {
	        // Bit 2: one consonant at a time, from index 1, is changed to 'A' and the key is
	        // computed again, giving the key for a dropped consonant.
	        int len = origUpper.length();
            StringBuffer nameBuf = new StringBuffer(origUpper);
        
	        for (int i = 1; i < len; i++) {
                char c = nameBuf.charAt(i);
        		int idx = charStr.indexOf(c);// may return -1
                if( idx >= 0) {
            		char sound = soundStr.charAt(charStr.indexOf(c));
      		        if (sound != '0') {
      				    nameBuf.setCharAt(i, 'A');
              	        MiSoundexKey key = (MiSoundexKey) getSoundex(nameBuf.toString());
                        if (key != null && !keys.contains(key)) {
           			        keys.add(key);
                        }
      				    // The consonant is put back so each alternate differs from the original in
      				    // only one position.
      				    nameBuf.setCharAt(i, c);
      		        }
                }
	        }
        }

        // keys on wrong number 
        if( (possibleErrors & 4) > 0) {
            // Bit 4: each digit is replaced by every other code from 1 to 6. A 0 digit never
            // matches a code, so it is replaced by all six.
            String code = String.valueOf( origNumericVal);
            int len = code.length();
            int end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer( len);

	        for (int i = 0; i < len; i++) {
                for( int j=0; j<end; j++) {
                    if( code.charAt(i) == VALID_CODES.charAt(j) ) {
                        continue;
                    }
                    sb.delete(0, len);
                    sb.append(code);
                    sb.replace(i, i+1, new String("" + VALID_CODES.charAt(j)));
                    MiSoundexKey key = new MiSoundexKey();
                    key.setFirstChar(firstChar);
                    int val = Integer.parseInt(sb.toString());
                    key.setNumericValue(val);
                    if(!keys.contains( key)) {
                        keys.add( key);
                    }
                }
            }
        }
            
        // MISSING DIGIT - insert valid digits into  numeric component of key
        if( (possibleErrors & 8) > 0) {
            String code = String.valueOf( origNumericVal);
	        int len = code.length();
            // Bit 8: a key already holding the maximum digit count first drops its leading
            // character, so that after inserting a digit the value stays at nine digits and fits
            // in an int.
            if( len == MAX_SOUNDEX_KEY_LENGTH) {
                code = code.substring(1);
                len--;
            }
            int end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer( len+1);

	        for (int i = 0; i < len+1; i++) {
                for( int j=0; j<end; j++) {
                    sb.delete(0, len+1);
                    sb.append(code);
                    // Every code from 1 to 6 is inserted at each position from 0 to len.
                    sb.insert(i, VALID_CODES.charAt(j));
                    MiSoundexKey key = new MiSoundexKey();
                    int val = Integer.parseInt(sb.toString());
                    key.setNumericValue(val);
                    key.setFirstChar(firstChar);
                    if(!keys.contains( key)) {
                        keys.add( key);
                    }
                }
            }
        }

        // keys on single swap in numeric component
        if( (possibleErrors & 0x10) > 0) {
            String code = String.valueOf( origNumericVal);
            // Bit 16: each pair of neighbouring digits is swapped. A one-digit value gives len 0
            // and no keys.
            int len = code.length()-1;
            StringBuffer sb = new StringBuffer( len+1);
            sb.append(code);
        
	        for (int i = 0; i < len; i++) {
                char c1 = sb.charAt(i);
                char c2 = sb.charAt(i+1);
                sb.setCharAt( i, c2);
                sb.setCharAt( i+1, c1);
                MiSoundexKey key = new MiSoundexKey();
                int val = Integer.parseInt(sb.toString());
                 key.setNumericValue(val);
                 key.setFirstChar(firstChar);
                if(!keys.contains( key)) {
                    keys.add( key);
                }
                // The pair is swapped back before the next position is tried, so each alternate
                // has exactly one swap.
                sb.setCharAt( i, c1);
                sb.setCharAt( i+1, c2);
            }
        }
		
	  return keys;
	}
	
    /**
     * Test program for AUSLanguageSoundex.
     * 
     * Use: java com.zalberio.mapmarker.AUS.AUSLanguageSoundex ["<input-string>" ...]
     * Always processes "Strangway" and "Strangways", then each input string.
     */
	public static void main(String[] args)
	{
		Soundex soundex = new AUSLanguageSoundex();

     	String[] tests = { "Strangway", "Strangways"};
    
		for (int i = 0; i < tests.length; i++) {
    		final String test = tests[i];

	        ISoundexKey key = soundex.getSoundex(test);
    
		    String value = key.toString();

			System.out.println("\nTest: " + test + "\tValue: " + value + " input first char: " +  test.charAt(0));

            // 255 sets every error bit, so all five alternate passes run.
            List list = soundex.calculateAlternateSoundexKeys( test, key, 255, null);
            int len = list.size();
            for( int j=0; j< len;j++) {
                System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
            }
    	}
		
		for (int i = 0; i < args.length; i++) {
			final String test = args[i];

		    ISoundexKey key = soundex.getSoundex(test);

			String value = key.toString();
		
			System.out.println("\nInput: " + test + "\tValue: " + value + " input first char: " +  test.charAt(0));

            List list = soundex.calculateAlternateSoundexKeys( test, key, 255, null);
            int len = list.size();
            for( int j=0; j< len;j++) {
                System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
            }

		}
	}

    // words ignored when calculating keys
	protected static String[] ignoredWordList =
	{
	};

}
