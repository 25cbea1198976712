package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;

import java.lang.Character.UnicodeBlock;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ChineseLanguageUtils {
    
    /**
     * Replaced with an unmodifiable view once it has been filled, so later writes throw.
     */
    private static Set<UnicodeBlock> CJKSet = new HashSet<>();
    
    static {
        CJKSet.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
        CJKSet.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
        CJKSet.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B);
        CJKSet.add(UnicodeBlock.CJK_COMPATIBILITY_FORMS);
        CJKSet.add(UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
        CJKSet.add(UnicodeBlock.CJK_RADICALS_SUPPLEMENT);
        CJKSet.add(UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
        CJKSet.add(UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS);
        CJKSet.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C);
        CJKSet.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D);
        CJKSet.add(UnicodeBlock.CJK_COMPATIBILITY);
        CJKSet.add(UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);
        CJKSet.add(UnicodeBlock.CJK_STROKES);
        CJKSet = Collections.unmodifiableSet(CJKSet);
    }
    /***
     * check if string contains any chinese character
     * @param addstr string to check
     * @return true if at least one chinese character is found
     */
    public static boolean containsChineseCharacters(String addstr) {
        if(StringUtils.isEmpty(addstr)){
            return false;
        }
        
        for (int i = 0; i< addstr.length(); i++){
            char ch = addstr.charAt(i);
            if(isChineseCharacter(ch)) {
                return true;
            }
        }
        
        return false;
    }
    /***
     * check if character is a chinese character, i.e. in a CJK block or a private use character
     * @param ch character to check
     * @return true if the character counts as chinese
     */
    public static boolean isChineseCharacter(char ch) {
        if(CJKSet.contains(UnicodeBlock.of(ch))) {
            return true;
        }
        
        if(Character.getType(ch) == Character.PRIVATE_USE) {
            return true;
        }
        return false;
    }
    /***
     * trims ideographic spaces (U+3000) from both ends of the string
     * @param str string to trim
     * @return the trimmed string
     */
    public static String zhTrim(String str) {
        if(StringUtils.isEmpty(str)){
            return str;
        }
        int len = str.length();
        int idx = 0;
        int idx2 = len - 1;
        while(idx < len) {
            if(str.charAt(idx) != '\u3000') {
                break;
            }
            idx++;
        }
        // Stops at index 1, so the char at index 0 is never checked by this loop. A string made
        // only of ideographic spaces makes the indexes cross.
        while(idx2 > 0) {
            if(str.charAt(idx2) != '\u3000') {
                break;
            }
            idx2--;
        }
        String retString = str;
        try {
            // When the indexes cross, substring throws and the original string is returned
            // untrimmed.
            retString = str.substring(idx, idx2 + 1);
        } catch (Exception e) {
            // indexes crossed: keep the original string
        }
        return retString;
    }
    
    /**
     * True if any of the street, post address, area 3 or area 4 fields contains a Chinese
     * character; null fields count as not Chinese.
     */
    public static boolean isChineseLangAddress(InputAddress inaddr) {
        String mainAddr = inaddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        String postAddr = inaddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);     
        String city     = inaddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        String locality = inaddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        if((containsChineseCharacters(mainAddr) || containsChineseCharacters(postAddr))
                || (containsChineseCharacters(city) || containsChineseCharacters(locality))){
            return true;
        } else {
            return false;
        }
        
    }
}
