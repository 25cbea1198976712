/*
 * Supplies the concrete entry and metadata objects that the inherited GeoInfoIndexFile code works
 * with, so that each entry in this index pairs a string key with a single value.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class FIN_GeoInfoIndexFile extends GeoInfoIndexFile implements IMapMarkerIndex, IMapMarkerReadOnlyIndexFile 
{	
	public MapMarkerIndexFileItem getIndexItem()
	{
		// The no-argument form returns an empty item with no key or value supplied.
		return new FIN_MiStringIndexFileItem();
	}

	public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey indexKey, MapMarkerIndexValue indexValue)
	{
		// Both casts throw ClassCastException unless the key is a MiStringIndexKey and the value a
		// MapMarkerIndexSingleValue, so this index takes only string keys with one value each.
		return new FIN_MiStringIndexFileItem((MiStringIndexKey)indexKey, (MapMarkerIndexSingleValue)indexValue);
	}
	
	public MapMarkerIndexFileMetadata getIndexMetadataType()
	{
		return new MapMarkerIndexFileMetadata();
	}	
}
