/*
 * Buffered file stream that writes strings as bit arrays built by a StringCompressor and decodes
 * them the same way on read. setCompressor must be called before writeUTF or readUTF, since the
 * field starts null.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import com.zalberio.mapmarker.cgge.utils.BitArray;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;

import java.io.File;
import java.io.IOException;

public class CompressedDataStream extends BufferedDataStream {

	private StringCompressor m_compressor;

	public CompressedDataStream(File file, IOUtil.IO_MODE mode) throws IOException {
		super(file, mode);
	}

	public CompressedDataStream(File file, IOUtil.IO_MODE mode, int bufSize) throws IOException {
		super(file, mode, bufSize);
	}

	public CompressedDataStream(File file) throws IOException {
		super(file);
	}

	public void setCompressor(StringCompressor compressor) {
		m_compressor = compressor;
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// Only strings are compressed; all other writes use the plain BufferedDataStream encoding.
		BitArray array = m_compressor.compress(s);
		array.write(this);
	}

	@Override
	public String readUTF() throws IOException {
		BitArray array = new BitArray();
		array.read(this);
		return m_compressor.decompress(array);
	}

}
