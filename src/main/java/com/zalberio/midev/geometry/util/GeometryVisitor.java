/*
 * Walks a geometry recursively, reporting single positions through points and coordinate lists
 * through edges. Containers recurse into their members, and legacy shapes are first converted to
 * multi-polygons or a line string. Every level checks the visitor's result, so STOP ends the whole
 * walk at once. Output order follows the iteration order of each container, with a polygon's
 * exterior ring before its holes.
 */
package com.zalberio.midev.geometry.util;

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

/**
 * Decomposes the input {@link IGeometry} into coordinates and edges and passes them to an {@link IGeometryVisitor}.
 */
public final class GeometryVisitor {

    /**
     * prevent object creation.
     */
    private GeometryVisitor() {

    }

    /**
     * Starts the walk; the caller is not told whether it ended early with STOP.
     */
    public static void visit(final IGeometry geometry, final IGeometryVisitor visitor) {
        _visit(geometry, visitor);
    }

    /**
     * Returns STOP as soon as any callback or nested visit returns it, so every level up the
     * recursion stops too; otherwise returns CONTINUE once all parts are visited.
     */
    private static VisitorResult _visit(final IGeometry geometry, final IGeometryVisitor visitor) {

        switch (geometry.getType()) {
            case POINT:
                // The callback's result is returned as is, since a single point has nothing after
                // it to skip.
                return visitor.points(((IPoint)geometry).getDirectPosition());
            case MULTI_POINT:
                IDirectPositionIterator i = ((IMultiPoint)geometry).getDirectPositionIterator();
                // The same DirectPosition object is passed to points on every call and overwritten
                // by the next one, so a visitor that keeps positions must copy them.
                DirectPosition tmp = new DirectPosition();
                while (i.hasNext()) {
                    i.nextDirectPosition(tmp);
                    if (visitor.points(tmp) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            case MULTI_CURVE:
                // Each curve recurses into the CURVE case, so the visitor gets one edges call per
                // curve segment.
                for (ICurve curve : (IMultiCurve)geometry)
                    if (_visit(curve, visitor) == VisitorResult.STOP) return VisitorResult.STOP;
                return VisitorResult.CONTINUE;
            case MULTI_POLYGON:
                for (IPolygon polygon : (IMultiPolygon)geometry) {
                    if (_visit(polygon, visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            case MULTI_FEATURE_GEOMETRY:
                // Members may be of any feature geometry type, and each is dispatched through this
                // switch again.
                for (IFeatureGeometry fg : (IMultiFeatureGeometry)geometry) {
                    if (_visit(fg, visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            // Rectangles, rounded rectangles and ellipses become multi-polygons, so the visitor
            // sees only their ring edges and never a points call.
            case RECTANGLE:
                if (_visit(((IRectangle)geometry).asMultiPolygon(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; } 
                return VisitorResult.CONTINUE;
            case ROUNDED_RECTANGLE:
                if (_visit(((ILegacyRoundedRectangle)geometry).asMultiPolygon(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                return VisitorResult.CONTINUE;
            case ELLIPSE:
                if (_visit(((ILegacyEllipse)geometry).asMultiPolygon(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                return VisitorResult.CONTINUE;
            case LEGACY_ARC:
                // An arc is reduced to one line string, which gives a single edges call.
                if (_visit(((ILegacyArc)geometry).asLineString(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                return VisitorResult.CONTINUE;
            // Exterior ring first, then interior rings in iterator order; a STOP from the exterior
            // skips every hole.
            case POLYGON:
                IPolygon polygon = (IPolygon)geometry;
                if (_visit(polygon.getExteriorRing(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                Iterator<IRing> ringIterator = polygon.getInteriorRingIterator();
                while (ringIterator.hasNext()) {
                    if (_visit(ringIterator.next(), visitor) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            case CURVE:
                // Each segment's control points form one edge list; an empty curve gives no
                // callbacks and returns CONTINUE.
                for (ICurveSegment cs : ((ICurve)geometry)) {
                    if (visitor.edges(cs.getControlPoints()) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            case RING:
                // Rings are handled the same way as curves.
                for (ICurveSegment cs : ((IRing)geometry)) {
                    if (visitor.edges(cs.getControlPoints()) == VisitorResult.STOP) { return VisitorResult.STOP; }
                }
                return VisitorResult.CONTINUE;
            case LINE_STRING:
                if (visitor.edges(((ILineString)geometry).getControlPoints()) == VisitorResult.STOP) { return VisitorResult.STOP; }
                return VisitorResult.CONTINUE;
            case LEGACY_TEXT:
                // Legacy text is visited as its representative point.
                if (visitor.points(((ILegacyText)geometry).getRepresentativePoint()) == VisitorResult.STOP) { return VisitorResult.STOP; }
                return VisitorResult.CONTINUE;
            default:
                // Any type without a case here throws UnsupportedOperationException instead of
                // being skipped.
                throw new UnsupportedOperationException();
        }
    }
}
