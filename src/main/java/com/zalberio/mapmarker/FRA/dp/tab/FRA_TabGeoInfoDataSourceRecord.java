/*
 * Geo-info record for French data that reads postcode 1 from the tab record's "geoInfo_postCode1"
 * property through a postal record built once in the constructor. Postcode 2, area name rank and
 * area name ranking score are always reported as absent, with null or 0 as their values. Every
 * other field comes from TabGeoInfoDataSourceRecord.
 */
package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabPostalDataSourceRecordImpl;

/**
 * Extends TabGeoInfoDataSourceRecord to implement FRA_IGeoInfoDataSourceRecord.
 */
public class FRA_TabGeoInfoDataSourceRecord extends TabGeoInfoDataSourceRecord implements FRA_IGeoInfoDataSourceRecord {
	
	private IPostalDataSourceRecord m_postalRecord;

	/**
	 * Initialise a new instance.
	 * 
	 * @param objects The appropriate IDataSourceRecordObjects instance containing the data of this record.
	 */
	public FRA_TabGeoInfoDataSourceRecord( TabDataSourceRecordObjects objects ) {
		super( objects );
		// The postal record reads the same record objects as the base class; only the first
		// postcode key is named, and the other three keys are passed as null.
		m_postalRecord = new TabPostalDataSourceRecordImpl( objects, "geoInfo_postCode1", null, null, null );
	}
	
	@Override
	public boolean hasPostCode1() throws DataSourceException {
		// A DataSourceException raised by the postal record passes straight through to the caller.
		return( m_postalRecord.hasPostCode1() );
	}

	@Override
	public String getPostCode1() throws DataSourceException {
		return( m_postalRecord.getPostCode1() );
	}
	
	@Override
	public boolean hasPostCode2() {
		// Postcode 2 is never present, so a caller that checks here first will never rely on the
		// null from getPostCode2.
		return( false );
	}

	@Override
	public String getPostCode2() {
		return( null );
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord#hasAreaNameRank()
	 */
	public boolean hasAreaNameRank() throws DataSourceException {
		// No area name rank is ever available, so the 0 from getAreaNameRank is not a real rank.
		return( false );
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord#getAreaNameRank()
	 */
	public int getAreaNameRank() throws DataSourceException {
		return( 0 );
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord#hasAreaNameRankingScore()
	 */
	public boolean hasAreaNameRankingScore() throws DataSourceException {
		return( false );
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord#getAreaNameRankingScore()
	 */
	public int getAreaNameRankingScore() throws DataSourceException {
		return( 0 );
	}
}
