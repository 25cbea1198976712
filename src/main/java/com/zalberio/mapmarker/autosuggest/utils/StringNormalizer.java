package com.zalberio.mapmarker.autosuggest.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * StringNormalizer handles general normalization rules found in address, feature or other string according to the following rules:
 * <p> - convert spaces to "single spaces" (that is " " set of whitespaces set to ONE space)
 * <p> - normalize the accent, diacritic symbols
 * <p> - retrieve a word at a given index
 * <p> - return the last word in the string
 * <p> - return the string with the last word removed
 * <p>
 * Some details on how data is normalized are described below.
 * </p>
 * <p>
 * Characters other than letters and digits are replaced with spaces, unless they are one of '`', '\'' or '´' and occur
 * in the last 2 character positions or 2 characters before a whitespace. In that case:
 * <p> - an apostrophe is replaced with a space when the character 2 positions before it is a space (or when it is the 2nd character)
 * <p> - otherwise the character is removed.
 * <p>Multiple spaces are reduced to a single space.
 *<p>The result is normalized being uppercased and trimmed.
 */
public class StringNormalizer
{
    private static final Pattern accentPatterns[];
    private static String accentRegexes[];
    private static String accentReplacements[] ;

    // accent special matching chars
    private static final String NON_SPACING_CHARS = "`'\u00b4`";

    /**
     * Builds one compiled regex per AccentHelper key, with the key itself as the replacement, in
     * the same order.
     */
    static
    {
        accentRegexes = new String[AccentHelper.keySet().size()];
        accentReplacements = new String[accentRegexes.length];
        int i=0;
        for (char key: AccentHelper.keySet())
        {            
            accentReplacements[i] = String.valueOf(key) ;
            accentRegexes[i] = AccentHelper.buildRegexRuleString(key);
            ++i;
        }
        accentPatterns = preCompile(accentRegexes);
    }

    /**
     * normalize the input : see the class description for details on this method (see above)
     *
     * @param input
     * @return
     */
    public static String normalise(String input)
    {
        if (input != null)
        {
            // convert accents (diacritics)
            StringBuilder sb = new StringBuilder(AccentHelper.convert(input));

            // remove the characters '`', '\'' and '´' when found at the last 2 character positions or 2 characters before a whitespace;
            // every other character which is not a letter or digit is converted to a space
            int len = sb.length();
            // Counts chars deleted so far so the tail checks are made against the original length.
            int deleteCt = 0;
            for (int i = len - 1; i >= 0; i--)
            {
                if (!Character.isLetterOrDigit(sb.charAt(i)))
                {
                    // An accent mark is dropped only near the end of the text or two chars before
                    // a whitespace; other punctuation becomes a space.
                    if (NON_SPACING_CHARS.indexOf(sb.charAt(i)) >= 0
                            && (i + deleteCt >= len-2 || i + deleteCt < len-2 && Character.isWhitespace(sb.charAt(i+2))) )
                    {
                        // An apostrophe two chars after a space, or at index 1, becomes a space
                        // instead, so "D'ARC" keeps the words apart.
                        if (sb.charAt(i) == '\'' && (i > 1 && Character.isWhitespace(sb.charAt(i-2)) || i-1 == 0 ))
                        {
                            sb.setCharAt(i,' ');
                        }
                        else
                        {
                            // below we simplify the logic {(i + deleteCt) >= len-2} does not consider the length of the matched string
                            // this would be more accurate but is computationally more intensive
                            // matching string such as "'d" with the selected range above would be weird
                            sb.deleteCharAt(i);
                            deleteCt++;
                        }
                    }
                    else
                    {
                        // replace every other special not spacing character with a space
                        sb.setCharAt(i, ' ');
                    }
                }
            }

            // replace multiple spaces with a SINGLE space and drop the trailing spaces, using a SINGLE loop
            boolean lastWasSpace = true;
            len = sb.length();
            // Walking backward with lastWasSpace starting true removes trailing spaces and
            // collapses runs to one space.
            for (int i = len-1; i >= 0; i--)
            {
                if (sb.charAt(i) == ' ')
                {
                    if (lastWasSpace)
                        sb.deleteCharAt(i);
                    else
                        lastWasSpace = true;
                }
                else
                {
                    lastWasSpace = false;
                }
            }

            // trim and return as upper case
            input = sb.toString().trim();
            // Empty or all-space input comes back as an empty string; null comes back as null.
            if (input.length() > 0)
            {
                input = input.toUpperCase();

                // check all the characters against the accent regexes
                return replace(input, accentPatterns, accentReplacements);
            }
        }
        return input;
    }

