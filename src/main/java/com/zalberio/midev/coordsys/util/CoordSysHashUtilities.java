package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;

/**
 * Hash codes for coordinate systems that agree with {@link CoordSys#equivalent(CoordSys)}.
 */
public final class CoordSysHashUtilities {
    private CoordSysHashUtilities() {
    }

    /**
     * Returns a hash code built only from what equivalent systems share: the kind of system, its
     * units and the name of its projection.
     *
     * @param coordSys the coordinate system
     * @return the hash code
     */
    public static int calcHash(final CoordSys coordSys) {
        // Only the kind of system, its units and its projection name are used. Equivalent systems
        // therefore hash equally, and systems that differ only in datum or parameters collide.
        if (coordSys instanceof EngineeringCoordSys) {
            return 31 + ((EngineeringCoordSys) coordSys).getLinearUnit().name().hashCode();
        }
        // Every non-engineering system is taken to be a GeographicCoordSys. Any other type fails
        // this cast.
        final GeographicCoordSys geographic = (GeographicCoordSys) coordSys;
        int hash = 17 + geographic.getAngularUnit().name().hashCode();
        // A long/lat system adds no projection term.
        if (geographic.getProjection() != null) {
            hash = 31 * hash + geographic.getProjection().getProjectionParams().getName().hashCode();
        }
        return hash;
    }
}
