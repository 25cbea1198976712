/*
 * Reads and writes a three-level binary soundex index file with no country level. The levels are a
 * type byte, a first character and an int numeric value. getIndexAt opens an existing sub-index at
 * a file offset in the shared file, and createIndexAt builds an empty one for writing. Both use
 * the same level-to-class mapping, and the converter builds the matching three-level metadata. The
 * first two levels store next-level pointers, and the last stores multi-value entries.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

public class XWG_MultiLevelNoCountrySoundexIndexFile extends MapMarkerBinaryMultiLevelIndexFile {
    
    /**
     * Constructor for XWG_MultiLevelNoCountrySoundexIndexFile object.  The first level
     * is not read back in.
     */
    public XWG_MultiLevelNoCountrySoundexIndexFile() {
        this.m_firstLevelRead = false;
    }
    
    /**
     * Multi-level metadata is used, matching the converter, which creates it with a level count of
     * 3.
     */
    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
    /**
     * Opens the sub-index at the given offset for a level, reading it fully only when readFully is
     * set; any level other than 0 to 2 returns null.
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean readFully) throws IOException {
        switch (level) {
            case 0:
                return new TypeSubIndex(offset, file, readFully);
            case 1:
                return new FirstCharSubIndex(offset, file, readFully);
            case 2:
                return new NumericValueSubIndex(offset, file, readFully);
            default:
                return null;
        }
    }
    
    /**
     * Builds an empty sub-index for writing. Keep this mapping in step with getIndexAt, so that a
     * level written with one key type is read back with the same key type.
     */
    public MapMarkerSubIndex createIndexAt(int level) {
        switch (level) {
            case 0:
                return new TypeSubIndex(file);
            case 1:
                return new FirstCharSubIndex(file);
            case 2:
                return new NumericValueSubIndex(file);
            default:
                return null;
        }
    }


    /**
     * Level 0 is keyed by the key type byte, and its values are pointers to the next level.
     */
    private static final class TypeSubIndex extends MapMarkerTreeSubIndex {
        TypeSubIndex(RandomAccessFile indexFile) {
            super(indexFile);
            // The non-terminal flag is set only when the sub-index is created for writing; the
            // reading constructor leaves it to the base class.
            this.m_isTerminal = false;
        }
        TypeSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException {
            super(indexOrigin, indexFile, readFully);
        }
        public MapMarkerIndexKey getSubIndexKey() {
            return new ByteSubIndexKey();
        }

        public Object getSubIndexValue() {
            return new MapMarkerNextIndexValue();
        }
    }
    
    /**
     * Level 1 is keyed by the first soundex character, and its values point to the numeric level.
     */
    private static final class FirstCharSubIndex extends MapMarkerTreeSubIndex {
        
        FirstCharSubIndex(RandomAccessFile indexFile) {
            super(indexFile);
            this.m_isTerminal = false;
        }
        
        FirstCharSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException {
            super(indexOrigin, indexFile, readFully);
        }
        public MapMarkerIndexKey getSubIndexKey() {
            return new MapMarkerCharSubIndexKey();
        }
        
        public Object getSubIndexValue() {
            return new MapMarkerNextIndexValue();
        }
    }
    
    /**
     * Terminal level mapping the int numeric soundex value to multi-value entries. It is terminal
     * through the overridden isTerminal rather than the field, so this holds for both
     * constructors.
     */
    private static final class NumericValueSubIndex extends MapMarkerTreeSubIndex {
        NumericValueSubIndex(RandomAccessFile indexFile) {
            super(indexFile);
        }
        NumericValueSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException {
            super(indexOrigin, indexFile, readFully);
        }
        public MapMarkerIndexKey getSubIndexKey() {
            return new MapMarkerIntSubIndexKey();
        }
        public Object getSubIndexValue() {
            return new MapMarkerIndexMultiValue();
        }
        public boolean isTerminal() {
            return true;
        }
    }
    
}
