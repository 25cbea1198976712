/*
 * Counts the bytes each write would produce without storing any, so offset() gives the encoded
 * size of the data passed to it. Sizes follow DataOutput: 1 for a byte or boolean, 2 for a char or
 * short, 4 for an int or float, and 8 for a long or double.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DummyDataOutput implements ICGGEDataOutput {

	private int m_offset = 0;

	public int getOffset() {
		return m_offset;
	}

	/**
	 * Lets a caller reset the counter, e.g. to 0 before measuring another item.
	 */
	public void setOffset(int offset) {
		m_offset = offset;
	}

	@Override
	public void write(int b) throws IOException {
		m_offset += 1;
	}

	@Override
	public void write(byte[] b) throws IOException {
		// A null array adds nothing, while the three-argument write throws NullPointerException on
		// null.
		if (b != null) {
			m_offset += b.length;
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (off >= 0 && len >= 0 && off + len <= b.length) {
			m_offset += len;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		m_offset += 1;
	}

	@Override
	public void writeByte(int v) throws IOException {
		m_offset += 1;
	}

	@Override
	public void writeBytes(String s) throws IOException {
		if (s != null) {
			// Matches the one byte per char that DataOutput.writeBytes writes.
			m_offset += s.length();
		}
	}

	@Override
	public void writeChar(int v) throws IOException {
		m_offset += 2;
	}

	@Override
	public void writeChars(String s) throws IOException {
		if (s != null) {
			char[] chars = s.toCharArray();
			// Two bytes per UTF-16 char, so "ab" adds 4.
			m_offset += chars.length * 2;
		}
	}

	@Override
	public void writeDouble(double v) throws IOException {
		m_offset += 8;
	}

	@Override
	public void writeFloat(float v) throws IOException {
		m_offset += 4;
	}

	@Override
	public void writeInt(int v) throws IOException {
		m_offset += 4;
	}

	@Override
	public void writeLong(long v) throws IOException {
		m_offset += 8;
	}

	@Override
	public void writeShort(int v) throws IOException {
		m_offset += 2;
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// Encodes for real to get the exact length: a 2-byte length prefix plus modified UTF-8, so
		// "é" adds 4; null throws NullPointerException.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);
		out.writeUTF(s);
		m_offset += byteStream.toByteArray().length;
	}

	@Override
	public void writeVUnsignedInt(int v) throws IOException, IllegalArgumentException {
		// Size is the length of the bytes IOUtil.toVBytes builds for v.
		m_offset += IOUtil.toVBytes(v).length;
	}

	@Override
	public void writeVUnsignedLong(long v) throws IOException, IllegalArgumentException {
		m_offset += IOUtil.toVBytes(v).length;
	}

	@Override
	public long offset() {
		return getOffset();
	}

	@Override
	public final void flush() throws IOException {
		// Do nothing
	}

}
