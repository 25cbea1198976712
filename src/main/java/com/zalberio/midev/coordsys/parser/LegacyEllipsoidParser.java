package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

/**
 * Resolves MapBasic ellipsoid numbers.
 */
public final class LegacyEllipsoidParser {
    private LegacyEllipsoidParser() {
    }

    /**
     * @param ellipsoidNumber the MapBasic ellipsoid number, for example 28 for WGS 84
     * @return the ellipsoid
     * @throws com.zalberio.midev.coordsys.UnknownCodeException if the number is not known
     */
    public static Ellipsoid parse(final int ellipsoidNumber) {
        // The number is looked up as the code "ellipsoid" plus its digits in the "mapinfo" code
        // space, so 28 becomes "ellipsoid28".
        return CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("mapinfo", "ellipsoid" + ellipsoidNumber);
    }
}
