/*
 * Turns a MISQL date pattern into a Java DateFormat. The pattern is split on punctuation and
 * whitespace, each known token is mapped to SimpleDateFormat letters, and any other word is quoted
 * as literal text. translate makes one left-to-right pass, tracking an open literal run and
 * whether a month token has been seen, and then hands the Java pattern to
 * createDateFormatUsingPattern. That method wraps the SimpleDateFormat in FixingDateFormat.
 * FixingDateFormat keeps the original token list and rewrites text on the way in and out for the
 * single-letter A/P marker and the shortened millisecond field. This relies on formatted text
 * splitting into the same token positions as the pattern.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.google.common.collect.ImmutableMap;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Translates MISQL date pattern strings into appropriate DateFormat instances
 */
public class DateTimePatternTranslator {
    /**
     * Lookups lowercase the token first, so the keys are lower case and MISQL tokens match in any
     * case. Both t and tt map to the AM/PM letter a, and f, ff and fff map to one, two or three S
     * letters.
     */
    private static final Map<String, String> TRANSLATIONS =
            new ImmutableMap.Builder<String, String>()
                    .put("yy", "yy")
                    .put("yyyy", "yyyy")
                    .put("m", "M")
                    .put("mm", "MM")
                    .put("mmm", "MMM")
                    .put("mmmm", "MMMM")
                    .put("ddd", "EEE")
                    .put("dddd", "EEEE")
                    .put("dd", "dd")
                    .put("d", "d")
                    .put("hh", "HH")
                    .put("ss", "ss")
                    .put("f", "S")
                    .put("ff", "SS")
                    .put("fff", "SSS")
                    .put("t", "a")
                    .put("tt", "a")
                    .build();

    /**
     * Each of these characters splits tokens and is returned as its own token, so it is copied
     * into the Java pattern unchanged. None of them is a SimpleDateFormat letter, so none needs
     * quoting.
     */
    private static final String DELIMS = " \t\n`~!@#$%^&*()-+=[]{}:;<>,.|/\\";

    /**
     * Translate the MISQL date time pattern into a Java SimpleDateFormat
     * @param miSqlPattern the MISQL date time pattern
     * @param locale the locale
     * @return a date format instance
     */
    public DateFormat translate(final String miSqlPattern, final Locale locale) {
        final List<String> tokens = tokenize(miSqlPattern);
        final StringBuilder javaPattern = new StringBuilder();
        // The open quoted run of literal tokens, or null when no quote is open; the next
        // non-literal token or the end of the pattern closes it.
        StringBuilder literal = null;
        boolean monthFound = false;
        // This is decided before the loop, so an hh token becomes 12-hour hh even when the t
        // marker comes after it.
        final boolean twelveHourClock = indexOfIgnoreCase(tokens, "t") >= 0 || indexOfIgnoreCase(tokens, "tt") >= 0;
        for (final String token: tokens) {
            if (isLiteral(token)) {
                if (literal == null) {
                    literal = new StringBuilder("'");
                }
                // escape 'literal'
                literal.append(token.replace("'", "''"));
            } else {
                if (literal != null) {
                    literal.append("'");
                    javaPattern.append(literal);
                    literal = null;
                }
                // MISQL writes both month and minutes as mm. The first m-style token is taken as
                // the month and a later mm as minutes, so dd/mm/yyyy hh:mm:ss becomes dd/MM/yyyy
                // HH:mm:ss.
                if (monthFound && token.equalsIgnoreCase("mm")) {
                    // minutes assumed (follows month)
                    javaPattern.append("mm");
                } else if (token.equalsIgnoreCase("hh") && twelveHourClock) {
                    // hour (12-hour clock)
                    javaPattern.append("hh");
                } else {
                    if (isMonthOrMinute(token.toLowerCase()))
                        monthFound = true;
                    javaPattern.append(translateToken(token));
                }
            }
        }
        // Closes a literal run that reaches the end of the pattern, so a pattern ending in the
        // word UTC ends in 'UTC'.
        if (literal != null) {
            literal.append("'");
            javaPattern.append(literal);
        }

        return createDateFormatUsingPattern(locale, tokens, javaPattern.toString());
    }

    protected boolean isMonthOrMinute(final String item) {
        return item.equals("m") || item.equals("mm") || item.equals("mmm") || item.equals("mmmm");
    }

