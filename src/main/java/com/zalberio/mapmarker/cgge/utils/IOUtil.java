/*
 * Reads unsigned values from a DataInput or ByteBuffer by reading the signed primitive and masking
 * it into a wider type, e.g. a short of -1 becomes 65535 and an int of -1 becomes 4294967295. Each
 * call advances the source by the value's width.
 */
package com.zalberio.mapmarker.cgge.utils;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class IOUtil
{
    public static final int readUnsignedShort(DataInput in) throws IOException
    {
        return (int) in.readShort() & 0xFFFF;
    }

    public static final int readUnsignedByte(DataInput in) throws IOException
    {
        return (int) in.readByte() & 0xFF;
    }

    public static final long readUnsignedInteger(DataInput in) throws IOException
    {
        return (long) in.readInt() & 0xFFFFFFFFL;
    }

    public static final int readUnsignedShort(ByteBuffer in)
    {
        return (int) in.getShort() & 0xFFFF;
    }

    public static final int readUnsignedByte(ByteBuffer in)
    {
        return (int) in.get() & 0xFF;
    }

    public static final long readUnsignedInteger(ByteBuffer in)
    {
        return (long) in.getInt() & 0xFFFFFFFFL;
    }

}
