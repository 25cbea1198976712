/*
 * Clips geometries to a fixed axis-aligned rectangle given at construction. The public clip first
 * compares the geometry's envelope with the window: a disjoint envelope yields null and a
 * contained one returns the same object, so only geometries whose box straddles the border are
 * split by type and routed to a private overload. Line work goes through CohenSutherland, polygons
 * without holes through SutherlandHodgeman and polygons with holes through a JTS intersection.
 * Composite types clip each member and drop members that come back null. The window is the only
 * state and is only read, so one instance can serve many calls.
 */
package com.zalberio.midev.geometry.operations.clip;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.util.DoubleRect;
import com.vividsolutions.jts.geom.TopologyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a clip operation against a rectangular clip window in the double precision plane.
 * Line strings are clipped with Cohen Sutherland, polygons without interior rings with Sutherland Hodgeman and
 * polygons with interior rings through JTS.
 */
public final class ClipOp
{
    private static final Logger LOG = LoggerFactory.getLogger(ClipOp.class);
    /**
     * Read-only after construction; every overload clips against this same rectangle.
     */
    private final DoubleRect m_window;

    /**
     * Creates a new ClipOp with the supplied clip window.
     *
     * @param window The clip window.
     */
    public ClipOp(DoubleRect window)
    {
        m_window = window;
    }

    /**
     * Clips the supplied geometry.
     *
     * @param geometry The geometry to clip.
     * @return The clipped geometry.  If the geometry is completely outside the clip window, <code>null</code> will be returned.
     * @throws IllegalArgumentException If the supplied geometry type is not handled.
     */
    public IGeometry clip(IGeometry geometry)
    {
        // The envelope test only accepts or rejects whole geometries; a geometry whose box
        // straddles the border can still clip to null, for example the segment from (3,0) to (0,3)
        // against the window (0,0)-(1,1), whose box overlaps the window although the line never
        // enters it.
        DoubleRect mbr = geometry.getEnvelope().asDoubleRect();

        if (!mbr.intersects(m_window)) {
            return null;
        } else if (m_window.contains(mbr)) {
            // Returned as is, so the caller gets back the very object it passed in.
            return geometry;
        } else {
            switch (geometry.getType()) {
                case POINT:
                    return clip((IPoint) geometry);
                case MULTI_POINT:
                    return clip((IMultiPoint) geometry);
                case LINE_STRING:
                    return clip((ILineString) geometry);
                case CURVE:
                    // Curves and the legacy shapes below are first turned into line strings, multi
                    // curves or multi polygons and clipped in that form, so the result type can
                    // differ from the input type.
                    return clip(((ICurve) geometry).asLineString());
                case MULTI_CURVE:
                    return clip((IMultiCurve) geometry);
                case RING:
                    return clip((IRing) geometry);
                case POLYGON:
                    return clip((IPolygon) geometry);
                case MULTI_POLYGON:
                    return clip((IMultiPolygon) geometry);
                case MULTI_FEATURE_GEOMETRY:
                    return clip((IMultiFeatureGeometry) geometry);
                case RECTANGLE:
                    return clip(((IRectangle) geometry).asMultiPolygon());
                case ROUNDED_RECTANGLE:
                    return clip(((ILegacyRoundedRectangle) geometry).asMultiPolygon());
                case ELLIPSE:
                    return clip(((ILegacyEllipse) geometry).asMultiPolygon());
                case LEGACY_ARC:
                    return clip(((ILegacyArc) geometry).asMultiCurve());
                case LEGACY_TEXT:
                    return clip((ILegacyText) geometry);
                default:
                    throw new IllegalArgumentException("Unable to clip geometry type: " + geometry.getType());
            }
        }
    }

    /*
     * Clips the supplied POINT geometry.
     *
     * @param point The point to clip.
     * @return The clipped point, or <code>null</code> if the point is outside the clip window.
     */
    private Point clip(IPoint point)
    {
        // A point is kept whole as a new Point with the same spatial info, or dropped as null.
        return (m_window.contains(point.getDirectPosition())
                ? new Point(point.getSpatialInfo(), point.getDirectPosition()) : null);
    }

