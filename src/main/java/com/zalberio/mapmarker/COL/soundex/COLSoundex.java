package com.zalberio.mapmarker.COL.soundex;

import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

/**
 * An extension of CGGESoundex class to compute soundex codes for address words for COL data packs. It is mostly same as
 * its base class except a few places where it has been overridden
 */
public class COLSoundex extends CGGESoundex {
    /**
     * Computes the soundex code for the given word. If the word starts with a numeric part, that numeric part (at most
     * 8 digits) is used as its soundex code. Otherwise, the base class method is called.
     */
    @Override
    public int getSoundex(String word) {
        // A null result means the word has no leading digits, so the base soundex is used
        // directly.
        String digits = MMUtils.getStartingNumberPart(word);
        if (digits != null) {
            try {
                // Only the first 8 digits are kept, so "123456789A" gives 12345678; 8 digits
                // always fit in an int, so the parse cannot overflow here.
                int soundex = Integer.parseInt(trimCharacters(digits, 8));
                return soundex;
            } catch (NumberFormatException e) {
                // not a usable number, fall back to the base class soundex
            }
        }
        return super.getSoundex(word);
    }

    /**
     * Trims a given string to a maximum length
     * 
     * @param str the string to be trimmed
     * @param numOfCharacters the maximum number of characters to keep
     * @return the trimmed string
     */
    private String trimCharacters(String str, int numOfCharacters) {
        // Strings at or under the limit are returned unchanged, including the empty string.
        if (str.length() > numOfCharacters) {
            return str.substring(0, numOfCharacters);
        }
        return str;
    }
}
