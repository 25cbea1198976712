/*
 * Static helpers that decode big-endian values from a byte array at a given offset, plus
 * readByteArray to pull a fixed count of bytes from a DataInput. Multi-byte readers combine bytes
 * most significant first and mask each with 0xFF to stop sign extension. The float and double
 * readers reinterpret the bits from the int and long readers. No reader checks bounds: the offset
 * must leave room for the value's BYTES_IN_ size.
 */
package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.IOException;

/**
 * Generic static helpers for reading big-endian values from binary data.
 */
public class DataInputUtilities
{
	public static final int BYTES_IN_BYTE = 1;
	public static final int BYTES_IN_BOOLEAN = 1;
	public static final int BYTES_IN_CHAR = 2;
	public static final int BYTES_IN_DOUBLE = 8;
	public static final int BYTES_IN_FLOAT = 4;
	public static final int BYTES_IN_INT = 4;
	public static final int BYTES_IN_LONG = 8;
	public static final int BYTES_IN_SHORT = 2;
	
    public static byte[] readByteArray(DataInput in, int numBytes) throws IOException
    {
		byte[] bytes = new byte[numBytes];
		in.readFully(bytes);
		return bytes;
    }

    public static short getUnsignedByteFromByteArray(int byteIndex, byte[] bytes)
    {
        // Example: the byte 0xF0, held as -16, becomes 240.
        return (short)((short)bytes[byteIndex] & 0xFF);
    }

    public static int getUnsignedShortFromByteArray(int byteIndex, byte[] bytes)
    {
        return ((int)bytes[byteIndex] & 0xFF) << 8 |
               ((int)bytes[byteIndex + 1] & 0xFF);
    }


    public static char getCharFromByteArray(int byteIndex, byte[] bytes)
    {
        return (char)((bytes[byteIndex] << 8) | (bytes[byteIndex + 1] & 0xFF));

    }

    public static double getDoubleFromByteArray(int byteIndex, byte[] bytes)
    {
        return Double.longBitsToDouble(getLongFromByteArray(byteIndex, bytes));
    }

    public static int getIntFromByteArray(int byteIndex, byte[] bytes)
    {
        return ((int)bytes[byteIndex] & 0xFF) << 24 |
               ((int)bytes[byteIndex + 1] & 0xFF) << 16 |
               ((int)bytes[byteIndex + 2] & 0xFF) << 8 |
               ((int)bytes[byteIndex + 3] & 0xFF);
    }

     public static float getFloatFromByteArray(int byteIndex, byte[] bytes)
    {
        return Float.intBitsToFloat(getIntFromByteArray(byteIndex, bytes));
    }

	public static long getLongFromByteArray(int byteIndex, byte[] bytes)
	{
		// Each byte is widened to long before shifting, because an int shift by 56 would use only
		// the low five bits of the distance and misplace the byte.
		return ((long)bytes[byteIndex] & 0xFF) << 56 |
		((long)bytes[byteIndex + 1] & 0xFF) << 48 |
		((long)bytes[byteIndex + 2] & 0xFF) << 40 |
		((long)bytes[byteIndex + 3] & 0xFF) << 32 |
		((long)bytes[byteIndex + 4] & 0xFF) << 24 |
		((long)bytes[byteIndex + 5] & 0xFF) << 16 |
		((long)bytes[byteIndex + 6] & 0xFF) << 8 |
		((long)bytes[byteIndex + 7] & 0xFF);
	}

    public static short getShortFromByteArray(int byteIndex, byte[] bytes)
    {
        // Example: {0xFF, 0xFE} gives -2, where getUnsignedShortFromByteArray gives 65534.
        return (short)((bytes[byteIndex] << 8) | (bytes[byteIndex + 1] & 0xFF));
    }
}
