/*
 * Reads byte ranges from a read-only RandomAccessFile. readBytes seeks and then reads on the
 * file's shared pointer, and ConcurrentDataInputStream wraps it in a lock for that reason.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads from a file; overridden in {@link ConcurrentDataInputStream} to lock reads
 *
 */
class FileHandler {
	private RandomAccessFile m_randomAccessFile = null;

	/**
	 * Leaves the file null, so initialiseFile or setFile must run before readBytes, close or
	 * fileLength.
	 */
	FileHandler() {
	}

	FileHandler(File file) throws FileNotFoundException {
		initialiseFile(file);
	}

	void initialiseFile(File file) throws FileNotFoundException {
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
		setFile(randomAccessFile);
	}

	void setFile(RandomAccessFile randomAccessFile) {
		m_randomAccessFile = randomAccessFile;
	}

	int readBytes(long offset, byte[] bytes) throws IOException {
		m_randomAccessFile.seek(offset);
		// May return fewer bytes than bytes.length, or -1 at end of file.
		final int limit = m_randomAccessFile.read(bytes);

		return limit;
	}

	void close() throws IOException {
		m_randomAccessFile.close();
	}

	/**
	 * @return the file length
	 * @throws IOException
	 */
	long fileLength() throws IOException {
		return m_randomAccessFile.length();
	}

}
