/*
 * Implements the WtAvg group function, which averages a DOUBLE values argument weighted by a
 * DOUBLE weights argument. For each row, accumulate evaluates both arguments and passes the pair
 * to a WeightedAverageAccumulator, and evaluate reads the weighted average back out. The
 * accumulator and a reusable weight holder are both created lazily in initializeAccumulators,
 * which must run before accumulate.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.WeightedAverageAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class WtAvgFunctionExpression extends AbstractFunctionExpression implements IAggregatingExpression {

    private final static class WtAvgFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        WtAvgFunctionSignature() {
            super("WtAvg", AttributeType.DOUBLE, new ArgumentSignature("values", AttributeType.DOUBLE),
                    new ArgumentSignature("weights", AttributeType.DOUBLE));
        }


        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new WtAvgFunctionExpression();
        }

    }


    private static final FunctionSignature SIGNATURE = new WtAvgFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    /**
     * Holds the weighted running state of the current group; initializeAccumulators resets it
     * rather than replacing it.
     */
    private WeightedAverageAccumulator m_accumulator = null;

    /**
     * Scratch holder for argument 1, allocated once so that each row does not need a new AllType.
     */
    private AllType m_weight = null;

    WtAvgFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    @Override
    public void accumulate(AllType value) {
        evaluateAndValidateArgument(0, value);
        // The weight needs its own holder because value still holds argument 0, and the
        // accumulator needs both.
        evaluateAndValidateArgument(1, m_weight);
        m_accumulator.accumulate(value, m_weight);
    }

    @Override
    public void initializeAccumulators() {
        if (m_accumulator == null) {
            m_accumulator = new WeightedAverageAccumulator();
        }
        if (m_weight == null) {
            m_weight = new AllType();
        }
        m_accumulator.initialize();
    }

    @Override
    public void destroyAccumulators() {
        // Only the accumulator is dropped; the weight holder stays and is reused by a later
        // initializeAccumulators.
        m_accumulator = null;

    }

    /**
     * Sets the final value from the accumulation.
     *
     * @param result value to be set, implicitly having an AttributeType of
     *               DOUBLE
     */
    @Override
    public void evaluate(AllType result) {
        m_accumulator.getWtAvg(result);
    }
}
