/*
 * Gives postcode-like words the soundex of their first four-digit run, so "1000-001", "1000 001"
 * and "1000" code alike. Words without four consecutive digits use the base soundex unchanged.
 */
package com.zalberio.mapmarker.PRT.soundex;

import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PRTSoundex extends CGGESoundex {

    private static final String postalCodePatternString = "(\\d{4})(\\s*)(-?\\s*\\d{3})?";
    private static final Pattern POSTAL_CODE_PATTERN = Pattern.compile(postalCodePatternString, Pattern.CASE_INSENSITIVE);

    @Override
    public int getSoundex(final String word) {
        // Possibility of PC as the word
        if (!MMUtils.isEmpty(word)) {
            // find() is unanchored and has no word boundaries, so "123456" also codes as "1234".
            Matcher postalCode = POSTAL_CODE_PATTERN.matcher(word);
            if (postalCode.find()) {
                String value = postalCode.group(1);
                if (!MMUtils.isEmpty(value)) {
                    return super.getSoundex(value);
                }
            }
        }
        return super.getSoundex(word);
    }
    
}
