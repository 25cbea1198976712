package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

/**
 * A longitude/latitude bounding box with {@link IWritable} and {@link IReadable} support.
 * Coordinates are stored as scaled ints so that we can avoid double precision issues.
 * 
 *
 */
public class LongLatBox implements IReadable, IWritable
{
	/**
	 * Scale factor between degrees and the stored int values (5 decimal places). {@value}
	 */
	public static final int PRECISION_FACTOR = 100000;
	
	/**
	 * This value is used as longitude start if we find that we have been exposed to a points +/- longitudes. 
	 * We do this so that we don't have to deal specially with the edge cases, but the small buffer we have here
	 * should be negligible. 
	 */
	public static final double FULL_EARTH_LONGITUDE_START = -179.99999;
	
	/**
	 * This value is used as longitude end if we find that we have been exposed to a points +/- longitudes. 
	 * We do this so that we don't have to deal specially with the edge cases, but the small buffer we have here
	 * should be negligible. 
	 */
	public static final double FULL_EARTH_LONGITUDE_END = 180;
	
	/**
	 * Degrees times PRECISION_FACTOR truncated, so 12.345678 is stored as 1234567.
	 */
	private int longWest, longEast;
	private int latSouth, latNorth;
	
	
	public LongLatBox()
	{
		this(0.0, 0.0, 0.0, 0.0);
	}
	
	/**
	 * Creates a bounding box object from the provided corner coordinates, and adjusts them accordingly
	 *  
	 * @param west
	 * @param south
	 * @param east
	 * @param north
	 */
	public LongLatBox(double west, double south, double east, double north)
	{
		setWest(west);
		setSouth(south);
		setEast(east);
		setNorth(north);
		adjust();
	}
	
	/**
	 * Copy Constructor
	 * 
	 * @param orig
	 */
	public LongLatBox(LongLatBox orig)
	{
		// Raw fields are copied and then normalized again, so the copy can differ from an orig
		// that was set with setters and never adjusted.
		longWest = orig.longWest;
		latSouth = orig.latSouth;
		
		longEast = orig.longEast; 
		latNorth = orig.latNorth;
		
		adjust();
	}
	
	/**
	 * Create a LongLatBox from a {@link BoundingBox} object
	 * 
	 * @param boundingBox may be null, giving an empty box at 0,0
	 */
	public LongLatBox(BoundingBox boundingBox)
	{
		// Starts at a 0,0 point so a null box still leaves a valid state.
		this();
		if (boundingBox != null) {
			setWest(boundingBox.getWesternLimit());
			setSouth(boundingBox.getSouthernLimit());
			setEast(boundingBox.getEasternLimit());
			setNorth(boundingBox.getNorthernLimit());
			adjust();
		}
	}
	
	/**
	 * Expands the full LatLongBox by the provided distance in degrees
	 * @param dist the distance in degrees
	 */
	public void buffer(double dist)
	{
		setNorth(getNorth() + dist);
		setSouth(getSouth() - dist);
		
		//watch for the over the date line condition
		if(getWest() <= getEast())
		{
			setWest(getWest() - dist);
			setEast(getEast() + dist);
		}
		else 
		{
			// When crossing the date line each side is moved by sign; a positive west is pulled
			// west, a negative one pushed east.
			if(getWest() > 0)
			{
				setWest(getWest() - dist);		
			}
			else
			{
				setWest(getWest() + dist);
			}
			
			if(getEast() > 0)
			{
				setEast(getEast() + dist);		
			}
			else
			{
				setEast(getEast() + dist);
			}
		}
		
		adjust();
	}
	
	/**
	 * Expands (or adds a buffer) to the current box, using separate
	 * longitude and latitude deltas.
	 * 
	 * @param longLatDelta a delta value (expressed as longitude/latitude buffer in degrees)
	 */
	public void buffer(DirectPosition longLatDelta)
	{
		double deltaLong = longLatDelta.getX();
		double deltaLat = longLatDelta.getY();
		
		setNorth(getNorth() + deltaLat);
		setSouth(getSouth() - deltaLat);
		//watch for the over the date line condition
		if(getWest() <= getEast())
		{
			setWest(getWest() - deltaLong);
			setEast(getEast() + deltaLong);
		}
		else 
		{
			if(getWest() > 0)
			{
				setWest(getWest() - deltaLong);		
			}
			else
			{
				setWest(getWest() + deltaLong);
			}
			
			if(getEast() > 0)
			{
				setEast(getEast() + deltaLong);		
			}
			else
			{
				setEast(getEast() + deltaLong);
			}
		}
		
		adjust();
	}
	
