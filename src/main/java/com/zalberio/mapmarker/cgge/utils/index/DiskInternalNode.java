/*
 * A B-tree internal node that knows its stream offset and a modified flag. Each value slot holds
 * either a loaded child node or a Long offset. When asked for a child, the node resolves an offset
 * through the owning tree's getNodeAt. In READ_WRITE mode it stores the loaded child back in the
 * slot, so later accesses skip the lookup. Calls that change keys or children set the modified
 * flag.
 */
package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.io.IDataItem;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

public class DiskInternalNode<K, V> extends BTreeInternalNode<K> implements IDiskNode<K> {

    private DiskBTree m_tree;

    private boolean m_modified;

    private long m_offset;

    /**
     * A copy is marked modified, and no tree is attached to it.
     */
    protected DiskInternalNode(BTreeInternalNode<K> copy) {
        super(copy);
        m_modified = true;
    }

    protected <K extends IDiskTreeKey, V extends IDataItem> DiskInternalNode(DiskBTree tree) {
        super(tree);
        m_tree = tree;
        setModified(true);
    }

    @Override
    public Object replaceValue(int ndx, Object value) {
        setModified(true);
        return super.replaceValue(ndx, value);
    }

    @Override
    protected BTreeNode<K> add(K key, Object value) {
        // The size is compared because super.add can return a node other than this one. This node
        // is marked modified only when its own key count changed.
        int savedSize = size();
        DiskInternalNode<K, V> newNode = (DiskInternalNode) super.add(key, value);
        if (savedSize != size()) {
            setModified(true);
        }
        return newNode;
    }

    @Override
    protected void setRightChild(int ndx, Object rightChild) {
        setModified(true);
        super.setRightChild(ndx, rightChild);
    }

    /**
     * @see com.zalberio.mapmarker.cgge.utils.index.BTreeInternalNode#getLeftChild(int)
     */
    @Override
    protected Object getLeftChild(int ndx) {
        Object child = getChild(super.getLeftChild(ndx));
        // Stores the child only in READ_WRITE mode. Read-only trees resolve the offset again on
        // each access, through the node cache.
        if (m_tree.getMode() == IOUtil.IO_MODE.READ_WRITE) {
            getValues()[ndx] = child;
        }
        return child;
    }

    /**
     * @see com.zalberio.mapmarker.cgge.utils.index.BTreeInternalNode#getRightChild(int)
     */
    @Override
    protected Object getRightChild(int ndx) {
        Object child = getChild(super.getRightChild(ndx));
        if (m_tree.getMode() == IOUtil.IO_MODE.READ_WRITE) {
            // The right child of key ndx lives in slot ndx+1.
            getValues()[ndx + 1] = child;
        }
        return child;
    }

    /**
     * A slot that already holds a node is returned as it is. Anything else is treated as a Long
     * offset and loaded.
     */
    protected Object getChild(Object child) {
        if (child instanceof BTreeNode) {
            return child;
        } else {
            return getChild((Long) child);
        }
    }

    private Object getChild(Long offset) {

        Object result;

        try {
            result = m_tree.getNodeAt(offset);
        } catch (Exception e) {
            throw new InternalBTreeException(e);
        }
        return result;
    }

    public void setModified(boolean b) {
        m_modified = b;
    }

    public boolean modified() {
        return m_modified;
    }

    public long getOffset() {
        return m_offset;
    }

    public void setOffset(long offset) {
        m_offset = offset;
    }

 
}
