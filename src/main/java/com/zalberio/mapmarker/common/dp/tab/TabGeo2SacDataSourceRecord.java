package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractGeo2SacDataSourceRecord;

import java.io.PrintWriter;

/**
 * A <code>TabGeo2SacDataSourceRecord</code> is an <code>IDataSourceRecord</code> 
 * with associated <code>ISacDataSourceRecord</code>, <code>IGeoDataSourceRecord</code>
 * and <code>IAlternateGeoDataSourceRecord</code> descriptors based upon tab file records.
 * 
 *  
 */
public class TabGeo2SacDataSourceRecord extends AbstractGeo2SacDataSourceRecord {
	
	
	public static void writeSampleProperties(PrintWriter out) {
		AbstractGeo2SacDataSourceRecord.writeSampleProperties(out);
	}

    /**
     * <code>TabGeo2SacDataSourceRecord</code> constructor.
     * 
     * @param gObjs A <code>TabDataSourceRecordObjects</code> used to build the geo, sac and alternate geo descriptors.
     */ 
	public TabGeo2SacDataSourceRecord(TabDataSourceRecordObjects gObjs) {
		// The strings are property keys, not column names; the geo record passes no keys for post
		// code or post code count, so those report absent.
		m_sacRecord = new TabSacDataSourceRecordImpl(gObjs, "geo2sac_sac");
		// The second key is spelled with a capital A; it has to match the property name exactly as
		// it is written.
		m_geoRecord = new TabGeoDataSourceRecordImpl(gObjs,
				"geo2sac_areaName1",
				"geo2sac_areAname2", "geo2sac_areaName3", "geo2sac_areaName4",
				null, null
		);
		m_alternateGeoRecord = new TabAlternateGeoDataSourceRecordImpl(gObjs,
				"geo2sac_altAreaName1", "geo2sac_altAreaName2",
				"geo2sac_altAreaName3", "geo2sac_altAreaName4");
	}

}
