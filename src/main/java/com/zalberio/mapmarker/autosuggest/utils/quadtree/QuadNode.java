/*
 * Internal cell whose children are up to four sub-quads. add passes the item to each child it
 * overlaps, swaps in any node returned by a splitting child, and always returns null because a
 * node is never replaced. On disk, each child is written as a leaf flag followed by the child's
 * data, and reading always expects exactly four children.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class QuadNode extends AbstractQuad {

    private static final int MAX_CHILD = 4;

    public QuadNode(Rectangle bounds, QuadTree<? extends IQuadTreeItem> tree, int quadID) {
        super(bounds, tree, quadID);
    }

    @Override
    protected void addChild(IQuadTreeItem item) {
        // The child limit is checked before the base class checks that the item intersects the
        // bounds.
        if (super.getChildCount() < MAX_CHILD) {
            super.addChild(item);
        } else {
            throw new InternalQuadTreeException("Only " + MAX_CHILD + " child quads allowed");
        }
    }

    @Override
    public AbstractQuad add(IQuadTreeItem item) {
        // An item that overlaps no child is stored nowhere; one that overlaps several children is
        // added to each of them.
        List<IQuadTreeItem> quads = getChildren();
        int c = quads.size();
        AbstractQuad quad, newQuad;
        for (int i = 0; i < c; i++) {
            quad = (AbstractQuad) quads.get(i);
            if (quad.intersects(item)) {
                newQuad = quad.add(item);
                if (newQuad != null) {
                    // if a new quad has been created
                    quads.set(i, newQuad);
                }
            }
        }
        return null;
    }

    @Override
    public void readChildren(ICGGEDataInput in) throws IOException {
        AbstractQuad quad;
        // Exactly four children are read, so the node must have had four children when
        // writeChildren wrote it.
        IQuadTreeItem[] children = new IQuadTreeItem[MAX_CHILD];
        QuadTree<? extends IQuadTreeItem> tree = getTree();
        for (int i = 0; i < MAX_CHILD; i++) {
            boolean isLeaf = in.readBoolean();
            quad = null;
            if (isLeaf) {
                quad = tree.getNewQuadLeaf(null);
            } else {
                quad = tree.getNewQuadNode(null);
            }
            quad.read(in);
            children[i] = quad;
        }
        if(children != null) {
            setChildren(Arrays.asList(children));
        }
    }

    @Override
    public void writeChildren(ICGGEDataOutput out) throws IOException {
        List<IQuadTreeItem> children = getChildren();
        int count = children.size();
        AbstractQuad quad;
        for (int i = 0; i < count; i++) {
            quad = (AbstractQuad) children.get(i);
            // The flag before each child lets readChildren choose between the leaf factory and the
            // node factory before that child's bounds are read.
            out.writeBoolean(quad.isLeaf());
            quad.write(out);
        }
    }

    @Override
    public boolean isLeaf() {
        return false;
    }
}
