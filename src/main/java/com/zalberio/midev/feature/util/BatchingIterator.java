package com.zalberio.midev.feature.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Proxy of an iterator so that it can be consumed in batches of definable sizes:
 *
 * <pre>
 * while( iter.hasNext() )
 * {
 *    Iterator&lt;T&gt; bitr = iter.next();
 *    while( bitr.hasNext() )
 *    {
 *       // do something with bitr.next()
 *    }
 * }
 * </pre>
 *
 * Each batch must be fully consumed before the next one is requested.
 */
public final class BatchingIterator<T>
{
	/**
	 * 
	 * @param baseItr Inner iterator to wrap.
	 * @param batchSize Maximum number of elements to iterate before completing an iteration.
	 */
	public BatchingIterator( Iterator<T> baseItr, int batchSize )
	{
		m_baseItr = baseItr;
		m_batchSize = batchSize;
	}

	/**
	 * Return true if a call to the &quot;next&quot; method could return at least one more batch.
	 * Does <i>not</i> position the iterator to point at the next batch.  Use "next" for that.
	 * If &quot;hasNext&quot; is false, then calling &quot;next&quot; results in an exception.
	 *
	 * @return True if another batch is available, or false if not.
	 * @throws IllegalStateException if the previous batch was not fully consumed.
	 */
	public boolean hasNext()
	{		
		// Batches share the inner iterator, so a batch that was left unfinished would shift the
		// start of the next one.
		if( m_previousBatchItr != null && m_previousBatchItr.hasNext() )
			throw new IllegalStateException( "Previous batch not fully consumed." );
		
		return m_baseItr.hasNext();
	}

	/**
	 * Return the next batch, throw an exception if the iterator is exhausted.
	 * The returned batch reads from the inner iterator.
	 *
	 * @return An iterator over the next batch of elements.
	 * @throws NoSuchElementException if there are no more elements.
	 */
	public Iterator<T> next()
	{
		if( !hasNext() )
		{
			throw new NoSuchElementException();
		}
		
		m_previousBatchItr = new BatchIterator( m_baseItr, m_batchSize );
		return m_previousBatchItr;
	}
	private final Iterator<T> m_baseItr;
	private final int m_batchSize;
	private Iterator<T> m_previousBatchItr;

	/**
	 * A view over at most batchSize elements of the shared inner iterator. If batchSize is 0 or
	 * less, every batch is empty, and hasNext stays true while elements remain.
	 */
	private class BatchIterator implements Iterator<T>
	{
		private final Iterator<T> m_baseIterator;
		private int m_batchSize;
		
		public BatchIterator( Iterator<T> baseIterator, int batchSize)
		{
			m_baseIterator = baseIterator;
			m_batchSize = batchSize;
		}
		
		public boolean hasNext()
		{
			return m_batchSize > 0 && m_baseIterator.hasNext();
		}

		public T next()
		{
			// The counter drops even if the inner next throws at the end of the elements.
			--m_batchSize;

			return m_baseIterator.next();
		}
		
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
		
	}
}
