package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Last browse level: a short item count and then key/multi-value pairs read in order.
 */
public class MapMarkerStreetBrowseReadOnlySubIndex implements IReadOnlySubIndex
{

    public Object search(MapMarkerIndexKey searchKey, SeekableDataInput file, long searchStart) throws IOException
    {
        MapMarkerIndexMultiValue returnValue = null;
        
        // position file at start of index
        file.seek(searchStart);
        // read number of items in index
        int items = file.readShort();
        // loop through items
        for (int i = 0; i < items; i++)
        {
            // read next key from index
            MapMarkerIndexKey key = new MapMarkerBrowseSubIndexKey();
            key.read(file);
            // read next value from index
            MapMarkerIndexMultiValue value = new MapMarkerIndexMultiValue();
            value.read(file);
            // check if the is the correct sub index
            if (((MapMarkerBrowseSubIndexKey)searchKey).isMatch((MapMarkerBrowseSubIndexKey)key))
            {
                // if this is the first value in the multivalue then set it
                // otherwise combine it with the return value
                if (returnValue == null)
                    returnValue = value;
                else
                    returnValue.combine(value);
            }
            // if we are before the sub index finish
            else if( searchKey.compareTo(key) < 0)
                break;
        }
        // return the final results
        return returnValue;
    }

}
