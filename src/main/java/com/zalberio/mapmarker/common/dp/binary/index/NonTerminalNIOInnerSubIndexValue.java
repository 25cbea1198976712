package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * An inner index value that remembers, as its self link, the file position it was last read from or written at.
 */
public class NonTerminalNIOInnerSubIndexValue extends NIOInnerIndexValue
{
//	Position of this value in the file.
	NIOInnerIndexLink m_selfLink = new NIOInnerIndexLink();

/**
 * Constructor.
 *
 * @param link
 */
	public NonTerminalNIOInnerSubIndexValue( NIOInnerIndexLink link )
	{
		// The value passed to the superclass is null, so write and read here call through a null
		// getValue() unless a subclass or caller supplies one.
		super( link, null );	// This guy has no value.
	}

	public NIOInnerIndexLink getSelfLink()
	{
		return m_selfLink;
	}

/**
 * Writes a index value to the specified data stream.
 *
 * @param out
 *            the data output stream to write to
 *
 * @exception java.io.IOException
 */
	public void write( RandomAccessDataStream out ) throws IOException
	{
		// The self link is taken before writing, so it holds the start offset of this value in the
		// stream.
		m_selfLink.setLink( out.getFilePointer());
		getValue().write( out );
	}

/**
 * Reads a value from the specified data stream.
 *
 * @param in
 *            the data input stream to read from
 *
 * @exception java.io.IOException
 */
	public void read( RandomAccessDataStream in ) throws IOException
	{
		// Captured before reading, so the self link matches the offset the value was read from.
		m_selfLink.setLink( in.getFilePointer());
		getValue().read( in );
	}
}
