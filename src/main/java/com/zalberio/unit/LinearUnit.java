package com.zalberio.unit;

/**
 * A unit of length in the older API. Units are compared with equivalent, which looks at their
 * size alone.
 */
public final class LinearUnit {

    /**
     * Meters per unit; the mile, foot, inch and yard values are the exact international
     * definitions.
     */
    public static final LinearUnit meter = new LinearUnit("m", 1.0);
    public static final LinearUnit kilometer = new LinearUnit("km", 1000.0);
    public static final LinearUnit centimeter = new LinearUnit("cm", 0.01);
    public static final LinearUnit millimeter = new LinearUnit("mm", 0.001);
    public static final LinearUnit mile = new LinearUnit("mi", 1609.344);
    public static final LinearUnit foot = new LinearUnit("ft", 0.3048);
    public static final LinearUnit inch = new LinearUnit("in", 0.0254);
    public static final LinearUnit yard = new LinearUnit("yd", 0.9144);

    private final String m_abbreviation;
    private final double m_metersPerUnit;

    /**
     * Private, so these eight constants are the only units.
     */
    private LinearUnit(final String abbreviation, final double metersPerUnit) {
        m_abbreviation = abbreviation;
        m_metersPerUnit = metersPerUnit;
    }

    /**
     * @return the length of one of this unit in meters
     */
    public double getMetersPerUnit() {
        return m_metersPerUnit;
    }

    /**
     * @return the short name of the unit, such as "ft" or "km"
     */
    public String getAbbreviation() {
        return m_abbreviation;
    }

    /**
     * @return true if the units have the same size
     */
    public boolean equivalent(final LinearUnit unit) {
        // Compares sizes exactly with ==; null gives false. Every constant here has a distinct
        // size, so among them this acts as identity.
        return unit != null && m_metersPerUnit == unit.m_metersPerUnit;
    }

    @Override
    public String toString() {
        // Distance.toString relies on this, e.g. "2.5 km".
        return m_abbreviation;
    }
}
