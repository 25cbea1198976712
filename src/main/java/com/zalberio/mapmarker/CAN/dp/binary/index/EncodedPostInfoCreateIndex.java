/*
 * Builds and reopens a two-level tree index file for encoded Canada postal codes. Level 0 holds
 * FSA keys whose values point onward to the next level. Level 1 holds LDU keys whose values are
 * postal info records. createIndexAt makes an empty sub-index for a level and getIndexAt loads one
 * from a file offset; both use the inherited file and return null for any level other than 0 or 1.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @brief A multi-level index file for encoded Canada postal code data, keyed by FSA and then LDU.
 */
public class EncodedPostInfoCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {


    /**
     * Non-terminal level: short FSA keys map to next-index values, so a lookup continues down into
     * an LDU sub-index.
     */
    private static class FSALevel extends MapMarkerTreeSubIndex {    
        private FSALevel(RandomAccessFile file) {
            super(file);
            m_isTerminal = false;
        }
        
        private FSALevel(long origin, RandomAccessFile file, boolean bReadFully) throws IOException {
            super (origin, file, bReadFully);
            m_isTerminal = false;
        }
    
        protected Comparable getSubIndexKey() {
            return new ShortIndexKey();
        }
    
        protected Object getSubIndexValue() {
            return new MapMarkerSubIndexNextIndexValue();
        }
    }


    /**
     * Terminal level: short LDU keys map directly to postal info values, ending the lookup.
     */
    private static class LDULevel extends MapMarkerTreeSubIndex {    
        private LDULevel(RandomAccessFile file) {
            super(file);
            m_isTerminal = true;
        }
        
        private LDULevel(long origin, RandomAccessFile file, boolean bReadFully) throws IOException {
            super (origin, file, bReadFully);
            m_isTerminal = true;
        }
    
        protected Comparable getSubIndexKey() {
            return new ShortIndexKey();
        }
    
        protected Object getSubIndexValue() {
            return new StandardPostInfoIndexValue();
        }
    }
    

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }


    
    /**
     * create an empty sub index at level
     */
    public MapMarkerSubIndex createIndexAt(int level) {
        // A level above 1 yields null, so callers must check the result before using it.
        switch (level) {
        case 0:
            return new FSALevel(file);
        case 1:
            return new LDULevel(file);
        
        default:
            return null;
        }
    }


    /**
     * loads and returns a MapMarkerSubIndex at a given location
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean bReadFully) throws IOException {
        // offset is where the sub-index starts in the file; bReadFully is passed through to the
        // base constructor unchanged.
        switch (level) {
        case 0:
            return new FSALevel(offset, file, bReadFully);
        case 1:
            return new LDULevel(offset, file, bReadFully);

        default:
            return null;
        }
    }
    

}
