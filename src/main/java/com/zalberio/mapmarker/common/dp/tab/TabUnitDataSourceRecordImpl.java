package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

import java.util.Map;

/**
 * An implementation of the {@link IUnitDataSourceRecord} interface for tab file records.
 */
public class TabUnitDataSourceRecordImpl extends TabDataSourceRecord implements IUnitDataSourceRecord, IAdditionalFieldsDataSourceRecord {
	/**
	 * Each key names an entry in the properties configuration, not a tab field directly;
	 * getFieldName resolves it to the field name.
	 */
	private String m_lowUnitFieldKey;
	private String m_highUnitFieldKey;
	private String m_unitTypeFieldKey;
	private String m_placeNameFieldKey;
	/**
	 * Additional field queries are all delegated to this helper, which shares the same record
	 * objects.
	 */
	private final IAdditionalFieldsDataSourceRecord m_additionalFields;

	/**
	 * Construct an instance to interface with the tab record.
	 * @param objects the objects used by the tab record.
	 * @param lowUnitFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * low unit string.
	 * @param highUnitFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * high unit string.
	 * @param unitTypeFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * unit type string.
	 * @param placeNameFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * place name string.
	 */
	public TabUnitDataSourceRecordImpl(TabDataSourceRecordObjects objects, String lowUnitFieldKey, String highUnitFieldKey, String unitTypeFieldKey, String placeNameFieldKey) {
		// Delegates with a null additional fields definition key, so no definition is read from
		// the properties.
		this(objects, lowUnitFieldKey, highUnitFieldKey, unitTypeFieldKey, placeNameFieldKey, null);
	}
	
	/**
	 * Construct an instance to interface with the tab record.
	 * @param objects the objects used by the tab record.
	 * @param lowUnitFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * low unit string.
	 * @param highUnitFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * high unit string.
	 * @param unitTypeFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * unit type string.
	 * @param placeNameFieldKey the key in the properties configuration
	 * file that gives the name of the tab record field containing the
	 * place name string.
	 * @param additionalFieldsDefinitionKey the key to the additional
	 * fields definition string in properties configuration file.
	 * Can be null.
	 */
	public TabUnitDataSourceRecordImpl(TabDataSourceRecordObjects objects, String lowUnitFieldKey, String highUnitFieldKey, String unitTypeFieldKey, String placeNameFieldKey, String additionalFieldsDefinitionKey) {
		super(objects);
		m_lowUnitFieldKey = lowUnitFieldKey;
		m_highUnitFieldKey = highUnitFieldKey;
		m_unitTypeFieldKey = unitTypeFieldKey;
		m_placeNameFieldKey = placeNameFieldKey;
		// The additional fields definition is looked up in the properties only when a key is
		// given; with a null key the helper is built with a null definition rather than skipped,
		// so m_additionalFields is never null.
		m_additionalFields = new TabAdditionalFieldsDataSourceRecordImpl(objects, additionalFieldsDefinitionKey != null ? objects.getProperties().getProperty(additionalFieldsDefinitionKey) : null);
	}
	
	/**
	 * Does the data record have the low unit information.
	 * @return true if the data record is able to give low unit information
	 * @throws DataSourceException if the additional data record information cannot be determined.
	 */
	@Override
	public boolean hasLowUnit() throws DataSourceException {
		// Presence is decided by hasField on the configured key, so this can be false even when
		// the record itself holds such a value under another name.
		return hasField(m_lowUnitFieldKey);
	}

	/**
	 * Get the low unit.
	 * @return returns the low unit
	 * @throws DataSourceException if the low unit cannot be obtained
	 */
	@Override
	public String getLowUnit() throws DataSourceException {
		// A null field name means the key gives no field for this record, and null is returned
		// instead of reading a value.
		final String fieldName = getFieldName(m_lowUnitFieldKey);
		if (fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}
	

	/**
	 * Does the data record have the high unit information.
	 * @return true if the data record is able to give high unit information
	 * @throws DataSourceException if the additional data record information cannot be determined.
	 */
	@Override
	public boolean hasHighUnit() throws DataSourceException {
		return hasField(m_highUnitFieldKey);
	}

	/**
	 * Get the high unit.
	 * @return the high unit
	 * @throws DataSourceException if high unit cannot be obtained
	 */
	@Override
	public String getHighUnit() throws DataSourceException {
		final String fieldName = getFieldName(m_highUnitFieldKey);
		if (fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}
	

	/**
	 * Does the data record have the unit type information.
	 * @return true if the data record is able to give unit type information
	 * @throws DataSourceException if the additional data record information cannot be determined.
	 */
	@Override
	public boolean hasUnitType() throws DataSourceException {
		return hasField(m_unitTypeFieldKey);
	}

	/**
	 * Get the unit type.
	 * @return the unit type
	 * @throws DataSourceException if unit type cannot be obtained
	 */
	@Override
	public String getUnitType() throws DataSourceException {
		final String fieldName = getFieldName(m_unitTypeFieldKey);
		if (fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}
	

	/**
	 * Does the data record have the place name information.
	 * @return true if the data record is able to give place name information
	 * @throws DataSourceException if the additional data record information cannot be determined.
	 */
	@Override
	public boolean hasPlaceName() throws DataSourceException {
		return hasField(m_placeNameFieldKey);
	}

	/**
	 * Get the place name.
	 * @return the place name
	 * @throws DataSourceException if place name cannot be obtained
	 */
	@Override
	public String getPlaceName() throws DataSourceException {
		final String fieldName = getFieldName(m_placeNameFieldKey);
		if (fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}
	

	/**
	 * Does the data record have additional field information.
	 * @return true if the data record is able to give additional field information
	 * @throws DataSourceException if the additional data record information cannot be determined.
	 */
	@Override
	public boolean hasAdditionalFields() throws DataSourceException {
		// Answered wholly by the helper built in the constructor.
		return m_additionalFields.hasAdditionalFields();
	}

	/**
	 * Get the additional fields as a map.
	 * @return the additional fields
	 * @throws DataSourceException if the additional fields cannot be obtained
	 */
	@Override
	public Map<String, String> getAdditionalFields() throws DataSourceException {
		return m_additionalFields.getAdditionalFields();
	}
}
