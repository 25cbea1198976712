/*
 * Evaluates the SQL Ceil function: it takes one double and returns the smallest whole number not
 * below it, as a long integer. A null argument yields null.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class CeilFunctionExpression extends AbstractFunctionExpression {

    private static final class CeilFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        CeilFunctionSignature() {
            // The return type is LONG_INTEGER rather than DOUBLE, which matches the setLong call
            // in evaluate.
            super("Ceil", AttributeType.LONG_INTEGER, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new CeilFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Ceil expressions.
     */
    private final static CeilFunctionSignature SIGNATURE = new CeilFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    CeilFunctionExpression() {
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
        // The long cast follows Java narrowing rules. For example, 2.1 gives 3, -2.1 gives -2, NaN
        // gives 0, and values beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
        result.setLong((long)Math.ceil(dblValue));
    }
}
