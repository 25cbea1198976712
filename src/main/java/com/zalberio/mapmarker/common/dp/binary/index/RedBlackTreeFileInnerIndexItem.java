package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A tree index item that also stores its parent link and its red/black colour.
 */
public class RedBlackTreeFileInnerIndexItem extends TreeFileInnerIndexItem
{
/**
 * The parent node of this item.
 */
	private InnerIndexLink m_parent = InnerIndexLink.getNoLinkLink();
	private boolean m_bIsRed;

	public RedBlackTreeFileInnerIndexItem( MapMarkerIndexKey key, FileInnerIndexValue value )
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

	public InnerIndexLink getParent()
	{
		return m_parent;
	}

/**
 * Writes this item to the specified file.
 *
 * @param out
 *            the file to write to
 *
 * @exception java.io.IOException
 */
	public void write( RandomAccessFile out ) throws IOException
	{
		super.write( out );
		// Written after the base fields, in the same order that read uses; changing the order
		// breaks existing files.
		m_parent.write( out );
		// One boolean byte stores the colour.
		out.writeBoolean( m_bIsRed );
	}

/**
 * Reads this item from the specified file.
 *
 * @param in
 *            the file to read from
 *
 * @exception java.io.IOException
 */
	public void read( RandomAccessFile in ) throws IOException
	{
		super.read( in );
		// Must match write: base fields, then parent, then colour.
		m_parent.read( in );
		m_bIsRed = in.readBoolean();
	}
}
