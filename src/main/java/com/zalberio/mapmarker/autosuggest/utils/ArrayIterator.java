package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple iterator implementation that wraps an array.  Supports generics.
 * 
 *
 * @param <E> Type of item to return on iteration
 * @param m_array Array to iterate over
 * @param m_count The total # of items in the array
 * @param m_current The current fetched item.
 */
public final class ArrayIterator<E> extends ReadOnlyIterator<E> {
	private final E[] m_array;
	private final int m_count;
	private int m_current;

	/**
	 * Convert the item to form an array is single object vs. array was passed in..facilitated using c++ style variable top level arguments.
	 * Get the total of the current item count. This is needed to validate 'hasNext' and 'next'.
	 * Sets the internal cursor to 0.
	 * 
	 * @param array E
	 */
	public ArrayIterator(E... array) {
		m_array = array;
		// A null array acts as an empty iterator.
		m_count = array == null ? 0 : array.length;
		m_current = 0;
	}

	@Override
	public final boolean hasNext() {
		return m_current < m_count;
	}

	@Override
	public final E next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}

		// Elements are read from the passed array, so later changes to it show up during
		// iteration.
		return m_array[m_current++];
	}

	/**
	 * Array of type E; however if only one object exists then an array is created from the base <E> object.
	 * @param array E
	 * @return Iterator<E>
	 */
	public static <E> Iterator<E> iterator(E ... array)
	{
		return new ArrayIterator<E>(array);
	}
	
	public static <E> Iterator<E> iterator(E object)
	{
		// Wraps the single object in a one-element array through varargs.
		return new ArrayIterator<E>(object);
	}
}