    protected DateFormat createDateFormatUsingPattern(final Locale locale, final List<String> tokens, final String javaPattern) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(javaPattern, locale);
        // UTC keeps results independent of the host's default zone. Non-lenient mode rejects
        // out-of-range fields, such as a month of 13, instead of rolling them over.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateFormat.setLenient(false);
        // Only a single t token is passed as the A/P index; with tt, the full marker text from
        // SimpleDateFormat is kept.
        return new FixingDateFormat(indexOfIgnoreCase(tokens, "t"), simpleDateFormat, tokens);
    }

    private static int indexOfIgnoreCase(final List<String> tokens, final String token) {
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).equalsIgnoreCase(token)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isLiteral(final String token) {
        // A token that is neither a known pattern word nor a delimiter is literal text, so a word
        // such as at is quoted as 'at'.
        return !TRANSLATIONS.containsKey(token.toLowerCase()) && !DELIMS.contains(token);
    }

    protected String translateToken(final String token) {
        String translation = TRANSLATIONS.get(token.toLowerCase());
        if (translation == null) {
            translation = token;
        }
        return translation;
    }

    protected static class FixingDateFormat extends DateFormat {

        // Wraps the translated date format and maps between the MISQL and Java
        // forms while formatting or parsing: single-letter A/P versus AM/PM,
        // and the millisecond precision requested by the pattern.

        private int m_amPmTokenIndex;
        /**
         * The SimpleDateFormat built from the translated pattern; all actual formatting and
         * parsing is delegated to it.
         */
        private DateFormat m_targetFormat;
        /**
         * The MISQL tokens, used to find the A/P and millisecond positions and to match literal
         * tokens while parsing.
         */
        private List<String> m_patternTokens;

        protected FixingDateFormat(final int amPmTokenIndex, final DateFormat targetFormat, final List<String> patternTokens) {
            m_amPmTokenIndex = amPmTokenIndex;
            m_targetFormat = targetFormat;
            m_patternTokens = patternTokens;
        }

        @Override
        public StringBuffer format(final Date date, final StringBuffer toAppendTo, final FieldPosition fieldPosition) {
            // Formatting goes into a private buffer first, because the A/P and millisecond
            // rewrites must edit the text before it is appended to toAppendTo.
            StringBuffer buffer = new StringBuffer();
            if (m_amPmTokenIndex < 0) {
                m_targetFormat.format(date, buffer, fieldPosition);
            } else {
                // format the date, make sure to replace AM/PM back to A or P for translation
                final FieldPosition pos = new FieldPosition(Field.AM_PM);
                // The AM_PM field position records where the marker was written, so it can be
                // swapped in place.
                m_targetFormat.format(date, buffer, pos);
                final String amPm = buffer.substring(pos.getBeginIndex(), pos.getEndIndex());
                String replacement = "A";
                // Only the exact text PM becomes P; any other marker text becomes A.
                if (amPm.equals("PM")) {
                    replacement = "P";
                }
                buffer.replace(pos.getBeginIndex(), pos.getEndIndex(), replacement);
            }
            final int millisTokenIndex = getMilliSecondsTokenIndex();
            if (millisTokenIndex >= 0) {
                String millisToken = m_patternTokens.get(millisTokenIndex);
                // The formatted text is assumed to split into the same token positions as the
                // pattern, so the millisecond field is found by its index.
                final List<String> tokens = tokenize(buffer.toString());
                // For 45 ms with pattern ff, SS prints 45. Padding makes 045, and the cut below
                // keeps 04, which is tenths and hundredths.
                String millis = tokens.get(millisTokenIndex);
                // the count is unpadded; pad to 3 digits so it reads as a fraction
                while (millis.length() < 3) {
                    millis = "0" + millis;
                }
                // cap the milliseconds value here to how much precision was desired.
                tokens.set(millisTokenIndex, millis.substring(0, millisToken.length()));
                buffer = new StringBuffer(merge(tokens));
            }
            toAppendTo.append(buffer);
            return toAppendTo;
        }

        @Override
        public Date parse(final String source, final ParsePosition pos) {
            final List<String> tokens = tokenize(source);
            // A different token count means the input cannot line up with the pattern, so null is
            // returned and pos is left unchanged.
            if (tokens.size() != m_patternTokens.size()) {
                return null;
            }
            // replace the A/P with AM/PM
            if (m_amPmTokenIndex >= 0) {
                if (tokens.size() <= m_amPmTokenIndex) {
                    return null;
                }
                final String token = tokens.get(m_amPmTokenIndex);
                // Any token other than A, in any case, is read as PM.
                if (token.equalsIgnoreCase("A")) {
                    tokens.set(m_amPmTokenIndex, "AM");
                } else {
                    tokens.set(m_amPmTokenIndex, "PM");
                }
            }
            // if the other stuff matches, replace with pattern
            for (int i = 0; i < m_patternTokens.size(); i++) {
                final String patternToken = m_patternTokens.get(i);
                final String stringToken = tokens.get(i);
                // Input tokens that equal a pattern token ignoring case take the pattern's exact
                // spelling, so case differences in literal words do not reach the underlying
                // format.
                if (stringToken.equalsIgnoreCase(patternToken)) {
                    tokens.set(i, patternToken);
                }
            }
            // need to pad milliseconds to 3 digits ...
            final int millisTokenIndex = getMilliSecondsTokenIndex();
            if (millisTokenIndex >= 0) {
                final String millisToken = m_patternTokens.get(millisTokenIndex);
                // pad
                String value = rightPad(tokens.get(millisTokenIndex));
                value = rightPad(value.substring(0, millisToken.length()));
                tokens.set(millisTokenIndex, value);
            }
            // use underlying date format to parse the date from the tokens
            return m_targetFormat.parse(merge(tokens), pos);
        }

        private String rightPad(String value) {
            // Zeros go on the right, unlike in format, because a short millisecond field is read
            // as a fraction of a second.
            if (value.length() >= 3) {
                return value;
            }
            final StringBuilder builder = new StringBuilder(value);
            while (builder.length() < 3) {
                builder.append("0");
            }
            return builder.toString();
        }

        private int getMilliSecondsTokenIndex() {
            // Only the first f, ff or fff token is handled.
            for (int i = 0; i < m_patternTokens.size(); i++) {
                final String token = m_patternTokens.get(i);
                if (token.equalsIgnoreCase("f") || token.equalsIgnoreCase("ff") || token.equalsIgnoreCase("fff")) {
                    return i;
                }
            }
            return -1;
        }

        private String merge(final List<String> tokens) {
            final StringBuilder builder = new StringBuilder();
            // The delimiters were kept as tokens, so joining the tokens restores the full text.
            for (final String token : tokens) {
                builder.append(token);
            }
            return builder.toString();
        }

    }

    protected static List<String> tokenize(final String pattern) {
        // With returnDelims set to true, dd/mm gives dd, / and mm, and an empty pattern gives an
        // empty list.
        final StringTokenizer tokenizer = new StringTokenizer(pattern, DELIMS, true);
        final List<String> tokens = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }
}
