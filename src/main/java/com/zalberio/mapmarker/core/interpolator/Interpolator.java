package com.zalberio.mapmarker.core.interpolator;

import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.utils.geometry.SegmentGeometryUtils;
import com.zalberio.mapmarker.utils.geometry.SplitSegment;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.List;

/**
 * Interpolator - pretty standard interpolator, but takes into account the 
 * earth curvature
 */
public class Interpolator{
    /**
     * Calculates the position based on the given parameters
     * @param points list of DirectPositions to interpolate on, with the first and last points containing the lowest and highest address range respectively
     * @param onLeftSide true if the point is on the left side of the street
     * @param percentage percentage, expressed in a number between 0 and 1, of the street seg. to return
     * @param cornerOffset offset value for the starting and ending corner of the street
     * @param streetOffset offset value for the left or right side of the street
     * @return DirectPosition containing the result X and Y
     */
    public static DirectPosition interpolate(List points, boolean onLeftSide, double percentage, Length cornerOffset, Length streetOffset) {
        // Null or empty input yields null rather than a position.
        int pointCount = (points == null ? 0 : points.size());
        if (pointCount < 1) return null;
        
        // check first if, in any case, all points contain the same X and Y
        DirectPosition point0 = (DirectPosition) points.get(0);
        boolean bFoundDifferentPoint = false;
        for (int i = 1; i < pointCount; i++) {
            DirectPosition point = (DirectPosition) points.get(i);
            if (!point0.equals(point)) {
            	bFoundDifferentPoint = true;
	            break;
            }
        }
        // With every point identical there is no direction to walk or offset against, so the point
        // comes back unchanged with no setback.
        if (!bFoundDifferentPoint) {
            // all points are same, return the same point
            return point0;
        }
        
        // calculate the position in the path
        PointOnLine position = calcPositionOnPath(cornerOffset, points, percentage);

        // add the offset from street
        DirectPosition result = setBackPerpendicular(position, streetOffset, onLeftSide);
        
        return result;
    }
    
    /**
	 * Interpolates a point on a shape path 
	 * @param points list of DirectPositions to interpolate on
	 * @return point
	 */
	public static DirectPosition interpolateShapePath(List points) {
		// Midpoint of the path with no corner inset and no side setback, so the side flag has no
		// effect.
		return interpolate(points, true, 0.5, null, null);
	}

    /**
     * Calculates a point that represents the intersection of the line connecting two nodes   
     * of the segment which either intersects the line drawn through the interpolated point 
     * perpendicular to the line connecting the two nodes, or the geographic 'node' which is 
     * closest to the interpolated point ('point'). The set of nodes on one side 
     * of the 'constructed node' determines the AddrStart, AddrEnd, Parity fields of the parcel.
     * @param segment list of DirectPositions to project from
     * @param point interpolated point to intersect on
     * @param perpendicularOffset length to offset from the "projected from" point
     * @return point, or null if no suitable point could be found
     */
    public static DirectPosition projectFromSegment(List<DirectPosition> segment, DirectPosition point, Length perpendicularOffset) {
        DirectPosition pointToProjectFrom = null;
        
        // The last point before the split is taken as the node nearest the perpendicular foot of
        // the point.
        SplitSegment split = SegmentGeometryUtils.split(segment, point);
        if (split.getSegment1() != null) {  
            pointToProjectFrom = (DirectPosition) split.getSegment1().get(split.getSegment1().size() - 1); //the end point of segment1
        }

        // Falls back to the closest node when the split gives no first part or the point lies
        // nearer the line than to that node.
        if (pointToProjectFrom == null
        		|| ReverseGeocodeUtils.getDistance(point, segment) < ReverseGeocodeUtils.getDistance(point, pointToProjectFrom)) {
            // Use the 'node' in the line which is closest to 'point'
    		pointToProjectFrom = findClosestPoint(point, segment);
        }

        return projectFrom(pointToProjectFrom, point, perpendicularOffset);
    }

	/*
	 * Code for the actual projection.
	 */
	private static DirectPosition projectFrom(DirectPosition from, DirectPosition other, Length perpendicularOffset) {
		DirectPosition position = null;
		
		// Returns null for coincident points, since the direction is undefined and the length
		// would be zero.
		if (from.equals(other)) {
		    return null;
		}

		double offsetInDegrees = convertToDegrees(perpendicularOffset);
		double segmentLength = calcSegmentLength(from, other);

		// Fraction of the from-to distance that equals the offset; a fraction above 1 places the
		// result beyond the other point.
		double percentage = offsetInDegrees / segmentLength;
		
		double x = from.getX() + percentage * (other.getX() - from.getX());
		double y = from.getY() + percentage * (other.getY() - from.getY());
		
		position = new DirectPosition(x, y);

		return position;
	}
	
