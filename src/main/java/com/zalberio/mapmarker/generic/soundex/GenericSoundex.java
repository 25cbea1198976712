package com.zalberio.mapmarker.generic.soundex;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <b>Purpose:</b> <br/>
 * This is a generic implementation of Soundex algorithm. 
 *<br /><br />
 * <b>Design Considerations:</b> <br />
 * This is a generic implementation of Soundex algorithm. This is modified to 
 * incorporate the property file (GenericSoundex.properties) based map which can have following:
 * <li>Every character a defined, same as SOUNDEX original. (No capability to add more valid characters than whats already authorized in algorithm)</li>
 * <li>Ignore list words, removes words like AND, THE, etc...</li>
 * <li>Any new set of letters which are similar, for example Street, St These all can be homophone</li>
 *<br /><br />
 */
public class GenericSoundex extends Soundex 
{

	private SoundexHelper m_SoundexHelper = new SoundexHelper();
	private String m_PropertyFileName;
	private static final String DEFAULT_PROPERTY_FILE = "com/zalberio/mapmarker/generic/soundex/GenericSoundex.properties";
	private static final String DIGITS = "0123456789";
	/**
	 * Constructor which initializes the helper from the given property file.
	 */
	public GenericSoundex(String propertyFileName) {
		this.m_PropertyFileName = propertyFileName;
		// A new helper is created per instance, so this check always passes and every instance
		// loads its own property file.
		if(m_SoundexHelper.getSoundexProperties()==null) {
		    // Any name not ending in ".properties", including null, falls back to the bundled
		    // default file.
		    if(propertyFileName==null || !propertyFileName.endsWith(".properties")) {
		        propertyFileName = DEFAULT_PROPERTY_FILE;
		    }
			this.m_SoundexHelper.loadPropertyFile( propertyFileName );
			// Must follow loadPropertyFile, because it reads the letters and sounds arrays that
			// loading fills in.
			this.m_SoundexHelper.loadSoundsMap();
		}
	}

	
	/**
	 * Initializes helper with the property file name and an <CODE>ExtendedCharacters<CODE> helper.
	 * @param propertyFileName 
	 * @param extenCharacters
	 */
	public GenericSoundex (String propertyFileName, ExtendedCharacters extenCharacters) {
		// The helper is fully loaded before the extended characters are set, so the property file
		// is always read without them.
		this(propertyFileName);
		this.m_SoundexHelper.setExtendedCharacters(extenCharacters);
	}

	/**
	 * Calculates the soundex key of the given string.
	 * @param soundexString
	 * @return ISoundexKey
	 */
	@Override
	public ISoundexKey getSoundex(String soundexString)
	{
		ISoundexKey key = null;

		// Null or empty input returns a null key rather than an empty one.
		if(soundexString != null && soundexString.length() !=0) {
			soundexString = soundexString.toUpperCase();
		    //check special cases (leading digit)
			if(isSpecialCase(soundexString) != 0) {
			    key = handleSpecialCases(soundexString);
			} else {
                //Remove unwanted characters
                soundexString = removeUnwantedCharsAndWords(soundexString);			    
			    //Replace similar sound chars
		        soundexString = replaceSimilarSoundingWords(soundexString);
		        //Replace extended chars
		        soundexString = replaceExtenededChars(soundexString);
				
				//Build char array
				char[] inputCharArray = soundexString.toCharArray();
	
				// Input made up only of ignored words or punctuation can end up empty here; a null
				// key is returned in that case.
				if(inputCharArray.length != 0) {
					key = new MiSoundexKey();
					int returnCode = 0;

	                // The first character is kept as a letter and is never coded; only the
	                // characters after it feed the numeric value.
	                char firstCharacter = inputCharArray[0];
	                String normalCharacter = this.m_SoundexHelper.getNormalCharacter( firstCharacter );
	                if( normalCharacter != null ) {
	                    firstCharacter = normalCharacter.charAt(0);
	                }
	                ((MiSoundexKey)key).setFirstChar(firstCharacter);

	                // The whole array is passed, but generateSoundex starts at index 1, so the
	                // first character is skipped there.
	                returnCode = generateSoundex(inputCharArray);

					((MiSoundexKey)key).setNumericValue(returnCode);
				}
			}
		}
		return key;
	}	

