package com.zalberio.midev.dp.tab.dat;

import java.nio.ByteBuffer;

/**
 * Record header of native and dBase data files: one byte, '*' for a deleted record and a space
 * otherwise. These formats have no null values.
 */
final class NativeRecordHeaderReader implements IRecordHeaderReader
{
    @Override
    public int getMaxHeaderSize()
    {
        return 1;
    }

    @Override
    public RecordHeader readRecordHeader( final ByteBuffer buffer )
    {
        // Any byte but '*' means not deleted. With no null flags, no field reads as null.
        return new RecordHeader( buffer.get() == '*', null );
    }
}
