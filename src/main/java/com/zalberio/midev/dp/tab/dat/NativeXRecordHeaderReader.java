package com.zalberio.midev.dp.tab.dat;

import java.nio.ByteBuffer;

/**
 * Record header of NativeX data files: the deleted flag byte followed by one null flag bit per
 * column.
 */
final class NativeXRecordHeaderReader implements IRecordHeaderReader
{
    private final int m_nullFlagBytes;

    NativeXRecordHeaderReader( final int columnCount )
    {
        // Rounds up to whole bytes: 8 columns need 1 byte and 9 need 2.
        m_nullFlagBytes = ( columnCount + 7 ) / 8;
    }

    @Override
    public int getMaxHeaderSize()
    {
        return 1 + m_nullFlagBytes;
    }

    @Override
    public RecordHeader readRecordHeader( final ByteBuffer buffer )
    {
        final boolean isDeleted = buffer.get() == '*';
        final byte[] nullFlags = new byte[m_nullFlagBytes];
        // All flag bytes are consumed, so the buffer ends at the first field.
        buffer.get( nullFlags );
        return new RecordHeader( isDeleted, nullFlags );
    }
}
