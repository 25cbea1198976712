package com.zalberio.mapmarker.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.BufferUnderflowException;

/**
 * DataInput and seek support over a memory-mapped file buffer. Reads advance the shared buffer
 * position, and end of data is reported as -1 or EOFException.
 */
public class MappedSeekableDataInputStream extends InputStream implements SeekableDataInput
{
	/**
	 * Constructor for the MappedSeekableDataInputStream object
	 *
	 * @param  buffer    byte buffer to wrap
	 */
	private MappedSeekableDataInputStream(SlicedMappedByteBuffer buffer)
	{
		m_buffer = buffer;
		// The length is captured once at construction as the buffer limit.
		m_length = buffer.limit();
	}

	/**
	 * Create a MappedSeekableDataInputStream.  If no mapped buffer could be
	 * obtained for the file, <code>null</code> is returned.
	 *
	 * @param  file  file to use
	 * @return MappedSeekableDataInputStream on the file or
	 *         <code>null</code> if there was a problem.
	 */
	public static MappedSeekableDataInputStream getInstance(File file)
	throws IOException
	{
	    // get the mapped buffer or null
		SlicedMappedByteBuffer buffer
			= MappedByteBufferProviderFactory.getProvider().get(file);

		// A null result from the provider means the file could not be mapped, and the caller must
		// fall back.
		if (buffer == null)
		{
	        // didn't get a buffer so return null
			return null;
		}

		return new MappedSeekableDataInputStream(buffer);
	}

	/**
	 * Release all streams available.
	 */
	public static void releaseAllStreams()
	{
		// Affects buffers for every stream from the provider, not just this one.
		MappedByteBufferProviderFactory.getProvider().releaseAllBuffers();
	}

	/**
	 * * startofcommon:java.io.InputStream *
	 */
	/**
	 * Returns the number of bytes that remain to be read from the
	 * underlying buffer.
	 *
	 * @return the number of bytes that can be read from this input stream
	 *         without blocking.
	 */
	public int available()
	{
		return m_buffer.remaining();
	}

	/**
	 * Skips over and discards up to <code>n</code> bytes of data from this
	 * input stream by moving the buffer position.  Fewer bytes are skipped
	 * if the end of the buffer is reached first.
	 *
	 * @param n the number of bytes to be skipped.
	 * @return  the number of bytes actually skipped.
	 */
	public long skip(long n)
	{
		// Casting to int truncates values above Integer.MAX_VALUE, and a negative n moves the
		// position backwards.
		return skipBytes((int)n);
	}


	/**
	 * Tests if this input stream supports the <code>mark</code> and
	 * <code>reset</code> methods. The <code>markSupported</code> method of
	 * <code>InputStream</code> always returns <code>false</code>.
	 *
	 * @return  <code>true</code> if this stream type supports the
	 *          <code>mark</code> and <code>reset</code> method;
	 *          <code>false</code> otherwise.
	 */
	public boolean markSupported()
	{
		return true;
	}

	/**
	 * Marks the current position in this input stream. A subsequent call to
	 * the <code>reset</code> method repositions this stream at the last marked
	 * position so that subsequent reads re-read the same bytes.
	 * <p>
	 * The read limit is ignored; the mark stays valid until it is replaced.
	 *
	 * @see    java.io.InputStream#reset()
	 * @param  readlimit  the maximum limit of bytes that can be read before
	 *			the mark position becomes invalid.
	 */
	public void mark(int readlimit)
	{
		// Delegates to the buffer mark, which reset returns to; readlimit is ignored.
		m_buffer.mark();
	}

	/**
	 * Repositions this stream to the position at the time the
	 * <code>mark</code> method was last called on this input stream.
	 *
     * @see        java.io.InputStream#mark(int)
	 */
	public void reset()
	{
		m_buffer.reset();
	}

