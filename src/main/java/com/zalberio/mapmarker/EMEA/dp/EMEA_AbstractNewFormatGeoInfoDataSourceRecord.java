package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAlternateGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * The superclass of the internal representation of a GeoInfo record in the new format.
 * <p>
 * Postal codes are delegated to a separate postal record; area name ranks and
 * ranking scores are not provided.
 */
public abstract class EMEA_AbstractNewFormatGeoInfoDataSourceRecord extends AbstractGeoInfoDataSourceRecord
	implements IEMEA_NewFormatGeoInfoDataSourceRecord
{
	/**
	 * Every postal accessor delegates here, so a null postal record makes each post code call
	 * throw NullPointerException.
	 */
	private IPostalDataSourceRecord m_postalRecord;
	
	protected EMEA_AbstractNewFormatGeoInfoDataSourceRecord (
			IPostalDataSourceRecord postalRecord,
			IGeoDataSourceRecord geoRecord,
			IAlternateGeoDataSourceRecord alternateGeoRecord,
			ICentroidDataSourceRecord centroidRecord)
	{
		m_postalRecord = postalRecord;
		// These three fields are inherited; subclasses get geo, alternate and centroid lookups
		// from the superclass through them.
		m_geoRecord = geoRecord;
		m_alternateGeoRecord = alternateGeoRecord;
		m_centroidRecord = centroidRecord;
	}

	/**
	 * Tells whether or not this record has a post1 value.
	 * @return true if the record has a post1 value.
	 * @exception DataSourceException,
	 */
	@Override
	public boolean hasPostCode1 (
		) throws DataSourceException
	{
		return m_postalRecord.hasPostCode1();
	}
	/**
	 * Gets the postal code associated with the post1 value.
	 * @return the postal code associated with the post1 value.
	 * @exception DataSourceException,
	 */
	@Override
	public String getPostCode1 (
		) throws DataSourceException
	{
		return m_postalRecord.getPostCode1();
	}
	
	/**
	 * Tells whether or not this record has a post2 value.
	 * @return true if the record has a post2 value.
	 * @exception DataSourceException,
	 */
	@Override
	public boolean hasPostCode2 (
		) throws DataSourceException
	{
		return m_postalRecord.hasPostCode2();
	}
	/**
	 * Gets the postal code associated with the post2 value.
	 * @return the postal code associated with the post2 value.
	 * @exception DataSourceException,
	 */
	@Override
	public String getPostCode2 (
		) throws DataSourceException
	{
		return m_postalRecord.getPostCode2();
	}

	/**
	 * Tells whether or not this geography level has a area name rank.
	 * @return true if the geography level has a area name rank.
	 * @exception DataSourceException,
	 */
	public boolean hasAreaNameRank (
		) throws DataSourceException
	{
		// Area name ranks are never present in this format, so callers should test this before
		// trusting the value from getAreaNameRank.
		return false;
	}
	/**
	 * Gets the area name rank associated with the geography level.
	 * @return the area name rank associated with the geography level.
	 * @exception DataSourceException,
	 */
	public int getAreaNameRank (
		) throws DataSourceException
	{
		// Zero is a placeholder; hasAreaNameRank always reports false.
		return 0;
	}
	
	/**
	 * Tells whether or not this geography level has a area name ranking score.
	 * @return true if the geography level has a area name ranking score.
	 * @exception DataSourceException,
	 */
	public boolean hasAreaNameRankingScore (
		) throws DataSourceException
	{
		// Ranking scores are not stored in this format.
		return false;
	}
	/**
	 * Gets the area name ranking score associated with the geography level.
	 * @return the area name ranking score associated with the geography level.
	 * @exception DataSourceException,
	 */
	public int getAreaNameRankingScore (
		) throws DataSourceException
	{
		// Zero is a placeholder; hasAreaNameRankingScore always reports false.
		return 0;
	}
}
