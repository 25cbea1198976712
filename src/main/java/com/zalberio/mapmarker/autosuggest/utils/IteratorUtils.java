package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Static helpers for iterators.
 */
public final class IteratorUtils {

	private IteratorUtils() {
	}

	/**
	 * Wraps an iterator so that it can be used in a for-each loop; the result can be iterated
	 * only once.
	 */
	public static <E> Iterable<E> iterable(final Iterator<E> iterator) {
		// Every call hands back the same iterator, so a second for-each loop sees no items.
		return new Iterable<E>() {
			public Iterator<E> iterator() {
				return iterator;
			}
		};
	}

	/**
	 * Returns a peekable iterator that holds no items.
	 */
	public static <E> IPeekableIterator<E> getEmptyPeekableIterator() {
		// A new instance on each call, holding no state.
		return new IPeekableIterator<E>() {
			public boolean hasNext() {
				return false;
			}

			public E next() {
				throw new NoSuchElementException();
			}

			public E peekNext() {
				throw new NoSuchElementException();
			}
		};
	}
}
