package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Interface representing a multi feature geometry which means a collection-type feature geometry.
 */
@PublicAPI
public interface IMultiFeatureGeometry extends IFeatureGeometry, Iterable<IFeatureGeometry>
{
    /**
     * Returns the total feature geometry count of this multi feature geometry.
     *
     * @return the total feature geometry count.
     */
    int getFeatureGeometryCount();

    /**
     * Returns all the points in this multi feature geometry.
     *
     * @return all the points in this multi feature geometry.
     * @throws InvalidGeometryOperationException if there is an invalid geometry operation.
     */
    IMultiPoint getAllPoints();

    /**
     * Returns all the curves in this multi feature geometry.
     *
     * @return all the curves in this multi feature geometry.
     * @throws InvalidGeometryOperationException if there is an invalid geometry operation.
     */
    IMultiCurve getAllCurves();

    /**
     * Returns all the polygons in this multi feature geometry.
     *
     * @return all the polygons in this multi feature geometry.
     * @throws InvalidGeometryOperationException if there is an invalid geometry operation.
     */
    IMultiPolygon getAllPolygons();

    /**
     * Returns the geometry count of the given type.
     *
     * @param geometryType the geometry type.
     * @return the geometry count of the given type.
     */
    int getCount(GeometryType geometryType);

    /**
     * Returns the point iterator.
     *
     * @return the point iterator.
     */
    Iterator<IPoint> getPointIterator();

    /**
     * Returns the multi point iterator.
     *
     * @return the multi point iterator.
     */
    Iterator<IMultiPoint> getMultiPointIterator();

    /**
     * Returns the multi curve iterator.
     *
     * @return the multi curve iterator.
     */
    Iterator<IMultiCurve> getMultiCurveIterator();

    /**
     * Returns the multi polygon iterator.
     *
     * @return the multi polygon iterator.
     */
    Iterator<IMultiPolygon> getMultiPolygonIterator();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IMultiFeatureGeometry getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IMultiFeatureGeometry getCopy();
}
