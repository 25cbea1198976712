package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that can calculate the weighted average of a group of numeric return values from an aggregate query.
 * <p>The return value accumulated by this class must be a numeric data type convertable to a double.
 * The weight value must be numeric.
 * <p>This accumulator is designed to perform a weighted average calculation 
 * on a return values from an aggregate query when any accumulation is required 
 * beyond what can be performed by a single instance of the CountAccumulator, StringAccumulator,
 * NumericAccumulator, or StandardDeviationAccumulator classes. 
 */
public class WeightedAverageAccumulator implements IAccumulator {

    /**
     * Constructor.
     */
    public WeightedAverageAccumulator() {}

    @Override
    public void initialize() {

        m_sumProduct = 0;
        m_sumWeights = 0;
    }

    @Override
    public boolean isNull() {

        // Null also when the weights cancel out, for example 1 and -1, even though values were
        // accumulated.
        return m_sumWeights == 0;
    }

    /**
     * Accumulates values from a group.
     * @param value The value being accumulated
     * @param weight The weight of value
     */
    public void accumulate(IAttributeValue value, IAttributeValue weight) {

        // A pair is skipped whole if either side is null, so a value without a weight does not
        // count.
        if (value == null || value.isNull() || weight == null || weight.isNull()) { return; }

        if (value.getDataType().isNumeric() == false || weight.getDataType().isNumeric() == false) { throw new IllegalArgumentException(); }

        double dblWeight = weight.getDouble();

        m_sumProduct += value.getDouble() * dblWeight;
        // Weights are not checked for sign; with values 10 and 20 and weights 1 and 3 the average
        // is (10 + 60) / 4 = 17.5.
        m_sumWeights += dblWeight;
    }

    /**
     * Get weighted average of group of values accumulated.
     * @param result Result of accumulation is stored in result.
     */
    public void getWtAvg(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setDouble(m_sumProduct / m_sumWeights);
        }
    }

    private double m_sumProduct;
    private double m_sumWeights;
}
