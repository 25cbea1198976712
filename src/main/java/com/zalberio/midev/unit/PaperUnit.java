package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * Units of length on paper or screen. A pixel has no fixed size: converting to or from pixels
 * needs a resolution in dots per inch. The constant order is stored by ordinal in serialized
 * geometry.
 */
@PublicAPI
public enum PaperUnit {
    INCH(1.0),
    METER(1.0 / 0.0254),
    /**
     * NaN marks that PIXEL has no fixed inch factor. convert tests for PIXEL before it would use
     * the factor.
     */
    PIXEL(Double.NaN);

    private final double m_inchesPerUnit;

    PaperUnit(final double inchesPerUnit) {
        m_inchesPerUnit = inchesPerUnit;
    }

    /**
     * Converts a value from one unit to another.
     * @param dotsPerInch the resolution used when either unit is PIXEL
     */
    public static double convert(final double value, final PaperUnit from, final PaperUnit to,
                                 final double dotsPerInch) {
        if (from == to) {
            return value;
        }
        // Converts through inches. 0.0254 METER gives 1 inch, which is 300 PIXEL at 300 dots per
        // inch.
        final double inches = (from == PIXEL) ? value / dotsPerInch : value * from.m_inchesPerUnit;
        return (to == PIXEL) ? inches * dotsPerInch : inches / to.m_inchesPerUnit;
    }
}
