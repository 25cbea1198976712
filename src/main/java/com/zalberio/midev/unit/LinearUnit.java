package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * Units of length. The constant order is stored by ordinal in serialized geometry, so new
 * constants go at the end.
 */
@PublicAPI
public enum LinearUnit {
    /**
     * The second value is the MapBasic name matched by getFromMapBasicAbbreviation. Names must
     * stay distinct, or the first matching constant wins.
     */
    METER(1.0, "m"),
    KILOMETER(1000.0, "km"),
    CENTIMETER(0.01, "cm"),
    MILLIMETER(0.001, "mm"),
    MILE(1609.344, "mi"),
    NAUTICAL_MILE(1852.0, "nmi"),
    FOOT(0.3048, "ft"),
    INCH(0.0254, "in"),
    YARD(0.9144, "yd"),
    /**
     * The survey units all derive from 1200/3937 meters per survey foot: a chain is 66 survey
     * feet, a link 0.66 and a rod 16.5.
     */
    SURVEY_FOOT(1200.0 / 3937.0, "survey ft"),
    CHAIN(66.0 * 1200.0 / 3937.0, "ch"),
    LINK(0.66 * 1200.0 / 3937.0, "li"),
    ROD(16.5 * 1200.0 / 3937.0, "rd");

    private final double m_metersPerUnit;
    private final String m_mapBasicAbbreviation;

    LinearUnit(final double metersPerUnit, final String mapBasicAbbreviation) {
        m_metersPerUnit = metersPerUnit;
        m_mapBasicAbbreviation = mapBasicAbbreviation;
    }

    /**
     * @return the length of one of this unit in meters
     */
    public double getMetersPerUnit() {
        return m_metersPerUnit;
    }

    /**
     * Converts a value from one unit to another.
     */
    public static double convert(final double value, final LinearUnit from, final LinearUnit to) {
        if (from == to) {
            return value;
        }
        // 2 miles to kilometers gives 2 * 1609.344 / 1000 = 3.218688.
        return value * from.m_metersPerUnit / to.m_metersPerUnit;
    }

    /**
     * @param abbreviation a MapBasic unit name such as "mi", "km" or "survey ft", in any case
     * @return the unit, or null if the name is not known
     */
    public static LinearUnit getFromMapBasicAbbreviation(final String abbreviation) {
        if (abbreviation != null) {
            // Surrounding whitespace is ignored as well as case. A null or unknown name gives
            // null, not an exception.
            final String name = abbreviation.trim();
            for (final LinearUnit unit : values()) {
                if (unit.m_mapBasicAbbreviation.equalsIgnoreCase(name)) {
                    return unit;
                }
            }
        }
        return null;
    }
}
