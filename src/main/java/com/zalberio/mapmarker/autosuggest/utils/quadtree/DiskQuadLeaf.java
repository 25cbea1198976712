/*
 * Leaf that can serialize its items. It writes a variable-length count followed by each item's own
 * data. On read it asks the owning DiskQuadTree's value-type prototype for a new instance for each
 * entry, and then lets that instance read its own fields.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.exception.DataFetchException;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A type of QuadLeaf that can store items on disk
 *
 * @param <T>
 *            the leaf item type
 */
public class DiskQuadLeaf<T extends DiskQuadTreeItem> extends QuadLeaf {

    public DiskQuadLeaf(Rectangle bounds, DiskQuadTree<T> tree, int quadID) {
        super(bounds, tree, quadID);
    }

    @Override
    public void writeChildren(ICGGEDataOutput out) throws IOException {
        int count = getChildCount();
        // The count is written even when it is zero, so the reader always knows how many items
        // follow.
        out.writeVUnsignedInt(count);
        if (count > 0) {
            List<IQuadTreeItem> children = getChildren();
            for (int i = 0; i < count; i++) {
                // Each child must be a DiskQuadTreeItem; any other item fails here with a
                // ClassCastException.
                DiskQuadTreeItem item = (DiskQuadTreeItem) children.get(i);
                item.write(out);
            }
        }
    }

    @Override
    public void readChildren(ICGGEDataInput in) throws IOException {
        int count = in.readVUnsignedInt();
        IQuadTreeItem[] children = new IQuadTreeItem[count];
        for (int i = 0; i < count; i++) {
            children[i] = readChild(in);
        }
        // Arrays.asList returns a fixed-size list backed by the array, which supports set but not
        // add.
        setChildren(Arrays.asList(children));
    }

    private IQuadTreeItem readChild(ICGGEDataInput in) throws IOException {
        DiskQuadTreeItem item = null;
        // The tree's value type acts only as a prototype: getNewInstance supplies the empty item
        // that read then fills.
        item = ((DiskQuadTree) getTree()).getValueType();
        try {
            item = (DiskQuadTreeItem) item.getNewInstance();
        } catch (RuntimeException runE) {
            throw runE;
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new DataFetchException(e);
        }
        item.read(in);
        return item;
    }
}
