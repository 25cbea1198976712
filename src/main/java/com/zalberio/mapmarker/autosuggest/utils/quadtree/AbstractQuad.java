/*
 * Base class for one quadtree cell. It holds the cell's bounds, a list of children, the tree that
 * owns it and an integer ID, and subclasses decide whether the children are stored items (leaves)
 * or sub-quads (nodes). Insertion goes through the abstract add method, which returns a quad that
 * should replace the receiver in its parent, or null if nothing changes. Serialization writes the
 * bounds first and then the subclass's child data, and read consumes them in the same order; the
 * quad ID is neither written nor read.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;

import java.io.IOException;
import java.util.List;

public abstract class AbstractQuad implements IQuadTreeItem, IWritable, IReadable {

    private Rectangle m_bounds;

    /**
     * Stays null until the first child is added, which is why getChildCount treats null as zero
     * children.
     */
    private List<IQuadTreeItem> m_children;

    /**
     * Supplies the maxQuadItems limit and the factories used to create new leaves and nodes during
     * splits and reads.
     */
    private final QuadTree<? extends IQuadTreeItem> m_tree;

    private int m_quadID;

    public AbstractQuad(Rectangle bounds, QuadTree<? extends IQuadTreeItem> tree, int quadID) {
        this.m_tree = tree;
        this.m_bounds = bounds;
        this.m_quadID = quadID;
    }

    public List<IQuadTreeItem> getChildren() {
        return this.m_children;
    }

    protected QuadTree<? extends IQuadTreeItem> getTree() {
        return this.m_tree;
    }

    protected void setChildren(List<IQuadTreeItem> children) {
        this.m_children = children;
    }

    public void setBounds(Rectangle rect) {
        this.m_bounds = rect;
    }

    @Override
    public Rectangle getBounds() {
        return this.m_bounds;
    }

    public int getChildCount() {
        return m_children == null ? 0 : m_children.size();
    }

    /**
     * Returns the quad that should take this quad's place in its parent after a split, or null
     * when this quad still stands.
     */
    public abstract AbstractQuad add(IQuadTreeItem item);

    protected void addChild(IQuadTreeItem item) {

        // Every stored child must overlap the quad's bounds; otherwise an unchecked
        // InternalQuadTreeException is thrown and the list is left unchanged.
        if (!intersects(item)) {
            throw new InternalQuadTreeException("Item does not intesect quad");
        }
        // The list returned by addToList replaces the field, so the helper may hand back a
        // different list than the one passed in.
        m_children = ListUtils.addToList(m_children, item);
    }

    public boolean intersects(IQuadTreeItem obj) {
        return m_bounds.intersects(obj.getBounds());
    }

    public boolean pointInQuad(double x, double y) {
        return m_bounds.pointInRect(x, y);
    }

    public int getQuadID() {
        return this.m_quadID;
    }

    /**
     * Package-private so that geohash leaves can reassign IDs after a split.
     */
    void setQuadID(int quadID) {
        this.m_quadID = quadID;
    }

    public void read(ICGGEDataInput in) throws IOException {
        // Bounds are rebuilt before the children are read, matching the order used by write.
        this.m_bounds = new Rectangle();
        this.m_bounds.read(in);
        readChildren(in);
    }

    public void write(ICGGEDataOutput out) throws IOException {
        this.m_bounds.write(out);
        this.writeChildren(out);
    }
    public abstract void writeChildren(ICGGEDataOutput out) throws IOException;

    public abstract boolean isLeaf();

    public abstract void readChildren(ICGGEDataInput in) throws IOException;
}
