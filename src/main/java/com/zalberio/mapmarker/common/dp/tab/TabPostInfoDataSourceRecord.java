package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataSourceRecord;

import java.io.PrintWriter;

/**
 * TabPostInfoDataSourceRecord represents a postinfo record in a TAB file.
 */
public class TabPostInfoDataSourceRecord extends AbstractPostInfoDataSourceRecord
{
	/**
	 * Creates a new instance.
	 */
	public TabPostInfoDataSourceRecord( TabDataSourceRecordObjects objects )
	{
		// create the various records used to support this record
		m_centroidRecord = new TabCentroidDataSourceRecordImpl( objects, "postInfo_precision", "postInfo_useCentroid" );
		// Unlike post2sac, postinfo maps the area name rank and ranking score fields.
		m_postalRecord = new TabPostalDataSourceRecordImpl( objects, "postInfo_postCode1", "postInfo_postCode2", "postInfo_areaNameRank", "postInfo_areaNameRankingScore" );
		// The four null keys leave those geo fields unmapped for postinfo data.
		m_geoRecord = new TabGeoDataSourceRecordImpl( objects, "postInfo_areaName1", "postInfo_areaName2", "postInfo_areaName3", "postInfo_areaName4", null, null, null, null, "postInfo_shortAreaName1", "postInfo_shortAreaName2", "postInfo_shortAreaName3", "postInfo_shortAreaName4" );
	}	// public constructor

	/**
	 * Write a sample properties file for the postinfo data.
	 *
	 * @param writer the writer to which the properties will be written
	 */
	public static void writeSampleProperties( PrintWriter writer )
	{
		// write out base info
		AbstractPostInfoDataSourceRecord.writeSampleProperties( writer );
	}	// public static method writeSampleProperties
}
