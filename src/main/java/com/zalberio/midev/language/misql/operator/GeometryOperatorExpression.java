package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;
import com.zalberio.midev.geometry.operations.intersects.IntersectsOp;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * The spatial operators Contains, Intersects, CentroidWithin, ContainsCentroid and
 * EnvelopesIntersect between two geometries. A null geometry makes the test false.
 */
final class GeometryOperatorExpression extends AbstractOperatorExpression {

    private static final class GeometryOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        GeometryOperatorSignature(String name) {
            super(name, AttributeType.BOOLEAN, new ArgumentSignature("lhs", AttributeType.FEATURE_GEOMETRY),
                    new ArgumentSignature("rhs", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractOperatorExpression createOperatorExpression() {
            return new GeometryOperatorExpression(this);
        }
    }

    static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name) {
        return new FunctionSignature[]{new GeometryOperatorSignature(name)};
    }

    private GeometryOperatorExpression(GeometryOperatorSignature signature) {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    @Override
    public void evaluate(AllType result) {
        evaluateAndValidateArgument(0, result);
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }
        // The first geometry is read out before result is reused for the second argument.
        IFeatureGeometry lhs = result.getFeatureGeometry();
        evaluateAndValidateArgument(1, result);
        if (result.isNull()) {
            result.setBoolean(false);
            return;
        }
        IFeatureGeometry rhs = result.getFeatureGeometry();

        Operator operator = (Operator) getSignature().getFunction();
        boolean value;
        // Every test here needs the envelopes to meet, so disjoint envelopes give false without
        // running the exact operations.
        if (!lhs.getEnvelope().intersects(rhs.getEnvelope())) {
            value = false;
        } else if (operator == Operator.CONTAINS) {
            value = ContainsOp.contains(lhs, rhs);
        } else if (operator == Operator.INTERSECTS) {
            value = IntersectsOp.intersects(lhs, rhs);
        } else if (operator == Operator.CENTROID_WITHIN) {
            // The roles are reversed here: the right geometry's point must lie in the left
            // geometry.
            value = containsRepresentativePoint(rhs, lhs);
        } else if (operator == Operator.CONTAINS_CENTROID) {
            value = containsRepresentativePoint(lhs, rhs);
        } else {
            // EnvelopesIntersect: the envelope test above has passed.
            value = true;
        }
        result.setBoolean(value);
    }

    /**
     * Whether the representative point of inner, moved into outer's coordinate system, lies in
     * outer.
     */
    private static boolean containsRepresentativePoint(IFeatureGeometry outer, IFeatureGeometry inner) {
        DirectPosition point = inner.getRepresentativePoint();
        // Transforms only when the two systems differ; otherwise the point is used as given.
        if (!outer.getCoordSys().equivalent(inner.getCoordSys())) {
            CoordTransform transform = inner.getCoordSys().createCoordTransform(outer.getCoordSys());
            // A new position receives the transformed output, and the point obtained from inner is
            // not written to.
            DirectPosition transformed = new DirectPosition();
            transform.transform(point, transformed);
            point = transformed;
        }
        return outer.contains(point);
    }
}
