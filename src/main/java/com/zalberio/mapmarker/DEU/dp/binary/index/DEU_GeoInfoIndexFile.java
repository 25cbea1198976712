package com.zalberio.mapmarker.DEU.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * This class is used to install a special index item into the GeoInfoIndexFile
 * for the DE index, keyed by MiStringIndexKey
 */
public class DEU_GeoInfoIndexFile extends GeoInfoIndexFile 
{
	/**
	 * @see com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile#getIndexItem()
	 */
	public MapMarkerIndexFileItem getIndexItem()
	{
		// The no-arg item is the empty shell used when the base reads entries back from the file.
		return new DEU_MiStringIndexFileItem();
	}

	/**
	 * @see com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile#getIndexItem(com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey,
	 *      com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue)
	 */
	public MapMarkerIndexFileItem getIndexItem( MapMarkerIndexKey key,
														MapMarkerIndexValue value )
	{
		// Callers must pass a MiStringIndexKey and a MapMarkerIndexMultiValue; other key or value
		// types fail the cast.
		return new DEU_MiStringIndexFileItem( (MiStringIndexKey) key, (MapMarkerIndexMultiValue) value );
	}
	
	/**
	 * This method creates the metadata object
	 */
	public MapMarkerIndexFileMetadata getIndexMetadataType()
	{
		// Plain metadata is enough here; only the item type differs from the base index file.
		return new MapMarkerIndexFileMetadata();
	}

	/**
	 * Index item pairing a MiStringIndexKey with a MapMarkerIndexMultiValue
	 */
	class DEU_MiStringIndexFileItem
		extends MapMarkerIndexFileItem
	{
		public DEU_MiStringIndexFileItem()
		{
			// Fresh empty key and value objects give the base class something to fill when it
			// loads an entry.
			this( new MiStringIndexKey(), new MapMarkerIndexMultiValue() );
		}

		public DEU_MiStringIndexFileItem( MiStringIndexKey key, MapMarkerIndexMultiValue value )
		{
			super( key, value );
		}
	}
}
