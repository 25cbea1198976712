package com.zalberio.mapmarker.common.dp.binary.index;

/**
* An object wrapper for each key/value pair in a MapMarkerIndexFile.
*/
public class MapMarkerIndexFileItem extends WritableTreeItem
{
    /**
    * Creates a MapMarkerIndexFileItem with a class that extends MapMarkerIndexKey and
    * a class that extends MapMarkerIndexValue.
    * @param key A MapMarkerIndexKey object or the MapMarkerIndexKey associated with the MapMarkerIndexValue value.
    * @param value A MapMarkerIndexValue object or the MapMarkerIndexValue associated with the MapMarkerIndexKey key.
    */

    public MapMarkerIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
    {
        super(key, value);
    }

    public MapMarkerIndexFileItem()
    {
        // The no-argument form creates an empty item that is filled later by read(), as open() and
        // search() do.
        super(null, null);
    }

}
