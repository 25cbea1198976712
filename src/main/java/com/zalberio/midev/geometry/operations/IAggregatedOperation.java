package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;

/**
 * Provides an accumulating function on {@link IGeometry} objects.  
 * The objects are accumulated into a private object state, the 
 * nature of which is specific to the function being implemented.  A
 * geometry can be typically be returned at the end of the process.
 */
public interface IAggregatedOperation 
{
    /**
     * Adds a new geometry to the accumulated state.
     * @param g the geometry to add
     */
    void add(IGeometry g);

    /**
     * Adds a collection of geometries to the accumulated state.
     * @param geoms the geometries to add
     */
    void addMultiple(Iterable<? extends IGeometry> geoms);

    /**
     * Performs any necessary calculations and returns a geometry object 
     * according to the specific logic used by the implementation.
     * @return the geometry result
     * @throws UnsupportedOperationException if this operation is not
     * possible under current conditions
     */
    IFeatureGeometry result() throws UnsupportedOperationException;

}
