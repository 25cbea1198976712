/*
 * Read-only stream that decodes strings by reading a BitArray and passing it to the compressor
 * given at construction, as CompressedDataStream.readUTF does.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import com.zalberio.mapmarker.cgge.utils.BitArray;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;

import java.io.IOException;

public class CompressedInputDataStream extends ByteArrayDataInputStream {

	private StringCompressor m_compressor;

	public CompressedInputDataStream(FileHandler fileHandler, StringCompressor compressor, int bufSize)
			throws IOException {
		super(fileHandler, bufSize);
		m_compressor = compressor;
	}

	@Override
	public String readUTF() throws IOException {
		BitArray array = new BitArray();
		array.read(this);
		return m_compressor.decompress(array);
	}

}