	/**
	 * Enlarges the current bounding box so that it includes the full
	 * extents of the supplied box.
	 * @param box the bounding box that needs need to be merged into this object
	 */
	public void expandToInclude(LongLatBox box)
	{
		this.expandToInclude(box.getWest(), box.getSouth(), box.getEast(), box.getNorth());
	}
	
	/**
	 * Expands the bounding box to fully include the provided coordinate
	 * 
	 * @param x the longitude
	 * @param y the latitude
	 */
	public void expandToInclude(double x, double y)
	{
		this.expandToInclude(x, y, x, y);		
	}
	
	/**
	 * Expands the bounding box to fully include the span defined by the provided limits
	 * 
	 * @param west
	 * @param south
	 * @param east
	 * @param north
	 */
	protected void expandToInclude(double west, double south, double east, double north){
		
		double temp;				
		if (north < south){
		
			temp = north;
			north = south;
			south = temp;
		}
		
		if (north > getNorth())
			setNorth(north);

		if (south < getSouth())
			setSouth(south);			
		
		boolean isWestPointInBox = this.valueWithinBoxLongitude(west);
		boolean isEastPointInBox = this.valueWithinBoxLongitude(east);
		
		// So they intersect (or it is degenerate)
		if (isWestPointInBox && isEastPointInBox) {
			// degenerate case producing a point
			if (west == east)  
				return;
			
			// they both intersect but the projected box is the same
			// (like asking to merge [-62.12431344737821, 180.0] with [-180.0, 180.0])
			if (boxWithinBoxLongitude(west, east)) 
				return;
			
			// both ends lie in the box but the span wraps around the rest of the earth,
			// e.g. merging [157.0, 154.0] with [154.0, 157.0], so cover the full longitude
			setWest(FULL_EARTH_LONGITUDE_START);
			setEast(FULL_EARTH_LONGITUDE_END);
			adjust();					
			return;		
		}
		
		if (isWestPointInBox && ! isEastPointInBox){
			setEast(east);
		}
		else if (! isWestPointInBox && isEastPointInBox){
			setWest(west);
		}
		else{
			expandForNonOverlappingLongitude(west, east);
		}
	}
	
	protected void expandForNonOverlappingLongitude(double west, double east){
		
		boolean isPoint = (west == east);
				
		// This box is a line in longitude, so the new span becomes the box and the old longitude
		// is merged back as a point.
		if (! isPoint && longWest == longEast){
			
			double save = this.getEast();
			this.setWest(west);
			this.setEast(east);
			west = save;
			east = save;			
			isPoint = true;
		}
		if (isPoint){

			//calculate the distances to each side of the new point.
			double westToNewWest = minimumLongitudeDistance(this.getWest(), west);
			double eastToNewWest = minimumLongitudeDistance(this.getEast(), west);
			
			// On a tie, the date-line checks pick the side that grows across the seam rather than
			// round the long way.
			if (westToNewWest == eastToNewWest)
			{
				//see if we're crossing the longitude seam
				if (west < -90 && this.getWest() > 90)
				{
					//move the east, because its a westerly move
					this.setEast(west);				
				}
				else if (west < this.getWest() || (west > 90 && this.getWest() < -90))
				{
					//move the west, we'll be extending the bounds
					this.setWest(west);
				}
				else 
				{
					//move the east, we'll be extending the bounds
					this.setEast(west);
				}
			}
			else if (westToNewWest < eastToNewWest)
			{
				//its closer to move the west
				this.setWest(west);
			}
			else
			{
				//its closer to move the east
				this.setEast(west);
			}
			return;			
		}
		double westToNewWest = minimumLongitudeDistance(this.getWest(), west);
		double westToNewEast = minimumLongitudeDistance(this.getWest(), east);
		double eastToNewWest = minimumLongitudeDistance(this.getEast(), west);
		double eastToNewEast = minimumLongitudeDistance(this.getEast(), east);

		// Ties go to the west side.
		boolean isNewWestClosestToWest = westToNewWest <= eastToNewWest;
		boolean isNewEastClosestToWest = westToNewEast <= eastToNewEast;

		if (isNewWestClosestToWest)
		{
			this.setWest(west);			
			if (!isNewEastClosestToWest)
			{
				if (east > west)
				{
					this.setEast(east);
				}
				else
				{
					// A wrapping span whose east end is nearer our east edge takes its east end as
					// the new east edge.
					this.setEast(east);
				}				
			}
		}
		else
		{
			this.setEast(east);
		}		
	}
	
