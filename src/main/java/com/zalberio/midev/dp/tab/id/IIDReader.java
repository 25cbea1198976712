package com.zalberio.midev.dp.tab.id;

import java.io.Closeable;

/**
 * Maps a record id to the offset of its object in the .MAP file.
 */
public interface IIDReader extends Closeable {

    /**
     * @param id record id, starting at 1
     * @return the object's offset in the .MAP file, or 0 when the record has no object
     */
    long getOffset(long id);

    /**
     * Narrowed so that closing never throws IOException.
     */
    @Override
    void close();
}
