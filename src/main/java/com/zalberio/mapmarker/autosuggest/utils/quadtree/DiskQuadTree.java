/*
 * Quadtree whose structure can be written to and read back from a data stream. The layout is an
 * int maxQuadItems, a boolean saying whether the root is a leaf, and then the root's recursive
 * data (bounds, followed by children). The valueType prototype is used only when reading, to
 * create leaf items. Leaves are created as DiskQuadLeaf instances so they can serialize their
 * items.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.File;
import java.io.IOException;

/**
 * A type of QuadTree that can store items on disk
 */
public class DiskQuadTree<T extends DiskQuadTreeItem> extends QuadTree<T> {

    /**
     * Prototype item whose getNewInstance creates every item read from disk; it may be null on
     * trees that are only written.
     */
    private final T valueType;

    public DiskQuadTree(int maxQuadItems, T valueType) {
        super(maxQuadItems);
        this.valueType = valueType;
    }

    /**
     * Wraps the given tree's root in a temporary DiskQuadTree that has no prototype. Every leaf
     * under that root must override writeChildren, because a plain QuadLeaf throws
     * UnsupportedOperationException.
     */
    public static <T extends DiskQuadTreeItem> void write(String fullPath, QuadTree<T> quadTree) throws IOException {
        ICGGEDataStream dataStream = null;
        try {
            dataStream = DataStreamFactory.getDataStream(new File(fullPath), IOUtil.IO_MODE.READ_WRITE, false);
            DiskQuadTree<T> diskTree = new DiskQuadTree<T>(quadTree.getMaxQuadItems(), null);
            diskTree.setRoot(quadTree.getRoot());
            diskTree.write(dataStream);
        } finally {
            // The stream is closed in finally, so it is released even when writing fails.
            if (dataStream != null) {
                dataStream.close();
            }
        }
    }

    void write(ICGGEDataStream dataStream) throws IOException {
        dataStream.writeInt(getMaxQuadItems());
        AbstractQuad root = getRoot();
        // The leaf flag comes before the root's bytes so that readRoot can choose between creating
        // a leaf and a node before it reads the bounds.
        dataStream.writeBoolean(root.isLeaf());
        root.write(dataStream);
    }

    public static <T extends DiskQuadTreeItem> QuadTree<T> read(ICGGEDataInputStream dataStream, T valueType)
            throws IOException {
        // The read order mirrors write: first maxQuadItems, then the leaf flag, then the root.
        int maxQuadItems = dataStream.readInt();
        DiskQuadTree<T> quadTree = new DiskQuadTree<T>(maxQuadItems, valueType);
        quadTree.readRoot(dataStream);
        return quadTree;
    }

    public DiskQuadTreeItem getValueType() {
        return valueType;
    }

    @Override
    protected QuadLeaf getNewQuadLeaf(Rectangle bounds, int quadID) {
        return new DiskQuadLeaf<T>(bounds, this, quadID);
    }

    private void readRoot(ICGGEDataInputStream dataStream) throws IOException {
        boolean isleaf = dataStream.readBoolean();
        AbstractQuad root = null;
        if (isleaf) {
            // The root is created without bounds; root.read fills them in from the stream.
            root = getNewQuadLeaf(null);
        } else {
            root = getNewQuadNode(null);
        }
        root.read(dataStream);
        setRoot(root);
    }

}
