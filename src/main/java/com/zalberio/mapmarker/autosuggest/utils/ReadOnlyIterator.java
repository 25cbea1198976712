package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;

/**
 * Class to allow for stronger typed read only iterators
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E>
{

    /**
     * Not supported
     *
     * @see java.util.Iterator#remove()
     */
    public void remove()
    {
        // Every iterator built on this class refuses removal.
        throw new UnsupportedOperationException("read only");
    }
}
