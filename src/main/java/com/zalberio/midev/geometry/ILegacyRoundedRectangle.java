package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.PaperLength;

/**
 * Interface representing a legacy rounded rectangle geometry.
 */
public interface ILegacyRoundedRectangle extends IFeatureGeometry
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
     * @param computationType If UNDEFINED, the type is determined by the size and location of the rectangle on the Earth.
     * @return the width
     */
    Length getWidth(ComputationType computationType);

    /**
     * Returns the height of the rectangle
     *
     * @param computationType If UNDEFINED, the type is determined by the size and location of the rectangle on the Earth.
     * @return the height
     */
    Length getHeight(ComputationType computationType);

    /**
     * Converts the rounded rectangle to a MultiPolygon.
     *
     * @return the converted MultiPolygon
     *
     */
    IMultiPolygon asMultiPolygon();

    /**
     * Converts the rounded rectangle to a Rectangle
     *
     * @return the converted Rectangle
     *
     */
    IRectangle asRectangle();

    /**
     * The horizontal size of the ellipse used to form the round corner
     *
     * @return the horizontal corner radius
     */
    PaperLength getCornerRadiusX();

    /**
     * The vertical size of the ellipse used to form the round corner
     *
     * @return the vertical corner radius
     */
    PaperLength getCornerRadiusY();

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    ILegacyRoundedRectangle getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    ILegacyRoundedRectangle getCopy(CoordSys cs);
}