	/**
	 * Tells if a point coordinate is contained in this box
	 *  
	 * @param x the longitude
	 * @param y the latitude
	 * @return true if the point is in the box, false otherwise
	 */
	public boolean pointInRect(double x, double y)
	{
		return this.valueWithinBoxLatitude(y) && this.valueWithinBoxLongitude(x);
	}
	
	/**
	 * Returns true if the rectangle contains the point, false otherwise
	 * @param dp the longitude/latitude of the point
	 * @return true if the point is in the box
	 */
	public boolean pointInRect(double[] dp){
		
		return this.valueWithinBoxLongitude(dp[0]) && this.valueWithinBoxLatitude(dp[1]);
	}
	
	/**
	 * 
	 * Tells if the passed in {@link BoundingBox} intersects (partially or fully) with this box
	 *  
	 * @param rect
	 * @return true if the boxes intersect
	 */
	public boolean intersects(BoundingBox rect)
	{
		return this.intersects(new LongLatBox(rect));
	}
	
	/**
	 * Tells if the passed in long/lat rectangle intersects in parts with this box
	 * 
	 * @param rect
	 * @return true if the box intersects at least in part with this box, false otherwise
	 */
	public boolean intersects(LongLatBox rect)
	{
		boolean yIntersects = 		this.valueWithinBoxLatitude(rect.getNorth())
									|| this.valueWithinBoxLatitude(rect.getSouth())
									|| rect.valueWithinBoxLatitude(this.getNorth())
									|| rect.valueWithinBoxLatitude(this.getSouth());
		
		// No latitude values intersect, therefore it cannot be an intersection
		if (!yIntersects)
			return false;
		
		if (	this.valueWithinBoxLongitude(rect.getWest())
				|| this.valueWithinBoxLongitude(rect.getEast())
				|| rect.valueWithinBoxLongitude(this.getWest())
				|| rect.valueWithinBoxLongitude(this.getEast()))
				return true;
		
				return false;
	}
	
	/**
	 * Returns true if this box fully contains the passed in rectangle
	 * 
	 * @param rect
	 * @return true if all four corners of rect are in this box
	 */
	public boolean fullyContains(LongLatBox rect)
	{
		// NW, SW, NE, SE corners of the rectangle contained in this one			
		return 	pointInRect(rect.getWest(), rect.getNorth()) 
				&& pointInRect(rect.getWest(), rect.getSouth())
				&& pointInRect(rect.getEast(), rect.getNorth())
				&& pointInRect(rect.getEast(), rect.getSouth());
	}

	
	/**
	 * IWritable implementation
	 */
	public void write(ICGGEDataOutput out) throws IOException
	{
		boolean isPoint = this.isPoint();
		// Flag byte 1 means only west and south follow, read back as a point; 0 means all four
		// ints follow.
		out.writeByte(isPoint ? 1 : 0);
		out.writeInt(longWest);
		out.writeInt(latSouth);
		
		if(!isPoint)
		{
			out.writeInt(longEast);
			out.writeInt(latNorth);
		}
	}

	/**
	 * IReadable implementation
	 */
	public void read(ICGGEDataInput in) throws IOException
	{
		// Any byte other than 1 is read as a full box with four ints.
		boolean isPoint = in.readByte() == 1 ? true : false;
		longWest = in.readInt();
		latSouth = in.readInt();
		
		if(!isPoint)
		{
			longEast = in.readInt();
			latNorth = in.readInt();
		} 
		else 
		{
			longEast = longWest;
			latNorth = latSouth;
		}
	}
	
	public int convertToInt(double d)
	{
		// The cast truncates toward zero, so -0.000009 becomes 0 and not -1.
		return (int)(d * PRECISION_FACTOR);
	}
	
	public double convertFromInt(int i)
	{
		return (double)i/(double)PRECISION_FACTOR;
	}
	
	public boolean isPoint()
	{
		return (longWest == longEast) && (latNorth == latSouth);
	}
	/**
	 * Get the coordinates for the middle/center of the rectangle
	 * 
	 * @return an array of size 2, containing the longitude/latitude
	 */
	public double[] getMidPoint()
	{
		double longitude = getWest() + getWidth() * .5;		
		return new double[]{adjustLongitudeValue(longitude), getSouth() + getHeight() * .5};
	}
	
