package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable length on paper or screen.
 */
@PublicAPI
public final class PaperLength implements Serializable {

    private final double m_value;
    private final PaperUnit m_unit;

    public PaperLength(final double value, final PaperUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @param dotsPerInch the resolution used when either unit is PIXEL
     * @return the value in the given unit
     */
    public double getValue(final PaperUnit unit, final double dotsPerInch) {
        // Matching units return the value unchanged and ignore dotsPerInch. 2 INCH at 96 dots per
        // inch gives 192 PIXEL.
        return PaperUnit.convert(m_value, m_unit, unit, dotsPerInch);
    }

    public PaperUnit getUnit() {
        return m_unit;
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
