package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

import java.util.Collection;

/**
 * Simple interface for a collection of results from a QuadTree search.
 *
 * @param <T>
 *            the type of result data stored
 */
public interface IQuadTreeResults<T> extends Iterable<T> {

    /**
     * Add a list of results to the current collection where the result item correspond to geometries in a given range
     */
    public void add(Collection<T> items, NumberRange range);
}
