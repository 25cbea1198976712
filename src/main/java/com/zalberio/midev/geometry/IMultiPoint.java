package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a multi point.
 */
@PublicAPI
public interface IMultiPoint extends IFeatureGeometry, Iterable<IPoint>
{
    /**
     * Returns the count of points in this multi point object.
     *
     * @return the point count.
     */
    int getPointCount();

    /**
     * Returns the position list of this multi point.
     *
     * @return the position list.
     * @throws UnsupportedGeometryOperationException Thrown for geometries that do not support Z or M values
     */
    IDirectPositionList getPositions();

    /**
     * Returns the direct position iterator.
     *
     * @return the direct position iterator.
     */
    IDirectPositionIterator getDirectPositionIterator();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IMultiPoint getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IMultiPoint getCopy();
}
