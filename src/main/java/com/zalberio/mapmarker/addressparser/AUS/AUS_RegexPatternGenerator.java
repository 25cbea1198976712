/*
 * Builds the Australian set of token classes: each constructor call registers a regex with the
 * base generator under a class name and a weight of 1.0 or 0.5, optionally with a TokenCleaner
 * that rewrites a matching token or a TokenSplitter that breaks it into its capture groups. The
 * larger patterns are built from the pattern() text of smaller ones, and each cleaner or splitter
 * rule reuses the same text, so its group numbers line up with what the class pattern matched.
 * Several patterns share the class name "word" and differ only in how their tokens are cleaned.
 * getInstance hands out one lazily created shared instance, though the public constructor also
 * allows separate ones.
 */
package com.zalberio.mapmarker.addressparser.AUS;

import com.zalberio.mapmarker.addressparser.classifier.TokenCleaner;
import com.zalberio.mapmarker.addressparser.classifier.TokenSplitter;
import com.zalberio.mapmarker.addressparser.patterngen.RegexPatternGenerator;

import java.util.regex.Pattern;

public class AUS_RegexPatternGenerator extends RegexPatternGenerator
{
    private static AUS_RegexPatternGenerator _instance = null;

    /**
     * Group 1 is a number with an optional trailing letter, and group 2 is an optional second
     * number after an optional hyphen, e.g. "12A-14" gives "12A" and "14".
     */
    private static final String _addrNum = "((?:\\d{1,}(?:[A-Z]|[a-z])?))(?:(?:-?)((?:\\d{1,}(?:[A-Z]|[a-z])?))?)";

    /**
     * Lazy optional prefix of 1–4 letters in its own group, which may match empty; with "U3/12" it
     * grows to "U" only because the digits must follow it.
     */
    private static final String _unitTypePrefix = "((?:(?:[A-Z]|[a-z]){1,4})??)";

    // public Patterns
    public static final Pattern ADDRESS_NUMBER = Pattern.compile(_addrNum);

    /**
     * Groups: 1 prefix, 2–3 unit number parts, 4–5 street number parts; "U3/12" gives "U", "3",
     * none, "12", none.
     */
    public static final Pattern UNIT_NUMBER = Pattern.compile(_unitTypePrefix + _addrNum + "/" + _addrNum);

    /**
     * The leading class adds group 1, so every UNIT_NUMBER group sits one number higher in this
     * pattern.
     */
    public static final Pattern UNIT_NUM_LEVEL = Pattern.compile("([L|l])" + UNIT_NUMBER.pattern());

    /**
     * One or more runs of parentheses, braces, double quotes or single quotes, captured as a
     * single group.
     */
    private static String _bracketMatch = "((?:\\(+|\\)+|\\{+|\\}+|\"|'+)+)";

    /**
     * Optional letters followed by segments of letters or digits, each segment optionally led by
     * "_", "-" or "'", e.g. "O'Brien" or "Smith-Jones"; the whole word is group 1.
     */
    public static final Pattern AUS_WORD = Pattern.compile("((?:[a-z]|[A-Z])*(?:(?:_|-|')??(?:[a-z]|[A-Z]|[0-9])+)+)");

    public static final Pattern AUS_AND_WORD = Pattern.compile("&+");

    public static final Pattern AUS_CHAR_ONLY_WORD = Pattern.compile("(-+|/+)");

    /**
     * Brackets are group 1 and the word is group 2, which is why its cleaner keeps "$2": "(Smith"
     * becomes "Smith".
     */
    public static final Pattern AUS_WORD_BRACKETS_LEFT = Pattern.compile(_bracketMatch + AUS_WORD.pattern());

    /**
     * Here the word is group 1 and the brackets group 2, so its cleaner keeps "$1".
     */
    public static final Pattern AUS_WORD_BRACKETS_RIGHT = Pattern.compile(AUS_WORD.pattern() + _bracketMatch);

    public static final Pattern AUS_CAREOF_WORD = Pattern.compile("(?:[C|c]/-)");

    /**
     * AUS_WORD has one capturing group, so group 3 is the second word; the slash cleaner keeps it,
     * turning "Smith/Jones" into "Jones".
     */
    public static final Pattern AUS_SLASH_WORD = Pattern.compile(AUS_WORD.pattern() + "(/|\\\\)" + AUS_WORD.pattern());

    private static final Pattern AUS_COMMA = Pattern.compile(",");

    /**
     * The dot is not escaped, so any single character after the two letters matches, not only a
     * full stop.
     */
    private static final Pattern AUS_STREET = Pattern.compile("St.|ST.|st.|sT.");

    /**
     * The instance is created on the first call and the same object is returned after that.
     */
    public static AUS_RegexPatternGenerator getInstance()
    {
        if (_instance == null)
        {
            _instance = new AUS_RegexPatternGenerator();
        }
        return _instance;
    }

