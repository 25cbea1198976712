/*
 * Abstract iterator over records decoded one at a time from a binary stream, with subclasses
 * supplying read to decode a single record. open must be called, from a file name or a stream,
 * before hasNext, next or remove. hasNext reads one record ahead into m_nextValue, and next hands
 * it out and clears it. End of input is signalled by read throwing EOFException, while other IO
 * errors are wrapped in DataAccessRuntimeException.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class DataInputStreamIterator<E> implements Iterator<E>, Closeable
{
	private DataInputStream m_stream;
	private boolean m_bOpen = false;
	/**
	 * Holds the record read ahead by hasNext, with null meaning nothing is buffered. If read
	 * returned null as a record, hasNext would report true and next would return null.
	 */
	private E m_nextValue;

	public void open(String fileName) throws IOException, DataAccessRuntimeException 
	{
		open(new FileInputStream(new File(fileName)));
	}
	
	protected void open(InputStream stream) throws IOException, DataAccessRuntimeException 
	{
		if (m_bOpen)
			throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, new String[] { "Iterator is already open."}));
		// Buffering lets subclasses read small fields without a call to the underlying stream for
		// each one.
		m_stream = new DataInputStream(new BufferedInputStream(stream));
		m_bOpen = true;
	}

	protected abstract E read(DataInputStream stream) throws IOException;
	
	public boolean hasNext() throws DataAccessRuntimeException 
	{
		if (!m_bOpen)
			throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, new String[] { "Iterator is not open."}));

		if (m_nextValue == null)
		{
			try 
			{
				m_nextValue = read(m_stream);
			} 
			catch (EOFException EOFEx) 
			{
				// Reaching the end leaves nothing buffered, so each later hasNext call tries read
				// again and returns false again.
				return false;
			} 
			catch (IOException IOEx) 
			{
				throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
			} 
		}
		
		return true;
	}

	public E next() throws DataAccessRuntimeException 
	{
		if (!m_bOpen)
			throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, new String[] { "Iterator is not open."}));
		
		// next also works without a preceding hasNext call, because hasNext performs the read
		// here.
		if (m_nextValue == null && !hasNext())
		{
			throw new NoSuchElementException();
		}
		
		E temp = m_nextValue;
		m_nextValue = null;
		
		return temp;
	}

	public void remove() 
	{
		if (!m_bOpen)
			throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, new String[] { "Iterator is not open."}));
		throw new UnsupportedOperationException();
	}
	
	public void close() throws IOException
	{
		if (m_stream != null)
		{
			// Clearing the flag and the stream lets open be called again on the same iterator.
			m_bOpen = false;
			m_stream.close();
			m_stream = null;
		}		
	}
}
