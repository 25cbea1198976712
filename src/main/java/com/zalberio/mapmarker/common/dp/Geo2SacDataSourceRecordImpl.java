/*
 * Builds a geo-to-sac record view from one named-field record by composing three wrappers, each
 * bound to fixed geo2sac field keys, and storing them in inherited fields.
 */
package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

/**
 * 1 to 1
 */
public class Geo2SacDataSourceRecordImpl extends AbstractGeo2SacDataSourceRecord {

	/**
	 * construct a 1 to 1 Geo2SacDataSourceRecordImp
	 * 
	 */
	public Geo2SacDataSourceRecordImpl(INamedFieldDataSourceRecord record) {

		// Only the four area-name keys go to the geo wrapper; its alternate, postcode, count and
		// short keys are all null. Alternate names are read through the separate alternate wrapper
		// instead.
		this(new GeoDataSourceRecordImpl(record, "geo2sac_areaName1", "geo2sac_areAname2", "geo2sac_areaName3",
				"geo2sac_areaName4", null, null, null, null, null, null, null, null), new AlternateGeoDataSourceRecordImpl(
				record, "geo2sac_altAreaName1", "geo2sac_altAreaName2", "geo2sac_altAreaName3", "geo2sac_altAreaName4"),
				new SacDataSourceRecordImpl(record, "geo2sac_sac"));
	}

	/**
	 * constructs a Goe2SacDataSourceRecordImpl
	 */
	public Geo2SacDataSourceRecordImpl(IGeoDataSourceRecord geoRecord, IAlternateGeoDataSourceRecord altGeoRecord, ISacDataSourceRecord sacRecord) {

		m_geoRecord = geoRecord;
		m_alternateGeoRecord = altGeoRecord;
		m_sacRecord = sacRecord;
	}

	protected static void writeSampleProperties(PrintWriter writer) {
		AbstractGeo2SacDataSourceRecord.writeSampleProperties(writer);
		// this class doesnt override
	}
}
