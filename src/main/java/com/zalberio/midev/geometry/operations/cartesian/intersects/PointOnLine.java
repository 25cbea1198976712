/*
 * Tests whether a query point lies within a tolerance of a straight segment. An instance walks a
 * polyline: each call gives the next vertex, checks the segment from the previous vertex to it,
 * and then makes that vertex the new start. Each check measures the horizontal gap at the query's
 * y, the vertical gap at its x, and the distance to an end point. The static method applies the
 * same checks to one segment given by coordinates.
 */
package com.zalberio.midev.geometry.operations.cartesian.intersects;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.MathUtil;

public final class PointOnLine
{

    private final double m_xq;
    private final double m_yq;
    private final double m_tolerance;
    /**
     * Kept so end-point checks compare squared distances and need no square root.
     */
    private final double m_toleranceSquared;

    private double m_x0;
    private double m_y0;

    /**
     * After the first call each start point was the previous call's end point, so the start-point
     * distance is checked only once.
     */
    private boolean m_bFirstTime;


    public PointOnLine(DirectPosition startPt, DirectPosition qp, double tolerance)
    {
        m_x0 = startPt.getX();
        m_y0 = startPt.getY();
        m_xq = qp.getX();
        m_yq = qp.getY();
        m_tolerance = tolerance;
        m_toleranceSquared = MathUtil.square(m_tolerance);
        m_bFirstTime = true;
    }

    public boolean pointOnLine(DirectPosition endPt)
    {
        double x1 = endPt.getX();
        double y1 = endPt.getY();
        // The finally block runs on every return, so the start advances to this end point even
        // when true is returned early.
        try
        {
            if (m_bFirstTime)
            {
                if (MathUtil.square(m_x0-m_xq) + MathUtil.square(m_y0-m_yq) <= m_toleranceSquared)
                    return true;
                m_bFirstTime= false;
            }

            // True when the query's y lies within the segment's y range, ends included, whichever
            // end is lower.
            boolean bYok = (m_y0 <= y1 ? (m_y0 <= m_yq && m_yq <= y1) : (y1 <= m_yq && m_yq <= m_y0));
            if (bYok)
            {
                // Interpolates where the segment crosses the horizontal line through the query;
                // for (0,0) to (4,2) and query (2,1), xi = 0 + 4 * 1/2 = 2, a gap of zero.
                double xi = m_x0 + (x1 - m_x0) * (m_yq - m_y0)/(y1 - m_y0);
                double xDist = Math.abs(xi - m_xq);
                if (xDist <= m_tolerance)
                    return true;
            }

            boolean bXok = (m_x0 <= x1 ? (m_x0 <= m_xq && m_xq <= x1) : (x1 <= m_xq && m_xq <= m_x0));
            if (bXok)
            {
                double yi = m_y0 + (y1 - m_y0) * (m_xq - m_x0)/(x1 - m_x0);
                double yDist = Math.abs(yi - m_yq);
                if (yDist <= m_tolerance)
                    return true;
            }

            // Inside both ranges with both gaps over tolerance, false is returned without the
            // end-point distance test.
            if (bYok && bXok)
                return false;

            // Outside at least one range, the query can only count as on the line by being near
            // the end point.
            if (MathUtil.square(x1-m_xq) + MathUtil.square(y1-m_yq) <= m_toleranceSquared)
                return true;

            return false;
        }
        finally
        {
            // the end point becomes the start of the next segment
            m_x0 = x1;
            m_y0 = y1;
        }
    }

    public static boolean pointOnLine(double x0, double y0, double x1, double y1, final double xq, final double yq, double tolerance)
    {
        // Swapping the ends so y0 is at most y1 lets the y range test use one ordered pair; the
        // segment's direction does not change the result.
        if (y1<y0)
        {
            double tmp = x0;
            x0=x1;
            x1=tmp;
            tmp=y0;
            y0=y1;
            y1=tmp;
        }

        boolean bYok = (y0 <= yq && yq <= y1);
        if (bYok)
        {
            double xi = x0 + (x1 - x0) * (yq - y0)/(y1 - y0);
            double xDist = Math.abs(xi - xq);
            if (xDist <= tolerance)
                return true;
        }

        boolean bXok = (x0 <= x1 ? (x0 <= xq && xq <= x1) : (x1 <= xq && xq <= x0));
        if (bXok)
        {
            double yi = y0 + (y1 - y0) * (xq - x0)/(x1 - x0);
            double yDist = Math.abs(yi - yq);
            if (yDist <= tolerance)
                return true;
        }

        if (bYok && bXok)
            return false;

        // Both end points are tested here, since no earlier call has covered the start point.
        final double tolsqr = MathUtil.square(tolerance);
        final double dst0 = MathUtil.square(x0-xq) + MathUtil.square(y0-yq);
        if (dst0 <= tolsqr)
            return true;

        final double dst1 = MathUtil.square(x1-xq) + MathUtil.square(y1-yq);
        return dst1 <= tolsqr;
    }
}
