/*
 * Leaf cell that stores items directly. When add finds the leaf full, the leaf turns itself into a
 * node with four child leaves, redistributes its existing items, inserts the new item, and returns
 * the node so the caller can swap it in. Plain leaves cannot serialize.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuadLeaf extends AbstractQuad {

    /**
     * A leaf whose longest side is not greater than this value never splits.
     */
    private static double MIN_DISTANCE = 0.009000009000009001;

    public QuadLeaf(Rectangle bounds, QuadTree<? extends IQuadTreeItem> tree, int quadID) {
        super(bounds, tree, quadID);
    }

    /**
     * The node gets the same bounds as this leaf. The items are dispersed into the new leaves
     * before those leaves are attached to the node.
     */
    protected AbstractQuad splitQuad() {
        Rectangle bounds = getBounds();
        AbstractQuad quadNode = getTree().getNewQuadNode(bounds);
        QuadTree<? extends IQuadTreeItem> tree = getTree();
        List<IQuadTreeItem> quads = splitIntoQuads(tree);
        disperseChildren(quads, getChildren());
        quadNode.setChildren(quads);
        return quadNode;
    }

    protected List<IQuadTreeItem> splitIntoQuads(QuadTree<? extends IQuadTreeItem> tree) {
        List<IQuadTreeItem> quads = new ArrayList<IQuadTreeItem>(4);
        Rectangle[] rects = GeomUtil.quadSplit(getBounds());
        for (Rectangle rect : rects) {
            quads.add(tree.getNewQuadLeaf(rect));
        }
        return quads;
    }

    /**
     * An item that overlaps several quadrants is added to each of them. If a child leaf splits
     * while receiving items, the node it returns replaces it in the list.
     */
    protected void disperseChildren(List<IQuadTreeItem> quads, List<IQuadTreeItem> items) {
        AbstractQuad quad;
        AbstractQuad newParent;
        int quadCount = quads.size();
        for (IQuadTreeItem item : items) {
            for (int i = 0; i < quadCount; i++) {
                quad = (AbstractQuad) quads.get(i);
                if (quad.intersects(item)) {
                    newParent = quad.add(item);
                    if (newParent != null) {
                        quads.set(i, newParent);
                    }
                }
            }
        }
    }

    @Override
    public AbstractQuad add(IQuadTreeItem item) {
        if (needQuadSplit(item)) {
            AbstractQuad newNode = splitQuad();
            // The new node routes the item into every child it overlaps; the node is returned for
            // the parent to store.
            newNode.add(item);
            return newNode;
        } else {
            addChild(item);
        }
        return null;
    }
    
    protected boolean needQuadSplit(IQuadTreeItem item) {
        // A split needs all three conditions: the leaf is full, the item lies fully inside it, and
        // it is larger than MIN_DISTANCE. For example, with maxQuadItems 4, a leaf with side 1.0
        // that already holds 4 items splits for an inner item; with side 0.005 it keeps the item
        // as a fifth child instead.
        if(getChildCount() >= getTree().getMaxQuadItems()
                && getBounds().fullyContains(item.getBounds())
                && getLongestSideLength() > MIN_DISTANCE) {
            return true;
        }
        return false;
    }
    
    private double getLongestSideLength() {
        Rectangle bounds = getBounds();
        return Math.max(bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void readChildren(ICGGEDataInput in) throws IOException {
        // Plain leaves cannot be serialized; DiskQuadLeaf supplies the real implementation.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeChildren(ICGGEDataOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
