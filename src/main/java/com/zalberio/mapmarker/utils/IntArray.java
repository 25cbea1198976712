/*
 * Growable list of primitive ints: add appends and enlarges the backing array when full, and the
 * other methods read only the first length() slots.
 */
package com.zalberio.mapmarker.utils;

public class IntArray
{
	private static final int DEFAULT_CAPACITY = 10;
	private int[] m_data;
	private int m_count = 0;
	
	public IntArray()
	{
		this(DEFAULT_CAPACITY);
	}
	public IntArray(int capacity)
	{
		m_data = new int[capacity];
	}
	public void add(int val)
	{
		ensureCapacity(m_count+1);

		m_data[m_count] = val;
		m_count++;
	}
	public int length()
	{
		return m_count;
	}
	public int get(int index)
	{
		// Past the count -1 is returned, which looks the same as a stored -1; a negative index
		// throws.
		if(index >= m_count)
		{
			return -1;
		}
		
		return m_data[index];
	}
	public boolean contains(int val)
	{
		for (int n=0; n<m_count; n++)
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
		// A fresh array is allocated, so capacity drops back to 10.
		m_data = new int[DEFAULT_CAPACITY];
		m_count = 0;
	}
	public int[] asArray()
	{
		int[] result = new int[m_count];
		System.arraycopy(m_data, 0, result, 0, m_count);
		return result;
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer("[");
		for (int i=0; i<m_count; i++)
		{
			sb.append(m_data[i]);
			sb.append(',');
		}
		if (m_count > 0)
		{
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("]");
		return sb.toString();
	}
	private void ensureCapacity (int reqCapacity)
	{
	
		int oldCapacity = m_data.length;
		if (reqCapacity > oldCapacity)
		{
			// Growth is at least half, e.g. 10 to 15; the max covers tiny arrays, so 0 becomes 1
			// and 1 becomes 2.
			int newCapacity = (int)Math.max(oldCapacity*1.5, reqCapacity);
			int[] newData = new int[newCapacity];
			System.arraycopy(m_data, 0, newData, 0, oldCapacity);
			m_data = newData;
		}
	}
}
