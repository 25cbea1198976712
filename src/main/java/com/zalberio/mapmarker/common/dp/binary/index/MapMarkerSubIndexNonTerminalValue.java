/*
 * Value for non-terminal sub-index nodes. It carries the next level's offset and an attached
 * sub-index object, and update rewrites the offset in place.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface MapMarkerSubIndexNonTerminalValue extends WritableTreeValue {

    public abstract long getIndexOffset();

    public abstract void setIndexOffset(long offset);
    
    public abstract void setSubIndex(Object subIndex);
    
    public abstract Object getSubIndex();

    public abstract void update(RandomAccessFile file) throws IOException;

}
