package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a point
 */
@PublicAPI
public interface IPoint extends IFeatureGeometry
{
    /**
     * Returns the x coordinate.
     *
     * @return the x coordinate.
     */
    double getX();

    /**
     * Returns the y coordinate.
     *
     * @return the y coordinate.
     */
    double getY();

    /**
     * Returns the z coordinate of the point, or Double.NaN if Z coodinate is not set.
     *
     * @return the z coordinate of the point.
     */
    double getZ();

    /**
     * Returns the m value of the point.
     *
     * @return the m coordinate of the point.
     */
    MValue getM();

    /**
     * Returns the direct position of the point.
     *
     * @return the direct position of the point.
     */
    DirectPosition getDirectPosition();

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IPoint getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IPoint getCopy(CoordSys cs);
}
