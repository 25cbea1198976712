/*
 * Tests whether an edge meets any polygon given as ring groups, each an outer ring with inner
 * rings as holes. A polygon is rejected by bounding box, accepted if the edge crosses the outer or
 * any inner boundary, and otherwise judged by where the edge's first point lies.
 */
package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.cartesian.contains.RingContainsPoint;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

import java.util.List;

final class PolygonIntersectsEdge
{

    private PolygonIntersectsEdge() {}

    /**
     * Check if any of the polygons intersects an edge.
     *
     * @param ringGroupList polygons
     * @param edge Edge
     * @return boolean
     */
    public static boolean intersects(List<RingGroup> ringGroupList, Edge edge)
    {
        for (RingGroup ringGroup : ringGroupList)
            if (intersects(ringGroup, edge))
                return true;

        return false;
    }

    public static boolean intersects(RingGroup polygon, Edge edge)
    {
        // An edge whose bounds miss the outer ring's envelope cannot touch that polygon.
        if (!polygon.getOuterRing().getEnvelope().asDoubleRect().intersects(edge.getBounds()))
            return false;

        if (RingIntersectsLine.crossesBoundary(polygon.getOuterRing(), edge))
            return true;

        for (final IRing innerRing : polygon.getInnerRings())
        {
            if (RingIntersectsLine.crossesBoundary(innerRing, edge))
                return true;
        }

        // no boundary crossing: the edge is either fully inside or fully outside
        final DirectPosition pt = edge.getPoint1();

        // With no crossing, a first point outside the outer ring puts the whole edge outside.
        if (!RingContainsPoint.insideOrPartialBoundary(polygon.getOuterRing(), pt))
            return false;
        
        // A first point inside a hole puts the whole edge in that hole, outside the polygon's
        // area.
        for (final IRing innerRing : polygon.getInnerRings())
            if (RingContainsPoint.insideOrPartialBoundary(innerRing, pt))
                return false;

        return true;
    }
}
