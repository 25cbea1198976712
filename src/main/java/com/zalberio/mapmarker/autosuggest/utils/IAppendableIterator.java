package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;

public interface IAppendableIterator<E> extends Iterator<E>{
	/**
	 * Adds items to be returned after the base iterator's items.
	 */
	void add(Iterator<E> it);
	void add(Iterable<E> it);
	
	void add(E item);
	/**
	 * Inserts items before the point recorded by setMark.
	 */
	void insertBeforeMarker(Iterator<E> it);
	void insertBeforeMarker(E item);
	boolean isNextItemBeforeMarker();
	
	void setMark();
	void removeAllPreMarkItems();

	/**
	 * Removes all of the remaining items from the base iterator,
	 * advancing the iterator in the process and discarding the 
	 * items that were found.
	 * Does not advance the added-item iterator.
	 */
	void removeAll();

	/**
	 * Exposes the internal item iterator, typed as Object.
	 */
	Iterator<Object> getInternalItemIterator();	
}
