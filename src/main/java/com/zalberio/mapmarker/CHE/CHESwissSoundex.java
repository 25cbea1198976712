package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Soundex variant for Swiss (German-language) names and terms.
 */
public class CHESwissSoundex extends Soundex {
	//letters and their sound codes, sounds[i] belongs to letters[i]
	protected static char[] letters =   { 'A',
                                          'B',
                                          'C',
                                          'D',
                                          'E',
                                          'F',
                                          'G',
                                          'H',
                                          'I',
                                          'J',
                                          'K',
                                          'L',
                                          'M',
                                          'N',
                                          'O',
                                          'P',
                                          'Q',
                                          'R',
                                          'S',
                                          'T',
                                          'U',
                                          'V',
                                          'W',
                                          'X',
                                          'Y',
                                          'Z',
                                          '\u00c4',
                                          '\u00d6',
                                          '\u00dc',
                                          '\u00df',
                                        };

	/**
	 * Must stay the same length and order as letters; the constructor pairs them by index and
	 * would throw on a shorter letters array.
	 */
	protected static int[] sounds =  { 0,
                                       1, 
                                       2, 
                                       3, 
                                       0, 
                                       8, 
                                       2, 
                                       0, 
                                       0, 
                                       0, 
                                       2, 
                                       4, 
                                       5, 
                                       5, 
                                       0, 
                                       1, 
                                       2, 
                                       6, 
                                       7, 
                                       3, 
                                       0, 
                                       8, 
                                       8, 
                                       2, 
                                       0, 
                                       7,
                                       0,
                                       0, 
                                       0, 
                                       7,
                                     };

	protected static String DIGITS = "0123456789";

	//these next 2 strings must be created in an exactly matching manner
	//otherwise incorrect sounds or sound-a-likes will be created
	protected static String soundStr =  "000000000001122222334556777888";
	/**
	 * Position i here pairs with position i of soundStr, and letters sharing a code must stay
	 * contiguous, because alternate first chars are taken as the run between the first and last
	 * index of a code.
	 */
	protected static String charStr =   "AEHIOUY\u00c4\u00c1\u00d6\u00dcBPCGKQXDTLMNRSZ\u00dfFVW";

	protected static String VALID_CODES = "12345678";
	
	
	protected static int SPECIAL_CASE_INITIALDIGIT = 1;
	protected static int SPECIAL_CASE_INITIALDIPTHONG = 2; //we have a dipthong in the 1st position in a word
	
	/**
	 * Error bit for calculateAlternateSoundexKeys; it must not clash with the bits 0x01 to 0x20
	 * used there.
	 */
	public static final int LAST_CHAR_DROPPED = 0x0040;
	
	protected Hashtable soundHash = new Hashtable(sounds.length);

	// Maximum length of soundex keys
	protected int MAX_SOUNDEX_KEY_LENGTH;

	public CHESwissSoundex(){
    	super();
    	
        for(int i = 0; i < sounds.length; i++) {
            soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
        }

        // Caps the number of digits added to a key, which also keeps the decimal code within int
        // range.
        MAX_SOUNDEX_KEY_LENGTH = 8;
	}


