package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * This is an implementation of a Swedish soundex algorithm.
 * <p/>
 * The soundex algorithm is broken into two parts:
 * <ul>
 * <li> An algorithm that transforms an input name into a key.
 * <li> An algorithm that creates alternate keys correcting a number of spelling
 * or typing errors.
 * </ul>
 * The implementation of this algorithm does not guarantee that all spelling
 * or typing errors can be corrected.
 *
 */

public class SWELanguageSoundex extends Soundex {

    /**
     * letters and sounds are parallel arrays: letters[i] maps to sound code sounds[i]. Any letter
     * added must get a code at the same index, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    protected 	static char[] letters = { 'A','B','C','D','E','F','G','H','I','J','K','L',
                                          'M','N','O','P','Q','R','S','T','U','V','W','X',
                                          'Y','Z','\u00C4','+','\u00e7','\u00f1','\u00e0','\u00e1','\u00e4','\u00e2','\u00e3',
                                          '\u00e9','\u00e8','\u00eb','\u00ea','\u00ec','\u00ed','\u00ee','\u00ef','\u00f2','\u00fe',
                                          '\u00f4','\u00f5','\u00f9','\u00fa','\u00fb','\u00fc','\u00c7','\u00d1','\u00c1','\u00c9','\u00c3',
                                          '\u00CD','\u00D3','\u00DA','\u00BA','\u00AA','\u00D5','\u0110','\u00D0'};

    /**
     * A code of 0 means the letter counts as a vowel or is ignored; letters missing from the table
     * are treated the same way.
     */
    protected static int sounds[] = { 0,1,2,3,0,1,2,0,0,2,2,4,5,5,0,1,2,6,2,3,0,1,0,2,0,
                                        2,0,0,2,5,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
                                        0,0,5,0,0,0,0,0,0,0,0,0,0,0};

    /**
     * soundStr and charStr are parallel strings of equal length. A sound digit may recur at
     * several places, so the alternate first-letter search checks each character between its
     * first and last occurrence against it.
     */
    protected static String soundStr  = "0250000000000000000000000500000000000000000001111222222223345560";
    protected static String charStr = "+\u00e7\u00f1\u00e0\u00e1\u00e4\u00e2\u00e3\u00e9\u00e8\u00eb\u00ea\u00ec\u00ed\u00ee\u00ef\u00f2\u00fe\u00f4\u00f5\u00f9\u00fa\u00fb\u00fc\u00c7\u00d1\u00c1\u00c9\u00c3\u00CD\u00D3\u00DA\u00BA\u00AA\u00D5\u0110\u00D0AEHIOUWYBFPVCGJKQSXZDTLMNR\u00C4";

    protected static String DIGITS	= "0123456789";
    /**
     * Only these digits are substituted or inserted when generating typo alternates.
     */
    protected static String VALID_CODES			= "123456";

    protected static int SPECIAL_CASE_INITIALDIGIT = 1;

    /**
     * Filled once per instance from the letters/sounds arrays, with each Character mapped to its
     * Integer code.
     */
    protected Hashtable soundHash = new Hashtable(sounds.length);

    protected Properties specialChars;
    protected int	MAX_SOUNDEX_KEY_LENGTH;

    public SWELanguageSoundex() {

        for(int i = 0; i < sounds.length; i++) {
            soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
        }

        // This caps the number of digits in the key. Nine decimal digits fit in an int, and a
        // tenth could overflow.
        MAX_SOUNDEX_KEY_LENGTH = 9; // size is 9 of integer value

        loadSpecialChars();
    }

    protected void loadSpecialChars() {
        try {
            specialChars = new Properties();
            // If the resource is missing, getResourceAsStream returns null and Properties.load
            // throws NullPointerException, not FileNotFoundException.
            specialChars.load(SWELanguageSoundex.class.getResourceAsStream("SWESpecialCharacters.properties"));
        } catch(FileNotFoundException fx) {
            throw new RuntimeException("Could not find SWESpecialCharacters.properties",fx);
        } catch(IOException iox) {
            throw new RuntimeException("Could not read SWESpecialCharacters.properties",iox);
        }
    }

