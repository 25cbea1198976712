/*
 * Adapts a named-field record to the address interface through six field keys given at
 * construction. Each has* method asks the record whether its key has a field. Each get* method
 * resolves its key to a field name and reads that field's string value, returning null when the
 * key resolves to no field name.
 */
package com.zalberio.mapmarker.common.dp;

public class AddressDataSourceRecordImpl implements IAddressDataSourceRecord {
	/**
	 * Shared source for all six values; this class holds only the keys that select fields in it.
	 */
	private final INamedFieldDataSourceRecord m_record;
	/**
	 * Keys are stored as given; a key that the record cannot resolve leads to a null result from
	 * the getter.
	 */
	private final String m_genericField1FieldKey;
	private final String m_genericField2FieldKey;
	private final String m_genericField3FieldKey;
	private final String m_genericField4FieldKey;
	private final String m_mainAddressFieldKey;
	private final String m_alternateMainAddressFieldKey;
	
	/**
	 * All six keys are required by the constructor; none is checked here.
	 */
	public AddressDataSourceRecordImpl(INamedFieldDataSourceRecord record, String genericField1FieldKey, String genericField2FieldKey, String genericField3FieldKey, String genericField4FieldKey, String mainAddressFieldKey, String alternateMainAddressFieldKey) {
		m_record = record;
		m_genericField1FieldKey = genericField1FieldKey;
		m_genericField2FieldKey = genericField2FieldKey;
		m_genericField3FieldKey = genericField3FieldKey;
		m_genericField4FieldKey = genericField4FieldKey;
		m_mainAddressFieldKey = mainAddressFieldKey;
		m_alternateMainAddressFieldKey = alternateMainAddressFieldKey;
	}

	@Override
	public boolean hasGenericField1() throws DataSourceException {
		// The check uses the key directly, while the getters first turn the key into a field name.
		return m_record.hasField(m_genericField1FieldKey);
	}

	@Override
	public String getGenericField1() throws DataSourceException {
		// A null name means the key is not mapped, and the getter returns null without reading the
		// record.
		String fieldName = m_record.getFieldName(m_genericField1FieldKey);
		if (fieldName != null) {
			// The value is read by resolved field name, not by key; null, empty and failure
			// handling come from the record's own getFieldStringValue.
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasGenericField2() throws DataSourceException {
		return m_record.hasField(m_genericField2FieldKey);
	}

	@Override
	public String getGenericField2() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_genericField2FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasGenericField3() throws DataSourceException {
		return m_record.hasField(m_genericField3FieldKey);
	}

	@Override
	public String getGenericField3() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_genericField3FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasGenericField4() throws DataSourceException {
		return m_record.hasField(m_genericField4FieldKey);
	}

	@Override
	public String getGenericField4() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_genericField4FieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasMainAddress() throws DataSourceException {
		// Main address uses the same key-to-name-to-value lookup as the generic fields.
		return m_record.hasField(m_mainAddressFieldKey);
	}

	@Override
	public String getMainAddress() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_mainAddressFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasAlternateMainAddress() throws DataSourceException {
		return m_record.hasField(m_alternateMainAddressFieldKey);
	}

	@Override
	public String getAlternateMainAddress() throws DataSourceException {
		// Same lookup as getMainAddress, but through the alternate key, so the two values can come
		// from different columns.
		String fieldName = m_record.getFieldName(m_alternateMainAddressFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		} else {
			return null;
		}
	}

}
