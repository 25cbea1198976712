/*
 * Maps a window of a file into memory and hands it to BufferedDataStream as its buffer.
 * initNewBuffer maps a region that starts at the file's current pointer. The region is sized by
 * the stream capacity and, in read-only mode, cut down to the bytes left in the file. The map mode
 * follows the stream's IO_MODE.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import com.zalberio.mapmarker.cgge.utils.io.IOUtil.IO_MODE;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel.MapMode;

/**
 * 基于MemoryMappedFile的一种数据访问流. 
 * 
 *
 */
public class MemoryMappedDataStream extends BufferedDataStream {

	/**
	 * Streams built this way are always read-only.
	 */
	public MemoryMappedDataStream(final File f, final int bufSize) throws IOException {
		super(f, IO_MODE.READ_ONLY, bufSize);
	}
	
	
	public MemoryMappedDataStream(final File f, final IO_MODE mode, final int bufSize) throws IOException {
		super(f, mode, bufSize);
	}

	@Override
	ByteBuffer initNewBuffer(final int bufferSize) throws IOException  {
		final RandomAccessFile file = getFile();
		// The mapped length comes from getMapSize rather than from the bufferSize argument.
		final int mapSize = getMapSize(file);
		final MappedByteBuffer map = file.getChannel().map(getMapMode(), file.getFilePointer(), mapSize);
		map.limit(mapSize);
		return map;
	}
	
	private int getMapSize(final RandomAccessFile file) throws IOException {
		int mapSize = getCapacity();
		if (getMode() == IO_MODE.READ_ONLY) {
			// Example: capacity 8192, file length 10000 and pointer 8192 give remaining 1808, so
			// only the 1808 bytes that exist are mapped. In write mode the full capacity is
			// mapped.
			final long remaining = file.length() - file.getFilePointer();
			if (remaining < mapSize) {
				mapSize = (int) remaining;
			}
		}
		return mapSize;
	}

	private MapMode getMapMode() {
		final IO_MODE mode = getMode();
		// Every mode except READ_WRITE, INVALID included, maps read-only.
		switch (mode) {
            case READ_WRITE:
                return MapMode.READ_WRITE;
            default:
                return MapMode.READ_ONLY;
        }
    }

}
