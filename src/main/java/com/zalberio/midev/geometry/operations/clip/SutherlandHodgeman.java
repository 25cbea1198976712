/*
 * Clips a ring to a rectangle with Sutherland Hodgeman: the vertex list is clipped against one
 * window edge at a time, each pass feeding the next, and the survivor is closed and wrapped back
 * into a Ring. Passes stop early once nothing is left, and an empty result gives null.
 */
package com.zalberio.midev.geometry.operations.clip;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.util.DoubleRect;

final class SutherlandHodgeman
{
    // Not instantiated.
    private SutherlandHodgeman() {}

    static Ring clip(IRing ring, DoubleRect window)
    {
        IDirectPositionList result = clip(ring.asLineString().getControlPoints(), window);
        return (result == null ? null : new Ring(ring.getSpatialInfo(), new LineString(ring.getSpatialInfo(), result)));
    }

    private static IDirectPositionList clip(IDirectPositionList pointList, DoubleRect window)
    {
        DirectPositionArray result = new DirectPositionArray(pointList.size());

        DirectPosition prev = new DirectPosition(), pt = new DirectPosition();
        for (byte edge : OutCode.edges()) {

            result.clear();

            // Starting from the last vertex makes the first step handle the closing edge, so the
            // list must not be empty.
            pointList.getDirectPosition(pointList.size() - 1, prev);
            boolean prevInside = ((OutCode.computeOutCode(prev, window) & edge) == 0);
            IDirectPositionIterator i = pointList.getDirectPositionIterator();

            while (i.hasNext()) {
                i.nextDirectPosition(pt);

                boolean inside =  ((OutCode.computeOutCode(pt, window) & edge) == 0);

                // A crossing emits the border point before the inside vertex: from (-2,4) to (2,4)
                // against the LEFT edge at x 0 it adds (0,4), then (2,4).
                if (inside != prevInside) {
                    result.add(OutCode.intersection(prev, pt, edge, window));
                }
                if (inside) {
                    result.add(pt.getX(), pt.getY());
                }
                prev.set(pt);
                prevInside = inside;
            }

            pointList = new DirectPositionArray(result);
            if (pointList.isEmpty()) break;
        }

        return (result.isEmpty() ? null : makeClosed(result));
    }

    private static DirectPositionArray makeClosed(DirectPositionArray pts)
    {
        // Exact comparison; the first point is appended when the last differs from it, so the ring
        // closes.
        if (pts.getX(0) != pts.getX(pts.size() - 1) || pts.getY(0) != pts.getY(pts.size() - 1)) {
            pts.add(pts.getX(0), pts.getY(0));
        }
        return pts;
   }
}