	/**
	 * @see com.zalberio.mapmarker.common.Soundex#getSoundex(java.lang.String)
	 */
	public ISoundexKey getSoundex(String str) {
		// Null or empty input gives a null key, and callers must allow for it.
		if (str == null || str.length() == 0)
			return null;

		//set string to uppercase
		str = str.toUpperCase();

		// check first if we might have found a special case
		if (isSpecialCase(str) != 0) {
			// Leading TZ, TS, PF, PH and leading digits are handled before the general loop.
			return handleSpecialCases(str);
		}

		//get the string to have only valid characters
		str = removeUnwantedCharsAndWords(str);

		//get the string into a char array to work with
		char[] inputStringArray = str.toCharArray();
		
		// Input of only punctuation or spaces leaves nothing to code, so no key is produced.
		if (inputStringArray.length == 0)
			return null;

		MiSoundexKey key = new MiSoundexKey();

		//get the first char in the array, this will be the return key first char
		char firstChar = inputStringArray[0];
		
		//strip the accents on the first char
		String first = StringUtils.stripAccents(firstChar + "");
        
		// Only the first char loses its accent; later umlauts are looked up as they stand.
		firstChar = first.charAt(0);

		key.setFirstChar(firstChar);
		
		int inputStringLength = inputStringArray.length;

		
		int returnCode = 0;
		// Digits are stored least significant first: codes 3, 5, 7 in order give 3 + 50 + 700 =
		// 753.
		int base = 1;
		int lastcode = 0;
		int sdx = 0;
		
		
		
		// the inputstring is already checked for emptiness, that's why this is safe.
		//set the loop to start at 1 because we pulled out the 1st char to be set as returnval first char
		//the index is advanced inside the loop body
		for (int i = 1, soundexKeysAdded=0; i < inputStringLength && soundexKeysAdded<MAX_SOUNDEX_KEY_LENGTH; ) {
			char c = inputStringArray[i];
			//lookup the string character in the soundHash hashtable to get its numeric value
			boolean bIncrement = true;
			// Unmapped chars, digits included, count as code 0 and are skipped like vowels.
			Integer intKey = (Integer) soundHash.get(new Character(c));
			if (intKey == null) {
				sdx = 0;
			}
			else {
				sdx = intKey.intValue();
			}
			
			boolean bVowel = false;
			if (sdx == 0){
				bVowel = true;
				//no sound value, skip ahead to the next char that has one
				while (i < inputStringLength) {
					// The inner loop advances i itself and leaves it past the found consonant, so
					// the outer increment is skipped.
					c = inputStringArray[i++];
					
					if (Character.isDigit(c))
						continue;
					
					intKey = (Integer) soundHash.get(new Character(c));
					if (intKey == null) {
						sdx = 0;
					}
					else {
						sdx = intKey.intValue();
					}
					
					if (sdx == 0){
						continue;
					} else {
						bIncrement = false;
						break;
					}
				}
			}

			boolean tryTwoCharCases = true;
			if (bIncrement){
				if ((i+1) >= inputStringLength)
					tryTwoCharCases = false;
			} else {
				if (i  >= inputStringLength)
					tryTwoCharCases = false;
			}
			
			// Q and X add two digits, so they are only expanded while room for two remains.
			if (tryTwoCharCases && (soundexKeysAdded+1) < MAX_SOUNDEX_KEY_LENGTH) {
				char c2;
				switch (c){
					// Q is coded 2 then 8, so QU reads like KW.
					case 'Q':	if (true){ //add Q's own code, then force to 8 since this is concat to QU 
									returnCode += sdx*base;
									base *= 10;
									soundexKeysAdded++;	
									sdx = 8;
								}
								break;
					case 'X':	if (true){ //add X's own code, then force to 7 since this is concat to KS
									returnCode += sdx*base;
									base *= 10;
									soundexKeysAdded++;	
									sdx = 7;
								}
								break;
					// P before H or F is coded like F.
					case 'P':								
								if (bIncrement)
									c2 = inputStringArray[i+1];
								else 
									c2 = inputStringArray[i];
									
								if (c2 == 'H' || c2 == 'F') {
									sdx = 8;
								}											
								break;
							
					// T before S or Z is coded like S.
					case 'T':						
								if (bIncrement)
									c2 = inputStringArray[i+1];
								else 
									c2 = inputStringArray[i];
									
								if (c2 == 'S' || c2 == 'Z') {
									sdx = 7;
								}									
								break;										
				}
			}
			
			// add the code if it differs from the last code, or if vowels were skipped before it
			if ((sdx != lastcode || bVowel)) {
				returnCode += sdx*base;
				base *= 10;
				lastcode = sdx;
				soundexKeysAdded++;	
			}
			
			if (bIncrement)
				i++;
		}

		// A word of only vowels after its first char gives value 0.
		key.setNumericValue(returnCode);

		return key;
	}