    /**
     * Return the word at the given index, after the string has been normalized with the {@link #normalise(String)} method (see above)
     *
     * @param str an string without accent, in uppercase (as returned by {@link #normalise(String)} for instance)
     * @param wordNdx
     * @return
     */
    public static String getWordAtIndex(String str, int wordNdx)
    {
        int startNdx = 0;
        int endNdx = -1;

        int strLen = str.length();
        // Words are split on single spaces, so input must already be normalized; returns null if
        // fewer than wordNdx+1 words exist.
        for (int i = 0; i <= wordNdx; ++i)
        {
            startNdx = endNdx + 1;
            endNdx = str.indexOf(' ', startNdx);
            if (endNdx == -1 && i < wordNdx)
                return null;
        }
        return str.substring(startNdx, endNdx == -1 ? strLen : endNdx);
    }

    /**
     * get the index of the word at the given character position
     *
     * @param str
     * @param charNdx
     * @return
     */
    public static int getWordIndex(String str, int charNdx)
    {
        // Counts spaces up to charNdx; a space at charNdx belongs to the word before it.
        if (charNdx < 0 || charNdx >= str.length())
            throw new IndexOutOfBoundsException();

        int wordNdx = -1;
        int endNdx = -1;

        while (endNdx < charNdx)
        {
            endNdx = str.indexOf(' ', endNdx + 1);
            ++wordNdx;
            if (endNdx == -1)
                break;
        }
        return wordNdx;
    }

    /**
     * return the last word in case of {@link #normalise(String)} has not been called on the string first
     *
     * @param str an string without accent, in uppercase (as returned by {@link #normalise(String)} for instance)
     * @return
     */
    public static String getLastWord(String str)
    {
        int ndx = str.lastIndexOf(' ');
        if (ndx > -1)
        {
            return str.substring(ndx + 1, str.length());
        }
        return str;
    }

    /**
     * Remove last word in case of {@link #normalise(String)} has not been called on the string first
     *
     * @param str an string without accent, in uppercase (as returned by {@link #normalise(String)} for instance)
     * @return
     */
    public static String removeLastWord(String str, boolean includeTrailingSpace)
    {
        int ndx = str.lastIndexOf(' ');
        if (ndx > -1)
        {
            // With includeTrailingSpace the separating space is kept, as in "A B" giving "A ".
            return str.substring(0, includeTrailingSpace? ndx + 1 : ndx);
        }
        return str;
    }

    private static Pattern[] preCompile(String[] regexes)
    {
        Pattern[] patterns = new Pattern[regexes.length];
        for(int i = 0;  i < regexes.length; i++)
        {
            patterns[i] = Pattern.compile(regexes[i]);
        }
        return patterns;
    }

    private static String replace(String input, Pattern[] regex, String[] replacement)
    {
        if(StringUtils.isEmpty(input))
            return input;

        for(int i = 0; i < regex.length; i++)
        {
            input = regex[i].matcher(input).replaceAll(replacement[i]);
        }
        return input;
    }

    /**
     * Adds nothing before the first value; uses a space next to digits, otherwise ", ".
     */
    public static void addDelim( StringBuilder sb, String nextValue )
    {
        if( sb.length() == 0 ) return;

        // no delim?
        if(  Character.isDigit(sb.charAt(sb.length() - 1)) ||
            (!StringUtils.isEmpty(nextValue) && Character.isDigit(nextValue.charAt(0)))
          )
        {
            sb.append(' ');
        }
        else
        {
            // look for preceeding digits
            int lastSpace = sb.lastIndexOf(" ");
            if(lastSpace < 0) lastSpace = 0;
            // A digit anywhere in the last word, such as a house number, makes the separator a
            // space.
            for(int i = lastSpace;i<sb.length();i++)
            {
                if( Character.isDigit( sb.charAt(i)) )
                {
                    sb.append(' ');
                    return;
                }
            }
            sb.append(", ");
        }
    }
}
