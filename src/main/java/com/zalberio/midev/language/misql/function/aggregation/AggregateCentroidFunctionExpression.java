/*
 * Implements the MI_AggregateCentroid group function, which turns the geometries of all rows in a
 * group into one geometry. Each signature creates expressions bound to itself. Each expression
 * instance owns one CentroidAccumulator and is driven in this order: initializeAccumulators, then
 * accumulate once per row, then evaluate, then destroyAccumulators. The accumulator is created in
 * initializeAccumulators, so accumulate and evaluate need that call to have run first.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.CentroidAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Returns the centroid of the geometries in the group.
 */

public final class AggregateCentroidFunctionExpression extends AbstractFunctionExpression implements IAggregatingExpression {

    private static final String FUNCTION_NAME = "MI_AggregateCentroid";

    /**
     * Carries the function name, the FEATURE_GEOMETRY return type and one argument description,
     * and serves as the factory for expressions bound to that signature.
     */
    private static final class AggregateCentroidFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

        AggregateCentroidFunctionSignature(String argName, AttributeType argType) {
            super(FUNCTION_NAME, AttributeType.FEATURE_GEOMETRY, new ArgumentSignature(argName, argType));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateCentroidFunctionExpression(this);
        }
    }


    /**
     * Only one overload is registered, and it takes a geometry argument named geometry.
     */
    private static final FunctionSignature SIGNATURES[] = {
            new AggregateCentroidFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),

    };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        return SIGNATURES;
    }


    /**
     * Null until initializeAccumulators runs, and null again after destroyAccumulators.
     */
    private CentroidAccumulator m_accumulator;

    private AggregateCentroidFunctionExpression(FunctionSignature functionSignature) {
        super(functionSignature);
    }

    @Override
    public void evaluate(AllType result) {
        m_accumulator.getCentroid(result);

    }

    @Override
    public IExpression getShallowCopy() {
        // The copy is built through this instance's own signature, so it keeps the same overload
        // but starts with no accumulator.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }

    @Override
    public void accumulate(AllType value) {
        // Argument 0 is evaluated into value, and that same holder is then passed to the
        // accumulator.
        evaluateAndValidateArgument(0, value);
        m_accumulator.accumulate(value);

    }

    @Override
    public void initializeAccumulators() {
        // An existing accumulator is reused but reset, so each group starts empty.
        if (m_accumulator == null) {
            m_accumulator = new CentroidAccumulator();
        }
        m_accumulator.initialize();
    }

    @Override
    public void destroyAccumulators() {
        m_accumulator = null;

    }

    public static String getFunctionName() {
        return FUNCTION_NAME;
    }
};
