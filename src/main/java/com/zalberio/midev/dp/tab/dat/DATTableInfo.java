package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeDefinition;

/**
 * The columns of a data file in file order. Column names are matched ignoring case.
 */
public final class DATTableInfo
{
    private final IAttributeDefinition[] m_columnInfos;

    public DATTableInfo( final IAttributeDefinition[] columnInfos )
    {
        // The array is kept as given, not copied.
        m_columnInfos = columnInfos;
    }

    public int getColumnCount()
    {
        return m_columnInfos.length;
    }

    public IAttributeDefinition getColumnInfo( final int column )
    {
        return m_columnInfos[column];
    }

    /**
     * @return the column's position, or -1 when there is no column of that name
     */
    public int getColumnIndex( final String name )
    {
        // Linear scan; when two names differ only in case, the first one wins.
        for ( int i = 0; i < m_columnInfos.length; i++ )
        {
            if ( m_columnInfos[i].getName().equalsIgnoreCase( name ) )
            {
                return i;
            }
        }
        return -1;
    }
}
