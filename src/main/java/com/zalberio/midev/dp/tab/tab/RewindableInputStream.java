package com.zalberio.midev.dp.tab.tab;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Input stream that keeps every byte it has passed on, so that reading can start again from the
 * beginning after a reader on top of it has already buffered ahead.
 */
public final class RewindableInputStream extends FilterInputStream {

	private byte[] m_buffer;
	private int m_count = 0;
	private int m_position = 0;

	/**
	 * @param in          stream to read
	 * @param initialSize initial size of the buffer that keeps the bytes read; it grows as needed
	 */
	public RewindableInputStream(InputStream in, int initialSize) {
		super(in);
		// A zero or negative size still gives a one-byte buffer.
		m_buffer = new byte[Math.max(1, initialSize)];
	}

	/**
	 * Starts reading again from the first byte of the stream.
	 */
	public void rewind() {
		// Kept bytes are never dropped, so rewind works any number of times. Memory grows with
		// everything read.
		m_position = 0;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		return n <= 0 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		// Bytes already kept are replayed first; only then is the underlying stream read.
		if (m_position < m_count) {
			int n = Math.min(len, m_count - m_position);
			System.arraycopy(m_buffer, m_position, b, off, n);
			m_position += n;
			return n;
		}
		int n = in.read(b, off, len);
		if (n > 0) {
			if (m_count + n > m_buffer.length) {
				// Doubling keeps copies rare. For example, a 16-byte buffer holding 10, with 8
				// more read, grows to max(32, 18) = 32.
				m_buffer = Arrays.copyOf(m_buffer, Math.max(m_buffer.length * 2, m_count + n));
			}
			System.arraycopy(b, off, m_buffer, m_count, n);
			m_count += n;
			// Position follows the end, so a later rewind replays these bytes too.
			m_position = m_count;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipping goes through read, so skipped bytes are kept for a rewind. At most 4096 are
		// skipped per call.
		byte[] b = new byte[(int) Math.min(n, 4096)];
		int read = read(b, 0, b.length);
		return read < 0 ? 0 : read;
	}

	@Override
	public int available() throws IOException {
		return (m_count - m_position) + in.available();
	}

	@Override
	public boolean markSupported() {
		// Mark and reset are refused. rewind is the only way back.
		return false;
	}
}
