package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable area: a value, its unit and how it was computed.
 */
@PublicAPI
public final class Area implements Serializable {

    private final double m_value;
    private final AreaUnit m_unit;
    private final ComputationType m_computationType;

    public Area(final double value, final AreaUnit unit, final ComputationType computationType) {
        m_value = value;
        m_unit = unit;
        m_computationType = computationType;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @return the value in the given unit
     */
    public double getValue(final AreaUnit unit) {
        // Converts through the squared ratio of the linear units, so one square kilometer gives
        // 1,000,000 square meters.
        return AreaUnit.convert(m_value, m_unit, unit);
    }

    public AreaUnit getUnit() {
        return m_unit;
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
