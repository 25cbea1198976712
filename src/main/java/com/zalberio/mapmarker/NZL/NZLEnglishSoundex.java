package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An implementation of the Soundex algorithm tuned to the English
 * language, as spoken in New Zealand.
 * Makes use of ISoundexKey and MiSoundexKey
 */
public class NZLEnglishSoundex extends Soundex
{
    /**
    * Handles remove word requests
    */
    protected class RemoveWordResult
    {
        String retStr;
        int found;
    }

    protected static char letters[] =
    {
      'A','B','C','D','E','F','G','H','I','J','K','L','M','N',
      'O','P','Q','R','S','T','U','V','W','X','Y','Z'
    };

    /**
     * Sound codes line up index for index with letters; the constructor relies on both arrays
     * having 26 entries. Vowels and H, W, Y get 0, and the six consonant groups get 1 to 6.
     */
    protected static int sounds[] =
    {
      //A,B,C,D,E,F,G,H,I,J,K,L,M,N
       0,1,2,3,0,1,2,0,0,2,2,4,5,5,
      //O,P,Q,R,S,T,U,V,W,X,Y,Z
       0,1,2,6,2,3,0,1,0,2,0,2
    };

    protected static String DIGITS = "0123456789";
    protected static String VALID_CODES = "123456";
    protected static int SPECIAL_CASE_INITIALDIGIT = 1;

    /**
     * soundStr and charStr are a second form of the same table: the letter at each position of
     * charStr has the code at that position of soundStr. Letters with equal codes sit next to each
     * other, so indexOf and lastIndexOf of a code mark off its whole group.
     */
    protected static String soundStr = "00000000111122222222334556";

    protected static String charStr =  "AEHIOUWYBFPVCGJKQSXZDTLMNR";
    protected static String ignoredWordList[] = new String[0];

    /**
     * Caps the digits in the numeric key. Nine digits of at most 6 stay below Integer.MAX_VALUE,
     * so the key always fits in an int.
     */
    protected int MAX_SOUNDEX_KEY_LENGTH;

    protected Hashtable soundHash;

    public NZLEnglishSoundex()
    {
      soundHash = new Hashtable(sounds.length);

      for (int i=0; i<sounds.length; i++)
        soundHash.put(new Character(letters[i]), new Integer(sounds[i]));

      MAX_SOUNDEX_KEY_LENGTH = 9;
    }

