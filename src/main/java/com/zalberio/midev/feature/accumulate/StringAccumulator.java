/*
 * Tracks the smallest and largest STRING value seen, while the CountAccumulator superclass counts
 * them; accumulate seeds or widens the two bounds and getMin/getMax read them back, setting the
 * result null until a string has arrived.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

/**
 * An accumulator that counts string values and tracks their minimum and maximum.
 */
public class StringAccumulator extends CountAccumulator implements IMinMaxAccumulator {

    @Override
    public void initialize() {

        super.initialize();
        // Clearing both bounds is what makes isNull true again, so the next accumulate seeds them
        // afresh.
        m_min = null;
        m_max = null;
    }

    @Override
    public boolean isNull() {

        // either min or max - both values will be null or non-null
        return m_min == null;
    }

    @Override
    public void accumulate(IAttributeValue value) {

        if (value == null || value.isNull()) { return; }

        // Only STRING is accepted; CHAR and every other type throw rather than being converted.
        if (value.getDataType() != AttributeType.STRING) { throw new IllegalArgumentException(); }

        String strVal = value.getString();

        if (isNull()) {

            m_min = strVal;
            m_max = strVal;
        }
        else {

            // Only a strict LESS_THAN or GREATER_THAN moves a bound, so an equal string leaves it
            // unchanged.
            if (Compare.Compare(strVal, m_min) == CompareResult.LESS_THAN) {

                m_min = strVal;
            }

            if (Compare.Compare(strVal, m_max) == CompareResult.GREATER_THAN) {

                m_max = strVal;
            }
        }
        // Counting happens after the bounds update and only for non-null strings, since null
        // values return early above.
        super.accumulate(value);
    }

    @Override
    public void getMin(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setString(m_min);
        }
    }

    @Override
    public void getMax(IAttributeValue result) {

        if (isNull()) {
            result.setNull();
        }
        else {
            result.setString(m_max);
        }
    }

    private String m_min;

    private String m_max;
}
