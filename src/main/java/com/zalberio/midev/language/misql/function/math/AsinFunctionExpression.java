/*
 * Evaluates the SQL Asin function: it takes one double and returns its arc sine in radians as a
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

public final class AsinFunctionExpression extends AbstractFunctionExpression {

    private static final class AsinFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AsinFunctionSignature() {
            super("Asin", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new AsinFunctionExpression();
        }
    }

    /**
     * A single signature instance is shared by all Asin expressions and is returned to callers for
     * registration.
     */
    private final static AsinFunctionSignature SIGNATURE = new AsinFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    AsinFunctionExpression() {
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
        // Math.asin returns values from -pi/2 to pi/2, and returns NaN for inputs outside -1 to 1;
        // for example, asin(1.0) is about 1.5708.
        final double dblValue = result.getDouble();
        result.setDouble(Math.asin(dblValue));
    }
}
