/*
 * Supplies the item and metadata objects for a geo info index in which each item pairs a
 * MiStringIndexKey with one MapMarkerIndexSingleValue. The no-argument getIndexItem returns an
 * empty item built from a default key and value, and the two-argument form wraps the key and value
 * it is given. Both return FRA_MiStringIndexFileItem.
 */
package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class FRA_GeoInfoIndexFile extends GeoInfoIndexFile implements IMapMarkerIndex, IMapMarkerReadOnlyIndexFile {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile#getIndexItem()
	 */
	public MapMarkerIndexFileItem getIndexItem(){
		return new FRA_MiStringIndexFileItem();
	}

    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue indexvalue){
		// The casts are unchecked, so a key that is not a MiStringIndexKey or a value that is not
		// a MapMarkerIndexSingleValue throws ClassCastException.
		return new FRA_MiStringIndexFileItem((MiStringIndexKey)key, (MapMarkerIndexSingleValue)indexvalue);
	}

    public MapMarkerIndexFileMetadata getIndexMetadataType(){
        return new MapMarkerIndexFileMetadata();
    }

	/**
	 * This is an inner class, not a static one, so each item keeps a reference to the index file
	 * that created it.
	 */
	class FRA_MiStringIndexFileItem extends MapMarkerIndexFileItem{
		public FRA_MiStringIndexFileItem(){
			this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
		}

		public FRA_MiStringIndexFileItem(MiStringIndexKey indexkey, MapMarkerIndexSingleValue indexvalue){
			super(indexkey, indexvalue);
		}

	}

}
