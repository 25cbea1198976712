package com.zalberio.midev.language;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * LIKE patterns as FilterEvaluator compiles them: '%' and '_' are wildcards unless escaped, and
 * regular expression characters in the pattern are plain text.
 */
class PatternUtilitiesTest
{
    private static boolean like(String value, String pattern)
    {
        return Pattern.compile(PatternUtilities.LikeToRegex(pattern, '\\')).matcher(value).matches();
    }

    @Test
    void wildcardsMatchRunsAndSingleCharacters()
    {
        assertTrue(like("Main St.", "M_in%"));
        assertTrue(like("Ma\nin", "Ma%"));
        assertFalse(like("Mn St.", "M_in%"));
    }

    @Test
    void escapedWildcardsAndRegexCharactersAreLiteral()
    {
        assertTrue(like("50% (off)", "50\\% (off)"));
        assertFalse(like("500 (off)", "50\\% (off)"));
        assertFalse(like("a.b", "a\\_b"));
        assertFalse(like("axb", "a.b"));
    }
}
