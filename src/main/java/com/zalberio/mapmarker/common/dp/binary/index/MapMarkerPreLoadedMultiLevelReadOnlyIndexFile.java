/*
 * Opens and searches a multi-level index through a memory-mapped view of the file when
 * MappedSeekableDataInputStream.getInstance returns one, and otherwise through the superclass's
 * own file access.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.MappedSeekableDataInputStream;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.File;
import java.io.IOException;

public class MapMarkerPreLoadedMultiLevelReadOnlyIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile
{

    public MapMarkerPreLoadedMultiLevelReadOnlyIndexFile(IMapMarkerReadOnlyMultiLevelIndexFileHelper helper)
    {
        super(helper);
    }

    public void open(String indexFileName) throws IOException
    {
        SeekableDataInput mappedIndex = MappedSeekableDataInputStream.getInstance(new File(indexFileName));
        if (mappedIndex == null)
        {
            super.open(indexFileName);
        }
        else
        {
            super.open(indexFileName, mappedIndex);
        }
    }
    
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException
    {
        // The mapped view is looked up again on every search by getIndexFileName(); a null lookup
        // sends the search through the superclass's plain-file search instead.
        SeekableDataInput mappedIndex = MappedSeekableDataInputStream.getInstance(new File(getIndexFileName()));
        if (mappedIndex == null)
        {
            return super.search(key);
        }
        return super.search(key, mappedIndex);

    }

}
