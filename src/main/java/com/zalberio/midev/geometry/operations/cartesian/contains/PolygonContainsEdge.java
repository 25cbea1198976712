package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.cartesian.intersects.RingIntersectsLine;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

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
        // Without a boundary crossing, the whole edge is on one side, so one endpoint decides.
        final boolean crossesBoundary = RingIntersectsLine.crossesBoundary(ring, edge);
        if (crossesBoundary)
        {
            // at least one point isn't contained with boundary included.
            return  RingContainsPoint.containsWithBoundary(ring, edge.getPoint1()) &&
                    RingContainsPoint.containsWithBoundary(ring, edge.getPoint2());
        }
        else
        {
            // either both or neither are contained, so we only need to check one.
            return RingContainsPoint.containsWithBoundary(ring, edge.getPoint1());
        }
    }

}
