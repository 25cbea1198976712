package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * "x In (a, b, ...)": true when x equals an element of the list, the second child. A null value
 * matches nothing.
 */
final class InOperatorExpression extends AbstractOperatorExpression {

    private static final class InOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        InOperatorSignature(AttributeType type) {
            super("In", AttributeType.BOOLEAN, new ArgumentSignature("value", type), new ArgumentSignature("list", type));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new InOperatorExpression(this);
        }
    }

    /**
     * One overload per comparable type, with value and list sharing that type, so the resolver
     * picks the type both operands fit.
     */
    static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        FunctionSignature[] signatures = new FunctionSignature[ComparisonOperatorExpression.COMPARABLE_TYPES.length];
        for (int i = 0; i < signatures.length; i++) {
            signatures[i] = new InOperatorSignature(ComparisonOperatorExpression.COMPARABLE_TYPES[i]);
        }
        return signatures;
    }

    /**
     * Holds the left operand so that result can serve as scratch for each list element.
     */
    private final AllType m_value = new AllType();

    private InOperatorExpression(InOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        AttributeType type = getSignature().getArguments().get(0).getType();
        ComparisonOperatorExpression.evaluateOperand(getChildren().get(0), type, m_value);
        boolean found = false;
        if (!m_value.isNull()) {
            // Each element is converted to the same argument type as the value; a null element
            // never matches, and the scan stops at the first equal one.
            for (IExpression element : getChildren().get(1).getChildren()) {
                ComparisonOperatorExpression.evaluateOperand(element, type, result);
                if (!result.isNull() && Compare.Compare(m_value, result) == CompareResult.EQUAL) {
                    found = true;
                    break;
                }
            }
        }
        // Overwrites whatever element was last evaluated into result; an empty list or a null
        // value gives false.
        result.setBoolean(found);
    }

    @Override
    public String toString() {
        return "(" + getChildren().get(0) + " In " + getChildren().get(1) + ")";
    }
}
