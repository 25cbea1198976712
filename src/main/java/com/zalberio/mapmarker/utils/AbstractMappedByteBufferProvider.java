/*
 * Caches memory-mapped buffers per File and remembers files that failed to map. Subclasses look up
 * a buffer with getBuffer, build one with makeBuffer and store it with putBuffer. A file that
 * failed once makes later makeBuffer calls return null at once, without retrying or logging again.
 * releaseAllBuffers empties the cache but keeps the set of unmappable files.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class AbstractMappedByteBufferProvider implements IMappedByteBufferProvider
{
	private final Map m_buffers = new HashMap();
	private final Set m_unMappableFiles = new HashSet();

	protected AbstractMappedByteBufferProvider()
	{
	}
	
	public void releaseAllBuffers()
	{
		m_buffers.clear();
	}

	protected SlicedMappedByteBuffer getBuffer(File file)
	{
		return (SlicedMappedByteBuffer)m_buffers.get(file);
	}

	protected void putBuffer(File file, SlicedMappedByteBuffer buffer)
	{
		// A null buffer, as makeBuffer returns for an unmappable file, is never cached.
		if (buffer != null)
			m_buffers.put(file, buffer);
	}

	protected SlicedMappedByteBuffer makeBuffer(File file) throws IOException
	{
		if (m_unMappableFiles.contains(file))
			return null;
		
		FileInputStream stream = null;
		SlicedMappedByteBuffer buffer;

		try 
		{
			stream = new FileInputStream(file);
			FileChannel channel = stream.getChannel();
			try
			{
				buffer = new SlicedMappedByteBuffer(channel);
			}
			catch (IOException IOEx)
			{
				MMJLog.getLog().warn("Unable to map file: " + file.getName());
				m_unMappableFiles.add(file);
				return null;
			}
		}
		finally
		{
			if (stream != null) stream.close();
		}
		return buffer;
	}
}
