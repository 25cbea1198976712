package com.zalberio.mapmarker.CHN;

import com.zalberio.mapmarker.CHN.parser.CHN_ZH_Parser;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class containing constants and methods for CHN address handling
 */
public class CHN_Utils
{
    /**
     * Unit Type Field Type
     */
    public final static FieldType unitType = new FieldType(35, FieldType.FieldLevel.LEVEL_UNKNOWN, "UNIT_TYPE");
    /**
     * Unit Value Field Type
     */
    public final static FieldType unitValue = new FieldType(36, FieldType.FieldLevel.LEVEL_UNKNOWN, "UNIT_VALUE");

    /// special case flags
    public static final int SEPARATE_ZH_AN1 = 0;
    /**
     * Both split modes are passed as the howToSplit argument of determinePossibleWrdToSplitByAN.
     * Any other value makes that method return -1.
     */
    public static final int SEPARATE_ZH_AN4_FROMTREET = 1;

    /// Special white space character
    public static final char SPECIAL_SPACE = '\u3000';

    /*
     * Area Descriptors are descriptor words for city/county/district names
     * They've been put into a list so we can search their specific AREA fields as well as other area fields
     */
    private final static List<String> AREA_DESCRIPTORS = new ArrayList<String>();
    /**
     * Each array is sorted in the static block so Arrays.binarySearch can be used on it.
     * AREA_DESCRIPTORS combines all arrays and is sorted again for Collections.binarySearch.
     */
    private final static Map<FieldType, String[]> AREA_DESCRIPTORS_MAP = new HashMap<FieldType, String[]>(4);
    static
    {
        /*
         * Initialize the map and list of area descriptors for both the general case and specific cases
         */
        AREA_DESCRIPTORS_MAP.put(FieldType.AREA_NAME_1_FIELD_TYPE, new String[0]);// leave empty
        // Empty arrays make lookups for these field types always return false, unlike a missing
        // key, which also returns false but through the null check.
        AREA_DESCRIPTORS_MAP.put(FieldType.AREA_NAME_2_FIELD_TYPE, new String[0]);// leave empty
        AREA_DESCRIPTORS_MAP.put(FieldType.AREA_NAME_3_FIELD_TYPE, new String[]{"CITY", "SHI", "COUNTY", "XIAN"});
        AREA_DESCRIPTORS_MAP.put(FieldType.AREA_NAME_4_FIELD_TYPE, new String[]{"DISTRICT", "QU"});
        for (String[] strArray : AREA_DESCRIPTORS_MAP.values())
        {
            Arrays.sort(strArray);
            AREA_DESCRIPTORS.addAll(Arrays.asList(strArray));
        }
        // The merged list needs its own sort because the per-field arrays are each sorted, but
        // their concatenation is not.
        Collections.sort(AREA_DESCRIPTORS);
    }

