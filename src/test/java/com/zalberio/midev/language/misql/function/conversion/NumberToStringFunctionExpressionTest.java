package com.zalberio.midev.language.misql.function.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.parser.MISqlParser;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class NumberToStringFunctionExpressionTest
{
    private static String format(String number, String fmt)
    {
        ExpressionResolver resolver = new ExpressionResolver();
        // The number is spliced in as literal text and fmt as a quoted string, so a fmt containing
        // a quote would break the expression.
        IExpression expression = resolver.resolve(MISqlParser.parseExpression("NumberToString(" + number + ", '" + fmt + "')"));
        resolver.verifyResolved(expression);
        AllType result = new AllType();
        expression.evaluate(result);
        return result.getString();
    }

    /** Leading fraction zeros, the minus beside a trailing currency, and a currency after a leading S. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
            "0.05 | 9.99  | \" .05\"",
            "-12  | 999$  | -12$",
            "-12  | S$999 | \"-$ 12\"",
    })
    void formats(String number, String fmt, String expected)
    {
        // The default locale is JVM-wide, so it is pinned to US for the decimal point and $, then
        // restored in finally.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try
        {
            // The quote character keeps leading spaces in the expected values, which CsvSource
            // would otherwise trim.
            assertEquals(expected, format(number, fmt));
        }
        finally
        {
            Locale.setDefault(saved);
        }
    }

    /** D and L take the locale's decimal comma and its three-letter currency symbol. */
    @Test
    void formatsWithLocaleSeparatorAndCurrency()
    {
        Locale saved = Locale.getDefault();
        try
        {
            Locale.setDefault(Locale.GERMANY);
            // D gives the German decimal comma, so 1.5 prints as 1,50.
            assertEquals("  1,50", format("1.5", "999D00"));
            Locale.setDefault(Locale.forLanguageTag("de-CH"));
            // The currency symbol is read from the JDK's locale data, so the expectation follows
            // whatever symbol it gives de-CH.
            String chf = java.text.DecimalFormatSymbols.getInstance(Locale.getDefault()).getCurrencySymbol();
            assertEquals(chf + "-12", format("-12", "L999"));
            assertEquals(" 12" + chf, format("12", "999L"));
        }
        finally
        {
            Locale.setDefault(saved);
        }
    }
}
