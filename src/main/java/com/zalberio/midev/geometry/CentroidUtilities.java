package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * This class holds some public static helper methods to get the centroid of Geometry.
 *
 */
public final class CentroidUtilities {

   //utility class, not meant to be instantiated
   private CentroidUtilities() {
   }
   
   /**
    * Calculates the centroid of the provided geometry based on the
    * bounding box of the geometry. The calculated centroid will be the closest
    * point contained within the geometry to the mathematical bounding box centroid.
    * The returned geometry will be in the coordinate system as the geometry sent into the
    * function.
    * @param g the geometry, may be null or empty
    * @return centroid to the geometry based on the bounding box centroid, or null if {@code g} is null or empty
    */
   public static DirectPosition calculateCentroid(IGeometry g) {
      // Each branch assigns this exactly once, so the method returns only from the single return
      // at the end.
      DirectPosition result;

      if (g == null || g.isEmpty()) {
         result = null;
      } else {
         switch (g.getType()) {
            case CURVE:
               // A curve is flattened to its line string, and the centroid becomes the middle
               // control point of that line string.
               result = calculateCentroid(((ICurve)g).asLineString());
               break;
            case LEGACY_ARC:
               result = calculateCentroid(((ILegacyArc)g).asLineString());
               break;
            case ELLIPSE:
            case ROUNDED_RECTANGLE:
            case LEGACY_TEXT:
            case MULTI_FEATURE_GEOMETRY:
            case RECTANGLE:
               result = g.getEnvelope().getCenter();
               break;
            case LINE_STRING:
               result = getCentroid(((ILineString)g).getControlPoints());
               break;
            case MULTI_CURVE:
               // Only the longest member curve is used, so a short stray part cannot drag the
               // result away from the main line.
               result = calculateCentroid(getLongestCurve(((IMultiCurve)g)));
               break;
            case MULTI_POINT:
               //use the point closest to the average of all points
               result = getMPointCentroid((IMultiPoint)g);
               break;
            case MULTI_POLYGON:
               // A multipolygon is reduced to its largest member polygon, and that polygon then
               // goes through the polygon rules.
               result = calculateCentroid(getLargestPolygon(((IMultiPolygon)g)));
               break;
            case POINT:
               result = ((IPoint)g).getDirectPosition();
               break;
            case POLYGON:
               result = getCentroid((IPolygon)g);
               break;
            case RING:
               // A bare ring has no area test, so it is wrapped in a polygon that shares the
               // ring's spatial info and then gets the polygon treatment.
               com.zalberio.midev.geometry.impl.GeometryFactory factory =
                  new com.zalberio.midev.geometry.impl.GeometryFactory(g.getSpatialInfo());
               result = getCentroid(factory.newPolygon((IRing)g));
               break;
            default:
               //shouldn't happen
               throw new IllegalStateException();
         }
      }

      return result;
   }

   /**
    * The result is always one of the input points, never the average itself, so it lies on the
    * geometry. For (0,0), (2,0) and (10,0) the average is (4,0), and (2,0) is returned.
    */
   private static DirectPosition getMPointCentroid(IMultiPoint g) {
      IDirectPositionList directPositionList = g.getPositions();
      IDirectPositionIterator directPositionIterator = directPositionList.getDirectPositionIterator();
      double avgPointX = 0;
      double avgPointY = 0;
      int numPoints = directPositionList.size();
      DirectPosition directPosition = new DirectPosition();
        while (directPositionIterator.hasNext()) {
         directPositionIterator.nextDirectPosition(directPosition);
            avgPointX += directPosition.getX();
            avgPointY += directPosition.getY();
         }
      // The method is only reached after the isEmpty check, so numPoints is taken to be at least
      // one here.
      avgPointX /= numPoints;
      avgPointY /= numPoints;
      DirectPosition avgDirectPosition = new DirectPosition(avgPointX, avgPointY);
      // A fresh iterator restarts at the first point, which seeds the running minimum with index
      // 0.
      directPositionIterator = directPositionList.getDirectPositionIterator();
      DirectPosition startPosition = directPositionIterator.nextDirectPosition(directPosition);
      CoordSys coordSys = g.getCoordSys();
      Length currentLength = MeasurementUtilities.length(startPosition, avgDirectPosition, coordSys);
      int minDistacePointIndex = 0;
      int curIndex = 0;
      while (directPositionIterator.hasNext()) {
         ++curIndex;
         directPositionIterator.nextDirectPosition(directPosition);
         Length newLength = MeasurementUtilities.length(directPosition, avgDirectPosition, coordSys);
         // A strict comparison keeps the earliest point when two points are equally close.
         if (currentLength.getValue() > newLength.getValue()) {
            currentLength = newLength;
            minDistacePointIndex = curIndex;
         }
      }

      // The shared scratch position is refilled and returned, so the caller gets the chosen point,
      // not the last one visited.
      return directPositionList.getDirectPosition(minDistacePointIndex, directPosition);
   }

   private static IPolygon getLargestPolygon(IMultiPolygon multiPolygon) {
      final ComputationType ct = GeometryUtilities.getDefaultComputationType(
         multiPolygon.getCoordSys());

      // Polygons with zero area are never picked. If every member has zero area, null is returned,
      // and calculateCentroid then returns null.
      double largestArea = 0;
      IPolygon largestPolygon = null;

      for (IPolygon p : multiPolygon) {
         double area = p.getArea(ct).getValue(AreaUnit.SQUARE_METER);
         if (area > largestArea) {
            largestArea = area;
            largestPolygon = p;
         }
      }

      return largestPolygon;
   }

