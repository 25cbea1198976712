package com.zalberio.midev.geometry.operations.cartesian.contains;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.operations.edge.prepared.RingGroup;

import java.util.List;

/**
 *
 * PolygonContainsPoint:
 * algorithm for determining if a point is inside a polygon 
 */

public final class PolygonContainsPoint
{
    private PolygonContainsPoint()
    {
        // non-instantiable
    }
    
    public static boolean contains(final IMultiPolygon polygon, final DirectPosition pt)
    {
        return contains(RingGroup.getInstance(polygon, false), pt);
    }
    
    public static boolean contains(final IPolygon polygon, final DirectPosition pt)
    {
        return contains(RingGroup.getInstance(polygon, false), pt);
    }
    
    public static boolean contains(final List<RingGroup> ringGroupList, final DirectPosition pt)
    {
        for (RingGroup ringGroup : ringGroupList)
        {
            if (contains(ringGroup, pt))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean contains(final RingGroup ringGroup, final DirectPosition pt)
    {
        // outer ring may be either clockwise or counterclockwise
        if (!RingContainsPoint.containsWithBoundary(ringGroup.getOuterRing(), pt))        
        {
            return false;
        }
        
        // if any inner ring contains the point within its interior,
        // then outer ring does not contain the point within its interior.
        for (IRing ring : ringGroup.getInnerRings())
        {            
            // A point on a hole's boundary stays contained; only a hole's interior excludes it.
            if (RingContainsPoint.containsWithoutBoundary(ring, pt))
            {
                return false;
            }
        }
        return true;
    }
}
