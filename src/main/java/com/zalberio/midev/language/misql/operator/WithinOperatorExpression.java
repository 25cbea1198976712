/*
 * Evaluates the spatial "Within" test for MISQL: each operand is a feature geometry or a raster,
 * and a raster is reduced to its geographic bounds first, so all four type pairs end in a
 * geometry-against-geometry check. The evaluate method fills the single result holder with each
 * argument in turn and reads the value back out. It then passes both geometries to a
 * constant-expression helper that runs the actual test. A null operand makes the whole expression
 * false rather than null. Signatures are built once as a static table, and each one can create a
 * fresh expression of this class.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.ConstantExpressionHelper;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

final class WithinOperatorExpression extends AbstractOperatorExpression {

    /**
     * Within is computed as containment with the operands swapped: lhs is within rhs when rhs
     * contains lhs.
     */
    private final ConstantExpressionHelper<IFeatureGeometry, IFeatureGeometry> m_helper = new ConstantExpressionHelper<IFeatureGeometry, IFeatureGeometry>(new ConstantExpressionHelper.GeometryEvaluator() {

        public void evaluate(IFeatureGeometry lhs, IFeatureGeometry rhs, AllType result) {
            result.setBoolean(ContainsOp.contains(rhs, lhs));
        }

    });

    private static final class WithinOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature {

        WithinOperatorSignature(AttributeType lhsType, AttributeType rhsType) {
            super("Within", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
        }

        public AbstractOperatorExpression createOperatorExpression() {
            return new WithinOperatorExpression(this);
        }

    }

    /**
     * There is one signature per pairing of FEATURE_GEOMETRY and RASTER, so either side may be a
     * raster; evaluate picks the conversion by reading the declared argument type at the same
     * index.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]{
            new WithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new WithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new WithinOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new WithinOperatorSignature(AttributeType.RASTER, AttributeType.RASTER),
    };

    public static FunctionSignature[] getMapInfoSQLOperatorSignatures() {
        return SIGNATURES;
    }

    WithinOperatorExpression(WithinOperatorSignature signature) {
        super(signature);
    }

    /**
     * Builds a new expression from the same signature instead of copying this one, so the copy
     * starts with its own new helper and shares no helper state with this instance.
     */
    public IExpression getShallowCopy() {
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    public void evaluate(AllType result) {

        IFeatureGeometry lhs = null;
        if (!m_helper.isLeftConstant()) {
            // The same result object serves as scratch storage for each argument value and is
            // overwritten again by the final boolean.
            evaluateAndValidateArgument(0, result);
            if (result.isNull()) {
                result.setBoolean(false);
                return;
            }
            if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
                lhs = result.getFeatureGeometry();
            } else {
                lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
            }
            m_helper.setLeftExpressionType(getChildren().get(0).getExpressionType());
        }

        IFeatureGeometry rhs = null;
        if (!m_helper.isRightConstant()) {
            evaluateAndValidateArgument(1, result);
            if (result.isNull()) {
                result.setBoolean(false);
                if (m_helper.isLeftConstant() && lhs != null) {
                    m_helper.setLeftAsConstant(lhs);
                }
                return;
            }
            if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
                rhs = result.getFeatureGeometry();
            } else {
                rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
            }
            m_helper.setRightExpressionType(getChildren().get(1).getExpressionType());
        }

        m_helper.evaluate(lhs, rhs, result);

    }
}