   public static ICurve getLongestCurve(IMultiCurve multiCurve) {
      final ComputationType ct = GeometryUtilities.getDefaultComputationType(multiCurve.getCoordSys());
      // Because the comparison uses >=, a later curve of equal length replaces an earlier one. A
      // curve of zero length can still be chosen, so the result is non-null whenever there is at
      // least one curve.
      double longestLength = 0;
      ICurve longestCurve = null;

      for (ICurve curve : multiCurve) {
         double length = curve.getLength(ct).getValue(LinearUnit.METER);
         if (length >= longestLength) {
            longestLength = length;
            longestCurve = curve;
         }
      }

      return longestCurve;
   }

   private static DirectPosition getCentroid(IDirectPositionList dpl) {
      final DirectPosition result;

      //Implement a simple median algorithm to find centroid
      //the median of odd numbered points is center point
      //the median of even points is the midpoint between (x,y) and (x+1,y+1)
      if (dpl.size() % 2 == 0) {
         // With 4 points the index is 1, so the result is the midpoint of points 1 and 2. With 5
         // points the code below takes point 2.
         final int index = (dpl.size() / 2) - 1;
         DirectPosition dp1 = dpl.getDirectPosition(index, new DirectPosition());
         DirectPosition dp2 = dpl.getDirectPosition(index + 1, new DirectPosition());

         result = getMidpoint(dp1, dp2);
      } else {
         result = dpl.getDirectPosition((dpl.size() - 1) / 2, new DirectPosition());
      }

      return result;
   }

   /**
    * The centre of the bounding box is kept when it falls inside the polygon. Otherwise the result
    * moves to the midpoint of a piece of the horizontal line through that centre, clipped to the
    * polygon.
    */
   private static DirectPosition getCentroid(IPolygon polygon) {
      // first check if the mbr center is in the polygon

      Envelope mbr = polygon.getEnvelope();
      DirectPosition result = mbr.getCenter();

      if (!polygon.contains(result)) {
         // The probe line runs across the full width of the bounding box at the centre's Y, so it
         // is sure to cross the polygon whenever the polygon reaches that height.
         DirectPosition left = new DirectPosition(mbr.getLLX(), result.getY());
         DirectPosition right = new DirectPosition(mbr.getURX(), result.getY());

         com.zalberio.midev.geometry.impl.GeometryFactory factory =
            new com.zalberio.midev.geometry.impl.GeometryFactory(polygon.getSpatialInfo());
         ILineString lineString = factory.newLineString(
            new DirectPositionArray(left, right));

         IFeatureGeometry intersection;

         intersection = GeometryOperations.intersection(polygon, lineString);
         // If the intersection is null or empty, the bounding-box centre is returned even though
         // it lies outside the polygon.
         if (intersection != null && !intersection.isEmpty()) {
            switch (intersection.getType()) {
               case MULTI_CURVE:
                  IMultiCurve mc = (IMultiCurve)intersection;
                  ICurve curve = mc.iterator().next();
                  // This first curve is kept only when no member meets the side test below, or
                  // when there is a single member.
                  if (mc.getCurveCount() != 1) {
                     //Pick the segment of the multicurve closest to the
                     //mbr center on one side of it.
                     if (CoordSysUtilities.isLongLat(polygon.getCoordSys())) {
                        //If our units are some type of lat/long, we pick the
                        //segment closest to the mbr center that is to the
                        //right and on the same "line" as the mbr center
                        double distance = Double.POSITIVE_INFINITY;
                        // A member counts only if both ends lie strictly to the right of the
                        // centre. The distance is the gap from the centre to the nearer end.
                        for (ICurve c : mc) {
                           //check if the curve segment matches our criteria
                           if (c.getStartPosition().getX() > result.getX() &&
                               c.getEndPosition().getX() > result.getX()) {
                              //if it does, check if the distance of the curve
                              //from mbr center is the smallest so far
                              double dx = Math.min(c.getStartPosition().getX() - result.getX(),
                                                   c.getEndPosition().getX() - result.getX());
                              if (dx < distance) {
                                 distance = dx;
                                 curve = c;
                              }
                           }
                        }
                     } else {
                        //Our units aren't lat/long so we will pick the segment
                        //closest to the mbr center with the segment being
                        //on the same "line" and to the left of the mbr center
                        double distance = Double.POSITIVE_INFINITY;
                        // This is the mirror of the long/lat case: both ends must lie strictly to
                        // the left, and the nearer end sets the distance.
                        for (ICurve c : mc) {
                           //check if the curve segment matches our criteria
                           if (c.getStartPosition().getX() < result.getX() &&
                               c.getEndPosition().getX() < result.getX()) {
                              //if it does, check if the distance of the curve
                              //from mbr center is the smallest so far
                              double dx = Math.min(result.getX() - c.getStartPosition().getX(),
                                                   result.getX() - c.getEndPosition().getX());
                              if (dx < distance) {
                                 distance = dx;
                                 curve = c;
                              }
                           }
                        }
                     }
                  }
                  //Calculate the midpoint of the segment selected from
                  //above and return that
                  DirectPosition start = curve.getStartPosition();
                  DirectPosition end = curve.getEndPosition();
                  result = getMidpoint(start, end);
                  break;
               default:
                  // Any other intersection type, such as a point or a single line string, goes
                  // back through the general dispatch.
                  result = calculateCentroid(intersection);
            }
         }
      }

      return result;
   }

   public static DirectPosition getMidpoint(DirectPosition dp1, DirectPosition dp2) {
      // This is a plain coordinate average, with no geodesic correction. For (0,0) and (4,2) it
      // gives (2,1).
      return new DirectPosition((dp2.getX() + dp1.getX()) / 2.0, (dp2.getY() + dp1.getY()) / 2.0);
   }
}
