package com.zalberio.mapmarker.FRA.dp.binary.index;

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

public class FRA_MultiLevelSoundexIndexFile extends MapMarkerBinaryMultiLevelIndexFile {


    /**
     * m_firstLevelRead starts false so that level 0 is read from the file on first use.
     */
    public FRA_MultiLevelSoundexIndexFile(){
        super();
        this.m_firstLevelRead = false;       //first level has not been read yet.
    }


    public MapMarkerIndexFileMetadata getIndexMetadataType(){
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

    /**
     * Returns the index object at the given level and offset within the file.
     * @param level level of the index to retrieve.
     * @param offset The offset of the index to retrieve within the file.
     * @param loadEntirely If true, read the entire subindex in from file immediately. If false, read only the metadata.
     * @return Subindex at the given position within the file.
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean loadEntirely) throws IOException{
        // Level numbers have to match the key's levels: 0 byte type, 1 char, 2 int. Any other
        // level returns null.
        switch(level){
            case 0:
                // offset is a position in this.file. When loadEntirely is false, only the
                // sub-index metadata is read now.
                return new TypeSubIndex(offset, this.file, loadEntirely);
            case 1:
                return new FirstCharSubIndex(offset, this.file, loadEntirely);
            case 2:
                return new NumericValueSubIndex(offset, this.file, loadEntirely);
        }
        return null;
    }

    /**
     * Creates a new empty index file for the given level.
     * @param level The level of the new index file.
     * @return Newly created <code>MapMarkerSubIndex</code> for the given level.
     */
    public MapMarkerSubIndex createIndexAt(int level){
        // New sub-indexes write into the same file as the others, with the same level-to-type
        // order as getIndexAt.
        switch(level){
            case 0:
                return new TypeSubIndex(this.file);
            case 1:
                return new FirstCharSubIndex(this.file);
            case 2:
                return new NumericValueSubIndex(this.file);
        }
        return null;
    }

    private static final class TypeSubIndex extends MapMarkerTreeSubIndex{
        TypeSubIndex(RandomAccessFile indexFile){
            super(indexFile);
            // Only the write-side constructors set m_isTerminal. When reading from the file, the
            // base class decides it.
            this.m_isTerminal = false;
        }

        TypeSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean loadEntirely) throws IOException{
            super(indexOrigin, indexFile, loadEntirely);
        }

        public MapMarkerIndexKey getSubIndexKey(){
            return new ByteSubIndexKey();
        }

        public Object getSubIndexValue(){
            return new MapMarkerNextIndexValue();
        }
    }

    private static final class FirstCharSubIndex extends MapMarkerTreeSubIndex{
        FirstCharSubIndex(RandomAccessFile indexFile){
            super(indexFile);
            this.m_isTerminal = false;
        }

        FirstCharSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean loadEntirely) throws IOException{
            super(indexOrigin, indexFile, loadEntirely);
        }

        public MapMarkerIndexKey getSubIndexKey(){
            return new MapMarkerCharSubIndexKey();
        }

        public Object getSubIndexValue(){
            return new MapMarkerNextIndexValue();
        }
    }

    private static final class NumericValueSubIndex extends MapMarkerTreeSubIndex{
        NumericValueSubIndex(RandomAccessFile indexFile){
            super(indexFile);
        }

        NumericValueSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean loadEntirely) throws IOException{
            super(indexOrigin, indexFile, loadEntirely);
        }

        public MapMarkerIndexKey getSubIndexKey(){
            return new MapMarkerIntSubIndexKey();
        }

        /**
         * Overridden rather than set as a field, so this level is terminal whether it was created
         * or read.
         */
        public boolean isTerminal(){
            return true;
        }

        public Object getSubIndexValue(){
            return new MapMarkerIndexMultiValue();
        }

    }


}
