package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Interface representing a polygon.
 */
@PublicAPI
public interface IPolygon extends IGeometry
{
    /**
     * Returns the exterior ring of the polygon.
     * There is always one exterior ring for the polygon.
     *
     * @return the exterior ring.
     */
    IRing getExteriorRing();

    /**
     * Returns the interior ring iterator of the polygon
     *
     * @return the interior ring iterator.
     */
    Iterator<IRing> getInteriorRingIterator();

    /**
     * Returns the number of interior rings
     *
     * @return the number of interior rings.
     */
    int getInteriorRingCount();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IPolygon getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IPolygon getCopy();
}
