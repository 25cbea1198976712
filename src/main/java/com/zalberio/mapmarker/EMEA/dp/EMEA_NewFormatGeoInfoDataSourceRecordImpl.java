/*
 * Builds a new-format EMEA geo info record over one named-field input record by wrapping it in
 * four views (postal, area names, alternate area names and centroid) that each read fields by
 * fixed key names.
 */
package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.AlternateGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.CentroidDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.GeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

/**
 * Represents a record in the "new" EMEA geo info format.
 */
public class EMEA_NewFormatGeoInfoDataSourceRecordImpl extends EMEA_AbstractNewFormatGeoInfoDataSourceRecord {

	/**
	 * The field key for the first postcode, read through the postal view; a separate
	 * "geoInfo_postCode" key goes to the geo view.
	 */
	private static final String POSTCODE1_FIELD_KEY = "geoInfo_postCode1";
	private static final String POSTCODE2_FIELD_KEY = "geoInfo_postCode2";

	public EMEA_NewFormatGeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record) {
		// All four views share the same input record, so every key here must name a field in that
		// source.
		super(new PostalDataSourceRecordImpl(record, POSTCODE1_FIELD_KEY, POSTCODE2_FIELD_KEY, null, null),
				new GeoDataSourceRecordImpl(record, "geoInfo_areaName1", "geoInfo_areaName2", "geoInfo_areaName3",
						"geoInfo_areaName4", "geoInfo_postCode", "geoInfo_postCodeCount"),
				new AlternateGeoDataSourceRecordImpl(record, "geoInfo_altAreaName1", "geoInfo_altAreaName2",
						"geoInfo_altAreaName3", "geoInfo_altAreaName4"),
				new CentroidDataSourceRecordImpl(record, "geoInfo_precision", "geoInfo_useCentroid"));
	}
}
