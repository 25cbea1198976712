/*
 * Evaluates the SQL Atan function: it takes one double and returns its arc tangent in radians as a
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

public final class AtanFunctionExpression extends AbstractFunctionExpression {

    private static final class AtanFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AtanFunctionSignature() {
            super("Atan", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new AtanFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Atan expressions and is returned to callers for
     * registration.
     */
    private final static AtanFunctionSignature SIGNATURE = new AtanFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    AtanFunctionExpression() {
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
        // Math.atan returns values from -pi/2 to pi/2 for any finite input; for example, atan(1.0)
        // is about 0.7854, and NaN stays NaN.
        final double dblValue = result.getDouble();
        result.setDouble(Math.atan(dblValue));
    }
}
