package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * TabPostalDataSourceRecordImpl provides an implementation of IPostalDataSourceRecord
 * for TAB files.
 */
public class TabPostalDataSourceRecordImpl extends TabDataSourceRecord implements IPostalDataSourceRecord
{
	/** the key for the post code 1 field */
	private String m_postCode1FieldKey;
	/** the key for the post code 2 field */
	private String m_postCode2FieldKey;
	/** the key for the area name rank field */
	private String m_areaNameRankFieldKey;
	/** the key for the area name ranking score field */
	private String m_areaNameRankingScoreFieldKey;

	/**
	 * Create a new instance.
	 */
	public TabPostalDataSourceRecordImpl( TabDataSourceRecordObjects objects, String postCode1FieldKey, String postCode2FieldKey, String areaNameRankFieldKey, String areaNameRankingScoreFieldKey )
	{
		// Each field key may be null, in which case the matching getter returns its default (null
		// or 0).
		super( objects );
		m_postCode1FieldKey = postCode1FieldKey;
		m_postCode2FieldKey = postCode2FieldKey;
		m_areaNameRankFieldKey = areaNameRankFieldKey;
		m_areaNameRankingScoreFieldKey = areaNameRankingScoreFieldKey;
	}	// public constructor

	/**
	 * Does this record have a first postal/ZIP code?
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	public boolean hasPostCode1() throws DataSourceException
	{
		return hasField( m_postCode1FieldKey );
	}	// public method hasPostCode1

	/**
	 * Get the first postal/ZIP code.
	 * @return the first postal/ZIP code (or <code>null</code> if not present).
	 */
	public String getPostCode1() throws DataSourceException
	{
		// A null field name means the key is not mapped to a column, which is different from a
		// mapped column holding an empty value.
		String fieldName = getFieldName( m_postCode1FieldKey );
		if ( fieldName != null )
		{
			return getFieldStringValue( fieldName );
		}
		return null;
	}	// public method getPostCode1

	/**
	 * Does this record have a second postal/ZIP code?
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	public boolean hasPostCode2() throws DataSourceException
	{
		return hasField( m_postCode2FieldKey );
	}	// public method hasPostCode2

	/**
	 * Get the second postal/ZIP code.
	 * @return the second postal/ZIP code (or <code>null</code> if not present).
	 */
	public String getPostCode2() throws DataSourceException
	{
		String fieldName = getFieldName( m_postCode2FieldKey );
		if ( fieldName != null )
		{
			return getFieldStringValue( fieldName );
		}
		return null;
	}	// public method getPostCode2

	/**
	 * Does this record have an area name rank?
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	public boolean hasAreaNameRank() throws DataSourceException
	{
		return hasField( m_areaNameRankFieldKey );
	}	// public method hasAreaNameRank

	/**
	 * Get the area name rank.
	 * @return the area name rank (or 0 if not present).
	 */
	public int getAreaNameRank() throws DataSourceException
	{
		// A rank of 0 is returned both for an unmapped field and for a stored 0, so use
		// hasAreaNameRank to tell them apart.
		String fieldName = getFieldName( m_areaNameRankFieldKey );
		if ( fieldName != null )
		{
			return getFieldIntValue( fieldName );
		}
		return 0;
	}	// public method getAreaNameRank

	/**
	 * Does this record have an area name rank score?
	 * @return <code>true</code> if so, <code>false</code> otherwise.
	 */
	public boolean hasAreaNameRankingScore() throws DataSourceException
	{
		return hasField( m_areaNameRankingScoreFieldKey );
	}	// public method hasAreaNameRankingScore

	/**
	 * Get the area name rank score.
	 * @return the area name rank score (or 0 if not present).
	 */
	public int getAreaNameRankingScore() throws DataSourceException
	{
		// A score of 0 is returned both for an unmapped field and for a stored 0, so use
		// hasAreaNameRankingScore to tell them apart.
		String fieldName = getFieldName( m_areaNameRankingScoreFieldKey );
		if ( fieldName != null )
		{
			return getFieldIntValue( fieldName );
		}
		return 0;
	}	// public method getAreaNameRankingScore
}
