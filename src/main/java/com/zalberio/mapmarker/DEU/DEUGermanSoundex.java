/*
 * Encodes German names into phonetic keys made of a first letter and a number of up to eight sound
 * codes, and builds alternate keys for misspelled input. getSoundex uppercases the input and sends
 * names starting with TS/TZ, PF/PH or a digit through handleSpecialCases. Otherwise it strips
 * filler words and punctuation, then maps each later letter to a code via soundHash, skipping
 * vowels and merging repeats. Each code goes one decimal place higher than the previous one, so
 * the number read left to right lists codes from the last sound back to the first.
 * calculateAlternateSoundexKeys either re-runs getSoundex on edited spellings or edits the digits
 * of an existing key, as selected by bit flags. Static helpers build bit-pattern string keys and
 * keep input-correction state in an IConstraints object.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DEUGermanSoundex extends Soundex {
    /**
     * Parallel to sounds: letters[i] gets code sounds[i], and the constructor loads both into
     * soundHash, which getSoundex uses to code every letter after the first.
     */
    protected static char[] letters={'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
        'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Ä', 'Ö', 'Ü',
        'ß'};
    /**
     * For example B and P give 1, S, Z and ß give 7, and F, V and W give 8, while vowels, H, J, Y
     * and the umlauts give 0; characters absent from letters, such as digits, also count as 0 in
     * getSoundex.
     */
    protected static int[]  sounds={0, 1, 2, 3, 0, 8, 2, 0, 0, 0, 2, 4, 5, 5, 0, 1, 2, 6, 7,
        3, 0, 8, 8, 2, 0, 7, 0, 0, 0, 7};
    protected static String CONSONANTS="BCDFGHJKLMNPQRSTVWXYZß";
    protected static String SPECIALCASES="PQTX";
    protected static String DIGITS="0123456789";
    
    //
    // sound code for each character in charStr
    //
    protected static String soundStr  ="000000000001122222334556777888";
    /**
     * Parallel to soundStr: the digit at an index of soundStr is the code of the character at the
     * same index here. The letters of each code sit together, so indexOf and lastIndexOf of a
     * digit bound its group, which the first-letter branch of calculateAlternateSoundexKeys relies
     * on.
     */
    protected static String charStr   ="AEHIOUYÄÁÖÜBPCGKQXDTLMNRSZßFVW";
    /**
     * The codes a key digit can take; the digit substitution and insertion branches use only
     * these.
     */
    protected static String VALID_CODES="12345678";
    
    //
    // case handles
    //
    protected static int SPECIAL_CASE_INITIALDIGIT = 1;
    /**
     * Return values of isSpecialCase, with 0 meaning no special case;
     * calculateAlternateSoundexKeys tests only for SPECIAL_CASE_INITIALDIGIT, since a digit key
     * holds no sound codes to vary.
     */
    protected static int SPECIAL_CASE_INITIALDIPTHONG = 2;
    
    //
    // extra possible-error flag
    //
    public static final int LAST_CHAR_DROPPED = 64;
    
    
    /**
     * Maps Character to Integer code, filled in the constructor; a lookup of any other character
     * returns null, which getSoundex treats as code 0.
     */
    protected Hashtable soundHash;
    /**
     * Eight digits keep every key number, and each edited one parsed with Integer.parseInt, within
     * int range.
     */
    protected int MAX_SOUNDEX_KEY_LENGTH;
    
    /**
     * Parallel to nrChars: an initial umlaut or ß is replaced by the plain letter at the same
     * index, so a name starting with Ä gets first letter A.
     */
    protected static char[] exChars={'Ä', 'Ö', 'Ü', 'ß'};
    protected static char[] nrChars={'A', 'O',  'U',   'S'};    
    public DEUGermanSoundex() {
        soundHash = new Hashtable(sounds.length);
        for (int i=0; i<sounds.length; i++) {
            soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
        }
        
        MAX_SOUNDEX_KEY_LENGTH = 8;
    }
    
    
    /**
     * Pass the method any String, and it will return a soundex key representing that String.
     *
     * @param inputString the String to encode
     * @return A soundex key representing the input String, or null if nothing is left to encode
     */
    @Override
    public ISoundexKey getSoundex(String inputString) {
        // Null or empty input yields null, as does input that becomes empty once filler words and
        // punctuation are stripped below.
        if ((inputString == null) || (inputString.length() == 0)) {
            return null;
        }
        
        // The sound tables and special-case checks list only capitals, so this must come before
        // them.
        inputString = inputString.toUpperCase();
        
        // handleSpecialCases either returns a digit key or calls getSoundex again on a rewritten
        // string that starts with S, Z or F, so the recursion is one level deep.
        if (isSpecialCase(inputString) != 0) {
            return handleSpecialCases(inputString);
        }

        // For example AM RING is coded as RING.
        inputString = removeUnwantedCharsAndWords(inputString);
        
        char [] i_chars = inputString.toCharArray();
        if (i_chars.length == 0) {
            // something wrong
            return null;
        }
        
        
        /*
         * Each part of the Key that will be returned, and used for searching
         * the index, is built seperately, and then combined at the end of the
         * method.
         */ 
        char firstCharOfResult = i_chars[0];
        // Each code is added times multiplier, which grows tenfold per written code, so the first
        // code sits in the ones place.
        int digitReturnCode = 0;
        
             
        /*
         * replace an umlaut or ß as first character by its plain letter.
         */ 
        for(int i=0;i<exChars.length;i++){
        	if(exChars[i] == firstCharOfResult){
        		firstCharOfResult = nrChars[i];
        		break;
        	}
        }
        
        MiSoundexKey soundexKey = new MiSoundexKey();
        soundexKey.setFirstChar(firstCharOfResult);
        
        int length = i_chars.length;
        
        int tempcode=0;
        int multiplier=1;
        // lastcode starts at 0, so the initial letter's own sound is never compared and a B
        // following an initial B still writes 1.
        int lastcode=0;

        int count=0;
        int i=1;
        while (i<length && count < MAX_SOUNDEX_KEY_LENGTH) {
            char cur_char = i_chars[i];
            
            boolean increment=true;
            
            Integer sound=(Integer)soundHash.get(new Character(cur_char));
            
            if (sound == null) {
                tempcode=0;
            }
            else {
                tempcode=sound.intValue();
            }
            
            //
            // special case for AEIOU etc
            //
            boolean vowel=false;
            // A code of 0 starts a run: the inner loop moves i past vowels, H, digits and unknown
            // characters to the next coded letter and takes that letter instead. increment becomes
            // false because i already points past it. If the name ends first, tempcode stays 0 and
            // a 0 is written, which adds nothing to the number but still counts toward the eight.
            if (tempcode==0) {
                vowel=true;
                while (i < length) {
                    cur_char=i_chars[i++];
                    if (Character.isDigit(cur_char)) {
                        continue;
                    }
                    sound=(Integer)soundHash.get(new Character(cur_char));
                    if (sound == null) {
                        tempcode=0;
                    }
                    else {
                        tempcode=sound.intValue();
                    }
                    if (tempcode != 0) {
                        increment=false;
                        break;
                    }
                }
            }
            
            //
            // it's possible to change the character following if it's in a diphthong
            //
            boolean diphthong=true;
            
            // The following character is at i+1 when increment is true, otherwise i already points
            // at it; without this check the P and T lookahead would index past the array.
            if (increment) {
                if (i+1 >= length) {
                    diphthong=false;
                }
            }
            else if (i >= length) {
                diphthong=false;
            }
            
            // Q and X write two digits, so the rewrites run only while at least two places remain;
            // with one place left all four letters keep their plain table code.
            if (diphthong && count+1 < MAX_SOUNDEX_KEY_LENGTH) {
                switch (cur_char) {
                    // P before F or H is coded 8 like F; the following F then repeats 8 with no
                    // vowel between and is dropped, so PF yields one 8.
                    case 'P': { // PF or PH->F
                        char nextChar;
                        if (increment) {
                            nextChar=i_chars[i+1];
                        }
                        else {
                            nextChar=i_chars[i];
                        }
                        
                        if ((nextChar == 'F') ||
                                (nextChar =='H')) {
                            tempcode=8; // this is F
                        }
                        break;
                    }
                    
                    // Q writes its table code 2 at once, then 8 goes through the repeat check
                    // below; lastcode is not set to 2 in between.
                    case 'Q': { // Q -> K followed by V
                        digitReturnCode+=multiplier*tempcode;  // write digits so far
                        multiplier*=10;
                        count++;
                        tempcode=8;
                        break;
                    }
                    
                    // T before S or Z takes the S code 7, and the S or Z then repeats 7 and is
                    // dropped. For SCHUTZ the vowel run ends on T with Z next, so T writes 7 and
                    // the key is S with 72.
                    case 'T': { // TS or TZ->S
                        char nextChar;
                        if (increment) {
                            nextChar=i_chars[i+1];
                        }
                        else {
                            nextChar=i_chars[i];
                        }
                        
                        if ((nextChar =='S') ||
                                (nextChar == 'Z')) {
                            tempcode=7;
                        }
                        break;
                    }
                    
                    // X writes 2 at once and then 7, the K and S parts of its sound, the 7 passing
                    // the repeat check below.
                    case 'X': { // X -> K followed by S
                        digitReturnCode+=multiplier*tempcode; // write digits so far
                        multiplier*=10;
                        count++;
                        tempcode=7; // this is S
                        break;
                    }
                }
            }
            
            //
            // repeated codes are written once, unless separated by a vowel
            //
            if ((tempcode != lastcode) || vowel) {
                digitReturnCode+=multiplier*tempcode;
                multiplier*=10;
                lastcode=tempcode;
                count++;
            }
            
            // i moves on only when the vowel run has not already stepped past the current letter.
            if (increment) {
                i++;
            }
        }
        soundexKey.setNumericValue(digitReturnCode);
        return soundexKey;
    }
    
    
    /**
     * Checks the uppercased raw input, before filler words and punctuation are removed. A leading
     * TS or TZ, or PF or PH, returns SPECIAL_CASE_INITIALDIPTHONG and a leading digit
     * SPECIAL_CASE_INITIALDIGIT; a one-character T or P is not special.
     */
    protected int isSpecialCase(String str) {
        char firstChar=str.charAt(0);
        
        if (firstChar== 'T') { //TS or TZ at beginning of string considered isSpecialCase() hit
            if (str.length() < 2) {
                return 0; // no
            }
            char secondChar=str.charAt(1);
            if ((secondChar == 'Z') || (secondChar == 'S')) { // this is isSpecialCase()
                return SPECIAL_CASE_INITIALDIPTHONG;
            }
        }
        else if (firstChar == 'P') { //change PF to F, PH to F
            if (str.length() < 2) {
                return 0; // no
            }
            char secondChar=str.charAt(1);
            if ((secondChar == 'F') || (secondChar == 'H')) { // this is isSpecialCase()
                return SPECIAL_CASE_INITIALDIPTHONG;
            }
        }
        else if (Character.isDigit(firstChar)) {
            return SPECIAL_CASE_INITIALDIGIT;
        }
        
        return 0; // no
    }
    
    
    /**
     * Reads the second character without a length check, so it expects isSpecialCase to have
     * returned non-zero first. TS/TZ drops the T and PF/PH becomes F before recursing: TSCHECHE
     * codes as SCHECHE and PFEFFER as FEFFER.
     */
    protected ISoundexKey handleSpecialCases(String str) {
        char firstChar=str.charAt(0);
        
        if (firstChar== 'T') { //TS or TZ at beginning of string considered isSpecialCase() hit 
            char secondChar=str.charAt(1);
            if ((secondChar == 'Z') || (secondChar == 'S')) { // this is isSpecialCase()
                return getSoundex(str.substring(1));
            }
        }
        else if (firstChar == 'P') { //change PF to F, PH to F 
            char secondChar=str.charAt(1);
            if ((secondChar == 'F') || (secondChar == 'H')) { // this is isSpecialCase()
                return getSoundex("F"+str.substring(2));
            }
        }
        else if (Character.isDigit(firstChar)) { // if the name starts with digits, put them in a Key 
            // of their own
            // sort the first digits into a Key
            int code;
            // The text from StringUtilities.trimToChars with DIGITS is parsed as an int, and any
            // NumberFormatException leaves the value 0.
            try {
                Integer tmp=new Integer(StringUtilities.trimToChars(str, DIGITS));
                code=tmp.intValue();
            }
            catch (NumberFormatException exc) {
                code=0; 
            }
            // The first character '0' rather than a letter keeps digit keys apart from
            // letter-initial ones.
            MiSoundexKey soundexKey = new MiSoundexKey();
            soundexKey.setFirstChar('0');
            soundexKey.setNumericValue(code);
            return soundexKey;
        }
        
        return null; // technically, should never hit here
    }
    
    
    /**
     * Result of removeWord: the possibly shortened string and a status, where -1 tells the caller
     * no space is left and the word list need not be scanned further.
     */
    protected class RemoveWordResult {
        String retStr;
        int found; // 0=no, 1=yes, -1=no spaces left
    }
    
    /**
     * Removes word only as a whole space-separated token: at the start with its following space,
     * at the end with its preceding space, and inside as space-word-space, leaving one space. A
     * lone word with no space is never removed, so the string cannot become empty here.
     */
    protected RemoveWordResult removeWord(String str, String word) {
        RemoveWordResult ret = new RemoveWordResult();//this is the string that is returned
        ret.retStr = str;
        ret.found = 0; // 0=no, 1=yes, -1=no spaces left
        //
        // check to see if the string is one word - no need to strip unwanted words!
        //
        
        if (str.indexOf(" ") == -1) { // no spaces
            ret.found = -1;
            return ret;
        }
        
        //
        // quick check to see if the word is in the string
        //
        
        if (str.indexOf(word) == -1) {
            // A substring search rules the word out quickly; a hit may still lie inside a longer
            // word, which the token checks below leave alone.
            return ret;
        }
        
        //
        // substrings of word/phrase can have a different meaning, but full word only is discarded
        //
        int len=word.length();
        
        //
        // start with
        //
        while (str.startsWith(word+' ')) {
            // Repeats so several leading copies go, e.g. AN AN X becomes X.
            str=str.substring(len+1);
            ret.retStr = str; // reset the string
            ret.found = 1; // removed
        }
        
        //
        // end with
        //
        while (str.endsWith(' '+word)) {
            str=str.substring(0, str.length()-len-1);
            ret.retStr = str; // reset the string
            ret.found = 1; // removed
        }
        
        
        int nSpace=str.indexOf(' '+word+' ');
        while (nSpace > -1) {
            // For HAUS AM SEE with AM, the match at 4 is cut up to the space after AM, giving HAUS
            // SEE; the search restarts because the string has changed.
            str=str.substring(0, nSpace)+str.substring(nSpace+len+1);
            nSpace=str.indexOf(' '+word+' ');
            ret.retStr = str;
            ret.found = 1; // removed
        }
        
        // A -1 here ends the caller's list scan even when a word was just removed.
        if (str.indexOf(" ") == -1    ) { // only one word left, we've finished !
            ret.found = -1; // don't remove any more
            return ret;
        }
        
        return ret;
    }
    
    
    /**
     * Words from ignoredWordList are removed in list order until only one word is left, then every
     * character that is not a letter or digit, spaces included, is dropped. For AN DER ALSTER, AN
     * and then DER go, leaving ALSTER. A single-word input keeps its filler word, and a token like
     * A. must match with its dot because punctuation is removed only afterwards.
     */
    protected String removeUnwantedCharsAndWords(String str) {
        str = str.trim();
        
        if (str.indexOf(" ") != -1) {
            for (int i=0, len=ignoredWordList.length; i<len; i++) {
                RemoveWordResult ret=removeWord(str, ignoredWordList[i]);
                str=ret.retStr;
                if (ret.found < 0) {
                    break;
                }
            }
        }
        
        char [] tempArray = str.toCharArray();
        StringBuffer returnBuffer = new StringBuffer(str.length());
        for(int i=0; i<tempArray.length; i++){
            char c = tempArray[i];
            // Character.isLetterOrDigit keeps umlauts and ß, which the sound tables code.
            if(Character.isLetterOrDigit(c)){
                returnBuffer.append(c);
            }
        }
        return returnBuffer.toString();
    }
    
    
    /**
     * Appends alternate keys to alternateSoundexKeys and returns that same list. Each bit of
     * possibleErrors enables one branch: 0x20 word-level respellings, 1 first letter, 2 consonant
     * to vowel, 4 digit substitution, 8 digit insertion, 0x10 adjacent swap, 64 an extra last
     * code. Respellings go through getSoundex; the other branches edit the digits of origKey,
     * which must be a MiSoundexKey. Branches after 0x20 add only keys not already in the list.
     */
    @Override
    public List calculateAlternateSoundexKeys(String inputName, ISoundexKey origKey, int possibleErrors, List alternateSoundexKeys) {
        if (possibleErrors == 0) {
            return alternateSoundexKeys;    // means to not use this function
        }
        
        if ((inputName == null) || (inputName.length() == 0))
        {
            return alternateSoundexKeys; // no name, nothing to do here !
        }
        if (origKey == null) {
            return alternateSoundexKeys;
        }
        
        inputName=inputName.toUpperCase();
        // Mirrors the preprocessing in getSoundex so edits below work on the same text; a leading
        // digit gives no alternates.
        int specialCase=isSpecialCase(inputName);
        if (specialCase == SPECIAL_CASE_INITIALDIGIT) {
            return alternateSoundexKeys;
        }
        inputName=removeUnwantedCharsAndWords(inputName);
        
        String inputUpper=inputName.toUpperCase();
        char firstChar=((MiSoundexKey)origKey).getFirstChar();
        int origNumericVal=((MiSoundexKey)origKey).getNumericValue();
        
        if ((possibleErrors & 0x20) > 0) {
            //
            // abbreviations, B -> ß, SCHT -> ST and word endings
            //
            StringBuffer sb=new StringBuffer(inputUpper);
            
            // A one-letter input that DEU_Abbreviations knows as an abbreviation adds the key of
            // each word it may stand for.
            if (sb.length() == 1 && DEU_Abbreviations.isAbbreviation(inputUpper)) { //if input is eg A
                ArrayList words=DEU_Abbreviations.getWordsForAbbreviation(inputUpper);
                for (int i=0; i<words.size(); i++) {
                    alternateSoundexKeys.add(getSoundex((String)words.get(i)));
                }
            }
            
            
            //
            // B -> ß
            boolean bFoundMulti=false;
            // Each B after the first character is tried as ß in turn, B coding 1 and ß 7. The edit
            // is undone before the next search so sb keeps the same positions as inputUpper.
            int idx=inputUpper.indexOf('B', 1);
            while (idx > 0) {
                char saveChar=sb.charAt(idx);
                sb.setCharAt(idx, 'ß');
                alternateSoundexKeys.add(getSoundex(sb.toString()));
                sb.setCharAt(idx, saveChar);
                
                idx=inputUpper.indexOf('B', idx+1);
                if (idx > 0) {
                    bFoundMulti=true;
                }
            }
            
            // With two or more B a key with all of them as ß is added too; String.replace also
            // changes a B in the first position.
            if (bFoundMulti) {
                alternateSoundexKeys.add(getSoundex(inputUpper.replace('B', 'ß')));
            }
            
            //
            // scht -> st
            //
            bFoundMulti=false;
            String tmpStr;				
            // Each SCHT is tried as ST by deleting the CH at idx+1 and idx+2 and inserting it
            // back, keeping sb aligned with inputUpper for the next search, which starts after the
            // match.
            idx=inputUpper.indexOf("SCHT");
            while (idx >= 0) {
                sb.delete(idx+1, idx+3);
                alternateSoundexKeys.add(getSoundex(sb.toString()));
                sb.insert(idx+1, "CH");
                idx=inputUpper.indexOf("SCHT", idx+4);
                if (idx >= 0) {
                    bFoundMulti=true;
                }
            }
            
            
            // With several SCHT all are shortened at once; sb stays edited here, but it is
            // refilled from inputUpper before its next use.
            if (bFoundMulti) {
                tmpStr=sb.toString();
                idx=tmpStr.indexOf("SCHT");
                while (idx >= 0) {
                    sb.delete(idx+1, idx+3);
                    tmpStr=sb.toString();
                    idx=tmpStr.indexOf("SCHT");
                }
                alternateSoundexKeys.add(getSoundex(sb.toString()));
            }
            
            //
            // endings SCHE and ER
            //
            sb.delete(0, sb.length());
            // Restores the unedited name before the ending variants.
            sb.append(inputUpper);

            // A SCHE ending is tried as none and as ER, an ER ending other than the whole name ER
            // as none and as SCHE, and any other name gets SCHE and ER appended. KELLER yields
            // KELL and KELLSCHE.
            if (inputUpper.endsWith("SCHE")) { // drop SCHE, then try ER instead
                int len=inputUpper.length();
                sb.delete(len-4, len);
                alternateSoundexKeys.add(getSoundex(sb.toString()));
                
                sb.append("ER");
                alternateSoundexKeys.add(getSoundex(sb.toString()));
            }
            else {
                if (inputUpper.endsWith("ER") && !inputUpper.equals("ER")) { // drop ER, then try SCHE instead
                    
                    int len=inputUpper.length();
                    sb.delete(len-2, len); // deleting ER
                    
                    alternateSoundexKeys.add(getSoundex(sb.toString()));
                    
                    sb.append("SCHE");
                    alternateSoundexKeys.add(getSoundex(sb.toString()));
                }
                else { // other endings: try appending SCHE and ER
                    sb.append("SCHE");
                    alternateSoundexKeys.add(getSoundex(sb.toString()));

                    int len=inputUpper.length();
                    // Removes exactly the four appended characters, since the name itself ends at
                    // len.
                    sb.delete(len, len+4); // remove the appended SCHE
                    sb.append("ER");
                    alternateSoundexKeys.add(getSoundex(sb.toString()));
                }
            }
        }
        
        
        //
        // change first letter
        //
        if ((possibleErrors & 1) > 0) {
            // Adds keys with the same number but another first letter of the same code group; for
            // D the group is D and T, so a T key is added. A first character not in charStr, such
            // as J or a digit, adds none.
            int pos=charStr.indexOf(firstChar);
            if (pos >= 0) {
                char str1=soundStr.charAt(pos); // the digit
                
                int endpos=soundStr.lastIndexOf(str1);
                int startpos=soundStr.indexOf(str1);
                int curpos=startpos;
                
                while (curpos < endpos+1) { // do all equal sounds
                    char alt=charStr.charAt(curpos);
                    if (alt != firstChar) {
                        MiSoundexKey soundexKey = new MiSoundexKey();
                        soundexKey.setNumericValue(origNumericVal);
                        soundexKey.setFirstChar(alt);
                        if (  (soundexKey != null) &&
                                (!alternateSoundexKeys.contains(soundexKey))) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                    }
                    curpos++;
                }
            }
        }
        
        //
        // replace each consonant with a vowel, one at a time
        //
        if ((possibleErrors & 2)  > 0) {
            int end=inputUpper.length();
            
            StringBuffer nameBuf=new StringBuffer(inputUpper);
            // From position 1 on, each letter with a non-zero code is replaced by A in turn and
            // the name re-encoded: its code disappears, and equal codes before and after it are no
            // longer merged.
            for (int i=1; i<end; i++) {
                char cc=nameBuf.charAt(i);
                int sound=charStr.indexOf(cc);
                
                if (sound >= 0) {
                    char str1=soundStr.charAt(charStr.indexOf(cc));
                    
                    if (str1 != '0') { // not a vowel
                        nameBuf.setCharAt(i, 'A');
                        
                        MiSoundexKey soundexKey = (MiSoundexKey) getSoundex(nameBuf.toString());
                        if (  (soundexKey != null) &&
                                (!alternateSoundexKeys.contains(soundexKey))) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                        nameBuf.setCharAt(i, cc); // put things back !
                    }
                }
            }
        }
        
        //
        // replace each digit with every other valid code
        //
        if ((possibleErrors & 4)  > 0) {
            // Works on the decimal string of the key, whose leftmost digit is the code of the last
            // sound. Each position gets every other valid code in turn: for 352 the first position
            // gives 152, 252, 452 up to 852.
            String digstr=String.valueOf(origNumericVal);
            int len=digstr.length(); // length of originally-generated key
            int mlen=VALID_CODES.length();
            
            StringBuffer sb=new StringBuffer(len);
            
            for (int i=0; i<len; i++) { // for each existing digit
                for (int j=0; j<mlen; j++) { // for each other valid code
                    if (digstr.charAt(i) == VALID_CODES.charAt(j)) {
                        continue;
                    }
                    sb.delete(0, len);
                    sb.append(digstr);
                    sb.replace(i, i+1, new String(""+VALID_CODES.charAt(j)));
                    
                    MiSoundexKey soundexKey = new MiSoundexKey();
                    soundexKey.setFirstChar(firstChar);
                    int val=Integer.parseInt(sb.toString());
                    soundexKey.setNumericValue(val);
                    if (!alternateSoundexKeys.contains(soundexKey)) // add if key's not in alternatives
                    {
                        alternateSoundexKeys.add(soundexKey);
                    }
                }
            }
        }
        
        //
        // insert a digit; a 3 may become 7 or 73, a 1 may become 8 or 81
        //
        if ((possibleErrors & 8)  > 0) {
            String digstr=String.valueOf(origNumericVal);
            int len=digstr.length(); // length of originally-generated key
            
            // An eight-digit key drops its leftmost digit, the code of the last sound, so the
            // inserted result still has at most eight digits and fits Integer.parseInt.
            if (len == MAX_SOUNDEX_KEY_LENGTH) {
                digstr=digstr.substring(1);
                len--;
            }
            
            int mlen=VALID_CODES.length();
            
            StringBuffer sb=new StringBuffer(len+1); // loop over places where new digit could be
            // Each valid code is inserted before every digit and after the last, with two rewrites
            // instead: a 3 with code 7 becomes 7 and also 73, and a 1 with code 8 becomes 8 and
            // also 81. The 1 rule skips the last position, the code right after the first letter,
            // where an 8 is only inserted in front.
            for (int i=0; i<len+1; i++) { // insert a new digit before each existing digit and at the end
                for (int j=0; j<mlen; j++) {
                    MiSoundexKey soundexKey;
                    int val;
                    
                    sb.delete(0, len+1);
                    sb.append(digstr);
                    
                    if (i+1 <= len && digstr.charAt(i) == '3' && VALID_CODES.charAt(j) == '7') { // these become a 7
                        sb.replace(i, i+1, "7");
                        
                        soundexKey = new MiSoundexKey();
                        val=Integer.parseInt(sb.toString());
                        soundexKey.setNumericValue(val);
                        soundexKey.setFirstChar(firstChar);
                        if (!alternateSoundexKeys.contains(soundexKey)) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                        
                        sb.replace(i, i+1, "3");
                        sb.insert(i, '7'); // put an extra 7 in front of the 3
                        
                        soundexKey = new MiSoundexKey();
                        val=Integer.parseInt(sb.toString());
                        soundexKey.setNumericValue(val);
                        soundexKey.setFirstChar(firstChar);
                        if (!alternateSoundexKeys.contains(soundexKey)) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                    }
                    else if (i+1 < len && digstr.charAt(i) == '1' && VALID_CODES.charAt(j) == '8') {
                        // these become an 8
                        sb.replace(i, i+1, "8");
                        
                        soundexKey = new MiSoundexKey();
                        val=Integer.parseInt(sb.toString());
                        soundexKey.setNumericValue(val);
                        soundexKey.setFirstChar(firstChar);
                        if (!alternateSoundexKeys.contains(soundexKey)) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                        
                        sb.replace(i, i+1, "1");
                        sb.insert(i, '8'); // put an extra 8 in front of the 1
                        
                        soundexKey = new MiSoundexKey();
                        val=Integer.parseInt(sb.toString());
                        soundexKey.setNumericValue(val);
                        soundexKey.setFirstChar(firstChar);
                        if (!alternateSoundexKeys.contains(soundexKey)) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                    }
                    else {
                        sb.insert(i, VALID_CODES.charAt(j));
                        
                        soundexKey = new MiSoundexKey();
                        val=Integer.parseInt(sb.toString());
                        soundexKey.setNumericValue(val);
                        soundexKey.setFirstChar(firstChar);
                        if (!alternateSoundexKeys.contains(soundexKey)) {
                            alternateSoundexKeys.add(soundexKey);
                        }
                    }
                }
            }
        }
        
        //
        // swap adjacent digits
        //
        if ((possibleErrors & 0x10)  > 0) {
            String digstr=String.valueOf(origNumericVal);
            // Each pair of neighbouring digits is swapped, keyed and swapped back, so 352 gives
            // 532 and 325.
            int len=digstr.length()-1; // the last digit has no right neighbour
            char tmp1, tmp2;
            StringBuffer sb=new StringBuffer(len+1);
            sb.append(digstr);
            
            for (int i=0; i<len; i++) { // swap adjacent digits
                tmp1=sb.charAt(i);
                tmp2=sb.charAt(i+1);
                
                sb.setCharAt(i, tmp2);
                sb.setCharAt(i+1, tmp1);
                
                MiSoundexKey soundexKey = new MiSoundexKey();
                int val=Integer.parseInt(sb.toString());
                soundexKey.setNumericValue(val);
                soundexKey.setFirstChar(firstChar);
                if (!alternateSoundexKeys.contains(soundexKey)) {
                    alternateSoundexKeys.add(soundexKey);
                }
                
                sb.setCharAt(i, tmp1);
                sb.setCharAt(i+1, tmp2);
            }
        }
        
        //
        // add each non-zero code as a new digit at the next place of the key's number
        //
        if ((possibleErrors & (LAST_CHAR_DROPPED))  > 0) {
            String digstr=String.valueOf(origNumericVal);
            int len=digstr.length(); // length of originally-generated key
            
            // Only keys with fewer than eight digits grow. place becomes the smallest power of ten
            // above the value, one place past the highest digit, so for 352 place is 1000 and keys
            // 1352 to 9352 are added, a code after the last sound; all digits 1 to 9 are used, not
            // only VALID_CODES. A value of 0 gives place 1 and keys 1 to 9.
            if (len < MAX_SOUNDEX_KEY_LENGTH) {
                char dig;
                int place=1;
                while (place <= origNumericVal) {
                    place*=10;
                }
                for (int i=0; i<DIGITS.length(); i++) { // for each digit
                    dig=DIGITS.charAt(i);
                    if (dig == '0') {
                        continue;
                    }
                    MiSoundexKey soundexKey = new MiSoundexKey();
                    
                    soundexKey.setFirstChar(firstChar);
                    // The new code goes one place above the highest existing digit.
                    soundexKey.setNumericValue(origNumericVal+(dig-'0')*place);
                    
                    if (!alternateSoundexKeys.contains(soundexKey)) {
                        alternateSoundexKeys.add(soundexKey);
                    }
                }
            }
        }
        
        return alternateSoundexKeys;
    }
    
  
    
    /**
     * Builds a key from the first character and a bit pattern of the remaining characters.
     */
  public static ISoundexKey getStringKey(String inputName) {
        // The value starts with bit 0 set and, for each later character, ORs in its position
        // shifted left by the character code. Java masks an int shift distance to five bits, so
        // only the code mod 32 counts: for AB, B is 66, 66 mod 32 is 2, 1 << 2 is 4, and the value
        // is 5.
        if ((inputName == null) || (inputName.trim().length() == 0)) {
            return null;
        }
        
        inputName = inputName.toUpperCase();
        char firstChar = inputName.charAt(0);
        int returnKey = 1;
        
        for (int i=1; i<inputName.length(); i++){
        	returnKey |= (i << ((int) inputName.charAt(i)));
        }
        
        MiSoundexKey temp = new MiSoundexKey();
        temp.setFirstChar(firstChar);
        temp.setNumericValue(returnKey);
        
        return temp;
    }

    /**********************************************************************
     *
     * Implementation of the input correction error handling.
     * The data (current possible error and already checked errors needed
     * for the input correction) is stored as custom objects in the constraints  
     * object.
     * 
     **********************************************************************/
    
    public static void turnOffErrorHandling(IConstraints constraints) {    
        // The input_correction_checked list is left as is.
        constraints.removeCustomObject("input_correction_error");
        constraints.setCustomObject("input_correction_active", new Boolean(false));
    }
    

    /**
     * Starts an empty checked list, which getAlreadyChecked and addChecked expect, so this runs
     * before them.
     */
    public static void turnOnErrorHandling(IConstraints constraints) {
        constraints.setCustomObject("input_correction_active", new Boolean(true));
        constraints.setCustomObject("input_correction_checked", new ArrayList());
    }

    
    /**
     * The cast and unboxing expect turnOnErrorHandling or turnOffErrorHandling to have stored the
     * flag.
     */
    public static boolean checkingErrorHandling(IConstraints constraints) {
        return ((Boolean) constraints.getCustomObject("input_correction_active")).booleanValue();
    }
    

    /**
     * Removes the old entry and stores the new code as an Integer, read back by getPossibleError.
     */
    public static void setPossibleError(IConstraints constraints, int possibleError) {
        constraints.removeCustomObject("input_correction_error");
        constraints.setCustomObject("input_correction_error", new Integer(possibleError));
    }

    
    /**
     * Expects a value stored by setPossibleError; turnOffErrorHandling removes it.
     */
    public static int getPossibleError(IConstraints constraints) {
        return ((Integer) constraints.getCustomObject("input_correction_error")).intValue();
    }
    
    
    public static ArrayList getAlreadyChecked(IConstraints constraints) {
        return (ArrayList) constraints.getCustomObject("input_correction_checked");
    }


    /**
     * Appends the given entries to the checked list and stores that list again under the same key;
     * addAll does not skip entries already present.
     */
    public static void addChecked(IConstraints constraints, ArrayList unchecked) {
    	ArrayList checked = getAlreadyChecked(constraints);
        checked.addAll(unchecked);
        
        constraints.removeCustomObject("input_correction_checked");
        constraints.setCustomObject("input_correction_checked", checked);
    }

    
    
    /**
     * Computes the same value as getStringKey but wraps it in DEUMIStringSoundexKey, whose equals
     * returns false for any object of another class.
     */
    public static ISoundexKey getStringKeyForDataChecck(String inputName) {
        if ((inputName == null) || (inputName.trim().length() == 0)) {
            return null;
        }
        
        inputName = inputName.toUpperCase();
        char firstChar = inputName.charAt(0);
        int returnKey = 1;
        
        for (int i=1; i<inputName.length(); i++){
        	returnKey |= (i << ((int) inputName.charAt(i)));
        }
        
        MiSoundexKey temp = new DEUMIStringSoundexKey();
        temp.setFirstChar(firstChar);
        temp.setNumericValue(returnKey);
        
        return temp;
    }
    
    ////////////////////////////////////////
    //
    static protected String[] ignoredWordList = {
        "AN", "AM", "AUF", "IN", "IM", "A.", "A", "DER", "DIE", "DAS", "DEN", "DEM", "DES",
        "D.", "D", "EIN", "EINE", "EINES", "EINEM", "EINEN", "EINER", "BIS", "FUER", "FUR", "FÜR", "VON",
        "V.", "V", "ZU", "ZUR", "ZUM", "NACH", "BEI", "BEIM", "AUF", "UBER", "ÜBER", "ÜBERM", "UEBER",
        "UNTER", "UNTERM", "NEU", "NEUE", "NEUEN", "HINTER", "NEBEN", "SWISCHEN", "VOR", "ALT", "ALTE", "ALTEN"};
}
