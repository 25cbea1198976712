package com.zalberio.mapmarker.cgge.utils.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An Implementation of {@link ICGGEDataInputStream} designed to be read from by multiple threads concurrently. The main difference
 * between this class and a {@link ByteArrayDataInputStream} is
 * <ul>
 * <li>Reads are thread-safe so it is possible for two threads to simultaneously read from the same {@link ICGGEDataInputStream}</li>
 * </ul>
 * <p>
 * File reads are performed under a lock, so sequential access from a single thread needs to take that lock for file IO.
 * </p>
 */
public class ConcurrentDataInputStream extends ByteArrayDataInputStream implements ICGGEConcurrentDataInputStream {
	private final ReentrantLock m_lock = new ReentrantLock(false);

	// references to some of the previous streams, indexed by the region of the
	// file they were read from, so their buffers can be reused
	private final ConcurrentDataInputStream[] m_cacheStreams;
	private final int m_cacheItemSize;
	private final double blockPerCache;

	/**
	 * @param file
	 * @throws IOException
	 *             is thrown when the file is not found or there are problems reading the file
	 */
	public ConcurrentDataInputStream(File file) throws IOException {
		this(file, 8192, 0);
	}

	/**
	 * The number of cached buffers is the given count, or the file length divided by the buffer size plus one if that is smaller.
	 *
	 * @param file
	 * @param bufferSize
	 * @param cachedBuffers
	 *            a rough indicator of typical concurrency needs, 0 disables the cache
	 * @throws IOException
	 */
	public ConcurrentDataInputStream(File file, int bufferSize, int cachedBuffers) throws IOException {
		final FileHandler fileHandler = new BlockingFileHandler(file);
		// The cache sizing below reads the file length, so the file handler must be initialised
		// first.
		init(fileHandler, bufferSize, 0);
		m_cacheItemSize = calculateCachedBufferItemCount(bufferSize, cachedBuffers);

		if (m_cacheItemSize > 0) {
			m_cacheStreams = new ConcurrentDataInputStream[m_cacheItemSize];
			// Each cache slot covers an equal share of the file, e.g. a 100000-byte file over 4
			// slots gives 25000 bytes per slot.
			blockPerCache = (double) getFileLength() / (double) m_cacheItemSize;
		} else {
			m_cacheStreams = null;
			blockPerCache = 0D;
		}
	}

	private int calculateCachedBufferItemCount(final int bufferSize, final int maxBuffers) throws IOException {
		// Negative counts are rejected; zero disables the cache.
		if (maxBuffers < 0) {
			throw new IllegalArgumentException("Number of buffers must be a positive integer");
		}
		if (maxBuffers > 0) {
			// if each cache region would be smaller than the buffer size, use
			// fewer cache regions
			long fileLen = getFileLength();
			final double bytesPerBuffer = (double) fileLen / (double) maxBuffers;
			if (bytesPerBuffer < bufferSize) {
				// For example a 20000-byte file with 8192-byte buffers and 4 requested slots gives
				// 20000/8192 + 1 = 3 slots.
				return ((int) (fileLen / bufferSize)) + 1;
			} else {
				return maxBuffers;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Child streams share the parent's buffer but never carry their own cache.
	 */
	ConcurrentDataInputStream(ConcurrentDataInputStream dataInputStream, long offset) {
		super(dataInputStream, offset);
		m_cacheItemSize = 0;
		m_cacheStreams = null;
		blockPerCache = 0;
	}

	ConcurrentDataInputStream(ConcurrentDataInputStream dataInputStream) {
		super(dataInputStream);
		m_cacheItemSize = 0;
		m_cacheStreams = null;
		blockPerCache = 0;
	}

	/**
	 * Returns null when the cache is off, the slot is empty, or the cached buffer does not hold
	 * the offset.
	 */
	private ICGGEConcurrentDataInputStream checkCache(long offset) {
		if (m_cacheItemSize > 0) {
			final ConcurrentDataInputStream stream = m_cacheStreams[getCacheNdx(offset)];
			if (stream != null && stream.inBuffer(offset)) {
				// return a new instance that points to the same buffer, but does not impact
				// the cached stream
				return new ConcurrentDataInputStream(stream, offset);
			}
		}
		return null;
	}

	private final int getCacheNdx(long offset) {
		// offsets at or beyond the file end use the last cache slot
		return Math.min((int) (offset / blockPerCache), m_cacheItemSize - 1);
	}

	private final void cacheStream(ICGGEConcurrentDataInputStream stream, long offset) {
		if (m_cacheItemSize > 0) {
			// Stores a copy, so later seeks on the returned stream do not move the cached entry.
			m_cacheStreams[getCacheNdx(offset)] = new ConcurrentDataInputStream((ConcurrentDataInputStream) stream);
		}
	}

	@Override
	public void seek(long pos) throws IOException {
		// Seeks outside the buffer take over the buffer of a duplicated stream instead of reading
		// through this one.
		if (inBuffer(pos)) {
			// don't need to lock for seeks within the current buffer
			super.seek(pos);
		} else {
			// duplicate (possibly from the cache) and take over the new stream's buffer
			ICGGEConcurrentDataInputStream newStream = duplicate(pos);
			copy((ByteArrayDataInputStream) newStream, pos);
		}
	}

	@Override
	public ICGGEConcurrentDataInputStream duplicate() {
		ICGGEConcurrentDataInputStream newStream = null;
		// Holds the lock while copying so the buffer state is not changed by another thread
		// mid-copy.
		m_lock.lock();
		try {
			newStream = new ConcurrentDataInputStream(this);
		} finally {
			m_lock.unlock();
		}
		return newStream;
	}

	@Override
	public ICGGEConcurrentDataInputStream duplicate(long offset) throws IOException {
		ICGGEConcurrentDataInputStream newStream = null;
		m_lock.lock();
		try {
			// Tries the current buffer, then the cache, and only reads the file when both miss;
			// all of it happens under the lock.
			if (inBuffer(offset)) {
				newStream = new ConcurrentDataInputStream(this, offset);
			} else {
				newStream = checkCache(offset);
				if (newStream == null) {
					seekInternal(offset);
					newStream = new ConcurrentDataInputStream(this);
					cacheStream(newStream, offset);
				}
			}
		} finally {
			m_lock.unlock();
		}
		return newStream;
	}

	/**
	 * Serialises file reads because seek then read on the shared RandomAccessFile must not
	 * interleave between threads.
	 */
	private final class BlockingFileHandler extends FileHandler {
		BlockingFileHandler(File file) throws FileNotFoundException {
			super(file);
		}

		@Override
		int readBytes(long offset, byte[] bytes) throws IOException {
			int bytesRead = 0;
			m_lock.lock();
			try {
				bytesRead = super.readBytes(offset, bytes);
			} finally {
				m_lock.unlock();
			}
			return bytesRead;
		}
	}
}
