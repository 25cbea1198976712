/*
 * Breaks a supported geometry into a flat EdgeList of straight edges, all of one kind chosen at
 * construction: Cartesian or spherical. The public create(IGeometry) switches on the geometry type
 * and hands off to private overloads. Rectangles, rounded rectangles and ellipses are first turned
 * into polygons, arcs into curves, and text into its representative point. Collections, polygons
 * and rings recurse down to single curve segments, whose consecutive control points become edges,
 * while points become zero-length edges from a position to itself. Every list and edge built here
 * shares the factory's flag, so the flag checks in EdgeList.add and addAll pass.
 */
package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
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

import java.util.Iterator;

public final class EdgeFactory {
    /**
     * Chooses the Edge subclass in newEdge and the flag of every EdgeList built here; EdgeList
     * rejects edges or lists whose flag differs.
     */
    private final boolean m_isCartesian;

    public EdgeFactory(final boolean isCartesian) {
        m_isCartesian = isCartesian;
    }

    /**
     * Both ends may be the same position; the point cases below pass one position twice.
     */
    public Edge newEdge(final DirectPosition pt1, final DirectPosition pt2) {
        return m_isCartesian ?
                new Edge.CartesianEdge(pt1, pt2) :
                new Edge.SphericalEdge(pt1, pt2);
    }

    public boolean isCartesian() {
        return m_isCartesian;
    }

    public EdgeList create(final IGeometry geometry) {
        switch (geometry.getType()) {
            case POINT:
                return create(((IPoint) geometry).getDirectPosition());
            case MULTI_POINT:
                return create((IMultiPoint) geometry);
            case MULTI_CURVE:
                return create((IMultiCurve) geometry);
            case MULTI_POLYGON:
                return create((IMultiPolygon) geometry);
            case MULTI_FEATURE_GEOMETRY:
                return create((IMultiFeatureGeometry) geometry);
            case RECTANGLE:
                return create(((IRectangle) geometry).asMultiPolygon());
            case ROUNDED_RECTANGLE:
                return create(((ILegacyRoundedRectangle) geometry).asMultiPolygon());
            case ELLIPSE:
                return create(((ILegacyEllipse) geometry).asMultiPolygon());
            // Text contributes only one zero-length edge at its representative point, not its
            // outline.
            case LEGACY_TEXT:
                final DirectPosition pt = ((ILegacyText) geometry).getRepresentativePoint();
                return create(pt);
            case LEGACY_ARC:
                return create(((ILegacyArc) geometry).asMultiCurve());
            case POLYGON:
                return create((IPolygon) geometry);
            case CURVE:
                return create((ICurve) geometry);
            case RING:
                return create((IRing) geometry);
            case LINE_STRING:
                return create((ILineString) geometry);
            // Any type not listed falls out of the switch to the exception below.
            default:
        }
        throw new IllegalArgumentException("Unsupported geometry type: " + geometry.getType());
    }

    private EdgeList create(final IMultiFeatureGeometry multiFeatureGeometry) {
        final EdgeList result = new EdgeList(m_isCartesian);
        // Members are converted one by one and appended in iteration order; an empty collection
        // yields an empty list with its initial bounds.
        for (final IFeatureGeometry g : multiFeatureGeometry) {
            result.addAll(create(g));
        }
        return result;
    }

    private EdgeList create(final IMultiCurve multiCurve) {
        final EdgeList result = new EdgeList(m_isCartesian);
        for (final ICurve curveSegment : multiCurve) {
            result.addAll(create(curveSegment));
        }
        return result;
    }

    private EdgeList create(final IMultiPolygon multiPolygon) {
        final EdgeList result = new EdgeList(m_isCartesian);
        for (final IPolygon polygon : multiPolygon) {
            result.addAll(create(polygon));
        }
        return result;
    }

    private EdgeList create(final IPolygon polygon) {
        final EdgeList result = new EdgeList(m_isCartesian);
        // The exterior ring comes first, then each interior ring in iterator order, so holes
        // follow their shell in the result.
        result.addAll(create(polygon.getExteriorRing()));
        final Iterator<IRing> i = polygon.getInteriorRingIterator();
        while (i.hasNext()) {
            result.addAll(create(i.next()));
        }
        return result;
    }

    private EdgeList create(final IRing ring) {
        // The cast selects the Iterable overload; without it the call would resolve back to this
        // method and recurse without end.
        return create((Iterable<ICurveSegment>) ring);
    }

    private EdgeList create(final ICurve curve) {
        // Same cast as for rings, for the same reason.
        return create((Iterable<ICurveSegment>) curve);
    }

    private EdgeList create(final Iterable<ICurveSegment> curveSegments) {
        final EdgeList result = new EdgeList(m_isCartesian);
        for (final ICurveSegment curveSegment : curveSegments) {
            result.addAll(create(curveSegment));
        }
        return result;
    }

    /**
     * Walks the control points as a sliding pair: for points P0, P1, P2 the edges are (P0,P1) and
     * (P1,P2). So n points give n-1 edges, and a segment with zero or one point gives none.
     */
    private EdgeList create(final ICurveSegment curveSegment) {
        final IDirectPositionIterator i = curveSegment.getControlPointIterator();
        final DirectPosition left = new DirectPosition();
        final DirectPosition right = new DirectPosition();
        final EdgeList result = new EdgeList(m_isCartesian);
        if (i.hasNext()) {
            i.nextDirectPosition(left);
            while (i.hasNext()) {
                i.nextDirectPosition(right);
                result.add(newEdge(left, right));
                // The right end becomes the next edge's left end, so adjacent edges share their
                // end points.
                left.set(right);
            }
        }
        return result;
    }

    /**
     * Each point becomes its own zero-length edge; points are not joined to each other.
     */
    private EdgeList create(final IMultiPoint multiPoint) {
        final EdgeList result = new EdgeList(m_isCartesian);
        final DirectPosition tmp = new DirectPosition();
        final IDirectPositionIterator i = multiPoint.getDirectPositionIterator();
        while (i.hasNext()) {
            i.nextDirectPosition(tmp);
            result.add(newEdge(tmp, tmp));
        }
        return result;
    }

    private EdgeList create(final DirectPosition point) {
        final EdgeList result = new EdgeList(m_isCartesian);
        result.add(newEdge(point,  point));
        return result;
    }
}
