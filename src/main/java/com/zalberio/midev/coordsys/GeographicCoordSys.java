package com.zalberio.midev.coordsys;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.DoubleRect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * An earth coordinate system on a geodetic datum: longitude/latitude when it has no
 * {@link Projection}, projected otherwise.
 */
public class GeographicCoordSys extends CoordSys {
    /**
     * Half the length of the equator in meters; the default bounds of a projected system reach
     * this far either side of the origin.
     */
    private static final double DEFAULT_PROJECTED_EXTENT = 2.0e7;

    private final GeodeticDatumOperation m_geodeticDatumOperation;
    private final AngularUnit m_angularUnit;
    private final Projection m_projection;

    /**
     * @param codes the codes of this system; may be null
     * @param bounds the bounds of this system in its own units; null for the whole earth
     * @param affineTransform the affine transform of this system; null for none
     * @param geodeticDatumOperation the datum and its transformation to WGS 84
     * @param angularUnit the unit of longitudes and latitudes
     * @param projection the projection; null for a longitude/latitude system
     */
    public GeographicCoordSys(final CodeSet codes, final DoubleRect bounds, final AffineTransform affineTransform,
            final GeodeticDatumOperation geodeticDatumOperation, final AngularUnit angularUnit, final Projection projection) {
        // Default bounds are worked out before super, because the constructor call must come
        // first. defaultBounds is static because no field is set yet at that point.
        super(codes, (bounds == null) ? defaultBounds(angularUnit, projection) : bounds, affineTransform);
        m_geodeticDatumOperation = geodeticDatumOperation;
        m_angularUnit = angularUnit;
        m_projection = projection;
    }

    private static DoubleRect defaultBounds(final AngularUnit angularUnit, final Projection projection) {
        if (projection == null) {
            // In degrees the bounds are ±180 by ±90. In radians they are about ±3.1416 by ±1.5708.
            final double lon = AngularUnit.convert(180.0, AngularUnit.DEGREE, angularUnit);
            final double lat = AngularUnit.convert(90.0, AngularUnit.DEGREE, angularUnit);
            return new DoubleRect(-lon, -lat, lon, lat);
        }
        // The bounds form a square of ±2e7 m in the projection's unit. In feet (0.3048 m) that is
        // about ±65,616,798.
        final double extent = LinearUnit.convert(DEFAULT_PROJECTED_EXTENT, LinearUnit.METER, projection.getProjectionParams().getLinearUnit());
        return new DoubleRect(-extent, -extent, extent, extent);
    }

    public GeodeticDatumOperation getGeodeticDatumOperation() {
        return m_geodeticDatumOperation;
    }

    /**
     * @return the unit of longitudes and latitudes
     */
    public AngularUnit getAngularUnit() {
        return m_angularUnit;
    }

    /**
     * @return the projection, or null for a longitude/latitude system
     */
    public Projection getProjection() {
        return m_projection;
    }

    @Override
    public boolean equivalent(final CoordSys other) {
        if (!(other instanceof GeographicCoordSys)) {
            return false;
        }
        final GeographicCoordSys geo = (GeographicCoordSys) other;
        // Units are compared by identity. Either both systems lack a projection, or both have
        // equivalent ones.
        return m_geodeticDatumOperation.equivalent(geo.m_geodeticDatumOperation)
                && m_angularUnit == geo.m_angularUnit
                && (m_projection == null ? geo.m_projection == null : geo.m_projection != null && m_projection.equivalent(geo.m_projection))
                && getAffineTransform().equals(geo.getAffineTransform());
    }

    /**
     * The parameters of a projection: the proj.4 name of the projection, its numeric parameters
     * and the unit of the projected coordinates.
     */
    public static final class ProjectionParams {
        private final String m_name;
        private final Map<String, String> m_parameters;
        private final LinearUnit m_linearUnit;

        /**
         * @param name the proj.4 name of the projection, for example "tmerc"
         * @param parameters the proj.4 parameters without their '+', for example lat_0 to "49";
         *        false easting and northing (x_0, y_0) are in meters. A flag has an empty value.
         * @param linearUnit the unit of the projected coordinates
         */
        public ProjectionParams(final String name, final Map<String, String> parameters, final LinearUnit linearUnit) {
            m_name = name;
            // A LinkedHashMap keeps the caller's order, so toProj4 emits the parameters in that
            // order. The copy shields the map from later changes.
            m_parameters = Collections.unmodifiableMap(new LinkedHashMap<String, String>(parameters));
            m_linearUnit = linearUnit;
        }

        public String getName() {
            return m_name;
        }

        /**
         * @return the unit of the projected coordinates
         */
        public LinearUnit getLinearUnit() {
            return m_linearUnit;
        }

