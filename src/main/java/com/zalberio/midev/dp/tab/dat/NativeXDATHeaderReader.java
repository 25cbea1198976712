package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.IOException;

/**
 * Reads the header of a NativeX .dat file. The header has the same layout as the native one;
 * each record starts with the deleted flag and one null flag bit per column before its fields.
 */
final class NativeXDATHeaderReader
{
    private final IFileChannel m_channel;
    private final IAttributeDefinition[] m_columnInfos;

    NativeXDATHeaderReader( final IFileChannel channel, final IAttributeDefinition[] columnInfos, final CharSet charSet )
    {
        m_channel = channel;
        m_columnInfos = columnInfos;
    }

    DATHeader readHeader() throws IOException
    {
        // The record header size depends on the column count: 10 columns take 1 + 2 = 3 bytes
        // before the first field.
        final int recordHeaderSize = new NativeXRecordHeaderReader( m_columnInfos.length ).getMaxHeaderSize();
        return NativeDATHeaderReader.readHeader( m_channel, m_columnInfos, recordHeaderSize, false );
    }
}
