/*
 * Keeps a BufferedDataStream's bytes in an array instead of a file: initialiseFile opens nothing,
 * flush and close do nothing, and the length is the written byte count. The array is either a
 * caller's array, fixed and read-only, or one it grows itself, and each buffer is a slice of it at
 * the current position.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteArrayDataStream extends BufferedDataStream {

	/**
	 * Count of valid bytes: the array length in fixed mode, otherwise the furthest position
	 * written.
	 */
	private int m_bufferLimit;
	private byte m_bb[];
	private final long m_startOffset;

	private final boolean m_fixedBuffer;

	@Override
	void internalSeek(long pos) throws IOException {
		// nothing to do here
	}

	/**
	 * Wraps bb without copying; offset is the stream position of bb[0], and one buffer spans the
	 * whole array.
	 */
	ByteArrayDataStream(byte[] bb, long offset) throws IOException {
		super(null, IOUtil.IO_MODE.READ_ONLY, bb.length);
		m_fixedBuffer = true;
		m_bufferLimit = bb.length;
		m_bb = bb;
		m_startOffset = offset;
		initialise(null, IOUtil.IO_MODE.READ_ONLY);
	}

	/**
	 * Buffer size is 1024; the array is allocated by the first initNewBuffer call.
	 */
	public ByteArrayDataStream(IOUtil.IO_MODE mode) throws IOException {
		super(null, mode, 1024);
		m_startOffset = 0;
		m_fixedBuffer = false;
		initialise(null, IOUtil.IO_MODE.READ_ONLY);
	}

	@Override
	RandomAccessFile initialiseFile(File file, IOUtil.IO_MODE mode) throws FileNotFoundException {
		setOffset(m_startOffset);
		return null;
	}

	@Override
	ByteBuffer initNewBuffer(int bufferSize) throws IOException {
		// Window start inside the array, relative to the start offset.
		int offset = (int) (offset() - m_startOffset);
		if (!m_fixedBuffer) {
			if (m_bb == null) {
				m_bb = new byte[bufferSize];
				m_bufferLimit = 0;
			} else {
				// Might be missing data, but what is written shouldn't be corrupted ..
				int newLen = offset + bufferSize;
				// Example: a 1024-byte array with a 1024-byte window at 1024 grows to 2048, and
				// copyOf keeps the bytes already written.
				if (newLen > m_bb.length)
					m_bb = Arrays.copyOf(m_bb, newLen);
			}
		}
		ByteBuffer buf = ByteBuffer.wrap(m_bb, offset, bufferSize);
		// Only written bytes are readable: with 1500 written, the window at 1024 gets limit 476.
		int limit = Math.min(m_bufferLimit - offset, bufferSize);
		// After slice, index 0 is the window start, and mark records that position for reset.
		buf = buf.slice();
		buf.limit(limit);
		buf.mark();
		return buf;
	}

	@Override
	void ensureWrite(int len) throws IOException {
		super.ensureWrite(len);
		int limit = (int) (offset() + len);
		if (limit > m_bufferLimit)
			m_bufferLimit = limit;
	}

	@Override
	long getFileLength() throws IOException {
		return m_bufferLimit;
	}

	@Override
	void internalFlush(ByteBuffer bb) throws IOException {
		// nothing to do here
	}

	@Override
	void internalClose() throws IOException {
		// nothing to do here
	}

	@Override
	byte[] getInternalArray(ByteBuffer bb) {
		// initNewBuffer can replace the growable array, so only the fixed array is returned.
		return m_fixedBuffer ? m_bb : null;
	}

	/**
	 * @return the trimmed byte array
	 * @throws IOException
	 */
	public byte[] array() throws IOException {
		int c = (int) getFileLength();
		internalFlush(getBuf());
		return Arrays.copyOf(m_bb, c);
	}

	@Override
	long getInternalFileLen() throws IOException {
		return m_bufferLimit;
	}
}
