package com.zalberio.mapmarker.FRA.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Standardizes French address text the same way for the data build and for the geocoder, so the
 * two compare equal: upper case without accents, punctuation folded to spaces, and the French
 * number, ordinal, postbox and common-word forms.
 *
 * Every method returns null for a null input. Results are single-space separated and trimmed.
 */
public final class FRA_Standardizer
{
    /**
     * Postal boxes that are not followed by CEDEX, as they appear after
     * standardizeCaseAndPunctuation: "BP 12", "B P 12", "BOITE POSTALE 12", "CS 12", "PO BOX 12".
     */
    public static final List<Pattern> postboxPatterns = Collections.unmodifiableList(Arrays.asList(
            Pattern.compile("\\bB ?P ?\\d+\\b(?! ?CEDEX)"),
            Pattern.compile("\\bBOITE POSTALE? ?\\d+\\b(?! ?CEDEX)"),
            Pattern.compile("\\bCS ?\\d+\\b(?! ?CEDEX)"),
            Pattern.compile("\\bPO ?BOX ?\\d+\\b(?! ?CEDEX)")));

    /**
     * Articles and prepositions that carry no meaning in a name. The elided D and L are not in
     * this list; area names drop them as well.
     */
    private static final Set<String> COMMON_WORDS = new HashSet<String>(Arrays.asList(
            "LE", "LA", "LES", "DE", "DU", "DES", "AU", "AUX", "ET", "EN", "SUR", "SOUS"));

    /**
     * Only standardizeAreaName drops these. removeCommonWords keeps them, so a lone D or L
     * survives there.
     */
    private static final Set<String> ELIDED_ARTICLES = new HashSet<String>(Arrays.asList("D", "L"));

    /** Postbox spellings and their standard token, longest first. */
    private static final String[][] POSTBOX_FORMS = {
            { "BOITE POSTALE", "BP" }, { "BOITE POSTAL", "BP" }, { "B P", "BP" },
            { "C S", "CS" }, { "CDX", "CEDEX" } };

    /** Abbreviated name words and their full form, for the alternate standardizations. */
    private static final String[][] ABBREVIATIONS = {
            { "ST", "SAINT" }, { "STE", "SAINTE" }, { "STS", "SAINTS" }, { "GAL", "GENERAL" },
            { "MAL", "MARECHAL" }, { "PDT", "PRESIDENT" }, { "PRES", "PRESIDENT" },
            { "DR", "DOCTEUR" }, { "CDT", "COMMANDANT" }, { "LT", "LIEUTENANT" },
            { "CPT", "CAPITAINE" }, { "PR", "PROFESSEUR" }, { "MGR", "MONSEIGNEUR" } };

    /**
     * Must equal the number of cases in the switch of applyAlternateStandardization, 0 to 4. Any
     * value from here up returns null.
     */
    private static final int ALTERNATE_STANDARDIZATIONS = 5;

    /**
     * The index is the value. The words stop at SEIZE because 17 to 19 are written DIX SEPT and so
     * on, and belowHundred reads UNITS[10 + unit] for 70 to 76 and 90 to 96.
     */
    private static final String[] UNITS = { "ZERO", "UN", "DEUX", "TROIS", "QUATRE", "CINQ", "SIX",
            "SEPT", "HUIT", "NEUF", "DIX", "ONZE", "DOUZE", "TREIZE", "QUATORZE", "QUINZE",
            "SEIZE" };
    /**
     * The index is the tens digit. 70, 80 and 90 have no entry because they are built from
     * SOIXANTE and QUATRE VINGT.
     */
    private static final String[] TENS = { "", "DIX", "VINGT", "TRENTE", "QUARANTE", "CINQUANTE",
            "SOIXANTE" };

