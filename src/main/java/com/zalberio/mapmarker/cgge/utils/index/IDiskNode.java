/*
 * Node with a stream offset and a modified flag for disk storage.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public interface IDiskNode<K> extends IBTreeNode<K>{
    boolean modified();
    void setModified(boolean modified);
    long getOffset();
    void setOffset(long offset);
}
