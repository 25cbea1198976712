/*
 * Evaluates the SQL Exp function: it takes one double and returns e raised to that power as a
 * double. A null argument yields null.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class ExpFunctionExpression extends AbstractFunctionExpression {

    private static final class ExpFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        ExpFunctionSignature() {
            super("Exp", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new ExpFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Exp expressions and is returned to callers for
     * registration.
     */
    private final static ExpFunctionSignature SIGNATURE = new ExpFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    ExpFunctionExpression() {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy() {
        // Copies are new expressions tied to that same shared signature.
        return SIGNATURE.createFunctionExpression();
    }

    public void evaluate(AllType result) {
        this.evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            return;
        }
        // Math.exp overflows to positive infinity for inputs above about 709.78 and underflows
        // toward 0.0 for large negative inputs; for example, exp(1.0) is about 2.71828.
        final double dblValue = result.getDouble();
        result.setDouble(Math.exp(dblValue));
    }
}
