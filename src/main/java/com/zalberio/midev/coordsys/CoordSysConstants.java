package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.Code;

/**
 * Coordinate systems in common use.
 */
public final class CoordSysConstants {
    /**
     * Longitude/latitude in degrees on WGS 84: {@code epsg:4326}, MapBasic
     * {@code CoordSys Earth Projection 1, 104}.
     */
    public static final CoordSys longLatWGS84 = new GeographicCoordSys(
            new CodeSet(new Code("epsg", "4326"), new Code("mapinfo", "coordsys earth projection 1, 104")),
            null, null,
            CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation("mapinfo", "geodeticdatumoperation104"),
            AngularUnit.DEGREE, null);

    /**
     * Longitude/latitude in degrees with no particular datum (the WGS 84 ellipsoid is used). It
     * has no codes.
     */
    public static final CoordSys longLatDatumless = new GeographicCoordSys(null, null, null,
            new GeodeticDatumOperation(null, null,
                    new GeodeticDatum(null, null, CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7030"), PrimeMeridian.GREENWICH),
                    0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0),
            AngularUnit.DEGREE, null);

    /**
     * The class is never instantiated. The constants are built when it first loads, so that first
     * use calls the default CoordSysFactory. Null bounds give whole-earth bounds in degrees.
     */
    private CoordSysConstants() {
    }
}
