/*
 * Maps a named-field record onto the geo record interface: area names 1 to 4, alternate names 3
 * and 4, a postcode, a postcode count and short names 1 to 4. Each value is read through a field
 * key chosen at construction. The has methods pass the key straight to hasField, while the getters
 * resolve the key to a field name with getFieldName and read that field. A getter returns null, or
 * 0 for the count, when no name is found. Three constructors differ only in which keys they
 * accept, and fill the rest with null.
 */
package com.zalberio.mapmarker.common.dp;

public class GeoDataSourceRecordImpl implements IGeoDataSourceRecord {
	
	/**
	 * No value is cached; every has or get call goes to this record.
	 */
	private final INamedFieldDataSourceRecord m_record;

	private final String m_areaName1FieldKey;

	private final String m_areaName2FieldKey;

	private final String m_areaName3FieldKey;

	private final String m_areaName4FieldKey;

	private final String m_altAreaName3FieldKey;

	private final String m_altAreaName4FieldKey;

	private final String m_shortAreaName1FieldKey;

	private final String m_shortAreaName2FieldKey;

	private final String m_shortAreaName3FieldKey;

	private final String m_shortAreaName4FieldKey;

	private final String m_postCodeFieldKey;

	private final String m_postCodeCountFieldKey;

	/**
	 * Short form for sources with no alternate or short names: alternate keys 3 and 4 and all four
	 * short keys are passed as null.
	 */
	public GeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String areaName1FieldKey, String areaName2FieldKey,
			String areaName3FieldKey, String areaName4FieldKey, String postCodeFieldKey, String postCodeCountFieldKey) {
		this(record, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey, areaName4FieldKey, null,
				null, postCodeFieldKey, postCodeCountFieldKey, null, null, null, null);
	}

	/**
	 * Adds the two alternate keys; the four short keys are null.
	 */
	public GeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String areaName1FieldKey, String areaName2FieldKey,
			String areaName3FieldKey, String areaName4FieldKey, String alterNateAreaName3FieldKey,
			String alterNateAreaName4FieldKey, String postCodeFieldKey, String postCodeCountFieldKey) {
		this(record, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey, areaName4FieldKey,
				alterNateAreaName3FieldKey, alterNateAreaName4FieldKey, postCodeFieldKey, postCodeCountFieldKey, null, null,
				null, null); // no short
	}

	/**
	 * The parameter order differs from the field order: the postcode and count keys come before
	 * the four short keys, so a caller passing keys by position must follow this order.
	 */
	public GeoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String areaName1FieldKey, String areaName2FieldKey,
			String areaName3FieldKey, String areaName4FieldKey, String alterNateAreaName3FieldKey,
			String alterNateAreaName4FieldKey, String postCodeFieldKey, String postCodeCountFieldKey,
			String shortAreaName1FieldKey, String shortAreaName2FieldKey, String shortAreaName3FieldKey,
			String shortAreaName4FieldKey) {

		m_record = record;
		m_areaName1FieldKey = areaName1FieldKey;
		m_areaName2FieldKey = areaName2FieldKey;
		m_areaName3FieldKey = areaName3FieldKey;
		m_areaName4FieldKey = areaName4FieldKey;
		m_altAreaName3FieldKey = alterNateAreaName3FieldKey;
		m_altAreaName4FieldKey = alterNateAreaName4FieldKey;
		m_postCodeFieldKey = postCodeFieldKey;
		m_postCodeCountFieldKey = postCodeCountFieldKey;
		m_shortAreaName1FieldKey = shortAreaName1FieldKey;
		m_shortAreaName2FieldKey = shortAreaName2FieldKey;
		m_shortAreaName3FieldKey = shortAreaName3FieldKey;
		m_shortAreaName4FieldKey = shortAreaName4FieldKey;
	}

	public boolean hasAreaName1() throws DataSourceException {
		return m_record.hasField(m_areaName1FieldKey);
	}

	public String getAreaName1() throws DataSourceException {
		// Two lookups happen: the key is resolved to the record's field name, then that name is
		// used to read the string. A null name short-circuits to null without reading any field.
		String fieldName = m_record.getFieldName(m_areaName1FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAreaName2() throws DataSourceException {
		return m_record.hasField(m_areaName2FieldKey);
	}

	public String getAreaName2() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_areaName2FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAreaName3() throws DataSourceException {
		return m_record.hasField(m_areaName3FieldKey);
	}

	public String getAreaName3() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_areaName3FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAreaName4() throws DataSourceException {
		return m_record.hasField(m_areaName4FieldKey);
	}

	public String getAreaName4() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_areaName4FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
	 * Only alternate names 3 and 4 have keys here; this class has no alternate names 1 and 2.
	 */
	public boolean hasAlternateAreaName3() throws DataSourceException {
		return m_record.hasField(m_altAreaName3FieldKey);
	}

	public String getAlternateAreaName3() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_altAreaName3FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasAlternateAreaName4() throws DataSourceException {
		return m_record.hasField(m_altAreaName4FieldKey);
	}

	public String getAlternateAreaName4() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_altAreaName4FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasPostCode() throws DataSourceException {
		return m_record.hasField(m_postCodeFieldKey);
	}

	/**
	 * The postcode is returned as the raw string value, with no trimming or format check here.
	 */
	public String getPostCode() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_postCodeFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasPostCodeCount() throws DataSourceException {
		return m_record.hasField(m_postCodeCountFieldKey);
	}

	/**
	 * Reads the count as an int. 0 comes back both when the key has no field name and when the
	 * stored count is 0, so check hasPostCodeCount to tell them apart.
	 */
	public int getPostCodeCount() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_postCodeCountFieldKey);
		if (fieldName != null) {
			return m_record.getFieldIntValue(fieldName);
		}
		return 0;
	}

	public boolean hasShortAreaName1() throws DataSourceException {
		return m_record.hasField(m_shortAreaName1FieldKey);
	}

	/**
	 * Short names follow the same lookup as the full names, each with its own key. With the keys
	 * left null by the shorter constructors, the result depends on how the record handles a null
	 * key.
	 */
	public String getShortAreaName1() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_shortAreaName1FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasShortAreaName2() throws DataSourceException {
		return m_record.hasField(m_shortAreaName2FieldKey);
	}

	public String getShortAreaName2() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_shortAreaName2FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasShortAreaName3() throws DataSourceException {
		return m_record.hasField(m_shortAreaName3FieldKey);
	}

	public String getShortAreaName3() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_shortAreaName3FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	public boolean hasShortAreaName4() throws DataSourceException {
		return m_record.hasField(m_shortAreaName4FieldKey);
	}

	public String getShortAreaName4() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_shortAreaName4FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

}
