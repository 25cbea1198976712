package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable measure value attached to a position. A position without a measure holds null
 * rather than an MValue.
 */
@PublicAPI
public final class MValue implements Serializable {

    private final double m_value;

    /**
     * @param value the measure
     */
    public MValue(final double value) {
        m_value = value;
    }

    /**
     * @return the measure
     */
    public double getDouble() {
        return m_value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MValue)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN, so equals is reflexive, and keeps 0.0 and -0.0
        // apart.
        return Double.compare(m_value, ((MValue) obj).m_value) == 0;
    }

    @Override
    public int hashCode() {
        // Also tells 0.0 from -0.0, consistent with equals.
        return Double.hashCode(m_value);
    }

    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
