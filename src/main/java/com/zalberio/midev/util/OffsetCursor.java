package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

/**
 * A ICursor implementation that wraps a normal ICursor and skips the specified
 * number of features upon creation. Any operations performed by the user on
 * the OffsetCursor will be delegated to the wrapped ICursor, taking into account
 * the number of features skipped due to the initial offset. Hence,
 * functionally the user of this cursor encounters every feature given the
 * delegated cursor, with the exception of the first offset features
 * which are invisible.
 * 
 * Invoking a rewind call will position the user at the first valid or visible
 * feature for the cursor.
 */
public final class OffsetCursor implements ICursor
{
	private final CursorSupport m_cursorSupport;
	private final int m_offset;
	/**
	 * Index of the wrapped cursor's position counted from its start, including the skipped
	 * features; visible features start at m_offset.
	 */
	private int m_currentIndex;
	private final ICursor m_cursor;
	
	/**
	 * Creates a new OffsetCursor with the specified cursor and the specified
	 * offset.
	 * 
	 * @param cursor
	 *            The ICursor containing the offset results. Must not be null.
	 * @param offset
	 *            The offset into the ICursor to start at.
	 */
	public OffsetCursor(final ICursor cursor, final int offset)
	{
		// Negative offsets are rejected; zero means no features are skipped.
		ArgumentValidator.assertNotOutOfRangeMinimum("offset", offset, 0.0);
		m_cursor = cursor;
		m_offset = offset;
		m_cursorSupport = new CursorSupport(this);
		// Skipping happens eagerly in the constructor, so the first offset features are read from
		// the wrapped cursor before any call.
		moveCursorToStartIndex();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
	 */
	@Override
	public AttributeDefinitionCollection getAttributeDefinitions()
	{
		return m_cursor.getAttributeDefinitions();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isScrollable()
	 */
	@Override
	public boolean isScrollable()
	{
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isScrollable();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#hasPrevious()
	 */
	@Override
	public boolean hasPrevious()
	{
		m_cursorSupport.assertNotDisposed();
		// Stops backward movement at the offset, so skipped features stay invisible. Example:
		// offset 3, after two next calls the index is 5 and previous is allowed twice.
		return m_currentIndex > m_offset;
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#previous()
	 */
	@Override
	public IFeature previous()
	{
		m_cursorSupport.assertNotDisposed();
		if (!hasPrevious())
		{
		      throw new NoSuchElementException();
		}
		m_currentIndex--;
		return m_cursor.previous();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isRewindable()
	 */
	@Override
	public boolean isRewindable()
	{
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isRewindable();
	}

	/**
	 * Calls rewind on the delegated cursor and resets the current index.
	 * 
	 * @see com.zalberio.midev.data.ICursor#rewind()
	 */
	@Override
	public void rewind()
	{
		m_cursorSupport.assertRewindable();
		m_cursor.rewind();
		// Index reset must follow the wrapped rewind so the skip loop counts from the true start
		// again.
		m_currentIndex = 0;
		moveCursorToStartIndex();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#next()
	 */
	@Override
	public IFeature next()
	{
		m_cursorSupport.assertNotDisposed();
		if (!hasNext())
		{
		      throw new NoSuchElementException();
		}
		m_currentIndex++;
		return m_cursor.next();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#dispose()
	 */
	@Override
	public void dispose()
	{
		m_cursor.dispose();
		m_cursorSupport.setDisposed(true);
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isTransient()
	 */
	@Override
	public boolean isTransient()
	{
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isTransient();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#hasNext()
	 */
	@Override
	public boolean hasNext()
	{
		m_cursorSupport.assertNotDisposed();
		return m_cursor.hasNext();
	}

	/**
	 * Moves the forward cursor starting from the "beginning" to the offset
	 * position.
	 */
	private void moveCursorToStartIndex()
	{
		// If the wrapped cursor has fewer features than the offset, the loop stops early and
		// hasNext then reports false.
		while (m_currentIndex < m_offset && m_cursor.hasNext())
		{
			m_cursor.next();
			m_currentIndex++;
		}
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isDisposed()
	 */
	@Override
	public boolean isDisposed()
	{
		return m_cursorSupport.isDisposed();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#remove()
	 */
	@Override
	public void remove()
	{
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}
}
