package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * "x Between low And high": true when low &lt;= x &lt;= high, both bounds included. A null operand
 * makes it false.
 */
final class BetweenOperatorExpression extends AbstractOperatorExpression {

    private static final class BetweenOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        BetweenOperatorSignature(AttributeType type) {
            super("Between", AttributeType.BOOLEAN, new ArgumentSignature("value", type),
                    new ArgumentSignature("minimum", type), new ArgumentSignature("maximum", type));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new BetweenOperatorExpression(this);
        }
    }

    static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        // One overload per comparable type, in the same order the comparison operators use.
        FunctionSignature[] signatures = new FunctionSignature[ComparisonOperatorExpression.COMPARABLE_TYPES.length];
        for (int i = 0; i < signatures.length; i++) {
            signatures[i] = new BetweenOperatorSignature(ComparisonOperatorExpression.COMPARABLE_TYPES[i]);
        }
        return signatures;
    }

    /**
     * Holds x across both bound checks while result holds each bound in turn.
     */
    private final AllType m_value = new AllType();

    private BetweenOperatorExpression(BetweenOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        AttributeType type = getSignature().getArguments().get(0).getType();
        // Operands follow the comparison operand rules, so the STRING overload compares everything
        // as text.
        ComparisonOperatorExpression.evaluateOperand(getChildren().get(0), type, m_value);
        if (m_value.isNull()) {
            result.setBoolean(false);
            return;
        }
        ComparisonOperatorExpression.evaluateOperand(getChildren().get(1), type, result);
        // Tests x >= low first and returns early, so high is never evaluated when low is null or x
        // is below it.
        if (result.isNull() || !CompareResult.GREATER_THAN_OR_EQUAL.contains(Compare.Compare(m_value, result))) {
            result.setBoolean(false);
            return;
        }
        ComparisonOperatorExpression.evaluateOperand(getChildren().get(2), type, result);
        // Both bounds are inclusive, e.g. 5 Between 1 And 5 is true. A null high gives false.
        result.setBoolean(!result.isNull() && CompareResult.LESS_THAN_OR_EQUAL.contains(Compare.Compare(m_value, result)));
    }

    @Override
    public String toString() {
        return "(" + getChildren().get(0) + " Between " + getChildren().get(1) + " And " + getChildren().get(2) + ")";
    }
}
