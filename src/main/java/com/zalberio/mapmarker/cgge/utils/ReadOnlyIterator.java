package com.zalberio.mapmarker.cgge.utils;

import java.util.Iterator;

/**
 * An abstract convenience implementation of Iterator that does not allow
 * elements to be removed.
 * 
 * @param <E> the type of element
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E> {

    /**
     * This iterator is read-only so calling this method results in
     * an UnsupportedOperationException.
     * @throws java.lang.UnsupportedOperationException
     */
    @Override
    public void remove() {
        // Subclasses only implement hasNext and next; any removal attempt fails.
        throw new UnsupportedOperationException("read only");
    }

}
