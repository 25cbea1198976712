package com.zalberio.mapmarker.common.dp;

/**
 * Utility class used in <br>
 * <ul>
 * <li><code>Post2SacDataSourceRecordImpl</code></li>
 * </ul>
 * for field lookup.
 */
public class SacDataSourceRecordImpl implements ISacDataSourceRecord
{
	private final INamedFieldDataSourceRecord m_record;

	private final String m_sacFieldKey;

	/**
	 * Constructor
	 * @param record INamedFieldDataSourceRecord providing data source property mapping
	 * @param sacFieldKey Name to be used for sac field value
	 */
	public SacDataSourceRecordImpl(INamedFieldDataSourceRecord record, String sacFieldKey)
	{
		m_record = record;
		m_sacFieldKey = sacFieldKey;
	}

	/**
	 * Determines whether this record has field assigned to sac this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasSac() throws DataSourceException
	{
		return m_record.hasField(m_sacFieldKey);
	}

	/**
	 * Returns sac value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return Sac value for this record, or -1 when the field cannot be located.
	 * @throws DataSourceException Occurs when field cannot be read
	 */
	public int getSac() throws DataSourceException
	{
		// A key with no mapped field name yields -1; the Post2Sac converter checks hasSac() before
		// calling this.
		String fieldName = m_record.getFieldName(m_sacFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldIntValue(fieldName);
		}
		else
		{
			return -1;
		}
	}

}
