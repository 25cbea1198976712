/*
 * Presents columns of two tables as one table whose rows are the records of the second (geo)
 * table, which supplies the record count and deleted state. The constructor maps each requested
 * column to an index in the first (join) table, or to one in the second with the high bit set. For
 * a join-table column, getValue reads the join key from the geo record and finds matching
 * join-table records through the index reader. It then reads the column from the first match. The
 * last key and its record are cached to skip repeated lookups.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class JoinDATReader implements DATReader
{
    private final ChannelDATReader m_dat1;
    private final INDReader m_ind1;
    private final ChannelDATReader m_dat2;
    private final IAttributeDefinition[] m_columnInfos;
    /**
     * One entry per requested column; a set high bit marks an index into the second table.
     */
    private final int[] m_columnMapping;
    private int m_columnJoin1 = -1;
    private int m_columnJoin2 = -1;
    /**
     * Last join key looked up, paired with m_prevRecord; set to null when a lookup finds nothing.
     */
    private final IAttributeValue m_prevJoinAttr;
    private long m_prevRecord;

    public JoinDATReader( final ChannelDATReader dat1, final INDReader indReader1, final ChannelDATReader dat2, final String columnJoin, final IAttributeDefinition[] columnInfos )
    {
        m_dat1 = dat1;
        m_ind1 = indReader1;
        m_dat2 = dat2;
        m_columnInfos = columnInfos;
        m_prevJoinAttr = new AllType();

        m_columnMapping = new int[m_columnInfos.length];
        final DATTableInfo ti1 = m_dat1.getTableInfo();
        final DATTableInfo ti2 = m_dat2.getTableInfo();
        for ( int i = 0; i < m_columnInfos.length; i++ )
        {
            final String name = m_columnInfos[i].getName();
            // A name found in the first table is mapped there even if the second table has it too.
            int columnIndex = ti1.getColumnIndex( name );
            if ( columnIndex != -1 )
            {
                m_columnMapping[i] = columnIndex;
            }
            else
            {
                columnIndex = ti2.getColumnIndex( name );
                if ( columnIndex == -1 )
                {
                    // Thrown when a requested column is in neither table.
                    throw new IllegalStateException();
                }
                // Column 3 of the second table is stored as 0x80000003.
                m_columnMapping[i] = columnIndex | 0x80000000;
            }
        }
        // getColumnIndex gives -1 when the join column is missing from a table.
        m_columnJoin1 = ti1.getColumnIndex( columnJoin );
        m_columnJoin2 = ti2.getColumnIndex( columnJoin );
    }

    public INDReader getJoinTableINDReader()
    {
        return m_ind1;
    }

    public DATReader getJoinTableDATReader()
    {
        return m_dat1;
    }

    public int getJoinTableJoinIndex()
    {
        return m_columnJoin1;
    }

    public ChannelDATReader getGeoTableDATReader()
    {
        return m_dat2;
    }

    public int getGeoTableJoinIndex()
    {
        return m_columnJoin2;
    }

    @Override
    public void close()
    {
        // Closes both data readers and the index reader.
        IOUtils.closeQuietly( m_dat1 );
        IOUtils.closeQuietly( m_dat2 );
        IOUtils.closeQuietly( m_ind1 );
    }

    @Override
    public long getRecordCount()
    {
        return m_dat2.getRecordCount();
    }

    @Override
    public boolean isDeleted( final long record )
        throws IOException
    {
        return m_dat2.isDeleted( record );
    }

    @Override
    public IAttributeValue getValue( long record, final int iColumn, IAttributeValue attr )
        throws IOException
    {
        if ( attr == null )
            attr = new AllType();
        final int column = m_columnMapping[iColumn];
        if ( ( column & 0x80000000 ) == 0x80000000 )
        {
            // Masking off the high bit gives the real column index in the second table.
            m_dat2.getValue( record, column & 0x7FFFFFFF, attr );
        }
        else
        {
            // attr first holds the join key read from the geo record and is later overwritten by
            // the join-table value.
            m_dat2.getValue( record, m_columnJoin2, attr );
            // reuse the join table record found for the previous join value
            if ( ( (Object)attr ).equals( m_prevJoinAttr ) )
            {
                record = m_prevRecord;
            }
            else
            {
                // The lookup runs only when the key differs from the cached one.
                final long[] ids = m_ind1.queryByAttribute( attr, m_dat1.getTableInfo().getColumnInfo( m_columnJoin1 ) );
                if ( ids.length <= 0 )
                {
                    // Clearing the cache forces a new lookup on the next call.
                    m_prevJoinAttr.setNull();
                    return attr;
                }
                // When several join records match, only the first is used.
                m_prevRecord = record = ids[0];
                m_prevJoinAttr.setValue( attr, false );
            }
            m_dat1.getValue( record, column, attr );
        }
        return attr;
    }

    public boolean isInJoinTable( final int iColumn )
    {
        final int column = m_columnMapping[iColumn];
        // True when the high bit is clear, meaning the column comes from the join table.
        return ( column & 0x80000000 ) != 0x80000000;
    }
}
