package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * The arithmetic operators + - * / ^ on numbers, and + and &amp; joining strings. A null operand
 * gives a null result.
 */
final class ArithmeticOperatorExpression extends AbstractOperatorExpression {

    private static final class ArithmeticOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        ArithmeticOperatorSignature(String name, AttributeType type) {
            super(name, type, new ArgumentSignature("lhs", type), new ArgumentSignature("rhs", type));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new ArithmeticOperatorExpression(this);
        }
    }

    /**
     * "+" takes numbers or strings, "&amp;" strings only, the others numbers only.
     */
    static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name) {
        if (name.equals("+")) {
            return new FunctionSignature[]{new ArithmeticOperatorSignature(name, AttributeType.DOUBLE),
                    new ArithmeticOperatorSignature(name, AttributeType.STRING)};
        }
        if (name.equals("&")) {
            return new FunctionSignature[]{new ArithmeticOperatorSignature(name, AttributeType.STRING)};
        }
        return new FunctionSignature[]{new ArithmeticOperatorSignature(name, AttributeType.DOUBLE)};
    }

    /**
     * Holds the left operand while result takes the right one. This makes each instance stateful
     * during evaluate, so one instance must not evaluate on two threads at once.
     */
    private final AllType m_lhs = new AllType();

    private ArithmeticOperatorExpression(ArithmeticOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        evaluateAndValidateArgument(0, m_lhs);
        evaluateAndValidateArgument(1, result);
        if (m_lhs.isNull() || result.isNull()) {
            result.setNull();
            return;
        }
        // Both string overloads concatenate: 'ab' + 'c' and 'ab' & 'c' each give 'abc'.
        if (getSignature().getReturnType() == AttributeType.STRING) {
            result.setString(m_lhs.getString() + result.getString());
            return;
        }
        double lhs = m_lhs.getDouble();
        double rhs = result.getDouble();
        // The operator is read from the signature, not the name, so "+" on DOUBLE reaches the PLUS
        // branch.
        Operator operator = (Operator) getSignature().getFunction();
        double value;
        if (operator == Operator.PLUS) {
            value = lhs + rhs;
        } else if (operator == Operator.MINUS) {
            value = lhs - rhs;
        } else if (operator == Operator.MULTIPLY) {
            value = lhs * rhs;
        } else if (operator == Operator.DIVIDE) {
            // Follows Java double rules: 1 / 0 gives Infinity and 0 / 0 gives NaN, with no error
            // raised.
            value = lhs / rhs;
        } else {
            // Every operator other than the four above is taken as power, e.g. 2 ^ 3 gives 8.0.
            value = Math.pow(lhs, rhs);
        }
        result.setDouble(value);
    }
}
