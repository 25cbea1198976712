package com.zalberio.mapmarker.cgge.utils.io;

import java.io.DataOutput;
import java.io.IOException;

public interface ICGGEDataOutput extends DataOutput {

	/**
	 * Four 7-bit groups give 2^28 - 1 = 268435455; larger values cannot be written.
	 */
	public static final int VUNSIGNED_INT_MAXVALUE = (int) Math.pow(2, 4 * 7) - 1;
	/**
	 * Eight 7-bit groups give 2^56 - 1.
	 */
	public static final long VUNSIGNED_LONG_MAXVALUE = (long) (Math.pow(2, 8 * 7)) - 1;

	/**
	 * writes a non-negative number as a variable-length set of bytes aimed at minimising space.
	 * 
	 * @param l
	 *            the value to store, must be a positive integer no greater than {@link #VUNSIGNED_INT_MAXVALUE}
	 * @throws IllegalArgumentException
	 *             - if the value can't be stored
	 */
	public abstract void writeVUnsignedInt(int l) throws IOException, IllegalArgumentException;

	public abstract void writeVUnsignedLong(long l) throws IOException, IllegalArgumentException;

	public abstract long offset();

	/**
	 * Needs to be exposed for writables that actually buffer data (and push it through this interface)
	 * 
	 * @throws IOException
	 */
	public abstract void flush() throws IOException;
}
