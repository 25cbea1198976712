/*
 * Builds the two-level alternate city name index. Level 0 is keyed by int SAC keys whose values
 * link to the next level. Level 1 is keyed by short encoded LDU keys whose values hold several
 * offsets. createIndexAt makes empty levels for writing, and getIndexAt rebuilds a level stored at
 * a file location; both use the same level numbers and return null for any other level. The level
 * layout mirrors AlternatePostalIndexFileHelper, which reads the same structure back.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Creates an index of alternate city names that can be fetched by SAC and
 * BEGIN_ENC_LDU.
 */
public class AlternatePostalCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {

    AlternatePostalCreateIndex() {
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

    public MapMarkerSubIndex createIndexAt(int i_index) {
        switch(i_index){
            case 0 :
                // Level numbers must match AlternatePostalIndexFileHelper.getSubIndexAt so that a
                // written index reads back with the same key and value types.
                return new SACLevel(file);

            case 1 :
                return new EncodedLDULevel(file);
            default :
                return null;
        }
    }

    public MapMarkerSubIndex getIndexAt(int i_level, long i_iLocation, boolean i_bLoadAll)
    throws IOException {

        switch(i_level){
            case 0:
                // i_iLocation is where the level starts in the file; i_bLoadAll is passed straight
                // through to MapMarkerTreeSubIndex.
                return new SACLevel(i_iLocation, file, i_bLoadAll);

            case 1:
                return new EncodedLDULevel(i_iLocation, file, i_bLoadAll);

            default:
                return null;
        }
    }
    

    private static class SACLevel extends MapMarkerTreeSubIndex {

        private SACLevel(RandomAccessFile i_file){
            super(i_file);
            // Non-terminal, because its values are MapMarkerSubIndexNextIndexValue links into the
            // EncodedLDULevel below.
            m_isTerminal = false;
        }

        private SACLevel(long i_iOrigin, RandomAccessFile i_file, boolean i_bLoad)
        throws IOException {
            super(i_iOrigin, i_file, i_bLoad);
            m_isTerminal = false;
        }

        protected Comparable getSubIndexKey() {
            // SAC keys are ints, the same key type AlternatePostalIndexKey puts at level 0.
            return new MapMarkerIntSubIndexKey();
        }

        protected Object getSubIndexValue() {
            return new MapMarkerSubIndexNextIndexValue();
        }
    }
    
    private static class EncodedLDULevel extends MapMarkerTreeSubIndex {

        private EncodedLDULevel(RandomAccessFile i_file){
            super(i_file);
            // This is the leaf level, matching the read-only helper that reports this level as
            // terminal.
            m_isTerminal = true;
        }

        private EncodedLDULevel(long i_iOrigin, RandomAccessFile i_file, boolean i_bLoad)
        throws IOException {
            super(i_iOrigin, i_file, i_bLoad);
            m_isTerminal = true;
        }

        protected Comparable getSubIndexKey() {
            // A short key, matching level 1 of AlternatePostalIndexKey and the ShortIndexKey in
            // the read-only helper.
            return new ShortIndexKey();
        }

        // each entry here is a MapMarkerIndexMultiValue since 
        // alternate municipalities with the same SAC and BEGIN_ENC_LDU 
        // can be fetched by their offsets in the main data file.
        protected Object getSubIndexValue() {
            return new MapMarkerIndexMultiValue();
        }
    }
}
