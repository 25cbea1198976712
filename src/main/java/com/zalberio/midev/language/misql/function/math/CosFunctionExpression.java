/*
 * Evaluates the SQL Cos function: it takes one double angle in radians and returns its cosine as a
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

public final class CosFunctionExpression extends AbstractFunctionExpression {

    private static final class CosFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        CosFunctionSignature() {
            super("Cos", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new CosFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Cos expressions and is returned to callers for
     * registration.
     */
    private final static CosFunctionSignature SIGNATURE = new CosFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    CosFunctionExpression() {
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
        // The argument is read as radians, so 0.0 gives 1.0. Math.cos returns NaN for infinite or
        // NaN input.
        final double dblValue = result.getDouble();
        result.setDouble(Math.cos(dblValue));
    }
}
