/*
 * Turns the Jackson-bound GeoJSON geometry objects into the library's IGeometry model. toGeometry
 * picks a converter method by the runtime class of its argument. Each method resolves its
 * coordinate system from the object's crs, falling back to this converter's parent, turns an
 * optional bbox into an Envelope and copies coordinates into XY position arrays. Rings are closed
 * on the way in by repeating the first position when the last one differs. Multi-polygons and
 * geometry collections recurse, and a collection hands its own coordinate system down as the
 * parent for its members.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.google.common.base.Preconditions;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.FeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public final class GeometryConverter {

    /**
     * Long/lat WGS84, used by the no-argument constructor and whenever a null parent is passed;
     * one instance is shared by all converters.
     */
    private static final SpatialInfo DEFAULT_SPATIAL_INFO = SpatialInfo.create(CoordSysConstants.longLatWGS84);

    /**
     * Coordinate system given to any geometry whose crs is null; never null after construction.
     */
    private final SpatialInfo m_parentCS;

    public GeometryConverter() {
        this(DEFAULT_SPATIAL_INFO);
    }

    public GeometryConverter(final SpatialInfo parentCS) {
        m_parentCS = parentCS == null ? DEFAULT_SPATIAL_INFO : parentCS;
    }

    /**
     * A class with no branch here ends in UnsupportedOperationException carrying that class name;
     * a null argument matches no branch and fails with NullPointerException at getClass.
     */
    public IGeometry toGeometry(final AbstractGeometry abstractGeometry) {

        if (abstractGeometry instanceof Point) {
            return toPoint((Point) abstractGeometry);
        } else if (abstractGeometry instanceof Polygon) {
            return toPolygon((Polygon) abstractGeometry);
        } else if (abstractGeometry instanceof MultiPolygon) {
            return toMultiPolygon((MultiPolygon) abstractGeometry);
        } else if (abstractGeometry instanceof MultiLineString) {
            return toMultiLineString((MultiLineString) abstractGeometry);
        } else if (abstractGeometry instanceof LineString) {
            return toLineString((LineString) abstractGeometry);
        } else if (abstractGeometry instanceof MultiPoint) {
            return toMultiPoint((MultiPoint) abstractGeometry);
        } else if (abstractGeometry instanceof GeometryCollection) {
            return toMultiFeatureGeometry((GeometryCollection) abstractGeometry);
        }

        throw new UnsupportedOperationException(abstractGeometry.getClass().getName());
    }

    private IGeometry toMultiFeatureGeometry(final GeometryCollection geometryCollection) {

        final SpatialInfo spatialInfo = toSpatialInfo(geometryCollection.getCrs());
        final List<AbstractGeometry> abstractGeometries = geometryCollection.getGeometries();
        final List<FeatureGeometry> featureGeometries = new ArrayList<FeatureGeometry>(abstractGeometries.size());
        for (AbstractGeometry abstractGeometry : abstractGeometries) {
            // A fresh converter per member makes the collection's coordinate system the parent, so
            // a member without crs inherits it while one with its own crs keeps that.
            IGeometry iGeometry = new GeometryConverter(spatialInfo).toGeometry(abstractGeometry);
            // MultiFeatureGeometry takes FeatureGeometry members, so each converted result is
            // turned into one and cast.
            FeatureGeometry featureGeometry = (FeatureGeometry) GeometryUtilities.convertToFeatureGeometry(iGeometry);
            featureGeometries.add(featureGeometry);
        }

        return new MultiFeatureGeometry(spatialInfo, featureGeometries);
    }

    private IMultiPoint toMultiPoint(final MultiPoint multiPoint) {

        final SpatialInfo spatialInfo = toSpatialInfo(multiPoint.getCrs());
        final List<double[]> coordinates = multiPoint.getCoordinates();
        // False leaves the positions as given, since points do not form a ring.
        final IDirectPositionList directPositionList = toDirectPositionList(coordinates, false);

        return new com.zalberio.midev.geometry.impl.MultiPoint(spatialInfo, directPositionList);
    }

    private com.zalberio.midev.geometry.impl.Point toPoint(final Point point) {

        final SpatialInfo spatialInfo = toSpatialInfo(point.getCrs());
        final double[] coordinates = point.getCoordinates();
        // Two values give an XY position and three an XYZ one; any other length, including an
        // empty array, throws IllegalStateException with no message.
        if (coordinates.length == 2) {
            return new com.zalberio.midev.geometry.impl.Point(spatialInfo, new DirectPosition(coordinates[0], coordinates[1]));
        } else if (coordinates.length == 3) {
            return new com.zalberio.midev.geometry.impl.Point(spatialInfo, new DirectPosition(coordinates[0], coordinates[1], coordinates[2]));
        }

        throw new IllegalStateException();
    }

    private MultiCurve toMultiLineString(final MultiLineString multiLineString) {

        final SpatialInfo spatialInfo = toSpatialInfo(multiLineString.getCrs());
        // The bbox of the whole multi-line becomes the bounds of every member line string.
        final Envelope bounds = toEnvelope(multiLineString.getBbox(), spatialInfo);

        final List<List<double[]>> coordinates = multiLineString.getCoordinates();
        final List<Curve> curves = new ArrayList<Curve>(coordinates.size());
        for (final List<double[]> coordinate : coordinates) {
            final com.zalberio.midev.geometry.impl.LineString lineString = toLineString(coordinate, spatialInfo, bounds, false);
            curves.add(new Curve(spatialInfo, lineString));
        }

        return new MultiCurve(spatialInfo, curves);
    }

    private com.zalberio.midev.geometry.impl.LineString toLineString(final LineString lineString) {

        final SpatialInfo spatialInfo = toSpatialInfo(lineString.getCrs());
        final Envelope bounds = toEnvelope(lineString.getBbox(), spatialInfo);

        final List<double[]> coordinates = lineString.getCoordinates();

        return toLineString(coordinates, spatialInfo, bounds, false);
    }

    private com.zalberio.midev.geometry.impl.MultiPolygon toMultiPolygon(final MultiPolygon multiPolygon) {

        final SpatialInfo spatialInfo = toSpatialInfo(multiPolygon.getCrs());
        final Envelope bounds = toEnvelope(multiPolygon.getBbox(), spatialInfo);

        final List<List<List<double[]>>> coordinates = multiPolygon.getCoordinates();
        final List<Polygon> polygonWrappers = new ArrayList<Polygon>(coordinates.size());
        for (final List<List<double[]>> coordinate : coordinates) {
            // Each polygon is rewrapped with the multi-polygon's crs and no bbox, so toPolygon
            // resolves the same coordinate system and its exterior ring gets null bounds; the bbox
            // is used once, on the MultiPolygon itself.
            final Polygon polygon = new Polygon(coordinate, multiPolygon.getCrs(), null);
            polygonWrappers.add(polygon);
        }

        final List<com.zalberio.midev.geometry.impl.Polygon> polygons = new ArrayList<com.zalberio.midev.geometry.impl.Polygon>(polygonWrappers.size());
        for (final Polygon wrapper : polygonWrappers) {
            final com.zalberio.midev.geometry.impl.Polygon polygon = toPolygon(wrapper);
            polygons.add(polygon);
        }

        return new com.zalberio.midev.geometry.impl.MultiPolygon(spatialInfo, polygons, bounds);
    }

    private com.zalberio.midev.geometry.impl.Polygon toPolygon(final Polygon polygon) {

        final SpatialInfo spatialInfo = toSpatialInfo(polygon.getCrs());
        final Envelope bounds = toEnvelope(polygon.getBbox(), spatialInfo);
        final List<List<double[]>> coordinates = polygon.getCoordinates();

        // The first ring is the exterior and gets the bbox as bounds; an empty ring list makes
        // get(0) throw IndexOutOfBoundsException.
        final Ring outerRing = toRing(coordinates.get(0), spatialInfo, bounds);
        if (coordinates.size() > 1) {
            final List<Ring> innerRings = new ArrayList<Ring>(coordinates.size() - 1);
            final int len = coordinates.size();
            for (int i = 1; i < len; ++i) {
                // Interior rings are built with null bounds.
                innerRings.add(toRing(coordinates.get(i), spatialInfo, null));
            }
            return new com.zalberio.midev.geometry.impl.Polygon(spatialInfo, outerRing, innerRings);
        } else {
            return new com.zalberio.midev.geometry.impl.Polygon(spatialInfo, outerRing);
        }
    }

    private static Envelope toEnvelope(final double[] bbox, final SpatialInfo spatialInfo) {
        // ArrayUtils.isEmpty is true for both a null and a zero-length bbox, and either means no
        // envelope.
        if (ArrayUtils.isEmpty(bbox)) {
            return null;
        }
        // Any other length, say 6 for a 3D bbox, throws IllegalArgumentException; the four values
        // go to Envelope in array order.
        Preconditions.checkArgument(bbox.length == 4, "bbox property is not an array of length 4.");
        return new Envelope(bbox[0], bbox[1], bbox[2], bbox[3], spatialInfo);
    }

    private static Ring toRing(final List<double[]> ring, final SpatialInfo spatialInfo, final Envelope bounds) {
        final com.zalberio.midev.geometry.impl.LineString curveSegment = toLineString(ring, spatialInfo, bounds, true);
        return new Ring(spatialInfo, curveSegment);
    }

    private static com.zalberio.midev.geometry.impl.LineString toLineString(final List<double[]> points, final SpatialInfo spatialInfo, final Envelope bounds, final boolean close) {
        final IDirectPositionList dpl = toDirectPositionList(points, close);
        return new com.zalberio.midev.geometry.impl.LineString(spatialInfo, dpl, bounds);
    }

    private static IDirectPositionList toDirectPositionList(final List<double[]> points, final boolean close) {
        // Sized one past the input so a closing position fits within the requested capacity.
        final XYDirectPositionArray directPositionArray = new XYDirectPositionArray(points.size() + 1);
        for (final double[] coordinate : points) {
            // Only the first two values are kept, so a Z value is dropped; each coordinate needs
            // at least two elements.
            directPositionArray.add(coordinate[0], coordinate[1]);
        }

        if (close) {
            final double[] firstCoordinates = points.get(0);
            // Arrays.equals compares length and every value exactly: [[0,0],[4,0],[4,3]] gains a
            // fourth position (0,0), [[0,0],[4,0],[4,3],[0,0]] stays at four, and [0,0,1] against
            // [0,0] counts as different, so (0,0) is appended; an empty list fails at get(0).
            if (!Arrays.equals(firstCoordinates, points.get(points.size() - 1))) {
                directPositionArray.add(firstCoordinates[0], firstCoordinates[1]);
            }
        }
        return directPositionArray;
    }

    private SpatialInfo toSpatialInfo(final String crs) {
        // A null crs inherits the parent coordinate system; any other value is looked up through
        // the default CoordSysFactory.
        if (crs == null) {
            return m_parentCS;
        }
        return SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(crs));
    }
}
