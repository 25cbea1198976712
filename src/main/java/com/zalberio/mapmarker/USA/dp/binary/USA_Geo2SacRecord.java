package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

/**
 * Represents a geoBase plus an Sac pair. Used for parsing actual source data
 * where each record contains both general geocoding information and
 * enhancement-based information.
 * 
 * 
 */
public class USA_Geo2SacRecord extends MMJGeo2SacRecord {


	/**
	 * The sac of -1 means no sac has been set yet. Readers should test for it before using the
	 * sac.
	 */
	public USA_Geo2SacRecord() {
		// -1 marks an unset sac
		super(-1, new USA_GeoBase());
	}

	public USA_Geo2SacRecord(USA_GeoBase base, int sac) {
		super(sac, base);
	}

	/**
	 * This acts as a factory for parsing. It returns an empty record that is meant to be filled by
	 * reading.
	 */
	public MMJGeo2SacRecord newInstance() {
		return new USA_Geo2SacRecord();
	}

}
