package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable width and height on paper or screen, in one unit.
 */
@PublicAPI
public final class PaperDimension implements Serializable {

    private final double m_width;
    private final double m_height;
    private final PaperUnit m_unit;

    public PaperDimension(final double width, final double height, final PaperUnit unit) {
        m_width = width;
        m_height = height;
        m_unit = unit;
    }

    public double getWidth() {
        return m_width;
    }

    public double getHeight() {
        return m_height;
    }

    public PaperUnit getUnit() {
        return m_unit;
    }

    /**
     * @param dotsPerInch the resolution used when either unit is PIXEL
     * @return the same dimension expressed in the given unit
     */
    public static PaperDimension convert(final PaperDimension dimension, final PaperUnit unit,
                                         final double dotsPerInch) {
        // Width and height convert independently with the same resolution. A 1 x 2 INCH dimension
        // converted to PIXEL at 96 dots per inch gives 96 x 192.
        return new PaperDimension(PaperUnit.convert(dimension.m_width, dimension.m_unit, unit, dotsPerInch),
                                  PaperUnit.convert(dimension.m_height, dimension.m_unit, unit, dotsPerInch),
                                  unit);
    }

    @Override
    public String toString() {
        return m_width + " x " + m_height + " " + m_unit;
    }
}
