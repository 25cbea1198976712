package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * Implements a multi level index file for a
 * street search - specified country level
 */
public class MapMarkerStreetBrowseMultiLevelIndexFile extends MapMarkerBinaryMultiLevelIndexFile
{
    /**
     * Unlike the other street index files, the first level is not cached.
     */
    public MapMarkerStreetBrowseMultiLevelIndexFile()
    {
        // do not cache the first level of the index structure
        m_firstLevelRead = false;
    }

    /**
     * @param level the level of the index structure to retrieve the index at.
     * @param offset the offset within the file of the index to return.
     * @param readFully whether the index should be loaded fully into memory or only read in when required.
     * @return the sub-index at the given level and offset stored on the file.
     * @exception IOException if the is an error reading from the index file.
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean readFully) throws IOException
    {
        // Level 2 reads with MapMarkerStreetBrowseSubIndex, while createIndexAt builds it with
        // MapMarkerStreetBrowseCreateSubIndex.
        switch (level)
        {
            case 0:
                return new MapMarkerStreetSacSubIndex(offset, file, readFully);
            case 1:
                return new MapMarkerStreetFirstCharSubIndex(offset, file, readFully);
            case 2:
                return new MapMarkerStreetBrowseSubIndex(offset, file, readFully);
            default:
                return null;
        }
    }

     /**
      * @param level the level of the sub-index to create
      * @return an empty sub-index at the given level in memory.
      */
    public MapMarkerSubIndex createIndexAt(int level)
    {
        // Level 2 builds use the create class, whose search returns only exact matches.
        switch (level)
        {
            case 0:
                return new MapMarkerStreetSacSubIndex(file);
            case 1:
                return new MapMarkerStreetFirstCharSubIndex(file);
            case 2:
                return new MapMarkerStreetBrowseCreateSubIndex(file);
            default:
                return null;
        }
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
}
