/*
 * Post info index file that makes StandardPostInfoIndexItem entries, either fresh ones or ones
 * built from a given key and value, with plain MapMarkerIndexFileMetadata.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class StandardPostInfoIndexFile extends PostInfoIndexFile {
    public MapMarkerIndexFileItem getIndexItem() {
        return new StandardPostInfoIndexItem();
    }

    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        // Arguments must be the standard post info key and value types; any other types throw
        // ClassCastException.
        return new StandardPostInfoIndexItem((StandardPostInfoIndexKey)key, (StandardPostInfoIndexValue)value);
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }
}