    /**
     * Returns a Soundex representation for the given input.
     * @param inputString the string to obtain the Soundex for.
     * @return a Soundex representation of the input.
     */
    public ISoundexKey getSoundex(String inputString)
    {
        int  sdx = 0;
        int  returnCode = 0;
      int  base = 1;
        int  i = 0, soundexKeysAdded = 0, lastcode = 0;
        boolean bIncrement;
        boolean bVowel;
        char[] inputStringArray;

        if(inputString == null || inputString.length() == 0)
        {
            return null;
        }

        // Convert String to Uppercase for processing
        inputString = inputString.toUpperCase();

        // A leading digit skips letter coding entirely, and the key is built from the number
        // instead.
        if (isSpecialCase(inputString) != 0)
            return handleSpecialCases(inputString);

        // Remove unwanted characters
        inputString = removeUnwantedCharsAndWords(inputString);

        // Access characters directly
        inputStringArray = inputString.toCharArray();

        // the first character is handled separately
        if(inputStringArray.length == 0)
        {
            return null;
        }

        MiSoundexKey key = new MiSoundexKey();

        key.setFirstChar(inputStringArray[0]);

        // The subsequent characters form a number...
        int inputStringLength = inputStringArray.length;

        boolean hadLetters = false;

        // The first character is held in the key as it stands, and coding starts at the second
        // character.
        for(i=1, soundexKeysAdded = 0; (i < inputStringLength) && (soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH); )
        {
            char c = inputStringArray[i];
            // check if it exists in the list
            bIncrement = true;
            hadLetters = true;

            // Anything not in the table, digits included, codes as 0 and so is handled like a
            // vowel.
            Integer intKey = (Integer)soundHash.get(new Character(c));

            if (intKey == null){
                sdx = 0;
            } else {
                sdx = intKey.intValue();
            }

            bVowel = false;

            if( sdx == 0)
            {
                // we have a vowel: skip past the following uncoded
                // characters up to the next coded letter
                bVowel = true;

                // This scan starts at the vowel itself and moves i past the first coded letter it
                // finds. bIncrement is then cleared so i is not moved a second time.
                while(i < inputStringLength)
                {
                    c = inputStringArray[i++];

                    // digits are not converted, so we ignore this state, but don't
                    // increment the assumed case...
                    if(Character.isDigit(c))
                    {
                        continue;
                    }

                    intKey = (Integer)soundHash.get(new Character(c));

                    if (intKey == null){
                        sdx = 0;
                    } else {
                        sdx = intKey.intValue();
                    }

                    if( sdx != 0){
                        bIncrement = false;
                        break;
                    }
                }
            }

            // A run of the same code adds only one digit, but a code reached through a vowel is
            // always added. The code is built least significant digit first, so for "BOT" the 3
            // from T follows the vowel and gives 3.
            if (sdx != lastcode || bVowel)
            {
                // If the scan ends without a coded letter, sdx is 0 and a 0 digit is added. A
                // trailing 0 adds nothing to the value, though it still counts against the length
                // cap.
                returnCode = returnCode + (base*sdx);
                base *= 10;
                lastcode = sdx;
                soundexKeysAdded++;
            }

            if(bIncrement)
            {
                i++;
            }
        }

        key.setNumericValue(returnCode);

        return key;

    }

    public static ISoundexKey getStringKey(String inputString)
    {
        if(inputString == null || inputString.trim().length() == 0)
        {
            return null;
        }

        inputString = inputString.toUpperCase();
        char ch = inputString.charAt(0);
        // Starting at 1 keeps the key from being 0. Each later character ORs in i shifted by that
        // character's code. An int shift only uses the low five bits of the code, so different
        // strings can give the same key.
        int key = 1; // make it so that we don't start with a zero

        for(int i = 1; i < inputString.length(); i++)
        {
            key |= (i << inputString.charAt(i));
        }

        MiSoundexKey mikey = new MiSoundexKey();
        mikey.setFirstChar(ch);
        mikey.setNumericValue(key);

        return mikey;
    }

    protected RemoveWordResult removeWord(String theString, String theWordToRemove)
    {
        int pos;

        RemoveWordResult ret = new RemoveWordResult();
        ret.retStr = theString;
        ret.found = 0;

        // if there were no spaces, then there were no words
        if(theString.indexOf(" ") == -1)
        {
            ret.found = -1;
            return ret;
        }

        // if the word is not found, then we can avoid extra work
        if(theString.indexOf(theWordToRemove) == -1)
        {
            return ret;
        }

        int wordLength = theWordToRemove.length();

        // check if it starts with the word followed by a space
        while(theString.startsWith(theWordToRemove + ' '))
        {
            theString = theString.substring(wordLength + 1);

            ret.retStr = theString;
            ret.found = 1;
        }

        // check if it ends with a space, followed by the word
        while(theString.endsWith(' ' + theWordToRemove))
        {
            theString = theString.substring(0, theString.length() - wordLength - 1);

            ret.retStr = theString;
            ret.found = 1;
        }

       // we still need to handle the words in the middle
       pos = theString.indexOf(' ' +theWordToRemove +' ');

       while(pos > -1)
       {
           theString = theString.substring(0, pos) + theString.substring(pos + wordLength + 1);
           pos = theString.indexOf(' ' +theWordToRemove +' ');

           ret.retStr = theString;
           ret.found = 1;
        }

        // If removal has left a single word, found is set to -1 so the caller stops.
        if(theString.indexOf(" ") == -1)
        {
            ret.found = -1;
        }

        return ret;
    }

