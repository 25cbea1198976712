package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.FRA.dp.IFRA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabIDDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * TAB segment record with the FRA INSEE code, read through the same property key as the FRA
 * PostgreSQL street records (FRA_insee_code).
 */
public class FRA_TabSegmentDataSourceRecordImpl extends TabSegmentDataSourceRecordImpl
	implements IFRA_SegmentDataSourceRecord
{
	/** Reads the one INSEE code field of the row. */
	private final TabIDDataSourceRecordImpl m_inseeCode;

	/**
	 * inseeCodeKey is the only key the caller chooses. Every segment key passed to super is fixed.
	 */
	public FRA_TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects objects, ArrayList rangeRecords, String inseeCodeKey)
	{
		// The segment keys of TabStreetDataSourceRecord.makeSegmentRecord.
		super(objects
			, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4"
			, "street_leftPostCode1", "street_leftPostCode2"
			, "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4"
			, "street_rightPostCode1", "street_rightPostCode2"
			, "street_leftAltAreaName3", "street_leftAltAreaName4"
			, "street_rightAltAreaName3", "street_rightAltAreaName4"
			, "street_leftShortAreaName1", "street_leftShortAreaName2", "street_leftShortAreaName3", "street_leftShortAreaName4"
			, "street_rightShortAreaName1", "street_rightShortAreaName2", "street_rightShortAreaName3", "street_rightShortAreaName4"
			, "street_segmentId"
			, rangeRecords);
		// Reads the INSEE code through its own reader on the same objects, separately from the
		// segment fields set up by super.
		m_inseeCode = new TabIDDataSourceRecordImpl(objects, inseeCodeKey);
	}

	/**
	 * Unlike the has methods of the FRA range record, this one can throw DataSourceException,
	 * because it goes through the ID reader.
	 */
	public boolean hasInseeCode() throws DataSourceException
	{
		return m_inseeCode.hasId();
	}

	public String getInseeCode() throws DataSourceException
	{
		return m_inseeCode.getId();
	}
}
