package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a single curve segment.
 *
 * <p>This interface defines a variety of functionality for dealing with curve segments, including determination of
 * interpolation type, reversal, length and position computation, etc.
 */
@PublicAPI
public interface ICurveSegment extends IGeometry
{
    /**
     * Gets the start position of the curve segment.
     *
     * @return the start position
     */
    DirectPosition getStartPosition();

    /**
     * Gets the end position of the curve segment.
     *
     * @return the end position
     */
    DirectPosition getEndPosition();

    /**
     * Returns whether or not the curve segment is linear (a straight line)
     *
     * @return true if the curve is linear, false otherwise
     */
    boolean isLinear();

    /**
     * Gets the distance from the start position of the curve to this curve segment.
     *
     * @param computationType the computation type (must be ellipsoidal or Cartesian)
     * @return the distance from the start position
     */
    Length getStartDistance(ComputationType computationType);

    /**
     * Gets the distance from the given position to the end position of the curve.
     *
     * @param computationType the computation type (must be ellipsoidal or Cartesian)
     * @return the distance of the given position to the end point
     */
    Length getEndDistance(ComputationType computationType);

    /**
     * Gets a point contained by the curve, which is at the given distance from the start point.
     *
     * @param distance the distance from the start point
     * @return the point
     */
    DirectPosition getPointForDistance(Length distance);

    /**
     * Returns the number of control points.
     *
     * @return the number of control points
     */
    int getControlPointCount();

    /**
     * Returns the interpolation type.
     *
     * @return the interpolation type
     */
    CurveInterpolationType getInterpolationType();

    /**
     * Gets the control point at the specified index.
     *
     * @param index         the control point index.
     * @param outputBuffer  the optional parameter buffer. A new buffer is created if the parameter is null.
     * @return the control point
     * @throws IndexOutOfBoundsException if index is less than zero or index is equal to or greater than the
     *  number of control points
     */
    DirectPosition getControlPoint(int index, DirectPosition outputBuffer);


    /**
     * Returns an iterator over the control points.
     *
     * @return the iterator over the control points.
     */
    IDirectPositionIterator getControlPointIterator();

    /**
     * Determines whether or not the curve is closed (start position = end position)
     *
     * @return true if the curve is closed, false otherwise
     */
    boolean isClosed();

    /**
     * Returns the reverse of the curve segment
     *
     * @return the curve segment represented in the opposite order (end to start)
     */
    ICurveSegment reverse();

    /**
     * Returns the list of control (i.e. input) points
     *
     * @return list of control points
     */
    IDirectPositionList getControlPoints();

    /**
     * Returns a copy of an object, without aliasing of strings or Z and M values
     *
     * @return the object copy
     */
    @Override
    ICurveSegment getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    ICurveSegment getCopy(CoordSys cs);

    /**
     * Computes the length of the curve.
     * Computation type must be Cartesian or ellipsoidal.
     *
     * @param computationType the computation type
     * @return the length.
     * @throws IllegalArgumentException if computationType does not allow geometric computation
     */
    Length getLength(ComputationType computationType);

    /**
     * Returns a representation of the curve as a linestring
     *
     * @return  the linestring representation of the curve segment
     */
    ILineString asLineString();

    /**
     * Returns a representation of the curve as a linestring
     *
     * @param minSegmentLength
     *          minimum length of a linestring segment. Not specifying this parameter will cause the method
     *          to consider only the angular extent of the segment when determining how many vertices to return.
     * @param maxChordHeight
     *          maximum allowable height of a chord relative to the true curve segment. Note that supplying values
     *          for this parameter will likely result in more vertices being returned than what is specified with minSegmentLength
     * @return  the linestring representation of the curve segment
     */
    ILineString asLineString(Length minSegmentLength, Length maxChordHeight);
}