	/**
	 * Reads some number of bytes from the contained buffer and stores
	 * them into the buffer array <code>b</code>. The number of bytes actually
	 * read is returned as an integer.
	 * <p>
	 * If the length of <code>b</code> is zero, then no bytes are read and
	 * <code>0</code> is returned; otherwise, there is an attempt to read at
	 * least one byte. If no byte is available because the stream is at end of
	 * file, the value <code>-1</code> is returned; otherwise, at least one
	 * byte is read and stored into <code>b</code>.
	 * <p>
	 * The first byte read is stored into element <code>b[0]</code>, the next
	 * one in to <code>b[1]</code>, and so on. The number of bytes read is, at
	 * most, equal to the length of <code>b</code>. Let <i>k</i> be the number
	 * of bytes actually read; these bytes will be stored in elements
	 * <code>b[0]</code> through <code>b[</code><i>k</i><code>-1]</code>,
	 * leaving elements <code>b[</code><i>k</i><code>]</code> through
	 * <code>b[b.length-1]</code> unaffected.
	 * <p>
	 * The <code>read(b)</code> method has the same effect as:<pre><code>
	 * read(b, 0, b.length)
	 * </code></pre>
	 *
	 * @param b the buffer into which the data is read.
	 * @return the total number of bytes read into the buffer, or
	 * <code>-1</code> is there is no more data because the end of the stream
	 * has been reached.
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b)
	{
		return read(b, 0, b.length);
	}

	/**
	 * Reads up to <code>len</code> bytes of data from the contained buffer
	 * into an array of bytes. An attempt is made to read as many as
	 * <code>len</code> bytes, but a smaller number may be read.
	 * The number of bytes actually read is returned as an integer.
	 * <p>
	 * If <code>len</code> is zero, then no bytes are read and
	 * <code>0</code> is returned; otherwise, there is an attempt to read at
	 * least one byte. If no byte is available because the stream is at end of
	 * file, the value <code>-1</code> is returned; otherwise, at least one
	 * byte is read and stored into <code>b</code>.
	 * <p>
	 * The first byte read is stored into element <code>b[off]</code>, the next
	 * one into <code>b[off+1]</code>, and so on. The number of bytes read is,
	 * at most, equal to <code>len</code>. Let <i>k</i> be the number of
	 * bytes actually read; these bytes will be stored in elements
	 * <code>b[off]</code> through <code>b[off+</code><i>k</i><code>-1]</code>,
	 * leaving elements <code>b[off+</code><i>k</i><code>]</code> through
	 * <code>b[off+len-1]</code> unaffected.
	 * <p>
	 * In every case, elements <code>b[0]</code> through
	 * <code>b[off]</code> and elements <code>b[off+len]</code> through
	 * <code>b[b.length-1]</code> are unaffected.
	 *
	 * @param      b     the buffer into which the data is read.
	 * @param      offset  the start offset of the data.
	 * @param      length    the maximum number of bytes read.
	 * @return     the total number of bytes read into the buffer, or
	 *             <code>-1</code> if there is no more data because the end of
	 *             the stream has been reached.
	 * @see        java.io.InputStream#read()
	 */
	public int read(byte[] b, int offset, int length)
	{

		if (length == 0)
		{
			return 0;
		}

		// Short reads are clamped to what remains, and -1 is returned only when nothing remains.
		if (length > available())
		{
			if (available() == 0)
			{
				return -1;
			}
			length = available();
		}

		// The offset and length are checked against b by the buffer's bulk get, not here.
		m_buffer.get(b, offset, length);
		return length;
	}

	/**
	 * Return the length of the stream.
	 *
	 * @return  length of this stream
	 */
	public long length()
	{
		return m_length;
	}

	/**
	 * Return the current position in this file, where the next read will
	 * occur.
	 *
	 * @return                offset from the beginning of the file, in bytes,
	 *	 	at which the next read occurs.
	 */
	public long getFilePointer()
	{
		return m_buffer.position();
	}

	/**
	 * Set the file-pointer offset, measured from the beginning of this file,
	 * at which the next read occurs.
	 *
	 * @param   pos the offset position, measured in bytes from the
	 *	beginning of the file, at which to set the file
	 *	pointer.
	 */
	public void seek(long pos)
	{
		// Positions above int range are truncated by the cast.
		m_buffer.position((int)pos);
	}

	/**
	 * Closes this input stream by dropping the reference to the buffer.
	 */
	public void close()
	{
		// Later calls on this stream throw NullPointerException; the mapped buffer itself is not
		// released here.
		m_buffer = null;
	}

