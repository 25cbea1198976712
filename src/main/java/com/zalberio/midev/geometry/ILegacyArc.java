package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.Length;

/**
 * Interface representing a legacy arc.
 */
public interface ILegacyArc extends IFeatureGeometry
{
    /**
     * Returns the representative rectangle.
     *
     * @return the representative rectangle.
     */
    IRectangle getRectangle();

    /**
     * Returns the begin angle of the arc in grids.
     *
     * @return the begin angle.
     */
    Angle getBeginAngle();

    /**
     * Returns the end angle of the arc in grids.
     *
     * @return the end angle.
     */
    public Angle getEndAngle();

    /**
     * Returns the center of the arc.
     *
     * @return the center of the arc.
     */
    DirectPosition getCenter();

    /**
     * Returns the begin position of the arc.
     *
     * @return the begin position.
     */
    DirectPosition getBeginPosition();

    /**
     * Returns the end position of the arc.
     *
     * @return the end position.
     */
    DirectPosition getEndPosition();

    /**
     * Returns the horizontal radius of the arc.
     *
     * @return the horizontal radius.
     */
    Length getXRadius();

    /**
     * Returns the vertical radius of the arc.
     *
     * @return the vertical radius.
     */
    Length getYRadius();

    /**
     * Converts the arc to a LineString
     *
     * @return the converted LineString
     */
    ILineString asLineString();

    /**
     * Converts the arc to a LineString
     *
     * @param resolution the resolution of the conversion in segments per 360 degrees
     * @return the converted LineString
     */
    ILineString asLineString(int resolution);

    /**
     * Converts the arc to a MultiCurve
     *
     * @return the converted MultiCurve
     */
    IMultiCurve asMultiCurve();

    /**
     * Converts the arc to a MultiCurve
     *
     * @param resolution the resolution of the conversion in segments per 360 degrees
     * @return the converted MultiCurve
     */
    IMultiCurve asMultiCurve(int resolution);

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    ILegacyArc getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    ILegacyArc getCopy(CoordSys cs);
}
