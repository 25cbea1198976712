package com.zalberio.unit;

/**
 * An immutable distance in the older API: a value and its linear unit.
 */
public final class Distance {

    private final double m_value;
    private final LinearUnit m_unit;

    public Distance(final double value, final LinearUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    /**
     * Copy constructor.
     */
    public Distance(final Distance distance) {
        // Shares the unit object; LinearUnit has only final fields, so sharing it can't change
        // either copy.
        this(distance.m_value, distance.m_unit);
    }

    /**
     * @return the value in the distance's own unit
     */
    public double getScalarValue() {
        return m_value;
    }

    /**
     * @return the value in the given unit
     */
    public double getScalarValue(final LinearUnit unit) {
        // Converts through meters, e.g. 2 km to mi: 2 * 1000 / 1609.344 ≈ 1.2427. Equal-sized
        // units skip the arithmetic, so the value comes back exactly. A null unit throws
        // NullPointerException.
        return m_unit.equivalent(unit) ? m_value : m_value * m_unit.getMetersPerUnit() / unit.getMetersPerUnit();
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    /**
     * The same as getUnit.
     */
    public LinearUnit getLinearUnit() {
        return m_unit;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Distance)) {
            return false;
        }
        final Distance d = (Distance) obj;
        // Compares raw values, so 1 km and 1000 m are not equal; units only need the same size.
        return m_value == d.m_value && m_unit.equivalent(d.m_unit);
    }

    @Override
    public int hashCode() {
        // Hashes the value in meters, so distances that are equal (same value, same-sized unit)
        // hash alike.
        return Double.hashCode(m_value * m_unit.getMetersPerUnit());
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
