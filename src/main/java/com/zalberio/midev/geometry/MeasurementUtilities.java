package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.MathUtil;

import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * This class provides utilities to measure the area, length, and perimeter of geometries.
 */

public final class MeasurementUtilities
  {

  /**
   * The a priori estimate of the Earth's radius.
   */
  public static final double EARTH_RADIUS = 6370997.0; // meters

  // linear unit used when the coordinate system has none (e.g. long/lat)
  private static final LinearUnit DEFAULT_LINEAR_UNIT = LinearUnit.METER;

  /**
   * Pi / 2 constant.  Various places use this static constant.
   */
  private static final double PI_DIV_2 = Math.PI / 2;

  /**
   * Private constructor so no instances can be made.
   */
  private MeasurementUtilities()
    {
    }
  // ================================================================================

/* 
length
 */

  /**
   * Returns the length of the multi-curve.  The multi-curve is interpreted as a sequence of
   * curves.
   *
   * @param multiCurve a multi-curve.  This cannot be <code>null</code>.
   * @return the length of the given multi-curve.  This is never <code>null</code>.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(IMultiCurve multiCurve)
    {
    return length(multiCurve, GeometryUtilities.getDefaultComputationType(multiCurve.getCoordSys()));
    }
  // ================================================================================

  /**
   * Returns the length of the given multi curve.  This computes the length as the sum
   * of the lengths of its curves.
   *
   * @param multiCurve      a multi-curve.  This cannot be <code>null</code>.
   * @param computationType the type of computation
   * @return the length of the given multi-curve. a new length is always returned.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(IMultiCurve multiCurve, ComputationType computationType)
    {
    Length result;

    // An empty multi-curve never reaches a segment, so the computation type is checked here;
    // otherwise an invalid type would silently yield zero.
    if (multiCurve.isEmpty())
      {
      // Let's first make sure the computation type is compatible with the CoordSys
      checkComputationType(multiCurve.getCoordSys(), computationType);

      // The empty result is always in meters, whatever the coordinate system's linear unit is.
      result = new Length(0, LinearUnit.METER, computationType);
      }
    else
      {
      Iterator<ICurve> iter = multiCurve.iterator();
      // The first curve fixes the unit and computation type of the result; later values are added
      // as plain numbers, which relies on every curve sharing that unit.
      Length total = length(iter.next(), computationType);
      double lengthMeters = total.getValue();
      while (iter.hasNext())
        {
        lengthMeters += length(iter.next(), computationType).getValue();
        }
      // The variable name says meters, but the sum is in the first curve's unit (for example feet
      // in a projected system that uses feet).
      result = new Length(lengthMeters, total.getUnit(), total.getComputationType());
      }
    return result;
    }
  // ================================================================================

/*
  curve
   */


  /**
   * Computes the length of the curve.  The curve is treated as a sequence of
   * curve segments.
   *
   * @param curve a curve.  This cannot be <code>null</code>.
   * @return the length of the curve.  This is always non-negative.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(ICurve curve)
    {
    return length(curve, GeometryUtilities.getDefaultComputationType(curve.getCoordSys()));
    }


  /**
   * Computes the length of the curve.  The curve is treated as a sequence of
   * curve segments.
   *
   * @param curve           a curve.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed
   * @return the length of the curve.  This is always non-negative.
   * @throws InvalidComputationTypeException  if the computation type is not valid on the coordinate system.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(ICurve curve, ComputationType computationType)
    {
    // The first segment is taken without a hasNext check, so a curve with no segments throws
    // NoSuchElementException here.
    Iterator<ICurveSegment> iter = curve.iterator();            // loop through segments
    Length total = length(iter.next(), computationType);  // get the first length
    double lengthMeters = total.getValue();
    while (iter.hasNext())
      {
      lengthMeters += length(iter.next(), computationType).getValue();      // measure the rest
      }
    // The unit comes from the first segment; all segments share the curve's coordinate system, so
    // their values are in the same unit.
    return new Length(lengthMeters, total.getUnit(), total.getComputationType());
    }

   // ================================================================================

  /**
   * Computes the length of the curve segment.  Only line string segments are supported.
   *
   * @param cs a curve segment.  This cannot be <code>null</code>.
   * @return the length of the curve segment
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(ICurveSegment cs)
    {
    return length(cs, GeometryUtilities.getDefaultComputationType(cs.getCoordSys()));
    }

  /**
   * Computes the length of the curve segment.  Only line string segments are supported.
   *
   * @param cs              a curve segment.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed
   * @return the length of the curve segment.
   * @throws UnsupportedGeometryOperationException if cs is not a valid primitive
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length length(ICurveSegment cs, ComputationType computationType)
    {
    Length d;
    // Only line strings are measured; any other segment type throws, even if the segment could be
    // converted to a line string.
    switch (cs.getType())
      {
      case LINE_STRING:
        d = length((ILineString) cs, computationType);
        break;
      default:
        throw new UnsupportedGeometryOperationException("Invalid geometry type: " + cs.getType());
      }
    return d;
    }
// ================================================================================

//    perimeter

  /**
   * Returns the perimeter of the multi-polygon.  Sums the perimeters of
   * all polygons in the multi-polygon. If an inner ring is not contained in an outer rings,
   * perimeters are still additive.  This is not considered an error.
   *
   * @param multiPolygon a multi-polygon.  This cannot be <code>null</code>.
   * @return the perimeter of the multi-polygon.  This is always non-negative.
   * never null
   * @throws InvalidGeometryOperationException if the measurement is not defined.
   */
  public static Length perimeter(IMultiPolygon multiPolygon)
    {
    return perimeter(multiPolygon, GeometryUtilities.getDefaultComputationType(multiPolygon.getCoordSys()));
    }

  /**
   * Returns the perimeter of the multi-polygon.  Sums the perimeters of
   * all polygons in the multi-polygon. If an inner ring is not contained in an outer rings,
   * perimeters are still additive.  This is not considered an error.
   *
   * @param multiPolygon    a multi-polygon.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed
   * @return the perimeter of the multi-polygon.  This is always non-negative.  This is never <code>null</code>.
   * @throws InvalidComputationTypeException  if the computation type is not valid on the coordinate system.
   * @throws InvalidGeometryOperationException if the measurement is not defined.
   */
  public static Length perimeter(IMultiPolygon multiPolygon, ComputationType computationType)
    {
    Length result;

    // This is the same empty-input rule as for multi-curves: validate the type, then return zero
    // meters.
    if (multiPolygon.isEmpty())
      {
      // Let's first make sure the computation type is compatible with the CoordSys
      checkComputationType(multiPolygon.getCoordSys(), computationType);

      result = new Length(0, LinearUnit.METER, computationType);
      }
    else
      {
      Iterator<IPolygon> iter = multiPolygon.iterator();
      // The first polygon fixes the unit of the total, and the other polygons are summed as raw
      // values in that unit.
      Length total = perimeter(iter.next(), computationType);
      double lengthMeters = total.getValue();
      while (iter.hasNext())
        {
        lengthMeters += perimeter(iter.next(), computationType).getValue();
        }
      result = new Length(lengthMeters, total.getUnit(), total.getComputationType());
      }
    return result;
    }


  /**
   * Computes the perimeter of the polygon.
   *
   * @param polygon a polygon.  This cannot be <code>null</code>.
   * @return the perimeter of the polygon.  This is always non-negative.  This is never <code>null</code>.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length perimeter(IPolygon polygon)
    {
    return perimeter(polygon, GeometryUtilities.getDefaultComputationType(polygon.getCoordSys()));
    }
  // ================================================================================

  /**
   * Computes the perimeter of the polygon.
   *
   * @param polygon         a polygon.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed
   * @return the perimeter of the polygon.  This is always non-negative.  This is never <code>null</code>.
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length perimeter(IPolygon polygon, ComputationType computationType)
    {
    IRing exteriorRing = polygon.getExteriorRing();
    // Interior ring lengths are added, not subtracted, because the perimeter counts every
    // boundary.
    Length total = perimeter(exteriorRing, computationType);
    double perimeterMeters = total.getValue();
    Iterator<IRing> iter = polygon.getInteriorRingIterator();
    while (iter.hasNext())
      {
      perimeterMeters += perimeter(iter.next(), computationType).getValue();
      }
    return new Length(perimeterMeters, total.getUnit(), total.getComputationType());
    }

  // ================================================================================


  /**
   * Computes the perimeter of the ring.
   *
   * @param ring a ring.  This cannot be <code>null</code>.
   * @return the perimeter of the ring
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length perimeter(IRing ring)
    {
    return perimeter(ring, GeometryUtilities.getDefaultComputationType(ring.getCoordSys()));
    }

  /**
   * Computes the perimeter of the ring.
   *
   * @param ring            a ring.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed
   * @return the perimeter of the ring
   * @throws InvalidGeometryOperationException if the measurement is not defined
   */
  public static Length perimeter(IRing ring, ComputationType computationType)
    {
    Iterator<ICurveSegment> iter = ring.iterator();
    // A ring with no segments throws NoSuchElementException, because next is called without a
    // check.
    Length total = length(iter.next(), computationType);
    double perimeterLength = total.getValue();
    while (iter.hasNext())
      {
      perimeterLength += length(iter.next(), computationType).getValue();
      }
    return new Length(perimeterLength, total.getUnit(), total.getComputationType());
    }

// ================================================================================

  /**
   * Returns the point on the curve at the given distance from the start of the curve.  The
   * curve is treated as a sequence of curve segments.
   *
   * @param curve         a curve.  This cannot be <code>null</code>.
   * @param distance the distance from the start of the curve.  This must be in the range [0, length].
   * @return the point on the curve at the given distance from the start of the curve.
   * @throws InvalidGeometryOperationException if the operation is not defined
   * or if the given length reaches beyond the end of the curve
    */
  public static DirectPosition getPointAtDistance(ICurve curve, Length distance)
    {
    return getPointAtDistance(curve.iterator(), distance);
    }
// ================================================================================
  /**
   * Returns the point at the given distance from the start of the curve segment.
   *
   * @param cs       a curve segment.  This cannot be <code>null</code>.
   * @param distance the distance from the start of the curve segment.
   * @return the point on the curve at the given distance from the start of the curve.
   * @throws InvalidGeometryOperationException if the operation is not defined.
   * @throws IllegalArgumentException if the distance is not within range [0, cs length]
   */
  public static DirectPosition getPointAtDistance(ICurveSegment cs, Length distance)
    throws InvalidGeometryOperationException
    {
    DirectPosition dp;
    ComputationType computationType = distance.getComputationType();
    // The segment length is converted into the distance's own unit so that the range check
    // compares like with like.
    double csLenValue = cs.getLength(computationType).getValue(distance.getUnit());

    // Both ends of the range are inclusive: a distance equal to the segment length is accepted and
    // gives the end point.
    if ((distance.getValue() < 0) || (csLenValue < distance.getValue()))
      {
      throw new IllegalArgumentException("len must be in range [0, " + csLenValue + "]");
      }
    switch (cs.getType())
      {
      case LINE_STRING:
        dp = getPointAtDistance((ILineString) cs, distance);
        break;
      default:
        throw new InvalidGeometryOperationException("Invalid geometry type: " + cs.getType());
      }
    return dp;
    }

  // ================================================================================

  /**
   * Returns the point on a ring at the given distance from the start of the ring.  The
   * ring is treated as a sequence of curve segments.
   *
   * @param ring     a ring.  This cannot be <code>null</code>.
   * @param distance the distance from the start of the ring.  This must be in the range [0, length].
   * @return the point on the ring at the given distance from the start of the ring.
   * @throws         InvalidGeometryOperationException if the operation is undefined
   */
  public static DirectPosition getPointAtDistance(IRing ring, Length distance)
    {
    return getPointAtDistance(ring.iterator(), distance);
    }

/*  helpers */
/* ================================================================================
======================================================================================================
Private helpers lengths ====================================================================================
======================================================================================================
*/

  /**
   * Returns the length in linear units of the length computed according to the given type.
   *
   * @param ls        a line string.  This cannot be <code>null</code>.
   * @param ct the computation type.
   * @return the length of the line string as a length.
   * @throws InvalidComputationTypeException if the measurement is invalid for the computation type
   */
  private static Length length(ILineString ls, ComputationType ct)
    {
    CoordSys csys = ls.getCoordSys();
    /*
     * Figure out the appropriate units.
     */
    LinearUnit lu = CoordSysUtilities.getLinearUnit(csys);
    // A long/lat system has no linear unit, so meters are used, which matches the unit
    // sphericalLength returns.
    if (lu == null)
      {
      /*
       *If our coordinate system is geographic with no linear units we will, by default, go
       * to the most intuitive-meters.
       */
      lu = DEFAULT_LINEAR_UNIT;
      }

    /*
     * Compute the length by adding up the distances between a polyline
     * with the given control points.
     */
    IDirectPositionIterator iter = ls.getControlPointIterator();
   // A line string with no control points would fail here; with a single point the loop does not
   // run and the length is zero.
   DirectPosition left = iter.nextDirectPosition(new DirectPosition());
    DirectPosition right = new DirectPosition();
    double total = 0;
    while (iter.hasNext())
      {
      //move along the polyline accumulated the distance between the points
      right = iter.nextDirectPosition(right);
      Length d;
      switch (ct)
        {
        case CARTESIAN:
          d = cartesianLength(left, right, csys);
          break;
        case SPHERICAL:
          d = sphericalLength(left, right, csys);
          break;
        default:
            throw new InvalidComputationTypeException(ct);
        }
      // Each step's length is converted to lu before it is added, because cartesianLength and
      // sphericalLength return different units.
      total += d.getValue(lu);
      // The content of right is copied into left rather than shared, because right is reused as
      // the buffer for the next point.
      left.set(right);
      }
    return new Length(total, lu, ct);
    }
  // ================================================================================

  /**
   * Returns the computed distance between the two points.  The length will be computed
   * according to the default computation type for the Coordinate System
   *
   * @param startPoint  the starting point.  This position's dimension has to match the coordinate system's dimension.
   *                    This cannot be <code>null</code>.
   * @param endPoint    the ending point.  This position's dimension has to match the coordinate system's dimension.
   *                    This cannot be <code>null</code>.
   * @param coordSys    the coordinate system of the two points and distance.
   * @return the length using the coordinate system default unit and computation type
   */
  public static Length length(DirectPosition startPoint, DirectPosition endPoint, CoordSys coordSys)
    {
    Length result;
    // The default computation type is looked up again in the default branch only to build the
    // exception message.
    switch (GeometryUtilities.getDefaultComputationType(coordSys))
      {
      case CARTESIAN:
        result = cartesianLength(startPoint, endPoint, coordSys);
        break;
      case SPHERICAL:
        result = sphericalLength(startPoint, endPoint, coordSys);
        break;
      default:
          throw new InvalidComputationTypeException(GeometryUtilities.getDefaultComputationType(coordSys));
      }
    return result;
    }

  // ================================================================================

  /**
   * Returns the Cartesian length between two points.
   *
   * @param startPoint the starting point.  This cannot be <code>null</code>.
   * @param endPoint   the ending point.  This cannot be <code>null</code>.
   * @param coordSys   the coordinate system of the two points and distance.
   * @return the cartesian-based length
   * @throws InvalidGeometryOperationException if the coordinate system is long+lat.
   */
  public static Length cartesianLength(DirectPosition startPoint, DirectPosition endPoint, CoordSys coordSys)
    throws InvalidGeometryOperationException
    {
    // Long/lat coordinates are angles, so a planar distance between them would have no linear
    // unit.
    if (CoordSysUtilities.isLongLat(coordSys))
      {
      // no linear units
      throw new InvalidGeometryOperationException("Invalid computation type: CARTESIAN. " +
                                                           "Cannot perform cartesian operation on geometry " +
                                                           "with a long/lat coordinate system.");
      }

    DirectPosition newStart = new DirectPosition();
    DirectPosition newEnd = new DirectPosition();

    //we use the affine transform in order to get mapping to cartesian plane
    AffineTransform inverseAT = coordSys.getAffineTransform().createInverse();
    inverseAT.transform(startPoint, newStart);
    inverseAT.transform(endPoint, newEnd);

    double len = Point2D.distance(newStart.getX(), newStart.getY(), newEnd.getX(), newEnd.getY());
    return new Length(len, CoordSysUtilities.getLinearUnit(coordSys), ComputationType.CARTESIAN);
    }

  // ================================================================================

  /**
   * Returns the length computed using spherical methods.  The distance is in meters
   *
   * @param startPoint  the starting point.  This cannot be <code>null</code>.  This must have at least two dimensions;
   *                    the first two dimensions as interpreted as longitude and latitude.
   * @param endPoint the ending point.  This cannot be <code>null</code>.  This must have at least two dimensions;
   *                 the first two dimensions as interpreted as longitude and latitude.
   * @param coordSys          a coordinate system to provide linear and angular units, and geographic or projection information
   * @return the length computed spherically
   * @throws InvalidGeometryOperationException if the measurement is not defined (with engineering coordinate systems).
   */
  public static Length sphericalLength(DirectPosition startPoint, DirectPosition endPoint, CoordSys coordSys)
    throws InvalidGeometryOperationException
    {
    // Any system that is not engineering is then cast to GeographicCoordSys, so projected systems
    // must also be GeographicCoordSys instances.
    if (CoordSysUtilities.isEngineering(coordSys))
      {
      // cannot perform spherical operation on engineering coordinate system.
      throw new InvalidGeometryOperationException("Invalid computation type: SPHERICAL. " +
                                                           "Cannot perform spherical operation on geometry " +
                                                           "with an engineering coordinate system.");
      }

    /*
     * Convert both points to longitude and latitude in radians, then compute the
     * great circle distance between them on a sphere with the Earth's radius.
     */
    GeographicCoordSys geographicCoordSys = (GeographicCoordSys) coordSys;

    DirectPosition newStart = convertToLongLatRadians(startPoint, new DirectPosition(), geographicCoordSys);
    DirectPosition newEnd = convertToLongLatRadians(endPoint, new DirectPosition(), geographicCoordSys);

    // The result is the central angle in radians times the sphere radius. For example, 1 degree
    // (about 0.017453 rad) gives about 111,195 m.
    double lenMeters = computeGreatCircleDistanceInRadians(newStart, newEnd) * EARTH_RADIUS;
    return new Length(lenMeters, LinearUnit.METER, ComputationType.SPHERICAL);
    }

  /**
   * Returns the distance along the great circle between two points, expressed in radians.
   *
   * @param start the position of one point in radians
   * @param end the position of another point in radians
   * @return the great circle distance, in radians
   */
  private static double computeGreatCircleDistanceInRadians(DirectPosition start, DirectPosition end)
    {
    // This is the haversine form, which stays accurate for very short distances where an arccos
    // form loses precision.
    double sinx = Math.sin((end.getX() - start.getX()) / 2);
    double siny = Math.sin((end.getY() - start.getY()) / 2);
    double tmp = siny * siny
            + Math.cos(start.getY()) * Math.cos(end.getY()) * sinx * sinx;
    // The value is clamped to [0, 1] so that rounding cannot give a negative square root or an
    // asin argument above 1, which would both produce NaN.
    tmp = Math.sqrt(Math.max(tmp, 0.0));
    return 2 * Math.asin(Math.min(tmp, 1.0));
    }

  // ================================================================================

  /**
   * Converts a direct position in a geographic coordinate system to a direct position
   * where the first two coordinates are longitude and latitude, expressed in radians.
   * If one exists, this method also removes any affine transform on the coordinate system and
   * applies the inverse of the coordinate system's projection.
   *
   * @param source a direct position in the given coordinate system to convert
   * @param destination the direct position which the result should be placed in
   * @param csys a geographic coordinate system which <code>source</code> belongs to
   * @return a direct position in longitude-latitude space (radians)
   */
  private static DirectPosition convertToLongLatRadians(DirectPosition source,
                                                       DirectPosition destination,
                                                       GeographicCoordSys csys)
    {
    // The source is copied first so that every later step can work in place on destination; source
    // and destination may be the same object.
    destination.set(source);
    if (!csys.getAffineTransform().isIdentity())
      {
      /*
       * Get the inverse affine transform so that we can go from projected space to
       * geographic space
       */
      AffineTransform inverseAT = csys.getAffineTransform().createInverse();
      inverseAT.transform(destination, destination);
      }

    /*
     * Is there a projection defined?
     */
    if (csys.getProjection() != null)
      {
      // single position so it is okay for the projection to return the same object
      csys.getProjection().toLongLat(destination, destination);
      }
    // This runs after the projection inverse, so the values are in the system's angular unit and
    // converted to radians only at the end.
    AngularUnit au = csys.getAngularUnit();
    destination.setXY(AngularUnit.convert(destination.getX(), au, AngularUnit.RADIAN),
                 AngularUnit.convert(destination.getY(), au, AngularUnit.RADIAN));

    /*
     * Compensate for any precision issues which can cause a latitude value outside of the
     * range [-pi/2, pi/2].
     */
    destination.setY(MathUtil.clip(destination.getY(), -PI_DIV_2, PI_DIV_2));
    return destination;
    }

  // ================================================================================

  /**
   * Returns the distance using the given type of computation between two points.
   *
   * @param startPoint      the starting point.  This cannot be <code>null</code>.
   * @param endPoint        the ending point.  This cannot be <code>null</code>.
   * @param coordSys        a coordinate system to provide linear and angular units, and geographic or projection information
   * @param computationType how the operation will be computed
   * @return the distance using the given type of computation between two points.
   * @throws InvalidComputationTypeException  if the computation type is not valid on the coordinate system
   */
  public static Length length(DirectPosition startPoint, DirectPosition endPoint, CoordSys coordSys, ComputationType computationType)
    {
    Length length;
    switch (computationType)
      {
      case CARTESIAN:
        length = cartesianLength(startPoint, endPoint, coordSys);
        break;
      case SPHERICAL:
        length = sphericalLength(startPoint, endPoint, coordSys);
        break;
      default:
        throw new InvalidComputationTypeException(computationType);
      }
    return length;
    }

  // ================================================================================

  /**
   * Returns the point on the curve at the given distance from the start of the curve.  The
   * curve is treated as a sequence of curve segments.
   *
   * @param iter a curve segment iterator.  This cannot be <code>null</code>.
   * @param distance the distance from the start of the curve.  This must be in the range [0, length].
   * @return the point on the curve at the given distance from the start of the curve.
   * @throws InvalidGeometryOperationException if the distance lies outside the range [0, length].
   */
  private static DirectPosition getPointAtDistance(Iterator<ICurveSegment> iter, Length distance)
    {
    ComputationType computationType = distance.getComputationType();
    LinearUnit luDistance = distance.getUnit();
    double delta = distance.getValue();
    ICurveSegment theSegment = null;
    double totalLen = 0;

    // first find the correct segment
    while (iter.hasNext())
      {
      theSegment = iter.next();
      double segLen = theSegment.getLength(computationType).getValue(luDistance);
      totalLen += segLen;

      // The comparison uses <=, so a distance that lands exactly on a segment boundary picks the
      // earlier segment at its end, not the next segment at zero.
      if (delta <= segLen)        // found it?
        {
        break;
        }

      // The segment is cleared so that running out of segments leaves it null, which signals that
      // the distance is past the end.
      theSegment = null;
      // Delta becomes the distance still remaining after this segment. For example, 25 with
      // segment lengths 10 and 20 gives 15 into the second segment.
      delta -= segLen;  // didn't find it, go the next and re-adjust delta
      }

    if (theSegment == null)
      {
      // totalLen here is the full curve length, because every segment was added before the loop
      // ended.
      throw new InvalidGeometryOperationException("len must be in range [0, " + totalLen + "]");
      }
    //call the overloads   within the segment
    return getPointAtDistance(theSegment, new Length(delta, luDistance, computationType));
    }

  // ================================================================================

  /**
   * Returns the point on the line string at the given distance from the start of the line string.
   *
   * @param ls the line string.  This cannot be <code>null</code>.
   * @param distance   the distance from the start of the line string.  This must be in the range [0, length].
   * @return the point on the line string at the given distance from the start of the line string.
   */
  private static DirectPosition getPointAtDistance(ILineString ls, Length distance)
    {
     /*
      * This is a simple "zero order" algorithm which searches the linestring looking for
      * the two closest control points bounding the distance and then computes the final
      * point.
      */
    SpatialInfo si = ls.getSpatialInfo();
    ComputationType computationType = distance.getComputationType();

    //delta will change in the loop
    double delta = distance.getValue();
    LinearUnit luDistance = distance.getUnit();
    double dist = 0;

    IDirectPositionIterator i = ls.getControlPoints().getDirectPositionIterator();
    DirectPosition left = i.nextDirectPosition(new DirectPosition());
    DirectPosition right = new DirectPosition();
    while (i.hasNext())
      {
      right = i.nextDirectPosition(right);
      switch (computationType)
        {
        case CARTESIAN:
          dist = cartesianLength(left, right, si.getCoordSys()).getValue(luDistance);
          break;
        case SPHERICAL:
          dist = sphericalLength(left, right, si.getCoordSys()).getValue(luDistance);
          break;
        default:
          throw new InvalidComputationTypeException(computationType);
        }

      // If no step reaches delta, the loop ends with left equal to right at the last point. Delta
      // may then be non-zero and not equal to dist, and interpolation runs between two equal
      // points.
      if (delta <= dist)
        {
        break; // found the two points
        }
      else
        {
        delta -= dist;
        }
      left.set(right);
      }

    DirectPosition dp;
    // Exact float equality is used only to return a control point unchanged; any other value goes
    // to interpolation.
    if (delta == 0.0)
      {
      // This returns the working object left itself, not a copy.
      dp = left;
      }
    else if (delta == dist)
      {
      dp = right;
      }
    else
      {
       /* the point we are interested in lies between left and right;
        * compute the actual point by interpolating as these points can be long+ lat
        */
      dp = getPointAtDistance(left, right, si, new Length(delta, luDistance));
      }
    return dp;
    }
  // ================================================================================

  /**
   * Returns the point along a straight line from start to end with total length closest
   * to the given distance.
   *
   * By interpolation, we estimate that the total distance is len.  Inductively,
   * we can march along and should eventually converge to a solution.
   *
   * @param start         one of the final points.  This must not be <code>null</code>.
   * @param end           another of the final points.  This must not be <code>null</code>.
   * @param si its spatial info (for tolerance for the iteration technique etc
   * @param distance the length from start to the final end point.
   * @return a point along start to end.  This has the same dimension as start and end.
   */
  private static DirectPosition getPointAtDistance(DirectPosition start, DirectPosition end,
                                                  SpatialInfo si, Length distance)
    {

     /* we keep substracting the amount (percentage) we overshoot to find a new end point.
      * It keeps going "back" by that percentage until it is within tolerance off the actual distance
      */
    //we always return a copy
    DirectPosition target = new DirectPosition(end);
    // The distance is converted to meters because the iteration measures in meters, no matter what
    // unit the caller used.
    double distance1 = Math.abs(distance.getValue(LinearUnit.METER));
    double tolerance = si.getToleranceLength().getValue(LinearUnit.METER);

    //let's migrate towards the correct point
    for (int i = 0; i < 10; ++i)
      {
      // length uses the coordinate system's default computation type, not the caller's, so a
      // cartesian request on a projected system may be refined spherically.
      double curdist = length(start, target, si.getCoordSys()).getValue(LinearUnit.METER);
      // diff is the relative error of the current end point. For example, a target of 50 m with a
      // current 100 m gives -0.5, which moves the point halfway back.
      double diff = distance1 / curdist - 1.0;
      // The tolerance length in meters is compared against a ratio with no unit.
      if (Math.abs(diff) < tolerance)
        {
        break;
        }
      // increment/decrement the point on the target
      double deltaX = (target.getX() - start.getX()) * diff;
      double deltaY = (target.getY() - start.getY()) * diff;
      target.offsetXY(deltaX, deltaY);
      }
    return target;
    }

  // ================================================================================

/*
==============================================================================
areas
====================================================================================
 */

  /**
   * Returns the signed Cartesian area of the region enclosed by the given sequence of
   * connected line positions.
   * The area is computed by summing the signed trapezoids between each pair of consecutive
   * points and the horizontal line through the reference position.
   *
   * @param dpl a direct position list.  This cannot be <code>null</code>; if it is empty, zero is returned.
   * @param ref the reference position.  This is generally the first point in the list.
   * @return the signed area enclosed by the direct position list.
   */
  public static double signedCartesianArea(IDirectPositionList dpl, DirectPosition ref)
    {
    // An empty list gives zero. A single point also gives zero, because the loop never runs.
    if (dpl.isEmpty())
      {
      return 0.0;
      }

    double totalArea;
    //get the DP list and loop through to calculate to area
    IDirectPositionIterator i = dpl.getDirectPositionIterator();
    DirectPosition prev = i.nextDirectPosition(new DirectPosition());
    DirectPosition cur = new DirectPosition();
    // Measuring heights from the line y = ref.y keeps the values small. This reduces cancellation
    // for coordinates far from the origin and does not change the closed-ring total.
    double refYx2 = 2.00 * ref.getY();
    totalArea = 0.0;

    while (i.hasNext())
      {
      //we keep looping through the list and adding up the areas
      i.nextDirectPosition(cur);
      //use the difference of the x values times the sum of the
      //y values of the points minus 2 times the "ref" point y
      totalArea += (cur.getX() - prev.getX()) * (cur.getY() + prev.getY() - refYx2);
      prev.set(cur);
      }
    // The sign follows the direction of travel, with counter-clockwise positive. For the square
    // (0,0),(1,0),(1,1),(0,1),(0,0) and ref (0,0), the sum is 2 and the result is 1.
    return totalArea / 2.0;
    }

  // ================================================================================

  /**
   * Returns the area of the polygon defined by the given ring.
   *
   * @param ring a ring. This cannot be <code>null</code>.
   * @return the area of the ring.  This is never <code> null</code>.
   */
  public static Area area(IRing ring)
    {
    return area(ring, GeometryUtilities.getDefaultComputationType(ring.getCoordSys()));
    }

  /**
   * Returns the area of the polygon defined by the given ring.
   *
   * @param ring            a ring. This cannot be <code>null</code>.
   * @param computationType how the operation will be computed. This cannot be <code>null</code>.
   * @return the area of the ring, according to the given computation type.  This is never <code> null</code>.
   */
  public static Area area(IRing ring, ComputationType computationType)
    {
    //first check to see is the coordinate system is good?
    checkComputationType(ring.getCoordSys(), computationType);
    Area area;
    switch (computationType)
      {
      case CARTESIAN:
        area = cartesianArea(ring);
        break;
      case SPHERICAL:
        area = sphericalArea(ring);
        break;
      default:
          throw new InvalidComputationTypeException(computationType);
      }

    return area;
    }


  //  helper cartesianArea
  private static Area cartesianArea(IRing ring)
    {
    /*
     * Compute the area of the region enclosed by the segments making up the ring
     *
     */

    // define a point to be used as a reference many times so that is only created one.
    double area = 0.0;
    DirectPosition ref = new DirectPosition();
    boolean refSet = false;
    for (ICurveSegment seg : ring)
      {
      // only linear segments are supported
      if (seg.isLinear())
        {
        IDirectPositionList dpl = seg.getControlPoints();

        // the first point of the ring is used as the reference position
        if (!refSet)
          {
          dpl.getDirectPosition(0, ref);
          refSet = true;
          }
        area += signedCartesianArea(dpl, ref);
        }
      else
        {
        // Arc segments are rejected here, although the spherical path linearizes them.
        throw new UnsupportedGeometryOperationException(
                "Invalid computation type: " + seg.getType());
        }
      }

    // the unit is squared: square meters, square km, square inches, ...
    LinearUnit lu = CoordSysUtilities.getLinearUnit(ring.getCoordSys());
    // The area unit is the square of the system's linear unit, for example feet giving square
    // feet.
    AreaUnit au = AreaUnit.fromLinearUnit(lu);
    // The absolute value is taken only after all segments are summed, so orientation cancels
    // correctly inside the sum but the ring's direction does not matter.
    return new Area(Math.abs(area), au, ComputationType.CARTESIAN);
    }  // ================================================================================

  private static Area sphericalArea(IRing ring)
    {
    /* The method for computing the true area of a region of a
     * sphere is very complicated.  Fortunately we only need to consider an
     * approximation:
     *
     * For each pair of consecutive points on the boundary of the ring,
     * compute the area of the spherical triangle formed with the reference point,
     * signed by the direction in which the boundary turns around the reference point.
     *
     * The area of the ring is the sum of these signed areas of the constituent triangles.
     */

    //get a reference point so that we can tell if we go counter clockwise
    DirectPosition ref = ring.getEnvelope().getCenter();
    CoordSys csys = ring.getCoordSys();

    double totalArea = 0;
    //loop through all of the segements and build up an area
    for (ICurveSegment seg : ring)
      {
      //first check to see is this is a arc or linear, since we need to "linearize" for this calc
      if (seg.isLinear())
        {
        //just compute ref area
        totalArea += signedSphericalArea(seg.getControlPoints(), ref, csys);
        }
      else
        {
        //we just turn into a line string and go from there
        totalArea += signedSphericalArea(seg.asLineString().getControlPoints(), ref, csys);
        }
      }
    // Spherical areas are always in square meters, because the excess is scaled by EARTH_RADIUS
    // squared.
    return new Area(Math.abs(totalArea), AreaUnit.SQUARE_METER, ComputationType.SPHERICAL);
    }

  // ================================================================================

  /**
   * Returns the area of the polygon.
   *
   * @param polygon a polygon.  This cannot be <code>null</code>. This can in general contain multiple interior rings
   * @return the area of the polygon.  This is never <code>null</code>.
   */
  public static Area area(IPolygon polygon)
    {
    return area(polygon, GeometryUtilities.getDefaultComputationType(polygon.getCoordSys()));
    }

  /**
   * Returns the area of the polygon with interior rings.
   *
   * @param polygon         a polygon.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed. This cannot be <code>null</code>.
   * @return the area of the polygon.  This is never <code>null</code>.
   */
  public static Area area(IPolygon polygon, ComputationType computationType)
    {
    // The check runs before the exterior ring is measured, so an invalid pairing fails even for
    // the exterior ring.
    checkComputationType(polygon.getCoordSys(), computationType);

    Area area = area(polygon.getExteriorRing(), computationType);
    AreaUnit au = area.getUnit();
    double amount = area.getValue();

    //now compute the area of each inner ring and subtract that from the area of the polygon(exterior ring)
    Iterator<IRing> iter = polygon.getInteriorRingIterator();
    while (iter.hasNext())
      {
      double innerRingArea = area(iter.next(), computationType).getValue();
      // Inner ring areas are subtracted as raw values; rings that are not contained can make the
      // result negative, and no check is made.
      amount -= innerRingArea;
      }
    return new Area(amount, au, computationType);
    }

  // ================================================================================

  /**
   * Returns the area of all of the polygons in the multi-polygon.  The area is computed
   * as the sum of the area of each polygon (inner rings are subtracted
   * away).  If an inner ring is not contained in an outer rings, areas are still additive.
   * This is not considered an error.
   *
   * @param multiPolygon a multi-polygon.  This cannot be <code>null</code>.
   * @return the area of the multi-polygon.  This is never <code> null</code>.
   */
  public static Area area(IMultiPolygon multiPolygon)
    {
    return area(multiPolygon, GeometryUtilities.getDefaultComputationType(multiPolygon.getCoordSys()));
    }

  /**
   * Returns the area of all of the polygons in the multi-polygon.  The area is computed
   * as the sum of the area of each polygon (inner rings are subtracted
   * away).  If an inner ring is not contained in an outer rings, areas are still additive.
   * This is not considered an error.
   *
   * @param multiPolygon    a multi-polygon.  This cannot be <code>null</code>.
   * @param computationType how the operation will be computed. This cannot be <code>null</code>.
   * @return the area of the multi-polygon.  This is never <code> null</code>.
   */
  public static Area area(IMultiPolygon multiPolygon, ComputationType computationType)
    {
    Area result;
    if (multiPolygon.isEmpty())
      {
      checkComputationType(multiPolygon.getCoordSys(), computationType);
      // The zero area for an empty multi-polygon is always in square meters.
      result = new Area(0, AreaUnit.SQUARE_METER, computationType);
      }
    else
      {
      Iterator<IPolygon> iter = multiPolygon.iterator();
      Area polyArea1 = area(iter.next(), computationType);
      double totalArea = polyArea1.getValue();
      while (iter.hasNext())
        {
        totalArea += area(iter.next(), computationType).getValue();
        }
      // The unit is taken from the first polygon. A cartesian unit differs from square meters, so
      // all polygons must share one coordinate system.
      result = new Area(totalArea, polyArea1.getUnit(), computationType);
      }
    return result;
    }

  // ================================================================================

  /**
   * Computes the signed spherical area of the triangles formed by the reference point and each
   * pair of consecutive points along the direct position list.
   *
   * @param dpl a direct position list in the given coordinate system
   * @param refPos a reference position.
   * @param csys the coordinate system of the DPs
   * @return the signed spherical area in square meters.
   */
  private static double signedSphericalArea(IDirectPositionList dpl, DirectPosition refPos, CoordSys csys)
    {
    if (CoordSysUtilities.isEngineering(csys))
      {
      //cannot perform spherical operation on engineering coordinate system.
      throw new InvalidComputationTypeException(GeometryUtilities.getDefaultComputationType(csys));
      }

    GeographicCoordSys geographicCoordSys = (GeographicCoordSys) csys;
    DirectPosition center = convertToLongLatRadians(refPos, new DirectPosition(), geographicCoordSys);
    DirectPosition coord = new DirectPosition();           //scratch
    DirectPosition previous = new DirectPosition(); // scratch
    DirectPosition curVec = new DirectPosition();
    DirectPosition prevVec = new DirectPosition();

    double prevA = 0.0; // distance from previous to center

    double area = 0.0;

    boolean isfirstTime = true;

    IDirectPositionIterator i = dpl.getDirectPositionIterator();

    while (i.hasNext())
      {
      coord = convertToLongLatRadians(i.nextDirectPosition(coord), coord, geographicCoordSys);
      curVec.setX(coord.getX() - center.getX());
      curVec.setY(coord.getY() - center.getY());

      // a is the triangle side from the current vertex to the center, in radians on the unit
      // sphere.
      double a = computeGreatCircleDistanceInRadians(coord, center); // distance to center

      if (!isfirstTime)
        {
        double b = computeGreatCircleDistanceInRadians(coord, previous); // side between points
        double c = prevA;

        // spherical excess of the triangle by L'Huilier's theorem
        double s = (a + b + c) / 2.0;
        // In L'Huilier's theorem, tan(E/4) is the square root of this product of four tangents.
        double t = Math.tan(s / 2.0)
                * Math.tan((s - a) / 2.0)
                * Math.tan((s - b) / 2.0)
                * Math.tan((s - c) / 2.0);

        // abs(t) prevents a NaN when rounding makes the product slightly negative for nearly flat
        // triangles.
        double E = Math.abs(4 * Math.atan(Math.sqrt(Math.abs(t))));

        // The sign of the 2D cross product of the vectors from the center in long/lat decides
        // whether the triangle is added or subtracted. This assumes the ring does not wrap across
        // the antimeridian.
        if (curVec.getX() * prevVec.getY() - curVec.getY() * prevVec.getX() > 0.0)
          {
          area += E;
          }
        else
          {
          area -= E;
          }


        }
      prevA = a;
      previous.set(coord);
      prevVec.set(curVec);
      isfirstTime = false;
      }
    // The result is converted from steradians to square meters on the sphere of radius
    // EARTH_RADIUS.
    area *= MathUtil.square(EARTH_RADIUS);
    return area;
    }

  // ================================================================================

/*
===================================================================================
 */


  /**
   * Checks to see that the computation type is valid for the coordinate system
   *  if not throw an exception
   *
   * @param coordSys        the coordinate system
   * @param computationType the computation type
   * @throws InvalidComputationTypeException  if the computation type is not valid on the coordinate system
   */
  public static void checkComputationType(CoordSys coordSys, ComputationType computationType)   {
    //long lat only support spherical computation
    if (CoordSysUtilities.isLongLat(coordSys) && computationType != ComputationType.SPHERICAL)       {
      // Long/lat systems allow only SPHERICAL.
      throw new InvalidComputationTypeException(computationType);
    }
    // projected coordinate systems can be either
    if (CoordSysUtilities.isProjected(coordSys) && !(computationType == ComputationType.SPHERICAL  //lat + long
                                                   || computationType == ComputationType.CARTESIAN))       {
      // Projected systems allow both types; any other enum value is rejected.
      throw new InvalidComputationTypeException(computationType);
    }//engineering coord systems can only use cartesian computation.

    // Engineering systems allow only CARTESIAN, which matches sphericalLength rejecting them.
    if (CoordSysUtilities.isEngineering(coordSys) && computationType != ComputationType.CARTESIAN)   {
      throw new InvalidComputationTypeException(computationType);
    }
  }

  }
