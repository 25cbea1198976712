package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Iterator helper class that chains one iterator to the next. 
 * Instances can be Appendable or Insertable before a pre-set marker before moving on as well as removing items up until the current marker.
 * Methods should not be called concurrently, although 'appendable' methods may be called while items are
 * being iterated over, or to add items before a marker.
 *
 * @see ConditionalIterator
 * @param <E> Type of elements in list
 * @param m_list LinkedList used to hold different types of object for this iterator class. Object could be Iterator,Iteratable or a single object with type <E> which help in flatenning out structure List<Iterator<E>> to <E>
 * @param m_retrived integer used to figure current index for all objects retrieved from m_list (respective method 'insertBeforeMarker0' method)
 * @param m_currIt current iterator from m_list.
 * @param m_mark Use this variable as memory marker to move the index of the iterator to a certain position in the m_list list.
 */
public class AppendableIterator<E> extends ReadOnlyIterator<E> implements IAppendableIterator<E> {
	private final LinkedList<Object> m_list = new LinkedList<Object>();
	private int m_retrieved = 0;
	private Iterator<E> m_currIt;
	private int m_mark = -1;
	
	public AppendableIterator() {
		// do nothing
	}

	public AppendableIterator(E e) {
		this();
		if (e!=null) {
			add(e);
		}
	}
	public AppendableIterator(Iterator<E> it) {
		this();
		if (it!=null) {
			add(it);
		}
	}
	public AppendableIterator(Iterable<E> it) {
		this();
		if (it!=null) {
			add(it);
		}
	}

	@Override
	public void add(Iterable<E> iterable) {
	   add0(iterable);
	}

	@Override
	public void add(Iterator<E> it) {
       add0(it);
	}

	@Override
	public void add(E e) {
       add0(e);
	}
	
	private void add0(Object obj) {
       m_list.add(obj);
	}
	
	@Override
	public void insertBeforeMarker(E e) {
	   insertBeforeMarker0(e);
	}

	@Override
	public void insertBeforeMarker(Iterator<E> it) {
		insertBeforeMarker0(it);
	}
	
	private void insertBeforeMarker0(Object obj) {
		if (m_mark==-1) {
			setMark();
		}
		// Index counts from the list head: items already polled since the mark are no longer in
		// the list; clamped at 0.
		int ndx = Math.max(0, m_mark - m_retrieved);
		m_list.add(ndx, obj);
		// The mark moves with each insert so later inserts keep order after earlier ones.
		m_mark++;
	}
	
	@Override
	public void removeAllPreMarkItems() {
		// Drops only the items still in the list before the mark, from the head, and discards the
		// current sub-iterator.
		if (m_mark> -1 && m_retrieved <= m_mark) {
			//assuming when mark was set, we had retrieved '0' items.
			int currentRamining = m_mark - m_retrieved;
			for (int i=0; i < currentRamining; i++) {
				m_list.remove();
			}
			m_mark=-1;
			m_retrieved=0;
			if (m_currIt !=null) {
				m_currIt = null;
			}
		}
	}

	@Override
	public void setMark() {	
		m_mark = m_list.size();
		m_retrieved = 0;
	}

	@Override
	public boolean isNextItemBeforeMarker() {		
		// At the mark, only the remaining items of the sub-iterator taken last still come before
		// it.
		if (m_retrieved==m_mark){
		    return  (m_currIt!=null && m_currIt.hasNext());
		}
		return m_retrieved<m_mark;
	}
	
	@Override
	public boolean hasNext() {
		// Checks only that the list is non-empty; entries that are empty iterators or iterables
		// still count.
		return (m_list.size()>0 || (m_currIt !=null && m_currIt.hasNext()));
	}

	@Override
	public E next() {
        if (!hasNext()) {
        	throw new NoSuchElementException();
        }
        return nextItem();
	}

    private E nextItem() {
		if (m_currIt!=null && m_currIt.hasNext()) {
			return m_currIt.next();
		}
		// May return null when every remaining entry is an empty Iterable or Iterator, even though
		// hasNext() was true.
		return moveNext();
	}

	protected E moveNext() {
		Object nextItem = nextMainItem();
		while (nextItem!=null) {
			// Iterable is tested before Iterator, so an object that is both is iterated through
			// iterator().
			if (isIterable(nextItem)) {
				m_currIt = ((Iterable<E>)nextItem).iterator();
			} else if (isIterator(nextItem)) {
				m_currIt = (Iterator<E>) nextItem;
			} else {
				return (E)nextItem;
			}
			if (m_currIt!=null && m_currIt.hasNext()) {
				return m_currIt.next();
			} 
			// couldn't get an item from the sub iterator list - get next
			nextItem = nextMainItem();
		}
		return null;
	}
		
	/**
	 * Return the next 'main' item; could be another Iterable, or Itator or actual
	 * type of this object
	 * @return
	 */
	protected Object nextMainItem() {
		// Any unfinished sub-iterator is dropped whenever the next list entry is taken.
		m_currIt = null;
		Object nextItem = null;
		if (!m_list.isEmpty()) {
			nextItem = m_list.poll(); // gets first item and removes it
			m_retrieved ++;
		}
		return nextItem;
	}
	
	/**
	 * Test to see if the passed in object is an Iterable object
	 * @param item
	 * @return
	 */
	protected boolean isIterable(Object item) {
		return item instanceof Iterable<?>;
	}
	
	/**
	 * Test to see if the passed in object is an Iterator object
	 * @param item
	 * @return
	 */
	protected boolean isIterator(Object item) {
		return item instanceof Iterator<?>;
	}

	@Override
	public void removeAll() {
		int s = m_list.size();
		for (int i=0;i<s;i++) {
			m_list.remove();
		}
		// reset the marker
		setMark();
		m_currIt = null;
	}
	
	@Override
	public Iterator<Object> getInternalItemIterator() {
		return m_list.isEmpty() ? null : m_list.iterator();
	}
}
