/*
 * Evaluates the SQL Atn function, which computes the same arc tangent as Atan with Math.atan. It
 * takes one double, returns radians as a double, and yields null for a null argument.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class AtnFunctionExpression extends AbstractFunctionExpression {

    private static final class AtnFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AtnFunctionSignature() {
            super("Atn", AttributeType.DOUBLE, new ArgumentSignature("d",AttributeType.DOUBLE));
        }

        public AbstractFunctionExpression createFunctionExpression() {
            return new AtnFunctionExpression();
        }
    }

    /**
     * A single signature instance, registered under the name "Atn", is shared by all Atn
     * expressions.
     */
    private final static AtnFunctionSignature SIGNATURE = new AtnFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    AtnFunctionExpression() {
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
        // The result lies between -pi/2 and pi/2; for example, atan(-1.0) is about -0.7854.
        final double dblValue = result.getDouble();
        result.setDouble(Math.atan(dblValue));
    }
}