	/**
	 * Gets the height of the box
	 * @return the height in degrees
	 */
	public double getHeight()
	{
		return (this.getNorth() - this.getSouth());
	}
	
	/**
	 * Note that this will not return a negative width.
	 * 
	 * @return the width of the rectangle box
	 */
	public double getWidth()
	{
		// Only a box with west strictly less than east uses the plain difference; an equal or
		// reversed box uses the shorter arc.
		if (longEast > longWest)
		{
			return this.getEast() - this.getWest();
		}
		// west or east lines overlap the date line
		else
		{
			return this.minimumLongitudeDistance(this.getWest(), this.getEast());
		}
	}

	public double getEast() {
		return convertFromInt(longEast);
	}

	public double getWest() {
		return convertFromInt(longWest);
	}

	public double getNorth() {
		return convertFromInt(latNorth);
	}

	public double getSouth() {
		return convertFromInt(latSouth);
	}
	
	public void setNorth(double value)
	{
		this.latNorth = convertToInt(value);
	}

	public void setSouth(double value)
	{
		this.latSouth = convertToInt(value);
	}
	
	public void setEast(double value)
	{
		this.longEast = convertToInt(value);
	}
	
	public void setWest(double value)
	{
		this.longWest = convertToInt(value);
	}
	
	/**
	 * Check if the passed in object is equal to this one
	 * 
	 * @param obj
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof LongLatBox) {
			LongLatBox other = (LongLatBox) obj;
			
			return 
				(	this.longWest == other.longWest &&
						this.longEast == other.longEast &&
							this.latNorth == other.latNorth &&
								this.latSouth == other.latSouth   );
		}			
		return false;
	}
	
	public int hashCode()
	{
		// Built in double and folded as in Double.hashCode, so boxes equal by field always hash
		// the same.
		double value = 17;
		value = 31 * value + this.longWest;
		value = 31 * value + this.longEast;
		value = 31 * value + this.latNorth;
		value = 31 * value + this.latSouth;
		
		long l = Double.doubleToLongBits(value);
		
		return (int)(l ^ (l >>> 32));  
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(this.getWest());
		sb.append(", ");
		sb.append(this.getSouth());
		sb.append(", ");
		sb.append(this.getEast());
		sb.append(", ");
		sb.append(this.getNorth());
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Adjusts the current box's values for north/south/east/west 
	 */
	protected void adjust()
	{
		if(this.latNorth < this.latSouth) {
			int tempMax = this.latSouth;
			this.latSouth = this.latNorth;
			this.latNorth = tempMax;
		}
		if(this.getNorth() > 90) this.setNorth(90);
		if(this.getSouth() < -90) this.setSouth(-90);
		
		// -180 to 180 would fold both ends to 180; it is kept as the full-earth pair so the box
		// still covers all longitudes.
		if(this.getWest() == -180 && this.getEast() == 180)
		{
			this.setWest(FULL_EARTH_LONGITUDE_START);
			this.setEast(FULL_EARTH_LONGITUDE_END);
		}
		else
		{
			this.setWest(adjustLongitudeValue(this.getWest()));
			this.setEast(adjustLongitudeValue(this.getEast()));
		}
	}
	
	/**
	 * Adjust a given longitudinal value so that it sits with the earths +/- longitudes 
	 * @param value
	 * @return the value within (-180, 180]
	 */
	protected double adjustLongitudeValue(double value)
	{
		// Java's % keeps the sign, so -540 becomes -180 and is then folded to 180.
		value %= 360;
		
		// For 190: 190 % 180 is 10, giving -170.
		if(value > 180) value = -180 + Math.abs(value % 180);
		if(value <= -180) value = 180 - Math.abs(value % 180);
		
		return value;
	}
	
	/**
	 * Gets the closest latitude boundary to the given lat value
	 * @param input a latitude value to check against
	 * @return the closest latitude boundary to the given input
	 */
	protected double getClosestLatitude(double input)
	{
		double dmin = Math.abs(this.getSouth() - input);
		double dmax = Math.abs(this.getNorth() - input);
		
		if(dmin < dmax)
		{
			return this.getSouth();
		} 
		else
		{
			return this.getNorth();
		}
	}
	
	/**
	 * Gets the closest longitude boundary to the given long value
	 * @param input a longitude value to check against
	 * @return the closest longitude boundary to the given input
	 */
	protected double getClosestLongitude(double input)
	{
		double dmin = minimumLongitudeDistance(input, this.getWest());
		double dmax = minimumLongitudeDistance(input, this.getEast());
		
		if(dmin < dmax)
		{
			return this.getWest();
		} 
		else
		{
			return this.getEast();
		}
	}
	
