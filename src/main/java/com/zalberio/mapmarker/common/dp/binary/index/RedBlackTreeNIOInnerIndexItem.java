package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * A tree index item that also stores its parent link and its red/black colour.
 */
public class RedBlackTreeNIOInnerIndexItem extends TreeNIOInnerIndexItem
{
/**
 * The parent node of this item.
 */
	private NIOInnerIndexLink m_parent = new NIOInnerIndexLink();
	private boolean m_bIsRed;

	public RedBlackTreeNIOInnerIndexItem( MapMarkerIndexKey key, NIOInnerIndexValue value )
	{
		super( key, value );
		// A new node starts red, as red-black insertion requires; balance then repairs a red
		// parent.
		makeRed();
	}

	public boolean isRed()
	{
		return m_bIsRed;
	}

	public void makeRed()
	{
		m_bIsRed = true;
	}

	public void makeBlack()
	{
		m_bIsRed = false;
	}

	public NIOInnerIndexLink getParent()
	{
		return m_parent;
	}

/**
 * Writes this item to the specified data stream.
 *
 * @param out
 *            the data output stream to write to
 *
 * @exception java.io.IOException
 */
	public void write( RandomAccessDataStream out ) throws IOException
	{
		super.write( out );
		// Written after the base fields, in the same order that read uses; changing the order
		// breaks existing files.
		m_parent.write( out );
		out.writeBoolean( m_bIsRed );
	}

/**
 * Reads this item from the specified data stream.
 *
 * @param in
 *            the data input stream to read from
 *
 * @exception java.io.IOException
 */
	public void read( RandomAccessDataStream in ) throws IOException
	{
		super.read( in );
		// Must match write: base fields, then parent, then colour.
		m_parent.read( in );
		m_bIsRed = in.readBoolean();
	}
}
