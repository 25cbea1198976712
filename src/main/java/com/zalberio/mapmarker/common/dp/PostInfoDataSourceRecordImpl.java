package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.PrintWriter;

/**
 * Default implementation of IPostInfoDataSourceRecord.  This class creates IPostalDataSourceRecord,
 * IGeoDataSourceRecord and ICentroidDataSourceRecord instances to wrap the underlying data source in order
 * to pull the appropriate fields as required by the IPostalDataSourceRecord, IGeoDataSourceRecord and
 * ICentroidDataSourceRecord interfaces.
 */
public class PostInfoDataSourceRecordImpl extends AbstractPostInfoDataSourceRecord
{		
	/**
	 * Constructor
	 * @param record underlying data source record to pull data from.
	 */
	public PostInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
	{
		// Rank and ranking score come from the postal wrapper, and the geo wrapper maps no names
		// to its second group of four keys.
		this(	new PostalDataSourceRecordImpl(record,
												"postInfo_postCode1", "postInfo_postCode2",
												"postInfo_areaNameRank", "postInfo_areaNameRankingScore"),
				new GeoDataSourceRecordImpl(record, 
												"postInfo_areaName1", "postInfo_areaName2", "postInfo_areaName3", "postInfo_areaName4",
												null, null, null, null,
												"postInfo_shortAreaName1", "postInfo_shortAreaName2", "postInfo_shortAreaName3", "postInfo_shortAreaName4"),
				new CentroidDataSourceRecordImpl(record, 
												"postInfo_precision", "postInfo_useCentroid"));
	}

	/**
	 * Constructor for setting all fields manually.
	 */
	public PostInfoDataSourceRecordImpl(IPostalDataSourceRecord postalRecord,
										IGeoDataSourceRecord geoRecord,
										ICentroidDataSourceRecord centroidRecord)
	{
		// Used directly by subclasses or callers that supply their own field providers.
		m_postalRecord = postalRecord;
		m_geoRecord = geoRecord;
		m_centroidRecord = centroidRecord;
	}

	/**
	 * Retrieves centroid of postInfo using optional logic defined in centroid record.
	 * @return Centroid of this postInfo.
	 * @throws DataSourceException Occurs when no centroid is available.
	 */
	public DirectPosition getCentroid() throws DataSourceException
	{
		// The base lookup may yield null; this turns a missing centroid into an exception with
		// code 8 instead of passing null on.
		DirectPosition centroid = super.getCentroid();
		
		if (centroid == null)
		{
			throw new DataSourceException(DataSourceException.GEOMETRY);
		}
		return centroid;
	}

	/**
	 * Determines whether this postInfo has a rank, as reported by the postal record.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasAreaNameRank() throws DataSourceException
	{
		// These four methods forward rank and ranking score to the postal record, which is the
		// wrapper that holds those field keys.
		return m_postalRecord.hasAreaNameRank();
	}

	/**
	 * Returns postInfo's rank, as reported by the postal record.
	 * @return postInfo rank
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public int getAreaNameRank() throws DataSourceException
	{
		return m_postalRecord.getAreaNameRank();
	}

	/**
	 * Determines whether this postInfo has a ranking score, as reported by the postal record.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasAreaNameRankingScore() throws DataSourceException
	{
		return m_postalRecord.hasAreaNameRankingScore();
	}

	/**
	 * Returns postInfo's ranking score, as reported by the postal record.
	 * @return postInfo ranking score
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public int getAreaNameRankingScore() throws DataSourceException
	{
		return m_postalRecord.getAreaNameRankingScore();
	}

	/**
	 * Writes sample properties for this record type.
	 * @param writer PrintWriter in which to write properties.
	 */
	public static void writeSampleProperties(PrintWriter writer)
	{		
		AbstractPostInfoDataSourceRecord.writeSampleProperties(writer);
	}
}