    /**
     * Gets the index of the last word with a thorough fare attribute in the given array of address words
     *
     * @param words An array of address words
     * @return the index of the last thorough fare word in the given array or -1
     */
    public static int indexOfLastThoroughfareTypeWord(AddressWord[] words)
    {
        for (int i = words.length - 1; i >= 0; i--)
        {
            if (CodedWord.isThoroughfareTypeWord(words[i].getAttributes()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the index of the last word in the given array that is an area descriptor word for the given field type
     *
     * @param words An array of address words
     * @param ft The field type whose area descriptors are searched
     * @return the index of the last AreaDescriptorWord in the given array or -1
     */
    public static int indexOfAreaDescriptorWord(AddressWord[] words, FieldType ft)
    {
        for (int i = words.length - 1; i >= 0; i--)
        {
            if (isAreaDescriptorWord(words[i], ft))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tests whether the given word, or one of its single word abbreviation alternates, is an area descriptor of any area field
     *
     * @param word The word to test
     * @return True if the word is an Area Descriptor word
     */
    public static boolean isAreaDescriptorWord(AddressWord word)
    {
        if (isAreaDescriptorWord(word.getWord()))
            return true;

        if (word.hasAlternates())
        {
            for (WordAlternate alt : word.getAlternates())
            {
                if (alt.getAltType() == WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION
                        && isAreaDescriptorWord(alt.getAltWord().getWord()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Tests whether the given word, or one of its single word abbreviation alternates, is an area descriptor of the given field type
     *
     * @param word The word to test
     * @param ft The field type whose area descriptors are searched
     * @return True if the word is an Area Descriptor word
     */
    public static boolean isAreaDescriptorWord(AddressWord word, FieldType ft)
    {
        if (isAreaDescriptorWord(word.getWord(), ft))
            return true;

        if (word.hasAlternates())
        {
            for (WordAlternate alt : word.getAlternates())
            {
                if (alt.getAltType() == WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION
                        && isAreaDescriptorWord(alt.getAltWord().getWord(), ft))
                    return true;
            }
        }
        return false;
    }

    /**
     * Determines the possible word index to split by an AN boundary in the given street text field
     *
     * @param wordsToSearch
     * @param howToSplit
     * @return index if word was found to split on, otherwise -1
     */
    public static int determinePossibleWrdToSplitByAN(AddressWord[] wordsToSearch, int howToSplit)
    {
        // A null or empty array returns -1 before anything is indexed.
        if (wordsToSearch == null || wordsToSearch.length == 0)
            return -1;

        int cnt = wordsToSearch.length;

        int idx = -1;
        boolean done = false;
        for (int i = 0; i < cnt && !done; i++)
        {

            String theWord = wordsToSearch[i].getWord();
            // Only the first matching word is returned, since done ends the loop.
            if (howToSplit == SEPARATE_ZH_AN1)
            {
                // check if the last character in the word matches any AN boundary
                if (theWord.length() > 3
                        && CHN_ZH_Parser.AREA_IDENTIFIERS.contains(theWord.charAt(theWord.length() - 1)))
                {
                    idx = i;
                    done = true;
                }
            }
            else if (howToSplit == SEPARATE_ZH_AN4_FROMTREET)
            {
                // check to see if any AN are in the word being tested after its first character
                Iterator iterator = CHN_ZH_Parser.AREA_IDENTIFIERS.iterator();
                while (iterator.hasNext())
                {
                    char ch = (Character) iterator.next();
                    int pos1 = theWord.indexOf(ch);
                    // A position greater than 0 is required, so an identifier that is the word's
                    // first character does not count. At least one character must remain before
                    // the split point.
                    if (pos1 > 0)
                    {
                        idx = i;
                        done = true;
                        break;
                    }
                }
            }

        }
        return idx;
    }

    /**
     * Utility method for ensuring the given array is initialized before attempting to add the given value to it
     *
     * @param array An array to add to if not null
     * @param value
     * @return the given array if not null or a new Int Array
     */
    public static IntArray addToArray(IntArray array, int value)
    {
        // A null array is replaced with a new one, so callers must keep the returned array rather
        // than the one they passed in.
        if (array == null)
            array = new IntArray(1);

        array.add(value);
        return array;
    }

    /*
     * Tests if the given word for the given FieldType is identifiable as an area descriptor word
     */
    private static boolean isAreaDescriptorWord(String word, FieldType type)
    {
        String[] ads = AREA_DESCRIPTORS_MAP.get(type);
        // A result of zero or more is a hit. A negative result, or a field type with no entry in
        // the map, gives false.
        return ads != null && Arrays.binarySearch(ads, word) > -1;
    }

    /*
     * Tests if the given word for any FieldType is identifiable as an area descriptor word
     */
    private static boolean isAreaDescriptorWord(String word)
    {
        // This checks the merged list of descriptors from all fields, so a word matches whichever
        // field it belongs to.
        return Collections.binarySearch(AREA_DESCRIPTORS, word) > -1;
    }
}
