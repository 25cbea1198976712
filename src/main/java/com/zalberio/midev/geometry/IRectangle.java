package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a rectangle geometry.
 */
@PublicAPI
public interface IRectangle extends IFeatureGeometry
{
    /**
     * Returns the lower left point.
     *
     * @return the lower left point.
     */
    DirectPosition getLowerLeft();

    /**
     * Returns the upper right point.
     *
     * @return the upper right point.
     */
    DirectPosition getUpperRight();

    /**
     * Returns the width of the rectangle
     *
     * @param computationType If UNDEFINED, the type is determined based on the location and size of the rectangle on the Earth.
     * @return the width
     */
    Length getWidth(ComputationType computationType);

    /**
     * Returns the height of the rectangle
     *
     * @param computationType If UNDEFINED, the type is determined based on the location and size of the rectangle on the Earth.
     * @return the height
     */
    Length getHeight(ComputationType computationType);

    /**
     * Converts the rectangle to a MultiPolygon.
     *
     * @return the converted MultiPolygon
     */
    IMultiPolygon asMultiPolygon();

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IRectangle getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IRectangle getCopy(CoordSys cs);
}
