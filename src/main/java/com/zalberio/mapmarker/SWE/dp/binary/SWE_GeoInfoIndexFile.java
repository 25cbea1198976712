package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * SWE variant of {@link GeoInfoIndexFile}. Defines the index item and key types to a Geocoding
 * index.
 *
 * @see  SWE_DataDictionary
 *
 *
 */
class SWE_GeoInfoIndexFile extends GeoInfoIndexFile implements IMapMarkerIndex, IMapMarkerReadOnlyIndexFile {

	/** Returns a SWE_MiStringIndexFileItem */
	public MapMarkerIndexFileItem getIndexItem() {
		// Items are built from string index keys rather than soundex keys.
		return new SWE_MiStringIndexFileItem();
	}

	/** Returns a SWE_MiStringIndexFileItem built from the specified key and value. */
	public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        // The casts require a MiStringIndexKey and a MapMarkerIndexSingleValue. Any other key or
        // value type throws ClassCastException.
        return new SWE_MiStringIndexFileItem((MiStringIndexKey) key, (MapMarkerIndexSingleValue) value);
	}

	/** Returns a MapMarkerIndexFileMetadata object */
	public MapMarkerIndexFileMetadata getIndexMetadataType() {
		return new MapMarkerIndexFileMetadata();
	}

}
