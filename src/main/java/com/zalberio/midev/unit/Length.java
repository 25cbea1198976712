package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable length: a value, its linear unit and how it was computed.
 */
@PublicAPI
public final class Length implements Serializable, Comparable<Length> {

    /** Radius in meters of the sphere on which lengths and angles are converted. */
    static final double SPHERE_RADIUS = 6370997.0;

    private final double m_value;
    private final LinearUnit m_unit;
    private final ComputationType m_computationType;

    /**
     * Creates a Cartesian length.
     */
    public Length(final double value, final LinearUnit unit) {
        this(value, unit, ComputationType.CARTESIAN);
    }

    public Length(final double value, final LinearUnit unit, final ComputationType computationType) {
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
    public double getValue(final LinearUnit unit) {
        return LinearUnit.convert(m_value, m_unit, unit);
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    public ComputationType getComputationType() {
        return m_computationType;
    }

    /**
     * @return the same length expressed in the given unit
     */
    public static Length convert(final Length length, final LinearUnit unit) {
        // The computation type is carried over unchanged; only the value and unit change.
        return new Length(length.getValue(unit), unit, length.m_computationType);
    }

    /**
     * @return the angle at the centre of the earth's sphere that subtends the length along a
     * great circle
     */
    public static Angle convert(final Length length) {
        // Meters are divided by the sphere radius, so 6370997 meters give one radian. The
        // computation type is not consulted.
        return new Angle(length.getValue(LinearUnit.METER) / SPHERE_RADIUS, AngularUnit.RADIAN);
    }

    /**
     * Compares the lengths in a common unit.
     */
    @Override
    public int compareTo(final Length other) {
        // Compares in meters, so 1 km and 1000 m compare as 0, while equals, which compares the
        // value and unit as stored, says they differ.
        return Double.compare(getValue(LinearUnit.METER), other.getValue(LinearUnit.METER));
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Length)) {
            return false;
        }
        final Length l = (Length) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode in hashCode.
        return Double.compare(m_value, l.m_value) == 0 && m_unit == l.m_unit
            && m_computationType == l.m_computationType;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * Double.hashCode(m_value) + (m_unit == null ? 0 : m_unit.hashCode()))
            + (m_computationType == null ? 0 : m_computationType.hashCode());
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