    protected String removeUnwantedCharsAndWords(String theString)
    {
        theString.trim();
        StringBuffer  returnBuffer;

        // if the string has a space,
        // then implying we have words, otherwise no need to take this hit
        if(theString.indexOf(" ") != -1)
        {
            // remove the words that are in the ignore words list
            int len = ignoredWordList.length;

            // Stops at the first removal that leaves no space, so at least one word is always
            // kept.
            for(int i = 0; i < len; i++)
            {
                RemoveWordResult ret = removeWord(theString, ignoredWordList[i]);

                theString = ret.retStr;

                if(ret.found < 0)
                {
                    break;
                }
            }
        }

        char[] tempArray = theString.toCharArray();
        returnBuffer = new StringBuffer(theString.length());

        for (int i=0; i<tempArray.length; i++)
        {
            char c = tempArray[i];
            // Keeps letters and digits only, so spaces and punctuation never reach the coding
            // loop.
            if (Character.isLetterOrDigit(c))
                returnBuffer.append(c);
        }

        return returnBuffer.toString();
    }

    protected int isSpecialCase(String inputString)
    {
        char firstChar;

        firstChar = inputString.charAt(0);

        if (Character.isDigit(firstChar))
            return SPECIAL_CASE_INITIALDIGIT;

        return 0;
    }

    protected ISoundexKey handleSpecialCases(String inputString)
    {
        char firstChar;
        int code;

        // Start by getting first character

        firstChar = inputString.charAt(0);

        if (Character.isDigit(firstChar)) {
            // first character is numeric
            // so probably nice to take int value as code
            try {
                // Takes only the digits, so "12A" gives 12. If no number can be parsed the code is
                // 0. The first char of '0' keeps these keys apart from letter keys.
                code = new Integer(StringUtilities.trimToChars(inputString, DIGITS)).intValue();
            } catch (NumberFormatException e) {
                code = 0;
            }

            MiSoundexKey key = new MiSoundexKey();
            key.setFirstChar('0');
            key.setNumericValue(code);

            return key;
        }

        return null;
    }

    public static Soundex getInstance() {
        return new NZLEnglishSoundex();
    }

