package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * Iterates across a <code>IFeatureCollection</code>.
 */
@PublicAPI
public interface IFeatureIterator {

    /**
     * Gets the next <code>IFeature</code> in the <code>IFeatureCollection</code>.
     *
     * @throws NoSuchElementException If there are no more <code>IFeatures</code>
     * @throws IllegalStateException  If <code>dispose</code> method has previously been invoked.
     */
    IFeature next();

    /**
     * Releases the resources held by this iterator.
     */
    void dispose();


    /**
     * @return true if dispose has been called.
     */
    boolean isDisposed();

    /**
     * @return true the feature collection being iterated across was produced in memory and will be
     * changed during the iteration or as a result of the iteration
     */
    boolean isTransient();

    /**
     * True while next() can return another feature; callers should check it before next() to avoid
     * NoSuchElementException.
     */
    boolean hasNext();

    /**
     * Removes a feature through the iterator; whether an implementation supports this is not fixed
     * here.
     */
    void remove();
}
