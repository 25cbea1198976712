package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable signed distance, such as a buffer width, with its linear unit.
 */
@PublicAPI
public final class Offset implements Serializable {

    private final double m_value;
    private final LinearUnit m_unit;

    /**
     * The value is signed and neither argument is checked. A null unit fails only when converting
     * to a different unit.
     */
    public Offset(final double value, final LinearUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @return the value in the given unit
     */
    public double getValue(final LinearUnit unit) {
        return LinearUnit.convert(m_value, m_unit, unit);
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    /**
     * @return the same offset expressed in the given unit
     */
    public static Offset convert(final Offset offset, final LinearUnit unit) {
        return new Offset(offset.getValue(unit), unit);
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
