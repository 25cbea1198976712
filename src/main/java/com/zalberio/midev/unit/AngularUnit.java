package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * Units of angle. The constant order is stored by ordinal in serialized geometry.
 */
@PublicAPI
public enum AngularUnit {
    DEGREE(Math.PI / 180.0),
    /**
     * New units go at the end, or stored ordinals read back as the wrong unit.
     */
    RADIAN(1.0);

    private final double m_radiansPerUnit;

    AngularUnit(final double radiansPerUnit) {
        m_radiansPerUnit = radiansPerUnit;
    }

    /**
     * Converts a value from one unit to another.
     */
    public static double convert(final double value, final AngularUnit from, final AngularUnit to) {
        if (from == to) {
            return value;
        }
        // Goes through radians: 180 degrees to radians is 180 × (π/180) / 1 = π.
        return value * from.m_radiansPerUnit / to.m_radiansPerUnit;
    }
}