	/**
	 * This method calculates possible misspelled words of queried string.
	 */
	@Override
	public java.util.List calculateAlternateSoundexKeys(String originalString, ISoundexKey originalKey, int possibleErrors, java.util.List keys)
	{
		// Zero possibleErrors, empty input or a missing key leaves the list unchanged and returns
		// it as passed, which may be null.
		if((possibleErrors != 0) && (originalString != null) && (originalString.length() != 0) && (originalKey != null)) {
			originalString = originalString.toUpperCase();
			//check for special cases first
			final int type = isSpecialCase(originalString);
			
			// Keys for inputs with a leading digit are plain numbers, so no alternatives are
			// produced for them.
			if(type != m_SoundexHelper.getSpecialCaseInitialDigit()) {
				//Remove unwanted characters
	            originalString = removeUnwantedCharsAndWords(originalString);               
	            // Similar-word and extended-character replacement are not applied here, unlike in
	            // getSoundex, so the string passed on can differ from the one the key was built
	            // from.
	            String originalUpperString = originalString.toUpperCase();
	            
				//Calculate alternative keys
				char firstChar = ((MiSoundexKey)originalKey).getFirstChar();
				// Each check below adds only keys not already in the list, so running several
				// checks adds no duplicates.
				int origNumericVal = ((MiSoundexKey)originalKey).getNumericValue();
	
				//Check for possible Country specific error combinations
				this.getCountrySpecificErrorsSoundex(possibleErrors, keys, firstChar, origNumericVal, originalUpperString);
	
				//Check for possible errors in first char Sound A Like
				this.getFirstCharSoundAlike(possibleErrors, keys, firstChar, origNumericVal);
	
				//Check for possible Missing Char
				this.getSingleCharInsertedSoundex(possibleErrors, keys, originalUpperString);
	
				//Check for possible errors Wrong Char.
				this.getSingleCharWrongSoundex(possibleErrors, keys, firstChar, origNumericVal);
	
				//Check for possible Dropped/Extra Char
				this.getSingleCharDroppedSoundex(possibleErrors, keys, firstChar, origNumericVal);
	
				//Check for possible Char Transposed
				this.getAdjacentCharTransposedSoundex(possibleErrors, keys, firstChar, origNumericVal);
			}
		}
		return keys;
	}

	/**
	 * Builds a key from the first character and a bit pattern of the remaining characters.
	 * @param keyString
	 * @return ISoundexKey
	 */
	public ISoundexKey getStringKey(String keyString) {
		MiSoundexKey mikey = null;

		if(keyString != null && keyString.trim().length() != 0) {
		    // Starts at 1 so a key is never 0 and the bit of index 0 is always set.
		    int key = 1;
			keyString = keyString.toUpperCase();
			
	        //Replace extended chars
	        keyString = replaceExtenededChars(keyString);
			
			char character = keyString.charAt(0);

            for(int i=1; i < keyString.length(); i++) {
                // The shift count is the character code taken modulo 32, so different strings can
                // give the same key; for example index 1 with 'A' (65) sets bit 1.
                key |= i << keyString.charAt(i);
            }

			//Now construct MiSoundexKey object
			mikey = new MiSoundexKey();
			mikey.setFirstChar(character);
			mikey.setNumericValue(key);
		}

		return mikey;
	}

