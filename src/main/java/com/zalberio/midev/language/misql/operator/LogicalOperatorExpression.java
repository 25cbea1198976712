package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * And, Or and Not. A null operand counts as false. And and Or skip the right operand when the left
 * one decides the result.
 */
final class LogicalOperatorExpression extends AbstractOperatorExpression {

    private static final class LogicalOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        LogicalOperatorSignature(String name, ArgumentSignature... arguments) {
            super(name, AttributeType.BOOLEAN, arguments);
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new LogicalOperatorExpression(this);
        }
    }

    /**
     * Not takes one boolean operand; every other name, And or Or, takes two.
     */
    static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name) {
        if (name.equals("Not")) {
            return new FunctionSignature[]{new LogicalOperatorSignature(name, new ArgumentSignature("operand", AttributeType.BOOLEAN))};
        }
        return new FunctionSignature[]{new LogicalOperatorSignature(name,
                new ArgumentSignature("lhs", AttributeType.BOOLEAN), new ArgumentSignature("rhs", AttributeType.BOOLEAN))};
    }

    private LogicalOperatorExpression(LogicalOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        // result is reused as scratch for each operand and holds the answer only after the final
        // setBoolean.
        boolean value = evaluateOperand(0, result);
        if (getSignature().getFunction() == Operator.NOT) {
            value = !value;
        } else if (getSignature().getFunction() == Operator.AND) {
            // Java's && skips the right operand when the left is false, and || below skips it when
            // the left is true, so the right operand is then never evaluated.
            value = value && evaluateOperand(1, result);
        } else {
            // Any function other than Not and And is taken as Or.
            value = value || evaluateOperand(1, result);
        }
        result.setBoolean(value);
    }

    private boolean evaluateOperand(int index, AllType value) {
        evaluateAndValidateArgument(index, value);
        // A null operand reads as false, so Not of null is true and null Or x equals x.
        return !value.isNull() && value.getBoolean();
    }
}
