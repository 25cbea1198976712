package com.zalberio.midev.geometry.operations.cartesian;

import com.zalberio.midev.geometry.DirectPosition;

import java.awt.geom.Point2D;

/**
 * class for performing operations involving direct positions in 2 dimensions. 
 * Contains static operations.
 */

public final class Cartesian
{
    private Cartesian()
    {
    }
    
    /**
     * computes the distance between 2 points on a [planar] Cartesian coordinate system
     *
     * @param  dp1  the first point
     * @param  dp2  the second point
     *
     * @return    the distance between the two points
     */
    public static double distanceXY(DirectPosition dp1, DirectPosition dp2)
    {
        // Only X and Y are used; Z and M are ignored, so points differing only in height have
        // distance 0.
        return Point2D.distance(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY());
    }

    
    /**
     * This is a linear interpolation along a vector in 3-space. The result is returned
     * in the 'result' DirectPosition.
     */
    public static DirectPosition interpolate(DirectPosition p1, DirectPosition p2, double frac, DirectPosition result)
    {
        if (result == null)
            result = new DirectPosition();
        // Exact 0 and 1 copy the endpoint whole, M included; any other fraction sets M to null.
        // Fractions outside 0..1 extrapolate, e.g. frac 2 from (0,0) to (1,0) gives (2,0).
        if (frac == 0.0)
        {
            result.set(p1);
        }
        else if (frac == 1.0)
        {
            result.set(p2);
        } 
        else
        {
            // If either Z is NaN the interpolated Z is NaN; callers test for that and fill it in.
            result.set(frac*p2.getX() + (1.0-frac)*p1.getX(),
                frac*p2.getY() + (1.0-frac)*p1.getY(),
                frac*p2.getZ() + (1.0-frac)*p1.getZ(),
                null);
            
        }
        
        return result;
    }
    
    /**
     * Inverse of interpolate: returns the fraction of query along ref0->ref1, measured on
     * whichever axis changes more so the divisor is the larger delta. E.g. ref0 (0,0), ref1 (4,1),
     * query (1,0.25) gives 0.25.
     */
    public static double interpolate(DirectPosition query, DirectPosition ref0, DirectPosition ref1)
    {
        final double diffX = ref1.getX() - ref0.getX();
        final double diffY = ref1.getY() - ref0.getY();
        
        final double result;
        if (Math.abs(diffX) > Math.abs(diffY))
        {
            result = (query.getX() - ref0.getX()) / diffX;
        }
        else if (diffY == 0.0 && query.equalsXY(ref0))
        {
            result = 0.0;
        }
        else
        {
            result = (query.getY() - ref0.getY()) / diffY;
        }
        return result;
    }
    
    public enum Turn
    {
        CCW,
        CW,
        COLINEAR
    }
    
    public static Turn turn(DirectPosition first, DirectPosition second, DirectPosition third)
    {
        return turn(first.getX(), first.getY(), second.getX(), second.getY(), third.getX(), third.getY());
    }
    public static Turn turn(double x0, double y0, double x1, double y1, double x2, double y2) 
    {
        // This is the Z component of the cross product (p1-p0)x(p2-p0), negated, so positive means
        // a clockwise turn. E.g. (0,0),(1,0),(1,1) gives -1, CCW.
        final double dot = (y1- y0) * (x2 - x0) + (- (x1- x0) * (y2 - y0));
        
        if      (dot > 0.0)
        {
            return Turn.CW;
        }
        else if (dot < 0.0)
        {
            return Turn.CCW;
        }
        else
        {
            return Turn.COLINEAR;
        }        
    }    

    
    
    /**
     * This calculates the dot product of two vectors, using only the X,Y components, and ignoring M,Z
     * @param v1
     * @param v2
     * @return the X,Y dot product of the two vectors
     */
    public static double dotProduct(DirectPosition v1, DirectPosition v2)
    {
        return v1.getX()*v2.getX() + v1.getY()*v2.getY();
    }
    

    public static final class IntersectResult
    {
        private boolean m_parallel;
        private boolean m_intersects;
        private DirectPosition m_intersectionPoint;

        public IntersectResult()
        {
            this(false, false, null);
        }
        
        private IntersectResult(boolean parallel, boolean intersects, DirectPosition intersectionPoint)
        {
            m_parallel = parallel;
            m_intersects = intersects;
            // Copies the point so the result does not share the caller's instance.
            m_intersectionPoint = (intersectionPoint == null) ? null : new DirectPosition(intersectionPoint);
        }

        public boolean isParallel()
        {
            return m_parallel;
        }

        public boolean intersects()
        {
            return m_intersects;
        }

        public DirectPosition getIntersectionPoint()
        {
            return m_intersectionPoint;
        }
    }
    
    
    
