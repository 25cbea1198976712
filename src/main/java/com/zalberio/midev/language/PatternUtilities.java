package com.zalberio.midev.language;

import com.zalberio.midev.util.PrivateAPI;

import java.util.regex.Pattern;

/**
 * Helpers for the patterns of the LIKE operator.
 */
@PrivateAPI
public final class PatternUtilities {

    private PatternUtilities() {
    }

    /**
     * Turn a LIKE pattern into a java regular expression that matches the same whole strings.
     * '%' matches any run of characters, '_' any one character; the escape character makes the
     * character after it literal. Every other character is literal.
     *
     * @param pattern the LIKE pattern.
     * @param escape the escape character.
     * @return the equivalent regular expression.
     */
    public static String LikeToRegex(String pattern, char escape) {
        // The result has no anchors; it matches whole strings only through Matcher.matches or
        // String.matches.
        StringBuilder regex = new StringBuilder(pattern.length() + 8);
        // '%' must also match line breaks inside the value.
        regex.append("(?s)");
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // An escape as the last character stays literal; the escape is tested before '%' and
            // '_'.
            if (c == escape && i + 1 < pattern.length()) {
                literal.append(pattern.charAt(++i));
            } else if (c == '%' || c == '_') {
                // Runs of literal text are quoted together: "a_b%" gives (?s)\Qa\E.\Qb\E.*.
                appendLiteral(regex, literal);
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        appendLiteral(regex, literal);
        return regex.toString();
    }

    private static void appendLiteral(StringBuilder regex, StringBuilder literal) {
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
            literal.setLength(0);
        }
    }
}
