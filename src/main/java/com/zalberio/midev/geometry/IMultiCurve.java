package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a multi curve collection.
 */
@PublicAPI
public interface IMultiCurve extends IFeatureGeometry, Iterable<ICurve>
{
    /**
     * Returns the number of curves in the multi curve.
     *
     * @return the number of curves.
     */
    int getCurveCount();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings or Z and M values
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IMultiCurve getCopy(CoordSys cs);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IMultiCurve getCopy();

    /**
     * Computes the length of the multicurve.
     * Computation type must be Cartesian or ellipsoidal, or UNDEFINED to estimate the computation type based on the size and location of the geometry on the Earth.
     *
     * @param computationType the computation type
     * @return the length. Length.NULL if length of any of the component curves is NULL.
     */
    Length getLength(ComputationType computationType);
}
