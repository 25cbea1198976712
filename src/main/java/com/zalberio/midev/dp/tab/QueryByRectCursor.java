package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.MapIndexRecord;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Cursor over the features whose bounds intersect a rectangle, found by walking the .MAP file's
 * spatial index. Features come in index order.
 */
final class QueryByRectCursor
    extends NativeCursor
{
    private final IntRect m_searchRect;
    /**
     * Offsets of blocks still to visit, used as a stack for a depth-first walk.
     */
    private final Deque<Long> m_pendingBlocks = new ArrayDeque<Long>();
    private final MapFileBlock m_indexBlock;
    private final MapFileBlock m_objectBlock;

    /**
     * True while m_objectBlock has objects left to read.
     */
    private boolean m_inObjectBlock = false;

    /**
     * @param bounds search rectangle in the table's coordinate system
     */
    QueryByRectCursor(
        final NativeTable nativeTable,
        final IFeatureMetadata metadata,
        final DoubleRect bounds)
    {
        super(nativeTable, metadata, true);
        // The caller never gets a cursor that failed to build, so it is disposed here before the
        // error is rethrown.
        try
        {
            final MapFileHeader header = getMapFile().getMapHeader();

            m_searchRect = toIntRect(bounds, header.getAffineTransform());
            m_indexBlock = new MapFileBlock(getMapFile());
            m_objectBlock = new MapFileBlock(getMapFile());

            // A first block offset of zero or less means there is no index. The walk starts only
            // when the whole file's bounds meet the search rectangle.
            if (header.getFirstBlockOffset() > 0 && header.getEntireBounds().intersects(m_searchRect))
            {
                m_pendingBlocks.push(header.getFirstBlockOffset());
            }

            // The first feature is fetched while a failure can still dispose the cursor.
            fetchFirstFeature();
        }
        catch (final RuntimeException e)
        {
            dispose();
            throw (e);
        }
    }

    /**
     * The corners are reordered after transforming, since the transform may flip an axis. Floor
     * and ceil widen the rectangle to whole units. For example, x from 10.2 to 20.7 becomes 10 to
     * 21.
     */
    private static IntRect toIntRect(
        final DoubleRect bounds,
        final AffineTransform transform)
    {
        final DirectPosition min = new DirectPosition(bounds.getMinX(), bounds.getMinY());
        final DirectPosition max = new DirectPosition(bounds.getMaxX(), bounds.getMaxY());

        transform.transform(min, min);
        transform.transform(max, max);

        return (new IntRect(toInt(Math.floor(Math.min(min.getX(), max.getX()))),
            toInt(Math.floor(Math.min(min.getY(), max.getY()))),
            toInt(Math.ceil(Math.max(min.getX(), max.getX()))),
            toInt(Math.ceil(Math.max(min.getY(), max.getY())))));
    }

    private static int toInt(
        final double value)
    {
        // Clamped to the int range before the cast. For example, 3e9 becomes 2147483647.
        return ((int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value)));
    }

    @Override
    protected IFeature getNextFeature()
        throws IOException
    {
        final DATReader datReader = getDATReader();

        while (true)
        {
            if (m_inObjectBlock && m_objectBlock.getPos() < m_objectBlock.getNumBytes())
            {
                final MapGeometryReader.MapGeometry geometry = getGeometryReader().read(m_objectBlock, m_searchRect);
                final long id = geometry.getRecordIndex();

                // Skipped: deleted objects, objects without geometry, record indexes outside 1 to
                // the record count, and deleted rows.
                if (!geometry.isDeleted() && geometry.getGeometry() != null
                    && id > 0 && id <= datReader.getRecordCount() && !datReader.isDeleted(id))
                {
                    return (createFeature(id, geometry));
                }
                continue;
            }

            // The current object block is used up, so the next pending block is taken.
            m_inObjectBlock = false;

            if (m_pendingBlocks.isEmpty())
            {
                return (null);
            }

            final long offset = m_pendingBlocks.pop();

            // The block is read here only to learn its type. An object block is read again into
            // m_objectBlock, which keeps its position while m_indexBlock is reused.
            m_indexBlock.readBlock(offset);

            // Blocks of any other type are passed over.
            if (m_indexBlock.getType() == MapFileBlock.BlockType.INDEX)
            {
                final int numBytes = MapIndexRecord.calcNumBytes(m_indexBlock);
                final Deque<Long> children = new ArrayDeque<Long>();

                while (m_indexBlock.getPos() < numBytes)
                {
                    final MapIndexRecord record = new MapIndexRecord(m_indexBlock);

                    // Subtrees whose bounds miss the search rectangle are never read.
                    if (record.getBounds().intersects(m_searchRect))
                    {
                        children.push(record.getBlockOffset());
                    }
                }

                // Pushed in reverse so that children are visited in file order.
                while (!children.isEmpty())
                {
                    m_pendingBlocks.push(children.pop());
                }
            }
            else if (m_indexBlock.getType() == MapFileBlock.BlockType.GEOMETRY)
            {
                m_objectBlock.readBlock(offset);
                m_inObjectBlock = true;
            }
        }
    }
}
