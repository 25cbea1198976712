package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapIndexRecord;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.index.rtree.IRTreeHelper;
import com.zalberio.midev.index.rtree.IRTreeNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only R-tree view of a .MAP file's spatial index. Index blocks become inner nodes whose
 * children are the blocks their entries point to; object blocks become leaves whose children are
 * the block's undeleted objects, decoded with their geometry. Nodes are read from the file when
 * first visited.
 */
final class MapFileRTreeHelper
    implements IRTreeHelper
{
    private final MapGeometryReader m_geometryReader;
    private final MapFile m_mapFile;
    private final SpatialInfo m_spatialInfo;
    private final Node m_root;

    MapFileRTreeHelper(
        final MapGeometryReader geometryReader,
        final MapFile mapFile)
    {
        m_geometryReader = geometryReader;
        m_mapFile = mapFile;
        // Made once from the header's coordinate system and shared by every envelope this view
        // returns.
        m_spatialInfo = SpatialInfo.create(mapFile.getMapHeader().getCoordSys());

        final long rootOffset = mapFile.getMapHeader().getFirstBlockOffset();

        // A first block offset of zero or less means the file has no spatial index, so the tree
        // has no root.
        m_root = rootOffset > 0 ? new Node(null, rootOffset, mapFile.getMapHeader().getEntireBounds()) : null;
    }

    /**
     * @return the root node, or null when the file has no objects
     */
    public IRTreeNode getRootNode()
    {
        return (m_root);
    }

    /**
     * This view is read only, so every method that would change the tree throws.
     */
    public void setAsRootNode(
        final IRTreeNode node)
    {
        throw (new UnsupportedOperationException());
    }

    public IRTreeNode createNode()
    {
        throw (new UnsupportedOperationException());
    }

    public void deleteNode(
        final IRTreeNode node)
    {
        throw (new UnsupportedOperationException());
    }

    /**
     * An index block holds at most 25 entries.
     */
    public int getMaxNodeCapacity()
    {
        return (25);
    }

    public int getMinNodeCapacity()
    {
        return (1);
    }

    public void clear()
    {
        throw (new UnsupportedOperationException());
    }

    /**
     * Index bounds are integer file coordinates. The header's transform maps table coordinates to
     * them, as the rectangle query shows, so its inverse maps them back.
     */
    private Envelope toEnvelope(
        final IntRect rect)
    {
        final DirectPosition min = new DirectPosition(rect.xmin, rect.ymin);
        final DirectPosition max = new DirectPosition(rect.xmax, rect.ymax);
        final AffineTransform inverse =
            m_mapFile.getMapHeader().getAffineTransform().createInverse();

        inverse.transform(min, min);
        inverse.transform(max, max);

        return (new Envelope(min, max, m_spatialInfo));
    }

    /**
     * One block of the spatial index.
     */
    private final class Node
        implements IRTreeNode
    {
        private final Node m_parent;
        private final long m_blockOffset;
        private final IntRect m_bounds;

        /**
         * Valid only after getChildren has read the block. isLeaf reads the block first for that
         * reason.
         */
        private boolean m_isLeaf;
        private List<Object> m_children = null;
        /**
         * -1 means the level has not been worked out yet.
         */
        private int m_level = -1;

        private Node(
            final Node parent,
            final long blockOffset,
            final IntRect bounds)
        {
            m_parent = parent;
            m_blockOffset = blockOffset;
            m_bounds = bounds;
        }

        /**
         * The block is read on the first call and its children are cached. If the read fails,
         * nothing is cached, so the next call reads again.
         */
        private List<Object> getChildren()
        {
            if (m_children == null)
            {
                try
                {
                    final MapFileBlock block = new MapFileBlock(m_mapFile);

                    block.readBlock(m_blockOffset);

                    final List<Object> children = new ArrayList<Object>();

                    if (block.getType() == MapFileBlock.BlockType.INDEX)
                    {
                        // Index entries end at calcNumBytes, not at the block's full size.
                        final int numBytes = MapIndexRecord.calcNumBytes(block);

                        while (block.getPos() < numBytes)
                        {
                            final MapIndexRecord record = new MapIndexRecord(block);

                            // A child node takes its bounds from this entry, so its bounds are
                            // known without reading its block.
                            children.add(new Node(this, record.getBlockOffset(), record.getBounds()));
                        }
                        m_isLeaf = false;
                    }
                    else if (block.getType() == MapFileBlock.BlockType.GEOMETRY)
                    {
                        final int numBytes = block.getNumBytes();

                        while (block.getPos() < numBytes)
                        {
                            // No search rectangle is given, unlike the rectangle query, because a
                            // node's children are all of the block's objects.
                            final MapGeometryReader.MapGeometry geometry = m_geometryReader.read(block, null);

                            // Deleted objects are still decoded to move past them, but they are
                            // not children. size() counts undeleted objects only.
                            if (!geometry.isDeleted())
                            {
                                children.add(geometry);
                            }
                        }
                        m_isLeaf = true;
                    }
                    else
                    {
                        // Nothing is cached on this path, so the same error is raised on every
                        // later call.
                        throw (new IllegalStateException("Unexpected block type: " + block.getType()));
                    }

                    m_children = children;
                }
                catch (final IOException e)
                {
                    throw (new UncheckedIOException(e));
                }
            }

            return (m_children);
        }

        public Envelope getBounds()
        {
            return (toEnvelope(m_bounds));
        }

        public void setBounds(
            final Envelope env)
        {
            throw (new UnsupportedOperationException());
        }

        /**
         * Leaves are level 0; an index block is one above its first child.
         */
        public int getLevel()
        {
            if (m_level < 0)
            {
                // An index block with no entries counts as level 0, the same as a leaf.
                if (isLeaf() || getChildren().isEmpty())
                {
                    m_level = 0;
                }
                else
                {
                    // Only the first child is read. The result holds only while all children of a
                    // block are at one depth.
                    m_level = ((Node)getChildren().get(0)).getLevel() + 1;
                }
            }

            return (m_level);
        }

        public void setLevel(
            final int level)
        {
            throw (new UnsupportedOperationException());
        }

        public boolean isLeaf()
        {
            getChildren();

            return (m_isLeaf);
        }

        public int size()
        {
            return (getChildren().size());
        }

        public Object getChild(
            final int offset)
        {
            return (getChildren().get(offset));
        }

        public void addChild(
            final Object child)
        {
            throw (new UnsupportedOperationException());
        }

        public void removeChild(
            final int offset)
        {
            throw (new UnsupportedOperationException());
        }

        public boolean isRoot()
        {
            // The root is the only node made without a parent.
            return (m_parent == null);
        }

        public IRTreeNode getParent()
        {
            return (m_parent);
        }

        public void setParent(
            final IRTreeNode parent)
        {
            throw (new UnsupportedOperationException());
        }

        public void clear()
        {
            throw (new UnsupportedOperationException());
        }
    }
}
