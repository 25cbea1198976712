package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;

import java.util.NoSuchElementException;

/**
 * Iterator functionality proxy of a feature iterator so that IFeatureIterator can be used in a batch iterator of
 * definable sizes:
 *
 * <pre>
 * while( iter.hasNext() )
 * {
 *    IFeatureIterator bitr = iter.next();
 *    while( bitr.hasNext() )
 *    {
 *       // do something with the feature bitr.next()
 *    }
 * }
 * </pre>
 *
 * Each batch must be fully consumed before the next one is requested.
 */
public class BatchingFeatureIterator
{
	/**
	 * 
	 * @param baseItr Inner iterator to wrap.
	 * @param commitInterval Maximum number of features to iterate before completing an iteration.
	 */
	public BatchingFeatureIterator( IFeatureIterator baseItr, int commitInterval )
	{
		m_baseItr = baseItr;
		m_commitInterval = commitInterval;
	}

	/**
	 * Return true if a call to the &quot;next&quot; method could return at least one more batch.
	 * Does <i>not</i> position the iterator to point at the next batch.  Use "next" for that.
	 * If &quot;hasNext&quot; is false, then calling &quot;next&quot; results in an exception.
	 *
	 * @return True if another batch is available, or false if not.
	 * @throws IllegalStateException if the inner iterator has been disposed or the previous batch was not
	 *   fully consumed.
	 */
	public boolean hasNext()
	{
		// Once the inner iterator is disposed, no further batches can be read from it.
		if( m_baseItr.isDisposed() )
			throw new IllegalStateException( "Iterator has been disposed." );
		
		// Every batch reads directly from the same inner iterator. Skipping unread features would
		// require consuming them here, so an unfinished batch is refused instead.
		if( m_previousBatchItr != null && m_previousBatchItr.hasNext() )
			throw new IllegalStateException( "Previous batch not fully consumed." );
		
		return m_baseItr.hasNext();
	}

	/**
	 * Return the next batch, throw an exception if the iterator is exhausted.
	 * The returned batch reads from the inner iterator.
	 *
	 * @return An iterator over the next batch of features.
	 * @throws NoSuchElementException if there are no more features.
	 */
	public IFeatureIterator next()
	{
		if( !hasNext() )
		{
			throw new NoSuchElementException();
		}
		
		// The batch gets a fresh count, but it shares the inner iterator's position.
		m_previousBatchItr = new BatchIterator( m_baseItr, m_commitInterval );
		return m_previousBatchItr;
	}
	private final IFeatureIterator m_baseItr;
	private final int m_commitInterval;
	private IFeatureIterator m_previousBatchItr;

	/**
	 * Return true if the inner iterator has been disposed.
	 * @return True if the inner iterator has been disposed.
	 */
	public boolean isDisposed()
	{
		return m_baseItr.isDisposed();
	}

	/**
	 * Dispose the inner iterator.
	 */
	public void dispose()
	{
		m_baseItr.dispose();
	}

	/**
	 * A view over at most commitInterval features of the shared inner iterator. With a count of 0
	 * or less it is empty at once.
	 */
	private static class BatchIterator implements IFeatureIterator
	{
		private final IFeatureIterator m_baseItr;
		private int m_maxFeaturesLeft = 0;
		
		public BatchIterator( IFeatureIterator baseItr, int commitInterval)
		{
			m_baseItr = baseItr;
			m_maxFeaturesLeft = commitInterval;
		}
		
		public boolean hasNext()
		{
			return m_maxFeaturesLeft > 0 && m_baseItr.hasNext();
		}

		public IFeature next()
		{
			// The counter is decremented before delegating. If the inner next throws, the slot is
			// still used up.
			--m_maxFeaturesLeft;

			return m_baseItr.next();
		}

		public boolean isDisposed()
		{
			return m_baseItr.isDisposed();
		}

		/**
		 * Note: batch iterator will not dispose of base iterator.  Allows reuse of iterator.
		 */
		public void dispose()
		{
			
		}

		public boolean isTransient()
		{
			return m_baseItr.isTransient();
		}

		public void remove()
		{
			m_baseItr.remove();
		}
		
	}
}
