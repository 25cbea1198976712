/*
 * Loadable index whose keys are soundex keys and whose values are multi-values; the two overrides
 * supply SimpleLoadableMapMarkerIndex with a fresh MiSoundexIndexKey and MapMarkerIndexMultiValue
 * as its key and value types.
 */
package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class EMEA_GeoInfoSoundexIndexFile 
	extends SimpleLoadableMapMarkerIndex
	{
	protected MapMarkerIndexKey getIndexKeyType()
		{
		return new MiSoundexIndexKey();
		}


	protected MapMarkerIndexValue getIndexValueType()
		{
		return new MapMarkerIndexMultiValue();
		}
	}
