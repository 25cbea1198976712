package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.DataReadException;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A type of QuadTree that manages splitting not only by number of items in a quad but a set number of levels. The level
 * is represented by a hash ID that becomes an ID of the GeoHashLeaf.
 */
public class GeoHashTree<T extends DiskQuadTreeItem> extends DiskQuadTree<T> {

    /**
     * Written at the head of the file and checked by load, so other files are rejected.
     */
    private static final long UID = 2315357671757835169L;

    /**
     * With 2 bits per level, 16 levels fill all 32 bits of the int hash.
     */
    public static int MAX_DEPTH = 16;

    /**
     * Wraps a freshly read tree; its value type is null, so items cannot be read through this
     * instance.
     */
    private GeoHashTree(QuadTree<T> quadTree) {
        super(quadTree.getMaxQuadItems(), null);
        setRoot(quadTree.getRoot());
    }

    public GeoHashTree(int maxQuadItems, T valueType, Rectangle treeMBR) {
        super(maxQuadItems, valueType);
        setRoot(getNewQuadLeaf(treeMBR));
    }

    /**
     * Adds an item to the tree.
     *
     * @param item
     *            the item to add
     */
    @Override
    public void addItem(T item) {
        AbstractQuad newQuad = add(getRoot(), item);
        if (newQuad != null) {
            // the root has been split and must be replaced
            setRoot(newQuad);
        }
    }

    private AbstractQuad add(AbstractQuad quad, T item) {
        AbstractQuad newParentQuad = null;
        if (quad.isLeaf()) {
            newParentQuad = quad.add(item);
        } else {
            newParentQuad = quad.add(item);
        }
        return newParentQuad;
    }

    @Override
    protected QuadLeaf getNewQuadLeaf(Rectangle bounds) {
        return new GeoHashLeaf<T>(bounds, this, 0);
    }

    public int getGeoHash(Rectangle rect) {
        // look for the lowest quad holding rect
        AbstractQuad quad = findLowestQuad(rect);
        if (quad != null) {
            return quad.getQuadID();
        }
        return 0;
    }

    public List<QuadLeaf> getLeafQuads() {
        List<QuadLeaf> list = new ArrayList<QuadLeaf>(100);
        addLeafQuads(getRoot(), list);
        return list;
    }

    private void addLeafQuads(AbstractQuad quad, List<QuadLeaf> list) {
        if (quad.isLeaf()) {
            list.add((QuadLeaf) quad);
        } else {
            for (IQuadTreeItem childQuad : quad.getChildren()) {
                addLeafQuads((AbstractQuad) childQuad, list);
            }
        }
    }

    /**
     * Calculates a hashID for a quad dependent on its quads level and its parent ID
     */
    protected static int getGeoHash(int level, int parentHash, GeomUtil.Direction quadPos) {
        // Each position is a 2-bit code; the default case leaves it 0, the same as NW.
        int quadHash = 0;
        switch (quadPos) {
            case NW:
                quadHash = 0;
                break;
            case NE:
                quadHash = 1;
                break;
            case SW:
                quadHash = 2;
                break;
            case SE:
                quadHash = 3;
                break;
            default:
                break;
        }
        // Level n's code goes in bits 2(n-1) and 2n-1, OR'ed onto the parent's. Example: level 1
        // SE gives 3 (binary 11); its level-2 NE child gives 3 | (1 << 2) = 7.
        int geoHash = parentHash | (quadHash << ((level - 1) * 2));
        return geoHash;
    }

    public void write(String fullPath) throws IOException {
        ICGGEDataStream dataStream = null;
        try {
            dataStream = DataStreamFactory.getDataStream(fullPath, IOUtil.IO_MODE.READ_WRITE, false);
            // The UID is written ahead of the generic DiskQuadTree layout.
            dataStream.writeLong(UID);
            super.write(dataStream);
        } finally {
            if (dataStream != null) {
                dataStream.close();
            }
        }
    }

    public static <T extends DiskQuadTreeItem> GeoHashTree<T> load(String fullPath, T valueType) throws IOException {
        // The stream is not closed here, on success or on a failed UID check.
        ICGGEDataStream dataStream = DataStreamFactory.getDataStream(fullPath, IOUtil.IO_MODE.READ_ONLY, false);
        long treeUID = dataStream.readLong();
        if (treeUID != UID) {
            throw new DataReadException("not a GeoHash Tree");
        }
        QuadTree<T> quadTree = read(dataStream, valueType);
        return new GeoHashTree<T>(quadTree);
    }
}
