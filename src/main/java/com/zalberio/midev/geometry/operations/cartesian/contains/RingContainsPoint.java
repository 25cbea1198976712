package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.cartesian.intersects.LineIntersectsPoint;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.rtree.JordanWidget;
import com.zalberio.midev.geometry.operations.rtree.PointIntersectsWidget;
import com.zalberio.midev.util.DoubleRect;

public final class RingContainsPoint
{
    private RingContainsPoint()
    {
        // non-instantiable
    }

    /**
     * Envelope test first; prepared rings use their own cached envelope check.
     */
    public static boolean containsWithBoundary(final IRing ring, final DirectPosition dp)
    {
        if (ring instanceof IPreparedGeometry)
        {            
            if (!((IPreparedGeometry)ring).getHelper().envelopeContains(dp))
            {
                return false;
            }
        }
        else if (!ring.getEnvelope().contains(dp))
        {
            return false;
        }

        // Parity alone can miss boundary points, so the boundary test runs only when parity says
        // outside.
        boolean bContains = insideOrPartialBoundary(ring, dp);
        if (!bContains)
        {
            bContains = onBoundary(ring, dp);
        }
        return bContains;
    }

    public static boolean containsWithoutBoundary(final IRing ring, final DirectPosition dp)
    {
        if (ring instanceof IPreparedGeometry)
        {            
            if (!((IPreparedGeometry)ring).getHelper().envelopeContains(dp))
            {
                return false;
            }
        }
        else if (!ring.getEnvelope().contains(dp))
        {
            return false;
        }

        boolean bContains = insideOrPartialBoundary(ring, dp);
        if (bContains)
        {
            // Odd parity can include boundary points, which are excluded here.
            bContains = !onBoundary(ring, dp);
        }
        return bContains;
    }

    public static boolean insideOrPartialBoundary(final IRing ring, final DirectPosition dp)
    {
        final int count;
        if (ring instanceof IPreparedGeometry && ((IPreparedGeometry)ring).getHelper().isIndexed())
        {
            // search envelope covers the horizontal ray from the point to the left
            final DoubleRect searchMbr = new DoubleRect(dp, dp);
            // The search box covers the ray from minus infinity to the point along its Y.
            searchMbr.setMinX(Double.NEGATIVE_INFINITY);
        
            final JordanWidget counter = new JordanWidget(dp);
            ((IPreparedGeometry)ring).getHelper().getIndexedEdges(true).search(searchMbr, counter);
            count = counter.getJordanCount();
        }
        else
        {
            final DirectPosition start = new DirectPosition();
            final DirectPosition end = new DirectPosition();
            int localCount = 0;
            for (ICurveSegment cs : ring)
            {
                if (cs.getType() != GeometryType.LINE_STRING)
                {
                    // Non-linear segments are converted to line strings so every edge is straight.
                    cs = cs.asLineString();
                }
                final IDirectPositionIterator dpIter = cs.getControlPointIterator();                
                dpIter.nextDirectPosition(start);
                while (dpIter.hasNext())
                {
                    dpIter.nextDirectPosition(end);
                    if (intersectLeftRay(start, end, dp))
                    {
                        ++localCount;
                    }
                    start.set(end);                    
                }           
            }
            count = localCount;
        }

        // Return true if the jordan count is odd => inside or partially on boundary.
        return (count % 2 == 1);
    }

    private static boolean onBoundary(final IRing ring, final DirectPosition dp)
    {
        if (ring instanceof IPreparedGeometry && ((IPreparedGeometry)ring).getHelper().isIndexed())
        {
            final DoubleRect searchMbr = new DoubleRect(dp, dp);
            final PointIntersectsWidget intersectsWidget = new PointIntersectsWidget(dp, 0.0);
            ((IPreparedGeometry)ring).getHelper().getIndexedEdges(true).search(searchMbr, intersectsWidget);
            return intersectsWidget.intersects();
        }
        else
        {
            for (ICurveSegment cs : ring)
            {
                if (LineIntersectsPoint.intersects(cs, dp))
                {
                    return true;
                }
            }
            return false;
        }
    }
    
    private static boolean intersectLeftRay(final DirectPosition start, final DirectPosition end, final DirectPosition query)
    {
        return intersectLeftRay(
            start.getX(), start.getY(), 
            end.getX(), end.getY(),
            query.getX(), query.getY()); 
    }
    

    /**
     * Determines if a ray pointing to the left from the query point intersects the edge
     *
     * @param   x0          X coordinate of first vertex
     * @param   y0          Y coordinate of first vertex
     * @param   x1          X coordinate of second vertex
     * @param   y1          Y coordinate of second vertex
     * @param   xq          X coordinate of query point used to define ray
     * @param   yq          Y coordinate of query point used to define ray
     * 
     * @return  true if there is an intersection, false otherwise
     * 
     */
    public static boolean intersectLeftRay(double x0, double y0, double x1, double y1, double xq, double yq)
    {
        // Orient upward so y0 <= y1; the half-open y test below then counts a shared vertex once.
        if (y1 < y0)
        {
            double tmp;
            tmp = x0; x0 = x1; x1 = tmp;
            tmp = y0; y0 = y1; y1 = tmp;
        }
        
        // Don't worry about downward edge being > y0, because that case
        // would fail the first two rules anyway.
    
        /* reject horizontal edges, vertical to the right of edge and above/below x */
    
        if (yq >= y1 || yq < y0)
        {
            return false;
        }
            
        else if (xq < x0 && xq < x1)
        {
            return false;
        }
        else if (x0 < xq && x1 < xq)
        {
            return true;
        }
    
        // X where the edge crosses the ray's Y; strictly less than xq, so an edge through the
        // query point is not counted. E.g. (0,0)-(2,2) at yq 1 gives xi 1.
        final double xi = x0 + (x1 - x0)*(yq - y0)/(y1 - y0);
        return (xi < xq);
    
    }

}
