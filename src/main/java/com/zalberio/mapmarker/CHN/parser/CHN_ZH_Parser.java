/*
 * Prepares Chinese address text for the base CGGEParser1 by inserting spaces at area identifiers,
 * street-type characters and number markers, then adds extra candidate words to the first parsed
 * result by splitting or merging the parsed words. parse picks a single-line mode (only the street
 * field is filled) or a structured mode, rewrites the POST_ADDRESS and STREET_NAME fields of the
 * InputAddress in place through separateByIdentifier, and then calls super.parse. Afterwards the
 * street or post address words of parsedAddresses[0] are extended: new words are appended or
 * inserted while the original words stay, and each new word is coded with the soundex from
 * getSoundex(). The static character sets are filled once in static blocks and then wrapped as
 * unmodifiable views.
 */
package com.zalberio.mapmarker.CHN.parser;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
*  Chinese Parser for Chinese characters
*
*/
public class CHN_ZH_Parser extends CGGEParser1 {

    private static final char PROVINCE_IDENTIFIER = '\u7701'; // linguistic breakdown for province 
    private static final char CITY_IDENTIFIER = '\u5e02'; //linguistic breakdown for city
    private static final char TOWN_IDENTIFIER = '\u9547'; //linguistic breakdown for town
    private static final char COUNTY_IDENTIFIER = '\u53bf'; //linguistic breakdown for county   
    private static final char DISTRICT_IDENTIFIER = '\u533a'; //linguistic breakdown for district
    private static final char VILLAGE_IDENTIFIER = '\u6751'; //linguistic breakdown for village
    /**
     * Single-character street types; the last position of any of them in a street string marks
     * where separateByIdentifier may start splitting off digits and the NUMBER_IDENTIFIER.
     */
    private static final char POSTYPE_STREET = '\u8857';    
    private static final char POSTTYPE_ROAD = '\u8def';        
    private static final char POSTTYPE_BRIDGE = '\u6865';        
    private static final char POSTTYPE_BYWAY = '\u9053';
    private static final char POSTTYPE_ALLEY = '\u5df7';   
    
    private static final String COUNTYHWY = "\u53bf\u9053";   //County Highway
    private static final String TOWNSHIPHWY = "\u4e61\u9053";   //Township Highway
    private static final String PROVINCEHWY = "\u7701\u9053";   //Provincial Highway
    private static final String VILLAGEHWY  = "\u6751\u9053";   //Village Highway
     
    private static final char NORTH = '\u5317';    
    private static final char SOUTH = '\u5357';    
    private static final char EAST  = '\u4e1c';    
    private static final char WEST  = '\u897f';    
    private static final char ROOM_IDENTIFIER1  = '\u623f';  //Room
    private static final char ROOM_IDENTIFIER2  = '\u5ba4';  //Room
    private static final char BUILDING_IDENTIFIER2  = '\u680b';  //Building
    private static final char NUMBER_IDENTIFIER = '\u53f7';  //Number
    private static final String UNIT_IDENTIFIER_STR = "\u5355\u5143"; //单元 translates to "unit" in Chinese.
    /**
     * Holds the five area identifiers added in the first static block (province, city, district,
     * county and town); once that block has run the field refers to an unmodifiable view, so later
     * add or remove calls on it throw UnsupportedOperationException.
     */
    public static Set<Character> AREA_IDENTIFIERS = new HashSet<Character>();
    private static Set<Character> STREET_TYPES_SINGLECHAR = new HashSet<Character>();
    private static Set<Character> DIRECTIONALS = new HashSet<Character>();
    private static Set<Character> UNIT_RELATED_CHAR = new HashSet<Character>();    
    private static Set<String> HWY_STREET_TYPES = new HashSet<String>();

    
    // Modes for the type argument of separateByIdentifier.
    // A 0 value separates the post address words and stores the result in the post address field.
    private static final int SEPARATE_POSTADDRESS_WORDS = 0;
    private static final int SEPARATE_SINGLELINE_WORDS = 1; //also separates the leading digits in front of the string. 
    /**
     * Street mode splits only at street types and number markers; the area-identifier split in
     * separateByIdentifier is skipped for this mode.
     */
    private static final int SEPARATE_STREET_WORDS = 2;
    
