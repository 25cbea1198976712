package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a multi polygon.
 */
@PublicAPI
public interface IMultiPolygon extends IFeatureGeometry, Iterable<IPolygon>
{
    /**
     * Returns the polygon count in this multi polygon.
     *
     * @return the polygon count.
     */
    int getPolygonCount();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IMultiPolygon getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IMultiPolygon getCopy();
}
