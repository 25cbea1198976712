/*
 * Tree item stored as key, value, then left and right child positions as 8-byte longs; read
 * restores all four in the same order. Positions start at -1, so a first write leaves placeholders
 * that update later overwrites in place once the children's positions are known.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

class WritableTreeItem extends TreeItem {
    private long leftChildPosition = -1;
    private long rightChildPosition = -1;

    public WritableTreeItem(WritableTreeKey key, WritableTreeValue value) {
        super(key, value);
    }

    public void setLeftChildPosition(long leftChildPosition) {
        this.leftChildPosition = leftChildPosition;
    }

    public long getLeftChildPosition() {
        return leftChildPosition;
    }

    public void setRightChildPosition(long rightChildPosition) {
        this.rightChildPosition = rightChildPosition;
    }

    public long getRightChildPosition() {
        return rightChildPosition;
    }

    public void write(RandomAccessFile out) throws IOException {
        ((WritableTreeKey) getKey()).write(out);
        ((WritableTreeValue) getValue()).write(out);
        out.writeLong(leftChildPosition);
        out.writeLong(rightChildPosition);
    }

    public void update(RandomAccessFile out, long position)
            throws IOException {
        // Rewriting in place is only correct if key and value serialize to the same byte length as
        // before, or the following record gets overwritten; the file pointer is left just after
        // this record.
        out.seek(position);
        write(out);
    }
    public void read(DataInput in) throws IOException {
        ((WritableTreeKey) getKey()).read(in);
        ((WritableTreeValue) getValue()).read(in);
        leftChildPosition = in.readLong();
        rightChildPosition = in.readLong();
    }

}
