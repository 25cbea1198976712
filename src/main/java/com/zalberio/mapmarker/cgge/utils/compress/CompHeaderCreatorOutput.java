package com.zalberio.mapmarker.cgge.utils.compress;

import com.zalberio.mapmarker.cgge.utils.io.DummyDataOutput;

import java.io.IOException;

/**
 * A data output that writes nothing but counts the characters of every string written through it,
 * so that the compression header built from it covers exactly those strings.
 */
public class CompHeaderCreatorOutput extends DummyDataOutput {

	private final CompHeader m_header = new CompHeader();

	@Override
	public void writeUTF(String s) throws IOException {
		// The string is counted only after the base write returns, so a string the base output
		// rejects is not counted.
		super.writeUTF(s);
		m_header.processString(s);
	}

	/**
	 * The compression header holding the character counts of all strings written so far.
	 */
	public CompHeader getCompressor() {
		// This returns the header itself, so strings written later still change its counts.
		return m_header;
	}
}
