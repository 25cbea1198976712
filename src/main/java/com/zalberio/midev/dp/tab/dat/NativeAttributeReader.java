package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Decodes the binary fields of native and NativeX data files, all little-endian: char as fixed
 * width text padded with NULs or spaces, smallint int16, integer int32, largeint int64, float
 * and decimal as doubles, logical as one byte ('T' or 1 for true), date as int16 year, byte
 * month and byte day (all zero for no date), time as int32 milliseconds since midnight (-1 for
 * no time), and datetime as a date followed by a time.
 */
final class NativeAttributeReader implements IAttributeReader
{
    @Override
    public IAttributeValue read( final ByteBuffer buffer, final IAttributeDefinition columnInfo, IAttributeValue attr,
                                 final String encoding )
    {
        if ( attr == null )
        {
            attr = new AllType();
        }

        switch ( columnInfo.getDataType() )
        {
            case STRING:
                // Always consumes the full column width, even when the text ends earlier, so the
                // buffer lands on the next field.
                attr.setString( readString( buffer, columnInfo.getWidth(), encoding ) );
                break;
            case SHORT_INTEGER:
                // Multi-byte values use the buffer's current byte order, which the caller sets.
                attr.setShort( buffer.getShort() );
                break;
            case INTEGER:
                attr.setInt( buffer.getInt() );
                break;
            case LONG_INTEGER:
                attr.setLong( buffer.getLong() );
                break;
            case DOUBLE:
            case DBASE_DECIMAL:
            case FLOAT:
                attr.setDouble( buffer.getDouble() );
                break;
            case BOOLEAN:
                final byte b = buffer.get();
                // Any other byte reads as false, so a logical is never null here.
                attr.setBoolean( b == 'T' || b == 't' || b == 1 );
                break;
            case DATE:
                final MIDate date = readDate( buffer );
                if ( date == null )
                {
                    attr.setNull();
                }
                else
                {
                    attr.setDate( date );
                }
                break;
            case TIME:
                final MITime time = readTime( buffer );
                if ( time == null )
                {
                    attr.setNull();
                }
                else
                {
                    attr.setTime( time );
                }
                break;
            case DATE_TIME:
                // Both parts are always read, so the buffer moves eight bytes even when the date
                // is empty.
                final MIDate datePart = readDate( buffer );
                final MITime timePart = readTime( buffer );
                if ( datePart == null )
                {
                    attr.setNull();
                }
                else
                {
                    // A missing time becomes midnight, not null.
                    attr.setDateTime( new MIDateTime( datePart, timePart == null ? new MITime( 0, 0, 0.0 ) : timePart ) );
                }
                break;
            default:
                throw new IllegalArgumentException( "Unsupported column type: " + columnInfo.getDataType() );
        }
        return attr;
    }

    private static MIDate readDate( final ByteBuffer buffer )
    {
        // Four bytes are read: int16 year, then a month byte and a day byte.
        final int year = buffer.getShort();
        final int month = buffer.get();
        final int day = buffer.get();
        // Only all three zero mean no date; a partly zero date is passed to MIDate as it is.
        if ( year == 0 && month == 0 && day == 0 )
        {
            return null;
        }
        return new MIDate( year, month, day );
    }

    private static MITime readTime( final ByteBuffer buffer )
    {
        final int millis = buffer.getInt();
        // Any negative value, not only -1, means no time.
        if ( millis < 0 )
        {
            return null;
        }
        // Example: 45296789 ms gives hour 12, minute 754 % 60 = 34 and 56789 / 1000.0 = 56.789
        // seconds.
        return new MITime( millis / 3600000, ( millis / 60000 ) % 60, ( millis % 60000 ) / 1000.0 );
    }

    /**
     * Text ends at the first NUL; trailing spaces are dropped.
     */
    static String readString( final ByteBuffer buffer, final int width, final String encoding )
    {
        final byte[] bytes = new byte[width];
        buffer.get( bytes );
        int length = 0;
        // The text stops at the first NUL, even when later bytes are not zero.
        while ( length < width && bytes[length] != 0 )
        {
            length++;
        }
        // Only trailing spaces are dropped; leading spaces stay.
        while ( length > 0 && bytes[length - 1] == ' ' )
        {
            length--;
        }
        try
        {
            return new String( bytes, 0, length, encoding );
        }
        catch ( final UnsupportedEncodingException e )
        {
            // An unknown encoding name becomes an unchecked exception.
            throw new IllegalStateException( e );
        }
    }
}