    static {
        AREA_IDENTIFIERS.add(PROVINCE_IDENTIFIER);
        AREA_IDENTIFIERS.add(CITY_IDENTIFIER);
        AREA_IDENTIFIERS.add(DISTRICT_IDENTIFIER);
        AREA_IDENTIFIERS.add(COUNTY_IDENTIFIER);
        AREA_IDENTIFIERS.add(TOWN_IDENTIFIER);
        AREA_IDENTIFIERS = Collections.unmodifiableSet(AREA_IDENTIFIERS);}
    
    static {
        STREET_TYPES_SINGLECHAR.add(POSTTYPE_ROAD);
        STREET_TYPES_SINGLECHAR.add(POSTYPE_STREET);
        STREET_TYPES_SINGLECHAR.add(POSTTYPE_BRIDGE);
        STREET_TYPES_SINGLECHAR.add(POSTTYPE_BYWAY);
        STREET_TYPES_SINGLECHAR.add(POSTTYPE_ALLEY);
        STREET_TYPES_SINGLECHAR = Collections.unmodifiableSet(STREET_TYPES_SINGLECHAR) ;}      
    static {
        HWY_STREET_TYPES.add(COUNTYHWY);
        HWY_STREET_TYPES.add(PROVINCEHWY);
        HWY_STREET_TYPES.add(TOWNSHIPHWY);
        HWY_STREET_TYPES.add(VILLAGEHWY);
        HWY_STREET_TYPES.add(UNIT_IDENTIFIER_STR); 
        HWY_STREET_TYPES = Collections.unmodifiableSet(HWY_STREET_TYPES);}

        static {
        UNIT_RELATED_CHAR.add(ROOM_IDENTIFIER1);
        UNIT_RELATED_CHAR.add(ROOM_IDENTIFIER2);
        UNIT_RELATED_CHAR.add(BUILDING_IDENTIFIER2);
        UNIT_RELATED_CHAR.add(NUMBER_IDENTIFIER);
        UNIT_RELATED_CHAR = Collections.unmodifiableSet(UNIT_RELATED_CHAR) ;}   
    
