package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeList;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;

final class LineIntersectsLine
{
    private LineIntersectsLine()
    {

    }

    /**
     * Check if a curve segment and an edge intersect.
     *
     * @param left ICurveSegment
     * @param right Edge
     * @return intersects
     */
    public static boolean intersects(ICurveSegment left, Edge right)
    {
        // The segment is split into edges so each can be tested against the single edge.
        EdgeList leftEdges = GeometryOperationsHelper.getInstance(left, false).getEdges(true);

        for (Edge edge : leftEdges)
            if (edge.intersects(right, 0.0))
                return true;

        return false;
    }
}