    /**
     * This method replaces sound similar but incorrect words (like St and Street) in input string by correct words
     * @param inputString
     * @return String
     */
    protected String replaceSimilarSoundingWords(String inputString) {
    	final Map soundsMap = this.m_SoundexHelper.getSimilarSoundsWordsMap();
    	final Set set = soundsMap.keySet();
        String regexString = null;
        String replcementValue = null;
        for(Iterator iter = set.iterator(); iter.hasNext();) {
            regexString = (String)iter.next();
            replcementValue = (String)soundsMap.get(regexString);
            // The key is used as a regular expression in replaceAll but checked as a literal
            // substring here, so a pattern whose text is not in the input is never applied.
            if (inputString.indexOf(regexString) != -1) {
                //Regular Expression Support - helps in removing special coding.
                inputString = inputString.replaceAll(regexString, replcementValue);
            }
        }
        // Replacement values may be lower case, so the result is upper-cased again.
        return inputString.toUpperCase();
    }
    
    /**
     * This method generates the soundex Key for worthful string.
     * @param inputStringArray
     * @return int
     */
    protected int generateSoundex(char [] inputStringArray) {
        int inputStringLength = inputStringArray.length;
        int returnCode = 0;
        // Each accepted code becomes one decimal digit, lowest place first; codes 2,5,3 give 352.
        int base = 1;
        int lastcode = 0;
        char c;
        int sdx = 0;
        int i = 1;
        int soundexKeysAdded = 0;
        boolean bIncrement, bVowel;


        // At most 8 digits are added, which keeps the value within int range as long as every code
        // is a single digit.
        while ( i<inputStringLength && soundexKeysAdded < this.m_SoundexHelper.getMaxSoundexKeyLength()) {
            c = inputStringArray[i];
            bIncrement = true;
            Integer intKey;
            Map soundHash = this.m_SoundexHelper.getSoundHash();
            // A character with no mapping keeps the previous sdx value instead of resetting it to
            // 0.
            intKey = (Integer)soundHash.get(new Character(c));

            if (intKey != null) {
                sdx = intKey.intValue();
            }
            
            bVowel = false;

            if (sdx == 0) {
                /* Uncoded character (vowel): scan forward, skipping digits,
                 * to the next character with a non-zero code.
                 */
                bVowel = true;

                // This inner scan advances i itself, so the outer increment is skipped when it
                // finds a coded character.
                while (i<inputStringLength) {
                    c = inputStringArray[i++];
                    if (Character.isDigit(c)) {
                    	continue;
                    }
                    intKey = (Integer)soundHash.get(new Character(c));
                    if (intKey != null) {
                        sdx = intKey.intValue();
                    }
                    if (sdx != 0) {
                        bIncrement = false;
                        break;
                    }
                }
            }

            // A repeat of the previous code is dropped unless a vowel came between them; with B=1,
            // BB gives one 1 and BAB gives two.
            if (!(sdx == lastcode && !bVowel)) {
                // A trailing vowel with no coded character after it adds a zero digit, which
                // leaves the value unchanged.
                returnCode += base * sdx;
                base *= 10;
                lastcode = sdx;
                soundexKeysAdded++;
            }

            if (bIncrement) {
                /* Increment index if and only if sdx values were not taken from
                 * inner cursor.
                 */
                i++;
                }
        }
        return returnCode;
    }
    
	/**
	 * These strings may contain special cases which need to be handled separately.
	 * This gives all the special cases type.
	 * @param soundexString
	 * @return type of key to be generated
	 */
	protected int isSpecialCase(String soundexString)
	{
		// Is first char a digit
		char firstChar = soundexString.charAt(0);
		if(Character.isDigit(firstChar)) {
			// Any non-zero return means special case; callers test against this value.
			return this.m_SoundexHelper.getSpecialCaseInitialDigit();
		}

		return 0;
	}

    protected static class RemoveWordResult {
        /**
         * found is 1 when a word was removed, 0 when none was, and -1 when the string has no space
         * left.
         */
        String retStr;
        int found;
    }
	
