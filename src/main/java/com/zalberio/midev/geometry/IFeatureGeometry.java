package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a feature geometry.
 */
@PublicAPI
public interface IFeatureGeometry extends IGeometry
{

    /**
     * Returns the representative point of the geometry.
     *
     * @return the representative point.
     * @throws InvalidGeometryException if there is an invalid geometry.
     */
    DirectPosition getRepresentativePoint() throws InvalidGeometryException;

    /**
     * Sets the representative point of this geometry. This will throw an exception if the representative point is not currently within the
     * feature geometry.
     *
     * @param representativePoint the representative point.
     * @throws UnsupportedGeometryOperationException if the focus has a GIS coordinate system or not a legacy geometry
     * @throws InvalidGeometryException if the representative point is not within the geometry.
     * @throws InvalidGeometryOperationException if the geometry is empty or representative point already set.
     */
    void setRepresentativePoint(DirectPosition representativePoint) throws InvalidGeometryOperationException, InvalidGeometryException, UnsupportedGeometryOperationException;

    /**
     * Initializes the representative point to the offset position from the start/end position of this Geometry. If this Geometry has a legacy coordinate
     * system, the representative point will always lie inside the Geometry.
     *
     * @throws InvalidGeometryException if there is an invalid geometry.
     * @throws UnsupportedGeometryOperationException if the focus has a GIS coordinate system or not a legacy geometry
     */
    void initializeRepresentativePoint() throws InvalidGeometryException;


    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    IFeatureGeometry getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    IFeatureGeometry getCopy(CoordSys cs);
}
