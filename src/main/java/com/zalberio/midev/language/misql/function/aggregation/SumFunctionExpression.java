/*
 * Implements the Sum group function over DOUBLE values. An instance comes from the single shared
 * signature and is used in this order: initializeAccumulators, accumulate per row, evaluate for
 * the total, destroyAccumulators. The running total lives in a NumericAccumulator that each
 * instance owns and creates lazily.
 */
package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Aggregate (i.e. summation) expression.
 */

public final class SumFunctionExpression extends AbstractFunctionExpression implements IAggregatingExpression {
    // the function signature and expression class factory

    private final static class SumFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        SumFunctionSignature() {
            super("Sum", AttributeType.DOUBLE, new ArgumentSignature("argument", AttributeType.DOUBLE));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new SumFunctionExpression();
        }
    }

    /**
     * This is the single shared signature: one DOUBLE argument and a DOUBLE result.
     */
    private static final FunctionSignature SIGNATURE = new SumFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    // constructor for function instances
    SumFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        // Each copy is a new expression with a null accumulator, so copies never share a running
        // total.
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    // implement IAggregatingExpression

    private NumericAccumulator m_accumulator;

    @Override
    public void accumulate(AllType value) {
        evaluateAndValidateArgument(0, value);
        // Argument 0 is evaluated into value, and that value is what the accumulator adds.
        m_accumulator.accumulate(value);
    }

    @Override
    public void initializeAccumulators() {
        // An accumulator left from an earlier group is only reset, so every group's sum starts
        // from the empty state.
        if (m_accumulator == null) {
            m_accumulator = new NumericAccumulator();
        }
        m_accumulator.initialize();

    }

    @Override
    public void destroyAccumulators() {
        m_accumulator = null;
    }

    @Override
    public void evaluate(AllType value) {
        // This needs initializeAccumulators to have run, because the accumulator is only created
        // there.
        m_accumulator.getSum(value);
    }
}
