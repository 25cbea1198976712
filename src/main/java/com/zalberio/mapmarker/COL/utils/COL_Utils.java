package com.zalberio.mapmarker.COL.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * This is a utility class that contains static functions which are used in other classes of the package. This class
 * groups these functions logically with respect to other parts of the country specific package.
 */
public class COL_Utils {
    public static final String SECONDARY_STREET_DATA_FIELD_NAME = "secondary_street";
    public static final FieldType SECONDARY_INPUT_FIELD = FieldType.GENERIC_FIELD_3_FIELD_TYPE;

    /**
     * Checks if a given search term contains secondary street or not.
     * 
     * @param parsedAddr the search term
     * @return true if secondary input field is not empty, false otherwise
     */
    public static boolean containsSecondaryStreet(ParsedAddress parsedAddr) {
        // True when any word is held in the generic field 3 slot, which carries the secondary
        // street on input.
        return !parsedAddr.isEmpty(SECONDARY_INPUT_FIELD);
    }

    /**
     * Gets only the numeric part from a word which has some digits. If the input string has no digit or is an empty
     * string, then numeric value of the string cannot be computed and hence -1 is returned.
     * 
     * @param string the input string
     * @return the raw integer value contained in the string or -1 if it cannot be found
     */
    public static int getNumericValueOnly(String string) {
        // Any digit anywhere qualifies, and all non-digits are then stripped and the rest joined,
        // so "12B3" gives 123; more than about ten digits overflows int and parseInt throws.
        if (!StringUtils.isEmpty(string) && string.matches(".*\\d+.*")) {
            return Integer.parseInt(string.replaceAll("[^0-9]", ""));
        }
        return -1;
    }

    /**
     * Gets the starting digits from the given list of address words.
     * 
     * @param words the input address words
     * @return the starting digits of the first word based on {@code getStartingDigits(AddressWord)} method, or null if
     *         there are no words
     */
    public static String getStartingDigits(AddressWord[] words) {
        // A null or empty array yields null, so callers must handle a missing value.
        if (AddressWordArray.size(words) > 0) {
            // Only the first word is looked at; digits in later words are ignored.
            return getStartingDigits(words[0]);
        }
        return null;
    }

    /**
     * Gets the leading digits from an address word
     * 
     * @param word the address word
     * @return the leading digits of the word
     */
    public static String getStartingDigits(AddressWord word) {
        return MMUtils.getStartingNumberPart(word.getWord());
    }

    /**
     * Check if a given candidate address is a street type based on the geocode type of its data set.
     * 
     * @param cand the internal scoring address to be checked
     * @return true if the candidate is a street type, false otherwise
     */
    public static boolean isStreetCandidate(InternalScoringAddress cand) {
        // A geocode type of 1 is taken to mean street data; any other value counts as non-street.
        return cand.getDataSetInfo().getGeocodeType() == 1;
    }

    /**
     * Get the secondary street name field from a data set meta data of a given dataset info object
     * 
     * @param dataSetInfo the input dataset info
     * @return the secondary street name field
     */
    public static FieldType getSecondaryStreetNameField(DataSetInfo dataSetInfo) {
        // The data field is found by its name in the data set metadata, not by a fixed field type
        // as on input.
        return dataSetInfo.getMetaData().getFieldForName(SECONDARY_STREET_DATA_FIELD_NAME);
    }

    /**
     * Checks if two address words have same leading digits
     * 
     * @param word1 1st word
     * @param word2 2nd word
     * @return true if they have same leading digits, false otherwise
     */
    public static boolean hasSameStartingDigits(AddressWord word1, AddressWord word2) {
        String numStr1 = getStartingDigits(word1);
        // Two words with no leading digits are not treated as equal; a null first result always
        // gives false.
        return numStr1 != null && numStr1.equals(getStartingDigits(word2));
    }
}
