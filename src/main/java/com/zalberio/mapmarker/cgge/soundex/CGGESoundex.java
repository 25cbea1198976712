package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The soundex class and alt codes generator
 */
public class CGGESoundex extends DatasetInfoComponent implements ICGGESoundex, ISettableCGGESoundex {
    // The max soundex length, set from the config
    private int m_maxSoundexLen;

    // The map that holds the soundex mappings from char to sound value
    private Map<Character, Byte> m_soundexMap;

    // The filter char, used for filtering supported characters
    private char[] m_soundexFilterChars;

    // The char replacements used for forming the soundex
    private LocalReplacementPair[] m_soundexReplacements;

    // The char replacements, used by the character normalization methods
    private LocalReplacementPair[] m_charReplacements;

    // The country this soundex is initialized for
    private String m_country;

    // The language this soundex is initialized for
    private String m_language;

    // The number of unique sounds, used when generating alt codes
    private Set<Byte> m_uniqueSounds;
    
    // The number of digits kept from a numeric word when forming its soundex
    private short m_numeralSoundexLen = 3;

    public CGGESoundex() {
        super();
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ICGGESoundex#getCountry()
     */
    @Override
    public String getCountry() {
        return m_country;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ICGGESoundex#getLanguage()
     */
    @Override
    public String getLanguage() {
        return m_language;
    }

    /**
     * @see ICGGESoundex#getSoundex(java.lang.String)
     */
    @Override
    public int getSoundex(String word) {
        int sdx = 0;
        if (word != null) {
            // Numeric words skip the sound mapping; the number is cut to m_numeralSoundexLen
            // digits, three unless configured otherwise.
            if (MMUtils.isNumber(word)){
                try {
                    long n = Long.parseLong(word);
                    return (int)MMUtils.trimDigits(n, m_numeralSoundexLen);
                }
                catch (NumberFormatException e) {
                    return 0;
                }
            }
            // The first element is the raw first character code, not a sound digit, so the int
            // starts with that character's numeric value and each following sound is appended as
            // one decimal digit.
            byte[] soundexBytes = getSoundexCodeAsByteArray(word, false);
            if (soundexBytes != null && soundexBytes.length > 0) {
                // The value is built in base 10: first character code 'B' (66) followed by sounds
                // 1 and 6 gives 66*100 + 16 = 6616.
                sdx = soundexBytes[0];
                for (int i = 1; i < soundexBytes.length; i++)
                    sdx = sdx*10 + soundexBytes[i];
            }
        }
        return sdx;
    }

    /**
     * Normalizes the characters for generating a soundex
     * 
     *  - upper case
     *  - apply the replacement pairs
     *  - remove the characters that are not part of the list of the supported chars
     * 
     * This method is used by the method for forming the soundex
     * 
     * @param text the text to be normalized
     * @return the normalized string
     */
    private char[] normalizeCharsForSoundex (String text) {
        char[] chars = normalizeChars(text);
        if (chars == null)
            return null;
        // Soundex replacements are applied after the general char replacements done by
        // normalizeChars, so their patterns must match already normalized text; the result is
        // upper-cased again because replacements may produce lower case.
        chars = applyLocalReplacementPairs(chars, m_soundexReplacements);
        chars = toUpperCase(chars);
        // Without a filter list every character is kept; otherwise the array is compacted in
        // place, keeping only listed characters in their original order.
        if (m_soundexFilterChars != null)
        {
            int   len;

            len = chars.length;

            int   i, j;

            j = 0;
            for (i = 0; i < len; i++)
            {
                char  c;

                if (CharArray.indexOf(m_soundexFilterChars, c = chars[i]) > -1)
                    chars[j++] = c;
            }

            // The array is shortened only when something was filtered out, so a string with no
            // rejected characters keeps the same array.
            if (j < len)
            {
                char[]    newChars;

                newChars = new char[j];
                CharArray.arraycopy(chars, 0, newChars, 0, j);
                chars = newChars;
            }
        }
        
        return chars;
    }

    /**
     * Returns the sound of a char, from the config
     * 
     * @param ch character to find out the sound for
     * @return the sound of the char or -1 if not found
     */
    private final int getSound (char ch) {
        int sound = -1;
        if (m_soundexMap != null) {
            // A character missing from the map, or an unset map, gives -1, which callers treat as
            // "no sound".
            Byte b = m_soundexMap.get(Character.valueOf(ch));
            if (b != null)
                sound = b.byteValue();
        }
        return sound;
    }

    /**
     * Normalizes the given characters, by applying the upper casing and the char replacement pairs from the config
     * 
     * The method is called by the soundex normalization method and the app code
     * 
     * @param text
     * @return the normalized character array
     */
    @Override
    public char[] normalizeChars (String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        char[] normalizedString = text.toCharArray();
        char[] normalizedChars = applyLocalReplacementPairs(normalizedString, m_charReplacements);
        normalizedChars = toUpperCase(normalizedChars);

        return normalizedChars;
    }

    /**
     * Apply the char replacement pairs on the given character array, using the replacement pair list passed.
     * @param chars input character array
     * @param kps replacements to apply
     * @return update char array
     */
    private char[] applyLocalReplacementPairs(char[] chars, LocalReplacementPair[] kps) {
        
        // The loop keeps replacing at the same index while each new match has a higher order than
        // the previous one at that position; this stops a pair from being applied again to its own
        // output. Any failed or non-increasing match clears lastKp and moves on one character.
        if (kps != null && kps.length > 0) {
            int len = chars.length;
            int ndx = 0;
            LocalReplacementPair lastKp = null;
            while (ndx < len) {                
                LocalReplacementPair kp = search(chars, kps, ndx);
                if (kp != null && (lastKp == null || (kp.order > lastKp.order))) { 
                    // The replacement may change the array length, so len is refreshed before the
                    // next pass.
                    chars = replace(chars, kp.replacementChars, ndx, kp.toBeReplacedChars.length);
                    len = chars.length;
                    lastKp = kp;
                }
                else {
                    lastKp = null;
                    ndx++;
                }
            }
        }
        return chars;
    }

    /**
     * This method searches for the replacement string in the array of replacement pairs
     * 
     * @param chars array of characters to be replaced
     * @param kps array of replacement pairs (local format)
     * @param startNdx starting index in chars[] where the search should start
     * @return the keyed pattern to be used for replacement or null
     */
    private LocalReplacementPair search(char[] chars, LocalReplacementPair[] kps, int startNdx) {
        // The array must be sorted by first character, then by order, as compareTo does; the
        // binary search relies on that ordering.
        int charLen = chars.length;
        int kpsl = kps.length;
        final char searchCh = chars[startNdx];
        int low = 0;
        int high = kpsl - 1;
        int kpNdx = -1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            char midCh = kps[mid].toBeReplacedChars[0];

            int cmp = midCh - searchCh;

            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else {
                kpNdx = mid; // key found
                // The binary search may land anywhere in a run of pairs sharing the first
                // character, so it walks back to the first pair of that run; candidates are then
                // tried in order.
                while (--mid >= 0) {
                    if (kps[mid].toBeReplacedChars[0] == searchCh)
                        kpNdx = mid;
                    else
                        break;
                }
                break;
            }
        }
        if (kpNdx > -1) {
            for (; kpNdx < kpsl; kpNdx++) {
                LocalReplacementPair kp = kps[kpNdx];
                char[] searchChars = kp.toBeReplacedChars;
                // Leaving the run of pairs that start with the searched character means nothing
                // further can match.
                if (searchChars[0] != chars[startNdx])
                    return null;
                int checkNdx = startNdx+1;
                int checked = 1;
                while (checked < searchChars.length
                        && checkNdx < charLen
                        && chars[checkNdx] == searchChars[checked]) {
                    checked++;
                    checkNdx++;
                }
                // A pair matches only when all of its characters are found; running off the end of
                // the input gives a partial match, which is skipped.
                if (checked == searchChars.length) {
                    return kp;
                }
            }
        }
        return null;
    }

    /**
     * 
     * @param chars the current character array
     * @param charsReplace the characters to be replaced with
     * @param offset the replacement offset
     * @param replacedCount the number of characters to be replaced
     * @return a char array which is updated with the replacement
     */
    private char[] replace(char[] chars, char[] charsReplace, int offset, int replacedCount) {
        // The new length is the old length minus the removed characters plus the inserted ones,
        // e.g. replacing 2 chars by 1 in a 5-char array gives 4.
        int newSize = 0;
        if (charsReplace.length == 0) {
            newSize = chars.length - replacedCount;
        } else if (replacedCount > charsReplace.length) {
            newSize = chars.length - (replacedCount - charsReplace.length);
        } else {
            newSize = chars.length + (charsReplace.length - replacedCount);
        }
        char[] charsToRet = new char[newSize];
        
        if (offset > 0)
            CharArray.arraycopy(chars, 0, charsToRet, 0, offset);
        
        if (charsReplace.length == 0) {    
            CharArray.arraycopy(chars, offset+replacedCount, charsToRet, offset, (chars.length-(offset+replacedCount)));
        }
        else {
            CharArray.arraycopy(charsReplace, 0, charsToRet, offset, charsReplace.length);
            CharArray.arraycopy(chars, offset+replacedCount, charsToRet, offset+charsReplace.length, 
                    (chars.length-(offset+replacedCount)));
        }
        return charsToRet;
    }


    /**
     * Returns the soundex code as byte array. Used when the 'includeZeroSound' parameter is needed
     * in addition to passing the string(normally coming from the app code)
     * 
     * Called when first generating the soundex, and when generating alternate codes.  
     * 
     * @param text string to get the soundex code for
     * @param includeZeroSound whether to include the zero sounds
     * @return the soundex as an array of bytes. See function description for info about the zero sounds. 
     */
    private final byte[] getSoundexCodeAsByteArray(String text, boolean includeZeroSound) {
        if (text == null) {
            return null;
        }
        //Step 1. - Filter out the chars, according to config
        char[] chars = normalizeCharsForSoundex(text);
        if (chars == null || chars.length == 0)
            return null;

        // The array holds at most m_maxSoundexLen entries; with a maximum of 0 the store into
        // index 0 throws.
        byte[] soundexChars = new byte[m_maxSoundexLen];
        // The first character is kept as its character code, truncated to a byte, rather than as
        // its sound.
        soundexChars[0] = (byte)chars[0];
        // Seeding lastSound with the first character's sound stops a second character of the same
        // group from being added right after it.
        byte lastSound = (byte)getSound(chars[0]);  
        
        int added = 1;//counts the number of characters added to the soundexChars array
       
      //Step 2. - Generate the characters for the soundex 
        for (int i = 1; i < chars.length; i++) {
           byte sound = (byte)getSound(chars[i]);
           // An unmapped character, and a zero sound when zeros are excluded, still reset
           // lastSound, so equal sounds on both sides of it are both kept.
           if (sound < 0) { // char not in the mapping
               lastSound = sound;
               continue;
           }
           else if (sound == 0 && !includeZeroSound) {
               lastSound = sound;
               continue;
           }
           else {
               // Consecutive identical sounds collapse to one digit.
               if (lastSound != sound) {
                   soundexChars[added++] = sound;
               }
               // The check follows the add, so the loop stops exactly when the array is full.
               if (added == m_maxSoundexLen)
                   break;
               lastSound = sound;
           }
        }
        
        byte[] newSoundexChars = new byte[added];
        System.arraycopy(soundexChars, 0, newSoundexChars, 0, added);
        return newSoundexChars;
    }

    /**
     * Tests of 2 characters belong to same sound group
     * @param ch1 character 1
     * @param ch2 character 2
     * @return whether the two characters are in the same sound category
     */
    public final boolean isSameSoundexCode(char ch1, char ch2) {
        return getSound(ch1) == getSound(ch2);
    }


    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ICGGESoundex#getAlternateSoundexes(java.lang.String, int)
     */
    @Override
    public final int[] getAlternateSoundexes(String str, int altMask) {
        byte[] soundexChars = getSoundexCodeAsByteArray(str, false);
        int soundexCharsSize = soundexChars == null ? 0 : soundexChars.length;

        // Alternates change positions after the first character, so a one-element code has nothing
        // to vary.
        if (soundexCharsSize < 2)//Can't generate alt codes for soundex codes with a single char
            return null;

        // Capacity is fixed at 100; enough unique sounds and a long code can fill it during
        // generation.
        int[]  altCodes = new int[100];

        int added = 0;//counts the number of alt codes added to the array
        StringBuffer buf = new StringBuffer(10);

        //Generate the missing additions - Add a missing char
        if ((altMask & 4) == 4) {
           /*
            * A character was left out by the operator. Insert every sound at every position of the code.
            */
            
            //Add a pairing to the code in each of these locations.
            if (soundexCharsSize == m_maxSoundexLen)//The max length reached
                soundexCharsSize = m_maxSoundexLen - 1;
            
            // Index 0 is never touched; a sound is inserted at every position after it, including
            // the end. A full-length code is first cut by one so the result does not pass the
            // maximum.
            for (int i = 1; i < soundexCharsSize + 1; i++) {
                byte[] newSoundexChars = new byte[soundexCharsSize + 1];
                //Copy what's before i and after i
                System.arraycopy(soundexChars, 0, newSoundexChars, 0, i);
                // The index i+1 leaves a gap at i for the inserted sound.
                System.arraycopy(soundexChars, i, newSoundexChars, i+1, soundexCharsSize-i);
                //Now put each non-zero sound at position i one by one and add the result to the alt. codes  
                Iterator<Byte> iter = m_uniqueSounds.iterator();
                while (iter.hasNext()) {
                    byte newSound = iter.next().byteValue();
                    // Zero sounds are not inserted because zero digits would change the code built
                    // from the string.
                    if (newSound == 0)
                        continue;

                    newSoundexChars[i] = newSound;
                    
                    buf.delete(0, buf.length());
                    for (int m = 0; m < newSoundexChars.length; m++)
                        buf.append(newSoundexChars[m]);
                    
                    // Each element is appended as decimal text, so the first character code and
                    // the single sound digits join the same way getSoundex builds its number.
                    altCodes[added++] = Integer.parseInt(buf.toString());
                }
           }
            soundexCharsSize = soundexChars.length;
        }

        //Generate the additions - Remove an extra char
        if ((altMask & 2) == 2) {
            /* 
             * An extra character was added by the operator. Search the alternate file to see if the altname field contains one less character. e.g.
             * “Phill” versus “Phil”
             */
            for (int i = 1; i < soundexCharsSize; i++) {
                byte[] newSoundexChars = new byte[soundexCharsSize - 1];
                System.arraycopy(soundexChars, 0, newSoundexChars, 0, i);
                
                // When the last element is removed, nothing follows it to copy.
                if (i < soundexCharsSize - 1)
                    System.arraycopy(soundexChars, i + 1, newSoundexChars, i, soundexCharsSize -(i+1));
                
                buf.delete(0, buf.length());
                for (int m = 0; m < newSoundexChars.length; m++)
                    buf.append(newSoundexChars[m]);
                
                altCodes[added++] = Integer.parseInt(buf.toString());
            }
        }

        //Generate the transpositions
        if ((altMask & 8) == 8) {
            //Create the permutations of the code by switching two adjacent characters together.
            for (int i = 1; i < soundexCharsSize - 1; i++) {
                byte[] newSoundexChars = new byte[soundexCharsSize];
                System.arraycopy(soundexChars, 0, newSoundexChars, 0, soundexCharsSize);
                
                // Now swap the i-th character with the next one
                byte ithChar = soundexChars[i];
                newSoundexChars[i] = newSoundexChars[i+1];
                newSoundexChars[i+1] = ithChar;
                
                buf.delete(0, buf.length());
                for (int m = 0; m < newSoundexChars.length; m++)
                    buf.append(newSoundexChars[m]);
                
                altCodes[added++] = Integer.parseInt(buf.toString());
            }
        }

        //Generate the insertions
        if ((altMask & 0x10) == 16) {
            /*
             * The zero level sound codes can optionally be included in the code permutations.  When they are included, if a code is
             * identified as a possible insertion, the alternate name code is searched to see if the zero level sound code is located at the indicated location.
             */

            soundexChars = getSoundexCodeAsByteArray(str, true); //Get the soundex including the zeros
            soundexCharsSize = soundexChars == null ? 0 : soundexChars.length;

            //Create the permutations of the code by replacing the character in every possible position
            for (int i = 1; i < soundexCharsSize; i++) {
                //Now put each sound at position i one by one and add the result to the alt. codes  
                Iterator<Byte> iter = m_uniqueSounds.iterator();
                while (iter.hasNext()) {
                    byte newSound = iter.next().byteValue();
                    if (newSound > 0) {
                        byte[] newSoundexChars = new byte[soundexCharsSize];
                        System.arraycopy(soundexChars, 0, newSoundexChars, 0, soundexCharsSize);
                        // A sound is skipped if it equals the current element or a neighbour,
                        // since placing it would give the same or a collapsed code.
                        if (newSound == 0 ||
                                (i > 1 && newSound == newSoundexChars[i-1]) ||
                                (i < soundexCharsSize-1 && newSound == newSoundexChars[i+1]) ||
                                newSoundexChars[i] == newSound)
                            continue;
                        newSoundexChars[i] = newSound;
                        
                        buf.delete(0, buf.length());
                        for (int m = 0; m < newSoundexChars.length; m++) {
                            // Zero and unmapped placeholders are dropped when the number is built,
                            // so they only mark positions that may be replaced.
                            if (newSoundexChars[m] > 0)
                                buf.append(newSoundexChars[m]);
                        }
                        
                        altCodes[added++] = Integer.parseInt(buf.toString());
                    }
                }
            }
        }

        if (added > 0) {
            int[] newCodes = new int[added];
            IntArray.arraycopy(altCodes, 0, newCodes, 0, added);
            // Different edits can give the same code, so duplicates are removed before returning.
            return IntArray.removeDuplicates(newCodes);
        }
            
        // null, not an empty array, means no alternate code was made.
        return null;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ICGGESoundex#startsWithSoundex(int, int)
     */
    @Override
    public boolean startsWithSoundex(int soundex1, int soundex2) {
        return MMUtils.startsWith(soundex1, soundex2);
    }

    /**
     * @see ICGGESoundex#addSoundex(int, int)
     */
    @Override
    public final int addSoundex(int soundex1, int soundex2) {
        int newSoundex = soundex1;

        // A code of three or more digits ends in a sound digit; a two-digit code is a single
        // character code whose sound must be looked up.
        int sndx1Len = MMUtils.getNumberOfDigits(soundex1);
        byte lastSound = 0;//Sound of the last character of soundex1
        if (sndx1Len > 2) {
            lastSound = (byte)(soundex1%10);
        }
        else if (sndx1Len == 2) {
            lastSound = getSoundOfFirstCharacter(soundex1);
        }

        int sndx2Len = MMUtils.getNumberOfDigits(soundex2);
        // soundex2's leading character code is turned into its sound, then its remaining sound
        // digits are appended, skipping zeros and repeats of the previous sound, as
        // getSoundexCodeAsByteArray does.
        if (sndx2Len >= 2 ) {
            //Get the sound of the 1st character, if it's not same as the lastSound add it to the number
            byte sound = getSoundOfFirstCharacter(soundex2);
            if (sound > 0 && sound != lastSound) {
                newSoundex *= 10;
                newSoundex += sound;
                lastSound = sound;
            }
            //now get all the chars from 2nd place
            char[] digits = MMUtils.getDigits(soundex2);
            for (int i=2; i < sndx2Len; i++) {
                sound = (byte)(digits[i]-'0');
                if (sound > 0 && lastSound != sound) {
                    newSoundex *= 10;
                    newSoundex += sound;
                    lastSound = sound;
                }
            }
            
        }
        else {//Add soundex2 as a single digit to the newSoundex
            // A one-digit soundex2 is taken as a bare sound and appended without a duplicate
            // check.
            newSoundex *= 10;
            newSoundex += soundex2;
        }
        return newSoundex;
    }
    
    /**
     * Finds out the sound of the 0th character from a soundex code.
     * 
     * @param soundex soundx should have length 1 or more, can NOT be 0 or negative.
     * @return sound of the 0th character of the soundex code
     */
    private final  byte getSoundOfFirstCharacter(int soundex) {
        byte sound = 0;
        int sndxLen = MMUtils.getNumberOfDigits(soundex);
        if (sndxLen > 2) {
            // Dividing by 10^(len-2) keeps the leading two-digit character code, e.g. 6616 / 100 =
            // 66.
            char firstChar = (char)(soundex/(Math.pow(10, sndxLen-2)));
            sound = (byte)getSound(firstChar);
        }
        else if (sndxLen == 2)//single char range
            sound = (byte)getSound((char)soundex);
        else sound = (byte)soundex;
        
        return sound;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#setSoundexMap(java.util.Map)
     */
    @Override
    public void setSoundexMap(Map<Character, Byte> soundexMapping) {
        m_soundexMap = soundexMapping;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#setUniqueSounds(java.util.Set)
     */
    @Override
    public void setUniqueSounds(Set<Byte> uniqueSounds) {
        m_uniqueSounds = uniqueSounds;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#setMaxSoundexLen(int)
     */
    @Override
    public void setMaxSoundexLen(int maxSoundexLen) {
        m_maxSoundexLen = maxSoundexLen;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#setCharReplacements(java.util.List)
     */
    @Override
    public void setCharReplacements(List<KeyedPattern> charReplacements) {
        ArrayList<LocalReplacementPair> temp = new ArrayList<LocalReplacementPair>();
        Iterator<KeyedPattern> it = charReplacements.iterator();
        
        while (it.hasNext()) {
            createLocalReplacementPairsFromKeyedPattern(temp, it.next());
        }
        
        // Sorting by first character, then by order, is what search() requires.
        Collections.sort(temp);
        
        m_charReplacements = new LocalReplacementPair[temp.size()];
        temp.toArray(m_charReplacements);
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#setSoundexReplacements(java.util.List)
     */
    @Override
    public void setSoundexReplacements(List<KeyedPattern> soundexReplacements) {
        Iterator<KeyedPattern> it = soundexReplacements.iterator();
        
        // Pairs whose target equals their source are skipped, and the array is trimmed to the ones
        // kept.
        m_soundexReplacements = new LocalReplacementPair[soundexReplacements.size()];
        int i = 0;
        while (it.hasNext()) {
            KeyedPattern kp = it.next(); 
            char[] replacement = kp.getKey().toCharArray();
            char[] toBeReplaced = kp.getRegex().toCharArray();

            if (Arrays.equals(toBeReplaced, replacement))
                continue;
            
            m_soundexReplacements[i] = new LocalReplacementPair (replacement, toBeReplaced, i);
            i++;
        }
        // drop the unused slots left by skipped pairs
        if (i < m_soundexReplacements.length)
            m_soundexReplacements = Arrays.copyOf(m_soundexReplacements, i);
        Arrays.sort(m_soundexReplacements);
    }
    
    private void createLocalReplacementPairsFromKeyedPattern(List<LocalReplacementPair> list, KeyedPattern kp) {
        char[] replacement = kp.getKey().toCharArray();
        String replacementTokens = kp.getRegex();
                
        // A pattern with '|' after its first character is an alternation; each alternative becomes
        // its own pair with the same replacement, and grouping characters are dropped by the
        // tokenizer.
        if (replacementTokens.indexOf('|') > 0) { // there are tokens that need to be replaced
            StringTokenizer st = new StringTokenizer(replacementTokens, "|()+");
            while (st.hasMoreTokens()) {
                list.add(new LocalReplacementPair (replacement, st.nextToken().toCharArray(), list.size()));
            }
        }
        else {
            char[] toBeReplaced = replacementTokens.toCharArray();
            
            if (Arrays.equals(toBeReplaced, replacement))
                return;
            else {
                LocalReplacementPair lkp = new LocalReplacementPair (replacement, toBeReplaced, list.size());
                list.add(lkp);
            }
        }
    }

    /**
     * 
     * @param numeralSoundexLen The numeral soundex len to set.
     */
    @Override
    public void setNumeralSoundexLen(short numeralSoundexLen) {
        m_numeralSoundexLen = numeralSoundexLen;
    }

    /**
     * Pattern which excludes the chars that should not be used for generating soundex
     * 
     * This method extracts the soundex-supported characters from the pattern
     * 
     * @param soundexFilterPattern
     */
    @Override
    public void setSoundexFilterPattern(Pattern soundexFilterPattern) {
        String regex = soundexFilterPattern.toString();
        if (regex == null)
            return;
        // Only a bracketed negated class is expected; removing "[^" and "]" leaves the literal
        // list of allowed characters.
        regex = regex.replace("[^", "");
        regex = regex.replace("]", "");
        m_soundexFilterChars = regex.toCharArray();
    }

    /**
     * @see com.zalberio.mapmarker.cgge.soundex.ISettableCGGESoundex#init(java.lang.String, java.lang.String)
     */
    @Override
    public boolean init (String country, String language) {
        boolean result = false;

        m_country = country;
        m_language = language;

        String baseName = "/com/zalberio/mapmarker/"+country+"/config/"+country+"_Soundex";

        CGGESoundexPropertiesLoader loader = CGGESoundexPropertiesLoaderFactory.getInstance(baseName, language);
        try {
            // A failed load is rethrown unchecked, so this method never returns false.
            loader.init(country, language, this, getConfiguration(m_country, m_language, "_Soundex"));
            result = true;
        } catch (CGGEInternalException e) {
            throw new CGGERuntimeException (e);
        }
        return result;
    }
    
    //return a char array with the same contents of chars but as upper case
    private char[]  toUpperCase(char[]  chars) {
        int len = chars == null ? 0 : chars.length;
        if (len > 0) {
            char[] newChars = new char[len];
            for (int i = 0; i < len; i++)
                newChars[i] = Character.toUpperCase(chars[i]);
            return newChars;
        }
        else return chars;
    }

    
    /**
     * This data structure will help with the soundex replacement pair lookups. As there will be several replacements to
     * a single char value, the list is kept sorted by the order in which they were added to this temp list. The binary search will 
     * locate only one occurrence with the given character value. 
     * But we will continue to search backwards (since the pairs were added into the list in ascending order of char value) until there's no 
     * more pairs to replace that char value. 
     * 
     * That way, if a query has more character(s) after the char value to be replaced, we will be done with the first search
     * for the ones with longer character string to be replaced. Otherwise, we will search forward which has all the remaining 
     * replacement pairs in original sorted order (as they were sorted by 1st char of toBeReplaceChars array)  
     */
    private class LocalReplacementPair implements Comparable<LocalReplacementPair>{
        public LocalReplacementPair(char[] replacement, char[] toReplace, int order) {
            toBeReplacedChars = toReplace;
            replacementChars = replacement;
            this.order = order;
        }
        
        public char[] toBeReplacedChars;
        public char[] replacementChars;
        int order;//The order in which the pairs were added from the config - used in the sorting

        @Override
        public int compareTo(LocalReplacementPair o) {
            int comp = 0;
            
            // Pairs with an empty or null target sort before every non-empty one.
            int len1 = toBeReplacedChars != null ? toBeReplacedChars.length : 0; 
            int len2 = o.toBeReplacedChars != null ? o.toBeReplacedChars.length : 0;
            
            if (len1 > 0 && len2 > 0) {
                
                comp = toBeReplacedChars[0] - o.toBeReplacedChars[0];
                
                if (comp == 0) {//If the chars are same compare the orders
                    comp = order - o.order;
                }
            }
            else
                comp = len1 - len2;
            
            return comp;
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // char arrays appended this way print as array identity text, not their characters.
            sb.append("\"").append(toBeReplacedChars).append("\"-->\"").append(replacementChars).append("\"");
            return sb.toString();
        }
    }

    public boolean isSupportedCharacter(char ch) {
        int sound = -1;
        sound = getSound(ch);
        if (sound < 0) {
            //normalize character
            //with the replacement pairs
            char normalizedCh = normalizeChar(ch);
            sound = getSound(normalizedCh);
        }
        return sound >= 0;
    }
    
    private char normalizeChar(char ch) {
        for(LocalReplacementPair pair : m_charReplacements) {
            if (pair.toBeReplacedChars.length == 1 && pair.toBeReplacedChars[0] == ch) {
                // Found matching pair
                if (pair.replacementChars.length == 1) {
                    return pair.replacementChars[0];
                }
            }
        }
        return ch;
    }
}
