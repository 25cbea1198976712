package com.zalberio.midev.dp.tab.dat;

/**
 * The deleted flag and null flags at the start of one record.
 */
public final class RecordHeader
{
    private final boolean m_isDeleted;
    private final byte[] m_nullFlags;

    /**
     * @param nullFlags one bit per column, lowest bit of the first byte for column 0; null when
     *                  the format has no null flags
     */
    public RecordHeader( final boolean isDeleted, final byte[] nullFlags )
    {
        m_isDeleted = isDeleted;
        m_nullFlags = nullFlags;
    }

    public boolean isDeleted()
    {
        return m_isDeleted;
    }

    public boolean isNullField( final int column )
    {
        if ( m_nullFlags == null )
        {
            // Formats without null flags never report a null field.
            return false;
        }
        // Column 10 reads byte 10 >> 3 = 1 with mask 1 << 2 = 4.
        return ( m_nullFlags[column >> 3] & ( 1 << ( column & 7 ) ) ) != 0;
    }
}
