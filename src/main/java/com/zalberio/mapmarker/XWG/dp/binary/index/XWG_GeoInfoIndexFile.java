package com.zalberio.mapmarker.XWG.dp.binary.index;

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
 * A class used to make instances of the GeoInfoIndexFile class
 * that use the MiStringIndexKey, MapMarkerIndexSingleValue
 * index key and index value types.
 */
public class XWG_GeoInfoIndexFile extends GeoInfoIndexFile 
	implements IMapMarkerIndex, IMapMarkerReadOnlyIndexFile {

	/**
	 * Implementation of superclass method.
	 * @return a MapMarkerIndexFileItem of the appropriate type for this
	 * implementation (the MiStringIndexKey, MapMarkerIndexSingleValue).
	 */
	public MapMarkerIndexFileItem getIndexItem() {
		// Empty item used as a template to read entries into; its key and value types must match
		// what the file was written with.
		return new XWG_MiStringIndexFileItem();
	}
	/**
	 * Implementation of superclass method.
	 * @return a MapMarkerIndexFileItem of the appropriate type for this
	 * implementation (the MiStringIndexKey, MapMarkerIndexSingleValue)
	 * holding the given key and value.
	 */
	public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
		// Callers must pass a MiStringIndexKey and a MapMarkerIndexSingleValue, otherwise the
		// casts throw ClassCastException.
		return new XWG_MiStringIndexFileItem((MiStringIndexKey)key, (MapMarkerIndexSingleValue)value);
	}
	
	/**
	 * Implementation of superclass method.
	 * @return a MapMarkerIndexFileMetadata of the appropriate type for this
	 * implementation.
	 */
	public MapMarkerIndexFileMetadata getIndexMetadataType() {
		// Plain single-level metadata, unlike the multi-level soundex index files.
		return new MapMarkerIndexFileMetadata();
	}
	
	/**
	 * Inner class for index file item which is a storage unit from the
	 * index file.
	 */
	class XWG_MiStringIndexFileItem extends MapMarkerIndexFileItem {
		/**
		 * Fresh empty key and value give each read item its own storage.
		 */
		public XWG_MiStringIndexFileItem() {
			this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
		}
		public XWG_MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexSingleValue value) {
			super(key, value);
		}
		
	}
}
