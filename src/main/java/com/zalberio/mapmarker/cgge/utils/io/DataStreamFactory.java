/*
 * Static factory that picks a stream implementation: buffered file, memory-mapped file, in-memory
 * byte array, compressed-string file or locked concurrent reader. Compressed variants reject a
 * null compressor at creation with a NullPointerException rather than failing at the first string.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;

import java.io.File;
import java.io.IOException;

public class DataStreamFactory {

	/**
	 * Public and not final, so changing it affects later calls of the three-argument getDataStream
	 * overloads.
	 */
	public static int DEFAULT_MEMORY_MAP_SIZE = 10 * 1024 * 1024;

	/**
	 * Defaults to read-only and not memory mapped.
	 */
	public static ICGGEDataStream getDataStream(String fileName) throws IOException {
		return getDataStream(fileName, IOUtil.IO_MODE.READ_ONLY, false);
	}

	public static ICGGEDataStream getCompressedDataStream(String fileName, IOUtil.IO_MODE mode, StringCompressor compressor) throws IOException {
		if (compressor == null) {
			throw new NullPointerException();
		}
		CompressedDataStream dataStream = new CompressedDataStream(new File(fileName), mode);
		dataStream.setCompressor(compressor);
		return dataStream;
	}

	public static ICGGEDataInputStream getCompressedDataInputStream(String fileName, StringCompressor compressor, int bufSize) throws IOException {
		if (compressor == null) {
			throw new NullPointerException();
		}
		final FileHandler fileHandler = new FileHandler(new File(fileName));
		return new CompressedInputDataStream(fileHandler, compressor, bufSize);
	}

	public static ICGGEDataStream getCompressedDataStream(String fileName, IOUtil.IO_MODE mode, StringCompressor compressor, int bufSize)
			throws IOException {
		if (compressor == null) {
			throw new NullPointerException();
		}
		CompressedDataStream dataStream = new CompressedDataStream(new File(fileName), mode, bufSize);
		dataStream.setCompressor(compressor);
		return dataStream;
	}

	public static ICGGEDataStream getDataStream(String fileName, IOUtil.IO_MODE mode, boolean memoryMapped) throws IOException {
		return getDataStream(new File(fileName), mode, memoryMapped);
	}

	/**
	 * When memoryMapped is true, only the file and the map size reach the stream.
	 */
	public static ICGGEDataStream getDataStream(File file, IOUtil.IO_MODE mode, boolean memoryMapped) throws IOException {
		if (memoryMapped) {
			return new MemoryMappedDataStream(file, DEFAULT_MEMORY_MAP_SIZE);
		}
		return new BufferedDataStream(file, mode);
	}

	public static ICGGEDataStream getDataStream(File file, IOUtil.IO_MODE mode, boolean memoryMapped, int memoryMapSize) throws IOException {
		if (memoryMapped) {
			return new MemoryMappedDataStream(file, memoryMapSize);
		}
		return new BufferedDataStream(file, mode);
	}

	public static ICGGEDataStream getDataStream() throws IOException {
		return new ByteArrayDataStream(IOUtil.IO_MODE.READ_WRITE);
	}

	/**
	 * Same stream as getDataStream(), but typed as ByteArrayDataStream so callers can call array()
	 * to get the written bytes.
	 */
	public static ByteArrayDataStream getByteArrayDataStream() throws IOException {
		return new ByteArrayDataStream(IOUtil.IO_MODE.READ_WRITE);
	}

	public static ICGGEDataInputStream getInputDataStream(String fileName) throws IOException {
		return getInputDataStream(new File(fileName));
	}

	public static ICGGEDataInputStream getInputDataStream(File file) throws IOException {
		// Plain FileHandler with no lock, unlike the BlockingFileHandler that
		// ConcurrentDataInputStream uses.
		final FileHandler fileHandler = new FileHandler(file);
		return new ByteArrayDataInputStream(fileHandler);
	}

	/**
	 * @see com.zalberio.mapmarker.cgge.utils.io.ConcurrentDataInputStream#ConcurrentDataInputStream(java.io.File)
	 */
	public static ICGGEConcurrentDataInputStream getConcurrentDataInputStream(String fileName) throws IOException {
		// Uses an 8192-byte buffer and no cache of earlier buffers.
		return new ConcurrentDataInputStream(new File(fileName));
	}

	/**
	 * @see com.zalberio.mapmarker.cgge.utils.io.ConcurrentDataInputStream#ConcurrentDataInputStream(File, int, int)
	 */
	public static ICGGEConcurrentDataInputStream getConcurrentDataInputStream(String fileName, int bufferSize, int numberOfCachedBuffers)
			throws IOException {
		// Example: a 20000-byte file, buffer 8192 and 4 cached buffers gives 5000 bytes per
		// buffer, below 8192, so 20000/8192 + 1 = 3 cache slots.
		return new ConcurrentDataInputStream(new File(fileName), bufferSize, numberOfCachedBuffers);
	}

	public static ICGGEDataInputStream getInputDataStream(byte bb[]) throws IOException {
		// The caller's array becomes the backing store without a copy, read from position 0.
		return new ByteArrayDataStream(bb, 0);
	}

}
