package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;

/**
 * A reverse geocode location is a point and a maximum distance from that
 * point that the geocoder should search for addressable objects.
 */
public class ReverseGeocodeLocation {
    /**
     * Both units hold the same limits: a 150 meter default and a 1 mile maximum.
     */
    public static final Distance DEFAULT_DISTANCE = new Distance(150.0, LinearUnit.meter);
    public static final Distance MAX_DISTANCE = new Distance(1.0, LinearUnit.mile);

    public static final Length DISTANCE_DEFAULT = new Length(150.0, com.zalberio.midev.unit.LinearUnit.METER);
    public static final Length DISTANCE_MAX = new Length(1.0, com.zalberio.midev.unit.LinearUnit.MILE);

    private DirectPosition m_position;
    private CoordSys m_coordSys;
    private Distance m_distance;
    private Length m_distanceAsLength = null;

    /**
     * Creates a ReverseGeocodeLocation with the given position, coordinate system, and maximum distance.
     * @param position The position the geocoder should search around
     * @param coordSys the coordinate system of the position, may be null
     * @param distance the maximum distance from the position to search, must be 1 mile or less.
     */
    public ReverseGeocodeLocation(final DoublePoint position, final com.zalberio.coordsys.CoordSys coordSys, final Distance distance) {
        setPosition(MidevConversionUtils.convertToDirectPosition(position));
        if(coordSys != null){
        	// The legacy coordinate system is mapped by its SRS name through the default factory;
        	// with null it stays unset.
        	setCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys.getSrsName()));
        }
        // Null or longer than 1 mile fails in setDistance with IllegalArgumentException, after
        // position and coordinate system are already set.
        setDistance(MidevConversionUtils.convertToLength(distance));
	}

    /**
     * Creates a ReverseGeocodeLocation with the given position, coordinate system, and maximum distance.
     * @param position The position the geocoder should search around
     * @param coordSys the coordinate system of the position, may be null
     * @param distance the maximum distance from the position to search, must be 1 mile or less.
     */
    public ReverseGeocodeLocation(final DirectPosition position, final CoordSys coordSys, final Length distance){
        setPosition(position);
        setCoordSys(coordSys);
        setDistance(distance);
    }

    /**
     * Creates a ReverseGeocodeLocation with the given position and maximum distance and
     * no coordinate system.
     * @param position The position the geocoder should search around
     * @param distance the maximum distance from the position to search, must be 1 mile or less.
     */
    public ReverseGeocodeLocation(final DoublePoint position, final Distance distance) {
        this(MidevConversionUtils.convertToDirectPosition(position), (CoordSys)null, MidevConversionUtils.convertToLength(distance));
    }

    /**
     * Creates a ReverseGeocodeLocation with the given position and maximum distance and
     * no coordinate system.
     * @param position The position the geocoder should search around
     * @param distance the maximum distance from the position to search, must be 1 mile or less.
     */
    public ReverseGeocodeLocation(final DirectPosition position, final Length distance){
        this(position, (CoordSys)null, distance);
    }

    /**
     * Creates a ReverseGeocodeLocation with the given position and 150 meters around it
     * to search, and no coordinate system.
     * @param position The position the geocoder should search around
     */
    public ReverseGeocodeLocation(final DoublePoint position) {
        // A null position fails here with a NullPointerException, not the IllegalArgumentException
        // from setPosition.
        this(new DirectPosition(position.x, position.y), (CoordSys)null, DISTANCE_DEFAULT);
    }

    /**
     * Creates a ReverseGeocodeLocation with the given position and 150 meters around it
     * to search, and no coordinate system.
     * @param position The position the geocoder should search around
     */
    public ReverseGeocodeLocation(final DirectPosition position) {
    	this(position, (CoordSys)null, DISTANCE_DEFAULT);
    }

    /**
     * Modifies the position of this ReverseGeocodeLocation.
     * @param position The position the geocoder should search around.
     * @throws IllegalArgumentException if position is null.
     */
    public void setPosition(final DoublePoint position){
        if (position != null) {
        	m_position = new DirectPosition(position.x, position.y);
        } else {
        	throw new IllegalArgumentException();
        }
    }

    /**
     * Modifies the position of this ReverseGeocodeLocation.
     * @param position The position the geocoder should search around.
     * @throws IllegalArgumentException if position is null.
     */
    public void setPosition(final DirectPosition position){
        if (position != null) {
        	// Stores the caller's object itself, so changes made to it later move this location.
        	m_position = position;
        } else {
        	throw new IllegalArgumentException();
        }
    }


    /**
     * Returns the position that this ReverseGeocodeLocation
     * represents in a copy of the internal point.  This is not the
     * internal point itself, so the returned point can be manipulated safely
     * without affecting the ReverseGeocodeLocation
     * @return The position the geocoder should search around
     */
    public DoublePoint getPosition(){
        return new DoublePoint(m_position.getX(), m_position.getY());
    }

    /**
     * Returns the position that this ReverseGeocodeLocation represents.
     * @return The position the geocoder should search around
     */
    public DirectPosition getPositionPoint(){
        return m_position;
    }

    /**
     * Modifies the coordinate system of this ReverseGeocodeLocation.
     * @param legacyCoordSys The point should be in this coordinate system, may be null.
     */
    public void setCoordSys(com.zalberio.coordsys.CoordSys legacyCoordSys){
        if (legacyCoordSys == null) {
        	m_coordSys = null;
        } else {
            m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(legacyCoordSys.getSrsName());
        }
    }

    public void setCoordSys(CoordSys coordSys){
        m_coordSys = coordSys;
    }

    /**
     * Retrieves the coordinate system that this ReverseGeocodeLocation represents.
     * @return the coordinate system that this ReverseGeocodeLocation represents.
     */
    public com.zalberio.coordsys.CoordSys getCoordSys(){
    	return MidevConversionUtils.getLegacyCoordSys(m_coordSys);
    }

    /**
     * Retrieves the coordinate system that this ReverseGeocodeLocation represents.
     * @return the coordinate system that this ReverseGeocodeLocation represents.
     */
    public CoordSys getCoordSysObject(){
    	return m_coordSys;
    }

    /**
     * Modifies the maximum search distance of this ReverseGeocodeLocation.
     * @param distance the maximum distance from the position to search, must be 1 mile or less
     * @throws IllegalArgumentException if distance is null or distance is > MAX_DISTANCE
     */
    public void setDistance(final Distance distance){
    	// Clears the cached Length so getDistanceAsLength converts the new value.
    	if (isValidDistance(distance)) {
    		m_distance = distance;
    		m_distanceAsLength = null;
    	} else {
    		throw new IllegalArgumentException();
    	}
    }

    /**
     * Modifies the maximum search distance of this ReverseGeocodeLocation.
     * @param distance the maximum distance from the position to search, must be 1 mile or less
     * @throws IllegalArgumentException if distance is null or distance is > DISTANCE_MAX
     */
    public void setDistance(final Length distance){
    	if (isValidDistance(distance)) {
    		// Both forms are stored, so neither getter has to convert.
    		m_distance = MidevConversionUtils.convertToDistance(distance);
    		m_distanceAsLength = distance;
    	} else {
    		throw new IllegalArgumentException();
    	}
    }

    /**
     * Retrieves the maximum distance by which the geocoder should search around the position that this instance represents.
     * @return the maximum search distance.
     */
    public Distance getDistance(){
        return m_distance;
    }

    /**
     * Retrieves the maximum distance by which the geocoder should search around the position that this instance represents.
     * @return the maximum search distance as a Length.
     */
    public Length getDistanceAsLength(){
        if(m_distanceAsLength == null){
        	m_distanceAsLength = MidevConversionUtils.convertToLength(m_distance);
        }
        return m_distanceAsLength;
    }

    private boolean isValidDistance(final Distance distance) {
    	// Compares in the maximum's unit, so exactly 1 mile is allowed; for example 1700 meters is
    	// about 1.06 miles and is rejected.
    	return distance != null && distance.getScalarValue(MAX_DISTANCE.getUnit()) <= MAX_DISTANCE.getScalarValue();
    }

    private boolean isValidDistance(final Length distance) {
    	return distance != null && distance.getValue(DISTANCE_MAX.getUnit()) <= DISTANCE_MAX.getValue();
    }
}
