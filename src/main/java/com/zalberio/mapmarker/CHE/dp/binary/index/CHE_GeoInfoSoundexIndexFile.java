package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

/**
 * Supplies the key and value types for the abstract methods in class
 * <class>SimpleLoadableMapMarkerIndex</class>, using
 * <class>MiSoundexIndexKey</class> keys and multi-value entries.
 */
public class CHE_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex {

	/**
	 * Each call returns a fresh key or value instance, so loaded entries never share objects.
	 */
	public CHE_GeoInfoSoundexIndexFile() {}
	protected MapMarkerIndexKey getIndexKeyType() {
		return new MiSoundexIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType() {
		return new MapMarkerIndexMultiValue();
	}
}
