/*
 * Decides whether one geometry contains another by striking parts of the right geometry off in
 * stages. A point tested against a ring, polygon or multipolygon goes straight to the
 * point-in-ring or point-in-polygon tests. Every other pair is broken into the right geometry's
 * points and edges. These are removed when they lie inside the left geometry's area, then when
 * they lie on its edges, and finally when they coincide with its vertices. The left geometry
 * contains the right one only when nothing is left after all stages.
 */
package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Cartesian implementation of geometry Contains operation
 */

public final class CartesianContains
{    
    private CartesianContains()
    {
        // non-instantiable.
    }
    
    public static boolean contains(final IMultiPolygon left, final DirectPosition pt)
    {
        return PolygonContainsPoint.contains(left, pt);
    }

    public static boolean contains(final IPolygon left, final DirectPosition pt)
    {
        return PolygonContainsPoint.contains(left, pt);
    }

    public static boolean contains(final IRing left, final DirectPosition pt)
    {
        return RingContainsPoint.containsWithBoundary(left, pt);
    }

    public static boolean contains(final IGeometry left, final IGeometry right)
    {
        // Disjoint envelopes rule out containment cheaply, before any edges are built.
        if (!left.getEnvelope().intersects(right.getEnvelope()))
        {
            return false;
        }
        
        if (right.getType() == GeometryType.POINT)
        {
            final DirectPosition rightPt = ((IPoint)right).getDirectPosition();
            // The switch has no default, so a point tested against any other left type falls
            // through to the general staged test below.
            switch (left.getType())
            {
                case RING:
                    return contains((IRing)left, rightPt);
                    
                case POLYGON:
                    return contains((IPolygon)left, rightPt);
                    
                case MULTI_POLYGON:
                    return contains((IMultiPolygon)left, rightPt);
            }
        }
        
        final GeometryOperationsHelper leftHelper = GeometryOperationsHelper.getInstance(left, false);
        final GeometryOperationsHelper rightHelper = GeometryOperationsHelper.getInstance(right, false);
    
        // Both lists are copied into LinkedLists so the iterator removals below act on local
        // copies and each removal is cheap.
        final List<DirectPosition> rightPoints = new LinkedList<DirectPosition>(rightHelper.getPoints());        
        final List<Edge> rightEdges = new LinkedList<Edge>(rightHelper.getLineAndAreaEdges(true));
        final List<RingGroup> leftArea = leftHelper.getArea();


        // test for points in area:
        if (!rightPoints.isEmpty())
        {
            // Stage one: a point inside any ring group of the left area is settled, with outer
            // ring boundaries counting as inside.
            for (Iterator<DirectPosition> i = rightPoints.iterator(); i.hasNext();)
            {
                final DirectPosition pt = i.next();
                if (PolygonContainsPoint.contains(leftArea, pt))
                {
                    i.remove();
                }
            }
        }

        // test for edges in area:
        if (!rightEdges.isEmpty())
        {
            // An edge is settled only when a single ring group of the left area holds all of it;
            // an edge spanning two ring groups survives this stage.
            for (Iterator<Edge> i = rightEdges.iterator(); i.hasNext();)
            {
                final Edge edge = i.next();
                if (PolygonContainsEdge.contains(leftArea, edge))
                {
                    i.remove();
                }
            }
        }

        // remove contained points and edges from consideration.
        if (!rightPoints.isEmpty() || !rightEdges.isEmpty())
        {
            // Later stages run only while something is still unsettled, so the left edges and
            // points are fetched only when needed.
            final List<Edge> leftEdges = leftHelper.getLineAndAreaEdges(true);
            for (Iterator<DirectPosition> i = rightPoints.iterator(); i.hasNext();)
            {
                final DirectPosition pt = i.next();
                for (Edge leftEdge : leftEdges)
                {
                    // Zero tolerance: the point must lie exactly on the left edge.
                    if (leftEdge.intersects(pt, 0.0))
                    {
                        i.remove();
                        break;
                    }
                }
            }

            for (Iterator<Edge> i = rightEdges.iterator(); i.hasNext();)
            {
                final Edge rightEdge = i.next();
                // Left edges are merged by LineContainsLine first, so a right edge spanning two
                // consecutive collinear left edges is still removed here.
                if (LineContainsLine.contains(leftEdges, rightEdge ))
                {
                    i.remove();
                }
            }
        }
        
        if (!rightPoints.isEmpty() || !rightEdges.isEmpty())
        {
            final List<DirectPosition> leftPoints = leftHelper.getPoints();
            for (Iterator<DirectPosition> i = rightPoints.iterator(); i.hasNext();)
            {
                final DirectPosition rightPt = i.next();
                for (DirectPosition leftPt : leftPoints)
                {
                    // Final stage: exact XY equality with one of the left geometry's points.
                    if (leftPt.equalsXY(rightPt))
                    {
                        i.remove();
                        break;
                    }
                }
            }
            
            // By convention, Edges of zero length in the right geometry are
            // contained by
            // the left geometry only when a corresponding point is contained by
            // the left geometry.
            for (Iterator<Edge> i = rightEdges.iterator(); i.hasNext();)
            {
                final Edge rightEdge = i.next();
                if (rightEdge.getPoint1().equalsXY(rightEdge.getPoint2()))
                {
                    for (DirectPosition leftPt : leftPoints)
                    {
                        if (leftPt.equalsXY(rightEdge.getPoint1()))
                        {
                            i.remove();
                            break;
                        }
                    }
                }
            }
        }

        // True only when some stage removed every right point and edge; a right geometry with no
        // points and no edges therefore yields true once the envelopes intersect.
        return rightPoints.isEmpty() && rightEdges.isEmpty();
    }
}
