/*
 * Describes the on-disk layout of a three-level tree index. Level 0 is keyed by a byte, level 1 by
 * a MergeKey.FSAKey short, and level 2 by a string, where it holds multi-value leaves. Levels 0
 * and 1 store values that point to the sub-index at the next level. createIndexAt supplies an
 * empty sub-index for building, and getIndexAt supplies one read back from a file offset; both
 * switch on the same level numbers. The key type at each level matches the sub-key MergeKey holds
 * at that level, and MergeIndexConvertor pairs the two classes.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A multi-level index which maps to MergeKey objects.
 * Its terminal level holds multi-value leaves.
 */
public class MergeCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {

    /**
     * Uses the no-argument multi-level metadata, whereas MergeIndexConvertor constructs it with an
     * explicit level count of 3.
     */
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

    /**
     * Builds a new, empty sub-index for the given level on the shared file; any level outside 0 to
     * 2 returns null, so callers must not ask for a fourth level.
     */
    public MapMarkerSubIndex createIndexAt( int level ) {
        switch( level ) {
            case 0: return new FirstLevel( file );
            case 1: return new SecondLevel( file );
            case 2: return new TerminalLevel( file );
            default: return null;
        }
    }

    /**
     * Loads the sub-index stored at offset for the given level, passing bReadFully on to the base
     * class; again only levels 0 to 2 are known and any other yields null.
     */
    public MapMarkerSubIndex getIndexAt( int level, long offset, boolean bReadFully ) throws IOException {
        switch( level ) {
            case 0: return new FirstLevel( offset, file, bReadFully );
            case 1: return new SecondLevel( offset, file, bReadFully );
            case 2: return new TerminalLevel( offset, file, bReadFully );
            default: return null;
        }
    }

    /**
     * Top level, keyed by a single byte, which is the encoded province in MergeKey; its values
     * lead to the next level.
     */
    private static class FirstLevel extends MapMarkerTreeSubIndex {

        public FirstLevel( RandomAccessFile file ) {
            super( file );
            // Assigned after super() returns, so this value overrides whatever the base
            // constructor left in the flag.
            m_isTerminal = false;
        }

        public FirstLevel( long origin, RandomAccessFile file, boolean bReadFully ) throws IOException {
            super( origin, file, bReadFully );
            m_isTerminal = false;
        }

        /**
         * Supplies empty key and value objects of the types this level stores: a byte key and a
         * pointer to the next-level sub-index.
         */
        protected Comparable getSubIndexKey() { return new ByteSubIndexKey(); }
        protected Object getSubIndexValue() { return new MapMarkerSubIndexNextIndexValue(); }
    }

    /**
     * Middle level, keyed by the short FSA code from MergeKey.FSAKey, so entries order by the
     * encoded number rather than by text.
     */
    private static class SecondLevel extends MapMarkerTreeSubIndex {

        public SecondLevel( RandomAccessFile file ) {
            super( file );
            m_isTerminal = false;
        }

        public SecondLevel( long origin, RandomAccessFile file, boolean bReadFully ) throws IOException {
            super( origin, file, bReadFully );
            m_isTerminal = false;
        }

        protected Comparable getSubIndexKey() { return new MergeKey.FSAKey(); }
        protected Object getSubIndexValue() { return new MapMarkerSubIndexNextIndexValue(); }
    }

    /**
     * Leaf level, keyed by string; m_isTerminal is true so its values are multi-value entries
     * rather than next-level pointers.
     */
    private static class TerminalLevel extends MapMarkerTreeSubIndex {

        public TerminalLevel( RandomAccessFile file ) {
            super( file );
            m_isTerminal = true;
        }

        public TerminalLevel( long origin, RandomAccessFile file, boolean bReadFully ) throws IOException {
            super( origin, file, bReadFully );
            m_isTerminal = true;
        }

        protected Comparable getSubIndexKey() { return new MiStringIndexKey(); }
        protected Object getSubIndexValue() { return new MapMarkerIndexMultiValue(); }
    }

}
