package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base iterator class that allows overriden "updateItem" method to process each item
 * with the choice of cancelling the output by returning null.
 * Implementation details -  we need to know if there is a next, so the next object is pre-fetched on the first call to hasNext().
 * 
 *
 * @param <E> Type of item supported by both the original iterator as well as the output iterator.
 */
public abstract class ConditionalIterator<E> implements Iterator<E> {
    private E m_next; // next item in sequence
    private final Iterator<E> m_originalIt; // original iterator
    private boolean m_init = false; // state flag

    
    /**
     * Constructor
     * @param originalIt Iterator
     */
    public ConditionalIterator(Iterator<E> originalIt) {
        m_originalIt = originalIt;
    }

    @Override
    public boolean hasNext() {
        // Prefetching on first hasNext() keeps updateItem from running during construction.
        if (!m_init) {
            // the first item is not fetched until the first call to hasNext()
            moveNext(); // this will iterate over the whole set until either the master iterator is consumed or a valid item is found
            m_init = true;
        }
        return m_next != null;
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads the cached item before moveNext() overwrites it.
        E curr = internalNextItem();
        // Defers the advance to the next hasNext(), so the source still points at the item returned here.
        m_init = false;
        return curr;
    }
    
    /**
     * Move to the next item; if the next item is valid, don't move to the next after that yet
     *  (save for later) return next; but if the next item is invalid repeat the loop
     *  that moves on to the next next item
     */
    private void moveNext() {
        m_next = null; // always clear out the last item
        // Loops until updateItem returns non-null or the source ends; a long run of rejected items
        // is all consumed here.
        while  (m_originalIt.hasNext()) {
            // test the next item in the original iterator
            m_next = updateItem(m_originalIt.next());
            if (m_next != null) {
                break; // only break out of the loop if the m_next value is valid
            }
        }
    }
    
    /**
     * This is the iterator decoration to apply to the original iterator; the input item can be discarded by
     * simply returning null or the item can be updated (copied) and then returned. This method will be called
     * once for each item in the master iterator.
     *  
     * @param item E
     * @return E
     */
    public abstract E updateItem(E item);

    @Override
    public void remove() {
    	// Delegates to the source, whose last returned item is the one this iterator returned,
    	// unless hasNext() has already fetched ahead.
    	if (m_init) {
    	    throw new IllegalStateException();
    	}
    	m_originalIt.remove();
    }

    
    /**
     * Get the next item held in this iterator
     * 
     * @return E
     */
    protected E internalNextItem() {
        return m_next;
    }
}
