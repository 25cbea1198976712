package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that can calculate the variance and the standard deviation of a group of numeric return values from an aggregate query.
 * <p>This accumulator employs Welford's online algorithm
 * which attempts to prevent the loss of precision that can occur when using a
 * naive sum of squares method for determining standard deviation.
 */
public class StandardDeviationAccumulator extends CountAccumulator {

    /**
     * Constructor.
     */
    public StandardDeviationAccumulator() {

        this(true);
    }

    /**
     * Constructor.
     * @param sample Boolean for using sample variance (n-1) for dividing by.
     * Pass 'false' to use population variance (n). 
     */
    public StandardDeviationAccumulator(boolean sample) {

        m_bSample = sample;
    }

    @Override
    public void initialize() {

        super.initialize();
        m_mean = 0;
        m_partialVariance = 0;
    }

    @Override
    public boolean isNull() {

        // With sample variance a single value still counts as null, since n - 1 would be zero.
        return getAdjustedCount() == 0;
    }

    @Override
    public void accumulate(IAttributeValue value) {

        if (value == null || value.isNull()) { return; }

        if (value.getDataType().isNumeric() == false) { throw new IllegalArgumentException(); }

        // The count must rise before the mean update because the new mean divides by the updated
        // count; for a first value of 5 the mean becomes 0 + 5 / 1 = 5.
        super.accumulate(value);

        double dblVal = value.getDouble();
        double delta = dblVal - m_mean;
        m_mean = m_mean + delta / getCount();
        // Uses the old delta times the distance from the new mean; for 2 then 4, the mean goes 2
        // then 3 and the sum becomes 0 + 2 * 1 = 2, so the sample variance is 2 / 1 = 2.
        m_partialVariance = m_partialVariance + delta * (dblVal - m_mean);
    }

    /**
     * Get the variance of values accumulated.
     * <p>The default constructor initializes this instance to use the sample version of variance.
     * Pass 'false' to use the population version of variance.
     * @param result Result of accumulation is stored in result.
     */
    public void getVariance(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setDouble(this.getVariance());
        }
    }

    /**
     * Get the standard deviation of values accumulated.
     * <p>This method calculates the standard deviation as the square root of the variance.
     * The default constructor initializes this instance to use the sample version of variance.
     * Pass 'false' to use the population version of variance.
     * @param result Result of accumulation is stored in result.
     */
    public void getStdDev(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setDouble(Math.sqrt(this.getVariance()));
        }
    }

    private int getAdjustedCount() {

        int offset = m_bSample ? 1 : 0;

        int count = getCount();

        // Clamped to zero so that isNull guards every division in getVariance.
        return count <= offset ? 0 : count - offset;
    }

    private double getVariance() {

        return m_partialVariance / getAdjustedCount();
    }

    private boolean m_bSample;
    private double m_partialVariance;

    private double m_mean;
}
