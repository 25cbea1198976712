/*
 * Gives a read-only view of another direct-position list. Each add, set, remove, clear, addAll and
 * applyMutator overload throws UnsupportedOperationException, while queries pass straight through
 * to the wrapped list. The view holds a reference rather than a copy, so changes made through the
 * wrapped list itself show up here.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;

class UnmodifiableDirectPositionArray implements IDirectPositionList
{
	/**
	 * The wrapped list; it is never modified through this view.
	 */
	private final IDirectPositionList m_dpa;

	/**
	 * Package-private, so views are created only within this package.
	 */
	UnmodifiableDirectPositionArray(IDirectPositionList dpa)
	{
		m_dpa = dpa;
	}

	/**
	 * Each mutator below throws without touching the wrapped list, so callers see a failure rather
	 * than a silent no-op.
	 */
	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	public void add(final int index, final DirectPosition element)
	{
		throw new UnsupportedOperationException();
	}

	public void add(final int index, final double x, final double y)
	{
		throw new UnsupportedOperationException();
	}

	public void add(final int index, final double x, final double y, final double z)
	{
		throw new UnsupportedOperationException();
	}

	public void add(final int index, final double x, final double y, final MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void add(final int index, final double x, final double y, final double z, final MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void remove(final int index)
	{
		throw new UnsupportedOperationException();
	}

	public void add(DirectPosition o)
	{
		throw new UnsupportedOperationException();
	}

	public void add(double x, double y)
	{
		throw new UnsupportedOperationException();
	}

	public void add(double x, double y, double z)
	{
		throw new UnsupportedOperationException();
	}

	public void add(double x, double y, MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void add(double x, double y, double z, MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void addAll(final IDirectPositionList dpl)
	{
		throw new UnsupportedOperationException();
	}

	public void set(final int index, final DirectPosition element)
	{
		throw new UnsupportedOperationException();
	}

	public void set(final int index, final double x, final double y)
	{
		throw new UnsupportedOperationException();
	}

	public void set(final int index, final double x, final double y, final double z)
	{
		throw new UnsupportedOperationException();
	}

	public void set(final int index, final double x, final double y, final MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void set(final int index, final double x, final double y, final double z, final MValue m)
	{
		throw new UnsupportedOperationException();
	}

	public void applyMutator(IDirectPositionMutator dpm)
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Always true, matching the throwing mutators.
	 */
	public boolean isReadOnly()
	{
		return true;
	}

	public IDirectPositionIterator getDirectPositionIterator()
	{
		// The iterator comes straight from the wrapped list and is not itself wrapped.
		return m_dpa.getDirectPositionIterator();
	}

	public DirectPosition getDirectPosition(final int i, DirectPosition dp)
	{
		// Passes the index and the caller's dp through to the wrapped list and returns its result.
		return m_dpa.getDirectPosition(i, dp);
	}

	public boolean zSet()
	{
		return m_dpa.zSet();
	}

	public boolean zAllSet()
	{
		return m_dpa.zAllSet();
	}

	public boolean mSet()
	{
		return m_dpa.mSet();
	}

	public boolean mAllSet()
	{
		return m_dpa.mAllSet();
	}

	public int size()
	{
		return m_dpa.size();
	}
	
	public boolean isEmpty()
	{
		return m_dpa.isEmpty();
	}

	public boolean contains(DirectPosition dp)
	{
		return m_dpa.contains(dp);
	}

	public int indexOf(DirectPosition dp)
	{
		return m_dpa.indexOf(dp);
	}

	public int lastIndexOf(DirectPosition dp)
	{
		return m_dpa.lastIndexOf(dp);
	}

	public IDirectPositionList reverse()
	{
		// Returns the wrapped list's reversed result directly rather than wrapping it in another
		// read-only view.
		return m_dpa.reverse();
	}

}
