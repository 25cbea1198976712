/*
 * Marks a geometry that carries a GeometryOperationsHelper holding its prepared edge data.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.geometry.IGeometry;

/**
 * Interface for prepared geometries.
 */
public interface IPreparedGeometry extends IGeometry {
    GeometryOperationsHelper getHelper();
}
