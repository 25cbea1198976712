package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * Utility class for geometric calculations and conversions
 * 
 *
 */
public class GeomUtil {

	private static final SpatialInfo SI = new SpatialInfo(CoordSysConstants.longLatWGS84);

	/**
	 * Rounding constant for truncating the precision of distance calculations
	 */
	private static final LinearUnit UNIT_ROUNDING = LinearUnit.MILLIMETER;
	
	/**
	 * Enumeration of quad splitting directions.
	 * @see #quadSplit(Rectangle, Direction)
	 *
	 */
	public enum Direction {
		NW, NE, SW, SE
	}

	/**
	 * Calculate the distance between the start position and the given line,
	 * rounded to the nearest millimeter
	 * 
	 * @param position E
	 * @param points E
	 * @return double
	 */
	public static double getDistance(double[] position, double[] points) {
		GeometryFactory factory = new GeometryFactory(SI);
		IGeometry segmentGeometry = factory.newLineString(makePositionList(points));
		Length length = GeometryOperations.distance(factory.newPoint(position[0], position[1]),
				segmentGeometry, ComputationType.SPHERICAL);
		return roundedDistance(length);
	}

	/**
	 * Calculate the distance between the start position and the given rectangle,
	 * rounded to the nearest millimeter
	 * 
	 * @param position E
	 * @param rect E
	 * @return double
	 */
	public static double getDistance(double[] position, Rectangle rect) {
		// A point inside or on the rectangle is at distance zero; otherwise the distance is to
		// the closed ring of the rectangle's edges.
		if (position[0] >= rect.getLeft() && position[0] <= rect.getRight()
				&& position[1] >= rect.getBottom() && position[1] <= rect.getTop()) {
			return 0.0;
		}
		double[] corners = { rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getBottom(),
				rect.getRight(), rect.getTop(), rect.getLeft(), rect.getTop(),
				rect.getLeft(), rect.getBottom() };
		return getDistance(position, corners);
	}

	/**
	 * Round the distance to the level of UNIT_ROUNDING
	 * @param length
	 */
	private static double roundedDistance(Length length) {
		// Rounds to whole millimetres then converts to metres, e.g. 1234.5678 m becomes 1234.568.
		return Math.round(length.getValue(UNIT_ROUNDING)) * UNIT_ROUNDING.getMetersPerUnit();
	}


	private static IDirectPositionList makePositionList(final double[] points) {
		// Points are x,y pairs; an odd trailing value is ignored.
		int nPoints = points.length / 2;
		XYDirectPositionArray array = new XYDirectPositionArray(nPoints);
		for (int i = 0; i < nPoints; i++) {
			int ndx = i * 2;
			((IDirectPositionList) array).add(new DirectPosition(points[ndx], points[ndx + 1]));
		}
		return (IDirectPositionList) array;
	}

	/**
	 * Get the minimum bounding rectangle of the given line
	 * 
	 * @param line E
	 * @return Rectangle
	 */
	public static Rectangle getBounds(double[] line) {
		Rectangle bounds = null;
		int n = line.length;
		// Rejects odd-length input; an empty array returns null.
		if (n % 2 != 0) {
			throw new IllegalArgumentException("Invalid line argument");
		}
		for (int i = 0; i < n; i += 2) {
			if (bounds == null) {
				bounds = new Rectangle(line[i], line[i + 1], line[i], line[i + 1]);
			} else {
				bounds.expandToInclude(line[i], line[i + 1]);
			}
		}
		return bounds;
	}
	
	/**
	 * Get the minimum bounding rectangle of the given line
	 * 
	 * @param line DirectPosition[]
	 * @return Rectangle
	 */
	public static Rectangle getBounds(DirectPosition[] line) {
		Rectangle bounds = null;
		if (line == null) {
			return new Rectangle();
		}
		int n = line.length;
		// An empty array returns null, unlike a null array, which returns an empty Rectangle.
		for (int i = 0; i < n; i++) {
			if (bounds == null) {
				bounds = new Rectangle(line[i].getX(), line[i].getY(), line[i].getX(), line[i].getY());
			} else {
				bounds.expandToInclude(line[i].getX(), line[i].getY());
			}
		}
		return bounds;
	}

	/**
	 * Quad split. Returns a single rectangle from the split
	 * 
	 * @param rect
	 * @param quadPos
	 * @return Rectangle
	 */
	public static Rectangle quadSplit(final Rectangle rect, final Direction quadPos) {

		final double[] midPoint = rect.getMidPoint();
		final double midX = midPoint[0];
		final double midY = midPoint[1];

		Rectangle quadRect = null;
		switch (quadPos) {
		case NW:
            //Top Left
			quadRect = new Rectangle(rect.getLeft(), midY, midX, rect.getTop());
			break;
		case NE:
            //Top Right
			quadRect = new Rectangle(midX, midY, rect.getRight(), rect.getTop());
			break;
		case SW:
            //Bottom Left
			quadRect = new Rectangle(rect.getLeft(), rect.getBottom(), midX, midY);
			break;
		case SE:
            //Bottom Right
			quadRect = new Rectangle(midX, rect.getBottom(), rect.getRight(), midY);
			break;
		}
		return quadRect;
        
	}
	
	/**
	 * Calculate the area in meters
	 * @param rect Rectangle
	 * @return Area in square meters
	 */
	public static int area(final Rectangle rect) {
        // Degree width and height are scaled by 111111 once, not squared; the int cast can
        // overflow for large rectangles.
        return (int)(rect.getHeight()*rect.getWidth()*COORD_TO_METER_FACTOR);
	}

