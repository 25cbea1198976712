/*
 * Canadian GeoInfoIndexFile that uses CAN_GeoInfoIndexItem for entries and plain
 * MapMarkerIndexFileMetadata. It exposes the read-only index interface, with load doing nothing
 * and search turning an IOException into a logged error and a null result.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;

/**
 * Default implementation of GeoInfoIndexFile for Canadian layers.
 * 
 *
 */
public class CAN_GeoInfoIndexFile extends GeoInfoIndexFile implements IMapMarkerReadOnlyIndexFile {

  //
	// abstract method implementations
  //
  /* (non-Javadoc)
   * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#load(java.lang.String)
   */
  public void load(String i_fileName) throws IOException {
    // do nothing
  }

  /**
   * Callers also get null on a read error, so a null result does not by itself mean the key is
   * absent.
   */
  public MapMarkerIndexValue search(MapMarkerIndexKey i_indexKey) {
    try {
      return super.search(i_indexKey);
    } catch (IOException ex) {
			MMJLog.getLog().error("cannot look up " + i_indexKey, ex);
      return null;
		}
	}

  public MapMarkerIndexFileItem getIndexItem() {
    return new CAN_GeoInfoIndexItem();
  }

  public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey i_key, MapMarkerIndexValue i_value) {
    // The casts expect a MiStringIndexKey and a MapMarkerIndexSingleValue; any other types throw
    // ClassCastException.
    return new CAN_GeoInfoIndexItem((MiStringIndexKey)i_key, ((MapMarkerIndexSingleValue)i_value));
  }

  public MapMarkerIndexFileMetadata getIndexMetadataType() {
    return new MapMarkerIndexFileMetadata();
  }
}
