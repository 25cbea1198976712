/*
 * Static helpers for classifying and splitting address words. A static block builds per-field-type
 * lists of area descriptor words, and a merged list of all of them, each sorted so that lookups
 * can use binary search. The scan methods walk an AddressWord array from the end and return the
 * last matching index, or -1. A word matches on its own text or on a single-word-abbreviation
 * alternate. determinePossibleWrdToSplitByAN looks for characters from AREA_IDENTIFIERS_ML inside
 * words, and zhTrim strips leading and trailing U+3000 characters.
 */
package com.zalberio.mapmarker.TWN;

import static com.zalberio.mapmarker.TWN.parser.TWN_ZH_Parser.AREA_IDENTIFIERS_ML;
import static com.zalberio.mapmarker.cgge.address.FieldType.AREA_NAME_1_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.AREA_NAME_2_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.AREA_NAME_3_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.AREA_NAME_4_FIELD_TYPE;
import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_UNKNOWN;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.address.WordAlternate.ALT_TYPE;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TWN_Utils {

	public static final FieldType unitType = new FieldType(35,LEVEL_UNKNOWN,"UNIT_TYPE");
	public static final FieldType unitValue = new FieldType(36,LEVEL_UNKNOWN,"UNIT_VALUE");
	/**
	 * Values for the howToSplit argument of determinePossibleWrdToSplitByAN; any other value makes
	 * that method return -1.
	 */
	public static final int SEPARATE_ZH_AN1 	= 0;
	public static final int SEPARATE_ZH_AN4_FROMTREET = 1;
	public static final char SPECIAL_SPACE=0x3000; 
	
	/**
	 * Merged list of every per-type descriptor, used by the one-argument isAreaDescriptorWord.
	 */
	private static final List<String> AREA_DESCRIPTORS = new ArrayList<String>();
	/**
	 * Descriptor arrays keyed by area field type; the arrays for area names 1 and 2 are empty, so
	 * words are never matched for those types.
	 */
	private static final Map<FieldType, String[]> AREA_DESCRIPTORS_MAP = new HashMap<FieldType, String[]>(4);

	static {
		AREA_DESCRIPTORS_MAP.put(AREA_NAME_1_FIELD_TYPE, new String[] {});
		AREA_DESCRIPTORS_MAP.put(AREA_NAME_2_FIELD_TYPE, new String[] {});
		AREA_DESCRIPTORS_MAP.put(AREA_NAME_3_FIELD_TYPE, new String[] {"CITY","SHI","COUNTY","XIAN"} );
		AREA_DESCRIPTORS_MAP.put(AREA_NAME_4_FIELD_TYPE, new String[] {"DISTRICT","QU"} );
		for (final String[] strArray : AREA_DESCRIPTORS_MAP.values()) {
			// Sorting in place also sorts the array the map holds, which Arrays.binarySearch in
			// the two-argument lookup needs.
			Arrays.sort(strArray);
			AREA_DESCRIPTORS.addAll(Arrays.asList(strArray));
		}
		// The merged list needs its own sort: the sorted arrays are appended in HashMap order, so
		// the result is not sorted as a whole.
		Collections.sort(AREA_DESCRIPTORS);
	}

	/**
	 * Scans backwards, so the last thoroughfare-type word wins; returns -1 for an empty array.
	 */
	public static int indexOfLastThoroughfareTypeWord(final AddressWord[] words) {
		for (int i = words.length - 1; i >= 0; i--) {
			if (CodedWord.isThoroughfareTypeWord(words[i].getAttributes())) { return i; }
		}
		return -1;
	}
	public static int indexOfAreaDescriptorWord(final AddressWord[] words,final FieldType ft) {
		for (int i = words.length - 1; i >= 0; i--) {
			if (isAreaDescriptorWord(words[i],ft)) return i;
		}
		return -1;
	}

	/**
	 * Matching is exact and case-sensitive against the merged list, so "qu" does not match "QU".
	 * Alternates of any type other than SINGLE_WORD_ABBREVIATION are ignored.
	 */
	public static boolean isAreaDescriptorWord(final AddressWord word) {
		if (isAreaDescriptorWord(word.getWord())) return true;
		if (word.hasAlternates()) {
			for (final WordAlternate alt : word.getAlternates()) {
				if (alt.getAltType() == ALT_TYPE.SINGLE_WORD_ABBREVIATION && isAreaDescriptorWord(alt.getAltWord().getWord())) return true;
			}
		}
		return false;
	}

	/**
	 * Same test, limited to the descriptors of ft; a type with no map entry never matches.
	 */
	public static boolean isAreaDescriptorWord(final AddressWord word,final FieldType ft) {
		if (isAreaDescriptorWord(word.getWord(),ft)) return true;
		if (word.hasAlternates()) {
			for (final WordAlternate alt : word.getAlternates()) {
				if (alt.getAltType() == ALT_TYPE.SINGLE_WORD_ABBREVIATION && isAreaDescriptorWord(alt.getAltWord().getWord(),ft)) return true;
			}
		}
		return false;
	}
	/**
	 * Returns the index of the first word that matches the chosen mode. It returns -1 for a null
	 * or empty array, an unknown mode, or no match.
	 */
	public static int determinePossibleWrdToSplitByAN(
			final AddressWord[] wordsToSearch,
			final int howToSplit){
		
		if (wordsToSearch == null||wordsToSearch.length==0) return -1;
		// find the first word that can be split by an area identifier
		String theWord;
		final int cnt = wordsToSearch.length;
		int idx = -1;
		boolean done = false;
		
		theloop:
		for (int i = 0; i < cnt && done == false; i ++) {
			theWord = wordsToSearch[i].getWord();
			 
			// Mode AN1 only takes words of four or more characters whose last character is an area
			// identifier, so a three-character word is never chosen.
			if (howToSplit == SEPARATE_ZH_AN1 
					&& theWord.length() > 3) {
				
				if (AREA_IDENTIFIERS_ML.contains(theWord.charAt(theWord.length() - 1))){
					done = true;
					idx = i;
				}
				
			} else if (howToSplit == SEPARATE_ZH_AN4_FROMTREET){
				
				// pos1 > 0 requires the identifier after the first character, so a word that
				// starts with one is skipped. Setting done ends the outer loop, so the first
				// matching word is kept.
				for (final char ch:AREA_IDENTIFIERS_ML){
					int pos1 = theWord.indexOf((int)ch);
					if (pos1 > 0) { 
						done = true;
						idx = i;
						continue theloop;
					}
				}
				
			}
		}
		return idx;
		
	}
	
	/**
	 * Only U+3000 is stripped; ordinary spaces stay. Null or empty input is returned unchanged.
	 * For a string of two U+3000 characters, st ends at 2 and len1 stays at 1, so substring(2, 2)
	 * gives "".
	 */
	public static String zhTrim(final String str){
		if (StringUtils.isEmpty(str)) return str;
		final int len = str.length();
		int st = 0;
        int len1 = len-1;
		while ((st < len) && (str.charAt(st) == SPECIAL_SPACE)) {
		    st++;
		}
		while ((len1 >= st) && (str.charAt(len1) == SPECIAL_SPACE)) {
			len1--;
		}
		String retString = str;
		try{
			retString=str.substring(st, len1+1);
		}catch (Exception e){
		}
		return retString;	
		
	}
	
    /**
     * Creates an IntArray with capacity 1 when given null, so callers must keep the returned
     * reference rather than the argument.
     */
    public static IntArray addToArray(IntArray array, final int n) {
        if (array == null) {
            array = new IntArray(1);
        }
        array.add(n);
        return array;
    }

    /**
     * A field type with no entry in the map yields false instead of a null-array search.
     */
    private static boolean isAreaDescriptorWord(final String str,final FieldType ft){
    	String[] ads = AREA_DESCRIPTORS_MAP.get(ft);
    	return ads!=null?Arrays.binarySearch(ads, str) > -1:false;
    }
	private static boolean isAreaDescriptorWord(final String str) {
		return Collections.binarySearch(AREA_DESCRIPTORS, str)>-1;
	}

    
}