	/*
     * Remove the specified word from the given string
     */
    protected RemoveWordResult removeWord( String inString, String word ) {
        
       RemoveWordResult ret = new RemoveWordResult();
       
       ret.retStr = inString;
       ret.found = 0;
       // Handle the special case where the string is only one word
       // and that word is in the ignore list
       if ( inString.indexOf(" ") == -1 ) {
         // A single word is never removed, even when it is in the ignore list.
         ret.found = -1;
         return ret;
       }
       
       // Fast exit; this also matches the word inside longer words, and the loops below check
       // whole words.
       if(inString.indexOf( word ) == -1) {return ret;}
       
       int len = word.length();
       
       String startToMatch = word + ' ';
       
       while (inString.startsWith(startToMatch)) {
           // Skips the word and its trailing space.
           inString = inString.substring(len+1);
           ret.retStr = inString;
           ret.found = 1;
       }
       
       String endToMatch = ' ' + word ;
       
       while (inString.endsWith(endToMatch)) {
           inString = inString.substring(0, inString.length() - len - 1);
           ret.retStr = inString;
           ret.found = 1;
       }
       
       String toMatch = ' ' + word + ' ';
       int pos = inString.indexOf( toMatch );
       
       // After each removal the same word can match again where it shared a space with the removed
       // one, so the search restarts.
       while ( pos > -1 ) {
         inString = inString.substring( 0, pos ) +
         inString.substring( pos + len + 1 );
         pos = inString.indexOf( toMatch );
         ret.retStr = inString;
         ret.found = 1;
       } // while
       
       //Make sure there's still something left after this bit
       if ( inString.indexOf(" ") == -1 ) {
         // -1 tells the caller to stop removing words so at least one word is always kept.
         ret.found = -1;
         return ret;
       }
       return ret;
     }
    /**
     * This method removes words to be ignored and remaining special characters from inputString.
     * @param inputString
     * @return String
     */
    public String removeUnwantedCharsAndWords(String inputString) {
    	inputString = inputString.trim();

    	//If there is a space in the string
        //If there is only one word, it is not in ignore list, so
        //it should still go ahead to the bit where it's evaluated
    
        
        if(inputString.indexOf(" ") != -1) {
            String ignoredWordArray[] = this.m_SoundexHelper.getIgnored_Word_Array();
            
            if(ignoredWordArray != null) {
            	int len = ignoredWordArray.length;

                for (int i = 0; i < len; i++) {
                  RemoveWordResult ret = this.removeWord(inputString, ignoredWordArray[i]);
                  inputString = ret.retStr;
                  //Stop once only a single word is left
                  if(ret.found < 0) {
                    break;
                }
            }
        }
        }
	
        //Remove all the rest of the special chars
		char [] tempArray = inputString.toCharArray();
		StringBuffer returnBuffer = new StringBuffer(inputString.length());

		for(int i=0; i < tempArray.length; i++) {
            char c = tempArray[i];
			// Spaces are dropped here too, so the remaining words are joined into one token.
			if( Character.isLetterOrDigit( c ) ) {
				returnBuffer.append( c );
			}
		}

    	return returnBuffer.toString();
    }
	/**
	 * This method handles the special cases. All the cases are only with digits.
	 * @param soundexString
	 * @return ISoundexKey
	 */
	protected ISoundexKey handleSpecialCases(String soundexString)
	{
		ISoundexKey key = null;
		int code;

		//For initial digit cases
		// Is first character a digit
		char firstChar = soundexString.charAt(0);
		if(Character.isDigit(firstChar)) {
			//Now we know that first char is digit
            try {
                // Only the digits are kept and parsed; too many digits for an int gives
                // NumberFormatException and a code of 0.
                Integer tmp = new Integer(StringUtilities.trimToChars( soundexString, DIGITS));
				code = tmp.intValue();
			} catch(NumberFormatException nfe) {
				//Digits could not be parsed, use 0 as the code
				code = 0;
			}

			key = new MiSoundexKey();
			((MiSoundexKey)key).setFirstChar('0');
			((MiSoundexKey)key).setNumericValue(code);
		}

		return key;
	}


