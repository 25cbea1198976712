package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeValue;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads the attribute values of a table's data file by record number. Records are numbered from
 * 1.
 */
public interface DATReader extends Closeable
{
    /**
     * Record numbers run from 1 up to this count.
     */
    long getRecordCount();

    boolean isDeleted( long record ) throws IOException;

    /**
     * Reads one value into the given holder; a null holder makes a new one.
     *
     * @return the holder that was filled
     */
    IAttributeValue getValue( long record, int column, IAttributeValue attr ) throws IOException;

    @Override
    void close();
}