    /*
     * Clips the supplied MULTI_POINT geometry.
     *
     * @param multiPoint The multi point to clip.
     * @return The clipped multi point, or <code>null</code> if no points remain.
     */
    private MultiPoint clip(IMultiPoint multiPoint)
    {
        // Sized for the case where every point lies inside; tmp is filled in place by the iterator
        // on each step.
        IDirectPositionList result = new DirectPositionArray(multiPoint.getPointCount());
        DirectPosition tmp = new DirectPosition();
        IDirectPositionIterator i = multiPoint.getDirectPositionIterator();

        while (i.hasNext()) {
            i.nextDirectPosition(tmp);
            if (m_window.contains(tmp)) {
                result.add(tmp);
            }
        }
        // No surviving point gives null rather than an empty multi point, which lets the multi
        // feature overload drop the member.
        return (result.isEmpty() ? null : new MultiPoint(multiPoint.getSpatialInfo(), result));
    }

    /*
     * Clips the supplied LINE_STRING geometry.
     *
     * @param lineString The line string to clip.
     * @return The clipped multi curve, or <code>null</code> if the line is completely outside the clip window.
     */
    private MultiCurve clip(ILineString lineString)
    {
        return CohenSutherland.clip(lineString, m_window);
    }

    /*
     * Clips the supplied MULTI_CURVE geometry.
     *
     * @param multiCurve The multi curve to clip.
     * @return The clipped multi curve, or <code>null</code> if all curves are completely outside the clip window.
     */
    private MultiCurve clip(IMultiCurve multiCurve)
    {
        List<Curve> result = new ArrayList<>();
        MultiCurve clippedCurve;

        for (ICurve curve : multiCurve) {
            // Each member is clipped as a line string; one curve can split into several pieces, so
            // the pieces are flattened into a single list rather than nested.
            clippedCurve = clip(curve.asLineString());
            if (clippedCurve != null) {
                for (ICurve c : clippedCurve) {
                    result.add((Curve) c);
                }
            }
        }
        return (result.isEmpty() ? null : new MultiCurve(multiCurve.getSpatialInfo(), result));
    }

    /*
     * Uses the Sutherland Hodgeman clipping algorithm.
     */
    private Ring clip(IRing ring)
    {
        return SutherlandHodgeman.clip(ring, m_window);
    }

    /*
     * Simple shell is a fast path which uses Sutherland Hodgeman.
     */
    private MultiPolygon clip(IPolygon polygon)
    {
        // Without holes, Sutherland Hodgeman on the shell alone gives the answer, and a shell that
        // clips away returns null.
        if (polygon.getInteriorRingCount() == 0) {
            Ring outerRing = clip(polygon.getExteriorRing());
            if (outerRing == null) return null;
            return new MultiPolygon(outerRing.getSpatialInfo(), outerRing);
        } else {
            // Starts as an empty multi polygon; the try block overwrites it or a catch block
            // returns.
            IFeatureGeometry resultGeometry = new MultiPolygon(polygon.getSpatialInfo());
            try {
                // Polygon and window are both converted to JTS and intersected there, and the
                // result is converted back with the polygon's spatial info; the window becomes a
                // geometry through an Envelope built from that same spatial info.
                resultGeometry =
                        JTSGeometryConvertor.convert(JTSGeometryConvertor.convert(polygon).
                                intersection(JTSGeometryConvertor.convert(new Envelope(m_window, polygon.
                                        getSpatialInfo()))),
                                polygon.getSpatialInfo());
            } catch (TopologyException tpx) {
                LOG.error("Topologically incorrect geometry detected");
                // On any failure in the JTS path the polygon is returned unclipped inside a multi
                // polygon, so the caller still gets a non-null result that may reach past the
                // window.
                return new MultiPolygon(polygon.getSpatialInfo(), (Polygon) polygon);
            } catch (IllegalArgumentException iax) {
                LOG.error("Unable to handle input geometry of type: " + polygon.getType().toString());
                return new MultiPolygon(polygon.getSpatialInfo(), (Polygon) polygon);
            } catch (Exception ex) {
                LOG.error("Unexpected: " + ex.getMessage());
                return new MultiPolygon(polygon.getSpatialInfo(), (Polygon) polygon);
            }
            // An empty intersection gives an empty multi polygon, not null; the multi polygon
            // overload then adds no members from it.
            if (resultGeometry.isEmpty()) {
                return new MultiPolygon(resultGeometry.getSpatialInfo());
            } else if (resultGeometry instanceof MultiPolygon) {
                return (MultiPolygon)resultGeometry;
            } else {
                // Any other result type is not used, and the unclipped polygon is returned
                // instead.
                LOG.error("Unable to handle feature geometry of type: " + resultGeometry.getType().toString());
                return new MultiPolygon(polygon.getSpatialInfo(), (Polygon)polygon);
            }
        }
    }

