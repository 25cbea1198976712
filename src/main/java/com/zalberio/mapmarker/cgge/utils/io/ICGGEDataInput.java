/*
 * Extends DataInput with variable-length unsigned reads, bulk reads into a caller-supplied array,
 * and the current offset.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.DataInput;
import java.io.IOException;

public interface ICGGEDataInput extends DataInput {

	public int readVUnsignedInt() throws IOException;

	public void readVUnsignedInts(int v[]) throws IOException;

	public void readVUnsignedLongs(int v[]) throws IOException;

	public long readVUnsignedLong() throws IOException;

	public void readInts(int v[]) throws IOException;

	public void readUnsignedShorts(int[] v) throws IOException;

	public void readUnsignedBytes(int[] v) throws IOException;

	public long offset() throws IOException;
}