    public ArrayList calculateAlternateSoundexKeys(String origString, ISoundexKey origKey,
                                   int possibleErrors, ArrayList keys)
    {
        // no errors, nothing to do
        if(possibleErrors == 0)
        {
            return keys;
        }

        if(origString == null || origString.length() == 0)
        {
            return keys;
        }

        // for this type of soundex, return with nothing if these is a special case
        origString = origString.toUpperCase();
        int type = isSpecialCase(origString);

        if(type == SPECIAL_CASE_INITIALDIGIT)
            return keys;

        // make sure we take out any non numeric/character chars
        origString = removeUnwantedCharsAndWords(origString);

        String origUpper = origString.toUpperCase();

        // origKey must be a MiSoundexKey, or this cast throws ClassCastException.
        char firstChar = ((MiSoundexKey)origKey).getFirstChar();
        int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();

        // first letter errors
        if((possibleErrors & 1) > 0)
        {
            // lets do the first letter first
            int idx = charStr.indexOf(firstChar);

            if(idx >= 0)
            {
                char sound = soundStr.charAt(idx);

                // find positions of matches
                int end = soundStr.lastIndexOf(sound) + 1;

                // now we know which ones to take
                for(int i = soundStr.indexOf(sound); i < end; i ++)
                {
                    char c = charStr.charAt(i);

                    if(c != firstChar)
                    {
                        MiSoundexKey key = new MiSoundexKey();
                        key.setNumericValue(origNumericVal);
                        key.setFirstChar(c);

                        if(key != null && !keys.contains(key))
                        {
                            keys.add(key);
                        }
                    }
                }
            }
        }

        // letter in word errors
        if((possibleErrors & 2) > 0)
        {
            // replace each coded letter in turn by a vowel
            int len = origUpper.length();

            StringBuffer nameBuf = new StringBuffer(origUpper);

            for(int i = 1; i < len; i++)
            {
                char c = nameBuf.charAt(i);

                int idx = charStr.indexOf(c);

                if(idx >= 0)
                {
                    char sound = soundStr.charAt(charStr.indexOf(c));

                    if(sound != '0')
                    {
                        // Putting the vowel A in place of a coded letter gives the key the word
                        // would have if that letter had been read wrongly. The letter is put back
                        // afterwards.
                        nameBuf.setCharAt(i, 'A');

                        MiSoundexKey key = (MiSoundexKey)getSoundex(nameBuf.toString());

                        if(key != null && !keys.contains(key))
                        {
                            keys.add(key);
                        }

                        nameBuf.setCharAt(i, c);
                    }
                }
            }
        }

        // numeric code values errors
        if((possibleErrors & 4) > 0)
        {
            // start coding lets take the code value
            String code = String.valueOf(origNumericVal);

            int len = code.length();
            int end = VALID_CODES.length();

            StringBuffer sb = new StringBuffer(len);

            for(int i = 0; i < len; i++)
            {
                for(int j = 0; j < end; j++)
                {
                    if(code.charAt(i) != VALID_CODES.charAt(j))
                    {
                        sb.delete(0, len);
                        sb.append(code);
                        sb.replace(i, i + 1, new String("" + VALID_CODES.charAt(j)));

                        MiSoundexKey key = new MiSoundexKey();

                        key.setFirstChar(firstChar);
                        int val = Integer.parseInt(sb.toString());

                        key.setNumericValue(val);

                        if(!keys.contains(key))
                        {
                           keys.add(key);
                        }
                    }
                }
            }
        }

        // insert an extra code at every position
        if((possibleErrors & 8) > 0){
            String code = String.valueOf(origNumericVal);

            int len = code.length();

            // lets remove the first code if it is over the limit
            if(len == MAX_SOUNDEX_KEY_LENGTH)
            {
                code = code.substring(1);
                len--;
            }

            int end = VALID_CODES.length();

            StringBuffer sb = new StringBuffer(len + 1);

            for(int i = 0; i < len + 1; i++)
            {
                for(int j = 0; j < end; j++)
                {
                    sb.delete(0, len + 1);
                    sb.append(code);

                    sb.insert(i, VALID_CODES.charAt(j));

                    MiSoundexKey key = new MiSoundexKey();
                    int val = Integer.parseInt(sb.toString());

                    key.setNumericValue(val);
                    key.setFirstChar(firstChar);

                    if(!keys.contains(key))
                    {
                        keys.add(key);
                    }
                }
            }
        }

        // behind by one errors
        if((possibleErrors & 0x10) > 0)
        {
            String code = String.valueOf(origNumericVal);

            // len is the count of neighbouring pairs. Each pair is swapped once, for example 123
            // gives 213 and 132.
            int len = code.length() - 1;

            // lets do normal permutation, swapping the chars
            StringBuffer sb =  new StringBuffer(len + 1);

            sb.append(code);

            for(int i = 0; i < len; i++)
            {
                char c1 = sb.charAt(i);
                char c2 = sb.charAt(i + 1);

                sb.setCharAt(i, c2);
                sb.setCharAt(i + 1, c1);

                MiSoundexKey key = new MiSoundexKey();

                int val = Integer.parseInt(sb.toString());

                key.setNumericValue(val);
                key.setFirstChar(firstChar);

                if(!keys.contains(key))
                {
                    keys.add(key);
                }

                // set back so we can do it again
                sb.setCharAt(i, c1);
                sb.setCharAt(i + 1, c2);
            }
        }

        return keys;
    }
}