	/**
	 * Quad split rectangle. Returns an array of four rectangles NW, NE, SW, SE
	 * 
	 * @param rect
	 * @return
	 */
	public static Rectangle[] quadSplit(final Rectangle rect) {
		Rectangle[] rects = new Rectangle[4];
		int added = 0;
		for (Direction dir : Direction.values()) {
			// Fills in enum order NW, NE, SW, SE, matching the documented array order.
			rects[added++] = quadSplit(rect, dir);
		}
		return rects;
	}

	/**
	 * Expand the first rectangle to include the second rectangle
	 * 
	 * @param rect1
	 * @param rect2
	 * @return
	 */
	public static Rectangle getExpandedRectangle(Rectangle rect1, final Rectangle rect2) {
		if (rect2 == null) {
			// do nothing
		} else {
			if (rect1 == null) {
				rect1 = new Rectangle(rect2);
			} else {
				// Changes and returns rect1 in place; a copy is made only when rect1 is null.
				rect1.expandToInclude(rect2);
			}
		}
		return rect1;
	}

	/**
	 * Converts the passed distance in the given units to a distance in meters
	 * @param distance
	 * @param units
	 * @return
	 */
	public static double convertToMeters(double distance, IAutoSuggestConstraints.DistanceUnits units) {
		if (units==null) {
			units = IAutoSuggestConstraints.DistanceUnits.KILOMETERS;
		}
		switch(units) {
			case KILOMETERS:
				distance *= 1000.0;
				break;
			case METERS:
				// do nothing
				break;
			case MILES:
				// Miles to metres by dividing by miles per metre, e.g. 1 mile gives about 1609.34
				// m.
				distance /= 0.000621371;
				break;
			case FEET:
				distance /= 3.28084;
				break;
			default:
				distance *= 1000.0;  // default is KILOMETERS
				break;
		}//switch
		return distance;
	}
	
	/**
	 * Converts the passed distance from meters to the given units
	 * @param distance In meters
	 * @param units
	 * @return
	 */
	public static double convertFromMeters(double distance, IAutoSuggestConstraints.DistanceUnits units) {
		if (units==null) {
			units = IAutoSuggestConstraints.DistanceUnits.KILOMETERS;
		}
		switch(units) {
			case KILOMETERS:
				distance *= 0.001;
				break;
			case MILES:
				distance *= 0.000621371;
				break;
			case FEET:
				distance *= 3.28084;
				break;
			// METERS and any other unit fall here unchanged; unlike convertToMeters, the default
			// is not kilometres.
			default:
				// do nothing
				break;
		}//switch
		return distance;
	}
	
	/**
	 * Calculates the difference in longitude and latitude degrees for the given distance and origin
	 * Assumes the coordinate system of the origin is Longitude/Latitude
	 * @param dist
	 * @param units May be null in which case Kilometers is assumed
	 * @param origin
	 * @return
	 */
	public static DirectPosition calcDeltaLongLatDegrees(double dist, 
			                                             IAutoSuggestConstraints.DistanceUnits units, 
			                                             DirectPosition origin) {
		if (origin==null) {
			return null;
		}
		dist = convertToMeters(dist, units);
		
		double saveLat = origin.getY();
		// the latitude can never be 90 or -90 or the longitude can't be calculated
		origin.setY(Math.max(-89.9999999, Math.min(origin.getY(), 89.9999999))); // allow for rounding errors and slight positive/negative
		if (Double.compare(origin.getY(), saveLat) != 0) {
			AutoSuggestLog.getLog().debug("Changed latitude to be < 90 or > -90");
		}
		// approximately 111320 meters per degree of latitude
		final double latRadian =  Math.toRadians(origin.getY());
		// At 60 degrees latitude, 1000 m gives about 0.00898 deg of latitude and 0.01797 deg of
		// longitude.
		double longDelta = dist / 111320.0 / Math.cos(latRadian);
		double latDelta = dist/111320.0;
		return new DirectPosition(longDelta,latDelta);
	}
	
	public static final int COORD_TO_METER_FACTOR = 111111;
	public static final double DEGREE_TO_RADIANS = Math.PI/180.0 ;
	    
	//converts x value from lat_long to Meters.
	public static int xDegreesToMeters(double x,double y)
	  {
	    // The int cast truncates toward zero, so results are whole metres.
	    return (int)(x * COORD_TO_METER_FACTOR* Math.cos(y*DEGREE_TO_RADIANS));
	  }

	  //converts y value from lat_long to Meters.
	  public static int yDegreesToMeters(double x,double y)
	  {
	    return (int)(y * COORD_TO_METER_FACTOR);
	  }
	  
	  /**
		 * Calculates a transformer appropriate for the constraints coordinate system. 
		 *  
		 * @param coordSysString
		 * @return
		 */
	 public static CoordTransform getWGS84Transformer(final String coordSysString) {
		 CoordSys coordSys = null;
		 if (coordSysString!=null && coordSysString.length()>0) {
			 coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSysString);
		 }
		 return getWGS84Transformer(coordSys);
	 }

	 public static CoordTransform getWGS84Transformer(final CoordSys coordSys) {
		 CoordSys wgs84 = CoordSysConstants.longLatWGS84;
		 CoordTransform transformer = null;
		 // Compares by reference; an equal but different WGS84 instance still gets a transformer.
		 if (coordSys!=null && coordSys!=wgs84) {
			 transformer = new CoordTransform(coordSys, wgs84);
		 }
		 // Null means no transform is needed, or no coordinate system was given.
		 return transformer;
	 }
	 
	 
	
}
