/*
 * Turns a street name into a phonetic key made of its first character plus up to nine sound-code
 * digits packed into an int, and derives alternate keys from it. getSoundex uppercases the text
 * and strips ignored words and non-alphanumeric characters through removeUnwantedCharsAndWords and
 * removeWord. Names starting with a digit go to handleSpecialCases; all other names have the sound
 * codes of their letters packed into the int. calculateAlternateSoundexKeys repeats the same
 * normalization and then, for each bit set in its flags, swaps the first letter, re-runs
 * getSoundex on altered spellings, or edits the key's digits. Numeric names go to the reverse,
 * add-zero and increase/decrease helpers instead. The static tables and the accent-equivalence map
 * are filled only during class initialization, and the per-instance sound map is filled once by
 * the constructor.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Soundex key calculation for English Canadian street names, including French accented letters.
 */
public class CAN_EnglishSoundex extends Soundex {
    /**
     * Caps the number of sound digits packed into a key; nine digits of at most 8 stay below
     * Integer.MAX_VALUE, so returnCode cannot overflow.
     */
    private static final int MAX_SOUNDEX_KEY_LENGTH = 9;
    /**
     * Parallel with sounds: letters[i] gets code sounds[i]. B F P V are 1; C G J K Q S X Z and Ç
     * are 2; D T are 3; L is 4; M N are 5; R is 6; vowels, H, W, Y and the other accented letters
     * are 0. Both arrays must keep the same length because the constructor indexes letters by
     * sounds.length.
     */
    private static final char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Ç', 'À', 'Á', 'Â', 'Æ', 'É', 'È',
            'Ê', 'Ë', 'Î', 'Ï', 'Ó', 'Ô', 'Ù', 'Û', 'Ü'};
    private static final int[] sounds = { 0, 1, 2, 3, 0, 1, 2, 0, 0, 2, 2, 4, 5, 5, 0, 1, 2, 6, 2, 3, 0, 1, 0, 2, 0, 2,
            2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * The same letter-to-code table as letters/sounds, but ordered by code so that each code's
     * letters form one contiguous run; soundStr.charAt(k) is the code of charStr.charAt(k). The
     * first-letter alternate search relies on that grouping and on both strings staying aligned
     * with the sounds array.
     */
    private static final String soundStr = "000000000000000000000001111222222222334556";
    private static final String charStr = "AEHIOUWYÀÁÂÆÉÈÊËÎÏÓÔÙÛÜBFPVCGJKQSXZÇDTLMNR";
    /**
     * Character set passed to StringUtilities.trimToChars when a street number is extracted from
     * text.
     */
    private static final String DIGITS = "0123456789";
    /**
     * Case numbers for calculateAlternateNumericSoundexKeys; when the name starts with a digit,
     * the value of possibleErrors is passed in as this case number.
     */
    protected static final int NUMERIC_CASE_REVERSE = 1;
    protected static final int NUMERIC_CASE_ADDZERO = 2;
    protected static final int NUMERIC_CASE_INCDEC = 3;
    // valid digit values for alternate soundex code calculations
    private static final String VALID_CODES = "123456";
    /**
     * Return values of isSpecialCase, which returns the literals 1 and 2, so these must keep
     * matching those literals; 0 means no special case.
     */
    private static final int SPECIAL_CASE_INITIALDIGIT = 1;
    private static final int SPECIAL_CASE_PO_BOX = 2;
    /**
     * First character of the key built for PO BOX; that key gets no numeric value set.
     */
    private static final char PO_BOX_FIRST_LETTER = '#';
    /**
     * Result of removeWord: retStr is the text after removal, and found is 0 when nothing was
     * removed, 1 when the word was removed and several words remain, and -1 when the text is, or
     * has become, a single word.
     */
    protected class RemoveWordResult {
        String retStr;
        int found;

        RemoveWordResult() {
            super();
        }
    }

    /**
     * Character-to-Integer lookup of sound codes, filled by the constructor from letters and
     * sounds; getSoundex treats any character not in it, such as a digit, as code 0.
     */
    private final HashMap m_soundHash = new HashMap(sounds.length);

    /** Increases or decreases the street number between 1 and this amount. */
    private static final int INCREASE_DECREASE_VALUE = 3;


    /**
     * Builds the letter to sound code lookup table.
     *
     */
    public CAN_EnglishSoundex() {
        for (int i = 0; i < sounds.length; i++)
            m_soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
    }

    /**
     *
     * {@inheritDoc}
     *
     */
    public ISoundexKey getSoundex(String text)
    {
        // Null and empty input yield no key, and so does input that normalization reduces to
        // nothing, for example only punctuation.
        if (text == null || text.length() == 0)
            return null;

        // Uppercasing first matters because both the ignored words and the sound table are
        // uppercase.
        text = removeUnwantedCharsAndWords(text.toUpperCase());
        if (text.length() == 0)
            return null;

        // A name starting with a digit, such as a house number, gets a numeric key instead of a
        // phonetic one.
        int spCaseType = isSpecialCase(text);
        if (spCaseType != 0)
            return handleSpecialCases(spCaseType, text);

        char[] inputStringArray = text.toCharArray();
        if (inputStringArray.length == 0)
            return null;

        // Each new sound digit is added at base, which grows tenfold each time, so the first coded
        // sound becomes the lowest decimal digit. For BERLIN, R gives 6, L gives 4 and N gives 5,
        // so the key is B with numeric value 546.
        int base = 1;
        int returnCode = 0;
        int lastcode = 0, sdx = 0;
        MiSoundexKey key = new MiSoundexKey();
        // The first character is stored as is and never coded, which is why encoding starts at
        // index 1.
        key.setFirstChar(inputStringArray[0]);
        int inputStringLength = inputStringArray.length;
        int i = 1, soundexKeysAdded = 0;
        // The loop stops at the end of the text or once nine digits have been added.
        while (i < inputStringLength && soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH) {
            char c = inputStringArray[i];
            boolean bIncrement = true;
            // Any character outside m_soundHash, including digits and letters missing from the
            // table, counts as code 0.
            Integer intKey = ((Integer) (m_soundHash.get(new Character(c))));
            if (intKey == null)
                sdx = 0;
            else
                sdx = intKey.intValue();

            boolean bVowel = false;
            // A code-0 character starts a scan that skips digits and code-0 characters until a
            // coded one is found; i is then already past that character, so bIncrement is cleared.
            // bVowel records that a separator preceded this sound, which later forces the digit to
            // be written even if it repeats lastcode. If the scan reaches the end, sdx stays 0 and
            // a zero digit is added at the top position, which leaves the value unchanged.
            if (sdx == 0) {
                for (bVowel = true; i < inputStringLength;) {
                    c = inputStringArray[i++];
                    if (Character.isDigit(c))
                        continue;
                    intKey = ((Integer) (m_soundHash.get(new Character(c))));
                    if (intKey == null)
                        sdx = 0;
                    else
                        sdx = intKey.intValue();
                    if (sdx != 0) {
                        bIncrement = false;
                        break;
                    }
                }
            }
            // Two-character handling applies only when another character follows c; where the next
            // character sits depends on whether i still points at c (bIncrement) or already past
            // it.
            boolean tryTwoCharCases = true;
            if (bIncrement) {
                if (i + 1 >= inputStringLength)
                    tryTwoCharCases = false;
            } else
            if (i >= inputStringLength)
                tryTwoCharCases = false;
            // Q and X, when followed by another character and with room for two digits, first
            // write their normal code 2 and then an extra code, 8 for Q and 7 for X. The check
            // below writes that extra code because it differs from lastcode, which still holds the
            // previous sound rather than the 2 just written.
            if (tryTwoCharCases && soundexKeysAdded + 1 < MAX_SOUNDEX_KEY_LENGTH) {
                switch (c) {
                    case 81: // 'Q'
                        returnCode += base * sdx;
                        base *= 10;
                        soundexKeysAdded++;
                        sdx = 8;
                        break;

                    case 88: // 'X'
                        returnCode += base * sdx;
                        base *= 10;
                        soundexKeysAdded++;
                        sdx = 7;
                        break;
                }
            }
            // Adjacent letters with the same code collapse into one digit, but the same code after
            // a vowel is written again: MANN gives 5 while MANAN gives 55.
            if (sdx != lastcode || bVowel) {
                returnCode += base * sdx;
                base *= 10;
                lastcode = sdx;
                soundexKeysAdded++;
            }
            // Advance only when the scan above did not already move i past the current character.
            if (bIncrement)
                i++;
        }

        // The numeric value is set even when it is 0, as for a one-letter name where the loop
        // never runs.
        key.setNumericValue(returnCode);

        return key;
    }

    /**
     * Tests the already normalized text; a leading digit takes precedence, and PO BOX matches only
     * when it is the whole string.
     */
    protected int isSpecialCase(String text)
    {
        if (Character.isDigit(text.charAt(0)))
            return 1;
        if ("PO BOX".equals(text))
            return 2;

        return 0;
    }

    /**
     * Initial-digit names get first character '0' and the number parsed from their digits; PO BOX
     * gets '#' and no numeric value; any other type returns null.
     */
    protected ISoundexKey handleSpecialCases(int type, String text)
    {
        MiSoundexKey key = null;
        int code = 0;
        switch (type) {
            case SPECIAL_CASE_INITIALDIGIT:
                code = getNumericValue(text);
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(code);
                break;
            case SPECIAL_CASE_PO_BOX:
                key = new MiSoundexKey();
                key.setFirstChar(PO_BOX_FIRST_LETTER);
                break;
        }
        return key;
    }

    /**
     * Parses the digits kept by trimToChars; if that text cannot be parsed as an int, for instance
     * because it is too long, the street number is taken as 0.
     */
    protected int getNumericValue(String text)
    {
        int code = 0;
        try {
            code = Integer.parseInt(StringUtilities.trimToChars(text, DIGITS));
        }
        catch (NumberFormatException e) {
            code = 0;
        }
        return code;
    }

    /**
     * Removes whole-word occurrences of word, delimited by single spaces, at the start, the end
     * and the middle of text, repeating each pass until none remain. For RUE DE LA PAIX and DE,
     * the middle pass yields RUE LA PAIX with found set to 1.
     */
    protected RemoveWordResult removeWord(String text, String word)
    {
        RemoveWordResult ret = new RemoveWordResult();
        ret.retStr = text;
        ret.found = 0; // not found
        // A single-word text is returned untouched and flagged -1, so the caller stops removing
        // further words.
        if (text.indexOf(" ") == -1) {
            ret.found = -1; // single word - nothing to remove
            return ret;
        }

        // Fast rejection by plain substring; a match here can still be part of a longer word,
        // which the whole-word passes below leave alone.
        if (text.indexOf(word) == -1)
            return ret;

        int pos = -1;
        int wordLength = word.length();

        // remove word from the beginning of the string
        while (text.startsWith(word + ' ')) {
            // Drops the word and its following space; repeating this turns DE DE X into X.
            text = text.substring(wordLength + 1);
            ret.retStr = text;
            ret.found = 1; // found word and there is string left
        }

        // remove word from the end of the string
        while (text.endsWith(' ' + word)) {
            text = text.substring(0, text.length() - wordLength - 1);
            ret.retStr = text;
            ret.found = 1; // found word and there is string left
        }

        // remove word from the middle of the string
        pos = text.indexOf(' ' + word + ' ');
        // Cutting from pos removes the leading space and the word but keeps the trailing space, so
        // the neighbouring words stay separated by one space.
        while (pos > -1) {
            text = text.substring(0, pos) + text.substring(pos + wordLength + 1);
            pos = text.indexOf(' ' + word + ' ');
            ret.retStr = text;
            ret.found = 1; // found word and there is string left
        }

        // When removal leaves a single word, -1 tells removeUnwantedCharsAndWords to stop
        // stripping words from it.
        if (text.indexOf(" ") == -1) {
            ret.found = -1; // found word - no string left!
            return ret;
        }

        return ret;
    }

    /**
     * Trims the text, turns hyphens into word breaks and, while more than one word remains, strips
     * the listed articles in list order; it then keeps only letters and digits, so spaces
     * disappear too. INGEBORD-BACHMANN-STRASSE becomes INGEBORDBACHMANNSTRASSE, and THE QUEEN ST
     * becomes QUEENST.
     */
    protected String removeUnwantedCharsAndWords(String text)
    {
        text = text.trim();
        text = text.replace('-', ' ');
        if (text.indexOf(" ") != -1) {
            // do not remove the words if that is all the string consists of
            int len = ignoredWordList.length;
            String word;
            for (int i = 0; i < len; i++) {
                word = ignoredWordList[i];
                RemoveWordResult ret = removeWord(text, word);
                text = ret.retStr;
                if (ret.found < 0)
                    break;
            }
        }

        char[] tempArray = text.toCharArray();
        StringBuffer returnBuffer = new StringBuffer(text.length());
        // Character.isLetterOrDigit accepts Unicode letters, so accented letters survive while
        // spaces, apostrophes and other punctuation are dropped.
        for (int i = 0; i < tempArray.length; i++) {
            char c = tempArray[i];
            if (Character.isLetterOrDigit(c))
                returnBuffer.append(c);
        }

        return returnBuffer.toString();
    }

    /*
     * @param origString The input text from which the original soundex key was generated. @param origKey The soundex key of the
     * input text. @param possibleErrors Bit flags selecting the kinds of alterations to apply to produce alternate soundex keys.
     * @param keys The list the alternate keys are added to.
     */
    public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys)
    {
        // With no flags, or with nothing left after normalization, the caller's list is returned
        // unchanged; otherwise alternates are appended to keys, skipping any that keys.contains
        // already reports.
        if (possibleErrors == 0)
            return keys;

        if (origString == null || origString.length() == 0)
            return keys;

        origString = removeUnwantedCharsAndWords(origString.toUpperCase());
        if (origString.length() == 0)
            return keys;

        // A numeric name bypasses all bit handling: possibleErrors is passed as a case number (1
        // reverse, 2 add zero, 3 increase/decrease). PO BOX adds nothing.
        int type = isSpecialCase(origString);
        if (type == SPECIAL_CASE_INITIALDIGIT)
            return calculateAlternateNumericSoundexKeys(origString, possibleErrors, keys);
        else
        if (type == SPECIAL_CASE_PO_BOX)
            return keys;

        String origUpper = origString.toUpperCase();
        // origKey must be a MiSoundexKey, normally the result of getSoundex for the same text; its
        // first character and digits are the base for the edits below.
        char firstChar = ((MiSoundexKey) origKey).getFirstChar();
        int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();

        // if bit 1 (0x0001) of possibleErrors is set, then check on replacing first letter.
        if ((possibleErrors & 0x0001) > 0) {
            // see if the first character of the original text has any equivalent sound
            int idx = charStr.indexOf(firstChar);

            // Bit 0x0001: every other letter with the same code as the first character gives a key
            // with the same digits. B yields F, P and V, while a vowel yields all other code-0
            // letters, including H, W, Y and the accented vowels.
            if (idx >= 0) {
                char sound = soundStr.charAt(idx);
                int end = soundStr.lastIndexOf(sound) + 1;
                char c;
                // indexOf and lastIndexOf of the code in soundStr bound the run of letters with
                // that code, which works only because soundStr is sorted by code.
                for (int i = soundStr.indexOf(sound); i < end; i++) {
                    c = charStr.charAt(i);
                    if (c != firstChar) {
                        MiSoundexKey key = new MiSoundexKey();
                        key.setNumericValue(origNumericVal);
                        key.setFirstChar(c);
                        if (key != null && !keys.contains(key))
                            keys.add(key);
                    }
                }
            }
        }

        // if bit 2 (0x0002) of possibleErrors is set, then check on other vowels in the original text
        if ((possibleErrors & 0x0002) > 0) {
            // Bit 0x0002: each coded letter after the first is replaced in turn by A, and the
            // whole name is re-encoded, which drops or merges that letter's digit. Replacing the L
            // in BERLIN gives BERAIN, with key B 56. The original letter is restored before the
            // next position.
            int len = origUpper.length();
            StringBuffer nameBuf = new StringBuffer(origUpper);
            for (int i = 1; i < len; i++) {
                char c = nameBuf.charAt(i);
                int idx = charStr.indexOf(c);
                if (idx >= 0) {
                    char sound = soundStr.charAt(charStr.indexOf(c));
                    if (sound != '0') {
                        nameBuf.setCharAt(i, 'A');
                        MiSoundexKey key = (MiSoundexKey) getSoundex(nameBuf.toString());
                        if (key != null && !keys.contains(key))
                            keys.add(key);
                        nameBuf.setCharAt(i, c);
                    }
                }
            }
        }

        // if bit 7(0x0040) of possibleErrors is set, then check on other vowels in the original text AND double vowels
        if ((possibleErrors & 0x0040) > 0) {
            // Bit 0x0040 does the same single-letter replacement as bit 0x0002. When that produced
            // a new key and the letters on both sides of position i are equal and coded, the left
            // one is also replaced by A, with A kept at i, to give a second key. At i = 1 the left
            // neighbour is the first character, so that key starts with A.
            int len = origUpper.length();
            StringBuffer nameBuf = new StringBuffer(origUpper);
            for (int i = 1; i < len; i++) {
                char c = nameBuf.charAt(i);
                int idx = charStr.indexOf(c);
                if (idx >= 0) {
                    char sound = soundStr.charAt(charStr.indexOf(c));
                    if (sound != '0') {
                        nameBuf.setCharAt(i, 'A');
                        MiSoundexKey key = (MiSoundexKey) getSoundex(nameBuf.toString());
                        if (key != null && !keys.contains(key)) {
                            keys.add(key);

                            // check for double vowel
                            if (i < len - 1 && nameBuf.charAt(i - 1) == nameBuf.charAt(i + 1)) {
                                char d = nameBuf.charAt(i - 1);
                                idx = charStr.indexOf(d);
                                if (idx >= 0) {
                                    sound = soundStr.charAt(idx);
                                    if (sound != '0') {
                                        nameBuf.setCharAt(i - 1, 'A');
                                        key = (MiSoundexKey) getSoundex(nameBuf.toString());
                                        if (key != null && !keys.contains(key))
                                            keys.add(key);
                                        nameBuf.setCharAt(i - 1, d);
                                    }
                                }
                            }
                        }
                        // Position i is restored after its neighbour, so nameBuf equals origUpper
                        // again before the next iteration.
                        nameBuf.setCharAt(i, c);
                    }
                }
            }
        }

        // if bit 3 (0x0004) of possibleErrors is set, then check on replacing digits (validation code specified as "VALID_CODES" is
        // used to decide which digits to replace
        // with)
        if ((possibleErrors & 0x0004) > 0) {
            // Bit 0x0004: each digit of the numeric value, written most significant first, is
            // replaced by every code from 1 to 6 that differs from it, so 546 gives 146, 246, 346,
            // 446, 646, 516 and so on. Digits 7 and 8, and the value 0, get all six replacements.
            String code = String.valueOf(origNumericVal);
            int len = code.length(), end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer(len);
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < end; j++) {
                    if (code.charAt(i) != VALID_CODES.charAt(j)) {
                        sb.delete(0, len);
                        sb.append(code);
                        sb.replace(i, i + 1, String.valueOf(VALID_CODES.charAt(j)));
                        MiSoundexKey key = new MiSoundexKey();
                        key.setFirstChar(firstChar);
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        if (!keys.contains(key))
                            keys.add(key);
                    }
                }
            }
        }

        // bit 4 ( 0x0008) -> insert a digit, or replace/insert a 3-7 (or 1-8) combination
        if ((possibleErrors & 0x0008) > 0) {
            // Bit 0x0008: inserts each code from 1 to 6 at every position, from before the first
            // digit to after the last, so 546 gives 1546 through 6546, then 5146, and so on up to
            // 5466.
            String code = String.valueOf(origNumericVal);
            int len = code.length();
            // A nine-digit value first loses its most significant digit, so the value still has
            // nine digits after the insertion and Integer.parseInt can hold it.
            if (len == 9) {
                code = code.substring(1);
                len--;
            }

            int end = VALID_CODES.length();
            StringBuffer sb = new StringBuffer(len + 1);
            for (int i = 0; i < len + 1; i++) {
                for (int j = 0; j < end; j++) {
                    // Clearing up to len + 1 characters empties the buffer whether or not the
                    // previous round inserted a digit.
                    sb.delete(0, len + 1);
                    sb.append(code);
                    if ((i + 1 < len) && (code.charAt(i) == '3') && (VALID_CODES.charAt(j) == '7')) {
                        sb.replace(i, i + 1, "7");
                        MiSoundexKey key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key))
                            keys.add(key);
                        sb.replace(i, i + 1, "3");
                        sb.insert(i, '7');
                        key = new MiSoundexKey();
                        val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key))
                            keys.add(key);
                    }
                    else
                    if ((i + 1 < len) && (code.charAt(i) == '1') && (VALID_CODES.charAt(j) == '8')) {
                        sb.replace(i, i + 1, "8");
                        MiSoundexKey key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key))
                            keys.add(key);
                        sb.replace(i, i + 1, "1");
                        sb.insert(i, '8');
                        key = new MiSoundexKey();
                        val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key))
                            keys.add(key);
                    }
                    else {
                        sb.insert(i, VALID_CODES.charAt(j));
                        MiSoundexKey key = new MiSoundexKey();
                        int val = Integer.parseInt(sb.toString());
                        key.setNumericValue(val);
                        key.setFirstChar(firstChar);
                        if (!keys.contains(key))
                            keys.add(key);
                    }
                }
            }
        }

        // bit 5 (0x0010) -> switch two numeric digits
        if ((possibleErrors & 0x0010) > 0) {
            // Bit 0x0010: swaps each adjacent pair of digits once and restores the pair
            // afterwards; 546 gives 456 and 564, and a single digit gives nothing.
            String code = String.valueOf(origNumericVal);
            int len = code.length() - 1;
            StringBuffer sb = new StringBuffer(len + 1);
            sb.append(code);
            for (int i = 0; i < len; i++) {
                char c1 = sb.charAt(i);
                char c2 = sb.charAt(i + 1);
                sb.setCharAt(i, c2);
                sb.setCharAt(i + 1, c1);
                MiSoundexKey key = new MiSoundexKey();
                int val = Integer.parseInt(sb.toString());
                key.setNumericValue(val);
                key.setFirstChar(firstChar);
                if (!keys.contains(key))
                    keys.add(key);
                sb.setCharAt(i, c1);
                sb.setCharAt(i + 1, c2);
            }
        }

        // Bit 0x0400: the first character is swapped for each other letter in its accent group,
        // keeping the digits; letters outside the groups have no entry and add nothing.
        if ((possibleErrors & REPLACE_FIRST_LETTER_EQUIVALENT) > 0) {
            Character lookup = new Character(((MiSoundexKey)origKey).getFirstChar());
            Collection<Character> values = FIRST_LETTER_EQUIVALENTS.get(lookup);
            if (values != null) {
                for (Iterator<Character> i = values.iterator(); i.hasNext();) {
                    Character replace = i.next();
                    MiSoundexKey altKey = new MiSoundexKey();
                    altKey.setFirstChar(replace);
                    altKey.setNumericValue(((MiSoundexKey)origKey).getNumericValue());
                    if (!keys.contains(altKey)) {
                        keys.add(altKey);                        
                    }
                }
            }
        }

        return keys;
    }

    /**
     * Calculates alternate keys for a numeric value according to the given case type (reverse, add zero or
     * increase/decrease).
     *
     */
    private List calculateAlternateNumericSoundexKeys(String numVal, int caseType, List keys)
    {
        // Keeps only the digits of the name before parsing; a null result or a value too large for
        // int leaves keys untouched.
        numVal = StringUtilities.trimToChars(numVal, DIGITS);
        if (numVal == null)
            return keys;

        int intVal;
        try {
            intVal = Integer.parseInt(numVal);
        }
        catch (NumberFormatException nfe) {
            return keys;
        }

        // Each recognised case clears keys before adding, so alternates passed in by the caller
        // are discarded; any other case value returns keys unchanged.
        switch (caseType) {
            case NUMERIC_CASE_REVERSE: // reverse numeric value for ditto errors
                keys.clear();
                reverseNumericValue(intVal, keys);
                break;

            case NUMERIC_CASE_ADDZERO: // add a zero to numeric value
                keys.clear();
                addZeroToNumericValue(intVal, keys);
                break;

            case NUMERIC_CASE_INCDEC: // Increase or decrease the numeric value
                keys.clear();
                increaseDecreaseNumericValue(intVal, keys);
                break;
        }
        return keys;
    }

    /**
     * Reverse numeric values for ditto errors. For example, 5522 -> 2255
     *
     */
    private void reverseNumericValue(int intVal, List keys)
    {
        // Reverses the decimal digits while skipping the original's trailing zeros, so 5522 gives
        // 2255 and 1200 gives 21. Single-digit values, and values that read the same reversed,
        // such as 121, add nothing.
        String val = String.valueOf(intVal);
        if (val == null)
            return;

        StringBuffer revVal = new StringBuffer();
        int cnt = val.length();
        if (cnt == 1)
            return;

        boolean zeroFound = true;
        for (int i = cnt - 1; i >= 0; i--)
            if (!((val.charAt(i) == '0') & zeroFound)) {
                revVal.append(val.charAt(i));
                zeroFound = false;
            }

        String revValStr = revVal.toString();
        if (revValStr.equals(val))
            return;

        MiSoundexKey key = new MiSoundexKey();
        key.setFirstChar('0');
        // A reversed ten-digit value can exceed int, as when 2000000009 reverses to 9000000002; no
        // key is added then.
        try {
            key.setNumericValue(Integer.parseInt(revValStr));
        }
        catch (NumberFormatException e) {
            return;
        }

        keys.add(key);
        return;
    }

    /**
     * Add an additional zero to the numeric value for street number comparisons. For example, 1422 -> 14220 and 10422
     *
     */
    private void addZeroToNumericValue(int intVal, List keys)
    {
        // Builds two keys, one with a zero appended and one with a zero after the first digit:
        // 1422 gives 14220 and 10422. For a single digit such as 5, both forms are 50. A form that
        // overflows int is skipped.
        String val = String.valueOf(intVal);
        StringBuffer newVal = new StringBuffer();
        newVal.append(val);
        newVal.append('0');
        MiSoundexKey key = null;
        try {
            key = new MiSoundexKey();
            key.setFirstChar('0');
            key.setNumericValue(Integer.parseInt(newVal.toString()));
            keys.add(key);
        }
        catch (NumberFormatException e) {
            // do nothing
        }

        newVal = null;
        newVal = new StringBuffer();
        newVal.append(val);
        newVal.insert(1, '0');
        if (keys.indexOf(newVal.toString()) == -1)
            try {
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(Integer.parseInt(newVal.toString()));
                keys.add(key);
            }
            catch (NumberFormatException e) {
                // do nothing
            }
    }

    /**
     * Increases and decreases the intVal to individual keys up to INCREASE_DECREASE_VALUE. For example, if INCREASE_DECREASE_VALUE is 3 and intVal is 5, then
     * the keys 2, 3, 4, 6, 7 and 8 are generated.
     *
     * @param intVal
     *        The value to modify.
     * @param keys
     *        The keys to add new intVals to.
     */
    private void increaseDecreaseNumericValue(int intVal, List keys)
    {
        int tmp = 0;
        MiSoundexKey key = null;
        // Non-positive street numbers produce no keys.
        if (intVal <= 0)
            return;
        for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
            tmp = intVal - i;
            // Lower neighbours are added only while they stay positive, and decrements come before
            // increments, so 2 yields 1 and then 3, 4 and 5.
            if (tmp > 0) {
                key = new MiSoundexKey();
                key.setFirstChar('0');
                key.setNumericValue(tmp);
                keys.add(key);
            }
        }

        for (int i = 1; i <= INCREASE_DECREASE_VALUE; i++) {
            tmp = intVal + i;
            key = new MiSoundexKey();
            key.setFirstChar('0');
            key.setNumericValue(tmp);
            keys.add(key);
        }
    }

    /**
     * Test main method. Does cursory testing on the Soundex logic.
     *
     * @param args
     *        Arguments provided on command-line.
     */
    public static void main(String[] args)
    {

        // Encodes each sample name and lists its first-letter alternates for bit 0x0001;
        // characters that are not letters or digits, such as hyphens, spaces and U+FFFD, are
        // removed during normalization.
        Soundex soundex = new CAN_EnglishSoundex();
        ISoundexKey key;

        String[] tests = {
                "BERLIN",
                "TANNENSTR",
                "BAUMENSTRASSE",
                "NEIDERSPAARER STRA\uFFFDE",
                "IM STILLEN WINKEL",
                "IM DEN GR\uFFFDNDEN",
                "INGEBORD-BACHMANN-STRA\uFFFDE",
                "AM RO\uFFFDBURG",
                "Pfaffendobel",
                "Flugplatzweg",
                "Am Querstra\uFFFDE",
                "PO BOX 100",
                "Po Box 111",
                "po box 4705" };
        String test, value;
        int i;
        for (i = 0; i < tests.length; i++) {
            test = tests[i];
            key = soundex.getSoundex(test);
            value = key.toString();
            System.out.println("\nTest: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
            int j, len;
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 0x0001, list);

            for (j = 0, len = list.size(); j < len; j++)
                System.out.println("\nOutput: " + test + "\t alternate " + list.get(j));

        }

        // Command-line arguments go through the same steps as the samples.
        for (i = 0; i < args.length; i++) {
            test = args[i];
            key = soundex.getSoundex(test);
            value = key.toString();
            System.out.println("\nInput: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
            int j, len;
            List list = new ArrayList();
            list = soundex.calculateAlternateSoundexKeys(test, key, 0x0001, list);

            for (j = 0, len = list.size(); j < len; j++)
                System.out.println("\nOutput: " + test + "\t alternate " + list.get(j));

        }

        return;
    }

    /**
     * Groups of letters that can replace each other as first letters under
     * REPLACE_FIRST_LETTER_EQUIVALENT; the groups are disjoint, so merging their maps never
     * overwrites an entry.
     */
    private static final char[] A_EQUIVALENTS = { 'A', 'À', 'Á', 'Â' };
    private static final char[] E_EQUIVALENTS = { 'E', 'Æ', 'É', 'È', 'Ê', 'Ë' };
    private static final char[] I_EQUIVALENTS = { 'I', 'Î', 'Ï' };
    private static final char[] O_EQUIVALENTS = { 'O', 'Ó', 'Ô' };
    private static final char[] U_EQUIVALENTS = { 'U', 'Ù', 'Û', 'Ü' };
    private static final char[] C_EQUIVALENTS = { 'C', 'Ç' };
    /**
     * Maps each grouped letter to the other letters of its group; it is filled only by the static
     * block below.
     */
    private static final Map<Character, Collection<Character>> FIRST_LETTER_EQUIVALENTS = new HashMap<Character, Collection<Character>>();

    // Each letter maps to the other letters of its group, e.g.
    // A -> attempt À, Á, Â
    // E -> attempt Æ, É, È, Ê, Ë
    // I -> attempt Î, Ï
    // O -> attempt Ó, Ô
    // U -> attempt Ù, Û, Ü
    // C -> attempt Ç

    /**
     * Maps each letter of a group of equivalent letters to the other letters of that group.
     *
     * @param chars
     *        The entire set of equivalent letters.
     */
    private static Map<Character, Collection<Character>> makeMap(char[] chars)
    {
        // For each position i, the value list holds every other letter of the group in array
        // order, so C_EQUIVALENTS maps C to Ç and Ç to C.
        Map<Character, Collection<Character>> m = new HashMap<Character, Collection<Character>>();
        for (int i = 0; i < chars.length; i++) {
            Character key = new Character(chars[i]);
            Collection<Character> value = new ArrayList<Character>(chars.length -1);
            for (int j = 0; j < chars.length; j++) {
                if (j != i) {
                    value.add(new Character(chars[j]));
                }
            }
            m.put(key, value);
        }
        return m;
    }

    static {
        // Runs at class initialization after the arrays above are assigned, because static
        // initializers execute in textual order.
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(A_EQUIVALENTS));
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(E_EQUIVALENTS));
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(I_EQUIVALENTS));
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(O_EQUIVALENTS));
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(U_EQUIVALENTS));
        FIRST_LETTER_EQUIVALENTS.putAll(makeMap(C_EQUIVALENTS));
    }

    /**
     * REPLACE_FIRST_LETTER_EQUIVALENT is a class constant for a bit that, when set, will have the calculateAlternateSoundexKeys method try replacing the first
     * letter in the soundex key with all of its equivalents if it has any. EG 'A' will be replaced by 'À','Á', & 'Â'. 'À' will be replaced by 'A','Á', & 'Â'
     */
    public static final int REPLACE_FIRST_LETTER_EQUIVALENT = 0x0400;

    /**
     * Words removed by removeWord, tried in this order; the loop stops early once only one word is
     * left, so later entries may not be tried.
     */
    protected static final String[]ignoredWordList =
    { "DE", "DES", "DU", "LA", "LE", "LES", "THE" };

}