        private boolean equivalent(final ProjectionParams other) {
            // Names must match exactly, including case, and both maps must hold the same keys.
            if (!m_name.equals(other.m_name) || m_linearUnit != other.m_linearUnit
                    || !m_parameters.keySet().equals(other.m_parameters.keySet())) {
                return false;
            }
            for (final Map.Entry<String, String> entry : m_parameters.entrySet()) {
                final String value = entry.getValue();
                final String otherValue = other.m_parameters.get(entry.getKey());
                // Values that are equal strings are not parsed. Other values must both be numbers
                // within 1e-9, so "49" and "49.0" match. A differing value that is not a number
                // makes the parameters unequal.
                if (!value.equals(otherValue)) {
                    try {
                        if (Math.abs(Double.parseDouble(value) - Double.parseDouble(otherValue)) > 1e-9) {
                            return false;
                        }
                    }
                    catch (final NumberFormatException e) {
                        return false;
                    }
                }
            }
            return true;
        }

        private String toProj4() {
            // For example "tmerc" with lat_0 "49" and the flag south, in feet, gives "+proj=tmerc
            // +lat_0=49 +south +to_meter=0.3048".
            final StringBuilder sb = new StringBuilder("+proj=").append(m_name);
            for (final Map.Entry<String, String> entry : m_parameters.entrySet()) {
                sb.append(" +").append(entry.getKey());
                if (!entry.getValue().isEmpty()) {
                    sb.append('=').append(entry.getValue());
                }
            }
            // +to_meter makes proj4j read and write projected coordinates in this unit instead of
            // meters.
            return sb.append(" +to_meter=").append(m_linearUnit.getMetersPerUnit()).toString();
        }
    }

    /**
     * A map projection on a given ellipsoid. The projection arithmetic is done by proj4j.
     */
    public static final class Projection {
        private final ProjectionParams m_projectionParams;
        private final CoordinateTransform m_inverse;
        private final CoordinateTransform m_forward;

        /**
         * @param projectionParams the projection and its parameters
         * @param ellipsoid the ellipsoid the projection is computed on
         */
        public Projection(final ProjectionParams projectionParams, final Ellipsoid ellipsoid) {
            m_projectionParams = projectionParams;
            // The ellipsoid is given as +a and +b, with no datum shift, so a sphere works as well
            // (b equals a).
            final CoordinateReferenceSystem projected = new CRSFactory().createFromParameters(null,
                    projectionParams.toProj4() + " +a=" + ellipsoid.getSemiMajorAxis() + " +b=" + ellipsoid.getSemiMinorAxis());
            // The geographic system shares the projected system's ellipsoid. The two transforms
            // therefore only project or unproject and never change datum.
            final CoordinateReferenceSystem longLat = projected.createGeographic();
            final CoordinateTransformFactory factory = new CoordinateTransformFactory();
            // Both transforms are built once and reused for every point.
            m_inverse = factory.createTransform(projected, longLat);
            m_forward = factory.createTransform(longLat, projected);
        }

        public ProjectionParams getProjectionParams() {
            return m_projectionParams;
        }

        /**
         * Converts projected coordinates to longitude and latitude in degrees on the same
         * ellipsoid. The source and destination may be the same position.
         *
         * @param source projected coordinates, in the projection's linear unit
         * @param destination receives longitude and latitude in degrees
         * @return the destination
         */
        public DirectPosition toLongLat(final DirectPosition source, final DirectPosition destination) {
            return apply(m_inverse, source, destination);
        }

        /**
         * Converts longitude and latitude in degrees to projected coordinates. The source and
         * destination may be the same position.
         *
         * @param source longitude and latitude in degrees
         * @param destination receives projected coordinates, in the projection's linear unit
         * @return the destination
         */
        public DirectPosition fromLongLat(final DirectPosition source, final DirectPosition destination) {
            return apply(m_forward, source, destination);
        }

        private static DirectPosition apply(final CoordinateTransform transform, final DirectPosition source, final DirectPosition destination) {
            final ProjCoordinate result = new ProjCoordinate();
            // proj4j transforms keep working state, so one transform serves one thread at a time
            synchronized (transform) {
                // A fresh ProjCoordinate is read from source first, so destination may be the same
                // object as source.
                transform.transform(new ProjCoordinate(source.getX(), source.getY()), result);
            }
            // The destination is written only after the transform has finished.
            destination.setXY(result.x, result.y);
            return destination;
        }

        private boolean equivalent(final Projection other) {
            // The ellipsoid is not compared here. GeographicCoordSys.equivalent compares it
            // through the datum operations.
            return m_projectionParams.equivalent(other.m_projectionParams);
        }
    }
}
