package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A collection of multiple <code>IFeatureCollection</code>s.
 */
@PublicAPI
public interface IMultiFeatureCollection
        extends Iterable<IFeatureCollection>, Serializable {
    /**
     * @return the meta data about this collection
     */
    IMultiFeatureCollectionMetadata getMetadata();

    /**
     * @return <code>true</code> if it is transient
     */
    boolean isTransient();


    /**
     * Narrows the iterator type so callers can ask isTransient() while iterating.
     */
    @Override
    IFeatureCollectionIterator iterator();

    /**
     * Adds a feature collection; a transient collection may change while it is being iterated.
     */
    void add(IFeatureCollection fc);

    /**
     * Removes the given feature collection, if it is present.
     */
    void remove(IFeatureCollection fc);

    /**
     * Removes every feature collection held.
     */
    void clear();
}