    /**
     * This method can be called to get the ISoundexKey object for the string passed.
     * <p/>
     * If the single character 'J' was passed into this method then the ISoundexKey
     * object being returned will have the first character of 'J' and a numeric value of 0.
     *
     */
    @Override
    public ISoundexKey getSoundex(String str) {
        if(str == null || str.length() == 0) {
            return null;
        }

        str = str.toUpperCase();

        // Input beginning with a digit gets a numeric key and never goes through the letter
        // encoding.
        if(isSpecialCase(str)!=0) {
            return handleSpecialCases(str);
        }

        // After cleanup only letters and digits remain, with special characters replaced, so an
        // input of only punctuation ends up empty.
        str = removeUnwantedCharsAndWords(str);

        char[] inputStringArray = str.toCharArray();

        if(inputStringArray.length == 0) {
            return null;
        }
        // The first character is kept literally and not encoded, and each following sound
        // contributes one decimal digit.
        MiSoundexKey key = new MiSoundexKey();
        // create MiSoundexKey
        key.setFirstChar(inputStringArray[0]);
        // transform rest of the string chars to nums
        int inputStringLength = inputStringArray.length;
        int returnCode = 0;
        int base = 1;
        int lastcode = 0, sdx = 0, i = 1, noVowelModes = 0;
        boolean bVowel, bIncrement;


        // This stops after MAX_SOUNDEX_KEY_LENGTH digits, which keeps returnCode within int range.
        while(i < inputStringLength && noVowelModes < MAX_SOUNDEX_KEY_LENGTH) {

            char c = inputStringArray[i];
            bIncrement = true;
            Integer intKey = (Integer)soundHash.get(new Character(c));

            if(intKey == null) {
                sdx = 0;
            } else {
                sdx = intKey.intValue();
            }
            bVowel = false;
            if(sdx == 0) {
                // we are at a vowel now
                // now check if we have vowel or vowel sequence
                bVowel = true; // possible vowel
                // A run of vowels and digits is folded into a single 0. The loop stops at the next
                // consonant, and i is already past it.
                while(i < inputStringLength) {
                    c = inputStringArray[i++];
                    if(Character.isDigit(c)) {
                        continue;
                    }
                    intKey = (Integer)soundHash.get(new Character(c));
                    if(intKey == null) {
                        sdx = 0;
                    } else {
                        sdx = intKey.intValue();
                    }

                    if(sdx != 0) {
                        // we have first no vowel find
                        bIncrement = false;
                        break;
                    }	// end if
                } // end while (inner)
            } // end if

            // Repeated consonant codes collapse into one, but a vowel always writes a 0. This lets
            // the same consonant appear again once a vowel separates the two.
            if(sdx != lastcode || bVowel) {
                // Digits are added least significant first, so the key reads in reverse. For
                // example, codes 2, 0, 5 give 2 + 0*10 + 5*100 = 502. A trailing vowel only adds a
                // 0 in a higher position and leaves the value unchanged.
                returnCode = returnCode + base * sdx;
                base = base * 10;
                lastcode = sdx;
                noVowelModes++;
            } // end if

            if(bIncrement) {
                i++;
            } // end if
        } // end while (outer)

        key.setNumericValue(returnCode);
        return key;
    }

    protected int isSpecialCase(String str){

        // The caller must pass a non-empty string, because charAt(0) throws on empty input.
        char firstChar = str.charAt(0);

        // input starts with a digit
        if( (Character.isDigit(firstChar)) ) return SPECIAL_CASE_INITIALDIGIT;
        return 0;
    }

