/*
 * Decides whether a polygon's area holds a whole edge. Polygons and multipolygons are split into
 * ring groups, and the edge must fit inside one group: within its outer ring, boundary included,
 * and clear of the interior of every inner ring. For the outer ring, an edge that never crosses
 * the boundary is judged by one end point. An edge that does cross it is cut at every meeting
 * point, and each piece between two cuts is tested at its midpoint, skipping pieces that run along
 * the boundary.
 */
package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.cartesian.intersects.RingIntersectsLine;
import com.zalberio.midev.geometry.operations.edge.CartesianOps;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * functions to test for polygons containing edges
 */

final class PolygonContainsEdge
{
    private PolygonContainsEdge() 
    {
        // non-instantiable class
    }
    public static boolean contains(final IMultiPolygon polygon, final Edge edge)
    {
        return contains(RingGroup.getInstance(polygon, false), edge);
    }

    public static boolean contains(final IPolygon polygon, final Edge edge)
    {
        return contains(RingGroup.getInstance(polygon, false), edge);
    }
    
    public static boolean contains(final List<RingGroup> ringGroupList, final Edge edge)
    {
        // An edge spanning two ring groups is not contained, even if together they would cover it.
        for (RingGroup ringGroup : ringGroupList)
        {
            if (contains(ringGroup, edge))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean contains(final RingGroup polygon, final Edge edge)
    {
        // outer ring may be either clockwise or counterclockwise
        if (!containsWithBoundary(polygon.getOuterRing(), edge))        
        {
            return false;
        }
        
        // if any inner ring intersects the edge interior,
        // then outer ring does not contain the entire edge.
        for (IRing ring : polygon.getInnerRings())
        {
            if (RingIntersectsLine.intersectsInterior(ring, edge))
            {
                return false;
            }
        }
        return true;
    }    

    private static boolean containsWithBoundary(final IRing ring, final Edge edge)
    {
        final boolean crossesBoundary = RingIntersectsLine.crossesBoundary(ring, edge);
        if (crossesBoundary)
        {
            // The edge meets the boundary: split it where it does, and every piece must lie
            // inside or along the boundary, since a concave ring can be left and re-entered
            // between two endpoints that are inside.
            return piecesContainedWithBoundary(ring, edge);
        }
        else
        {
            // either both or neither are contained, so we only need to check one.
            return RingContainsPoint.containsWithBoundary(ring, edge.getPoint1());
        }
    }

    private static boolean piecesContainedWithBoundary(final IRing ring, final Edge edge)
    {
        final DirectPosition p1 = edge.getPoint1();
        final double dx = edge.getPoint2().getX() - p1.getX();
        final double dy = edge.getPoint2().getY() - p1.getY();
        final double len2 = dx * dx + dy * dy;
        // A zero-length edge would divide by zero in position, so it is tested as a single point.
        if (len2 == 0.0)
        {
            return RingContainsPoint.containsWithBoundary(ring, p1);
        }
        // cuts are positions along the edge, 0 at point 1 and 1 at point 2
        final List<Double> cuts = new ArrayList<Double>();
        final List<double[]> alongBoundary = new ArrayList<double[]>();
        cuts.add(0.0);
        cuts.add(1.0);
        // Each ring edge is related to the tested edge with zero tolerance. A single meeting point
        // adds one cut, while a shared stretch adds both of its ends and records the span as lying
        // along the boundary.
        for (final Edge ringEdge : GeometryOperationsHelper.getInstance(ring, false).getEdges(true))
        {
            final CartesianOps.EdgeIntersectsRelation relation = CartesianOps.relate(ringEdge, edge, 0.0);
            if (!relation.isIntersects())
            {
                continue;
            }
            if (relation.getIntersectionPoint() != null)
            {
                cuts.add(position(relation.getIntersectionPoint(), p1, dx, dy, len2));
            }
            else if (relation.getIntersectionEdge() != null)
            {
                final double a = position(relation.getIntersectionEdge().getPoint1(), p1, dx, dy, len2);
                final double b = position(relation.getIntersectionEdge().getPoint2(), p1, dx, dy, len2);
                cuts.add(a);
                cuts.add(b);
                alongBoundary.add(new double[] { Math.min(a, b), Math.max(a, b) });
            }
        }
        // Sorting makes consecutive cuts bound the pieces. Example: edge (0,0)-(4,0) crossing the
        // ring at x=1 and x=3 gives cuts 0, 0.25, 0.75 and 1, and midpoints 0.125, 0.5 and 0.875
        // to test.
        Collections.sort(cuts);
        for (int i = 1; i < cuts.size(); i++)
        {
            final double mid = (cuts.get(i - 1) + cuts.get(i)) / 2;
            // Gaps of at most 1e-12 come from duplicate or nearly equal cuts and hold no piece
            // worth testing. Midpoints inside a shared span lie on the boundary and so count as
            // contained.
            if (cuts.get(i) - cuts.get(i - 1) <= 1e-12 || isAlong(alongBoundary, mid))
            {
                continue;
            }
            final DirectPosition pt = new DirectPosition(p1.getX() + dx * mid, p1.getY() + dy * mid);
            // A piece whose midpoint falls outside the ring means the edge leaves the ring between
            // two cuts.
            if (!RingContainsPoint.containsWithBoundary(ring, pt))
            {
                return false;
            }
        }
        return true;
    }

    private static double position(final DirectPosition pt, final DirectPosition p1,
                                   final double dx, final double dy, final double len2)
    {
        // Projects pt onto the edge direction. Example: with p1 (0,0), dx 4 and dy 0, the point
        // (3,0) gives (3*4 + 0*0)/16 = 0.75.
        return ((pt.getX() - p1.getX()) * dx + (pt.getY() - p1.getY()) * dy) / len2;
    }

    private static boolean isAlong(final List<double[]> spans, final double t)
    {
        // Spans are closed, so a midpoint equal to a span end counts as lying along the boundary.
        for (final double[] span : spans)
        {
            if (span[0] <= t && t <= span[1])
            {
                return true;
            }
        }
        return false;
    }

}
