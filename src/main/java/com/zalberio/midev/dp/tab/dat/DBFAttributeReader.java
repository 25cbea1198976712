package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDate;

import java.nio.ByteBuffer;

/**
 * Decodes the text fields of dBase files. Every field is text of the column's width (the header
 * field length): numbers in
 * decimal notation, dates as YYYYMMDD and logicals as one of T, t, Y, y (true), F, f, N, n
 * (false) or ? (unknown). A field of only spaces is null.
 */
final class DBFAttributeReader implements IAttributeReader
{
    @Override
    public IAttributeValue read( final ByteBuffer buffer, final IAttributeDefinition columnInfo, IAttributeValue attr,
                                 final String encoding )
    {
        if ( attr == null )
        {
            attr = new AllType();
        }

        final String text = NativeAttributeReader.readString( buffer, columnInfo.getWidth(), encoding ).trim();
        // Blank text is null for every type but STRING, where it becomes an empty string.
        if ( text.isEmpty() && columnInfo.getDataType() != AttributeType.STRING )
        {
            attr.setNull();
            return attr;
        }

        switch ( columnInfo.getDataType() )
        {
            case STRING:
                attr.setString( text );
                break;
            case SHORT_INTEGER:
                // Parsed as a long first, then narrowed; text that is not a number throws
                // NumberFormatException.
                attr.setShort( (short)Long.parseLong( text ) );
                break;
            case INTEGER:
                attr.setInt( (int)Long.parseLong( text ) );
                break;
            case LONG_INTEGER:
                attr.setLong( Long.parseLong( text ) );
                break;
            case DOUBLE:
            case DBASE_DECIMAL:
            case FLOAT:
                attr.setDouble( Double.parseDouble( text ) );
                break;
            case BOOLEAN:
                // The text cannot be empty here, because blank fields returned null above.
                final char c = text.charAt( 0 );
                if ( c == '?' )
                {
                    attr.setNull();
                }
                else
                {
                    // Any other character, not only F, f, N or n, reads as false.
                    attr.setBoolean( c == 'T' || c == 't' || c == 'Y' || c == 'y' );
                }
                break;
            case DATE:
                // Splits YYYYMMDD at 4 and 6; text shorter than eight characters throws
                // StringIndexOutOfBoundsException.
                attr.setDate( new MIDate( Integer.parseInt( text.substring( 0, 4 ) ),
                    Integer.parseInt( text.substring( 4, 6 ) ), Integer.parseInt( text.substring( 6, 8 ) ) ) );
                break;
            default:
                throw new IllegalArgumentException( "Unsupported column type: " + columnInfo.getDataType() );
        }
        return attr;
    }
}
