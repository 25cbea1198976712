package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Read-only binary tree index read straight from disk on each search; no node is cached, so each
 * search reopens the file through the file provider.
 */
public abstract class MapMarkerSimpleReadOnlyIndexFile implements IMapMarkerReadOnlyIndexFile {

    private String                    m_indexFileName;

    private MapMarkerIndexFileMetadata m_metadata;

    private long                      m_indexStart;

    private static final long         NO_OFFSET = -1;

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#open(java.lang.String)
     */
    public void open(String indexFileName) throws IOException {
        // save the file name as it is needed for the search
        m_indexFileName = indexFileName;

        // open the index file
        SeekableDataInput file = FileProviderFactory.getFileProvider().get(m_indexFileName);

        // The provider handle is released in finally so a failed metadata read does not leave it
        // held.
        try {
            // position the file to the start of the metadata
            file.seek(0);

            // read in the meta data
            m_metadata = getMetadataType();
            // The metadata must come first in the file; the position after it is taken as the root
            // node.
            m_metadata.read(file);
           
            // note the root of the tree data
            m_indexStart = file.getFilePointer();
        } finally {
            FileProviderFactory.getFileProvider().release(file);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#close()
     */
    public void close() throws IOException {
        // no resources to release
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#search(com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey)
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey searchKey) throws IOException {
        SeekableDataInput file = FileProviderFactory.getFileProvider().get(m_indexFileName);

        // start the search at the root
        MapMarkerIndexValue result = null;

        try {
            result = search(file, m_indexStart, searchKey);
        } finally {
            FileProviderFactory.getFileProvider().release(file);
        }

        return result;
    }

    /**
     * Each node is key, value, left offset, right offset, with offsets as 8-byte longs and -1
     * meaning no child.
     */
    private MapMarkerIndexValue search(SeekableDataInput file, long searchStart, MapMarkerIndexKey searchKey) throws IOException {
        // if there is no offset into the index just return null
        if (searchStart == NO_OFFSET)
            return null;

        // position the file at the start of a node
        file.seek(searchStart);

        MapMarkerIndexKey key = getIndexKeyType();
        key.read(file);

        MapMarkerIndexValue value = getIndexValueType();
        value.read(file);

        int keyRelation = key.compareTo(searchKey);

        if (keyRelation == 0) {
            return value;
        } else if (keyRelation > 0) {
            // Node key is greater than the search key, so the next long read is the left child
            // offset.
            return search(file, file.readLong(), searchKey);
        } else {
            // Skips the 8-byte left offset to reach the right child offset.
            file.skipBytes(8);
            return search(file, file.readLong(), searchKey);
        }
    }

    protected MapMarkerIndexFileMetadata getMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

    protected abstract MapMarkerIndexKey getIndexKeyType();

    protected abstract MapMarkerIndexValue getIndexValueType();

}
