/*
 * Tests whether line work is covered by a list of edges, with zero tolerance. Both tests first
 * merge the edge list, so that runs of consecutive edges with equal slope become one edge and
 * zero-length edges are dropped. A single edge is covered when one merged edge touches both of its
 * end points. A curve segment is covered when its control points can be walked along the merged
 * edges, stepping only to an adjacent edge in list order, with each point lying on the current
 * edge.
 */
package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions for calculating contains between lines
 */

public final class LineContainsLine
{
    private LineContainsLine()
    {
        // non-instantiable class
    }
    // true if a single (cleaned) left edge contains both end points of the right edge
    public static boolean contains(final List<Edge> leftEdges, final Edge right)
    {
        // Merging matters here: a right edge that spans two consecutive collinear left edges only
        // fits inside the single merged edge.
        final List<Edge> tempEdges = cleanContiguousEdges(leftEdges);

        if (tempEdges.isEmpty())
        {
            return false;
        }

        for (Edge left : tempEdges)
        {
            if (left.intersects(right.getPoint1(), 0.0) && left.intersects(right.getPoint2(), 0.0))
            {
                // one edge contains the entire test pair of points.
                return true;
            }
        }
        return false;
    }

    // true if every control point of the right segment lies on the left edges,
    // walking from edge to neighbouring edge
    public static boolean contains(final List<Edge> leftEdges, final ICurveSegment right)
    {
        final List<Edge> tempEdges = cleanContiguousEdges(leftEdges);

        if (tempEdges.isEmpty())
        {
            return false;
        }

        if (right.isEmpty())
            return false;

        final IDirectPositionIterator i = right.getControlPointIterator();

        final DirectPosition prevPt = new DirectPosition();
        final DirectPosition curPt = new DirectPosition();

        i.nextDirectPosition(prevPt);

        // The first edge in list order that touches the first control point becomes the starting
        // edge; no other candidate is tried later.
        int index = findIntersectingEdge(tempEdges, prevPt);

        if (index == -1)
        {
            return false;
        }
        
        Edge curEdge = tempEdges.get(index);
        while (i.hasNext())
        {
            i.nextDirectPosition(curPt);

            if (!curEdge.intersects(curPt, 0.0))
            {
                // need to check at shared points
                if (!prevPt.equalsXY(curEdge.getPoint1()) && !prevPt.equalsXY(curEdge.getPoint2()))
                {
                    // Leaving the current edge is allowed only when the previous point is one of
                    // its end points, since that is where a neighbouring edge can take over.
                    return false;
                }

                boolean found = false;
                // The previous edge is tried before the next one, and only these two neighbours
                // are considered, so a path that jumps further along the list fails.
                if (index != 0)
                {
                    Edge prevEdge = tempEdges.get(index - 1);
                    if (prevEdge.intersects(curPt, 0.0))
                    {
                        found = true;
                        curEdge = prevEdge;
                        index--;
                    }
                }

                if (!found && index != tempEdges.size() - 1)
                {
                    Edge nextEdge = tempEdges.get(index + 1);
                    if (nextEdge.intersects(curPt, 0.0))
                    {
                        found = true;
                        curEdge = nextEdge;
                        index++;
                    }
                }

                if (!found)
                {
                    return false;
                }
            }
            // prevPt holds the last accepted point, which the end-point check uses on the next
            // step.
            prevPt.set(curPt);
        }
        return true;
    }

    // removes contiguous edges that have the same slope, and removes edges with
    // zero length
    private static List<Edge> cleanContiguousEdges(final List<Edge> edges)
    {
        final List<Edge> result = new ArrayList<Edge>(edges.size());

        // for filtering edges of 0 length, we guarantee that the first edge we
        // get has a non-zero length
        double prevSlope = Double.NaN;

        final EdgeFactory edgeFactory = new EdgeFactory(true);
        for (Edge edge : edges)
        {
            // Slope is dy/dx, so a vertical edge gives an infinity and a zero-length edge gives
            // NaN; zero-length edges are skipped before their slope is used.
            final double slope = slope(edge);

            if (!edge.getPoint1().equalsXY(edge.getPoint2()))
            {
                if (result.isEmpty())
                {
                    prevSlope = slope;
                    result.add(edge);
                }
                else if (Double.compare(prevSlope, slope) == 0)
                {
                    //extend last constructed edge
                    Edge left = result.get(result.size() - 1);
                    // The merged edge runs from the last kept edge's first point to this edge's
                    // second point. Double.compare treats +0.0 and -0.0, and the two infinities,
                    // as different, so horizontal or vertical edges heading opposite ways are not
                    // merged. Example: (0,0)-(1,1), (1,1)-(2,2) and (2,2)-(2,3) have slopes 1, 1
                    // and +Infinity, and they become (0,0)-(2,2) and (2,2)-(2,3).
                    Edge newEdge = edgeFactory.newEdge(left.getPoint1(), edge.getPoint2());
                    result.set(result.size() - 1, newEdge);
                }
                else
                {
                    prevSlope = slope;
                    result.add(edge);
                }
            }
        }
        
        return result;
    }

    private static double slope(Edge edge)
    {
        return (edge.getPoint2().getY() - edge.getPoint1().getY()) / (edge.getPoint2().getX() - edge.getPoint1().getX());
    }
  
    private static int findIntersectingEdge(final List<Edge> edgeList, final DirectPosition pt)
    {
        // Returns the index of the first edge that touches pt exactly, or -1 when none does.
        int result = 0;
        for (Edge edge : edgeList)
        {
            if (edge.intersects(pt, 0.0))
                return result;
            
            ++result;
        }
        return -1;
    }
}