	/**
	 * Checks for special cases, will return an int value
	 * to indicate of a special case was found. If a special case was found then
	 * each special case has an individual return value
	 * @param str
	 * @return 0 if no special case, if special case then use fieldvariable to find non-zero value.
	 */
	protected int isSpecialCase(String str){
		// The caller ensures str is not empty and is already upper case.
		char firstChar = str.charAt(0);
		
		if (firstChar == 'T'){
			if (str.length() < 2)
				return 0;
				
			char secondChar = str.charAt(1);
			if (secondChar == 'Z' || secondChar == 'S') {
				return SPECIAL_CASE_INITIALDIPTHONG;
			}
		}		
		else {
			if (firstChar == 'P'){
				if (str.length() < 2)
					return 0;
					
				char secondChar = str.charAt(1);
				if (secondChar == 'F' || secondChar == 'H') {
					return SPECIAL_CASE_INITIALDIPTHONG;
				}
			}
			else {
				if (Character.isDigit(firstChar)){
					return SPECIAL_CASE_INITIALDIGIT ;
				}
			}	
		}

		return 0;
	}


	/**
	 * Handles the special cases and returns the matching key.
	 *
	 * 'TZ' and 'TS' treated as 'Z' and 'S', respectively,
	 * 'PF' and 'PH' treated as 'F' and 'F', respectively,
	 * a leading digit gives a key with first char '0' and the digits as value.
	 */
	protected ISoundexKey handleSpecialCases(String str){
		char firstChar = str.charAt(0);

		if (firstChar == 'T'){
			char secondChar = str.charAt(1);
			if (secondChar == 'Z' || secondChar == 'S') {
				// TS is coded from S onward, dropping the T.
				return getSoundex(str.substring(1));
			}
		}		
		else {
			if (firstChar == 'P'){
				char secondChar = str.charAt(1);
				if (secondChar == 'F' || secondChar == 'H') {
					// PH and PF become a leading F, so the first char matches words starting with
					// F.
					return getSoundex("F" + str.substring(2));
				}
			}
			else {
				if (Character.isDigit(firstChar)){
					int code;		
					
					try {
						// Non-digit chars are trimmed away before parsing; a number too large for
						// int gives 0.
						Integer tmp = new Integer(StringUtilities.trimToChars(str, DIGITS)); 
						code = tmp.intValue();
					}
					catch (NumberFormatException e) {
						code = 0;
					}		
					
					MiSoundexKey key = new MiSoundexKey();
					
					// Leading-digit keys use '0' as first char, apart from letter keys.
					key.setFirstChar('0');
					key.setNumericValue(code);
					
					return key; 
				}
			}	
		}

		return null;
	}


	/**
	 * Remove all unwated chars from string
	 */
	protected String removeUnwantedCharsAndWords(String str){
		// Articles are stripped only from input of several words, and if that leaves nothing the
		// trimmed input is used.
		String trimmed = str.trim();
		
		// check to see if multiple words
		if (trimmed.indexOf(" ") != -1){
			// strip articles
			trimmed = CHE_AddressTerm.stripArticles(trimmed); 
			
			// check to see of total string is empty, if so, just use the value that is passed in.
			if (StringUtils.isEmpty(trimmed))
				trimmed = str.trim();			
		}

		char[] tempArray = trimmed.toCharArray();
		StringBuffer returnBuffer = new StringBuffer(trimmed.length());
		char c;
		
		for (int i = 0; i < tempArray.length; i++){
			c = tempArray[i];
			
			// Spaces and punctuation are removed, so words are run together before coding.
			if (Character.isLetterOrDigit(c))
				returnBuffer.append(c);
		}

		return returnBuffer.toString();
	}


