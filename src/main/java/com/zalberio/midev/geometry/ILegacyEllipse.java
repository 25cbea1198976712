package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Length;

/**
 * Interface representing a legacy ellipse.
 */
public interface ILegacyEllipse extends IFeatureGeometry
{
    /**
     * Returns the center.
     *
     * @return the center.
     */
    DirectPosition getCenter();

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
     * Returns the horizontal radius.
     *
     * @return the horizontal radius.
     */
    Length getXRadius();

    /**
     * Returns the vertical radius
     *
     * @return the vertical radius.
     */
    Length getYRadius();

    /**
     * Converts the ellipse to a LineString.
     *
     * @return the converted LineString.
     */
    ILineString asLineString();

    /**
     * Converts the ellipse to a LineString.
     *
     * @param resolution the resolution of the conversion in segments per 360 degrees
     * @return the converted LineString
     */
    ILineString asLineString(int resolution);

    /**
     * Converts the ellipse to a MultiPolygon.
     *
     * @return the converted MultiPolygon
     *
     */
    IMultiPolygon asMultiPolygon();

    /**
     * Converts the ellipse to a MultiPolygon.
     *
     * @param resolution the resolution of the conversion in segments per 360 degrees
     * @return the converted MultiPolygon
     *
     */
    IMultiPolygon asMultiPolygon(int resolution);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    ILegacyEllipse getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    ILegacyEllipse getCopy(CoordSys cs);
}
