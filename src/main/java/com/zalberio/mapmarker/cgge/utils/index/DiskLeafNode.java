/*
 * A B-tree leaf that knows its stream offset and a modified flag. The value slot just past the
 * last entry links to the next leaf, either as a Long offset or as a loaded node, and getNextNode
 * resolves it through the owning DiskBTree.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class DiskLeafNode extends BTreeLeafNode<IDiskTreeKey> implements IDiskNode<IDiskTreeKey> {

    private boolean m_modified;

    private long m_offset;

    protected DiskLeafNode(BTreeLeafNode<IDiskTreeKey> copy) {
        super(copy);
        m_modified = true;
    }

    @Override
    public Object replaceValue(int ndx, Object value) {
        setModified(true);
        return super.replaceValue(ndx, value);
    }

    /**
     * The flag starts false here. DiskBTree.getNewLeafNodeInstance sets it after construction.
     */
    protected DiskLeafNode(DiskBTree tree) {
        super(tree);
    }

    @Override
    protected BTreeNode<IDiskTreeKey> add(IDiskTreeKey key, Object value) {
        // Marks the node modified on every add, even when super.add returns a different node.
        DiskLeafNode newNode = (DiskLeafNode)super.add(key, value);
        m_modified = true;
        return newNode;
    }


    public void setModified(boolean b) {
        m_modified = b;
    }

    public boolean modified() {
        return m_modified;
    }

    @Override
    protected BTreeLeafNode<IDiskTreeKey> getNextNode() {
        int s = size();
        // An empty leaf reports no next node. Otherwise the link sits at index size.
        Object next = s > 0 ? getValues()[s] : null;
        // The loaded neighbour is returned but not stored back in the slot, so every call resolves
        // the offset again through the tree's node cache.
        if (next != null && !(next instanceof BTreeNode)) {
            try {
                next = ((DiskBTree)getTree()).getNodeAt((Long) next);
            } catch (Exception e) {
                throw new InternalBTreeException(e);
            }
        }
        return (BTreeLeafNode<IDiskTreeKey>)next;
    }

    public long getOffset() {
        return m_offset;
    }

    public void setOffset(long offset) {
        m_offset = offset;
    }

 
}
