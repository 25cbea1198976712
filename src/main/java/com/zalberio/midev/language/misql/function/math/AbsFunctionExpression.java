/*
 * Evaluates the SQL Abs function: it takes one double argument and writes its absolute value back
 * as a double, passing a null argument through as null.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class AbsFunctionExpression extends AbstractFunctionExpression {

    private static final class AbsFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AbsFunctionSignature() {
            super("Abs", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new AbsFunctionExpression();
        }
    }

    /**
     * A single shared signature serves every Abs expression, and getMapInfoSQLFunctionSignature
     * hands it out.
     */
    private final static AbsFunctionSignature SIGNATURE = new AbsFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    AbsFunctionExpression() {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy() {
        // Each copy is a fresh expression bound to the shared signature.
        return SIGNATURE.createFunctionExpression();
    }

    public void evaluate(AllType result) {
        // The argument is evaluated into result itself, which then becomes the output. For
        // example, -2.5 gives 2.5, and Math.abs returns NaN for NaN.
        this.evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            return;
        }
        final double dblValue = result.getDouble();
        result.setDouble(Math.abs(dblValue));
    }
}
