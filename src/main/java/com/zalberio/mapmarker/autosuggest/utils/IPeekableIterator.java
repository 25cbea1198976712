package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;

/**
 * Describes an iterator that peeks at the item to be returned by the next call
 * to 'next'. 
 */
public interface IPeekableIterator<E> extends Iterator<E>{
	/**
	 * Returns the item that will be returned by the next call to 'next'
	 *
	 * @return the next item to be returned.
	 */
	E peekNext();
}
