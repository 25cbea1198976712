package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataSourceRecord;

import java.io.PrintWriter;

/**
 * A <code>TabGeoInfoDataSourceRecord</code> is an <code>IDataSourceRecord</code> 
 * with associated <code>IGeoDataSourceRecord</code>, <code>IAlternateGeoDataSourceRecord</code> 
 * and <code>ICentroidDataSourceRecord</code> descriptors based upon tab file records.
 * 
 *  
 */
public class TabGeoInfoDataSourceRecord extends AbstractGeoInfoDataSourceRecord {
 
	public static void writeSampleProperties(PrintWriter out) {
		AbstractGeoInfoDataSourceRecord.writeSampleProperties(out);
	}

    /**
     * <code>TabGeoInfoDataSourceRecord</code> constructor.
     * 
     * @param gObjs A <code>TabDataSourceRecordObjects</code> used to describe the geo, alternate geo
     * and centroid descriptors.
     */
	public TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects gObjs) {
		// The six-key constructor is used, so the alternate and short area name keys of the geo
		// record are null.
		m_geoRecord = new TabGeoDataSourceRecordImpl(gObjs,
				"geoInfo_areaName1",
				"geoInfo_areaName2", "geoInfo_areaName3", "geoInfo_areaName4",
				"geoInfo_postCode", "geoInfo_postCodeCount"
		);
		m_alternateGeoRecord = new TabAlternateGeoDataSourceRecordImpl(gObjs,
				"geoInfo_altAreaName1", "geoInfo_altAreaName2",
				"geoInfo_altAreaName3", "geoInfo_altAreaName4");
		// The precision and use-centroid values are looked up through these property keys.
		m_centroidRecord = new TabCentroidDataSourceRecordImpl(gObjs,
				"geoInfo_precision", "geoInfo_useCentroid");
	}

}
