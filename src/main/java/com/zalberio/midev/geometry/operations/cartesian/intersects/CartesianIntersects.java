/*
 * Decides whether two geometries share any point. Each geometry is split by its helper into areas
 * (ring groups), curves as edges and single points, and each pairing of these kinds is tested in
 * turn, stopping at the first hit. The area tests run in both directions, so swapping the helpers
 * changes only the order of the work, not the answer. A disjoint envelope pair ends the test
 * before any helper is built.
 */
package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.cartesian.contains.PolygonContainsPoint;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

import java.util.List;

public final class CartesianIntersects
{
    private CartesianIntersects()
    {

    }

    /**
     * Check if 2 geometries intersect.
     * @param left first geometry
     * @param right second geometry
     * @return intersects
     */
    public static boolean intersects(IGeometry left, IGeometry right)
    {
        // Disjoint envelopes mean no part of either geometry can meet the other, so the costlier
        // tests below are skipped.
        if (!left.getEnvelope().intersects(right.getEnvelope()))
            return false;

        GeometryOperationsHelper leftHelper = GeometryOperationsHelper.getInstance(left, false);
        GeometryOperationsHelper rightHelper = GeometryOperationsHelper.getInstance(right, false);
        
        // prefer the indexed geometry on the left side
        if (rightHelper.isIndexed() && !leftHelper.isIndexed())
        {
            GeometryOperationsHelper tmp = rightHelper;
            rightHelper = leftHelper;
            leftHelper = tmp;
        }

        // A single point of one geometry inside an area of the other is enough, even when no edges
        // cross.
        if (testAreaAgainstPoints(leftHelper.getArea(), rightHelper.getPoints()))
            return true;

        if (testAreaAgainstPoints(rightHelper.getArea(), leftHelper.getPoints()))
            return true;
        
        // Edges of lines and area boundaries of one side are tested against the areas of the
        // other, which catches an edge that crosses an area or lies wholly inside it.
        if (testAreaAgainstEdges(leftHelper.getArea(), rightHelper))
            return true;

        if (testAreaAgainstEdges(rightHelper.getArea(), leftHelper))
            return true;

        // Points lying exactly on a curve edge, with zero tolerance, are caught here because area
        // tests do not cover curve-only geometries.
        if (testCurvesAgainstPoints(leftHelper.getCurvesAsEdges(true), rightHelper.getPoints()))
            return true;

        if (testCurvesAgainstPoints(rightHelper.getCurvesAsEdges(true), leftHelper.getPoints()))
            return true;

        // Every curve edge is paired with every curve edge of the other side, so the cost grows
        // with the product of the two edge counts.
        for (Edge leftCurve : leftHelper.getCurvesAsEdges(true))
            for (Edge rightCurve : rightHelper.getCurvesAsEdges(true))
                if (leftCurve.intersects(rightCurve, 0.0))
                    return true;

        // Point pairs count only when both X and Y are equal; this is the last case left once
        // areas and curves are ruled out.
        for (DirectPosition leftPoint : leftHelper.getPoints())
            for (DirectPosition rightPoint : rightHelper.getPoints())
                if (leftPoint.equalsXY(rightPoint))
                    return true;

        return false;
    }

    /**
     * Returns true as soon as any point falls in any of the ring groups; an empty point list gives
     * false.
     */
    private static boolean testAreaAgainstPoints(List<RingGroup> area, List<DirectPosition> points)
    {
        for (DirectPosition point : points)
            if (PolygonContainsPoint.contains(area, point))
                return true;

        return false;
    }
    
    private static boolean testAreaAgainstEdges(List<RingGroup> area, GeometryOperationsHelper rightHelper)
    {
        List<Edge> edges = rightHelper.getLineAndAreaEdges(true);

        for (Edge edge : edges)
            if (PolygonIntersectsEdge.intersects(area, edge))
                return true;

        return false;
    }

    private static boolean testCurvesAgainstPoints(List<Edge> curves, List<DirectPosition> points)
    {
        for (Edge leftCurve : curves)
            for (DirectPosition rightPoint : points)
                if (leftCurve.intersects(rightPoint, 0.0))
                    return true;

        return false;
    }
}