    /**
     * Determines whether the line segment through points
     * (v11, v12) intersects the line segment through points
     * (v21, v22) within a tolerance given by tol. The point of intersection
     * of the two lines is returned, and the result (if given) records whether
     * the segments intersect or are parallel.
     * <p>
     * The result can be reused by passing it in on successive calls to intersect.
     * 
     * @param v11 - start point of segment 1
     * @param v12 - end point of segment 1
     * @param longv11 - start point of longer of segment 1
     * @param longv12 - end point of longer of segment 1
     * @param v21 - start point of segment 2
     * @param v22 - end point of segment 2
     * @param longv21 - start point of longer of segment 2
     * @param longv22 - end point of longer of segment 2
     * @param tol
     * @param result
     */
    public static DirectPosition intersect(
        DirectPosition v11, DirectPosition v12,
        DirectPosition longv11, DirectPosition longv12,
        DirectPosition v21, DirectPosition v22,
        DirectPosition longv21, DirectPosition longv22,
        double tol,
        IntersectResult result)
    {
        boolean parallel = false;
        boolean intersects = false;

        DirectPosition intPos;
        // Reuses the point held by a passed result, so a point returned from an earlier call is
        // overwritten by this one.
        if (result == null || result.m_intersectionPoint == null)
        {
            intPos = new DirectPosition();
        }
        else
        {
            intPos = result.m_intersectionPoint;
        }

        // The intersection is computed on the long segments; the short segments v11-v12 and
        // v21-v22 are used only for snapping and the range test.
        final double dx1 = longv12.getX() - longv11.getX();
        final double dy1 = longv12.getY() - longv11.getY();
        final double dx2 = longv22.getX() - longv21.getX();
        final double dy2 = longv22.getY() - longv21.getY();

        final double detinv = dx2*dy1 - dy2*dx1;

        // Exactly zero only; nearly parallel lines still take the other branch and may give
        // far-off points.
        if (detinv == 0.0)
        {
            parallel = true;
            intPos.set(Double.NaN, Double.NaN, Double.NaN, null);
        }
        else
        {
            parallel = false;

            final double dx21 = longv21.getX() - longv11.getX();
            final double dy21 = longv21.getY() - longv11.getY();
            
            // s is the fraction along longv11->longv12 and t along longv21->longv22 at which the
            // infinite lines meet.
            final double s = (dx2*dy21 - dy2*dx21) / detinv;
            final double t = (dx1*dy21 - dy1*dx21) / detinv;
            // Interpolated along line 2 first only to keep its Z; the XY is then overwritten by
            // the point along line 1.
            interpolate(longv21, longv22, t, intPos);
            final double refZ = intPos.getZ();
            interpolate(longv11, longv12, s, intPos);

            // Z is the mean of both lines' Z when both exist, otherwise whichever one exists.
            if (Double.isNaN(intPos.getZ()))
            {
                intPos.setZ(refZ);
            }
            else if (!Double.isNaN(refZ))
            {
                intPos.setZ((intPos.getZ() + refZ)/2);
            }
            
            // A negative tol turns snapping off, so only the range test below decides.
            if (tol >= 0)
            // Incorporate tolerance values into the result. Let the vertices
            // dominate.
            {               
                // Snap to a segment 1 vertex first; a segment 2 vertex within tol then only marks
                // the intersection and does not move the point.
                if (distanceXY(intPos, v11) <= tol) //v11 is more trusted
                {
                    intPos.set(v11.getX(), v11.getY(), v11.getZ(), v11.getM());
                    intersects = true;
                }
                else if (distanceXY(intPos, v12) <= tol)
                {
                    intPos.set(v12.getX(), v12.getY(), v12.getZ(), v12.getM());
                    intersects = true;
                }

                if (distanceXY(intPos, v21) <= tol) // v21 is more trusted than v22
                {
                    if (!intersects)
                    {
                        intPos.set(v21.getX(), v21.getY(), v21.getZ(), v21.getM());
                    }
                    intersects = true;
                }
                else if (distanceXY(intPos, v22) <= tol)
                {
                    if (!intersects)
                    {
                        intPos.set(v22.getX(), v22.getY(), v22.getZ(), v22.getM());
                    }
                    intersects = true;
                }
            }

            // check if result is between endpoints of segment
            if (!intersects)
            {
                // Turns the short segment ends into fractions on the long lines, so s and t can be
                // tested against them. This assumes v11 precedes v12 along the long line.
                final double s0 = interpolate(v11, longv11, longv12);
                final double s1 = interpolate(v12, longv11, longv12);
                final double t0 = interpolate(v21, longv21, longv22);
                final double t1 = interpolate(v22, longv21, longv22);

                if (s >= s0 && s <= s1 && t >= t0 && t <= t1)
                {
                    intersects = true;
                }
            }

            // take the M value of an input point that the intersection point equals
            if (intPos.getM() == null)
            {
                if (intPos.equalsXY(v11))
                    intPos.setM(v11.getM());
                else if (intPos.equalsXY(v12))
                    intPos.setM(v12.getM());
                else if (intPos.equalsXY(v21))
                    intPos.setM(v21.getM());
                else if (intPos.equalsXY(v22))
                    intPos.setM(v22.getM());
            }
        }
        
        // The result flags are written even when parallel, so a reused result never keeps stale
        // flags.
        if (result != null)
        {
            result.m_intersects = intersects;
            result.m_parallel = parallel;
            result.m_intersectionPoint = intPos;
        }

        return intPos;
    }
    
    
    /**
     * Returns the point of segment vp1-vp2 nearest pt, clamped to the ends. E.g. pt (5,3) on
     * (0,0)-(10,0) gives (5,0); pt (-2,1) gives (0,0).
     */
    public static DirectPosition projectPointOnVector(DirectPosition pt, DirectPosition vp1, DirectPosition vp2)
    {
        DirectPosition proj = new DirectPosition();
        
        final double dx21 = vp2.getX() - vp1.getX();
        final double dy21 = vp2.getY() - vp1.getY();
        final double dx = vp1.getX() - pt.getX();
        final double dy = vp1.getY() - pt.getY();
        final double denom = dx21*dx21 + dy21*dy21;
        double t = -(dx21*dx + dy21*dy) / denom;
        // A zero-length segment gives 0/0; the midpoint is used, and equals both ends.
        if (Double.isNaN(t))
        {
            // edge is a point.
            t = 0.5;
        }        
        t = Math.min(Math.max(t, 0.0), 1.0);
        interpolate(vp1, vp2, t, proj);
        
        // A missing Z is taken from the query point.
        if (Double.isNaN(proj.getZ()))
        {
            proj.setZ(pt.getZ());
        }

        return proj;
    }
}