    protected ISoundexKey handleSpecialCases(String str) {
        char firstChar = str.charAt(0);
        int code;
        if(Character.isDigit(firstChar)) {
            try {
                // Only the digits are kept as the number. If none are usable, or the number is too
                // large for an int, the code becomes 0.
                Integer tmp = new Integer(StringUtilities.trimToChars(str,DIGITS));
                code = tmp.intValue();
            }
            catch(NumberFormatException e) {
                code = 0;
            }

            MiSoundexKey key = new MiSoundexKey();

            // Every digit-first input shares the first character '0', so such keys differ only by
            // their number.
            key.setFirstChar('0');
            key.setNumericValue(code);

            return key;
        }


        return null;
    }



    protected  class RemoveWordResult {
        String retStr;
        int found;
    }


    /**
     * found is -1 when the string has no space left (single word), 1 if the word was removed at
     * least once, and 0 otherwise. Only whole space-delimited words are removed.
     */
    protected RemoveWordResult removeWord(String str, String word){
        RemoveWordResult ret = new RemoveWordResult();
        ret.retStr = str;
        ret.found = 0;
        //if string has no spaces in it, just exit
        if(str.indexOf(" ") == -1) {
            ret.found = -1;
            return ret;
        }

        //if the string has no instances of the word, no need to process
        if (str.indexOf(word) == -1) return ret;

        int wordLength = word.length();

        //if the word is the first word, remove it
        while(str.startsWith(word+' ')) {
            str = str.substring(wordLength+1);
            ret.retStr = str;
            ret.found = 1;
        }
        //if the word is the final word, remove it
        while(str.endsWith(' '+word)) {
            str = str.substring(0, str.length()-wordLength-1);
            ret.retStr = str;
            ret.found = 1;
        }
        //for any instances of the word inside the String, remove it
        int pos = (str.indexOf(' '+word+' '));
        while(pos > -1){
            // This cuts the leading space plus the word and keeps the trailing space, so the
            // surrounding words stay separated by one space.
            str = (str.substring(0,pos))+(str.substring(pos+wordLength+1));
            pos=str.indexOf(' '+word+' ');
            ret.retStr = str;
            ret.found = 1;
        }
        //if string has no spaces in it, just exit
        if(str.indexOf(" ") == -1) {
            ret.found = -1;
            return ret;
        }


        return ret;
    }

    protected String removeUnwantedCharsAndWords(String str) {

        // String.trim returns a new string; the result is discarded, so str keeps any leading or
        // trailing blanks.
        str.trim();

        RemoveWordResult ret;

        if(str.indexOf(" ") != -1) {
            int len = ignoredWordList.length;
            for(int i=0; i<len; i++) {
                ret = removeWord(str, ignoredWordList[i]);
                str = ret.retStr;
                // Once a removal leaves a single word, no further ignored words are tried, so the
                // last word is never stripped.
                if (ret.found < 0) break;
            }
        }

        char[] tempArray = str.toCharArray();
        char c;
        StringBuffer returnBuffer = new StringBuffer(str.length());
        for(int i=0; i<tempArray.length; i++){
            c = tempArray[i];
            String s1 = String.valueOf(c);
            if(Character.isLetterOrDigit(c)){
                // Special characters are replaced using the properties file; characters not listed
                // there pass through unchanged.
                if(specialChars.containsKey(s1)){
                    returnBuffer.append(specialChars.getProperty(s1));
                }
                else{
                    returnBuffer.append(c);
                }
            }
        }
        return returnBuffer.toString();
    }

