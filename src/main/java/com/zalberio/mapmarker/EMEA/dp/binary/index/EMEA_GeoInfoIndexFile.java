package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * Implements GeoInfoIndexFile.
 * @see <code>GeoInfoIndexFile</code>
 */
public class EMEA_GeoInfoIndexFile
    extends GeoInfoIndexFile
{

    /*
     ******************************************* inherited functions *******************************************
     */

    /**
     * Get a new index item.
     *
     * @return Returns a new item for this index.
     */
    public MapMarkerIndexFileItem getIndexItem()
    {
        // Returns an empty item whose key and value are filled in afterwards, so each call gives a
        // fresh instance.
        return new EMEA_GeoInfoIndexItem();
    }

    /**
     * Get a new index item.
     *
     * @param    key A MiStringIndexKey to use.
     * @param    value A MapMarkerIndexSingleValue to use.
     * @return Returns a new item for this index, initialized with the given parameters.
     */
    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key,
        MapMarkerIndexValue value)
    {
        // The casts throw ClassCastException unless the key is a MiStringIndexKey and the value a
        // MapMarkerIndexSingleValue; this index holds exactly one value per string key.
        return new EMEA_GeoInfoIndexItem((MiStringIndexKey) key,
            (MapMarkerIndexSingleValue) value);
    }

    /**
     * Get the MapMarkerIndexFileMetadata type.
     *
     * @return Returns a new MapMarkerIndexFileMetadata.
     */
    public MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        // Plain metadata is enough here; no EMEA-specific metadata type is used for this index.
        return new MapMarkerIndexFileMetadata();
    }// end of getIndexMetadataType

}
