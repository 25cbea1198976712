package com.zalberio.midev.dp.tab.dat;

import java.nio.ByteBuffer;

/**
 * Reads the header at the start of a record.
 */
interface IRecordHeaderReader
{
    /**
     * @return the number of bytes the record header takes
     */
    int getMaxHeaderSize();

    /**
     * Reads the header from the buffer's current position.
     */
    RecordHeader readRecordHeader( ByteBuffer buffer );
}
