package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * Units of area: the square of each linear unit.
 */
@PublicAPI
public enum AreaUnit {
    SQUARE_METER(LinearUnit.METER),
    SQUARE_KILOMETER(LinearUnit.KILOMETER),
    SQUARE_CENTIMETER(LinearUnit.CENTIMETER),
    SQUARE_MILLIMETER(LinearUnit.MILLIMETER),
    SQUARE_MILE(LinearUnit.MILE),
    SQUARE_NAUTICAL_MILE(LinearUnit.NAUTICAL_MILE),
    SQUARE_FOOT(LinearUnit.FOOT),
    SQUARE_INCH(LinearUnit.INCH),
    SQUARE_YARD(LinearUnit.YARD),
    SQUARE_SURVEY_FOOT(LinearUnit.SURVEY_FOOT),
    SQUARE_CHAIN(LinearUnit.CHAIN),
    SQUARE_LINK(LinearUnit.LINK),
    SQUARE_ROD(LinearUnit.ROD);

    private final LinearUnit m_linearUnit;

    AreaUnit(final LinearUnit linearUnit) {
        m_linearUnit = linearUnit;
    }

    /**
     * @return the area unit that is the square of the given linear unit
     */
    public static AreaUnit fromLinearUnit(final LinearUnit linearUnit) {
        // Each constant squares a different linear unit, so at most one matches. A null or
        // unmatched linear unit falls through to the exception.
        for (final AreaUnit unit : values()) {
            if (unit.m_linearUnit == linearUnit) {
                return unit;
            }
        }
        throw new IllegalArgumentException("No area unit for " + linearUnit);
    }

    /**
     * Converts a value from one unit to another.
     */
    static double convert(final double value, final AreaUnit from, final AreaUnit to) {
        if (from == to) {
            return value;
        }
        // The linear ratio is squared. From SQUARE_FOOT to SQUARE_METER the ratio is 0.3048, so 1
        // square foot gives 0.09290304 square meters.
        final double ratio = from.m_linearUnit.getMetersPerUnit() / to.m_linearUnit.getMetersPerUnit();
        return value * ratio * ratio;
    }
}