	/*
	 *  Find the 'node' closest to a point 'point'.
	 *  @param point
	 *      An interpolated point
	 *  @param segment
	 *      Either a straight line, or the original shapepath made up of several 'nodes' (points)
	 *  @return
	 *      The closest point
	 */
	private static DirectPosition findClosestPoint(DirectPosition point, List<DirectPosition> segment) {
		DirectPosition result = null;

		double closestDistance = Double.MAX_VALUE;

		for (DirectPosition possible : segment) {
			double distance = ReverseGeocodeUtils.getDistance(point, possible);
			if (distance < closestDistance) {
				closestDistance = distance;
				result = possible;
			}
		}

		return result;
	}
    
    /**
     * Calculates the point in the specified street
     * @param inset offset value for the starting and ending corner of the street
     * @param path list of DirectPositions making up the street
     * @param interpolationFraction between 0 and 1, where in the street the address is located
     * @return geometry for the point
     */
    private static PointOnLine calcPositionOnPath(Length inset, List path, double interpolationFraction) {
        // Note: As we are holding the points of a simple path in an array, the method
        //    for finding the point that is "a certain distance along the path from
        //    an end point" is much simpler than it would be if we were using arcs in
        //    our geometry model. Using arcs, the line-part equitation would look something
        //    like (x1, y1, x2, y2, Arc), and we would be making a parametric characterisation
        //    of it in order to calculate the position, and so on...
        //    Instead, all we do is paste the multi-segment path onto a long straight line.

		int pointCount = path.size();
		
		// A single point has no length to walk, so it is returned on a degenerate line.
		if (pointCount == 1) {
		    return new PointOnLine((DirectPosition) path.get(0), new Line((DirectPosition) path.get(0), (DirectPosition) path.get(0)));
		}
		
		PointOnLine result = null;
		
        // Get the offset
        double insetInDegrees = 0.0;
        if (inset != null) {
            insetInDegrees = convertToDegrees(inset);
        }
		
        // Determine the length of the path
        double totalLength = 0.0;
        for (int i = 0; i < pointCount - 1; i++) {
            totalLength += calcSegmentLength((DirectPosition) path.get(i), (DirectPosition) path.get((i + 1)));
        }

        // Check whether the offset values summed are smaller than the segment length. If they are
        // greater, simply cut the value by half
        if (insetInDegrees > totalLength / 2.0) {
            // Caps the inset so the two corner insets never overlap; for a 100 m path with a 70 m
            // inset each end uses 50 m, collapsing every fraction to the midpoint.
            insetInDegrees = totalLength / 2.0;
        }

        // Position in the path
        double interpolationLength = insetInDegrees + interpolationFraction * (totalLength - 2 * insetInDegrees);

        // Walk along the line. When we get to the point where the 'distance along the path
        // so far' becomes equal to or greater than the 'anticipated distance along the path',
        // then stop walking.
        
        double position = 0.0;
        
		for (int i = 0; i < pointCount - 1; i++) {
			DirectPosition start = (DirectPosition) path.get(i);
			DirectPosition end = (DirectPosition) path.get(i + 1);

			double length = calcSegmentLength(start, end);

			// Skips zero-length segments, which would divide by zero below, and NaN lengths.
			if (!(length > 0))
				continue;

			if (position + length < interpolationLength) // haven't reached end
															// yet
				position += length;
			else {
				// The fraction along this segment is between 0 and 1 when the target length lies
				// within it.
				double fractionalLength = (interpolationLength - position) / length;
				// Parametric representation
				double x = start.getX() + fractionalLength * (end.getX() - start.getX());
				double y = start.getY() + fractionalLength * (end.getY() - start.getY());
				result = new PointOnLine(new DirectPosition(x, y), new Line(start, end));
				break;
			}			
		}
        
		// Also reached when interpolationLength exceeds the walked length, for example a fraction
		// above 1.
		if (result == null) {
	        // this case can only happen if all segments have the same start and end position, 
	        // namely if all points of the nodelist are contained in list[0]
	        result = new PointOnLine((DirectPosition) path.get(0), new Line((DirectPosition) path.get(0), (DirectPosition) path.get(0)));
		}	
		
        return result;
    }
    