    /** The words between which a number written out has ET: VINGT ET UN, SOIXANTE ET ONZE. */
    private static final Set<String> TENS_BEFORE_ET = new HashSet<String>(Arrays.asList(
            "VINGT", "TRENTE", "QUARANTE", "CINQUANTE", "SOIXANTE"));
    /**
     * Only these follow ET, as in VINGT ET UN and SOIXANTE ET ONZE. numberToWords writes ET
     * nowhere else, so its output reads back through numberRunEnd.
     */
    private static final Set<String> UNITS_AFTER_ET = new HashSet<String>(Arrays.asList(
            "UN", "ONZE"));

    /** Value of each word that may appear in a number written out, ET excepted. */
    private static final Map<String, Integer> NUMBER_WORDS = new HashMap<String, Integer>();

    /**
     * Parallel to ROMAN_VALUES, in descending order and with the subtractive pairs, so the greedy
     * toRoman gives the standard form: 1994 is M CM XC IV.
     */
    private static final String[] ROMAN_SYMBOLS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL",
            "X", "IX", "V", "IV", "I" };
    private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5,
            4, 1 };

    /**
     * The lookarounds make the pattern match a whole token. "1ER" gives group 1 "1" and group 2
     * "ER", while "A1ER" and "1ERX" are left alone.
     */
    private static final Pattern ORDINAL_TOKEN = Pattern.compile(
            "(?<![A-Z0-9])(\\d+)(IEMES|IEME|EMES|EME|ERE|NDE|ER|RE|ND|E|°|º)(?![A-Z0-9])");

    static
    {
        for (int i = 0; i < UNITS.length; i++)
        {
            NUMBER_WORDS.put(UNITS[i], i);
        }
        // Starts at 2 because TENS[0] is empty and DIX already has 10 from UNITS.
        for (int i = 2; i < TENS.length; i++)
        {
            NUMBER_WORDS.put(TENS[i], i * 10);
        }
        // Plural and short spellings that text may use, such as QUATRE VINGTS and DEUX CENTS.
        NUMBER_WORDS.put("VINGTS", 20);
        NUMBER_WORDS.put("CENT", 100);
        NUMBER_WORDS.put("CENTS", 100);
        NUMBER_WORDS.put("MILLE", 1000);
        NUMBER_WORDS.put("MIL", 1000);
    }

    private FRA_Standardizer()
    {
    }

    /**
     * Upper case with accents and ligatures removed: "Rue de l'Église" gives "RUE DE L'EGLISE".
     */
    public static String toUpperCaseWithoutAccents(String s)
    {
        if (s == null)
        {
            return null;
        }
        // stripAccents leaves the ligatures in place, so they are spelled out after upper casing,
        // when only their capital forms remain.
        String upper = StringUtils.stripAccents(s).toUpperCase(Locale.FRENCH);
        return upper.replace("Œ", "OE").replace("Æ", "AE");
    }

    /**
     * Removes punctuation from upper case text: periods and quotes are dropped ("B.P." gives "BP"),
     * any other punctuation, apostrophes and hyphens included, becomes a space.
     */
    public static String removePunctuation(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Periods and double quotes vanish rather than becoming spaces, so "B.P." stays one
            // token, BP.
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c))
            {
                sb.append(c);
            }
            else if (c != '.' && c != '"')
            {
                sb.append(' ');
            }
        }
        return collapseSpaces(sb.toString());
    }

    /**
     * Upper case without accents and without punctuation, but keeping apostrophes (all written
     * as ') and hyphens, which applyAlternateStandardization works on.
     */
    public static String standardizeCaseAndPunctuation(String s)
    {
        if (s == null)
        {
            return null;
        }
        String upper = toUpperCaseWithoutAccents(s);
        StringBuilder sb = new StringBuilder(upper.length());
        for (int i = 0; i < upper.length(); i++)
        {
            char c = upper.charAt(i);
            // Hyphens and apostrophes are kept for the alternate standardizations. Every
            // apostrophe look-alike becomes '.
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c) || c == '-')
            {
                sb.append(c);
            }
            else if (c == '\'' || c == '\u2019' || c == '\u2018' || c == '`' || c == '\u00B4')
            {
                sb.append('\'');
            }
            else if (c != '.' && c != '"')
            {
                sb.append(' ');
            }
        }
        // Spaces around apostrophes are removed, so "L ' EGLISE" gives "L'EGLISE". That
        // letter-then-apostrophe form is what alternates 0 and 1 look for.
        return collapseSpaces(sb.toString()).replace(" '", "'").replace("' ", "'");
    }

    /**
     * The standard form of a street or other name: standardizeCaseAndPunctuation with apostrophes
     * and hyphens turned into spaces, so "Saint-Exupéry" gives "SAINT EXUPERY" and "l'Église"
     * gives "L EGLISE".
     */
    public static String standardizeString(String s)
    {
        if (s == null)
        {
            return null;
        }
        // Collapsed again because "A - B" leaves several spaces once the hyphen becomes a space.
        return collapseSpaces(standardizeCaseAndPunctuation(s).replace('\'', ' ').replace('-', ' '));
    }

    /**
     * The standard form of an area name: standardizeString without the common words and the
     * elided D and L, with SAINT and SAINTE abbreviated, so "Provence-Alpes-Côte d'Azur" gives
     * "PROVENCE ALPES COTE AZUR". A name of common words only gives an empty string.
     */
    public static String standardizeAreaName(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // A blank result from standardizeString gives no tokens, so the method returns an empty
        // string.
        for (String token : tokens(standardizeString(s)))
        {
            if (COMMON_WORDS.contains(token) || ELIDED_ARTICLES.contains(token))
            {
                continue;
            }
            if ("SAINT".equals(token))
            {
                token = "ST";
            }
            else if ("SAINTE".equals(token))
            {
                token = "STE";
            }
            append(sb, token);
        }
        return sb.toString();
    }

    /**
     * Drops the common words (articles and prepositions such as LE, DE, DU, ET) from upper case
     * text. The elided D and L are kept.
     */
    public static String removeCommonWords(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String token : tokens(s))
        {
            if (!COMMON_WORDS.contains(token))
            {
                append(sb, token);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the postal box words of standardized text in their standard tokens: BOITE POSTALE
     * and B P become BP, C S becomes CS and CDX becomes CEDEX. A number joined to BP, CS or CEDEX
     * is split off, so "BP12" gives "BP 12".
     */
    public static String standardizePostbox(String s)
    {
        if (s == null)
        {
            return null;
        }
        // The padding lets the space-bounded forms below match the first and last words too. It is
        // trimmed off at the end.
        String result = " " + standardizeString(s) + " ";
        for (String[] form : POSTBOX_FORMS)
        {
            result = result.replace(" " + form[0] + " ", " " + form[1] + " ");
        }
        // Relies on the padding, so "BP12" at either end is still bounded by spaces. "CS12" gives
        // "CS 12".
        result = result.replaceAll("(?<= )(BP|CS|CEDEX)(\\d+)(?= )", "$1 $2");
        return result.trim();
    }

    /**
     * The alternate forms tried when a standardized street is not found, numbered from 0; null
     * once the number passes the last one. A form that does not apply returns the text as it is.
     * The input is the output of standardizeCaseAndPunctuation.
     * <ol start="0">
     * <li>elided articles joined to their word: L'EGLISE gives LEGLISE</li>
     * <li>elided articles dropped: L'EGLISE gives EGLISE</li>
     * <li>hyphenated words joined: SAINT-DENIS gives SAINTDENIS</li>
     * <li>abbreviations written out: ST gives SAINT, GAL gives GENERAL</li>
     * <li>words abbreviated: SAINT gives ST, GENERAL gives GAL</li>
     * </ol>
     */
    public static String applyAlternateStandardization(String s, int alternate)
    {
        // Null for a number out of range marks the end of the alternates for a caller counting up
        // from 0.
        if (s == null || alternate < 0 || alternate >= ALTERNATE_STANDARDIZATIONS)
        {
            return null;
        }
        switch (alternate)
        {
        case 0:
            return s.replace("'", "");
        case 1:
            // \b limits this to a one-letter word before the apostrophe: "RUE D'ARC" gives "RUE
            // ARC", and "AUJOURD'HUI" is untouched.
            return collapseSpaces(s.replaceAll("\\b[A-Z]'", ""));
        case 2:
            return s.replace("-", "");
        case 3:
            return replaceWords(s, 0, 1);
        default:
            // Only 4 reaches here, since the range is checked above.
            return replaceWords(s, 1, 0);
        }
    }

    /**
     * Removes the ordinal indicator of every number that has one: "1ER", "2EME" and "3E" give
     * "1", "2" and "3".
     */
    public static String stripOrdinalIndicators(String s)
    {
        if (s == null)
        {
            return null;
        }
        return ORDINAL_TOKEN.matcher(s).replaceAll("$1");
    }

    /**
     * Drops every word that holds a digit or is an ordinal written out, such as 2EME, 12 or
     * TROISIEME: "RUE DU 11 NOVEMBRE" gives "RUE DU NOVEMBRE".
     */
    public static String stripDigitsAndOrdinals(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String token : tokens(s))
        {
            // ordinalWordCardinal also catches ordinals written in words, such as PREMIER,
            // TROISIEME and UNIEME.
            if (!StringUtils.containsAny(token, "0123456789") && ordinalWordCardinal(token) == null)
            {
                append(sb, token);
            }
        }
        return sb.toString();
    }

    /**
     * Writes every whole number out in words: "RUE DU 4 SEPTEMBRE" gives "RUE DU QUATRE
     * SEPTEMBRE" and "21" gives "VINGT ET UN".
     */
    public static String replaceNumbersWithWords(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String token : tokens(s))
        {
            // isNumber caps tokens at nine digits, so parseInt cannot overflow. numberToWords
            // leaves 10000 and above as digits.
            append(sb, isNumber(token) ? numberToWords(Integer.parseInt(token)) : token);
        }
        return sb.toString();
    }

    /**
     * Writes every numeric ordinal out in words: "1ER" gives "PREMIER", "1ERE" gives "PREMIERE",
     * "2ND" gives "SECOND" and "21EME" gives "VINGT ET UNIEME".
     */
    public static String replaceOrdinalsWithWords(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String token : tokens(s))
        {
            Matcher m = ORDINAL_TOKEN.matcher(token);
            // Four digits at most keeps n within 0 to 9999, the range numberToWords spells out.
            if (m.matches() && m.group(1).length() <= 4)
            {
                append(sb, ordinalToWords(Integer.parseInt(m.group(1)), m.group(2)));
            }
            else
            {
                append(sb, token);
            }
        }
        return sb.toString();
    }

    /**
     * Writes every number written out in words as digits: "RUE DU ONZE NOVEMBRE" gives "RUE DU
     * 11 NOVEMBRE" and "QUATRE VINGT DIX" gives "90".
     */
    public static String replaceWordsWithNumbers(String s)
    {
        if (s == null)
        {
            return null;
        }
        List<String> tokens = tokens(s);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < tokens.size())
        {
            int end = numberRunEnd(tokens, i);
            if (end > i)
            {
                // The ET inside a run reaches wordsToNumber, which skips it, so VINGT ET UN gives
                // 21.
                append(sb, String.valueOf(wordsToNumber(tokens.subList(i, end))));
                i = end;
            }
            else
            {
                append(sb, tokens.get(i++));
            }
        }
        return sb.toString();
    }

    /**
     * Writes every ordinal written out in words as a numeric ordinal: "PREMIER" gives "1ER",
     * "PREMIERE" gives "1ERE", "SECOND" gives "2ND" and "VINGT ET UNIEME" gives "21EME".
     */
    public static String replaceWordsWithOrdinals(String s)
    {
        if (s == null)
        {
            return null;
        }
        List<String> tokens = tokens(s);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < tokens.size())
        {
            // an ordinal is a run of number words, possibly empty, then an ordinal word, with an
            // ET between them in VINGT ET UNIEME
            int end = numberRunEnd(tokens, i);
            int at = end;
            // numberRunEnd stops at the ET of VINGT ET UNIEME, because UNIEME is not in
            // UNITS_AFTER_ET, so the ET is stepped over here. An ET that is the last token is left
            // alone.
            if (end > i && at + 1 < tokens.size() && "ET".equals(tokens.get(at)))
            {
                at++;
            }
            String cardinal = (at < tokens.size()) ? ordinalWordCardinal(tokens.get(at)) : null;
            // PREMIER and SECOND count only on their own. In "VINGT PREMIER", VINGT stays as a
            // word and PREMIER becomes 1ER.
            if (cardinal != null && (end == i || !isFirstOrSecond(tokens.get(at))))
            {
                List<String> words = new ArrayList<String>(tokens.subList(i, end));
                words.add(cardinal);
                // The ET is not in words: VINGT ET UNIEME gives VINGT and UN, so 21, then the
                // suffix EME.
                int value = wordsToNumber(words);
                append(sb, value + ordinalSuffix(value, tokens.get(at)));
                i = at + 1;
            }
            else if (end > i)
            {
                // A run that is not followed by an ordinal word stays in words. This method turns
                // no cardinal into digits.
                for (String token : tokens.subList(i, end))
                {
                    append(sb, token);
                }
                i = end;
            }
            else
            {
                append(sb, tokens.get(i++));
            }
        }
        return sb.toString();
    }

    /**
     * Writes numbers, numbers in words and numeric ordinals from 1 to 3999 as roman numerals:
     * "HENRI 4", "HENRI QUATRE" and "HENRI 4EME" all give "HENRI IV".
     */
    public static String replaceNumbersAndWordsWithRomanNumerals(String s)
    {
        if (s == null)
        {
            return null;
        }
        // Words become digits and indicators are removed first, so "HENRI QUATRE" and "HENRI 4EME"
        // both reach the loop as "HENRI 4".
        List<String> tokens = tokens(stripOrdinalIndicators(replaceWordsWithNumbers(s)));
        StringBuilder sb = new StringBuilder();
        for (String token : tokens)
        {
            // Four digits at most keeps parseInt in range. Zero and values from 4000 up have no
            // numeral with these symbols, so they stay as digits.
            if (isNumber(token) && token.length() <= 4)
            {
                int value = Integer.parseInt(token);
                append(sb, (value > 0 && value < 4000) ? toRoman(value) : token);
            }
            else
            {
                append(sb, token);
            }
        }
        return sb.toString();
    }

    private static String replaceWords(String s, int from, int to)
    {
        String result = " " + s + " ";
        for (String[] abbreviation : ABBREVIATIONS)
        {
            result = result.replaceAll("(?<=[ '-])" + abbreviation[from] + "(?=[ '-])", abbreviation[to]);
        }
        return result.trim();
    }

    /**
     * The end of the run of number words that starts at start; start itself when there is none.
     * ET counts only where French writes it, as in VINGT ET UN and SOIXANTE ET ONZE.
     */
    private static int numberRunEnd(List<String> tokens, int start)
    {
        int end = start;
        while (end < tokens.size())
        {
            String token = tokens.get(end);
            if (NUMBER_WORDS.containsKey(token))
            {
                end++;
            }
            else if ("ET".equals(token) && end > start && end + 1 < tokens.size()
                    && TENS_BEFORE_ET.contains(tokens.get(end - 1))
                    && UNITS_AFTER_ET.contains(tokens.get(end + 1)))
            {
                end++;
            }
            else
            {
                break;
            }
        }
        return end;
    }

    /**
     * The value of a run of French number words; QUATRE VINGT multiplies, CENT and MILLE
     * multiply what precedes them.
     */
    private static int wordsToNumber(List<String> words)
    {
        int total = 0;
        int current = 0;
        for (String word : words)
        {
            Integer value = NUMBER_WORDS.get(word);
            if (value == null)
            {
                // Unknown words, ET among them, add nothing.
                continue;
            }
            if (value == 1000)
            {
                // MILLE multiplies what came before it, or counts as 1000 alone: DEUX MILLE TROIS
                // gives 2003.
                total += (current == 0 ? 1 : current) * 1000;
                current = 0;
            }
            else if (value == 100)
            {
                // DEUX CENT gives 200, and CENT alone gives 100.
                current = (current == 0 ? 1 : current) * 100;
            }
            else if (value == 20 && current % 100 == 4)
            {
                // VINGT after a group ending in 4 makes QUATRE VINGT: 4 + 76 = 80. CENT QUATRE
                // VINGT DIX gives 100 + 4 + 76 + 10 = 190.
                current += 76;
            }
            else
            {
                current += value;
            }
        }
        return total + current;
    }

    /**
     * A number from 0 to 9999 in words, hyphens written as spaces: 71 gives "SOIXANTE ET ONZE",
     * 80 "QUATRE VINGTS" and 200 "DEUX CENTS".
     */
    private static String numberToWords(int n)
    {
        if (n >= 10000)
        {
            return String.valueOf(n);
        }
        if (n == 0)
        {
            return UNITS[0];
        }
        StringBuilder sb = new StringBuilder();
        int thousands = n / 1000;
        int hundreds = (n / 100) % 10;
        int rest = n % 100;
        if (thousands > 0)
        {
            if (thousands > 1)
            {
                // thousands is 2 to 9 here, so only UNITS words come back.
                append(sb, belowHundred(thousands, false));
            }
            append(sb, "MILLE");
        }
        if (hundreds > 0)
        {
            if (hundreds > 1)
            {
                append(sb, UNITS[hundreds]);
            }
            // CENTS is used only for a round multiple of a hundred: 200 gives DEUX CENTS, 201
            // gives DEUX CENT UN.
            append(sb, (hundreds > 1 && rest == 0) ? "CENTS" : "CENT");
        }
        if (rest > 0)
        {
            // last is true because nothing follows, which gives 80 its S: 180 is CENT QUATRE
            // VINGTS.
            append(sb, belowHundred(rest, true));
        }
        return sb.toString();
    }

    private static String belowHundred(int n, boolean last)
    {
        if (n <= 16)
        {
            return UNITS[n];
        }
        int tens = n / 10;
        int unit = n % 10;
        if (tens == 7 || tens == 9)
        {
            // 70 to 79 and 90 to 99 count on from 60 and 80
            String base = (tens == 7) ? TENS[6] : "QUATRE VINGT";
            String and = (tens == 7 && unit == 1) ? " ET " : " ";
            // 71 is SOIXANTE ET ONZE, 77 is SOIXANTE DIX SEPT, and 91 is QUATRE VINGT ONZE,
            // without ET.
            return base + and + ((unit < 7) ? UNITS[10 + unit] : TENS[1] + " " + UNITS[unit]);
        }
        if (tens == 8)
        {
            return (unit == 0) ? (last ? "QUATRE VINGTS" : "QUATRE VINGT") : "QUATRE VINGT " + UNITS[unit];
        }
        if (unit == 0)
        {
            return TENS[tens];
        }
        // 21 gives VINGT ET UN, 22 gives VINGT DEUX.
        return TENS[tens] + (unit == 1 ? " ET " : " ") + UNITS[unit];
    }

    private static String ordinalToWords(int n, String indicator)
    {
        // Only these indicators mark the feminine. EME and E have no gender.
        boolean feminine = indicator.equals("ERE") || indicator.equals("RE") || indicator.equals("NDE");
        if (n == 1)
        {
            return feminine ? "PREMIERE" : "PREMIER";
        }
        // 2 becomes SECOND only with ND or NDE. 2EME gives DEUXIEME.
        if (n == 2 && indicator.startsWith("ND"))
        {
            return feminine ? "SECONDE" : "SECOND";
        }
        String words = numberToWords(n);
        // idx is -1 for a one-word number, which leaves the prefix empty. 4 gives QUATRIEME, 21
        // gives VINGT ET UNIEME.
        int idx = words.lastIndexOf(' ');
        String last = words.substring(idx + 1);
        return words.substring(0, idx + 1) + ordinalOfWord(last);
    }

    /** The ordinal form of the last word of a number: QUATRE gives QUATRIEME, NEUF NEUVIEME. */
    private static String ordinalOfWord(String word)
    {
        if ("UN".equals(word))
        {
            return "UNIEME";
        }
        if ("CINQ".equals(word))
        {
            return "CINQUIEME";
        }
        if ("NEUF".equals(word))
        {
            return "NEUVIEME";
        }
        // The plural S is dropped: DEUX CENTS gives DEUX CENTIEME.
        if (word.endsWith("S") && (word.equals("CENTS") || word.equals("VINGTS")))
        {
            word = word.substring(0, word.length() - 1);
        }
        // The final E is dropped before IEME: QUATRE gives QUATRIEME, ONZE gives ONZIEME.
        if (word.endsWith("E"))
        {
            word = word.substring(0, word.length() - 1);
        }
        return word + "IEME";
    }

    /**
     * The number word of an ordinal word that ends an ordinal written out (UN for PREMIER, DEUX
     * for SECOND, TROIS for TROISIEME, UN for UNIEME in VINGT ET UNIEME), or null when the word is
     * not one.
     */
    private static String ordinalWordCardinal(String word)
    {
        if ("PREMIER".equals(word) || "PREMIERE".equals(word))
        {
            return "UN";
        }
        if ("SECOND".equals(word) || "SECONDE".equals(word))
        {
            return "DEUX";
        }
        if (!word.endsWith("IEME") || word.length() <= 4)
        {
            return null;
        }
        // VINGT and VINGTS both give VINGTIEME, as CENT and CENTS give CENTIEME. Whichever the map
        // yields first, the value is the same. ZERO is excluded by the value test.
        for (String number : NUMBER_WORDS.keySet())
        {
            if (NUMBER_WORDS.get(number) > 0 && ordinalOfWord(number).equals(word))
            {
                return number;
            }
        }
        return null;
    }

    private static boolean isFirstOrSecond(String word)
    {
        // startsWith also covers PREMIERE and SECONDE.
        return word.startsWith("PREMIER") || word.startsWith("SECOND");
    }

    private static String ordinalSuffix(int value, String word)
    {
        if (value == 1)
        {
            // The feminine word ends in E, so PREMIERE gives 1ERE.
            return word.endsWith("E") ? "ERE" : "ER";
        }
        if (value == 2 && word.startsWith("SECOND"))
        {
            return word.endsWith("E") ? "NDE" : "ND";
        }
        return "EME";
    }

    private static String toRoman(int value)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++)
        {
            while (value >= ROMAN_VALUES[i])
            {
                sb.append(ROMAN_SYMBOLS[i]);
                value -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }

    private static boolean isNumber(String token)
    {
        return token.length() <= 9 && StringUtils.isNumeric(token);
    }

    private static List<String> tokens(String s)
    {
        String trimmed = s.trim();
        if (trimmed.isEmpty())
        {
            return Collections.emptyList();
        }
        // Splitting trimmed text on runs of whitespace gives no empty tokens. The list is
        // fixed-size and only read.
        return Arrays.asList(trimmed.split("\\s+"));
    }

    private static void append(StringBuilder sb, String token)
    {
        // One space between tokens, none at the start.
        if (sb.length() > 0)
        {
            sb.append(' ');
        }
        sb.append(token);
    }

    private static String collapseSpaces(String s)
    {
        return s.trim().replaceAll("\\s+", " ");
    }
}