    /**
     * Clips each member polygon and gathers every resulting polygon into one flat multi polygon,
     * or null when none survive. Members skip the envelope shortcut of the public clip and go
     * straight to the polygon overload.
     */
    private MultiPolygon clip(IMultiPolygon multiPolygon)
    {
        List<Polygon> result = new ArrayList<>(multiPolygon.getPolygonCount());
        MultiPolygon clippedPolygon;

        for (IPolygon polygon : multiPolygon) {
            clippedPolygon = clip(polygon);
            if (clippedPolygon != null) {
                for (IPolygon p : clippedPolygon) {
                    result.add((Polygon)p);
                }
            }
        }
        return (result.isEmpty() ? null : new MultiPolygon(multiPolygon.getSpatialInfo(), result));

    }

    /**
     * Clips the four member kinds independently through their own overloads, keeping each kind in
     * its own list; members that clip to null are dropped by addIgnoreNull. The lists are presized
     * from the member counts, the case where nothing is dropped.
     */
    private MultiFeatureGeometry clip(IMultiFeatureGeometry multiFeatureGeometry)
    {
        List<Point> pointList = new ArrayList<>(multiFeatureGeometry.getCount(GeometryType.POINT));
        List<MultiPoint> multiPointList = new ArrayList<>(multiFeatureGeometry.getCount(GeometryType.MULTI_POINT));
        List<MultiCurve> multiCurveList = new ArrayList<>(multiFeatureGeometry.getCount(GeometryType.MULTI_CURVE));
        List<MultiPolygon> multiPolygonList = new ArrayList<>(multiFeatureGeometry.getCount(GeometryType.MULTI_POLYGON));

        Iterator<IPoint> i = multiFeatureGeometry.getPointIterator();
        while (i.hasNext()) {
            CollectionUtils.addIgnoreNull(pointList, clip(i.next()));
        }

        Iterator<IMultiPoint> multiPointIterator = multiFeatureGeometry.getMultiPointIterator();
        while (multiPointIterator.hasNext()) {
            CollectionUtils.addIgnoreNull(multiPointList, clip(multiPointIterator.next()));
        }

        Iterator<IMultiCurve> multiCurveIterator = multiFeatureGeometry.getMultiCurveIterator();
        while (multiCurveIterator.hasNext()) {
            CollectionUtils.addIgnoreNull(multiCurveList, clip(multiCurveIterator.next()));
        }

        Iterator<IMultiPolygon> multiPolygonIterator = multiFeatureGeometry.getMultiPolygonIterator();
        while (multiPolygonIterator.hasNext()) {
            CollectionUtils.addIgnoreNull(multiPolygonList, clip(multiPolygonIterator.next()));
        }

        // Null only when every member of every kind was clipped away; otherwise the survivors are
        // rebuilt with the original spatial info.
        if (pointList.isEmpty() && multiPointList.isEmpty() && multiCurveList.isEmpty() && multiPolygonList.isEmpty())
        {
            return null;
        } else {
            return new MultiFeatureGeometry(multiFeatureGeometry.getSpatialInfo(), pointList, multiPointList, multiCurveList, multiPolygonList);
        }
    }

    /**
     * Text is never cut: its rectangle is clipped only to decide whether the same text instance is
     * kept whole or dropped.
     */
    private ILegacyText clip(ILegacyText text)
    {
        return (clip(text.getRectangle().asMultiPolygon()) != null ? text : null);
    }
}