    /**
     * Returns the base parser's results with parsedAddresses[0] extended by extra candidate words;
     * the post-processing relies on super.parse returning at least one element.
     */
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
        // GENERIC_FIELD_3 keeps the unseparated street text, which is stored below the first time,
        // so parsing the same InputAddress again starts from the original street string rather
        // than the already spaced one.
        if (inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) != null) {
            inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE ));
        }
        
        String origPostAddresswords = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
        String origStreetFieldWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        
        // Single-line mode applies only when the street field is set and the post address, all
        // four area names and the post code are null, so the whole address is expected in the
        // street string.
        boolean SingleLine = false;

        
        
        if (origStreetFieldWords != null && origPostAddresswords == null 
                && inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null 
                && inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null
                && inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null
                && inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null
                && inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
             SingleLine = true;
        }
        
        // Each separateByIdentifier call overwrites the field it reads, so origPostAddresswords
        // and origStreetFieldWords keep the text from before the spaces were inserted.
        if (origPostAddresswords != null) {
            separateByIdentifier(inputAddress, origPostAddresswords, SEPARATE_POSTADDRESS_WORDS);            
        }
                
        if (origStreetFieldWords != null) {
            if (SingleLine) { 
                separateByIdentifier(inputAddress, origStreetFieldWords, SEPARATE_SINGLELINE_WORDS); 
            } else {
                separateByIdentifier(inputAddress, origStreetFieldWords, SEPARATE_STREET_WORDS);
            }
            if (inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE ) == null) {        
                inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, origStreetFieldWords);
            }
        } 

        
        // Separation has to finish before this call because the base parser reads the rewritten
        // fields.
        ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
        
        if(!SingleLine){
            AddressWord[] streetWords = parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE);
            //Layer 4
            //split the street word containing an area identifier into 2 words.
            int idx = CHN_Utils.determinePossibleWrdToSplitByAN(streetWords, 1);
            // An idx of -1 leaves the street words unchanged, since separateAN4fromStreet only
            // acts when idx > -1.
            separateAN4fromStreet(streetWords, parsedAddresses[0], idx);
        } else {
            // The order matters: adjustForEmbeddedAreaIDInStreetName reads the street words as
            // already extended by adjustStreetWithNumberAtEnd, so the merged words appended there
            // can become the last words it inspects.
            adjustStreetWithNumberAtEnd(origStreetFieldWords, parsedAddresses[0]);
            adjustForEmbeddedAreaIDInStreetName(parsedAddresses[0]);
            //Layer 3
            //split the post address word found by the area identifier into 2 words (after 2 and after 3 chars).
            AddressWord[] newPostAddWords = null;
            // When adjustForEmbeddedAreaIDInStreetName acted, it set the post address field to the
            // same array as the street field, so this read sees those words.
            AddressWord[] initialPostAddWords = parsedAddresses[0].getField(FieldType.POST_ADDRESS_FIELD_TYPE);           
            int idx = CHN_Utils.determinePossibleWrdToSplitByAN(initialPostAddWords, 0);            
            List<AddressWord> fullList = new ArrayList<AddressWord> ();
            // For a chosen word of six characters the 2-character split gives 2+4 and the
            // 3-character split gives 3+3; a five-character word yields only the 2+3 pair because
            // the second call returns null, and a word of four or fewer characters changes
            // nothing.
            if (idx > -1) {
                 newPostAddWords = separateAN1word(initialPostAddWords, idx, 2);
                 if (newPostAddWords != null) {
                     // The list holds the original post address words followed by the new pairs,
                     // and the same array is then written to both the street and the post address
                     // fields.
                     Collections.addAll(fullList, initialPostAddWords);
                     Collections.addAll(fullList, newPostAddWords);
                     newPostAddWords = separateAN1word(initialPostAddWords, idx, 3);
                     if (newPostAddWords != null) {
                         Collections.addAll(fullList, newPostAddWords);
                     }
                     AddressWord[] retArray = fullList.toArray(new AddressWord[fullList.size()]);
                     parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE , retArray);
                     parsedAddresses[0].setField(FieldType.POST_ADDRESS_FIELD_TYPE, retArray);
                 }

            } 
        }  

        return parsedAddresses;
    }
   
    /**
     * zhTrim runs before the base cleaning; if it returns null, null is returned and the base
     * cleanString is not called.
     */
    protected String cleanString(String str) {
        
        String cleaned = ChineseLanguageUtils.zhTrim(str);
        if (cleaned != null) {
            cleaned = super.cleanString(cleaned);
        }
        return cleaned;
    }    
      
    /*
     * this method separates Chinese characters by identifiers to allow the tokenize and therefore better scores.
     * Done at the string level
     *
     */
  
    protected void separateByIdentifier(InputAddress inAddr, String wordsToSep, int type) { 
        // A null input leaves the target field untouched.
        if (wordsToSep == null) {
            return;
        }
        
        // lastTypePos is the largest index of any single-character street type, or -1 when none
        // occurs or in post address mode; digit and number-marker splitting happens only at or
        // after it.
        int lastTypePos = -1;
        if (type != SEPARATE_POSTADDRESS_WORDS) {
            //Get the lastindexof a Streettype to align appt# with appt section
            for (char ch : STREET_TYPES_SINGLECHAR) { 
                int typepos = wordsToSep.lastIndexOf(ch);
                if (typepos > lastTypePos) {
                    lastTypePos = typepos;
                }
            }
        }
        
        char[] wordChars = wordsToSep.toCharArray();  
        StringBuilder buf = new StringBuilder();
        int ctr = 0;
        char c; 
        char cNext;
        
        // Leading digits are split off only when the string is longer than 3 and characters 0 and
        // 3 are digits; the whole digit run from index 0 is then copied, which may be a single
        // digit if character 1 is not a digit, e.g. 12345 followed by text becomes "12345 " plus
        // that text.
        if ((type == SEPARATE_SINGLELINE_WORDS) && (wordChars.length > 3) && 
                (Character.isDigit(wordChars[0])) && (Character.isDigit(wordChars[3]))) {
            //pull digits from the beginning up to the 1st non-digit
            while (ctr < wordChars.length) {
                c = wordChars[ctr];
                if (Character.isDigit(c)) {
                    buf.append(c);
                    ctr++;
                } else {
                    break;
                }
            }            
            //place a " " between the leading digits and the rest of the address
            buf.append(' ');
        }

        // Scanning resumes after any copied leading digits; cPrev and cNext start as '*', which is
        // neither a digit, a space nor an identifier, so the first and last characters are judged
        // as if nothing borders them.
        int idx = ctr;
        char cPrev = '*';
        int spacesAdded = 0;
        c = '*';
        cNext = '*';
        boolean okaytoSepNum;
        while (idx < wordChars.length) {
            c = wordChars[idx];
            cNext = '*';
            if ((idx + 1) < wordChars.length) {
                cNext = wordChars[idx + 1];
            }
            
            // Because lastTypePos must be > 0, a street type at index 0 never enables number
            // splitting.
            okaytoSepNum = ((lastTypePos > 0) && (idx >= lastTypePos)); 
            // A NUMBER_IDENTIFIER right after a digit and not followed by a street type gets a
            // space on each side. Example with R a POSTTYPE_ROAD, N the NUMBER_IDENTIFIER and A, B
            // other characters: AR12NB has lastTypePos 1; R followed by 1 takes the next branch
            // and writes "R 12 ", leaving cPrev as '2', then N writes " N ", giving "AR 12  N B"
            // with a double space.
            if (okaytoSepNum && (type != SEPARATE_POSTADDRESS_WORDS) && (c == NUMBER_IDENTIFIER) && (!STREET_TYPES_SINGLECHAR.contains(cNext)) && Character.isDigit(cPrev)) {
                buf.append(' ');
                buf.append(c);
                buf.append(' ');                
            } else if (okaytoSepNum && (type != SEPARATE_POSTADDRESS_WORDS) && STREET_TYPES_SINGLECHAR.contains(c) && (Character.isDigit(cNext))) {
                // For a street type followed by a digit, the type character, a space, the whole
                // digit run and another space are written, and idx is moved past the digits, so
                // the loop continues without the shared increment at the bottom.
                buf.append(c);
                buf.append(' ');
                idx++;
                while (idx < wordChars.length && (Character.isDigit(wordChars[idx]))) {
                    buf.append(wordChars[idx]);
                    idx++;
                }
                buf.append(' ');
                // cPrev becomes the last copied digit so that a NUMBER_IDENTIFIER right after the
                // run is split by the first branch.
                cPrev = wordChars[idx - 1];
                spacesAdded++;
                continue;
            
            } else if ((type != SEPARATE_STREET_WORDS) && (spacesAdded <= 2) && (cPrev != ' ') && (AREA_IDENTIFIERS.contains(c)) && 
                   (!AREA_IDENTIFIERS.contains(cNext)) && (idx + 1) != lastTypePos) {
                // Area identifier split, skipped in street mode: a space follows the identifier
                // only while at most two spaces have been counted, the previous character is not a
                // space, the next is not another area identifier (so a doubled identifier splits
                // after its second character) and the next index is not lastTypePos (so an
                // identifier directly before the final street type stays attached).
                buf.append(c);
                buf.append(' ');
                spacesAdded++;
            } else {
                buf.append(c);
            }
            // Only spaces already present in the input are counted here, so they also use up the
            // allowance of area identifier splits.
            if (c == ' ') {
                spacesAdded++;
            }
            cPrev = c;
            idx++;
        }
        // Inner runs of spaces stay; only the ends are trimmed.
        String processedString = buf.toString().trim();
        
        // Post address mode writes POST_ADDRESS; single-line and street modes both write
        // STREET_NAME.
        if (type == SEPARATE_POSTADDRESS_WORDS) {
            inAddr.setField(FieldType.POST_ADDRESS_FIELD_TYPE, processedString.trim());  
        } else {
            inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, processedString.trim());
        }
    }
  
  
    /*
     * this method separates Chinese characters including numbers & identifiers into 2 words
     * this method is called on the parsed address (2nd attempt)
     *
     */     
    protected void separateAN4fromStreet(AddressWord[] wordsToSearch, ParsedAddress parsed, int idx) {
        ICGGESoundex altSoundex = getSoundex();   
        
        String first = null;
        String other = null;
        int soundexFirst = -1;
        int soundexOther = -1;
        AddressWord wordFirst = null;
        AddressWord wordOther = null;       
 
        // Only a word longer than two characters at a valid idx is split; otherwise no field
        // changes.
        if ((idx > -1) && (wordsToSearch[idx].getWord().length() > 2)) {
            //look for area identifiers (ie, province, city, etc.), take first, the remaining of string other
            String tmpstr = wordsToSearch[idx].getWord();
            // The identifiers are tried in the HashSet's iteration order and the first one found
            // anywhere in the word decides pos, so with two different identifiers in one word the
            // split need not fall at the leftmost one.
            Iterator<Character> itr = AREA_IDENTIFIERS.iterator();
            int pos = -1;
            while (itr.hasNext()) {
                pos =  tmpstr.indexOf(itr.next());
                if (pos > -1) {
                    break;
                }
            }
            if (pos > -1) {
                // first keeps the identifier as its last character and other is the rest, empty
                // when the identifier ends the word; e.g. a five-character word with
                // CITY_IDENTIFIER at index 2 splits into 3 + 2 characters.
                first = wordsToSearch[idx].getWord().substring(0, pos + 1);
                other = wordsToSearch[idx].getWord().substring(pos + 1);
            }
        } 
        if (first != null ) {
            soundexFirst= altSoundex.getSoundex(first);
            CodedWord cwFirst1 = new CodedWord(first, soundexFirst, -1);
            wordFirst = new AddressWord(cwFirst1); 

            soundexOther = altSoundex.getSoundex(other);
            // The remainder becomes a word only when its soundex code is positive; otherwise only
            // the identifier part is inserted.
            if (soundexOther > 0) {
                CodedWord cwOther1 = new CodedWord(other, soundexOther, -1);
                wordOther = new AddressWord(cwOther1);
            } 
            List<AddressWord> tempList = new ArrayList<AddressWord>();
            for (int j=0; j<wordsToSearch.length; j++) {
                // The new words go in before the original word, which is kept, so the street list
                // grows by one or two entries and only the STREET_NAME field is replaced.
                if (j == idx) {
                    tempList.add(wordFirst);
                    if (wordOther != null) {
                        tempList.add(wordOther);
                    }
                    tempList.add(wordsToSearch[j]);
                } else  {   
                    tempList.add(wordsToSearch[j]);
               }    
            }

            //convert the list to array
            AddressWord[] newWords = tempList.toArray(new AddressWord[tempList.size()]);
            parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, newWords); 
        }    
        
         
    }
    
    //This method checks the end of the street name to see if a number is involved AND if so, adds the last 2 words merged and (if present) the last 3 words merged as extra address words.
    protected void adjustStreetWithNumberAtEnd(String origStreetWords, ParsedAddress parsedAddress) {
        // At least two characters are needed because the checks below read the last two characters
        // of the original street string.
        if (StringUtils.isEmpty(origStreetWords) || (origStreetWords.length() < 2)) {
            return;       
        }
        int len = origStreetWords.length();
            
        // The tests look at the raw input string, not the parsed words: a digit ending the string
        // with no space before it, a NUMBER_IDENTIFIER after a digit, or any non-digit after a
        // digit.
        boolean digitAtEndNoSpace = ((Character.isDigit(origStreetWords.charAt(len - 1))) && (!(origStreetWords.charAt(len - 2) == ' ')));
        boolean digitWithNumIndicatorAtEndNoSpace = ((origStreetWords.charAt(len - 1) == NUMBER_IDENTIFIER) && (Character.isDigit(origStreetWords.charAt(len - 2))));
        boolean digitNextToLastNoSpace = ((!Character.isDigit(origStreetWords.charAt(len - 1))) && (Character.isDigit(origStreetWords.charAt(len - 2))));
        
        
        if (digitAtEndNoSpace || digitWithNumIndicatorAtEndNoSpace || digitNextToLastNoSpace) {
            // need to make a choice if the number + chars before it need to be another word.
            ICGGESoundex altSoundex = getSoundex();   
            AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
            // With a single parsed word there is nothing to merge, so the field stays as it is.
            if (streetWords.length > 1) {
                
                //get last 2 words or last 3 words
                String wordOther = null;
                String wordEnd = streetWords[streetWords.length-1].getWord();
                String wordNextTolast = streetWords[streetWords.length-2].getWord();
                if (streetWords.length > 2) {
                    wordOther = streetWords[streetWords.length-3].getWord();
                }
                int soundex ;
                AddressWord newWord = null;
                AddressWord newWord2 = null;
                String newWordStr ;
                
                StringBuilder buf1 = new StringBuilder();
                StringBuilder buf2 = new StringBuilder();
                
                buf1.append(wordNextTolast);
                buf1.append(wordEnd);
                
                if (wordOther != null) {
                    buf2.append(wordOther);
                    buf2.append(wordNextTolast);
                    buf2.append(wordEnd);
                }              
                
                newWordStr = buf1.toString();
                soundex = altSoundex.getSoundex(newWordStr);
                CodedWord cw = new CodedWord(newWordStr, soundex, -1);
                newWord = new AddressWord(cw);
                
                if (buf2.length() > 0) {
                    newWordStr = buf2.toString();
                    soundex = altSoundex.getSoundex(newWordStr);
                    cw = new CodedWord(newWordStr, soundex, -1);
                    newWord2 = new AddressWord(cw);                    
                }
                
                // Candidates are appended after all original words: parsed words A, B, C become A,
                // B, C, BC, ABC, and with only A, B the result is A, B, AB.
                int allocLen = streetWords.length+1;
                if (newWord2 != null) {
                    allocLen++;
                }
                
                AddressWord[] newStreetWords = new AddressWord[allocLen];
                int ctr = 0;
                for (AddressWord theword : streetWords) {
                    newStreetWords[ctr] = theword;
                    ctr++;     
                }
                newStreetWords[ctr] = newWord;
                if (newWord2 != null) {
                    ctr++;
                    newStreetWords[ctr] = newWord2;
                }
                //set into parsed address.
                parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newStreetWords);
            }
        }
    }
    
            
    
    //ensure area identifier is in a separate word - e.g. when
    //  street name is like this - \u7537\u6c11\u8857\u5e02\u7acb \u4e94\u91d11\u53f7 
    // entry string 34028340\u5e02\u5e02\u7acb\u533afffff58403\u53f7
    
    protected void adjustForEmbeddedAreaIDInStreetName(ParsedAddress parsedAddress) {
        AddressWord[] streetwords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        // At least two words are needed, since the next-to-last word is the one examined.
        if ((streetwords == null) || (streetwords.length <= 1)) {
            return;       
        }
        
        boolean useThird = false;
        boolean thirdHasDbleAN = false;
        boolean nextHasDbleAN = false;
        String thirdFromEnd = null;
        String lastWord = streetwords[streetwords.length - 1].getWord();
        
        String nextToLastWord = streetwords[streetwords.length - 2].getWord();
        // Acts only when the next-to-last word ends with an area identifier; otherwise no field
        // changes.
        if (nextToLastWord.length() > 0 && (AREA_IDENTIFIERS.contains(nextToLastWord.charAt(nextToLastWord.length()-1)))) {          
            // need to pick up a new admin division from the previous word.
            String newWordStr = null;
            String newWordStr2 = null;
            int soundex = -1;
            int soundex2 = -1;

            AddressWord newWord = null;
            AddressWord newWord2 = null;
            // The third-from-end word is considered only when there are at least four words, so
            // with exactly three it is never merged.
            if (streetwords.length > 3) {
                thirdFromEnd = streetwords[streetwords.length-3].getWord();
                if ((thirdFromEnd.length() > 0) && (AREA_IDENTIFIERS.contains(thirdFromEnd.charAt(thirdFromEnd.length()-1)))) {
                    useThird = true;
                    //next check for double identifiers
                    if ((thirdFromEnd.length() > 2) && AREA_IDENTIFIERS.contains(thirdFromEnd.charAt(thirdFromEnd.length()-2))) {
                        thirdHasDbleAN = true;
                    }
                }
            }
            //check for double identifiers on nexttolast
            if ((nextToLastWord.length() > 2) && AREA_IDENTIFIERS.contains(nextToLastWord.charAt(nextToLastWord.length()-2))) {
                nextHasDbleAN = true;   
            }
            
            String newANwordStr = null;
            // A doubled identifier means the last two characters of a word longer than two are
            // both area identifiers; the next-to-last word is checked first and, when doubled,
            // cancels the third-word handling.
            if (nextHasDbleAN || thirdHasDbleAN) {
                //move 1 char to lead the lastword and continue on as bigger word was found.
                if (nextHasDbleAN) {
                    //break off the last AN and continue on as before.
                    newANwordStr = nextToLastWord.substring(0, nextToLastWord.length() - 1);   
                    // Example: next-to-last word ab followed by identifiers I1 I2, and last word
                    // cd, give newANwordStr abI1 and lastWord I2cd, so the final identifier moves
                    // onto the following word.
                    StringBuilder buf = new StringBuilder();
                    //now add identifier to the beginning of the last word
                    buf.append(nextToLastWord.charAt(nextToLastWord.length() - 1));
                    buf.append(lastWord);
                    lastWord = buf.toString();
                    useThird = false;
                    thirdHasDbleAN = false;
                    
                } else {
                    //nexttolast will have modification and the thirdword will be separately added.
                    newANwordStr = thirdFromEnd.substring(0, thirdFromEnd.length() - 1);
                    // The doubled third word loses its last identifier, which is put in front of
                    // the next-to-last word; buf then keeps growing, so lastWord becomes that
                    // identifier plus the next-to-last word plus the last word.
                    StringBuilder buf = new StringBuilder();
                    //add ending char of thirdFromEnd word to the beginning of the next to last word.
                    buf.append(thirdFromEnd.charAt(thirdFromEnd.length() - 1));
                    buf.append(nextToLastWord);
                    nextToLastWord = buf.toString();
                    
                    //now append the lastword to that and change to new word, same as useThird block
                    buf.append(lastWord);
                    lastWord = buf.toString();
                    useThird = false;
                }
            }
            // Exactly one branch builds the candidates: the moved last word alone, the two words
            // shifted by the third word's identifier, the three-word and two-word merges, or just
            // the merge of the last two words.
            if (nextHasDbleAN) {
                soundex = getSoundex().getSoundex(lastWord);
                CodedWord cw1 = new CodedWord(lastWord, soundex, -1);
                newWord = new AddressWord(cw1);                                    
            } else if (thirdHasDbleAN) {
                soundex = getSoundex().getSoundex(nextToLastWord);
                CodedWord cw1 = new CodedWord(nextToLastWord, soundex, -1);
                newWord = new AddressWord(cw1);
                soundex = getSoundex().getSoundex(lastWord);
                cw1 = new CodedWord(lastWord, soundex, -1);
                newWord2 = new AddressWord(cw1); 
            } else if (useThird) {
                newWordStr = thirdFromEnd + nextToLastWord + lastWord;
                soundex = getSoundex().getSoundex(newWordStr);

                newWordStr2 = nextToLastWord + lastWord;
                soundex2 = getSoundex().getSoundex(newWordStr2);
                CodedWord cw1 = new CodedWord(newWordStr, soundex, -1);
                newWord = new AddressWord(cw1);
                cw1 = new CodedWord(newWordStr2, soundex2, -1);
                newWord2 = new AddressWord(cw1); 

            } else { 
                newWordStr = nextToLastWord + lastWord;
                soundex = getSoundex().getSoundex(newWordStr);
                CodedWord cw = new CodedWord(newWordStr, soundex, -1);
                newWord = new AddressWord(cw);
            
            }
                
            // Array size is the original count plus one for newWord, plus one each for newWord2
            // and newANwordStr when they exist.
            int allocSize = streetwords.length+1;
            if (newWord2 != null) {
                allocSize++;
            }
            
            if (newANwordStr != null) {
                allocSize++;
            }
            
            AddressWord[] newStreetWords = new AddressWord[allocSize];
            int ctr = 0;
            for (AddressWord theword : streetwords) {
                newStreetWords[ctr] = theword;
                ctr++;     
            }
            
            // Appended order after the original words: the shortened identifier word first, then
            // newWord, then newWord2.
            if (newANwordStr != null) {
                soundex = getSoundex().getSoundex(newANwordStr);
                CodedWord cw = new CodedWord(newANwordStr, soundex, -1);
                newStreetWords[ctr++] = new AddressWord(cw);
            }
            newStreetWords[ctr] = newWord;
            if (newWord2 != null) {
                newStreetWords[ctr+1] = newWord2;
            }
            //set into parsed address.
            parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newStreetWords);  
            // The post address field receives the same array as the street field, replacing its
            // earlier words.
            parsedAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, newStreetWords); 

        }
    
        
    }
    
    
    
    
    //Layer 3 / 2
    protected void separateANFromAN3(ParsedAddress parsedAddress) {
        // take 1st AN word (in post address word(s)). 
        //And split out into 2 word combos:  2 chars and remaining, 3 chars and remaining
        int cntr = 0;
        // Looks for the first word longer than 3 characters, starting at index 1 when probable
        // postcodes exist. If none is found, startwordIdx stays at its starting value and that
        // word, if present, fails the length check below, so nothing changes.
        int startwordIdx  = 0;        
        AddressWord[] postAddWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);

        // When probable postcodes exist, the first post address word is skipped in the search.
        if (parsedAddress.getProbablePostcodes() != null && parsedAddress.getProbablePostcodes().size() > 0) {
            startwordIdx = 1;
        }
        
        for (cntr = startwordIdx; cntr < postAddWords.length; cntr++) {
            if (postAddWords[cntr].getWordLength() > 3) {
                startwordIdx = cntr;
                break;
            }
        }
        if (startwordIdx >= postAddWords.length) {
            return;
        }
        AddressWord addressWord = postAddWords[startwordIdx];
        String word = addressWord.getWord();
        String split1;
        String split1_pt2;
        
        AddressWord newWord;
        String split2 = null;
        String split2_pt2 = null;
        int soundex ;
        List<AddressWord> list = new ArrayList<AddressWord> ();
        
        // A six-character word adds 2+4 and 3+3 splits, a five-character word adds 2+3 and 3+2,
        // and a four-character word adds only the 2+2 pair, because the 3-character split needs
        // more than four characters.
        if (word.length() > 3) {
            split1 = word.substring(0, 2);
            split1_pt2 = word.substring(2);

            soundex = getSoundex().getSoundex(split1);
            CodedWord cw = new CodedWord(split1, soundex, -1);
            newWord = new AddressWord(cw);
            list.add(newWord);
            
            soundex = getSoundex().getSoundex(split1_pt2);
            cw = new CodedWord(split1_pt2, soundex, -1);
            newWord = new AddressWord(cw);
            list.add(newWord);           
            
            if (word.length() > 4) {
                split2 = word.substring(0, 3);
                split2_pt2 = word.substring(3);
                soundex = getSoundex().getSoundex(split2);
                cw = new CodedWord(split2, soundex, -1);
                newWord = new AddressWord(cw);
                list.add(newWord);        
            
                soundex = getSoundex().getSoundex(split2_pt2);
                cw = new CodedWord(split2_pt2, soundex, -1);
                newWord = new AddressWord(cw);
                list.add(newWord);              
            }

            // Original post address words come first, then the split parts, and both fields get
            // the same array.
            List<AddressWord> fullList = new ArrayList<AddressWord> ();
            Collections.addAll(fullList, postAddWords);
            fullList.addAll(list);
            AddressWord[] retArray = fullList.toArray(new AddressWord[fullList.size()]);
            parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE , retArray);
            parsedAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, retArray);
            
        }        
 
    }     
    
    //Layer 2 AN1word split out of word by idx. 2 results    
    protected AddressWord[] separateAN1word(AddressWord[] wordsToSearch, int idx, int numCharsToSep) {

        String first = null;
        String other = null;
        int soundexFirst = -1;
        int soundexOther = -1;
        CodedWord cwFirst = null;
        CodedWord cwOther = null;   
        AddressWord wordFirst = null;
        AddressWord wordOther = null;
                
        // The word must be longer than numCharsToSep + 2, so the remainder always has at least
        // three characters: with numCharsToSep 2, a five-character word splits 2+3 and a
        // four-character word gives null.
        if ((idx > -1) && (wordsToSearch[idx].getWordLength() > (numCharsToSep + 2 ))) {
            first = wordsToSearch[idx].getWord().substring(0, numCharsToSep);
            other = wordsToSearch[idx].getWord().substring(numCharsToSep);
        }        
        
        // The prefix and remainder come back as two coded words in that order; a null return tells
        // the caller that no split was made.
        if (first != null && other != null) {
            soundexFirst = getSoundex().getSoundex(first);
            cwFirst = new CodedWord(first, soundexFirst, -1);
            wordFirst = new AddressWord(cwFirst);  
            
            soundexOther = getSoundex().getSoundex(other);
            cwOther = new CodedWord(other, soundexOther, -1);
            wordOther = new AddressWord(cwOther);            
            
            AddressWord[] newWords = {wordFirst, wordOther};
            return newWords;
        }            
 
        return null;   
    }
}