	/**
	 *
	 * Alternate keys by error bit:
	 *
	 * 	0x20 - expand single-letter abbreviations, replace B by eszett,
	 * 		SCHT by ST, and swap the endings SCHE and ER.
	 *
	 * 	0x01 - first character replaced by characters with the same sound.
	 *
	 * 	0x02 - one sounding letter replaced by a vowel.
	 *
	 * 	0x04 - one digit of the code changed.
	 *
	 * 	0x08 - one digit inserted into the code ('3' to '7' and '1' to '8' also tried).
	 *
	 * 	0x10 - two neighbouring digits of the code exchanged.
	 *
	 *  0x40 ({@link #LAST_CHAR_DROPPED}) - each non-zero digit appended as the last coded digit.
	 *
	 * @see com.zalberio.mapmarker.common.Soundex#calculateAlternateSoundexKeys(java.lang.String, com.zalberio.mapmarker.common.ISoundexKey, int, java.util.List)
	 */
	public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys) {
		
		// Keys are only appended to the list passed in, which is also returned, so callers may
		// collect across calls.
		if (possibleErrors == 0)
			return keys;
			
		if (origString == null || origString.length() == 0)
			return keys;
		
		if (origKey == null)
			return keys;

		origString = origString.toUpperCase();
		
		int type = isSpecialCase(origString);
		
		// special case require no alternates to be searched on
		if (type == SPECIAL_CASE_INITIALDIGIT)
			return keys;

		// The same clean-up as getSoundex, so the positions below match the coded string.
		origString = removeUnwantedCharsAndWords(origString);
		String origUpper = origString.toUpperCase();

		char firstChar = ((MiSoundexKey) origKey).getFirstChar();
		int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();


		/***************************************************
		 *
		 * 0x20: abbreviations and alternate spellings
		 *
		 *****************************************************/
		if ((possibleErrors & 0x20) > 0){			
			StringBuffer sb = new StringBuffer(origUpper);
			
			// A single-letter input that is a known abbreviation is coded once per full word it
			// may stand for.
			if (sb.length() == 1 && CHE_Abbreviations.isAbbreviation(origUpper)){
				ArrayList wordsForAbbreviation = CHE_Abbreviations.getWordsForAbbreviation(origUpper);
				
				for (int words = 0; words < wordsForAbbreviation.size(); words++){
					keys.add(getSoundex((String)wordsForAbbreviation.get(words)));
				}	
			}
			
			int idx;
			char c;
			boolean bFoundMulti = false;
			
			// replace each B by an eszett on its own, and if there are several,
			// add one more key with all of them replaced.
			
			// start at 1, the first char is not replaced.
			idx = origUpper.indexOf('B', 1);
			// Each B is replaced alone, then restored, so each key differs by one letter; the
			// first char stays as is.
			while (idx > 0) {
				c = sb.charAt(idx);
				sb.setCharAt(idx,'\u00df');
				keys.add(getSoundex(sb.toString()));
				sb.setCharAt(idx,c);
				idx = origUpper.indexOf('B', idx+1);
				if (idx > 0){
					bFoundMulti = true;
				}
			}
			
			if (bFoundMulti){
				keys.add(getSoundex(origUpper.replace('B','\u00df')));
			}
			
			bFoundMulti = false;
			
			// same for SCHT -> ST
			idx = origUpper.indexOf("SCHT");
			while (idx >= 0) {
				// Removes the CH of SCHT, giving ST; it is inserted back before the next match.
				sb.delete(idx+1, idx+3);
				keys.add(getSoundex(sb.toString()));
				sb.insert(idx+1, "CH");
				idx = origUpper.indexOf("SCHT", idx+4);
				if (idx >= 0){
					bFoundMulti = true;
				}
			}
			
			if (bFoundMulti){
				String tmpStr = sb.toString();
				idx = tmpStr.indexOf("SCHT"); 
				
				// Once several SCHT occur, one more key replaces them all.
				while(idx >= 0){
					sb.delete(idx+1, idx+3);
					tmpStr = sb.toString();
					idx = tmpStr.indexOf("SCHT"); 
				}
				keys.add(getSoundex(sb.toString()));
			}
			
			//swap the ending SCHE for ER and vice versa
			
			sb.delete(0,sb.length());
			sb.append(origUpper);
			
			int len = origUpper.length();
			
			if (origUpper.endsWith("SCHE")){
				sb.delete(len-4, len);
				keys.add(getSoundex(sb.toString()));
				sb.append("ER");
				keys.add(getSoundex(sb.toString()));
			} else {
				// The word ER alone is not cut, since nothing would be left.
				if (origUpper.endsWith("ER") && !origUpper.equals("ER")){
					sb.delete(len-2, len);
					keys.add(getSoundex(sb.toString()));
					sb.append("SCHE");
					keys.add(getSoundex(sb.toString()));
				} else {
					// With neither ending, both SCHE and ER are appended as guesses.
					sb.append("SCHE");
					keys.add(getSoundex(sb.toString()));
					sb.delete(len, len+4);
					sb.append("ER");
					keys.add(getSoundex(sb.toString()));					
				}			
			}
		}


		/****************************************************
		 *
		 * 0x01: alternate first char
		 *
		 ****************************************************/
		if ((possibleErrors & 1) > 0){
			// get char pair for the char
			int idx = charStr.indexOf(firstChar);

			// found char
			if (idx >= 0){
				// Every other letter coded the same gives a key with the same value, e.g. C also
				// yields G, K, Q, X.
				char sound = soundStr.charAt(idx);
				int end = soundStr.lastIndexOf(sound) + 1;
				for (int i = soundStr.indexOf(sound); i < end; i++){
					char c = charStr.charAt(i);

					// if char is not the same as passed in, then add new key
					if (c != firstChar){
						MiSoundexKey key = new MiSoundexKey();

						key.setNumericValue(origNumericVal);
						key.setFirstChar(c);

						if (key != null && !keys.contains(key)){
							keys.add(key);
						}
					}
				}
			}
		}


		/****************************************************
		 *
		 * 0x02: alternate letter
		 *
		 ****************************************************/
		if ((possibleErrors & 2) > 0){
			int len = origUpper.length();
			char c, sound;
			StringBuffer nameBuf = new StringBuffer(origUpper);
			int idx;

			// Each sounding letter after the first is replaced by 'A' in turn, dropping it from
			// the code.
			for (int i = 1; i < len; i++){
				c = nameBuf.charAt(i);

				// get char pair for the char
				idx = charStr.indexOf(c);

				// found char
				if (idx >= 0){
					sound = soundStr.charAt(charStr.indexOf(c));

					if (sound != '0'){
						nameBuf.setCharAt(i,'A');

						MiSoundexKey key = (MiSoundexKey) getSoundex(nameBuf.toString());

						if (key != null && !keys.contains(key)){
							keys.add(key);
						}
						nameBuf.setCharAt(i,c);
					}
				}
			}
		}



		/****************************************************
		 *
		 *  0x04: alternate number
		 *
		 ****************************************************/
		if ((possibleErrors & 4) > 0){
			// Each digit is replaced by each other valid code from 1 to 8.
			String code = String.valueOf(origNumericVal);
			int len = code.length();
			int end = VALID_CODES.length();
			StringBuffer sb = new StringBuffer(len);

			for (int i = 0; i < len; i++){
				for (int j = 0; j < end; j++){
					// replace number with alternate number from VALID_CODES
					if (code.charAt(i) != VALID_CODES.charAt(j)){
						sb.delete(0, len);
						sb.append(code);
						sb.replace(i, i+1, "" + VALID_CODES.charAt(j));

						MiSoundexKey key = new MiSoundexKey();
						key.setFirstChar(firstChar);

						int val = Integer.parseInt(sb.toString());

						key.setNumericValue(val);

						if (!keys.contains(key)){
							keys.add(key);
						}
					}
				}
			}
		}


		/****************************************************
		 *
		 *  0x08: missed char
		 *
		 ****************************************************/
		if ((possibleErrors & 8) > 0){
			//put entire number into buffer
			String code = String.valueOf(origNumericVal);
			int len = code.length();

			// A full-length code loses its leading digit, the last one coded, so one insert fits.
			if (len == MAX_SOUNDEX_KEY_LENGTH){
				code = code.substring(1);
				len--;
			} 

			int end = VALID_CODES.length();

			// note that buffer is 1 greater than len in order to insert numbers in front and back.
			StringBuffer sb = new StringBuffer(len+1);

			for (int i = 0; i < len+1; i++){
				for (int j = 0; j < end; j++){
					sb.delete(0, len+1);
					sb.append(code);

					// handle '3' in the code to '7'
					if (i+1 <= len && code.charAt(i) == '3' && VALID_CODES.charAt(j) == '7'){
						sb.replace(i,i+1,"7");

						MiSoundexKey key = new MiSoundexKey();

						int val = Integer.parseInt(sb.toString());
						key.setNumericValue(val);
						key.setFirstChar(firstChar);

						if (!keys.contains(key)){
							keys.add(key);
						}

						sb.replace(i,i+1,"3");
						sb.insert(i, '7');

						key = new MiSoundexKey();

						val = Integer.parseInt(sb.toString());
						key.setNumericValue(val);
						key.setFirstChar(firstChar);

						if (!keys.contains(key)){
							keys.add(key);
						}						
					} 

					// handle '1' in the code to '8'
					else if (i+1 < len && code.charAt(i) == '1' && VALID_CODES.charAt(j) == '8'){
						sb.replace(i,i+1,"8");

						MiSoundexKey key = new MiSoundexKey();

						int val = Integer.parseInt(sb.toString());
						key.setNumericValue(val);
						key.setFirstChar(firstChar);

						if (!keys.contains(key)){
							keys.add(key);
						}

						sb.replace(i,i+1,"1");
						sb.insert(i, '8');

						key = new MiSoundexKey();

						val = Integer.parseInt(sb.toString());
						key.setNumericValue(val);
						key.setFirstChar(firstChar);

						if (!keys.contains(key)){
							keys.add(key);
						}						
					} 

					// else handle it at a normal level and insert to the left of the char in question.
					else {
						// Inserting at len appends, so new digits are tried at every position
						// including the ends.
						sb.insert(i, VALID_CODES.charAt(j));

						MiSoundexKey key = new MiSoundexKey();

						int val = Integer.parseInt(sb.toString());

						key.setNumericValue(val);
						key.setFirstChar(firstChar);

						if (!keys.contains(key)){
							keys.add(key);
						}
					}

				}
			}
		}



		/****************************************************
		 *
		 *  0x10: exchange number
		 *
		 ****************************************************/
		if ((possibleErrors & 0x10) > 0){
			//put entire number into buffer
			String code = String.valueOf(origNumericVal);
			// len is the last index, so i+1 stays in range; a single-digit code gives no swaps.
			int len = code.length()-1;
			char c1,c2;

			StringBuffer sb = new StringBuffer(len+1);
			sb.append(code);


			for (int i = 0; i < len; i++){
				c1 = sb.charAt(i);
				c2 = sb.charAt(i+1);

				// Swaps two neighbouring digits, then restores them for the next pair.
				sb.setCharAt(i,c2);
				sb.setCharAt(i+1,c1);

				//create a key from the string
				MiSoundexKey key = new MiSoundexKey();

				// convert string into an integer.
				int val = Integer.parseInt(sb.toString());

				key.setNumericValue(val);
				key.setFirstChar(firstChar);

				if (!keys.contains(key)){
					keys.add(key);
				}					

				sb.setCharAt(i,c1);
				sb.setCharAt(i+1,c2);
			}			
		}

		/****************************************************
		 *
		 *  LAST_CHAR_DROPPED
		 *
		 ****************************************************/
		if ((possibleErrors & LAST_CHAR_DROPPED) > 0){
			String code = String.valueOf(origNumericVal);
			int len = code.length();

			// Only codes shorter than the maximum get these keys.
			if(len < MAX_SOUNDEX_KEY_LENGTH){
				int base = 1;
				for (int b = 0; b < len && origNumericVal != 0; b++){
					base *= 10;
				}

				for (int i = 0; i < DIGITS.length(); i++){
					if (DIGITS.charAt(i) != '0'){
						MiSoundexKey key = new MiSoundexKey();
						key.setFirstChar(firstChar);

						// Appends the digit as the last coded one, e.g. 753 gives 1753 to
						// 9753.
						key.setNumericValue(origNumericVal + (DIGITS.charAt(i) - '0') * base);
						if (!keys.contains(key)){
							keys.add(key);
						}
					}						
				}
			}
		}


		return keys;
	}
	
	/**
	 * A key from the string's own chars, not its sound; shifts by char value make it differ by
	 * spelling.
	 */
	public static ISoundexKey getStringKey(String str){	    
	    if (str == null || str.trim().length()==0)
			return null;
	    
	    str = str.toUpperCase();
	    
	    char ch = str.charAt(0);
	    int key = 1;
	    
	    for(int i=1;i<str.length();i++){
	    	key |= i << str.charAt(i);	    	
	    }
	    
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		
		return mikey;
	}
	
	/**
	 * As getStringKey, but the key only equals other CHEMIStringSoundexKey instances.
	 */
	public static ISoundexKey getStringKeyForDataChecck(String str){
		if (str == null || str.trim().length()==0)
			return null;
		
	    str = str.toUpperCase();
	    
	    char ch = str.charAt(0);
	    int key = 1;
	    
	    for(int i=1;i<str.length();i++){
	    	key |= i << str.charAt(i);	    	
	    }
	    
		MiSoundexKey mikey = new CHEMIStringSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		
		return mikey;
	}
}
