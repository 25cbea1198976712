/*
 * Tree value holding the file offset of the next sub-index level, plus an optional in-memory
 * sub-index. write records where the offset was stored, so that update can overwrite that slot
 * once the real offset is known.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerSubIndexNextIndexValue implements MapMarkerSubIndexNonTerminalValue {

    private long m_offset;

    private Object m_subIndex;

    private long m_selfLink;

    /**
     * -1 stands for no offset yet.
     */
    public MapMarkerSubIndexNextIndexValue() {
        this(-1);
    }

    public MapMarkerSubIndexNextIndexValue(long offset) {
        m_offset = offset;
        m_selfLink = -1;
        m_subIndex = null;
    }

    public long getIndexOffset() {
        return m_offset;
    }

    public void setIndexOffset(long offset) {
        m_offset = offset;
    }
    
    public void setSubIndex (Object subIndex) {
        m_subIndex = subIndex;
    }
    
    public Object getSubIndex () {
        return m_subIndex;
    }

    public void read(DataInput in) throws IOException {
        m_offset = in.readLong();
    }

    public void write(DataOutput out) throws IOException {
        // The cast requires the output to be a RandomAccessFile. update must follow write, because
        // m_selfLink stays -1 until then.
        m_selfLink = ((RandomAccessFile) out).getFilePointer();
        out.writeLong(m_offset);
    }

    public void update(RandomAccessFile file) throws IOException {
        file.seek(m_selfLink);
        file.writeLong(m_offset);
    }

}
