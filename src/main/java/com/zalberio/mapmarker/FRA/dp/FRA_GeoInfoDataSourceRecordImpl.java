/*
 * Reads geo info fields from a named-field data source record and adds postcode access through a
 * postal record bound to the field geoInfo_postCode1. Only the first postcode is backed by data.
 * The postcode 2, area name rank and ranking score accessors report absent and return null or 0.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

public class FRA_GeoInfoDataSourceRecordImpl
        extends GeoInfoDataSourceRecordImpl
        implements FRA_IGeoInfoDataSourceRecord {

    private final IPostalDataSourceRecord m_postalRecord;

    public FRA_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record) {
        super(record);
        // Only the first postcode field name is supplied; the remaining three arguments are null.
        m_postalRecord = new PostalDataSourceRecordImpl(record,
						        "geoInfo_postCode1",
						        null,
                                null,
	                            null);
    }

    public boolean hasPostCode1() throws DataSourceException {
        return m_postalRecord.hasPostCode1();
    }

    public String getPostCode1() throws DataSourceException {
        return m_postalRecord.getPostCode1();
    }

    public boolean hasPostCode2() {
        return false;
    }
    public String getPostCode2() {
        return null;
    }

	public boolean hasAreaNameRank() throws DataSourceException {
		return false;
	}
	public int getAreaNameRank() throws DataSourceException {
		return 0;
	}
	public boolean hasAreaNameRankingScore() throws DataSourceException {
		return false;
	}
	public int getAreaNameRankingScore() throws DataSourceException {
		return 0;
	}

}
