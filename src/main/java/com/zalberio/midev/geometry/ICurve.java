package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Represents an IGeometry that is a single continuous element.
 * The start position can be {@code #equalsXY} the end position,
 * in which case the curve is closed.  A curve need not have a reverse measure -
 * an attempt to obtain a reverse measure may throw InvalidGeometryOperationException.
 * Implementations may only support a subset of the curve types.
 */
@PublicAPI
public interface ICurve extends IGeometry, Iterable<ICurveSegment>
{
    /**
     * Gets the start position of this curve. A copy of the direct position is returned.
     * @return an instance of the position that represents the start position
     */
    DirectPosition getStartPosition();

    /**
     * Gets the end position of this curve. A copy of the direct position is returned.
     * @return an instance of the position that represents the end position
     */
    DirectPosition getEndPosition();

    /**
     * Determines if this IGeometry is linear.  It is linear if all of the {@link ICurveSegment}s that
     * compose it are linear.
     *
     * @return true if this IGeometry contains only linear ICurveSegments.
     * Note that getLinearCopy will then return a copy of this IGeometry.
     * E.g this call could return false but the value returned by getLinearCopy
     * is linear. Also this one can return true and getLinearCopy will return
     * a new object that is linear, not a reference to the original which may
     * have changed to being linear.
     */
    boolean isLinear();

    /**
     * Returns the shortest distance of this geometry's starting point to any other point.
     * @param computationType The type of computation to perform.
     * @return The shortest distance from this geometry's starting point to any other point.
     */
    Length getStartDistance(ComputationType computationType);

    /**
     * Returns the shortest distance of this geometry's end point to any other point.
     * @param computationType The type of computation to perform.
     * @return The shortest distance from this geometry's end point to any other point.
     */
    Length getEndDistance(ComputationType computationType);

    /**
     * Returns the point on this curve this that lies at the given distance from this
     * curve's start position along the curve.
     *
     * @param position The distance from this curve's start position along the curve
     *
     * @return the direct position that represents the point on the curve for the provided distance
     *
     * @throws InvalidArgumentRangeException if the provided distance is less than 0 or greater than the length of the curve
     *  @throws InvalidUnitsException if the provided distance is in linear reference units
     */
    DirectPosition getPointForDistance(Length position);


    /**
     * Returns true if the start and end of this curve are equal
     * ({@code #equalsXY}).
     *
     * @return true if this curve is closed.
     */
    boolean isClosed();

    /**
     * gets the number of CurveSegments that compose this curve.
     * @return int number of elements in the curve.
     */
    int getCurveSegmentCount();

    /**
     * returns the CurveSegment at the index. Valid index values are 0..{@link #getCurveSegmentCount()}-1.
     * @param index CurveSegment Index (0..{@link #getCurveSegmentCount()}-1)
     * @return the CurveSegment
     */
    ICurveSegment getCurveSegment(int index);

    // override Geometry getCopy with new return type
    @Override
    ICurve getCopy(CoordSys coordSys);

    // override Geometry getCopy with new return type
    @Override
    ICurve getCopy();
    
    /**
     * Creates a new a reversed ICurve
     * @return a new geometry consisting of the input (this) geometry with the order of its elements reversed.  
     */
    ICurve reverse();
    
    
    /**
     * Gets the size measure of this geometry.
     *
     * @param computationType The type of computation to use for the measurement.
     * @return the overall length of the geometry; for a multi-part
     * geometry this is the sum of the individual component lengths.
     */
    Length getLength(ComputationType computationType);

    /**
     * Converts a curve made up of curve segments to a LineString made up of 
     * straight line sub-segments.  The interpolation rules used for converting
     * to a line string are undefined.
     * 
     * @return line string
     */
    ILineString asLineString();
    
    /**
     * Converts a curve made of curve segments to a LineString made up of 
     * straight line sub-segments.  The interpolation rules used for converting
     * to a line string are undefined.
     * @param startDist The distance from this curve's start position at the 
     * start of the series of curve segments.
     * @param endDist The distance from this curve's start position at the 
     * end of the series of curve segments.
     * 
     * @return A LineString made of straight line sub-segments.
     */
    ILineString asLineString(final Length startDist,
                             final Length endDist);

}