	/**
	 * Override this for verifying country specific special cases.
	 * @param possibleErrors
	 * @param key
	 */
	protected void getCountrySpecificErrorsSoundex(int possibleErrors, java.util.List key, char firstChar, int originalNumericValue, String originalUpperString)
	{

		//Add Checks here.
	}

	
	/**
	 * Adds the keys obtained by swapping each pair of adjacent digits of the numeric value.
	 * @param possibleErrors
	 * @param list
	 * @param firstChar
	 * @param originalNumericValue
	 */
	protected void getAdjacentCharTransposedSoundex(int possibleErrors, java.util.List list, char firstChar, int originalNumericValue)
	{
		//Check for adjacent chars already transposed
		if((possibleErrors & 0x10) > 0) {
			String code = String.valueOf(originalNumericValue);
			int len = code.length() - 1;
			StringBuffer sb = new StringBuffer(len+1);
			sb.append(code);
			for(int i=0; i<len; i++) {
				char c1 = sb.charAt(i);
				char c2 = sb.charAt(i+1);
				sb.setCharAt(i,c2);
				sb.setCharAt(i+1,c1);
				MiSoundexKey key = new MiSoundexKey();
				// A swap that moves a '0' to the front is parsed without it, so the result has one
				// digit fewer.
				int val = Integer.parseInt(sb.toString());
				key.setNumericValue(val);
	            key.setFirstChar(firstChar);
				if(! list.contains(key)) {
					list.add(key);
				}
				sb.setCharAt(i,c1);
				sb.setCharAt(i+1,c2);
			}
		}
	}

	
	/**
	 * This method calculates the ISoundexKeys of String for the permutations of length (+1).
	 * @param possibleErrors
	 * @param array
	 * @param firstChar
	 * @param originalNumericValue
	 */
	protected void getSingleCharDroppedSoundex(int possibleErrors, java.util.List array, char firstChar, int originalNumericValue)
	{
		//Check for missing chars or one extra char
		//Soundex key changes after inserting or dropping char.
		//So reduce or increase soundex and try check for possible combinations
		if((possibleErrors & 8) > 0) {
			String code = String.valueOf((originalNumericValue));
			int len = code.length();
			// At the full 8 digits the first one is dropped so that one inserted digit keeps the
			// length at 8.
			if(len == this.m_SoundexHelper.getMaxSoundexKeyLength()) {
				code = code.substring(1);
				len--;
			}
			String validCodes = m_SoundexHelper.getValidCodes();
			int end = validCodes.length();
			StringBuffer sb = new StringBuffer(len+1);
			// Each valid code is inserted at every position from 0 to len, including after the
			// last digit.
			for(int i=0; i<len+1; i++) {
				for(int j=0; j<end; j++) {
					sb.delete(0,len + 1);
					sb.append(code);
					sb.insert(i, validCodes.charAt(j));
					MiSoundexKey key = new MiSoundexKey();
					int val = Integer.parseInt(sb.toString());
	                key.setNumericValue(val);
	                key.setFirstChar(firstChar);
					if(!array.contains(key)) {
						array.add(key);
					}
				}
			}
		}
	}


	/**
	 * This method calculates the ISoundexKeys with a single digit of the numeric value replaced.
	 * @param possibleErrors
	 * @param array
	 * @param firstChar
	 * @param originalNumericValue
	 */
	protected void getSingleCharWrongSoundex(int possibleErrors, java.util.List array, char firstChar, int originalNumericValue)
	{

		//Check for replacing one char
		// For each char (String) in string (origSoundexKey)
		// Replace it with all possible values (from probabale chars -> strToBeReplaced)
		// length remains the same
		if((possibleErrors & 4) > 0) {
			String code = String.valueOf(originalNumericValue);
			int len = code.length();
			String validCodes = m_SoundexHelper.getValidCodes();
			int end = validCodes.length();
			StringBuffer sb = new StringBuffer(len);
			for(int i=0; i < len; i++) {
				for(int j=0; j<end; j++) {
					// The original digit at this position is skipped, so the unchanged key is not
					// produced here.
					if(code.charAt(i) != validCodes.charAt(j)) {
						sb.delete(0,len);
						sb.append(code);
						sb.replace(i,i+1,new String("" + validCodes.charAt(j)));
						MiSoundexKey key = new MiSoundexKey(); 
						key.setFirstChar(firstChar);
						int val = Integer.parseInt(sb.toString());
	                    key.setNumericValue(val);
						if (!array.contains(key)) {
							array.add(key);
						}
					}
				}
			}
		}
	}

