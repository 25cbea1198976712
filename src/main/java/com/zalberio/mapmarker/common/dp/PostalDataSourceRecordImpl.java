package com.zalberio.mapmarker.common.dp;

/**
 * Utility class used in <br>
 * <ul>
 * <li><code>SegmentDataSourceRecordImpl</code></li>
 * <li><code>Post2SacDataSourceRecordImpl</code></li>
 * <li><code>PostInfoDataSourceRecordImpl</code></li>
 * </ul>
 * for field lookup.
 */ 
public class PostalDataSourceRecordImpl
	implements IPostalDataSourceRecord
{
	/**
	 * Each instance reads one fixed set of field keys from the shared record, so one record can
	 * back several wrappers, such as the left and right sides of a segment.
	 */
	private final INamedFieldDataSourceRecord m_record;

	private final String
		m_postCode1FieldKey,
		m_postCode2FieldKey,
		m_areaRankFieldKey,
		m_areaRankingScoreFieldKey;

	/**
	 * Constructor
	 * @param record INamedFieldDataSourceRecord providing data source property mapping
	 * @param postCode1FieldKey Name to be used for postCode1 field value
	 * @param postCode2FieldKey Name to be used for postCode2 field value
	 * @param areaRankFieldKey Name to be used for areaRank field value
	 * @param areaRankingScoreFieldKey Name to be used for areaRankingScore field value
	 */
	public PostalDataSourceRecordImpl(INamedFieldDataSourceRecord record,
										String postCode1FieldKey,
										String postCode2FieldKey,
										String areaRankFieldKey,
										String areaRankingScoreFieldKey)
	{
		m_record = record;

		m_postCode1FieldKey = postCode1FieldKey;
		m_postCode2FieldKey = postCode2FieldKey;
		m_areaRankFieldKey = areaRankFieldKey;
		m_areaRankingScoreFieldKey = areaRankingScoreFieldKey;
	}

	/**
	 * Determines whether this record has field assigned to postCode1 this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasPostCode1() throws DataSourceException
	{
		// A null key is passed through unchanged, so what the has methods report for unmapped
		// fields depends on the record implementation.
		return m_record.hasField(m_postCode1FieldKey);
	}

	/**
	 * Returns postCode1 value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return postCode1 value for this record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getPostCode1() throws DataSourceException
	{
		// A key with no mapped field name yields null rather than an exception.
		String fieldName = m_record.getFieldName(m_postCode1FieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Determines whether this record has field assigned to postCode2 this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasPostCode2() throws DataSourceException
	{
		return m_record.hasField(m_postCode2FieldKey);
	}

	/**
	 * Returns postCode2 value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return postCode2 value for this record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getPostCode2() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_postCode2FieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Determines whether this record has field assigned to areaNameRankingScore this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasAreaNameRankingScore() throws DataSourceException
	{
		return m_record.hasField(m_areaRankingScoreFieldKey);
	}

	/**
	 * Returns areaNameRankingScore value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return areaNameRankingScore value for this record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public int getAreaNameRankingScore() throws DataSourceException
	{
		// A key with no mapped field name yields 0, which converters treat the same as "not set"
		// because they store only positive values.
		String fieldName = m_record.getFieldName(m_areaRankingScoreFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldIntValue(fieldName);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Determines whether this record has field assigned to areaNameRank this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasAreaNameRank() throws DataSourceException
	{
		return m_record.hasField(m_areaRankFieldKey);
	}

	/**
	 * Returns areaRank value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return areaRank value for this record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public int getAreaNameRank() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_areaRankFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldIntValue(fieldName);
		}
		else
		{
			return 0;
		}
	}
}
