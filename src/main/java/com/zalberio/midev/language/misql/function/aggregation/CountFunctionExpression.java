package com.zalberio.midev.language.misql.function.aggregation;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.accumulate.CountAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Count(*) counts the records of the group; Count(x) counts those where x is not null.
 */
public final class CountFunctionExpression extends AbstractFunctionExpression implements IAggregatingExpression {

    private static final class CountFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        CountFunctionSignature() {
            // The argument type is nominal: Count takes an argument of any type, or none.
            super("Count", AttributeType.INTEGER, new ArgumentSignature("argument", AttributeType.DOUBLE, true));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new CountFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new CountFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    private CountAccumulator m_accumulator;

    CountFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    @Override
    public void accumulate(AllType value) {
        // Count(*) passes null for each record; the accumulator, built to count nulls when there
        // are no children, still counts it.
        if (getChildren().isEmpty()) {
            m_accumulator.accumulate(null);
        } else {
            evaluateAndValidateArgument(0, value);
            m_accumulator.accumulate(value);
        }
    }

    /**
     * Without an argument every record counts, nulls included.
     */
    @Override
    public void initializeAccumulators() {
        // The count-nulls flag is read from the children here, so the children must be in place
        // first. Unlike other aggregates, a new accumulator is built on every call.
        m_accumulator = new CountAccumulator(getChildren().isEmpty());
        m_accumulator.initialize();
    }

    @Override
    public void destroyAccumulators() {
        // After this, accumulate and evaluate need initializeAccumulators again.
        m_accumulator = null;
    }

    @Override
    public void evaluate(AllType result) {
        // Writes the number of records counted since the last initialize into result.
        m_accumulator.getCount(result);
    }
}
