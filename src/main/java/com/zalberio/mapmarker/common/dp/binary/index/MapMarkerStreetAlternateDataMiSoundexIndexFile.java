package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * Implements a multi level index file for a
 * street search - specified country level
 */
public class MapMarkerStreetAlternateDataMiSoundexIndexFile extends MapMarkerBinaryMultiLevelIndexFile
{
    /**
     * The first level of this index is cached in memory.
     */
    public MapMarkerStreetAlternateDataMiSoundexIndexFile()
    {
        // cache the first level of the index structure
        m_firstLevelRead = true;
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
        // Level 0 keys on an int, level 1 on a char, level 2 holds leaf multi-values; other levels
        // return null.
        switch (level)
        {
            case 0:
                return new MapMarkerStreetSacSubIndex(offset, file, readFully);
            case 1:
                return new MapMarkerStreetFirstCharSubIndex(offset, file, readFully);
            case 2:
                return new MapMarkerStreetMultiValueMiSoundexIntSubIndex(offset, file, readFully);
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
        // Levels match getIndexAt so a written index reads back with the same types.
        switch (level)
        {
            case 0:
                return new MapMarkerStreetSacSubIndex(file);
            case 1:
                return new MapMarkerStreetFirstCharSubIndex(file);
            case 2:
                return new MapMarkerStreetMultiValueMiSoundexIntSubIndex(file);
            default:
                return null;
        }
    }

    /**
     * Same metadata type as the other multi-level street index files.
     */
    public MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }
}