	/**
	 * Get the distance between two longitudinal point values
	 * @param p1
	 * @param p2
	 * @return the short distance
	 */
	private double minimumLongitudeDistance(double p1, double p2)
	{		
		double raw = (Math.abs(p1 - p2)) % 360; //in case any of the longs exceed 180
		// Gives the shorter arc in [0, 180]; 170 and -170 give 20 and not 340.
		return 180 - Math.abs(raw - 180); 
	}	
	
	/**
	 * Check if the passed in value is within the limits for latitude
	 * of this box
	 * 
	 * @param value
	 * @return true if the value into within the box's latitude limits
	 */
	protected boolean valueWithinBoxLatitude(double value)
	{
		return (value >= this.getSouth() && value <= this.getNorth());
	}
	
	/**
	 * Checks to see if the box contains the given longitude.
	 * 
	 * @return true if the given value is within the box's longitudinal limits
	 */
	protected boolean valueWithinBoxLongitude(double value)
	{
		boolean isInBounds = false;
		//if it's an all encompassing box its in bounds, otherwise we need to carry on with the checks 
		if(this.getWest() == FULL_EARTH_LONGITUDE_START && this.getEast() == FULL_EARTH_LONGITUDE_END)
		{
			isInBounds = true;
		}
		else if (this.getWest() == this.getEast())
		{
			isInBounds = (value == this.getEast());
		}
		else if(this.getWest() < this.getEast())
		{
			isInBounds = this.getWest() <= value && value <= this.getEast();
		}
		else //wrapping the date line case
		{
			// The box runs from west up to 180 and on from -180 to east, so either part counts.
			isInBounds = (value <= this.getEast() || this.getWest() <= value);
		}
		return isInBounds;
	}
	
	/**
	 * 
	 * Determine if the longitude span xStart to xEnd is within this box's
	 * west to east span, taking the date line into account.
	 * 
	 * This is needed in addition to valueWithinBoxLongitude because both ends of a span
	 * can be within the box while the span itself wraps around outside of it.
	 * 
	 * @param xStart
	 * @param xEnd
	 * @return true if the span is within the box, false otherwise
	 */
	protected boolean boxWithinBoxLongitude(double xStart, double xEnd)
	{
		boolean isStartLessThanEnd = xStart <= xEnd;
		// Compares stored ints so the test matches the scaled values adjust produced.
		boolean isWestLessThanEast = this.longWest <= this.longEast;
		
		if(isStartLessThanEnd && isWestLessThanEast)
		{
			 return xStart >= this.getWest() && xEnd <= this.getEast();
		}
		else if(isStartLessThanEnd && !isWestLessThanEast)
		{
			// The span lies wholly in one of the two parts of a box that crosses the date line.
			return (xStart >= this.getWest() && xEnd >= this.getWest())
					|| (xStart <= this.getEast() && xEnd <= this.getEast());
		} 
		else if (!isStartLessThanEnd && isWestLessThanEast)
		{
			// the span crosses the date line but this box does not
			return false;
		}
		else
		{
			// Both cross the date line, so the span fits when it starts at or after west and ends
			// at or before east.
			return (xStart >= this.getWest() && xEnd <= this.getEast());
		}
	}	
	
	/**
	 * Calculates the minimum and maximum distance in meters between the 
	 * provided point dp, and the closest/furthest point within the box.
	 * @param dp the point to calculate the distance from, must be of length 2
	 * @return a {@link NumberRange} object containing the truncated minimum and maximum distances.
	 */
	public NumberRange distancesFromPoint(double[] dp)
	{
		double lng = dp[0];
		double lat = dp[1];
		
		boolean withinLongitude = this.valueWithinBoxLongitude(lng);
		boolean withinLatitude = this.valueWithinBoxLatitude(lat);
		
		double min, max;
		
		// within the box
		if (withinLongitude && withinLatitude) {
		
			min = 0;
			// Inside the box the nearest distance is zero and only the farthest corner matters.
			max = this.distanceToFurthestCorner(lng, lat);
		}
		// within longitude
		else if (withinLongitude){
			
			min = this.verticalDistanceToNearestSide(lng, lat);
			max = this.verticalDistanceToFurthestSide(lng, lat);		
		}
		// within latitude
		else if (withinLatitude){
		
			min = this.horizontalDistanceToNearestSide(lng, lat);
			max = this.horizontalDistanceToFurthestSide(lng, lat);
		}			
		// outside of the lat and long values 
		else{
		
			min = this.distanceToNearestCorner(lng, lat);
			max = this.distanceToFurthestCorner(lng, lat);
		}
		
		// Meters are truncated toward zero by the int cast.
		return new NumberRange((int)min,(int)max);
	}
	