    private static DirectPosition setBackPerpendicular(PointOnLine position, Length setback, boolean onLeftSide) {
        DirectPosition point = position.getPoint();
        Line line = position.getLine();
        DirectPosition result = new DirectPosition(position.getPoint());
        // A null or zero setback leaves the point on the street line.
        if (setback != null && setback.getValue() != 0) {
            double setbackInDegrees = convertToDegrees(setback);
            // Degrees of longitude shrink by cos(latitude), so x offsets are divided by this to
            // span the same ground distance; it approaches zero near the poles.
            double latitudeFactor = Math.cos(Math.toRadians(point.getY()));
            
            //The treatment is different depending on whether the street 
            //is viewed from the left or the right side
            if (onLeftSide){ 
                //If the street segment is perfectly vertical
                if(line.getEnd().getX() == line.getStart().getX()){
                    if (line.getEnd().getY() > line.getStart().getY()) {
                        result.setX(result.getX() - setbackInDegrees / latitudeFactor);
                    } else {
                        result.setX(result.getX() + setbackInDegrees / latitudeFactor);
                    }
                } 
                else{
                    double slope = (line.getEnd().getY() - line.getStart().getY()) / (line.getEnd().getX() - line.getStart().getX());
                    // Dividing by sqrt(1 + slope²) makes the offset vector (-slope·d, d) have
                    // length equal to the setback, perpendicular to the segment.
                    double parametricDelta = setbackInDegrees / Math.sqrt(1.0 + slope * slope); //the parametric coordinate difference at setback distance
                    if (line.getEnd().getX() > line.getStart().getX()) {                
                        result.setX(result.getX() - slope * parametricDelta / latitudeFactor);
                        result.setY(result.getY() + parametricDelta);
                    } else {                
                        result.setX(result.getX() + slope * parametricDelta / latitudeFactor);
                        result.setY(result.getY() - parametricDelta);
                    }
                }
            } else { //onRightSide
                if(line.getEnd().getX() == line.getStart().getX()){
                    if (line.getEnd().getY() > line.getStart().getY()) {
                        result.setX(result.getX() + setbackInDegrees / latitudeFactor);
                    } else {
                        result.setX(result.getX() - setbackInDegrees / latitudeFactor);
                    }
                }
                else{
                    double slope = (line.getEnd().getY() - line.getStart().getY()) / (line.getEnd().getX() - line.getStart().getX());
                    double parametricDelta = setbackInDegrees / Math.sqrt(1.0 + slope * slope); //the parametric coordinate difference at setback distance
                    if (line.getEnd().getX() > line.getStart().getX()) {                
                        result.setX(result.getX() + slope * parametricDelta / latitudeFactor);
                        result.setY(result.getY() - parametricDelta);                    
                    } else {                
                        result.setX(result.getX() - slope * parametricDelta / latitudeFactor);
                        result.setY(result.getY() + parametricDelta);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Equirectangular approximation: longitude difference is scaled by the cosine of the
     * mid-latitude, giving a length in degrees of latitude.
     */
    private static double calcSegmentLength(DirectPosition start, DirectPosition end) {
        // Determine the length of the segment
        // X and y distance will be in degrees. As the y distance will remain
        // valid across the whole of the path, latitude matters only for the x
        // distance.
    
        // Distance in the 'Y' direction
        double yDiff = end.getY() - start.getY();
        
        // Distance in the 'X' direction, scaled by the cosine of the average latitude
        double xDiff = 0.0;
        double longDiff = start.getX() - end.getX();
        double averageLatitudeRadians = Math.toRadians((start.getY() + end.getY()) / 2.0);
        xDiff = longDiff * (Math.cos(averageLatitudeRadians));

        double retVal = Math.sqrt(yDiff * yDiff + xDiff * xDiff);

        return retVal;
    }
    
    private static class PointOnLine {
        private DirectPosition point;
        private Line line;
        
        PointOnLine(DirectPosition point, Line line) {
            this.point = point;
            this.line = line;
        }

        DirectPosition getPoint() {
            return point;
        }

        Line getLine() {
            return line;
        }
    }
    
    private static class Line {
        private DirectPosition start;
        private DirectPosition end;
        
        /**
         * The first argument becomes the start and the second the end, whatever the parameter
         * names suggest.
         */
        Line(DirectPosition to, DirectPosition from) {
            this.start = to;
            this.end = from;
        }

        DirectPosition getStart() {
            return start;
        }

        DirectPosition getEnd() {
            return end;
        }
    }

    private static double convertToDegrees(Length length){
        double valueInMeters = length.getValue(LinearUnit.METER);
        // One radian of arc on this sphere is 6370997 m, so 1000 m is about 0.000157 rad, or about
        // 0.009 degrees.
        double valueInRadians = valueInMeters / 6370997.0; //6370997.0 is the assumed radius of the earth sphere in meters
        double valueInDegrees  = AngularUnit.convert(valueInRadians, AngularUnit.RADIAN, AngularUnit.DEGREE);
        return valueInDegrees;
    }
}
