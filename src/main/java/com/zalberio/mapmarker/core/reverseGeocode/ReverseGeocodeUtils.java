package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * A collection of static functions exposing commonly required binary operations to reverse geocode providers.
 */
public class ReverseGeocodeUtils {
    
    /**
     * All inputs are taken to be long/lat WGS84 coordinates, whatever coord sys the caller used.
     */
    private static final SpatialInfo SI = new SpatialInfo(CoordSysConstants.longLatWGS84);
    
    /**
     * Distances are rounded to the nearest millimetre. For example 12.34567 m becomes 12346 mm,
     * which is 12.346 m.
     */
    private static final LinearUnit UNIT_ROUNDING = LinearUnit.MILLIMETER;

    /**
     * Calculate the distance between the two locations using the default WGS84 CoordSys
     * @param position The search location
     * @param candidate The location of the candidate
     * @return distance between the locations in meters
     * @see #getDistance(DirectPosition, DirectPosition) a variant with direct position point.
     */
    public static double getDistance(DoublePoint position, DoublePoint candidate) {
        // The x value is used as longitude and y as latitude, following the long/lat coord sys.
        return getDistance(new DirectPosition(position.x, position.y), new DirectPosition(candidate.x, candidate.y));
    }
    
    /**
     * Calculate spherical distance between the two direct position points in WGS84.
     * @param position The search location
     * @param candidate The location of the candidate
     * @return distance between the locations in meters
     */
    public static double getDistance(DirectPosition position, DirectPosition candidate) {
        // A new factory is created per call, so nothing is shared between threads.
        GeometryFactory mv = new GeometryFactory(SI);
        Length result = GeometryOperations.distance(mv.newPoint(position), mv.newPoint(candidate), ComputationType.SPHERICAL);
        return roundedDistance(result);
    }

    
    /**
     * Get the distance to a given poly-line.
     * @param position the location for which the distance is sought.
     * @param segment a list of points corresponding to the line segment for which the distance is sought.
     * @return the distance in meters.
     */
    public static double getDistance(DirectPosition position, List<DirectPosition> segment) {
        GeometryFactory mv =new GeometryFactory(SI);
        // A segment with fewer than two points may not make a valid line string.
        IGeometry lineString = mv.newLineString(makePositionList_new(segment));
        Length result = GeometryOperations.distance(mv.newPoint(position), lineString, ComputationType.SPHERICAL);
        return roundedDistance(result);
    }
    
    
    /**
     * Get the distance from a direct position to an envelope
     * @param position the location for which the distance is sought.
     * @param e the envelope.
     * @return the distance in meters.
     */
    public static double getDistance(DirectPosition position, Envelope e) {
        GeometryFactory mv =  new GeometryFactory(SI);
        
        // The envelope corners are read as long/lat in WGS84.
        IGeometry rectangle = mv.newRectangle(e.getLowerLeft(), e.getUpperRight());
        Length result = GeometryOperations.distance(mv.newPoint(position), rectangle, ComputationType.SPHERICAL);
        return roundedDistance(result);
    }
    
    /**
     * Convert a length to a double value as meter and round to millimeter
     * @param length the length to convert.
     */
    private static double roundedDistance(Length length) {
        // Math.round returns a long; multiplying by meters per unit converts millimetres back to
        // metres.
        return Math.round(length.getValue(UNIT_ROUNDING)) * UNIT_ROUNDING.getMetersPerUnit();
    }

    /** 
     * Convert input to the type required for the library
     * @param coord List of points used to initialise the list
     * @return a dpl initialised with the input set 
     */
    private static IDirectPositionList makePositionList_new(List<DirectPosition> coord) {
        // The size is only a capacity hint; the points are added one by one below.
        IDirectPositionList rawPointList = new XYDirectPositionArray(coord.size());
        DirectPosition p;
        for(Iterator<DirectPosition> i = coord.iterator(); i.hasNext(); ) {
            p = i.next();
            // Each point is copied, so the geometry does not share positions with the caller's
            // list.
            rawPointList.add(new DirectPosition(p));
        }
        return rawPointList;
    }

    /**
     * Test if two points are on the same side of a given poly-line.
     * @param origin the point which is taken to be the reference
     * @param candidate a point which we are attempting to test
     * @param segment a list of positions corresponding to a poly-line wherein they are ordered by their occurrence on the line.
     * @return true if satisfied and false if not.
     */
    public static boolean pointsOnSameSideOfSegment(DirectPosition origin, DirectPosition candidate, List<DirectPosition> segment) {
            // an even number of intersections means both points are on the same side
            return (1&countIntersections(origin, candidate, segment)) == 0;
    }

    /**
     * Count the number of intersections between a straight line segment and a poly-line.
     * @param origin the point at which the straight line segment begins
     * @param candidate the point at which the straight line segment ends
     * @param segment a list of positions corresponding to a poly-line wherein they are ordered by their occurrence on the line.
     */ 
    private static int countIntersections(DirectPosition origin, DirectPosition candidate, List<DirectPosition> segment) {
        GeometryFactory mv = new GeometryFactory(SI);
    
        IDirectPositionList straightLinePositionList = new XYDirectPositionArray(2);
        straightLinePositionList.add(new DirectPosition(origin));
        straightLinePositionList.add(new DirectPosition(candidate));
    
        // represent the straightLineSegment used for intersection testing.
        IGeometry straightLineSegment = mv.newLineString(straightLinePositionList);
    
        // construct linear segment parts from our test segment.
         List<IDirectPositionList> partedSegments = new ArrayList<IDirectPositionList>();
         // Each pair of neighbouring points becomes its own two-point line, so n points give n-1
         // segments.
         for(int i = 1; i<segment.size(); i++)
          partedSegments.add(makePositionList_new(segment.subList(i-1, i+1)));
        
        // construct MI linear segments from the parted segments
        List<IGeometry> miLinearSegments = new ArrayList<IGeometry>();
        for(Iterator<IDirectPositionList> i = partedSegments.iterator(); i.hasNext(); ) {                            
            miLinearSegments.add(mv.newLineString(i.next()));
        }
        
        // hence perform intersections 
        int count = 0;
        for(Iterator<IGeometry> i = miLinearSegments.iterator(); i.hasNext(); ) {
            // Counts segments hit, not crossing points. A crossing exactly at a shared vertex
            // counts twice and keeps the parity even.
            if(GeometryOperations.intersects(straightLineSegment, i.next()))
                count++;
        }
        // An even count means the two points are on the same side. For example 0 or 2 crossings
        // gives same side, 1 gives opposite sides.
        return count;
    }
}
