package com.zalberio.midev.coordsys;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.DoubleRect;

/**
 * A plane coordinate system not tied to the earth (a MapBasic "NonEarth" system).
 */
public class EngineeringCoordSys extends CoordSys {
    private final LinearUnit m_linearUnit;

    /**
     * @param codes the codes of this system; may be null
     * @param bounds the bounds of this system, in its linear unit
     * @param affineTransform the affine transform of this system; null for none
     * @param linearUnit the unit of the coordinates
     */
    public EngineeringCoordSys(final CodeSet codes, final DoubleRect bounds, final AffineTransform affineTransform, final LinearUnit linearUnit) {
        super(codes, bounds, affineTransform);
        m_linearUnit = linearUnit;
    }

    /**
     * @return the unit of the coordinates
     */
    public LinearUnit getLinearUnit() {
        return m_linearUnit;
    }

    @Override
    public boolean equivalent(final CoordSys other) {
        // Units are compared by identity, so they must be shared instances. A geographic system
        // never matches, and codes and bounds are ignored.
        return other instanceof EngineeringCoordSys
                && m_linearUnit == ((EngineeringCoordSys) other).m_linearUnit
                && getAffineTransform().equals(other.getAffineTransform());
    }
}
