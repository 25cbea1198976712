/*
 * Evaluates the SQL Floor function: it takes one double and returns the largest whole number not
 * above it, as a long integer. A null argument yields null.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class FloorFunctionExpression extends AbstractFunctionExpression {

    private static final class FloorFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        FloorFunctionSignature() {
            // The return type is LONG_INTEGER rather than DOUBLE, which matches the setLong call
            // in evaluate.
            super("Floor", AttributeType.LONG_INTEGER, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new FloorFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Floor expressions.
     */
    private final static FloorFunctionSignature SIGNATURE = new FloorFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    FloorFunctionExpression() {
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
        final double dblValue = result.getDouble();
        // The long cast follows Java narrowing rules. For example, 2.9 gives 2, -2.1 gives -3, NaN
        // gives 0, and values beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
        result.setLong((long)Math.floor(dblValue));
    }
}
