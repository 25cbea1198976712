/*
 * Reads records and field values from a table data file through a file channel. It uses one direct
 * little-endian buffer as a moving window over the file. The constructor picks the header,
 * record-header and attribute readers for the database type and reads the header. It then sizes
 * the buffer from the record size and the largest field size, capped by a default or by a system
 * property. getValue loads the record's header through isDeleted, then moves the window only when
 * the requested bytes lie outside the bytes already buffered. Records are numbered from 1.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChannelDATReader implements DATReader
{
    private static final Logger LOG = LoggerFactory.getLogger( ChannelDATReader.class );
    public static final String MAX_BUFFER_SIZE_OVERRIDE_SYSTEM_PROP = "com.pb.dp.tab.MaxDatBufferSize";

    /**
     * Cap used on the buffer size when the system property is not set.
     */
    static final int MAX_BUFFER_SIZE = 128000;

    private final IFileChannel m_channel;

    //buffer used for reading dat file
    private final ByteBuffer m_buf;
    private final String m_encoding;

    private final DATHeader m_headerInfo;
    private final IAttributeReader m_attributeReader;
    private final IRecordHeaderReader m_recordHeaderReader;


    //location of the first byte (in the .dat file) for the buffered data
    private long m_bufferStartLocation = Long.MAX_VALUE;
    /**
     * Header of the record most recently loaded by loadRecordHeader; getValue reads its null flags
     * right after isDeleted has loaded it for the same record.
     */
    private RecordHeader m_recordHeader;

    public ChannelDATReader( final DBType dbType, final IFileChannel fileChannel, final IAttributeDefinition[] columnInfos, final CharSet encoding )
    {
        // The property is read on each construction; a value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        this( dbType, fileChannel, columnInfos, encoding, getCustomerSpecifiedMaxBufferSize() );
    }

    /*package*/ ChannelDATReader( final DBType dbType, final IFileChannel fileChannel, final IAttributeDefinition[] columnInfos, final CharSet encoding, final Integer customerSpecifiedMaxBufferSize )
    {
        m_encoding = encoding.getJavaIOEncoding();
        m_channel = fileChannel;

        try
        {
            switch ( dbType )
            {
                case NATIVE:
                    m_headerInfo = new NativeDATHeaderReader( m_channel, columnInfos, encoding ).readHeader();
                    m_attributeReader = new NativeAttributeReader();
                    m_recordHeaderReader = new NativeRecordHeaderReader();
                    break;
                case DBF:
                    m_headerInfo = new DBFDATHeaderReader( m_channel, columnInfos, encoding ).readHeader();
                    m_attributeReader = new DBFAttributeReader();
                    m_recordHeaderReader = new NativeRecordHeaderReader();
                    break;
                case NATIVEX:
                    m_headerInfo = new NativeXDATHeaderReader( m_channel, columnInfos, encoding ).readHeader();
                    m_attributeReader = new NativeAttributeReader();
                    // The NATIVEX record header reader needs the column count, so the header must
                    // be read first in this case.
                    m_recordHeaderReader = new NativeXRecordHeaderReader( m_headerInfo.getTableInfo().getColumnCount() );
                    break;
                default:
                    throw new DATFileReaderException( "Unhandled DBType: " + dbType, m_channel.getFile() );
            }
        }
        catch ( final IOException e )
        {
            // Any IOException while reading the header surfaces as a DATFileReaderException naming
            // the file.
            throw new DATFileReaderException( "Error reading from file.", fileChannel.getFile() );
        }

        // The buffer can only be sized after the header is read, because the size depends on its
        // record and field sizes.
        final int bufferSize = calculateBufferSize( customerSpecifiedMaxBufferSize, m_headerInfo );
        m_buf = ByteBuffer.allocateDirect( bufferSize );
        m_buf.order( ByteOrder.LITTLE_ENDIAN );
    }

    private int calculateBufferSize( final Integer customerSpecifiedMaxBufferSize,
                                    final DATHeader headerInfo )
    {
        final long recordSize = headerInfo.getRecordSize();
        final long maxFieldSize = headerInfo.getMaxFieldSize();
        int bufferSize;
        if ( customerSpecifiedMaxBufferSize == null )
        {
            // A record smaller than the cap is buffered whole, e.g. 300 bytes gives 300; a
            // 200000-byte record is capped at 128000, then raised to the largest field if that is
            // bigger, e.g. 150000.
            bufferSize = (int)Math.min( MAX_BUFFER_SIZE, recordSize );
            if ( bufferSize < recordSize )
            {    //if the buffer is smaller than the record size
                bufferSize = (int)Math.max( bufferSize, maxFieldSize ); //the buffer needs to be at least as large as the max field length.
            }
        }
        else
        {
            // Same rule with the caller's cap, but a largest field above the cap fails: cap 1000,
            // record 5000, largest field 2000 gives 2000 > 1000 and throws.
            bufferSize = (int)Math.min( customerSpecifiedMaxBufferSize, recordSize );
            if ( bufferSize < recordSize )
            {    //if the buffer is smaller than the record size
                bufferSize = (int)Math.max( bufferSize, maxFieldSize ); //the buffer needs to be at least as large as the max field length.
                if ( bufferSize > customerSpecifiedMaxBufferSize )
                { //if the buffer size is greater than the desired buffer size we have a problem...
                    final String message = "Maximum DAT buffer size needs to be at least the maximum field length. (" + maxFieldSize + ")";
                    LOG.error( message );
                    throw new DATFileReaderException( message, m_channel.getFile() );
                }
            }
        }
        return bufferSize;
    }

    private static Integer getCustomerSpecifiedMaxBufferSize()
    {
        final String maxBufferSize = System.getProperty( MAX_BUFFER_SIZE_OVERRIDE_SYSTEM_PROP );
        return maxBufferSize == null ? null : Integer.valueOf( maxBufferSize );
    }

    @Override
    public void close()
    {
        IOUtils.closeQuietly( m_channel );
    }

    public DATTableInfo getTableInfo()
    {
        return m_headerInfo.getTableInfo();
    }

    private long getRecordStart( final long record )
    {
        // Record 1 starts right after the header; with a 512-byte header and 100-byte records,
        // record 3 starts at 512 + 2*100 = 712.
        return m_headerInfo.getHeaderSize() + ( record - 1 ) * m_headerInfo.getRecordSize();
    }

    @Override
    public long getRecordCount()
    {
        return m_headerInfo.getRecordCount();
    }

    @Override
    public boolean isDeleted( final long record )
        throws IOException
    {
        loadRecordHeader( record );
        return m_recordHeader.isDeleted();
    }

    private void loadRecordHeader( final long record )
        throws IOException
    {
        // Asks for the header reader's largest header size, so any record header fits inside the
        // window before it is parsed.
        positionBufferForBytes( getRecordStart( record ), m_recordHeaderReader.getMaxHeaderSize() );
        m_recordHeader = m_recordHeaderReader.readRecordHeader( m_buf );
    }

    private void positionBufferForBytes( final long start, final int minimumBytes )
        throws IOException
    {
        // Refills when the start is before the window or the requested end passes the window's
        // end; with the window at 1000 and capacity 4096, asking for 200 bytes at 5000 ends at
        // 5200 > 5096, so it reloads at 5000.
        if ( ( start < m_bufferStartLocation ) || ( start + minimumBytes > m_bufferStartLocation + m_buf.capacity() ) )
        {
            // Rewinding sets the position to 0 so the read fills the buffer from its beginning.
            m_buf.rewind();
            final int bytesRead = m_channel.read( m_buf, start );
            if ( bytesRead == -1 )
            { //end of file exception...
                throw new EOFException();
            }
            m_bufferStartLocation = start;
        }
        // The offset within the window is below the capacity, so the int cast holds.
        m_buf.position( (int)( start - m_bufferStartLocation ) );
    }

    @Override
    public IAttributeValue getValue( final long record, final int column, IAttributeValue attr )
        throws IOException
    {
        // Besides the check, this loads m_recordHeader for the null-field test below.
        if ( isDeleted( record ) )
        {
            throw new DATFileReaderException( "Deleted Record!", m_channel.getFile() );
        }
        if ( m_recordHeader.isNullField( column ) )
        {
            if ( attr == null )
            {
                // A null attr is replaced by a new AllType, so the caller always gets an object
                // back.
                attr = new AllType();
            }
            attr.setNull();
            return attr;
        }
        else
        {
            // Asking for the field's full size ensures the whole field lies inside the window
            // before the attribute reader reads it.
            positionBufferForBytes( getRecordStart( record ) + m_headerInfo.getFieldOffset( column ), getFieldSize( column ) );
            return m_attributeReader.read( m_buf, m_headerInfo.getTableInfo().getColumnInfo( column ), attr, m_encoding );
        }
    }

    private int getFieldSize( final int column )
    {
        // The last column runs to the record's end; with a 50-byte record and offsets 0, 10, 30,
        // column 2 is 50 - 30 = 20 bytes and column 0 is 10.
        if ( column + 1 >= m_headerInfo.getTableInfo().getColumnCount() )
        {
            return (int)( m_headerInfo.getRecordSize() - m_headerInfo.getFieldOffset( column ) );
        }
        else
        {
            return (int)( m_headerInfo.getFieldOffset( column + 1 ) - m_headerInfo.getFieldOffset( column ) );
        }
    }

}