	/**
	 * Finds the distance between the point and the nearest corner of the box
	 * Used in the case where the point lies outside both the latitude and longitude limits of the box
	 * @param lng
	 * @param lat
	 * @return the distance between the point and the nearest corner of the box
	 */
	private double distanceToNearestCorner(double lng, double lat) {
		
		double xDelta = this.horizontalDistanceToNearestSide(lng, lat);
		double yDelta = this.verticalDistanceToNearestSide(lng, lat);
		
		return Math.sqrt(Math.pow(xDelta, 2) + Math.pow(yDelta, 2));
	}
	
	/**
	 * Finds the horizontal distance in meters between the given point and the nearest
	 * side of the box
	 * @param lng
	 * @param lat
	 * @return the horizontal distance to the nearest side
	 */
	private double horizontalDistanceToNearestSide(double lng, double lat) {
		
		// Plain degree difference with no date-line wrap, so sides across the seam are measured
		// the long way.
		double dist = this.getMinDifference(lng, this.getWest(), this.getEast());
		return GeomUtil.xDegreesToMeters(dist, lat);
	}
	
	/**
	 * Finds the vertical distance in meters between the given point and the nearest
	 * side of the box
	 * @param lng
	 * @param lat
	 * @return the vertical distance to the nearest side
	 */
	private double verticalDistanceToNearestSide(double lng, double lat) {
		
		double dist = this.getMinDifference(lat, this.getSouth(), this.getNorth()); 
		// Argument order is (lng, dist) here against (dist, lat) for the x case.
		return GeomUtil.yDegreesToMeters(lng, dist);
	}
	
	/**
	 * Finds the smaller difference between d and d1, or d and d2
	 * @param d the point being inspected
	 * @param d1 a latitude or longitude point that we're testing against
	 * @param d2 another latitude or longitude point that we're testing against
	 * @return the smallest difference d1 and d2 when compared to d.
	 */
	private double getMinDifference(double d, double d1, double d2) {
		
		double dist1 = Math.abs(d - d1);
		double dist2 = Math.abs(d - d2);
		
		// On equal distances the second one is returned; the value is the same either way.
		return (dist1 < dist2) ? dist1 : dist2;
	}
	
	/**
	 * Finds the larger difference between d and d1, or d and d2
	 * @param d the point being inspected
	 * @param d1 a latitude or longitude point that we're testing against
	 * @param d2 another latitude or longitude point that we're testing against
	 * @return the largest difference d1 and d2 when compared to d.
	 */
	private double getMaxDifference(double d, double d1, double d2) {
		
		double dist1 = Math.abs(d - d1);
		double dist2 = Math.abs(d - d2);
		
		return (dist1 > dist2) ? dist1 : dist2;
	}
	
	/**
	 * Finds the distance between the point and the furthest corner of the box
	 * @param lng
	 * @param lat
	 * @return the distance between the point and the furthest corner of the box
	 */
	private double distanceToFurthestCorner(double lng, double lat) {
		
		double xDelta = this.horizontalDistanceToFurthestSide(lng, lat);
		double yDelta = this.verticalDistanceToFurthestSide(lng, lat);
		
		return Math.sqrt(Math.pow(xDelta, 2) + Math.pow(yDelta, 2));
	}
	
	/**
	 * Finds the horizontal distance in meters between the given point and the furthest
	 * side of the box
	 * @param lng
	 * @param lat
	 * @return the horizontal distance to the furthest side
	 */
	private double horizontalDistanceToFurthestSide(double lng, double lat) {

		double dist = this.getMaxDifference(lng, this.getWest(), this.getEast());
		return GeomUtil.xDegreesToMeters(dist, lat);
	}
	
	/**
	 * Finds the vertical distance in meters between the given point and the furthest
	 * side of the box
	 * @param lng
	 * @param lat
	 * @return the vertical distance to the furthest side
	 */
	private double verticalDistanceToFurthestSide(double lng, double lat) {
		
		double d = this.getMaxDifference(lat, this.getSouth(), this.getNorth()); 
		return GeomUtil.yDegreesToMeters(lng, d);
	}
}