    /**
     * Calculates alternate soundex keys, using knowledge about common
     * misspellings in Swedish names.
     *
     * @param origString the original String, as passed into getSoundex().
     * @param origKey the original ISoundexKey, as returned by
     *                         getSoundex().
     * @param possibleErrors a bitmap indicating which categories of errors
     *                         are allowable.
     * @param keys the List the alternate keys are added to.
     * @return the List of keys with the alternate keys added. If no alternate
     *           keys can be generated, keys is returned unchanged.
     */
    @Override
    public List calculateAlternateSoundexKeys(String origString,
                                              ISoundexKey origKey,
                                              int possibleErrors,
                                              List keys) {

        // check if no errors allowed
        if(possibleErrors == 0) {
            return keys;
        }

        if(origString == null || origString.length() == 0) {
            return keys;
        }

        int type = isSpecialCase(origString);
        // inputs starting with a digit get no alternate keys
        if(type == SPECIAL_CASE_INITIALDIGIT) {
            return keys;
        }


        origString = removeUnwantedCharsAndWords(origString.toUpperCase());

        char firstChar = ((MiSoundexKey) origKey).getFirstChar();
        int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();
        int i, len, end, idx;

        // first character: try letters with the same sound
        if((possibleErrors & 1) > 0) {
            // Nothing is added when the first character is not in charStr.
            idx = charStr.indexOf(firstChar);
            if(idx >= 0) {
                // do not check if the original letter not exists
                char sound = soundStr.charAt(idx);
                // check for letter with the same sound
                end = soundStr.lastIndexOf(sound) + 1;

                // This adds keys that keep the same number but use each other character in the
                // same sound group as the first character.
                for(i = soundStr.indexOf(sound); i < end; i++) {
                    char c = charStr.charAt(i);
                    if(c != firstChar && soundStr.charAt(i) == sound) {
                        MiSoundexKey key = new MiSoundexKey();
                        key.setNumericValue(origNumericVal);
                        key.setFirstChar(c);
                        if(key != null && !keys.contains(key)) {
                            keys.add(key);
                        }
                    }
                }
            }
        }

        // Check if we have to check for unvoiced in string
        if((possibleErrors & 2) > 0) {
            len = origString.length();
            StringBuffer nameBuf = new StringBuffer(origString);
            for(i = 1; i < len; i++) {
                // ignore first as we have done this
                char c = nameBuf.charAt(i);

                idx = charStr.indexOf(c);
                if(idx < 0) {
                    // we don't know the char continue with next
                    continue;
                }

                // Every character with a non-zero sound is tried in turn: it is swapped for the
                // vowel 'A', the string is encoded again, and the character is restored.
                char sound = soundStr.charAt(charStr.indexOf(c));
                // Is unvoiced
                if(sound != '0') {
                    // Replace this char with a vowel and find the key
                    nameBuf.setCharAt(i, 'A');
                    MiSoundexKey key = (MiSoundexKey)getSoundex(nameBuf.toString());
                    if(key != null && !keys.contains(key)) {
                        keys.add(key);
                    }
                    // Set the orig char back to be sure
                    nameBuf.setCharAt(i, c);
                }
            }
        }

        // check if check for typo in number needed
        if((possibleErrors & 4) > 0) {
            String code = String.valueOf(origNumericVal);

            len = code.length();
            end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer(len);

            // Each digit is replaced by every other valid code. For example, from 12: 22, 32, and
            // so on, then 11, 13, 14, and so on.
            for(i = 0; i < len; i++) {
                for(int j = 0; j < end; j++) {
                    if(code.charAt(i) != VALID_CODES.charAt(j)) {
                        sb.delete(0, len);
                        sb.append(code);
                        sb.replace(i, i + 1, new String("" + VALID_CODES.charAt(j)));

                        MiSoundexKey key = new MiSoundexKey();
                        key.setFirstChar(firstChar);
                        // A 0 substituted into the leading position would be dropped by parseInt,
                        // but VALID_CODES contains no 0.
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        if(!keys.contains(key)) {
                            keys.add(key);
                        }
                    } // end if
                } // end for
            } // end for
        } // end if

        // check if check for extraneous char
        if((possibleErrors & 8) > 0) {
            String code = String.valueOf(origNumericVal);
            len = code.length();

            // A key that is already full length loses its leading digit, so the insertion leaves
            // the length unchanged. Without this, a 10-digit value could overflow parseInt.
            if(len == MAX_SOUNDEX_KEY_LENGTH) {
                code = code.substring(1);
                len--;
            }
            end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer(len + 1);

            // Every valid code is inserted at every position, including the end. From 12, this
            // gives 112, 212, and so on, up to 126.
            for(i = 0; i < len + 1; i++) {
                for(int j = 0; j < end; j++) {

                    sb.delete(0, len + 1);
                    sb.append(code);
                    sb.insert(i, VALID_CODES.charAt(j));

                    MiSoundexKey key = new MiSoundexKey();
                    int val = Integer.parseInt(sb.toString());
                    key.setNumericValue(val);
                    key.setFirstChar(firstChar);
                    if(!keys.contains(key)) {
                        keys.add(key);
                    }
                } // end for
            } // end for
        } // end if

        // check if check for transpose char
        if((possibleErrors & 0x10) > 0) {
            String code = String.valueOf(origNumericVal);
            len = code.length() - 1;
            StringBuffer sb = new StringBuffer(len + 1);
            sb.append(code);

            // Each adjacent pair of digits is swapped, keyed, and swapped back. From 123, this
            // gives 213 and 132.
            for(i = 0; i < len; i++) {
                char c1 = sb.charAt(i);
                char c2 = sb.charAt(i + 1);

                sb.setCharAt(i, c2);
                sb.setCharAt(i + 1, c1);

                MiSoundexKey key = new MiSoundexKey();
                int val = Integer.parseInt(sb.toString());
                key.setNumericValue(val);
                key.setFirstChar(firstChar);

                if(!keys.contains(key)) {
                    keys.add(key);
                }
                sb.setCharAt(i, c1);
                sb.setCharAt(i + 1, c2);
            }
        }

        return keys;
    }

