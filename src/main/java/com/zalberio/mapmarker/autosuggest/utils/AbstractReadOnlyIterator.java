package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Abstract class that providers an iterator base (ReadOnlyIterator) implementation using chaining logic
 * inside the core that calls into getNextItem() for the next item - should return null when done and
 * should throw an exception in case of an error.
 * 
 *
 * @param <E> The type returned by the iterator's next() method
 */
public abstract class AbstractReadOnlyIterator<E> implements Iterator<E> {
    
	/**
	 * The next item
	 */
	private E m_nextItem;

	/**
	 * Prepare the iterator 
	 */
	public AbstractReadOnlyIterator() {
		// Runs from the base constructor, before subclass field initializers, so init() and
		// getNextItem() cannot rely on them.
		init();
		m_nextItem = getNextItem();
	}

	/**
	 * Return the next item or null if there are no more items
	 * Note: The init() method is called before any call to getNextItem()
	 * 
	 * @return The next item
	 */
	public abstract E getNextItem();

	/**
	 * Use for initialization
	 */
	public abstract void init();
    
	@Override
	public boolean hasNext() {
		// A null from getNextItem() ends iteration, so the source cannot yield null as a real
		// element.
		return m_nextItem!=null;
	}

	@Override
	public E next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		E retItem = m_nextItem;
		// Fetches one item ahead, so the source is read before the caller asks for that item.
		m_nextItem = getNextItem();
		return retItem;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
