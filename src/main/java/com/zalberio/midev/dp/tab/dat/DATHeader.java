package com.zalberio.midev.dp.tab.dat;

/**
 * Layout of a data file as read from its header: where records start, how long they are, how
 * many there are and where each field lies inside a record.
 */
public final class DATHeader
{
    private final DATTableInfo m_tableInfo;
    private final long m_headerSize;
    private final long m_recordSize;
    private final long m_recordCount;
    private final int[] m_fieldOffsets;
    private final int m_maxFieldSize;

    /**
     * @param fieldOffsets offset of each field from the start of its record
     * @param fieldSizes   byte length of each field
     */
    public DATHeader( final DATTableInfo tableInfo, final long headerSize, final long recordSize, final long recordCount,
                      final int[] fieldOffsets, final int[] fieldSizes )
    {
        // The offsets array is stored as given, not copied, so later changes by the caller show
        // through.
        m_tableInfo = tableInfo;
        m_headerSize = headerSize;
        m_recordSize = recordSize;
        m_recordCount = recordCount;
        m_fieldOffsets = fieldOffsets;
        // Only the largest field size is kept, so one buffer of that size fits any single field of
        // a record.
        int max = 0;
        for ( final int size : fieldSizes )
        {
            max = Math.max( max, size );
        }
        m_maxFieldSize = max;
    }

    public DATTableInfo getTableInfo()
    {
        return m_tableInfo;
    }

    public long getHeaderSize()
    {
        return m_headerSize;
    }

    public long getRecordSize()
    {
        return m_recordSize;
    }

    public long getRecordCount()
    {
        return m_recordCount;
    }

    /**
     * Offsets count from the start of the record, record header included, so column 0 never starts
     * at 0.
     */
    public long getFieldOffset( final int column )
    {
        return m_fieldOffsets[column];
    }

    public long getMaxFieldSize()
    {
        return m_maxFieldSize;
    }
}
