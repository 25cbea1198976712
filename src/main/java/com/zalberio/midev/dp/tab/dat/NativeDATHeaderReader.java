package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the header of a native .dat file. It has the dBase III layout: a 32 byte block holding
 * the record count (int32 at 4), the header size (uint16 at 8) and the record size (uint16 at
 * 10), then one 32 byte descriptor per field with the field length at byte 16, and a 0x0D
 * terminator. Each record starts with the one byte deleted flag, followed by the fields in order.
 * The field types come from the TAB file, which must list as many columns as the header.
 */
final class NativeDATHeaderReader
{
    private static final int FILE_HEADER_SIZE = 32;
    private static final int FIELD_DESCRIPTOR_SIZE = 32;

    private final IFileChannel m_channel;
    private final IAttributeDefinition[] m_columnInfos;

    NativeDATHeaderReader( final IFileChannel channel, final IAttributeDefinition[] columnInfos, final CharSet charSet )
    {
        m_channel = channel;
        m_columnInfos = columnInfos;
    }

    DATHeader readHeader() throws IOException
    {
        // Native records have only the one-byte deleted flag before their fields, and widths stay
        // as the TAB file gives them.
        return readHeader( m_channel, m_columnInfos, 1, false );
    }

    /**
     * Reads the dBase style header shared by the native, NativeX and dBase formats.
     *
     * @param recordHeaderSize bytes at the start of each record before its first field
     * @param widthsFromHeader true to give every column the field length from the header as its
     *                         width, for formats that store all values as text
     */
    static DATHeader readHeader( final IFileChannel channel, final IAttributeDefinition[] columnInfos,
                                 final int recordHeaderSize, final boolean widthsFromHeader ) throws IOException
    {
        final ByteBuffer header = read( channel, 0, FILE_HEADER_SIZE );
        // Masked so the int32 count is read as unsigned.
        final long recordCount = header.getInt( 4 ) & 0xFFFFFFFFL;
        // Masked so uint16 sizes above 32767 stay positive.
        final int headerSize = header.getShort( 8 ) & 0xFFFF;
        final int recordSize = header.getShort( 10 ) & 0xFFFF;

        // Example: a header size of 161 gives (161 - 32) / 32 = 4 fields; integer division drops
        // the terminator byte.
        final int fieldCount = ( headerSize - FILE_HEADER_SIZE ) / FIELD_DESCRIPTOR_SIZE;
        // When the TAB and data files disagree, reading stops before any offsets are built.
        if ( fieldCount != columnInfos.length )
        {
            throw new DATFileReaderException( "The data file has " + fieldCount + " fields but the table defines "
                + columnInfos.length + ".", channel.getFile() );
        }

        final ByteBuffer fields = read( channel, FILE_HEADER_SIZE, fieldCount * FIELD_DESCRIPTOR_SIZE );
        final int[] fieldOffsets = new int[fieldCount];
        final int[] fieldSizes = new int[fieldCount];
        // Cloned, so replacing widths never changes the caller's array.
        final IAttributeDefinition[] tableColumns = columnInfos.clone();
        // The first field starts right after the record header.
        int offset = recordHeaderSize;
        for ( int i = 0; i < fieldCount; i++ )
        {
            fieldOffsets[i] = offset;
            // The field length is an unsigned byte at 16 in each descriptor, so it is at most 255.
            fieldSizes[i] = fields.get( i * FIELD_DESCRIPTOR_SIZE + 16 ) & 0xFF;
            offset += fieldSizes[i];
            if ( widthsFromHeader )
            {
                final IAttributeDefinition c = columnInfos[i];
                tableColumns[i] = AttributeDefinitionFactory.createAttributeDefinition( c.getName(), c.getDataType(),
                    c.isNullable(), c.isUnique(), fieldSizes[i], c.getDecimals(), c.isReadOnly(),
                    c.getDataSourceAttributeMetadata() );
            }
        }

        return new DATHeader( new DATTableInfo( tableColumns ), headerSize, recordSize, recordCount, fieldOffsets,
            fieldSizes );
    }

    private static ByteBuffer read( final IFileChannel channel, final long position, final int size )
        throws IOException
    {
        final ByteBuffer buffer = ByteBuffer.allocate( size );
        // Little-endian, so the getInt and getShort calls above read the header fields correctly.
        buffer.order( ByteOrder.LITTLE_ENDIAN );
        while ( buffer.hasRemaining() )
        {
            // Reads at the start position plus the bytes already read, so a short read continues
            // where it stopped.
            final int n = channel.read( buffer, position + buffer.position() );
            if ( n < 0 )
            {
                // Hitting end of file before the buffer is full throws EOFException.
                throw new EOFException();
            }
        }
        // Flipped so the caller sees the bytes from index 0 up to the size read.
        buffer.flip();
        return buffer;
    }
}
