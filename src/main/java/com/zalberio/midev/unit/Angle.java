package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable angle: a value and its angular unit.
 */
@PublicAPI
public final class Angle implements Serializable {

    private final double m_value;
    private final AngularUnit m_unit;

    /**
     * The unit is not checked, and hashCode allows for a null unit.
     */
    public Angle(final double value, final AngularUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    /**
     * @return the value in the given unit
     */
    public double getValue(final AngularUnit unit) {
        return AngularUnit.convert(m_value, m_unit, unit);
    }

    /**
     * @return the value in the given unit, brought into the range [0, 360) degrees
     */
    public double getNormalizedValue(final AngularUnit unit) {
        // % keeps the sign of the dividend, so -90 degrees gives -90 here and 270 after the shift
        // below.
        double degrees = getValue(AngularUnit.DEGREE) % 360.0;
        if (degrees < 0.0) {
            degrees += 360.0;
        }
        if (degrees >= 360.0) {
            // A tiny negative value rounds up to 360 when shifted.
            degrees = 0.0;
        }
        return AngularUnit.convert(degrees, AngularUnit.DEGREE, unit);
    }

    public AngularUnit getUnit() {
        return m_unit;
    }

    /**
     * @return the length of the great-circle arc that the angle subtends at the centre of the
     * earth's sphere
     */
    public static Length convert(final Angle angle) {
        // Arc length is radians times the sphere radius in metres, so 1 radian gives SPHERE_RADIUS
        // metres.
        return new Length(angle.getValue(AngularUnit.RADIAN) * Length.SPHERE_RADIUS, LinearUnit.METER,
                          ComputationType.SPHERICAL);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Angle)) {
            return false;
        }
        final Angle a = (Angle) obj;
        // Value and unit must both match, so 180 degrees and π radians are not equal.
        // Double.compare makes NaN equal to itself and 0.0 differ from -0.0.
        return Double.compare(m_value, a.m_value) == 0 && m_unit == a.m_unit;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(m_value) + (m_unit == null ? 0 : m_unit.hashCode());
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
