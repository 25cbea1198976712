package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 *
 * Interface representing a geometry.
 */
@PublicAPI
public interface IGeometry extends Serializable
{
    /**
     * Returns true if there is Z information for at least one vertex.
     *
     * @return true if there is Z information for at least one vertex.
     */
    boolean zSet();

    /**
     * Returns true if there is valid Z information for all vertices.
     *
     * @return true if there is valid Z information for all vertices.
     */
    boolean zAllSet();

    /**
     * Returns true if there is M information for at least one vertex.
     *
     * @return true if there is M information for at least one vertex.
     */
    boolean mSet();

    /**
     * Returns true if there is valid M information for all vertices.
     *
     * @return true if there is valid M information for all vertices.
     */
    boolean mAllSet();

    /**
     * Returns the dimension of the geometry.
     *
     * i.e.
     *
     * Point dimension=0. LineString dimension=1
     * Polygon dimension=2.
     *
     * @return the dimension.
     */
    int getDimension();


	/**
     * Returns the envelope of the geometry
     *
     * @return the envelope.
     */
    Envelope getEnvelope();


	/**
     * Returns true if the geometry is empty
     *
     * @return true if the geometry is empty.
     */
    boolean isEmpty();

	/**
     * Gets a read-only container for the internal extra information associated with this object.
     * such as its type (flag bits).  As an optimisation the return value may be reused for the
     * same coordinate system only. Modification of the returned object is an error.
	 *
     */
    SpatialInfo getSpatialInfo();

	/**
     * Gets the coordinate system
     *
     * @return the coordinate system.
     */
    CoordSys getCoordSys();

    /**
     * Returns the geometry type
     *
     * @return the geometry type.
     */
    GeometryType getType();

    /**
     * Returns true if the geometry is transient
     *
     * @return true if the geometry is transient.
     */
    boolean isTransient();

    /**
     * The method returns true if the position is within of the geometry.
     * Note: this method always returns false for multi-points (it will always be empty).
     * This is the same as 'within' in OpenGIS terminology.
     *
     * @param position the position to be checked
     * @return true if the position is within of the geometry
     * @precondition "position not null"
     */
    boolean contains(DirectPosition position);

    /**
     * Returns a copy of an object, without aliasing of attributes (but aliasing geometries)
     *
     * @return the object copy
     */

    IGeometry getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of attributes (but aliasing geometries)
     *
     * @param cs the coordinate system for the copy
     * @return the object copy
     */
    IGeometry getCopy(CoordSys cs);

    /**
     * Returns the area of the geometry.
     * Only non-empty polygons have defined areas.
     *
     * @param computationType If UNDEFINED, the area units are used to estimate cartesian/ellipsoidal computation type based on an approximation of the spatial extent of the geometry.
     * @return the area, an instance of Area with type DOUBLE or the value Area.NULL
     * @pre computationType one of CARTESIAN, ELLIPSOIDAL, or UNDEFINED
     */
    Area getArea(ComputationType computationType);

    /**
     * Returns the perimeter of the geometry.
     * Only currently non-emtpty line and polygon objects have defined perimeters.
     * Points do not have defined perimeters.
     * Collections, even though containing non-empty children, return Length.NULL
     *
     * @param computationType If UNDEFINED, the length units are used to estimate cartesian/ellipsoidal computation type based on an approximation of the spatial extent of the geometry.
     * @return the perimeter, an instance of Length with type DOUBLE or the value Length.NULL
     *
     */
    Length getPerimeter(ComputationType computationType);
}