	/* *
	 * * end of common:java.io.InputStream *
	 */
	/**
	 * Reads the next byte of data from this input stream. The value byte is
	 * returned as an <code>unsigned int</code> in the range 0 to 255. If no
	 * byte is available because the end of the stream has been reached, the
	 * value -1 is returned.
	 *
	 * @return  byte
	 */
	public int read()
	{
		try
		{
			// Masking gives the 0..255 range that InputStream.read requires.
			return (m_buffer.get() & 0xff);
		}
		catch (BufferUnderflowException BUEx)
		{
			return -1;
		}
	}

	// * start of common: java.io.DataInput

	/**
	 * Reads and returns one input byte. The byte is treated as a signed
	 * value in the range <code>-128</code> to <code>127</code>, inclusive.
	 *
	 * @return     the next byte of data, <code>-128</code> to <code>127</code>.
	 * @exception  EOFException if this stream reaches the end before reading all
	 *               the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public byte readByte() throws IOException
	{
		try
		{
			return m_buffer.get();
		}
		catch (BufferUnderflowException BUEx)
		{
			throw new EOFException();
		}
	}

	/**
	 * Fill a byte array sized to the given size.
	 *
	 * @param size size of byte arrray
	 * @return byte[] where readFully has filled the byte array
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	private byte[] getTemp(int size) throws IOException
	{
		byte[] temp = new byte[size];
		// readFully throws EOFException on a short read, so the decoders below never see a partly
		// filled array.
		this.readFully(temp);
		return temp;
	}

	/**
	 * Read a char (two unsigned bytes).
	 *
	 * @return    the <code>char</code>  value formed from the 2 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public char readChar() throws IOException
	{
		// Byte order of every multi-byte read is decided by DataInputUtilities, not by the buffer.
		return DataInputUtilities.getCharFromByteArray(0, this.getTemp(2));
	}

	/**
	 * Read a double (8 unsigned bytes).
	 *
	 * @return    the <code>double</code> value formed from the 8 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public double readDouble() throws IOException
	{
		return DataInputUtilities.getDoubleFromByteArray(0, this.getTemp(8));
	}

	/**
	 * Read a float (4 unsigned bytes).
	 *
	 * @return    the <code>float</code>  value formed from the 4 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public float readFloat() throws IOException
	{
		return DataInputUtilities.getFloatFromByteArray(0, this.getTemp(4));
	}

	/**
	 * Read an int (4 unsigned bytes).
	 *
	 * @return    the <code>int</code>  value formed from the 4 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public int readInt() throws IOException
	{
		return DataInputUtilities.getIntFromByteArray(0, this.getTemp(4));
	}

	/**
	 * Read a unsigned byte.
	 *
	 * @return    the <code>int</code>  value formed from the 1 byte.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public int readUnsignedByte() throws IOException
	{
		try
		{
			return (m_buffer.get() & 0xff);
		}
		catch (BufferUnderflowException BUEx)
		{
			throw new EOFException();
		}
	}

	/**
	 * Read an unsigned short (2 unsigned bytes).
	 *
	 * @return    the <code>int</code>  value formed from the 2 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public int readUnsignedShort() throws IOException
	{
		return DataInputUtilities.getUnsignedShortFromByteArray(0, this.getTemp(2));
	}

	/**
	 * Read a long (8 unsigned bytes).
	 *
	 * @return    the <code>long</code>  value formed from the 8 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 */
	public long readLong() throws IOException
	{
		return DataInputUtilities.getLongFromByteArray(0, this.getTemp(8));
	}

	/**
	 * Read a boolean byte.
	 *
	 * @return    the <code>boolean</code> value read.
	 * @exception  EOFException if this stream reaches the end before reading
	 */
	public boolean readBoolean() throws IOException
	{
		try
		{
			return (m_buffer.get() != 0);
		}
		catch (BufferUnderflowException BUEx)
		{
			throw new EOFException();
		}
	}

	/**
	 * Read a short (two unsigned bytes).
	 *
	 * @return    the <code>short</code> value formed from the 2 bytes.
	 * @exception  EOFException if this stream reaches the end before reading
	 */
	public short readShort() throws IOException
	{
		return DataInputUtilities.getShortFromByteArray(0, this.getTemp(2));
	}

