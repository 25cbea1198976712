package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Iterates across a multi feature collection
 */
@PublicAPI
public interface IFeatureCollectionIterator extends Iterator<IFeatureCollection> {

    /**
     * @return true if the multi feature collection being iterated across was produced in memory and will be
     * changed during the iteration or as a result of the iteration
     */
    boolean isTransient();
}
