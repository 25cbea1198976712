/*
 * Leaf that stops splitting once its level reaches GeoHashTree.MAX_DEPTH, and gives each child
 * leaf a hash ID built from the parent ID, the child level and the child's quadrant. The node
 * produced by a split keeps this leaf's ID, so the same area keeps its hash after it is
 * subdivided.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;

import java.util.List;

/**
 * A QuadLeaf that only splits while its level is below GeoHashTree.MAX_DEPTH. Also
 * manages its own geoHashID.
 */
public class GeoHashLeaf<V extends DiskQuadTreeItem> extends DiskQuadLeaf<V> {

    /**
     * Defaults to 0 for a freshly created leaf; splitIntoQuads sets each child to one more than
     * its parent.
     */
    private int m_level;

    public GeoHashLeaf(Rectangle bounds, QuadTree<V> tree, int quadID) {
        super(bounds, (DiskQuadTree) tree, quadID);
    }

    protected int getLevel() {
        return m_level;
    }

    protected void setLevel(int level) {
        m_level = level;
    }

    @Override
    protected AbstractQuad splitQuad() {
        AbstractQuad quad = super.splitQuad();
        // The node replaces this leaf in the tree, so it takes over this leaf's ID.
        quad.setQuadID(getQuadID());
        return quad;
    }

    @Override
    protected boolean needQuadSplit(IQuadTreeItem item) {
        // At MAX_DEPTH the leaf never splits, so it can hold more than maxQuadItems items.
        if (m_level < GeoHashTree.MAX_DEPTH) {
            return super.needQuadSplit(item);
        }
        return false;
    }

    @Override
    protected List<IQuadTreeItem> splitIntoQuads(QuadTree<? extends IQuadTreeItem> tree) {
        List<IQuadTreeItem> quads = super.splitIntoQuads(tree);
        int childLevel = getLevel() + 1;
        int i = 0;
        GeoHashLeaf<V> leaf;
        // The i-th rectangle from the split is paired with the i-th value of Direction.values().
        // For example, under parent ID 1 at child level 2, the SE child gets 1 | (3 << 2) = 13.
        for (GeomUtil.Direction dir: GeomUtil.Direction.values()) {
            leaf = (GeoHashLeaf<V>) quads.get(i++);
            leaf.setLevel(childLevel);
            leaf.setQuadID(GeoHashTree.getGeoHash(childLevel, getQuadID(), dir));
        }
        return quads;
    }
}
