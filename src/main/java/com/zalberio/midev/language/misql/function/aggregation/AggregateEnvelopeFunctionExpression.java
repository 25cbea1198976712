package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Returns the envelope (minimum bounding rectangle) of the geometries in the group.
 */
public final class AggregateEnvelopeFunctionExpression extends AbstractFunctionExpression implements IAggregatingExpression {

    private static final String FUNCTION_NAME = "MI_AggregateEnvelope";

    private static final class AggregateEnvelopeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        AggregateEnvelopeFunctionSignature() {
            super(FUNCTION_NAME, AttributeType.FEATURE_GEOMETRY, new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new AggregateEnvelopeFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new AggregateEnvelopeFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    private EnvelopeAccumulator m_accumulator;

    AggregateEnvelopeFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        // The copy starts without an accumulator, so initializeAccumulators must run on it before
        // it accumulates or evaluates.
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    @Override
    public void accumulate(AllType value) {
        // The argument is evaluated into value, which then holds the geometry handed to the
        // accumulator.
        evaluateAndValidateArgument(0, value);
        m_accumulator.accumulate(value);
    }

    @Override
    public void initializeAccumulators() {
        // An existing accumulator is kept and reused, and initialize runs on every call, so each
        // group starts from a freshly initialized one.
        if (m_accumulator == null) {
            m_accumulator = new EnvelopeAccumulator();
        }
        m_accumulator.initialize();
    }

    @Override
    public void destroyAccumulators() {
        // After this, accumulate and evaluate need initializeAccumulators again before use.
        m_accumulator = null;
    }

    @Override
    public void evaluate(AllType result) {
        // Writes into result the envelope of all geometries accumulated since the last initialize.
        m_accumulator.getEnvelope(result);
    }

    public static String getFunctionName() {
        return FUNCTION_NAME;
    }
}