   /**
     * This method computes the alternate keys of original string, by replacing each coded character one by one with 'A'.
     * Each alternate key formed is added only if it is not already in the list of alternate keys.
     * @param possibleErrors
     * @param array
     * @param originalUpper
     */
    protected void getSingleCharInsertedSoundex(int possibleErrors, java.util.List array, String originalUpper) {

        //check for missing char
        if((possibleErrors & 2) > 0) {
            
            int len = originalUpper.length();
            StringBuffer nameBuf = new StringBuffer(originalUpper);
            
            // Starts at 1 because the first character is not part of the numeric value.
            for(int i = 1; i < len; i++) {
                //saving the char before processing.
                char c = nameBuf.charAt(i);
                
				String charString = m_SoundexHelper.getCharString();
				int idx = charString.indexOf( c );				
				if ( idx >= 0 ) {				
    				char sound = (m_SoundexHelper.getSoundString()).charAt(charString.indexOf( c ));
	    			// Only characters with a non-zero code are replaced by 'A', the first letter
	    			// of the default character string.
	    			if ( sound != '0' ) {
						//Components of key calculations
		                nameBuf.setCharAt(i, 'A');
		                String str = nameBuf.toString();
		            	// The key is computed again through getSoundex, so the similar-word and
		            	// extended-character replacements are applied to the modified string.
		            	MiSoundexKey key = (MiSoundexKey) getSoundex(str);
		    
		            	if( key != null  ) {
					        if(!array.contains(key)) {
			                    array.add(key);
			                }
		            	}
		            	// The original character is restored before the next position is tried.
		            	nameBuf.setCharAt(i,c);
    				}
				}
            }
        }
    }

	/**
	 * Adds keys whose first character has the same sound code as the original first character.
	 * @param possibleErrors
	 * @param array
	 * @param firstChar
	 * @param originalNumericValue
	 */
	protected void getFirstCharSoundAlike(int possibleErrors, java.util.List array, char firstChar, int originalNumericValue) {
		int idx, end;

		//check for first char sound alike
		if((possibleErrors & 1) > 0) {
			//get the sound of original first char. and check against all the strings in the sound who have the same sound as first char
			String charString = m_SoundexHelper.getCharString();
			String soundString = m_SoundexHelper.getSoundString();
			idx = charString.indexOf( firstChar );       	               	   	               	
			if( idx >= 0 ) {	
	  			char sound = soundString.charAt( idx );
			
				// This assumes letters with the same code sit next to each other in the sound
				// string; any other letter between them is included too.
				end = soundString.lastIndexOf( sound ) + 1;
				for(int i=soundString.indexOf( sound ); i < end; i++) {
					char c = charString.charAt(i);
					if(c != firstChar) {
						MiSoundexKey key = new MiSoundexKey();
						key.setNumericValue(originalNumericValue);
						key.setFirstChar(c);
						if(!array.contains(key)) {
							array.add(key);
						}
					}
				}
			}
		}
	}
    
	/* Method to replace unknown chars with chars that have a similar sound.
	 * @param string
	 * @return String
	 */

	protected String replaceExtenededChars(String string) {
        char [] charArray = string.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < charArray.length; i++ ) {
			// Without an ExtendedCharacters helper each character is appended unchanged.
			buffer.append(this.m_SoundexHelper.getNormalCharacter(charArray[i]));	
		}
		return buffer.toString();
	}
}