    public AUS_RegexPatternGenerator()
    {
        super();

        // Street tokens are rewritten to "ST" by the cleaner built from the same pattern text.
        this.addPattern("street", AUS_STREET, 1.0, getStreetCleaner());
        this.addPattern("comma", AUS_COMMA, 1.0);
        // The splitter's "$1 $2" puts the two number parts apart, e.g. "12A-14" to "12A 14".
        this.addPattern("addressNumber", ADDRESS_NUMBER, 1.0,
                        new TokenCleaner("addressNumberCleaner"), getAddressNumberSplitter());

        // "$1 $2 $3 $4 $5" separates prefix, unit parts and street parts, e.g. "U3/12" into "U",
        // "3" and "12" with empty slots between.
        this.addPattern("unitAddressNumber", UNIT_NUMBER, 1.0, getUnitAddressNumberSplitter());

        this.addPattern("unitNumber", UNIT_NUM_LEVEL, 0.5,
                        getUnitNumberTokenCleaner(UNIT_NUM_LEVEL.pattern(), "$2"));

        this.addPattern("word", AUS_WORD, 0.5, new TokenCleaner("wordCleaner"));

        this.addPattern("word", AUS_WORD_BRACKETS_LEFT, 0.5,
                        getWordBracketCleaner(AUS_WORD_BRACKETS_LEFT.pattern(), "$2"));

        this.addPattern("word", AUS_WORD_BRACKETS_RIGHT, 0.5,
                        getWordBracketCleaner(AUS_WORD_BRACKETS_RIGHT.pattern(), "$1"));

        // Runs of "&" are cleaned to the word "and", and on the next call runs of "-" or "/" are
        // cleaned to nothing.
        this.addPattern("word", AUS_AND_WORD, 0.5, getAusAndWord(AUS_AND_WORD.pattern(), "and"));

        this.addPattern("word", AUS_CHAR_ONLY_WORD, 0.5, getAusAndWord(AUS_CHAR_ONLY_WORD
                        .pattern(), ""));

        this.addPattern("word", AUS_CAREOF_WORD, 0.5, getBlankCleaner(AUS_CAREOF_WORD.pattern()));

        this.addPattern("word", AUS_SLASH_WORD, 0.5, getSlashWordCleaner());
    }

    private TokenCleaner getStreetCleaner()
    {
        TokenCleaner tokenCleaner = new TokenCleaner("street-cleaner");
        tokenCleaner.addCleaningRule(AUS_STREET.pattern(), "ST");
        return tokenCleaner;
    }

    private TokenSplitter getAddressNumberSplitter()
    {
        TokenSplitter tokenSplitter = new TokenSplitter("addrNumSplitter");
        tokenSplitter.setRule(ADDRESS_NUMBER.pattern(), "$1 $2");
        return tokenSplitter;
    }

    private TokenSplitter getUnitAddressNumberSplitter()
    {
        TokenSplitter tokenSplitter = new TokenSplitter("unitAddressNumSplitter");
        tokenSplitter.setRule(UNIT_NUMBER.pattern(), "$1 $2 $3 $4 $5");
        return tokenSplitter;
    }

    public TokenCleaner getSlashWordCleaner()
    {
        TokenCleaner tokenCleaner = new TokenCleaner("slashwordCleaner");
        tokenCleaner.addCleaningRule(AUS_SLASH_WORD.pattern(), "$3");

        return tokenCleaner;
    }

    public TokenCleaner getBlankCleaner(String pattern)
    {
        TokenCleaner tokenCleaner = new TokenCleaner("blankCleaner");
        tokenCleaner.addCleaningRule(pattern, "");
        return tokenCleaner;
    }

    public TokenCleaner getWordBracketCleaner(String pattern, String replaceRegex)
    {
        TokenCleaner tokenCleaner = new TokenCleaner("wordBracketCleaner");
        tokenCleaner.addCleaningRule(pattern, replaceRegex);
        return tokenCleaner;
    }

    /**
     * Keeps only UNIT_NUMBER group 2, the unit number, so "U3/12" cleans to "3".
     */
    public TokenCleaner getAddressNumberCleaner()
    {
        TokenCleaner tokenCleaner = new TokenCleaner("addressNumberCleaner2");
        tokenCleaner.addCleaningRule(UNIT_NUMBER.pattern(), "$2");
        return tokenCleaner;
    }

    /**
     * Builds a cleaner that replaces text matching the given pattern with the given replacement,
     * which may use group references or be empty.
     */
    public TokenCleaner getAusAndWord(String pattern, String replaceRegex)
    {
        TokenCleaner tokenCleaner = new TokenCleaner("charCleaner");
        tokenCleaner.addCleaningRule(pattern, replaceRegex);
        return tokenCleaner;
    }

    public TokenCleaner getUnitNumberTokenCleaner(String pattern, String replaceRegex)
    {
        TokenCleaner tokenCleaner = new TokenCleaner("unitNumberCleaner");
        tokenCleaner.addCleaningRule(pattern, replaceRegex);
        return tokenCleaner;
    }

}
