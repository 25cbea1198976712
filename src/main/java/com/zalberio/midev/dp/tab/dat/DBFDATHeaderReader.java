package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.IOException;

/**
 * Reads the header of a dBase .dbf file, which has the same layout as a native .dat header. As
 * dBase stores every value as text, each column takes its header field length as its width.
 */
final class DBFDATHeaderReader
{
    private final IFileChannel m_channel;
    private final IAttributeDefinition[] m_columnInfos;

    DBFDATHeaderReader( final IFileChannel channel, final IAttributeDefinition[] columnInfos, final CharSet charSet )
    {
        m_channel = channel;
        m_columnInfos = columnInfos;
    }

    DATHeader readHeader() throws IOException
    {
        // A record header of one byte holds only the deleted flag. Widths come from the header
        // because dBase stores every value as text of the field length.
        return NativeDATHeaderReader.readHeader( m_channel, m_columnInfos, 1, true );
    }
}
