/*
 * Walks a List by integer index, where the index equal to the list's size marks the end. begin and
 * end create cursors at the two ends, and getCopy makes a new cursor on the same list at the same
 * index, so the two then move independently.
 */
package com.zalberio.midev.geometry.operations.s2.util;

import java.util.List;
import java.util.NoSuchElementException;

public final class CListIterator<T> implements CIterator<T>
{
	private final List<T> m_list;
	private int m_index;

	private CListIterator(final List<T> list, int index)
	{
		m_list = list;
		m_index = index;
	}

	public static <T> CIterator<T> begin(List<T> list)
	{
		return new CListIterator<T>(list, 0);
	}

	public static <T> CIterator<T> end(List<T> list)
	{
		return new CListIterator<T>(list, list.size());
	}

	@Override
	public T get()
	{
		// At the end position this asks List.get for index size, which throws
		// IndexOutOfBoundsException.
		return m_list.get(m_index);
	}

	@Override
	public void next()
	{
		if (m_index == m_list.size())
			throw new NoSuchElementException();
		m_index++;
	}

	@Override
	public void prev()
	{
		if (m_index == 0)
			throw new NoSuchElementException();
		m_index--;
	}

	@Override
	public boolean isEnd()
	{
		// The size is read again on each call, so adding to or removing from the list moves where
		// the end is.
		return m_index == m_list.size();
	}

	@Override
	public CIterator<T> getCopy()
	{
		return new CListIterator<T>(m_list, m_index);
	}
}
