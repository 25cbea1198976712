package com.zalberio.midev.language.misql.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.MISqlLanguageException;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.IExpression;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

/**
 * MI SQL expression text through the parser, the function and operator resolvers and evaluation,
 * as a where clause is run: precedence and the predicates the grammar offers.
 */
class MISqlExpressionTest
{
    /**
     * Row one shows AND binds tighter than OR; 1 + 2 * 3^2 - -1 = 1 + 18 + 1 = 20 shows ^ binds
     * above *; 'a' & 1 joins to 'a1', so <> is false.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
            "1 = 1 or 1 = 2 and 1 = 2          | true",
            "not 1 = 1 or 2 >= 2               | true",
            "2 between 1 and 2                 | true",
            "3 not between 1 and 2             | true",
            "'a_c%' like 'a\\_c\\%'            | true",
            "'abc' like 'a_'                   | false",
            "'a_' like 'a!_' escape '!'        | true",
            "2 in (1, null, 2)                 | true",
            "null is null and 'x' is not null  | true",
            "3 > all (1, 2) and 1 = any (2, 1) | true",
            "1 + 2 * 3 ^ 2 - -1 = 20           | true",
            "'a' & 1 <> 'a1'                   | false",
            "abs(-2.5) = 2.5 and 1.5e1 = 15    | true",
    })
    void evaluatesPredicates(String text, boolean expected)
    {
        ExpressionResolver resolver = new ExpressionResolver();
        IExpression expression = resolver.resolve(MISqlParser.parseExpression(text));
        resolver.verifyResolved(expression);
        AllType result = new AllType();
        expression.evaluate(result);
        assertEquals(expected, result.getBoolean(), text);
    }

    @Test
    void reportsWhereTheSyntaxBreaks()
    {
        // This goes through parseQuery, not parseExpression, so the position is reported for a
        // whole statement.
        MISqlLanguageException e = assertThrows(MISqlLanguageException.class,
                () -> MISqlParser.parseQuery("select * from \"T\" where MI_KEY >= and MI_KEY <= 4"));
        // Counting from 1, with the quotes around T included, "and" starts at column 35.
        assertTrue(e.getMessage().contains("\"and\" at line 1, column 35"), e.getMessage());
    }
}
