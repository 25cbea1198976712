package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.PatternUtilities;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

import java.util.regex.Pattern;

/**
 * "x Like pattern [Escape c]": '%' matches any run of characters and '_' one character; the
 * escape character, backslash unless given, makes the next one literal. The whole value must
 * match, and a null value or pattern gives false.
 */
final class LikeOperatorExpression extends AbstractOperatorExpression {

    private static final class LikeOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        LikeOperatorSignature() {
            super("Like", AttributeType.BOOLEAN, new ArgumentSignature("value", AttributeType.STRING),
                    new ArgumentSignature("pattern", AttributeType.STRING),
                    new ArgumentSignature("escape", AttributeType.CHAR, true));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new LikeOperatorExpression(this);
        }
    }

    /**
     * One shared signature array; the third argument, the escape, is optional, and the parser
     * supplies it only after Escape.
     */
    private static final FunctionSignature[] SIGNATURES = {new LikeOperatorSignature()};

    static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        return SIGNATURES;
    }

    /**
     * Holds the value so that result can carry the pattern and then the escape.
     */
    private final AllType m_value = new AllType();
    /**
     * The last pattern and escape compiled, so a constant pattern is compiled once.
     */
    private String m_likePattern;
    private char m_escape;
    private Pattern m_pattern;

    private LikeOperatorExpression(LikeOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        evaluateAndValidateArgument(0, m_value);
        evaluateAndValidateArgument(1, result);
        if (m_value.isNull() || result.isNull()) {
            result.setBoolean(false);
            return;
        }
        // Read the pattern now, before result is overwritten by the escape argument.
        String likePattern = result.getString();
        char escape = '\\';
        if (getChildren().size() > 2) {
            evaluateAndValidateArgument(2, result);
            // A null escape falls back to backslash rather than making the result false.
            if (!result.isNull()) {
                escape = result.getChar();
            }
        }
        // Recompile only when the pattern text or escape changed; a pattern taken from a column
        // recompiles whenever it differs from the previous row's.
        if (m_pattern == null || !likePattern.equals(m_likePattern) || escape != m_escape) {
            m_pattern = Pattern.compile(PatternUtilities.LikeToRegex(likePattern, escape));
            m_likePattern = likePattern;
            m_escape = escape;
        }
        // matches() needs the whole value to fit: 'ab%' matches "abc" but not "xabc".
        result.setBoolean(m_pattern.matcher(m_value.getString()).matches());
    }
}
