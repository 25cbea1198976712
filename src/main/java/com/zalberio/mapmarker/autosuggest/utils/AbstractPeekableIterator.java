package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.mapmarker.autosuggest.api.AutoSuggestThreadLocal;

import java.util.NoSuchElementException;

/**
 * Abstract Iterator class. An iterator will keep grabbing items until the thread start time gets compared to what ever we have in the autosuggest constraints as 
 * a response timeout period.for example.bing has 1000 locations.We want to call this iterator with a timeout of 125 meleseconds.Iterator will keep fetching the items unitl either 125 milleseconds passes or all items are retrieved.
 * 
 * @param <E> - object type declared by sub-class of this class.
 * 
 * 
 */
public abstract class AbstractPeekableIterator<E> extends ReadOnlyIterator<E>
		implements IPeekableIterator<E> {

	private E nextItem;
	/**
	 * Stays true until next() consumes the cached item, so repeated hasNext() or peekNext() calls
	 * fetch at most once.
	 */
	private boolean nextItemFetched = false;
	private int fetchCount = 0;

	@Override
	public boolean hasNext() {
		this.checkItem();
		return nextItem != null;
	}

	/**
	 *  Returns the next item.
	 *  The base class (this) relies on the implementing class returning null from getNextItem() when it is not able
	 *  to get the next item. That in turn will drive end of next and peek next method. In addition, once the response timeout has expired no further items are fetched.
	 *
	 */
	@Override
	public E next() {
		// hasNext() may run init() and getNextItem(); a null result or an expired timeout both end
		// iteration here.
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		nextItemFetched = false;
		E currItem = nextItem;
		nextItem = null;
		// Counts only items handed out, so peekNext() never changes it.
		++fetchCount;
		return currItem;
	}

	@Override
	public E peekNext() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return nextItem;

	}

	private void checkItem() {
		if (!nextItemFetched) {
			// Once the timeout passes no fetch happens and nextItem stays null, so iteration ends
			// even if the source has more.
			if (!checkResponseTimeOut()) {
				// fetchCount is still 0 on every fetch before the first next(), so init() runs
				// again if that fetch returned null.
				if (fetchCount == 0) {
					init();
				}
				nextItem = getNextItem();
				nextItemFetched = true;
			}
		}
	}

	private boolean checkResponseTimeOut() {
		// True when more than the thread's response timeout has elapsed since its start time, e.g.
		// start 1000, timeout 125, now 1126.
		return System.currentTimeMillis()
				- AutoSuggestThreadLocal.getThreadStartTime() > AutoSuggestThreadLocal
				.getResponseTimeOut();
	}

	//Use for initialization
	protected void init() {

	}

	/**
	 * Return the next item or null if there are no more items
	 * Note: The init() method is called before any call to getNextItem()
	 * 
	 * @return The next item
	 */
	protected abstract E getNextItem();

	/**
	 * The total number of next calls
	 * 
	 * @return Fetch count
	 */
	public int getFetchedCount() {
		return this.fetchCount;
	}

}
