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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

        // The boundary hits cut the edge into pieces that are each wholly inside or outside. Two
        // hits alone do not settle it, since an edge outside a concave ring can touch it twice (at
        // both tips of a notch), so the middle of each piece between hits is tested.
        final List<DirectPosition> hits = new ArrayList<DirectPosition>();
        for (final Edge leftEdge : leftEdges)
        {
            final CartesianOps.EdgeIntersectsRelation relation = CartesianOps.relate(leftEdge, edge, 0.0);

            // A null point is skipped: that stretch runs along the boundary, and the next
            // boundary edge reports the point where it leaves.
            if (relation.isIntersects() && relation.getIntersectionPoint() != null)
                hits.add(relation.getIntersectionPoint());
        }

        // The hits all lie on the edge, so their distance from point 1 orders them along it.
        final DirectPosition p1 = edge.getPoint1();
        hits.sort(Comparator.comparingDouble(pt -> Math.abs(pt.getX() - p1.getX()) + Math.abs(pt.getY() - p1.getY())));
        for (int i = 1; i < hits.size(); i++)
        {
            final DirectPosition a = hits.get(i - 1);
            final DirectPosition b = hits.get(i);
            if (!a.equalsXY(b) && RingContainsPoint.containsWithoutBoundary(ring,
                    new DirectPosition((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2)))
                return true;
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
