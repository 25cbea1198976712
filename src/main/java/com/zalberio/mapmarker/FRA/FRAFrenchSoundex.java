package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates Soundex keys for French names, including alternate keys used for
 * fuzzy matching.
 */
public class FRAFrenchSoundex extends Soundex {

		// Maximum generated Soundex key length
    private static final int MAX_SOUNDEX_KEY_LENGTH = 9;

    /**
     * Parallel to sounds: letters[i] maps to sounds[i]. Both arrays must keep the same length and
     * order, or the static map pairs letters with the wrong codes.
     */
    private static final char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                                          'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 
                                          'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 
                                          'Y', 'Z', '\u00C7', 
                                          '\u00C0', '\u00C1', '\u00C2', '\u00C6', 
                                          '\u00C9', '\u00C8', '\u00CA', '\u00CB',
                                          '\u00CE', '\u00CF', '\u00D3', '\u00D4', 
                                          '\u00D9', '\u00DB', '\u00DC' };

 private static final int[] sounds = { 0, 1, 2, 3, 0, 1, 2, 0, 0, 2, 2, 4, 5,
                                       5, 0, 1, 2, 6, 2, 3, 0, 1, 0, 0, 0, 2, 2,
                                       0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	// Sound values mapped to different characters: 
	//  1=B	2=S	3=D	4=L	5=M	6=R; all others are dropped
	private static final String soundStr = "000000000000000000000000111122222222334556";
	/**
	 * Parallel to soundStr, with equal-sound characters kept contiguous. The first-letter
	 * substitution scans indexOf..lastIndexOf of one sound, so keeping each group contiguous keeps
	 * that range exact.
	 */
	private static final String charStr = "AEHIOUWY\u00C0\u00C1\u00C2\u00C6\u00C9\u00C8\u00CA\u00CB\u00CE\u00CF\u00D3\u00D4\u00D9\u00DB\u00DCXBFPVCGJKQSZ\u00C7DTLMNR";
	// Digits
	private final static String DIGITS = "0123456789";
	
	/**
	 * Numeric alternate case selectors. They are matched against the possibleErrors value passed
	 * to calculateAlternateNumericSoundexKeys.
	 */
	protected static final int NUMERIC_CASE_REVERSE = 1;
	protected static final int NUMERIC_CASE_ADDZERO = 2;
	protected static final int NUMERIC_CASE_INCDEC = 3;

	/**
	 * The digits a letter-based key can contain. They are used when building substituted and
	 * inserted digit variants.
	 */
	private static final String VALID_CODES = "123456";
	/**
	 * One representative letter per sound code 1..6, in code order.
	 */
	private static final String DISTINCT_SOUNDS = "BSDLMR";

	/**
	 * Return values of isSpecialCase, where 0 means the string is not a special case.
	 */
	private static final int SPECIAL_CASE_INITIALDIGIT = 1;
	private static final int SPECIAL_CASE_PO_BOX = 2;
	private static final char PO_BOX_FIRST_LETTER = '#';

	/**
	 * Unmodifiable after static init, so it can be read concurrently with no locking.
	 */
	private static final Map m_soundHash;

	static {
		// map characters to sounds
		HashMap hash = new HashMap( sounds.length );

		for ( int i = 0; i < sounds.length; i++ ) {
			hash.put( new Character( letters[ i ] ), new Integer( sounds[ i ] ) );
		}

		m_soundHash = Collections.unmodifiableMap( hash );

	}

	// used to increment value when decreasing/increasing numeric values
	private static final int INCREASE_DECREASE_VALUE = 3;

	protected static final String[] ignoredWordList = { "DE", "DES", "DU", "LA",
                                                      "LE", "LES"};

    /**
     * The key is the first character plus up to MAX_SOUNDEX_KEY_LENGTH sound digits. Digits are
     * packed least significant first: for codes 1, 2, 2, 3 the value is 1 + 2*10 + 3*100 = 321
     * when repeats collapse. The result is null for null, empty, or fully stripped input.
     */
    public ISoundexKey getSoundex( String str ) {

    	int returnCode = 0;
        int soundexKeysAdded = 0;
       
        // check for garbage input
        if (str == null || str.length() == 0)
            return null;

		// Special cases are tested on the raw string, before any words or characters are stripped.
		int spCaseType = isSpecialCase(str);

		// return the appropriate soundex record for special cases
		if (spCaseType != 0)
			return handleSpecialCases(spCaseType, str);

        // remove common words: like DE, LE, etc. 
        str = removeUnwantedCharsAndWords( str );
        
        // the key is the first character plus the digits of the following sounds
        char[] inputStringArray = str.toCharArray(); 

    	// Stripping can empty the string, for example when it holds only punctuation.
    	if ( inputStringArray.length == 0 ) 
			return null;
			
        FRA_SoundexKey key = new FRA_SoundexKey();
        key.setFirstChar(inputStringArray[0]);

		// map and reduce the string bytes to separate out repeating values
		// retain the first character
		int inputStringLength = inputStringArray.length;

		// used to determine which letter 'slot' we are in
		int base = 1;

		boolean bIncrement;
		int sdx=0;
		char c;
		int lastcode = 0;
		boolean bVowel;
		Integer intKey;
		int i = 1;
		// Nine base-10 slots can reach 666666666, which is still below Integer.MAX_VALUE.
		while (i < inputStringLength && soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH) {
		
			bIncrement=true;
			c = inputStringArray[i];

			// check for unknown characters - these will be zero
			intKey = (Integer)m_soundHash.get(new Character(c));   
			sdx = intKey == null ? 0: intKey.intValue();

			// skip vowels, digits and unknown characters up to the next consonant
			if (sdx == 0) {
				bVowel = true;
				// This advances i past the vowel run. When it stops on a consonant, i already
				// points past it, so bIncrement stays false to avoid skipping another character.
				while (i < inputStringLength) {
					c = inputStringArray[i++];
					if (Character.isDigit(c)) continue;
   					// check for unknown characters - these will be zero
					intKey = (Integer) m_soundHash.get(new Character(c));   
					sdx = intKey == null ? 0: intKey.intValue();
					if (sdx != 0) {
						bIncrement=false;
						break;
					}
				}
			}
			else
				bVowel = false;
			// A vowel between two equal consonants lets the repeated code be added again, for
			// example B-A-B gives two 1s. Adjacent equal codes collapse into one. A trailing vowel
			// run adds a 0 digit, which only multiplies base.
			if ((sdx != lastcode) || bVowel) {
				returnCode = returnCode  + (base * sdx);
				base=base * 10;
				lastcode = sdx;
				soundexKeysAdded++;
			}
			if (bIncrement) i++;
		}
		key.setNumericValue(returnCode);
		
        return key;
        
    }

	public static int getCharSoundexCode(char c) {   
		Integer i = (Integer)m_soundHash.get(new Character(c));   
		if (i != null)
			return i.intValue();
		else 
			return 0;
	}
	
	/**
	 * Only the exact strings "BP" and "CS" count as PO boxes. A leading digit takes precedence
	 * over both.
	 */
	protected int isSpecialCase(String str) {
		int ret = 0;
		
		if (Character.isDigit(str.charAt(0)))
			ret = SPECIAL_CASE_INITIALDIGIT;
		else if ("BP".equals(str)) 
			ret = SPECIAL_CASE_PO_BOX;
		else if ("CS".equals(str)) 
			ret = SPECIAL_CASE_PO_BOX;

		return ret;
	}

	protected ISoundexKey handleSpecialCases(int type, String str) {
		FRA_SoundexKey key = null;
		int code = 0;
		switch (type) {
			case SPECIAL_CASE_INITIALDIGIT:
				code = getNumericValue(str);
				key = new FRA_SoundexKey();
				// Numeric keys use '0' as the first character so they never collide with letter
				// keys.
				key.setFirstChar('0');
				key.setNumericValue(code);
				break;		
			case SPECIAL_CASE_PO_BOX:
				key = new FRA_SoundexKey();
				key.setFirstChar(PO_BOX_FIRST_LETTER);
				break;		
		}
		return key;
	}


	/**
	 * This returns 0 when the digit-only text will not parse, for example when it is too long for
	 * an int.
	 */
	protected int getNumericValue(String str) {
		int code = 0;
		try {
			code = Integer.parseInt( StringUtilities.trimToChars( str,
                                                                  DIGITS ) );
		} catch ( NumberFormatException e ) {
			code = 0;
		}
		
		return code;
	}


	protected class RemoveWordResult {
		String retStr;
		int  found;
	}

	/**
	 * found is 1 if the word was removed, 0 if nothing changed, and -1 if the string is or became
	 * a single word. Callers stop removing words on -1.
	 */
	protected RemoveWordResult removeWord( String str, String word ) {
		RemoveWordResult ret = new RemoveWordResult();
		ret.retStr = str;
		ret.found = 0;

			// Single word?  Leave it alone!
		if (str.indexOf(" ") == -1) {
			ret.found = -1;
			return ret; 
		}

	    if ( str.indexOf( word ) ==-1 ) 
			return ret;

		int wordLength = word.length();

    // this will remove words that start the phrase
    while ( str.startsWith( word + ' ' )  ) {
        str = str.substring( wordLength +1 );
		ret.retStr = str;
        ret.found = 1;
    }

    // strip word from end of phrase
    while ( str.endsWith(  ' ' + word ) ) {
        str = str.substring( 0,  str.length() -wordLength -1);
		ret.retStr = str;
        ret.found = 1;
    }

    // remove word from middle of phrase.  Start by removing spaces on both sides of word
    int pos = str.indexOf(  ' ' + word + ' '  );
    while (pos > -1) {
        // Removing " WORD" and keeping the following space turns "A DE B" into "A B". The loop
        // rescans so that overlapping occurrences such as "A DE DE B" are removed as well.
        str = str.substring( 0, pos  ) + str.substring( pos + wordLength + 1 );
        pos = str.indexOf( ' ' + word + ' '  );
		ret.retStr = str;
        ret.found = 1;
    }

		// Left with single word?  Leave it there!
	if (str.indexOf(" ") == -1) {
		ret.found = -1;
	}

	    return ret;
	}
	
    /**
     * Strip ignored words and all characters that are not letters or digits.
     * 
     * @param str   String to strip.
     * 
     * @return String with ignored words and other characters removed.
     */
    protected String removeUnwantedCharsAndWords( String str ) {
		int len;
    	
    	// Hyphens become spaces so hyphenated parts count as separate words for ignored-word
    	// removal.
    	str = str.trim();
    	// change hyphens to space
    	str = str.replace('-',' ');
		
    	// strip out common words
    if (str.indexOf(" ") != -1) {
					len = ignoredWordList.length;
					for (int i = 0; i < len; i++) {
				RemoveWordResult ret = removeWord (str, ignoredWordList [i]);
				str = ret.retStr;
				if (ret.found < 0) break;  // Stop if only one word left
				}
        }
		

				// need character by character access
				char[] tempArray = str.toCharArray();
				StringBuffer returnBuffer = new StringBuffer( str.length() );
	
				for ( int i = 0; i < tempArray.length; i++ ) {
						char c = tempArray[ i ];
						if ( Character.isLetterOrDigit( c ) ) {
							returnBuffer.append( c );
						}                
				}

        return returnBuffer.toString();
    }
    
    /**
     * This returns a list of alternate SoundexKeys for a string. 
     */
	public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, 
                                                 int possibleErrors , List soundexes) {
		if (possibleErrors == 0) return soundexes;

        if (origString == null || origString.length() == 0) {
		    return soundexes;
	    }

	    int type = isSpecialCase(origString);

	    if (type == SPECIAL_CASE_INITIALDIGIT) 
	    	return calculateAlternateNumericSoundexKeys(origString, possibleErrors, soundexes);
		
	    if (type == SPECIAL_CASE_PO_BOX) 
	    	return soundexes;
		
		// Set returned is used to prevent duplicates
		Set newKeys = new HashSet();
		// origKey is added first so equal variants deduplicate against it. It is then removed
		// before the keys are returned.
		newKeys.add(origKey);
		
        // remove common words: like DE, LE, etc. 
        origString = removeUnwantedCharsAndWords( origString );
        int idx;
        
		char firstChar = ((MiSoundexKey) origKey) .getFirstChar();
        int origNumericVal = ((MiSoundexKey)origKey) .getNumericValue();
		
	    if ( (possibleErrors & 0x20) > 0) {
            // Drop the trailing run of same-sounding consonants, then try
			//  appending each distinct consonant sound
			MiSoundexKey key;
			// This indexes the last character of the stripped string. If stripping left the string
			// empty, len is -1 and charAt fails.
			int len = origString.length() - 1;
			StringBuffer nameBuf;
			
			nameBuf = new StringBuffer(origString);
			char c = nameBuf.charAt( len );

			idx = charStr.indexOf(c);
			if (idx >= 0) {
				char sound = soundStr.charAt(charStr.indexOf(c));
				while ((sound != '0') && (len > 0)) {
					len --;
					c = nameBuf.charAt( len );
					idx = charStr.indexOf(c);
					if (idx < 0)
						break;
					char newsound = soundStr.charAt(charStr.indexOf(c));
					if (newsound != sound)
						break;
				}
				nameBuf.setLength( len + 1  );
				key = (MiSoundexKey)getSoundex(nameBuf.toString());
				newKeys.add(key);
			}
	
			// Add one of the isolated soundex consonants follows:
			nameBuf = new StringBuffer(origString);
			// With two A's appended, the final A is overwritten by each sound letter, so a vowel
			// always separates the added consonant from the original tail.
			nameBuf.append ("AA");
			int lastchar = nameBuf.length() - 1;
			for (int addedSound = 0; addedSound < DISTINCT_SOUNDS.length(); addedSound++) {
                    nameBuf.setCharAt( lastchar, DISTINCT_SOUNDS.charAt(addedSound));
					key = (MiSoundexKey)getSoundex(nameBuf.toString());
					newKeys.add(key);
			}
			// Also try a trailing LT
			nameBuf.setCharAt( lastchar, 'L');
			nameBuf.append ('T');
			key = (MiSoundexKey)getSoundex(nameBuf.toString());
			newKeys.add(key);
		}

	
	
	    if ( (possibleErrors & 1) > 0) {
			// Substitute any first letter with same soundex value as the original string,  
			//		excluding the original letter
			idx = charStr.indexOf(firstChar);
			if (idx >= 0) {
				char sound = soundStr.charAt(charStr.indexOf(firstChar));
				int begin = soundStr.indexOf( sound );
				int end   = soundStr.lastIndexOf( sound ) + 1;
				// This works only because soundStr lists equal sounds contiguously and in the same
				// order as charStr.
				for (int i = begin; i < end; i++) {
					char c = charStr.charAt(i);
					if (c != firstChar) {
						MiSoundexKey key = new FRA_SoundexKey();
						key.setNumericValue(origNumericVal);
						key.setFirstChar(c);
						newKeys.add(key);
					}
				}
			}
		}

		// For each consonant, try substituting with a vowel
        if ( (possibleErrors & 2) > 0) {
        	int len = origString.length();
            StringBuffer nameBuf = new StringBuffer( origString );
			
			for (int i = 1; i < len; i++) {
				
				char c = nameBuf.charAt( i );

				idx = charStr.indexOf(c);
				if (idx >= 0) {	
					char sound = soundStr.charAt(charStr.indexOf(c));
					if (sound != '0') {						// Consonant sound?
                        nameBuf.setCharAt( i, letters[0]);
						MiSoundexKey key = (MiSoundexKey) 
												getSoundex(nameBuf.toString());
						newKeys.add(key);
                        nameBuf.setCharAt( i, c);
					}
				}
			}
        }

		// For each consonant, try substituting with a vowel
        if ( (possibleErrors & 0x40) > 0) {
        	int len = origString.length();
            StringBuffer nameBuf = new StringBuffer( origString );
			
			for (int i = 1; i < len; i++) {
				
				char c = nameBuf.charAt( i );

				idx = charStr.indexOf(c);
				if (idx >= 0) {	
					char sound = soundStr.charAt(charStr.indexOf(c));
					if (sound != '0') {						// Consonant sound?
                        nameBuf.setCharAt( i, letters[0]);
						MiSoundexKey key = (MiSoundexKey) 
												getSoundex(nameBuf.toString());
						// Unlike bit 2, this skips keys already in the caller's list and also
						// tries the neighbour replacement when the characters on both sides match.
						if ((key != null) && !soundexes.contains(key)) {
							newKeys.add(key);
							if ((i < len - 1) &&	
									(nameBuf.charAt(i - 1) == nameBuf.charAt(i + 1 ))) {
                                // Neighbours are equal: also replace the preceding consonant
								char d = nameBuf.charAt( i - 1 );

								idx = charStr.indexOf(d);
								if (idx >= 0) {	
									sound = soundStr.charAt(charStr.indexOf(d));
									if (sound != '0') {	// Consonant sound?
                        				nameBuf.setCharAt( i - 1, letters[0]);
										key = (MiSoundexKey) getSoundex(nameBuf.toString());
										newKeys.add(key);
                        				nameBuf.setCharAt( i - 1, d);
									}
								}
							}
						}
                        nameBuf.setCharAt( i, c);
					}
				}
			}
        }
		
        if ( (possibleErrors & 4) > 0) {
            String code = String.valueOf(origNumericVal);
                int len = code.length();
                int end = VALID_CODES.length();
                StringBuffer sb = new StringBuffer(len);
                for (int i = 0; i < len; i++) {
                    for (int j = 0; j < end; j++) {
                        if (code.charAt(i) != VALID_CODES.charAt(j)) {
                        	// The buffer is reset to the original code before every single-digit
                        	// substitution.
                        	sb.delete(0, len);
                            sb.append(code);
							sb.replace(i, i+1, String.valueOf(VALID_CODES.charAt(j)));
                            MiSoundexKey key = new FRA_SoundexKey();
                            key.setFirstChar(firstChar);
                            int val = Integer.parseInt(sb.toString());
                            key.setNumericValue(val);
                            newKeys.add(key);
                        }
                    }
                }
        }
		
		
        if ((possibleErrors & 8) > 0) {
            String code = String.valueOf(origNumericVal);
            int len = code.length();
            
            // A nine-digit code would grow to ten digits and could overflow Integer.parseInt, so
            // its first digit is dropped before insertion.
            if (len == 9) {
            	code = code.substring(1);
            	len--;
            }
            	
            int end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer(len + 1);

            for (int i = 0; i < len + 1; i++) {
                for (int j = 0; j < end; j++) {
					sb.delete(0, len + 1);
                    sb.append(code);
                    sb.insert(i, VALID_CODES.charAt(j));
                    MiSoundexKey key = new FRA_SoundexKey();
                    int val = Integer.parseInt(sb.toString());
                    key.setNumericValue(val);
                    key.setFirstChar(firstChar);
                    newKeys.add(key);
                }

            }
            
        }
        
		if ( (possibleErrors & 0x10) > 0) {
			String code = String.valueOf(origNumericVal);
			int len = code.length() - 1;
			StringBuffer sb = new StringBuffer(len + 1);
			sb.append(code);
			// Each pass swaps one adjacent pair of digits and then restores it, so only single
			// transpositions are produced.
			for (int i = 0; i < len; i++) {
				char c1 = sb.charAt(i);
				char c2 = sb.charAt(i + 1);
				sb.setCharAt(i, c2);
				sb.setCharAt(i + 1, c1);
                MiSoundexKey key = new FRA_SoundexKey();
                int val = Integer.parseInt(sb.toString());
                key.setNumericValue(val);
				key.setFirstChar(firstChar);
				newKeys.add(key);
				sb.setCharAt(i, c1);
				sb.setCharAt(i + 1, c2);
			}
		}
		
		newKeys.remove(origKey);
        newKeys.remove(null);

		soundexes.addAll(newKeys);
		return soundexes;
	}
	
	private List calculateAlternateNumericSoundexKeys(String numVal,
                                                       int caseType, List keys) {
    	// remove anything but numeric digits
    	numVal = StringUtilities.trimToChars(numVal ,DIGITS) ;
        if (numVal == null) {
          return keys;
        }

		int intVal;
        try {
		  intVal = Integer.parseInt(numVal);
        } catch(NumberFormatException nfe) {
          return keys;
        }
		
        // should generate a list of alternative keys depending on caseType
        switch (caseType) {
			case NUMERIC_CASE_REVERSE:
				// Reverse digits and add as a Key
				keys.clear();
				reverseNumericValue(intVal, keys);
				break;
			case NUMERIC_CASE_ADDZERO:
				// Add a zero at the end and after the first digit
				keys.clear();
				addZeroToNumericValue(intVal, keys);
				break;
			case NUMERIC_CASE_INCDEC:
			  	// decrement  and increment as alternative Ids
				keys.clear();
				increaseDecreaseNumericValue(intVal, keys);
				break;
        }
		
        return keys;
    }

	private void reverseNumericValue(int intVal, List keys) {
		String val  = String.valueOf(intVal);
		if (val == null) 
			return;
		
		StringBuffer revVal = new StringBuffer();
		boolean zeroFound = true;
		int cnt = val.length();
		if (cnt == 1)
			return;	// Don't change a single number
		
		for (int i = cnt - 1 ; i >= 0; i--) {
			// Non-short-circuit & is harmless here because both operands are side-effect free.
			// Only trailing zeros are dropped, so 120 reverses to 21.
			if ((val.charAt(i) == '0') & zeroFound) {
				// Strip off trailing zeroes
			} else {
				revVal.append(val.charAt(i)); 	// Now reverse all digits
				zeroFound = false;
			}
		}
			
		String revValStr = revVal.toString();
		if (!revValStr.equals(val)) {
			MiSoundexKey key = new FRA_SoundexKey();
			key.setFirstChar('0');
			try {
				key.setNumericValue(Integer.parseInt(revValStr));
			} catch (NumberFormatException e) {
				return;
			}
			keys.add(key);
		}
		return;
	}

	private void addZeroToNumericValue(int intVal, List keys) {
		String val  = String.valueOf(intVal);

		StringBuffer newVal = new StringBuffer();
		newVal.append(val);
		newVal.append('0');
		String valueWithTrailingZero = newVal.toString();
		MiSoundexKey key = null;
		try {
			key = new FRA_SoundexKey();
			key.setFirstChar('0');	
			key.setNumericValue(Integer.parseInt(newVal.toString()));
			keys.add(key);
		} catch (NumberFormatException e) {}
		
		newVal = null;
 
		newVal = new StringBuffer();
		newVal.append(val);
		// Inserting after the first digit turns 5 into 50. That equals the trailing-zero form, so
		// it is not added twice.
		newVal.insert(1, '0');
		
		if (!valueWithTrailingZero.equals(newVal.toString())) {
			try {
				key = new FRA_SoundexKey();
				key.setFirstChar('0');	
				key.setNumericValue(Integer.parseInt(newVal.toString()));
				keys.add(key);
			} catch (NumberFormatException e) {}
		}
	}
	
	
	private void increaseDecreaseNumericValue(int intVal, List keys) {
		int tmp = 0;
	    MiSoundexKey key = null;			
        // Values of 0 or less produce no keys, and decrements only keep results above 0. For
        // example 2 gives 1, 3, 4, 5.
        if (intVal <= 0 )
		    return;
	    // decremented values must stay above zero
        for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
            tmp = intVal - i;
			
			if (tmp > 0) {
				key = new FRA_SoundexKey();
				key.setFirstChar('0');
				key.setNumericValue(tmp);
				keys.add(key);
			}
		}
		for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
            tmp = intVal + i;
			key = new FRA_SoundexKey();
			key.setFirstChar('0');
			key.setNumericValue(tmp);
			keys.add(key);
		}
	}

	
	/**
	 * Each character at position i ORs in i shifted by the character's code. Java masks int shift
	 * distances to 5 bits, so bits collide and distinct strings can share a key.
	 */
	public static ISoundexKey getStringKey(String str) {

		if (str == null || str.trim().length() == 0) {
			return null;
		}

		char ch = str.charAt(0);
		int key = 1;
		for (int i=1; i < str.length(); i++)
			key |= (i << str.charAt(i));
		
		FRA_SoundexKey mikey = new FRA_SoundexKey((byte) 1);
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		return mikey;
	}
	
}
