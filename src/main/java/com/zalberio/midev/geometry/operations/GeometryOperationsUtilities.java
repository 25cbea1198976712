package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.DoubleRect;

/**
 * Utility methods for geometry operations.
 *
 */
public final class GeometryOperationsUtilities
{
    /**
     * Two SpatialInfo values match when their coordinate systems are equivalent and their Z units
     * agree; a null matches only another null.
     */
    static boolean equivalentPositions(SpatialInfo sp1, SpatialInfo sp2)
    {
        if (sp1 == sp2) return true;
        if (null == sp1 || null == sp2) return false;

        if (!sp1.getCoordSys().equivalent(sp2.getCoordSys()))
        {
            return false;
        }
        if (!equivalentZUnits(sp1.getZUnit(), sp2.getZUnit()))
        {
            return false;
        }
        return true;
    }

    /**
     * Null Z units match only each other.
     */
    private static boolean equivalentZUnits(LinearUnit z1, LinearUnit z2)
    {
        if (z1 == z2)
            return true;
        if (z1 == null || z2 == null) 
            return false;
        return z1.equals(z2);
    }


    /**
     * Adjust points using distance.
     * @param pnt1 the first point
     * @param pnt2 the second point
     * @param csys the coordinate system of the points
     * @param goal the distance to approach
     * @param bMoveBoth whether both points are moved
     * @param bAdjustX whether coincident points are separated along X (otherwise along Y)
     */
    public static void adjustPointsUsingDistance(DirectPosition pnt1, DirectPosition pnt2, CoordSys csys, Offset goal, boolean bMoveBoth, boolean bAdjustX)
    {

        //
        // This is the value we'd like to approach
        //

        double dDistance = goal.getValue();

        //
        // Use the bounds of the coordinate system to clip the resulting
        // points.  This keeps us from pushing them off in infinity.
        //
        // We'll do at most 10 iterations since we don't want an endless loop
        //


        DoubleRect userBounds = csys.getMBR();
        boolean bDone = false;

        // The sign of the goal is ignored; only its magnitude is approached.
        dDistance = Math.abs(dDistance);

        // At most 10 passes; each pass rescales by the measured distance, so the result converges
        // without guaranteeing an exact match.
        for( int i = 0; i< 10 && !bDone; i++ )
        {
            // The distance is read in the goal's unit so that the ratio with dDistance is
            // unitless.
            double curdist = MeasurementUtilities.length(pnt1, pnt2, csys).getValue(goal.getUnit());

            if( curdist == 0.0 )
            {
                //
                // Points have been pinned together, (they are on top of each other)
                //
                if( bAdjustX )
                {
                    // Coincident points are pushed apart by 1% of X, or by 1.0 when X is 0, so the
                    // next pass has a non-zero distance to scale; e.g. X=500 gives a step of 5.
                    double deltax = (pnt1.getX() != 0.0)? (pnt1.getX() / 100) : 1.0;

                    if( bMoveBoth )
                        pnt1.setX( pnt1.getX() + deltax );
                    pnt2.setX( pnt2.getX() - deltax );
                }
                else
                {
                    // Same separation along Y: 1% of Y, or 1.0 when Y is 0.
                    double deltay = ( pnt1.getY() != 0.0 ) ? (pnt1.getY() / 100) : 1.0;

                    if( bMoveBoth )
                        pnt1.setY( pnt1.getY() + deltay );
                    pnt2.setY( pnt2.getY() - deltay );

                }
            }
            else
            {
                // Fractional change still needed; e.g. goal 10 and current 8 gives 0.25, so the
                // segment is stretched by a quarter of its length.
                double dMult = (dDistance/curdist) - 1.0;

                // Stop once within one part in a million of the goal, since the scaling is only
                // approximate in a projected or curved measure.
                if( Math.abs(dMult) < 0.000001 )
                {
                    bDone = true;
                }
                else
                {
                    //
                    // Try to add dMult percent from the middle of the feature, 
                    // but update only 1/2 of that so one point is inside of the
                    // other
                    //

                    double deltax = (pnt2.getX() - pnt1.getX()) * dMult;
                    double deltay = (pnt2.getY() - pnt1.getY()) * dMult;

                    // Splitting the change between both points keeps their midpoint fixed; the
                    // total stretch is still dMult of the segment.
                    if( bMoveBoth )
                    {
                        //
                        // Only do half distance when moving both points;
                        //
                        deltax /= 2.0;
                        deltay /= 2.0;

                        pnt1.setX( pnt1.getX() - deltax );
                        pnt1.setY( pnt1.getY() - deltay );
                    }

                    pnt2.setX( pnt2.getX() + deltax );
                    pnt2.setY( pnt2.getY() + deltay );
                }

                // Leaving the coordinate system bounds ends the loop after clipping, so the result
                // may fall short of the goal distance.
                if( bMoveBoth && !userBounds.contains(pnt1) )
                {
                    clip(pnt1, userBounds);
                    bDone = true;
                }

                if( !userBounds.contains(pnt2) )
                {
                    clip(pnt2, userBounds);
                    bDone = true;;
                }
            }
        }
    }

    /**
     * Clamps each coordinate into the rectangle, moving the point to the nearest edge or corner.
     */
    private static void clip(DirectPosition pnt, DoubleRect bounds)
    {
        pnt.setX(Math.min(pnt.getX(), bounds.getMaxX()));
        pnt.setX(Math.max(pnt.getX(), bounds.getMinX()));
        pnt.setY(Math.min(pnt.getY(), bounds.getMaxY()));
        pnt.setY(Math.max(pnt.getY(), bounds.getMinY()));
    }


}
