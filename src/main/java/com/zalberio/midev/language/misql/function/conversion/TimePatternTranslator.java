package com.zalberio.midev.language.misql.function.conversion;

/**
 * Translates MISQL time pattern strings. A time has no month, so "m" and "mm" always mean minutes.
 */
public class TimePatternTranslator extends DateTimePatternTranslator {

    @Override
    protected String translateToken(final String token) {
        // Upper case is folded as well, so "MM" means minutes here and never reaches the inherited
        // rules.
        if (token.equalsIgnoreCase("m") || token.equalsIgnoreCase("mm")) {
            return token.toLowerCase();
        }
        return super.translateToken(token);
    }
}
