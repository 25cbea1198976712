package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface for a ring able to contain a sequence of curve segments.
 *
 * Correspondences of Ring to the OpenGIS specifications:
 *
 * • Ring.getCurveSegment corresponds to the OpenGIS getCurveN
 *
 * • Ring.getCurveSegmentCount corresponds to the OpenGIS getNumCurves
 *
 * • Ring.iterator().hasNext corresponds to the OpenGIS hasNextCurve
 *
 * • Ring.iterator().next corresponds to the OpenGIS getNextCurve
 */
@PublicAPI
public interface IRing extends  IGeometry, Iterable<ICurveSegment>
{
    /**
     * Gets the start position of the curve.  The start point is derived from the first CurveSegment.
     *
     * @return the start position
     */
    DirectPosition getStartPosition();

    /**
     * Gets the end position of the curve.  The end point is derived from the last CurveSegment.
     *
     * @return the end position
     */
    DirectPosition getEndPosition();

    /**
     * Returns whether or not all the segments are linear (a straight line)
     *
     * @return true if all the segments are linear, false otherwise
     */
    boolean isLinear();

    /**
     * Gets the distance from the start position of the curve to the given position.
     *
     * @param computationType the computation type (must be ellipsoidal or Cartesian or UNDEFINED to estimate the type from the location and size of the curve on the Earth.)
     * @return the distance from the start position
     */
    Length getStartDistance(ComputationType computationType);

    /**
     * Gets the distance from the given position to the end position of the curve.
     *
     * @param computationType the computation type (must be ellipsoidal or Cartesian or UNDEFINED to estimate the type from the location and size of the curve on the Earth.)
     * @return the distance of the given position to the end point
     */
    Length getEndDistance(ComputationType computationType);

    /**
     * Returns a point on the curve which is at a specified distance from the start position.
     * For a closed curve, distances increase as required around the curve from the start.
     *
     * @param distance the distance from the start position
     * @return the point on the curve, null if not supported.
     */
    DirectPosition getPointForDistance(Length distance);

    /**
     * Returns the number of curve segments.
     *
     * @return the number of curve segments
     */
     int getCurveSegmentCount();

    /**
     * Gets the nth curve segment
     *
     * @param segmentIndex the index of curve segment
     * @return the curve segment
     * @throws IndexOutOfBoundsException if index is less than zero or index is equal to number of curve segments or greater
     */
    ICurveSegment getCurveSegment(int segmentIndex);

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IRing getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IRing getCopy();

    /**
     * Returns the reverse of the ring
     *
     * @return the reversed ring
     */
    IRing reverse();

    /**
     * Returns a representation of the ring as a linestring
     *
     * @return  the linestring representation of the ring
     */
    ILineString asLineString();

    /**
     * Returns a representation of the ring as a linestring
     *
     * @param minSegmentLength
     *          minimum length of a linestring segment. Not specifying this parameter will cause the method
     *          to consider only the angular extent of the segment when determining how many vertices to return.
     * @param maxChordHeight
     *          maximum allowable height of a chord relative to the true curve segment. Note that supplying values
     *          for this parameter will likely result in more vertices being returned than what is specified with minSegmentLength
     * @return  the linestring representation of the ring
     */
    ILineString asLineString(Length minSegmentLength, Length maxChordHeight);
}