	/**
	 * Skip n bytes forward.
	 *
	 * @param n bytes to skip.
	 * @return the number of bytes skipped
	 */
	public int skipBytes(int n)
	{
		int available = this.available();
		// Negative n is not clamped and moves the position backwards.
		if (available < n)
		{
			n = available;
		}
		m_buffer.position(m_buffer.position() + n);
		return n;
	}

	/**
	 * * end of common:java.io.DataInput *
	 */

	/**
	 * Read until the buffer is full.
	 *
	 * @param b buffer for data
	 * @exception  EOFException if this stream reaches the end before reading
	 *               all the bytes.
	 * @exception  IOException if an I/O error occurs.
	 */
	public void readFully(byte[] b) throws IOException
	{
		readFully( b, 0, b.length );
	}

	/**
	 * Read until the buffer is full or we run out of data.
	 *
	 * @param b buffer for data
	 * @param offset the place to start putting data
	 * @param length the number of bytes of data to read
	 */
	public void readFully(byte[] b, int offset, int length) throws IOException
	{
		int bytesRead = read(b, offset, length);

		// The bytes read so far stay consumed when EOFException is thrown.
		if (bytesRead < length)
		{
			// we have run out of data
			throw new EOFException();
		}

	}

	/**
	 * Reads a line of text. A line is considered to be terminated by any one
	 * of a line feed ('\n'), a carriage return ('\r'), or a carriage return
	 * followed immediately by a linefeed.
	 *
	 * @return                   A String containing the contents of the line,
	 *         excluding the line terminating
	 *         character, or null if the end
	 *         of the stream has been reached
	 */
	public String readLine() throws IOException
	{
		// Bytes are read one at a time up to the line end, and the platform default charset is
		// used.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c = read();
		if (c == -1)
		{
			return null;
		}
		while (c != -1 && c != '\n' && c != '\r')
		{
			line.write(c);
			c = read();
		}
		if (c == '\r')
		{
			long pos = getFilePointer();
			if (read() != '\n')
			{
				seek(pos);
			}
		}
		return new String(line.toByteArray());
	}

	/**
	 * Reads in a string that has been encoded using a modified UTF-8
	 * format. The general contract of <code>readUTF</code> is that it reads a
	 * representation of a Unicode character string encoded in Java modified
	 * UTF-8 format; this string of characters is then returned as a String.
	 *
	 * @exception  EOFException  if this stream reaches the end before
	 *               reading all the bytes.
	 * @exception  IOException   if an I/O error occurs.
	 * @exception  UTFDataFormatException    if the bytes do not represent a
	 *               valid UTF-8 encoding of a Unicode string.
	 */
	public String readUTF() throws IOException
	{
		// DataInputStream reads the two-byte length prefix and the bytes through this stream's
		// read methods.
		DataInputStream dis = new DataInputStream(this);
		return dis.readUTF();
	}

	// IMPL: SeekableDataInput: startof
	/**
	 * Find target between start and end in an array of contiguous values, all
	 * with the same size as target.
	 *
	 * @param start first index
	 * @param end last index
	 * @param recSize record length
	 * @param target search value
	 * @return -1 if not found, else index of first matching record.
	 */
	public long binarySearch(long start, long end, int recSize, int target)
	throws IOException
    {
        return SeekableDataInputUtilities.binarySearch
			(this, start, end, recSize, target);
    }

	/**
	 * Find target between start and end in an array of contiguous arbitrarily
	 * sized values in which reading any element provides the information
	 * necessary to find the next.
	 *
	 * @param start first index
	 * @param end last index
	 * @param recSize record length
	 * @param target search value
	 * @return -1 if not found, else index of first matching record, where the
	 * index is in units of length of the size of the array or collection of
	 * data in progress.
	 */
	public long binarySearch(long start, long end, int recSize, byte[] target)
	throws IOException
	{
        return SeekableDataInputUtilities.binarySearch
			(this, start, end, recSize, target);
	}


	// IMPL: SeekableDataInput: endof

	private SlicedMappedByteBuffer m_buffer;
	/**
	 * Fixed at construction; stays valid after close.
	 */
	private final int m_length;
}
