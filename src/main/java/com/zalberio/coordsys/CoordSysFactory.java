package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.UnknownCodeException;

/**
 * Creates coordinate systems of the older API.
 */
public final class CoordSysFactory {
    /**
     * Static use only.
     */
    private CoordSysFactory() {
    }

    /**
     * Returns the coordinate system with the given SRS name, if the midev factory knows the name.
     *
     * @param srsName the SRS name, for example "epsg:4326" or "mapinfo:Earth Projection 1, 104"
     * @return the coordinate system, or null if the name is null or cannot be resolved
     */
    public static CoordSys createCoordSys(final String srsName) {
        if (srsName == null) {
            return null;
        }
        try {
            // Called only to check that the name resolves. The result is dropped and only the
            // string is kept.
            com.zalberio.midev.coordsys.factory.CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName);
        }
        catch (final UnknownCodeException e) {
            // An unknown name gives null to the caller instead of an exception.
            return null;
        }
        return new CoordSys(srsName);
    }
}
