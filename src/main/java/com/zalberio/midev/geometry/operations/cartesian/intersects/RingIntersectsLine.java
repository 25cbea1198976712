package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.cartesian.contains.LineContainsLine;
import com.zalberio.midev.geometry.operations.cartesian.contains.RingContainsPoint;
import com.zalberio.midev.geometry.operations.edge.CartesianOps;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeList;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.rtree.EdgeIntersectsWidget;
import com.zalberio.midev.util.DoubleRect;

public final class RingIntersectsLine
{
    private RingIntersectsLine()
    {

    }

    /**
     * Check if a ring geometry and an edge intersect.
     *
     * @param ring IRing
     * @param edge Edge
     * @return true if they intersect
     */
    public static boolean intersects(IRing ring, Edge edge)
    {
        if (crossesBoundary(ring, edge))
            return true;

        // With no boundary crossing, the edge is wholly inside or outside, so one end point
        // settles it.
        if (RingContainsPoint.insideOrPartialBoundary(ring, edge.getPoint1()))
            return true;

        return false;
    }

    /**
     * Inclusive comparisons, so envelopes that only touch still count as intersecting.
     */
    private static boolean intersects(Envelope envelope, DoubleRect doubleRect)
    {
        return envelope.getLLX() <= doubleRect.getMaxX()
                && envelope.getURX() >= doubleRect.getMinX()
                && envelope.getLLY() <= doubleRect.getMaxY()
                && envelope.getURY() >= doubleRect.getMinY();
    }

    /**
     * Unlike intersects, touching only the boundary does not count; the edge must reach the ring's
     * inside.
     */
    public static boolean intersectsInterior(IRing ring, Edge edge)
    {
        if (!intersects(ring.getEnvelope(), edge.getBounds()))
            return false;

        final boolean borderContainsPt1 = LineIntersectsPoint.intersects(ring, edge.getPoint1());
        final boolean borderContainsPt2 = LineIntersectsPoint.intersects(ring, edge.getPoint2());
        final boolean maybeInsidePt1 = RingContainsPoint.insideOrPartialBoundary(ring, edge.getPoint1());
        final boolean maybeInsidePt2 = RingContainsPoint.insideOrPartialBoundary(ring, edge.getPoint2());

        // Inside-or-boundary minus on-boundary leaves strictly inside.
        final boolean insidePt1 = maybeInsidePt1 && ! borderContainsPt1;
        final boolean insidePt2 = maybeInsidePt2 && ! borderContainsPt2;

        if (insidePt1 || insidePt2)
            return true;

        final EdgeList leftEdges = GeometryOperationsHelper.getInstance(ring, false).getEdges(true);

        // An edge with both ends on the border that lies along the border never enters the
        // interior.
        if (borderContainsPt1 && borderContainsPt2)
        {
            if (LineContainsLine.contains(leftEdges.getEdges(), edge))
                return false;
        }

        // more than one distinct intersection point means the edge passes through the interior
        DirectPosition intersection = null;
        for (final Edge leftEdge : leftEdges)
        {
            final CartesianOps.EdgeIntersectsRelation relation = CartesianOps.relate(leftEdge, edge, 0.0);

            if (relation.isIntersects())
            {
                final DirectPosition pt = relation.getIntersectionPoint();
                // A null point is skipped, so such intersecting relations add no distinct point.
                if (pt != null)
                {
                    if (intersection == null)
                        intersection = pt;
                    else
                    {
                        // Two different boundary hits imply the edge runs through the interior
                        // between them.
                        if (!intersection.equalsXY(pt))
                            return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Indexed rings use a spatial search over edge bounds; others scan every segment.
     */
    public static boolean crossesBoundary(IRing ring, Edge edge)
    {
        if (ring instanceof IPreparedGeometry && ((IPreparedGeometry) ring).getHelper().isIndexed())
        {
            final EdgeIntersectsWidget widget = new EdgeIntersectsWidget(edge, 0.0);
            ((IPreparedGeometry) ring).getHelper().getIndexedEdges(true).search(edge.getBounds(), widget);
            return widget.intersects();
        }
        else
        {
            for (final ICurveSegment cs : ring)
                if (LineIntersectsLine.intersects(cs, edge))
                    return true;

            return false;
        }
    }

}
