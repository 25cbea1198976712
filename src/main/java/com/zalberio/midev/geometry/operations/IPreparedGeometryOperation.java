package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.SpatialInfo;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

/**
 * Interface for a binary geometric operation implemented using the 
 * JTS geometry library {@link PreparedGeometry} class.
 */
public interface IPreparedGeometryOperation<T>
{
    /**
     * Performs a binary operation on two geometries, one using a {@link PreparedGeometry}.
     * This can improve performance if many queries are run using the same prepared geometry. 
     * @param a the first geometry
     * @param b the second geometry
     * @param targetCsys the target coordinate system
     * @return the operation result
     */
    public T doOperation(PreparedGeometry a, Geometry b, SpatialInfo targetCsys);
    /**
     * Performs a binary operation on a pair of geometries.
     * @param a the first geometry
     * @param b the second geometry
     * @param targetCsys the target coordinate system
     * @return the operation result
     */
    public T doOperation(Geometry a, Geometry b, SpatialInfo targetCsys);
}
