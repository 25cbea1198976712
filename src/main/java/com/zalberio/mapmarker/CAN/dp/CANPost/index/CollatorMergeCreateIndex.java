/*
 * Describes the on-disk layout of a three-level tree index so the inherited multi-level index file
 * code can build or read it. Level 0 is keyed by a single byte, level 1 by the FSAKey short, and
 * level 2, the terminal level, by an int array mapped to multi-value entries. This is the same
 * order in which CollatorMergeKey holds its parts, so a key split level by level lands in matching
 * sub-indexes. createIndexAt gives empty sub-indexes for writing, getIndexAt reopens stored ones
 * at a file offset, and both use the file field inherited from the base class.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CollatorMergeCreateIndex extends MapMarkerBinaryMultiLevelIndexFile
{
    /**
     * Metadata of the multi-level kind, created here without a level count.
     */
    protected MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

    /**
     * Returns a fresh, empty sub-index for the given level, ready for writing; any level outside 0
     * to 2 yields null.
     */
    public MapMarkerSubIndex createIndexAt(int level)
    {
        switch (level)
        {
            case 0:
                return new FirstLevel(file);
            case 1:
                return new SecondLevel(file);
            case 2:
                return new TerminalLevel(file);
            default:
                return null;
        }
    }

    /**
     * Reopens the sub-index stored at offset for the given level, and bReadFully is handed
     * unchanged to the base constructor. Levels outside 0 to 2 yield null, and nothing is read
     * from the file.
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean bReadFully)
            throws IOException
    {
        switch (level)
        {
            case 0:
                return new FirstLevel(offset, file, bReadFully);
            case 1:
                return new SecondLevel(offset, file, bReadFully);
            case 2:
                return new TerminalLevel(offset, file, bReadFully);
            default:
                return null;
        }
    }

    private static class FirstLevel extends MapMarkerTreeSubIndex
    {
        public FirstLevel(RandomAccessFile file)
        {
            super(file);
            // m_isTerminal is an inherited flag and is set after super returns. False here means
            // this level's entries lead on to a deeper level rather than holding final values.
            m_isTerminal = false;
        }

        public FirstLevel(long origin, RandomAccessFile file, boolean bReadFully)
                throws IOException
        {
            super(origin, file, bReadFully);
            m_isTerminal = false;
        }

        /**
         * Keys at this level are single bytes, matching the province code that CollatorMergeKey
         * stores at level 0.
         */
        protected Comparable getSubIndexKey()
        {
            return new ByteSubIndexKey();
        }

        /**
         * Non-terminal levels 0 and 1 both use MapMarkerSubIndexNextIndexValue as their entry
         * value type.
         */
        protected Object getSubIndexValue()
        {
            return new MapMarkerSubIndexNextIndexValue();
        }
    }

    private static class SecondLevel extends MapMarkerTreeSubIndex
    {
        public SecondLevel(RandomAccessFile file)
        {
            super(file);
            m_isTerminal = false;
        }

        public SecondLevel(long origin, RandomAccessFile file, boolean bReadFully)
                throws IOException
        {
            super(origin, file, bReadFully);
            m_isTerminal = false;
        }

        /**
         * Level 1 keys are the packed FSA short, the same type CollatorMergeKey places at level 1.
         */
        protected Comparable getSubIndexKey()
        {
            return new CollatorMergeKey.FSAKey();
        }

        protected Object getSubIndexValue()
        {
            return new MapMarkerSubIndexNextIndexValue();
        }
    }

    private static class TerminalLevel extends MapMarkerTreeSubIndex
    {
        public TerminalLevel(RandomAccessFile file)
        {
            super(file);
            // Only this level is flagged terminal, so its entries hold the final values instead of
            // links.
            m_isTerminal = true;
        }

        public TerminalLevel(long origin, RandomAccessFile file, boolean bReadFully)
                throws IOException
        {
            super(origin, file, bReadFully);
            m_isTerminal = true;
        }

        /**
         * Terminal keys are int arrays, the type CollatorMergeKey builds from a name's collation
         * key. Each one maps to a MapMarkerIndexMultiValue.
         */
        protected Comparable getSubIndexKey()
        {
            return new MapMarkerIntArraySubIndexKey();
        }

        protected Object getSubIndexValue()
        {
            return new MapMarkerIndexMultiValue();
        }
    }
}
