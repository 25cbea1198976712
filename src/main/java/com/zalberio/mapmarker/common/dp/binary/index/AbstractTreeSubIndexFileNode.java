/*
 * Forms the base of a binary-tree node stored in a file. read fills in the key, the value and the
 * file offsets of the two children. Children loaded later are linked with attachLeft and
 * attachRight.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public abstract class AbstractTreeSubIndexFileNode implements ITreeSubIndexFileNode
{
	private MapMarkerIndexKey m_key;
	private Object m_value;
	private ITreeSubIndexFileNode m_left;
	private ITreeSubIndexFileNode m_right;
	
	/**
	 * Both offsets stay 0 until read runs. ITreeSubIndexFileNode.NO_OFFSET (-1) marks a missing
	 * child.
	 */
	private long m_leftOffset;
	private long m_rightOffset;
	
	/**
	 * The key passed in is the object that read fills in place, so each node needs its own key
	 * instance.
	 */
	public AbstractTreeSubIndexFileNode(MapMarkerIndexKey key, Object value)
	{
		m_key = key;
		m_value = value;
	}

	public MapMarkerIndexKey getKey()
	{
		return m_key;
	}

	public Object getValue()
	{
		return m_value;
	}

	public ITreeSubIndexFileNode getLeft()
	{
		return m_left;
	}

	public ITreeSubIndexFileNode getRight()
	{
		return m_right;
	}
	
	public long getLeftOffset()
	{
		return m_leftOffset;
	}
	
	public long getRightOffset()
	{
		return m_rightOffset;
	}
	
	public void attachLeft( ITreeSubIndexFileNode left)
	{
		m_left = left;
	}

	public void attachRight( ITreeSubIndexFileNode right)
	{
		m_right = right;
	}
	
	/**
	 * The record layout is the key, then the subclass's value, then the left and right offsets as
	 * 8-byte longs. The reads must stay in this order to match the bytes.
	 */
	public void read( DataInput in) throws IOException
	{
		m_key.read(in);
		readValue(in);
		m_leftOffset = in.readLong();
		m_rightOffset = in.readLong();
	}

	protected abstract void readValue( DataInput in) throws IOException;
}
