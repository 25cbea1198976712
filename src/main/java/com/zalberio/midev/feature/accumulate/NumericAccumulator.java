package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that can calculate min, sum, max, avg, count for 
 * a group of numeric return values from an aggregate query.
 * <p>This accumulator is designed to handle a single accumulator for min,
 * sum, max, avg, count when the return values from a set of aggregate 
 * queries have the same type. 
 */
public class NumericAccumulator extends CountAccumulator implements IMinMaxAccumulator {

    /**
     * Constructor.
     */
    public NumericAccumulator() {

        this(AttributeType.DOUBLE);
    }

    /**
     * Constructor.
     * @param returnType AttributeType of return value of accumulator methods.
     */
    public NumericAccumulator(AttributeType returnType) {

        m_returnType = returnType;
    }

    @Override
    public void initialize() {

        super.initialize();
    }

    @Override
    public boolean isNull() {

        // Empty means no non-null value has been counted; m_min, m_max and m_sum hold nothing
        // meaningful until then.
        return getCount() == 0;
    }

    @Override
    public void accumulate(IAttributeValue value) {

        if (value == null || value.isNull()) { return; }

        if (value.getDataType().isNumeric() == false) { throw new IllegalArgumentException(); }

        double dblVal = value.getDouble();

        // The count is still zero here because super.accumulate runs last, so the first value
        // seeds min, max and sum instead of being compared with the zero defaults.
        if (isNull()) {

            m_min = dblVal;
            m_max = dblVal;
            m_sum = dblVal;
        }
        else {
            m_min = Math.min(m_min, dblVal);
            m_max = Math.max(m_max, dblVal);
            m_sum += dblVal;
        }
        // Must stay after the update above; moving it earlier would make the first value take the
        // else branch against zeroed fields.
        super.accumulate(value);
    }

    @Override
    public void getMin(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            this.setValue(result, m_min);
        }
    }

    @Override
    public void getMax(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            this.setValue(result, m_max);
        }
    }

    /**
     * Get the difference between the min and max values accumulated.
     * @param result Result of accumulation is stored in result.
     */
    public void getRange(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            // Range, sum and average are always written as double whatever the return type, unlike
            // min and max.
            result.setDouble(m_max - m_min);
        }
    }

    /**
     * Get sum of values accumulated.
     * @param result Result of accumulation is stored in result.
     */
    public void getSum(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setDouble(m_sum);
        }
    }

    /**
     * Get average of values accumulated.
     * @param result Result of accumulation is stored in result.
     */
    public void getAvg(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            // Count is at least 1 here, so there is no division by zero; for 2, 3 and 7 the result
            // is 12 / 3 = 4.0.
            result.setDouble(m_sum / getCount());
        }
    }

    /**
     * Narrowing casts truncate toward zero and saturate at the target's range, so a min of 2.9
     * with an INTEGER return type is written as 2.
     */
    private void setValue(IAttributeValue result, double value) {

        switch (m_returnType) {
            case BYTE:
                result.setByte((byte)value);
                break;
            case SHORT_INTEGER:
                result.setShort((short)value);
                break;
            case LONG_INTEGER:
                result.setLong((long)value);
                break;
            case INTEGER:
                result.setInt((int)value);
                break;
            case FLOAT:
                result.setFloat((float)value);
                break;
            case DBASE_DECIMAL: // fall through
            case DOUBLE:
                result.setDouble(value);
                break;
            default:
                result.setDouble(value);
        }
    }

    private AttributeType m_returnType;
    private double m_sum;
    private double m_min;
    private double m_max;
}
