/*
 * A growable list of primitive longs. m_data is the storage and m_count tells how many of its
 * leading slots are in use. ensureCapacity grows the array before each add.
 */
package com.zalberio.mapmarker.utils;

public class LongArray
{
	private long[] m_data;
	private int m_count = 0;

	private static final int DEFAULT_CAPACITY = 10;

	public LongArray()
	{
		this(DEFAULT_CAPACITY);
	}

	public LongArray(int capacity)
	{
		m_data = new long[capacity];
	}

	public void add(long val)
	{
		ensureCapacity(m_count+1);

		m_data[m_count] = val;
		++m_count;
	}

	public int length()
	{
		return m_count;
	}

	public long get(int index)
	{
		// An index at or past m_count returns -1 instead of throwing, so a stored -1 reads the
		// same as a miss.
		if (index >= m_count)
		{
			return -1;
		}
		return m_data[index];
	}

	public boolean contains(long val)
	{
		for (int n = 0; n < m_count; ++n)
		{
			if (m_data[n] == val)
			{
				return true;
			}
		}
		return false;
	}

	public void clear()
	{
		// Clearing also shrinks storage back to the default capacity rather than keeping the grown
		// array.
		m_data = new long[DEFAULT_CAPACITY];
		m_count = 0;
	}

	public long[] asArray()
	{
		long[] result = new long[m_count];
		System.arraycopy(m_data, 0, result, 0, m_count);
		return result;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("[");

		for (int i = 0; i < m_count; ++i)
		{
			sb.append(m_data[i]);
			sb.append(',');
		}

		if (m_count > 0)
		{
			sb.deleteCharAt(sb.length()-1); // delete last ,
		}
		sb.append("]");

		return sb.toString();
	}

	private void ensureCapacity(int reqCapacity)
	{
		int oldCapacity = m_data.length;
		// At capacity 10, adding an 11th value asks for 11 and gets max(15.0, 11) = 15. The max
		// matters for capacity 0, where 1.5 times gives 0 and the request of 1 wins.
		if (reqCapacity > oldCapacity)
		{
			// increase by 1.5 times.
			// allocate new array of size at least reqCapacity.
			int newCapacity = (int)Math.max(oldCapacity * 1.5, reqCapacity);

			long[] newData = new long[newCapacity];
			System.arraycopy(m_data, 0, newData, 0, oldCapacity);
			m_data = newData;
		}
	}
}
