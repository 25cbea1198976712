package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
A class implementing Miranda's soundex algorithm.
**/
public class USAEnglishSoundex extends Soundex {
    // declare variables
    private boolean isRuralRoute = false,
                    isHighwayContract = false,
                    isPoBox = false;

    // Miranda algorithm variables
    private static final char[] letters =
        {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
         'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Sound code for each letter in letters, index for index; vowels, H, W and Y map to 0, which
     * getSoundex treats as a separator rather than a code.
     */
    private static final int[] sounds =
        {0, 1, 2, 3, 0, 1, 2, 0, 0, 2, 2, 4, 5, 5, 0, 1, 2, 6, 2, 3, 0, 1, 0,
         2, 0, 2};

    /**
     * Parallel to charStr: charStr.charAt(i) has sound soundStr.charAt(i), and letters sharing a
     * sound sit next to each other, so one sound's group is the range from indexOf to lastIndexOf.
     */
    private static final String soundStr = "00000000111122222222334556";
    private static final String charStr = "AEHIOUWYBFPVCGJKQSXZDTLMNR";

    private static final String DIGITS = "0123456789";

    private static final String SOUNDEX_TYPE_POBOX = "PO BOX"; //$NON-NLS-1$

    // constants indicating the kind of numeric variation to calculate
    protected static final int NUMERIC_CASE_REVERSE         = 1;
    /**
     * Only these four values are acted on by calculateAlternateNumericSoundexKeys; any other value
     * there leaves the key list unchanged.
     */
    protected static final int NUMERIC_CASE_ADDZERO         = 2;
    protected static final int NUMERIC_CASE_INCDEC          = 3;
    protected static final int NUMERIC_CASE_VERBAL          = 4;

    // numeric values that may be numeric variations
    private static final String VALID_CODES = "123456"; //$NON-NLS-1$

    // Indicates what special address type we are processing.
    private static final int SPECIAL_CASE_INITIALDIGIT    = 1;
    /**
     * No shown path of isSpecialCase returns this value or SPECIAL_CASE_INITIALHWAY, so
     * handleSpecialCases never sees them.
     */
    private static final int SPECIAL_CASE_INITIALDIPTHONG = 2;
    private static final int SPECIAL_CASE_INITIALPOBOX    = 3;
    private static final int SPECIAL_CASE_INITIALHWAY     = 4;

    private static final int SPECIAL_CASE_INITIALRR       = 5;
    private static final int SPECIAL_CASE_INITIALHC       = 6;

    //
    // constant fields
    //
    private final HashMap m_soundHash = new HashMap(sounds.length);
    /**
     * Caps how many codes getSoundex packs into one int; nine decimal digits always fit below
     * Integer.MAX_VALUE.
     */
    private final int MAX_SOUNDEX_KEY_LENGTH;

    private static final int INCREASE_DECREASE_VALUE = 3;

    /**
    Default constructor
     **/
    public USAEnglishSoundex() {
        // letters and sounds must stay the same length, or this loop misses letters or throws an
        // index error.
        for (int i = 0; i < sounds.length; i++) {
            m_soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
        }

        MAX_SOUNDEX_KEY_LENGTH = 9;
    }

    /**
    Calculates a MIRANDA generalized soundex key for a string.

    @param str	the address string (e.g "BERLIN").
    @return		the soundex key for the given string.
     **/
    @Override
    public ISoundexKey getSoundex(String str) {

        // Null and empty input give a null key, so callers must check the result before use.
        if ((str == null) || (str.length() == 0)) {
            return null;
        }

        // convert to uppercase
        str = str.toUpperCase();

        // check for special cases
        int spCaseType = isSpecialCase(str);

        // spCaseType <> 0 if special case found.
        // sub-routines will handle and return soundex key.
        if (spCaseType != 0) {
            // Inputs starting with a digit, "PO BOX", "RR " or "HC " skip letter coding entirely;
            // their keys use the first chars '0', '#' and '@'.
            return handleSpecialCases(spCaseType, str);
        }

        // remove unwanted non-alpha characters
        str = removeUnwantedCharsAndWords(str);
        // Stripping may leave nothing (input of only punctuation), which also yields a null key.
        char[] inputStringArray = str.toCharArray();
        if (inputStringArray.length == 0) {
            return null;
        }        
        MiSoundexKey key = new MiSoundexKey();
        // The first character is kept as-is and never coded, so "BERLIN" and "PERLIN" differ only
        // by first char.
        key.setFirstChar(inputStringArray[0]);
        
        int inputStringLength = inputStringArray.length;
        // Codes are packed least significant digit first: base grows 1, 10, 100, so the first code
        // after the first char ends up as the last decimal digit.
        int returnCode = 0, base = 1;
        int lastcode = 0, sdx = 0; // last code, current sound code
        int i = 1, soundexKeysAdded = 0;

        // Coding starts at index 1 because index 0 is already stored as the first char.
        while (i < inputStringLength && soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH) {
            char c = inputStringArray[i];
            boolean bIncrement = true;

            Integer intKey = (Integer)m_soundHash.get(new Character(c));
            if (intKey == null) {
                sdx = 0;
            }
            else {
                sdx = intKey.intValue();
            }

            boolean bVowel = false;

            // A 0 code opens a run of separators: skip forward to the next coded letter, ignoring
            // digits, and code that letter with bVowel set so it is never merged with the code
            // before the run.
            if (sdx == 0) {

                bVowel = true;

                while (i < inputStringLength) {

                    c = inputStringArray[i++];

                    if (Character.isDigit(c)) {
                        continue;
                    }

                    intKey = (Integer)m_soundHash.get(new Character(c));

                    if (intKey == null) {
                        sdx = 0;
                    }
                    else {
                        sdx = intKey.intValue();
                    }

                    if (sdx != 0) {
                        // i already points past the letter just read, so the outer increment is
                        // suppressed to avoid skipping a character.
                        bIncrement = false;
                        break;
                    }

                }

            }

            boolean tryTwoCharCases = true;

            if (bIncrement) {
                // Q and X take two codes only when more input follows them; a trailing Q or X gets
                // a single code.
                if ((i + 1) >= (inputStringLength)) {
                    tryTwoCharCases = false;
                }
            }
            else {
                if (i >= (inputStringLength)) {
                    tryTwoCharCases = false;
                }
            }

            // The extra code is added only if both codes still fit under MAX_SOUNDEX_KEY_LENGTH.
            if (tryTwoCharCases && ((soundexKeysAdded+1) < MAX_SOUNDEX_KEY_LENGTH)) {

                switch (c) {
                    case 'Q' :

                        // 'Q' is encoded as two codes
                        returnCode += base * sdx;
                        base *= 10;
                        soundexKeysAdded++;
                        // The letter's own code is stored above; 8 (for Q) or 7 (for X) then goes
                        // through the normal add step below as the second code.
                        sdx = 8;
                        break;

                        case 'X' :

                        // 'X' is encoded as two codes
                        returnCode += base * sdx;
                        base *= 10;
                        soundexKeysAdded++;
                        sdx = 7;
                        break;
                }
            }

            // Repeats of the same code are dropped unless separated by a 0-coded letter; a run of
            // 0 codes at the end of input can still add a 0 digit.
            if ((sdx != lastcode) || bVowel) {
                returnCode += base * sdx;
                base *= 10;
                lastcode = sdx;
                soundexKeysAdded++;
            }

            if (bIncrement) {
                i++;
            }
        }

        // Leading zero codes vanish in the int, e.g. codes 0 then 3 pack as 30, the same as a
        // single code 30 would not be possible, so the digit count of the value is not the code
        // count.
        key.setNumericValue(returnCode);
        return key;
    }

    protected int isSpecialCase(String str) {
        // Callers must pass a non-empty, upper-cased string; the prefixes are matched in upper
        // case only.
        char firstChar = str.charAt(0); // get first character

        // first character is numeric
        if (Character.isDigit(firstChar)) {
            return SPECIAL_CASE_INITIALDIGIT;
        }
        
        if (str.startsWith(SOUNDEX_TYPE_POBOX)) {
            return SPECIAL_CASE_INITIALPOBOX;
        }

        if (str.startsWith("RR ")) { //$NON-NLS-1$
            return SPECIAL_CASE_INITIALRR;
        }

        if (str.startsWith("HC ")) { //$NON-NLS-1$
            return SPECIAL_CASE_INITIALHC;
        }

        return 0;
    }

    /**
     * Types other than the four handled here give null; PO BOX keys carry only '#' and no numeric
     * value is set.
     */
    protected ISoundexKey handleSpecialCases(int type, String str) {        
        int code = 0;
        MiSoundexKey key = null;
        switch(type) {
            case SPECIAL_CASE_INITIALDIGIT:
                code = getNumericValue(str);
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(code);
                break;
            case SPECIAL_CASE_INITIALPOBOX:
                key = new MiSoundexKey();
                key.setFirstChar('#');
                break;
            case SPECIAL_CASE_INITIALRR:
                // Skips the three-character "RR " or "HC " prefix before reading the route number.
                code = getNumericValue(str.substring(3));
                key = new MiSoundexKey();
                key.setFirstChar('@');
                key.setNumericValue(code);
                break;
            case SPECIAL_CASE_INITIALHC:
                code = getNumericValue(str.substring(3));
                key = new MiSoundexKey();
                key.setFirstChar('@');
                key.setNumericValue(code);
                break;
        }
        return key;
    }
    

    /**
     * Keeps only the digits via trimToChars; a string with no parsable digits, or a number past
     * int range, gives 0.
     */
    protected int getNumericValue(String str) {
        int code = 0;
        // get numeric value
        try {
            code = Integer.parseInt(StringUtilities.trimToChars(str, DIGITS));
        }
        catch (NumberFormatException nfe) {
            code = 0;
        }
        return code;
    }

    //*********************************************************************
    // METHOD NAME: removeWord
    //
    // DESCRIPTION: This method removes all occurrences of the word
    //              specified if found using an exact match, not on a substring.
    //              It also removes the space next to each removed word and
    //              leaves any other words in the input string untouched.
    //
    // PARAMETERS:  String str - string to remove word from
    //              String word - word to be removed
    //
    // RETURN:      Object - Object holding the result of the removeWord method
    //                       Object.retStr = new string
    //                       Object.found = 1 if found, -1 if only a single
    //                                      word is left, else 0
    //
    //*********************************************************************
    protected RemoveWordResult removeWord(String str, String word) {
        RemoveWordResult ret = new RemoveWordResult();
        ret.retStr = str;
        ret.found = 0;

        // A single-word string is never reduced, so word removal can never empty the input.
        if (str.indexOf(" ") == -1) { //$NON-NLS-1$
            ret.found = -1; // only a single word left, stop all parsing
            return ret;
        }

        // check if the word exists anywhere in the string
        if (str.indexOf(word) == -1) {
            return ret;
        }

        int wordLength = word.length();

        // remove leading instances of the word
        while (str.startsWith(word + ' ')) {
            // Loops rather than checks once, so "X X Y" with word "X" loses both leading copies.
            str = str.substring(wordLength+1);
            ret.retStr = str;
            ret.found = 1;
        }

        // remove trailing instances of the word
        while (str.endsWith(' ' + word)) {
            str = str.substring(0, str.length() - wordLength - 1);
            ret.retStr = str;
            ret.found = 1;
        }

        // remove inner occurrences of the word
        int pos = str.indexOf(' ' + word + ' ');
        while (pos > -1) {
            // Cuts the leading space and the word, keeping the space after it, so "A X B" becomes
            // "A B".
            str = str.substring(0, pos) + str.substring(pos+wordLength+1);
            pos = str.indexOf(' ' + word + ' ');
            ret.retStr = str;
            ret.found = 1;
        }

        // Reports -1 when removal has left only one word, telling the caller to stop removing more
        // words.
        if (str.indexOf(" ") == -1) { //$NON-NLS-1$
            ret.found = -1; // only a single word left, stop all parsing
            return ret;
        }

        return ret;
    }

    //*********************************************************************
    // METHOD NAME: removeUnwantedCharsAndWords
    //
    // DESCRIPTION: This method removes the ignored words and all
    //              non-alphanumeric characters from the string input,
    //              leaving valid numbers and characters.
    //
    // PARAMETERS:  String str - string to strip non alphanumerics from
    //
    // RETURN:      String - Updated string
    //
    //*********************************************************************
    protected String removeUnwantedCharsAndWords(String str) {
        // String is immutable and the result is discarded, so this line leaves str unchanged.
        str.trim();

        if (str.indexOf(" ") != -1) { //$NON-NLS-1$
            int len = ignoredWordList.length;
            for (int i=0; i<len; i++ ) {
                // Words are removed in list order; once only one word remains the rest of the list
                // is skipped.
                RemoveWordResult ret = removeWord(str, ignoredWordList[i]);
                str = ret.retStr;
                if (ret.found < 0) {
                    break;
                }
            }
        }

        // process the string (char by char)
        char[] tempArray = str.toCharArray();
        StringBuffer returnBuffer = new StringBuffer(str.length());

        // this section removes all unwanted characters from
        // the string passed in including non-alphanumerics
        for (int i=0; i < tempArray.length; i++) {
            char c = tempArray[i];
            // Uses Character.isLetterOrDigit, so letters outside A to Z stay; getSoundex codes
            // them as 0 since they are not in the sound table.
            if (Character.isLetterOrDigit(c)) {
                returnBuffer.append(c);
            }
        }

        return returnBuffer.toString();
    }

    /**
     * Adds alternate soundex keys for the error kinds flagged in possibleErrors.
     */
    @Override
    public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys) {
        //default is no alternates required
        if (possibleErrors == 0) {
            return keys;
        }

        // sanity checks
        if ((origString == null) || (origString.length() == 0)) {
            return keys;
        }
        // convert to upper case
        origString = origString.toUpperCase();
        // Keys for digit-led input come only from the numeric variations; PO BOX input never gets
        // alternates.
        int type = isSpecialCase(origString);
        if (type == SPECIAL_CASE_INITIALDIGIT) {
            // possibleErrors is passed on as the numeric case type (1 to 4), not read as the bit
            // flags used below.
            return calculateAlternateNumericSoundexKeys(origString, possibleErrors, keys);
        } else if (type == SPECIAL_CASE_INITIALPOBOX) {
            return keys;
        }
        // remove non-alphanumerics and replace address lines
        origString = removeUnwantedCharsAndWords(origString);
        String origUpper = origString.toUpperCase();

        char firstChar = ((MiSoundexKey)origKey).getFirstChar();
        int origNumericVal = ((MiSoundexKey)origKey).getNumericValue();

        //first-character-letter errors (VOWEL substitution)
        if ((possibleErrors & 1) > 0) {
            // Flag 1: every other letter in the same sound group as the first char is offered with
            // the same numeric value, e.g. 'B' gives 'F', 'P' and 'V'.
            int idx = charStr.indexOf(firstChar);
            if (idx >= 0) {
                char sound = soundStr.charAt(idx);
                int end = soundStr.lastIndexOf(sound) + 1;
                int i = soundStr.indexOf(sound);
                while (i < end) {
                    char c = charStr.charAt(i++);
    
                    // dont add original key as alternate
                    if (c != firstChar) {
                        MiSoundexKey key = new MiSoundexKey();
                        key.setNumericValue(origNumericVal);
                        key.setFirstChar(c);
    
                        if ((key != null) && (keys.contains(key) == false)) {
                            keys.add(key); // add alternate key to keylist
                        }
                    }
                }
            }
        }

        //first-character-pattern errors (pos 2-MAXLEN of input string vowel subst)
        if ((possibleErrors & 2) > 0) {
            // Flag 2: each coded letter after the first is replaced by 'A' in turn and the string
            // re-coded, one position at a time.
            int len = origUpper.length();
            StringBuffer nameBuf = new StringBuffer(origUpper);
            for (int i=1; i<len; i++) {
                char c = nameBuf.charAt(i);
                int idx = charStr.indexOf(c);
                if (idx >= 0) {
                    char sound = soundStr.charAt(charStr.indexOf(c));
                    if (sound != '0') {
                        // replace the consonant with MR's generic vowel
                        // and create a key for the changed string.
                        nameBuf.setCharAt(i,'A');
                        // soundex the new expanded string passed in.
                        MiSoundexKey key = (MiSoundexKey)getSoundex(nameBuf.toString());

                        if ((key != null) && (keys.contains(key) == false)) {
                            keys.add(key); // add alternate key to keylist
                        }
                        // repalce the char back to its original in case
                        // another char in the input needs to be replaced
                        // with MR's generic vowel (in charStr).
                        nameBuf.setCharAt(i,c);
                    }
                }
            }
        }

        //leaf-pattern errors
        if ((possibleErrors & 4) > 0) {
            // Flag 4: each digit of the value is replaced by each of 1 to 6 it differs from, e.g.
            // 12 gives 22, 32, ..., 11, 13, ...
            String code = String.valueOf(origNumericVal);
            int len = code.length();
            int end = VALID_CODES.length();

            StringBuffer sb = new StringBuffer(len);
            for (int i = 0; i < len; i++ ) {
                for (int j = 0; j < end; j++) {
                    if (code.charAt(i) != VALID_CODES.charAt(j)) {

                        sb.delete(0,len);
                        sb.append(code);
                        sb.replace(i, i+1, String.valueOf(VALID_CODES.charAt(j)));

                        MiSoundexKey key = new MiSoundexKey();
                        key.setFirstChar(firstChar);
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);

                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }

                    }
                }
            }
        }

        // add digit
        if ((possibleErrors & 8) > 0) {
            String code = String.valueOf(origNumericVal);
            int len = code.length();
            // Flag 8: a nine-digit value drops its leading digit first, so inserting a digit
            // cannot exceed nine digits.
            if (len == MAX_SOUNDEX_KEY_LENGTH) {
                // reduce len if string too long
                code = code.substring(1);
                len--;
            }
            int end = VALID_CODES.length();

            MiSoundexKey key = null;
            StringBuffer sb = new StringBuffer(len+1);
            for (int i = 0; i < (len+1); i++ ) {
                for (int j = 0; j < end; j++) {
                    sb.delete(0,len+1);
                    sb.append(code);
                    // VALID_CODES holds only 1 to 6, so these '7' and '8' branches never match as
                    // written and every pass takes the plain insert.
                    if (((i+1) < len) && ((code.charAt(i)=='3') && (VALID_CODES.charAt(j)=='7'))) {
                        // '37' insert swap between two positions, only do one at a time
                        sb.replace(i, i+1, "7"); //$NON-NLS-1$
                        // add that key
                        key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }
                        // now do swap back
                        sb.replace(i, i+1, "3"); //$NON-NLS-1$
                        sb.insert(i, '7');
                        key = new MiSoundexKey();
                        val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }
                    }
                    else if (((i+1) < len) && ((code.charAt(i)=='1') && (VALID_CODES.charAt(j)=='8'))) {
                        // '18' insert swap between two positions
                        sb.replace(i, i+1, "8"); //$NON-NLS-1$
                        // add that key
                        key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }
                        // now do swap back
                        sb.replace(i, i+1, "1"); //$NON-NLS-1$
                        sb.insert(i, '8');
                        key = new MiSoundexKey();
                        val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }
                    }
                    else {
                        // Inserts a code at every position including the end, e.g. 12 with 4 gives
                        // 412, 142 and 124.
                        sb.insert(i, VALID_CODES.charAt(j));

                        key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);

                        if (!keys.contains(key)) {
                            keys.add(key); // add alternate key to keylist
                        }
                    }
                }
            }
        }

        // transpose digits
        if ((possibleErrors & 0x10) > 0) {
            // Flag 0x10: swaps each neighbouring pair of digits in turn and restores it before the
            // next, e.g. 123 gives 213 and 132.
            String code = String.valueOf(origNumericVal);
            int len = code.length() - 1;
            StringBuffer sb = new StringBuffer(len+1);

            sb.append(code);
            char c1, c2;
            for (int i = 0; i < len; i++) {
                c1 = sb.charAt(i);
                c2 = sb.charAt(i+1);
                sb.setCharAt(i+0, c2);
                sb.setCharAt(i+1, c1);

                MiSoundexKey key = new MiSoundexKey();
                // A swap that moves a 0 to the front parses to a shorter value.
                int val = Integer.parseInt(sb.toString());
                key.setNumericValue(val);
                key.setFirstChar(firstChar);

                if (!keys.contains(key)) {
                    keys.add(key); // add alternate key to keylist
                }

                // put digits back
                sb.setCharAt(i+0, c1);
                sb.setCharAt(i+1, c2);
            }
        }

        return keys;
    }

    public static void main(String[] args) {
         Soundex soundex = new USAEnglishSoundex();
         String[] tests =
         { "BERLIN", "TANNENSTR", "BAUMENSTRASSE", "NEIDERSPAARER STRA\ufffdE", //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
           "IM STILLEN WINKEL", "IM DEN GR\ufffdNDEN", "INGEBORD-BACHMANN-STRA\ufffdE", "AM RO\ufffdBURG", //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
           "Pfaffendobel", "Flugplatzweg", "Am Querstra\ufffdE", //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-4$
           "PO BOX 100", "Po Box 111", "po box 4705"
          };

         for (int i=0; i<tests.length; i++) {
            String test = tests[i];
            ISoundexKey key = soundex.getSoundex(test);
            // getSoundex can return null for input with no letters or digits, which would throw
            // here.
            String value = key.toString();
            System.out.println("\nTest: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 1, list);
            int len = list.size();
            for (int j = 0; j < len; j++ ) {
                System.out.println("\nOutput: " + test + "\t alternate " + list.get(j));
            }
         }
         for (int i=0; i<args.length; i++) {
            String test = args[i];
            ISoundexKey key = soundex.getSoundex(test);
            String value = key.toString();
            System.out.println("\nInput: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 1, list);
            int len = list.size();
            for (int j = 0; j < len; j++ ) {
                System.out.println("\nOutput: " + test + "\t alternate " + list.get(j));
            }
         }

    }

    /**
     * Result of removeWord.
     */
    protected class RemoveWordResult {
        String retStr;
        int found;
    }

   protected static final String[]  ignoredWordList = {};

    /**
     * @see #NUMERIC_CASE_ADDZERO
     * @see #NUMERIC_CASE_INCDEC
     * @see #NUMERIC_CASE_REVERSE
     * @see #NUMERIC_CASE_VERBAL
     */
    private List calculateAlternateNumericSoundexKeys(String numVal, int caseType, List keys) {
        // Keeps only the digits; a value past int range makes parseInt fail and returns the list
        // unchanged.
        numVal = StringUtilities.trimToChars(numVal, DIGITS);
        int intVal = 0;
        if (numVal == null) {
            return keys;
        }

        try {
            intVal = Integer.parseInt(numVal);
        }
        catch (NumberFormatException nfe) {
            return keys;
        }

        switch(caseType) {
            case NUMERIC_CASE_REVERSE:
                // Each numeric case clears the list first, so earlier keys the caller put in are
                // discarded.
                keys.clear();
                reverseNumericValue(intVal, keys);
                break;
            case NUMERIC_CASE_ADDZERO:
                keys.clear();
                addZeroToNumericValue(intVal, keys);
                break;
            case NUMERIC_CASE_INCDEC:
                keys.clear();
                increaseDecreaseNumericValue(intVal, keys);
                break;
            case NUMERIC_CASE_VERBAL:
                keys.clear();
                convertNumberToText(intVal, keys);
                break;
        }

        return keys;
    }

    private void convertNumberToText(int intVal, List keys) {
        USAEnglishVerbalNumber evn = new USAEnglishVerbalNumber();
        String numText = evn.convertInteger(intVal);

        ISoundexKey key = getSoundex(numText);
        keys.add(key);
    }

    /**
     * Leading zeros of the reversal are dropped, so 120 gives 21; single digits and palindromes
     * give no key.
     */
    private void reverseNumericValue(int intVal, List keys) {
        String val = String.valueOf(intVal);
        if (val == null) {
            return;
        }

        StringBuffer revVal = new StringBuffer();
        int cnt = val.length();
        if (cnt == 1) {
            return;
        }
        boolean zeroFound = true;
        for (int i=(cnt-1); i>=0; i--) {
            // zeroFound stays true only while trailing zeros of the input are being skipped.
            if(!(((val.charAt(i)) == '0') & zeroFound)){
                revVal.append(val.charAt(i));
                zeroFound = false;
            }
        }
        String revValStr = revVal.toString();
        //check that reversal is not the same string
        if (!revValStr.equals(val)) {
            MiSoundexKey key = new MiSoundexKey();
            key.setFirstChar('0');
            try {
                key.setNumericValue(Integer.parseInt(revValStr));
            }
            catch (NumberFormatException e) {
                return;
            }
            keys.add(key);
        }
    }

    private void addZeroToNumericValue(int intVal, List keys) {
        String val = String.valueOf(intVal);
        StringBuffer newVal = new StringBuffer();

        // add zero at end.
        newVal.append(val);
        // 45 becomes 450; past int range the parse fails and that key is skipped.
        newVal.append('0');
        MiSoundexKey key = null;
        try {
            key = new MiSoundexKey();
            key.setFirstChar('0');
            key.setNumericValue(Integer.parseInt(newVal.toString()));
            keys.add(key);
        }
        catch (NumberFormatException e) {
            // unable to add zero to numeric value
        }

        // add zero after first char.
        newVal = null;
        newVal = new StringBuffer();
        newVal.append(val);
        // Inserts a zero after the first digit, 45 giving 405 and 7 giving 70.
        newVal.insert(1,'0');
        // Compares a String against a list of keys, so this check never finds a match.
        if (keys.indexOf(newVal.toString()) == -1) {
            try {
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(Integer.parseInt(newVal.toString()));
                keys.add(key);
            }
            catch (NumberFormatException e) {
                // unable to add zero to numeric value
            }
        }
    }

    private void increaseDecreaseNumericValue(int intVal, List keys) {
        int tmp = 0;
        MiSoundexKey key = null;
        // Values up to 9 get no variations; larger ones get up to three below (kept only above 0)
        // and three above, e.g. 10 gives 9, 8, 7, 11, 12, 13.
        if (intVal <= 9) {
            return;
        }

        //decrement
        for (int i=1; i<=INCREASE_DECREASE_VALUE;i++){
            tmp = intVal - i;
            if (tmp > 0) {
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(tmp);
                keys.add(key);
            }
        }

        //increment
        for (int i=1; i<= INCREASE_DECREASE_VALUE;i++){
            tmp = intVal + i;
            key = new MiSoundexKey();
            key.setFirstChar('0');
            key.setNumericValue(tmp);
            keys.add(key);
        }
    }
}
