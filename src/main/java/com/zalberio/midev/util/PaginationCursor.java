package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.PageInfo;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * This class will wrap a cursor and only allow access through a section of the data.
 */
public final class PaginationCursor implements ICursor {

	/**
	 * The delegated cursor.
	 */
	private final ICursor m_cursor;

	/**
	 * The page info for this cursor.
	 */
	private final PageInfo m_pageInfo;
	
	/**
	 * A cursor support instance for this cursor.
	 */
	private final CursorSupport m_cursorSupport;

	/**
	 * Stores the current index of the pagination cursor.
	 */
	private int m_currentIndex;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param cursor
	 *            The cursor to be delegated to.
	 * @param pageInfo
	 *            The pagination info for this cursor.
	 */
	public PaginationCursor(final ICursor cursor, final PageInfo pageInfo) {
		m_cursor = cursor;
		m_pageInfo = pageInfo;
		m_cursorSupport = new CursorSupport(this);
		moveCursorToStartIndex();
	}

	/**
	 * Moves the cursor to the start index.
	 */
	private void moveCursorToStartIndex() {

		// Skips features before the page start; with fewer features than the start index the
		// cursor is left at its end.
		while (m_cursor.hasNext() && m_currentIndex < m_pageInfo.getStartIndex()) {
			m_cursor.next();
			m_currentIndex++;
		}
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#previous()
	 */
	@Override
	public IFeature previous() {
		m_cursorSupport.assertHasPrevious();
		m_currentIndex--;
		return m_cursor.previous();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#rewind()
	 */
	@Override
	public void rewind() {
		m_cursorSupport.assertNotDisposed();
		if (!m_cursor.isRewindable()) {
			throw new UnsupportedOperationException();
		}
		// Steps back only to the page start, since hasPrevious stops there, rather than rewinding
		// the wrapped cursor.
		while (hasPrevious()) {
			previous();
		} 
		// m_currentIndex already equals the start index after the loop unless the wrapped cursor
		// could not go back.
		m_currentIndex = m_pageInfo.getStartIndex();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#next()
	 */
	@Override
	public IFeature next() {
		m_cursorSupport.assertHasNext();
		m_currentIndex++;
		return m_cursor.next();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
	 */
	@Override
	public AttributeDefinitionCollection getAttributeDefinitions() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.getAttributeDefinitions();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#hasPrevious()
	 */
	@Override
	public boolean hasPrevious() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.hasPrevious() && m_currentIndex > m_pageInfo.getStartIndex();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isRewindable()
	 */
	@Override
	public boolean isRewindable() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isRewindable();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isScrollable()
	 */
	@Override
	public boolean isScrollable() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isScrollable();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#dispose()
	 */
	@Override
	public void dispose() {
		m_cursorSupport.setDisposed(true);
		m_cursor.dispose();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isDisposed()
	 */
	@Override
	public boolean isDisposed() {
		// Reports the wrapped cursor's state, not this cursor's support flag.
		return m_cursor.isDisposed();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#isTransient()
	 */
	@Override
	public boolean isTransient() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isTransient();
	}

	/**
	 * @see com.zalberio.midev.data.ICursor#hasNext()
	 */
	@Override
	public boolean hasNext() {
		m_cursorSupport.assertNotDisposed();
		// getEndIndex is treated as exclusive here. Example: start 10, end 20 gives at most 10
		// features, indices 10 to 19.
		return m_cursor.hasNext() && m_currentIndex < m_pageInfo.getEndIndex();
	}

	/**
	 * Delegates the removal to the wrapped cursor.
	 * 
	 * @see com.zalberio.midev.data.ICursor#remove()
	 */
	@Override
	public void remove() {
		m_cursorSupport.assertNotDisposed();
		m_cursor.remove();
	}
}
