package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * "x Is Null" and "x Is Not Null", for an operand of any type.
 */
final class IsNullOperatorExpression extends AbstractOperatorExpression {

    private static final class IsNullOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        IsNullOperatorSignature(String name, AttributeType type) {
            super(name, AttributeType.BOOLEAN, new ArgumentSignature("value", type));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new IsNullOperatorExpression(this);
        }
    }

    /**
     * One overload for every attribute type, so an operand of any type resolves; the name is
     * passed through so one class serves both Is Null and Is Not Null.
     */
    static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name) {
        AttributeType[] types = AttributeType.values();
        FunctionSignature[] signatures = new FunctionSignature[types.length];
        for (int i = 0; i < types.length; i++) {
            signatures[i] = new IsNullOperatorSignature(name, types[i]);
        }
        return signatures;
    }

    private IsNullOperatorExpression(IsNullOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        // Only nullness is read, so the child is evaluated straight into result with no argument
        // conversion.
        getChildren().get(0).evaluate(result);
        boolean isNull = result.isNull();
        // Any function other than IS_NULL, in practice IS_NOT_NULL, inverts the test.
        result.setBoolean(getSignature().getFunction() == Operator.IS_NULL ? isNull : !isNull);
    }

    @Override
    public String toString() {
        return "(" + getChildren().get(0) + " " + getSignature().getName() + ")";
    }
}
