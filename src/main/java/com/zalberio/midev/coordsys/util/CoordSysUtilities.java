package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.operations.GeometryOperationsUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.MathUtil;

/**
 * Questions and conversions about coordinate systems.
 */
public final class CoordSysUtilities {
    private static final String DATUM_OPERATION_CODE = "geodeticdatumoperation";

    private CoordSysUtilities() {
    }

    /**
     * Returns the name the {@link CoordSysFactory} resolves back to this system:
     * {@code "epsg:NNNN"} if it has an EPSG code, else {@code "mapinfo:coordsys ..."}.
     *
     * @param coordSys the coordinate system
     * @return the name, or null if the system has neither code
     */
    public static String getSRSName(final CoordSys coordSys) {
        final CodeSet codes = coordSys.getCodes();
        // An EPSG code is preferred over a MapInfo code when both exist. Only the first code of
        // each code space is looked at.
        Code code = codes.getFirstCode("epsg");
        if (code == null) {
            code = codes.getFirstCode("mapinfo");
        }
        return (code == null) ? null : code.toString();
    }

    /**
     * @return true for a longitude/latitude system
     */
    public static boolean isLongLat(final CoordSys coordSys) {
        // Engineering systems are false here and in isProjected.
        return coordSys instanceof GeographicCoordSys && ((GeographicCoordSys) coordSys).getProjection() == null;
    }

    /**
     * @return true for a projected earth system
     */
    public static boolean isProjected(final CoordSys coordSys) {
        return coordSys instanceof GeographicCoordSys && ((GeographicCoordSys) coordSys).getProjection() != null;
    }

    /**
     * @return true for a non-earth system
     */
    public static boolean isEngineering(final CoordSys coordSys) {
        return coordSys instanceof EngineeringCoordSys;
    }

    /**
     * @return the unit of the coordinates of a projected or engineering system; null for a
     *         longitude/latitude system
     */
    public static LinearUnit getLinearUnit(final CoordSys coordSys) {
        if (coordSys instanceof EngineeringCoordSys) {
            return ((EngineeringCoordSys) coordSys).getLinearUnit();
        }
        if (isProjected(coordSys)) {
            return ((GeographicCoordSys) coordSys).getProjection().getProjectionParams().getLinearUnit();
        }
        // Null is returned for long/lat systems.
        return null;
    }

    /**
     * Returns the distance between two positions: on the plane of a projected or engineering
     * system, along the great circle for a longitude/latitude system.
     *
     * @param coordSys the system of the positions
     * @param start one position
     * @param end the other position
     * @param unit the unit of the result
     * @return the distance in the given unit
     */
    public static double cartesianDistance(final CoordSys coordSys, final DirectPosition start, final DirectPosition end, final LinearUnit unit) {
        // Only long/lat systems measure along the great circle. Projected and engineering systems
        // measure on the plane.
        final Length length = isLongLat(coordSys)
                ? MeasurementUtilities.sphericalLength(start, end, coordSys)
                : MeasurementUtilities.cartesianLength(start, end, coordSys);
        return length.getValue(unit);
    }

    /**
     * Returns the system distances should be computed in: for a spherical computation, the
     * longitude/latitude system on the datum of a projected system; otherwise the system itself.
     *
     * @param coordSys the system of the geometry
     * @param computationType how distances are computed
     * @return the system to compute in
     */
    public static CoordSys normalizeForDistanceCalculation(final CoordSys coordSys, final ComputationType computationType) {
        // A non-spherical computation, a long/lat system or an engineering system is returned
        // unchanged.
        if (computationType != ComputationType.SPHERICAL || !isProjected(coordSys)) {
            return coordSys;
        }
        final GeographicCoordSys projected = (GeographicCoordSys) coordSys;
        final GeodeticDatumOperation operation = projected.getGeodeticDatumOperation();
        final Code datumCode = operation.getCodes().getFirstCode("mapinfo");
        // The test is case-sensitive. It matches the keys built by LegacyGeodeticDatumParser:
        // "geodeticdatumoperation104" becomes "coordsys earth projection 1, 104".
        if (datumCode != null && datumCode.getCode().startsWith(DATUM_OPERATION_CODE)) {
            // a MapInfo datum: the named longitude/latitude system on it
            return CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("mapinfo",
                    "coordsys earth projection 1, " + datumCode.getCode().substring(DATUM_OPERATION_CODE.length()));
        }
        // For any other datum, a long/lat system is built directly on the same datum operation and
        // the projected system's angular unit.
        return new GeographicCoordSys(null, null, null, operation, projected.getAngularUnit(), null);
    }

    /**
     * Moves two positions apart or together until they are the given distance apart, as
     * {@link GeometryOperationsUtilities#adjustPointsUsingDistance} does.
     */
    public static void adjustPointsUsingDistance(final DirectPosition pnt1, final DirectPosition pnt2, final CoordSys coordSys,
            final Length goal, final boolean bMoveBoth, final boolean bAdjustX) {
        // The Length is passed on as an Offset with the same value and unit.
        GeometryOperationsUtilities.adjustPointsUsingDistance(pnt1, pnt2, coordSys,
                new Offset(goal.getValue(), goal.getUnit()), bMoveBoth, bAdjustX);
    }

    /**
     * Clips a value to a range and converts it to another angular unit.
     *
     * @param value the value, in the unit {@code from}
     * @param from the unit of the value and of the range
     * @param to the unit of the result
     * @param minimum the lower end of the range
     * @param maximum the upper end of the range
     * @return the clipped value in the unit {@code to}
     */
    public static double convertClip(final double value, final AngularUnit from, final AngularUnit to, final double minimum, final double maximum) {
        // Clipping happens before conversion, so minimum and maximum are in the unit from. For
        // example, 200 degrees clipped to [-180, 180] gives 180, which converted to radians is π.
        return AngularUnit.convert(MathUtil.clip(value, minimum, maximum), from, to);
    }
}
