/*
 * Tests with zero tolerance whether a point lies on curve segments, walking each segment's control
 * points as consecutive straight pieces through a single PointOnLine.
 */
package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;

public final class LineIntersectsPoint
{
    private LineIntersectsPoint ()
    {

    }

    public static boolean intersects(Iterable<ICurveSegment> curveSegments, DirectPosition dp)
    {
        for (ICurveSegment curveSegment : curveSegments)
            if (intersects(curveSegment, dp))
                return true;

        return false;
    }
    
    public static boolean intersects(ICurveSegment curveSegment, DirectPosition dp)
    {
        // An empty segment, or one whose envelope does not hold the point, cannot contain it, so
        // no vertices are read.
        if (curveSegment.isEmpty() || !curveSegment.getEnvelope().contains(dp))
            return false;

        final IDirectPositionIterator i = curveSegment.getControlPoints().getDirectPositionIterator();
        // One position object is reused for every vertex; PointOnLine copies the coordinates in
        // its constructor, so overwriting it later is harmless.
        DirectPosition pt = i.nextDirectPosition(new DirectPosition());
        final PointOnLine pointOnLine = new PointOnLine(pt, dp, 0.0);
        // A segment with a single control point never enters the loop and yields false.
        while (i.hasNext())
        {
            i.nextDirectPosition(pt);
            if (pointOnLine.pointOnLine(pt))
                return true;
        }
        return false;
    }
}
