/*
 * Exposes the four alternate area names of one named-field record, each looked up through a field
 * key fixed at construction. Each has method asks the wrapped record whether the field for its key
 * exists. Each getter first turns the key into a field name with getFieldName, then reads that
 * field's string value. No state is kept beyond the record and the keys, so the methods can be
 * called in any order and any number of times.
 */
package com.zalberio.mapmarker.common.dp;

public class AlternateGeoDataSourceRecordImpl implements IAlternateGeoDataSourceRecord {
	private final INamedFieldDataSourceRecord m_record;

	private final String m_alternateAreaName1FieldKey;

	private final String m_alternateAreaName2FieldKey;

	private final String m_alternateAreaName3FieldKey;

	private final String m_alternateAreaName4FieldKey;

	/**
	 * The record and the keys are stored as given, with no checks. Two slots given the same key
	 * read the same field.
	 */
	public AlternateGeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String alternateAreaName1Key,
			String alternateAreaName2Key, String alternateAreaName3Key, String alternateAreaName4Key) {

		m_record = record;
		m_alternateAreaName1FieldKey = alternateAreaName1Key;
		m_alternateAreaName2FieldKey = alternateAreaName2Key;
		m_alternateAreaName3FieldKey = alternateAreaName3Key;
		m_alternateAreaName4FieldKey = alternateAreaName4Key;
	}

	public boolean hasAlternateAreaName1() throws DataSourceException {
		return m_record.hasField(m_alternateAreaName1FieldKey);
	}

	/**
	 * Returns null when the key maps to no field name. The other three getters follow the same
	 * pattern.
	 */
	public String getAlternateAreaName1() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_alternateAreaName1FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAlternateAreaName2() throws DataSourceException {
		return m_record.hasField(m_alternateAreaName2FieldKey);
	}

	public String getAlternateAreaName2() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_alternateAreaName2FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAlternateAreaName3() throws DataSourceException {
		return m_record.hasField(m_alternateAreaName3FieldKey);
	}

	public String getAlternateAreaName3() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_alternateAreaName3FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAlternateAreaName4() throws DataSourceException {
		return m_record.hasField(m_alternateAreaName4FieldKey);
	}

	public String getAlternateAreaName4() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_alternateAreaName4FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}
}