    /**
     * Small test application printing the soundex key and the alternate keys
     * for sample names and for the command-line arguments.
     */
    public static void main(String[] args) {
        Soundex soundex = new SWELanguageSoundex();
        String[] tests = {"\u00d6stermalm ","Ostermalm "};
        for(int i = 0; i < tests.length; i++) {
            String test = tests[i];
            ISoundexKey key = soundex.getSoundex(test);
            String value = key.toString();
            System.out.println("\nTest: " + test + "\tValue: " + value + " input first char: " +test.charAt(0));
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 255, list);
            int len = list.size();
            for(int j = 0; j < len; j++) {
                System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
            }
        }
        for(int i = 0; i < args.length; i++) {
            String test = args[i];
            ISoundexKey key = soundex.getSoundex(test);
            String value = key.toString();
            System.out.println("\nInput: " + test + "\tValue: " + value+ " input first char: " +test.charAt(0));
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 255, list);
            int len = list.size();
            for(int j = 0; j < len; j++) {
                System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
            }
        }
    }

    /**
     * Empty, so removeWord is never called and only character cleanup applies.
     */
    protected static String[] ignoredWordList = {

    };

    /**
     * This method returns an <code>ISoundexKey</code> object for the String
     * passed in.
     */
    public static ISoundexKey getStringKey(String str) {
        if(str == null || str.trim().length() == 0) {
            return null;
        }

        char ch = str.charAt(0);
        int key = 1;

        // Each later character ORs its index into the key, shifted by the character code. Java
        // masks an int shift distance to its low five bits.
        for(int i=1; i<str.length(); ++i)
            key |= (i<<str.charAt(i));

        MiSoundexKey mikey = new MiSoundexKey();
        mikey.setFirstChar(ch);
        mikey.setNumericValue(key);

        return mikey;
    }

    /**
     * Turns on input correction error handling on the given IConstraints object,
     * so that it can be reused for subsequent geocodes.
     */
    public static void turnOnErrorHandling(IConstraints constraints) {
        // Enabling sets a fresh empty list, which discards any corrections recorded earlier.
        constraints.setCustomObject("input_correction_active", new Boolean(true));
        constraints.setCustomObject("input_correction_checked", new ArrayList());
    }

    /**
     * Turns off input correction error handling on the given IConstraints object
     * and removes any recorded input correction error.
     */
    public static void turnOffErrorHandling(IConstraints constraints) {
        // Disabling removes the recorded error but leaves the checked list on the constraints.
        constraints.removeCustomObject("input_correction_error");
        constraints.setCustomObject("input_correction_active", new Boolean(false));
    }


}
