package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.language.InvalidExpressionException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.unit.LinearUnit;

/**
 * MI_Distance(geometry, geometry, unit): the distance between two geometries in the unit named by
 * its MapBasic abbreviation, such as 'm' or 'mi'. A null argument gives a null result.
 */
public final class DistanceFunctionExpression extends AbstractFunctionExpression {

    private static final class DistanceFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        DistanceFunctionSignature() {
            super("MI_Distance", AttributeType.DOUBLE,
                    new ArgumentSignature("geometry1", AttributeType.FEATURE_GEOMETRY),
                    new ArgumentSignature("geometry2", AttributeType.FEATURE_GEOMETRY),
                    new ArgumentSignature("unit", AttributeType.STRING));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new DistanceFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new DistanceFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    DistanceFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    @Override
    public void evaluate(AllType result) {
        // result is scratch space for each argument in turn. A null argument leaves it null and
        // returns at once, which gives the null result.
        evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            return;
        }
        // Each geometry is read out before the next argument overwrites result.
        IFeatureGeometry first = result.getFeatureGeometry();
        evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            return;
        }
        IFeatureGeometry second = result.getFeatureGeometry();
        evaluateAndValidateArgument(2, result);
        if (result.isNull()) {
            return;
        }
        // The unit is looked up by its MapBasic abbreviation. An unknown abbreviation fails the
        // expression instead of giving null.
        LinearUnit unit = LinearUnit.getFromMapBasicAbbreviation(result.getString());
        if (unit == null) {
            throw new InvalidExpressionException("Unknown distance unit '" + result.getString() + "'");
        }
        // The distance is converted to the requested unit only at the end. Geometries in different
        // systems are passed to DistanceOp as they are.
        result.setDouble(DistanceOp.distance(first, second).getValue(unit));
    }
}
