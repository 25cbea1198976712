/*
 * Holds the settings that drive building address data: per-level lists of scoring field types, the
 * dictionary metadata, a name-to-field-type map for additional fields and the address key handler.
 * The handle builder reads the key handler and dictionary metadata from here while creating
 * indexes, so both must be set before createIndexes runs.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;

import java.util.List;
import java.util.Map;

public final class DataCreationOptions {
	
	/**
	 * Package-private, so code in this package can also set these fields directly; a null list is
	 * treated as having no scoring fields.
	 */
	List<FieldType> m_areaScoringFields, m_streetScoringFields, m_rangeScoringFields, m_unitScoringFields;
	IDictionaryMetaData m_metaData;
	Map<String, FieldType> m_additionalFieldMap;
	AddressKeyHandler m_addressKeyHandler;
	
	/**
	 * The class is final, so protected here means only this package can set the handler or the
	 * metadata.
	 */
	protected void setAddressKeyHandler(AddressKeyHandler handler) {
		m_addressKeyHandler = handler;
	}

	public AddressKeyHandler getAddressKeyHandler() {
		return m_addressKeyHandler;
	}

	protected IDictionaryMetaData getDictionaryMetaData() {
		return m_metaData;
	}

	protected void setDictionaryMetaData(IDictionaryMetaData metaData) {
		this.m_metaData = metaData;
	}
	
	public List<FieldType> getAreaScoringFields() {
		return m_areaScoringFields;
	}

	public void setAreaScoringFields(List<FieldType> areaScoringFields) {
		this.m_areaScoringFields = areaScoringFields;
	}

	public List<FieldType> getStreetScoringFields() {
		return m_streetScoringFields;
	}

	public void setStreetScoringFields(List<FieldType> streetScoringFields) {
		this.m_streetScoringFields = streetScoringFields;
	}


	public List<FieldType> getRangeScoringFields() {
		return m_rangeScoringFields;
	}

	public void setRangeScoringFields(List<FieldType> rangeScoringFields) {
		this.m_rangeScoringFields = rangeScoringFields;
	}

	public List<FieldType> getUnitScoringFields() {
		return m_unitScoringFields;
	}

	public void setUnitScoringFields(List<FieldType> unitScoringFields) {
		this.m_unitScoringFields = unitScoringFields;
	}

	/**
	 * Returns false instead of failing when the list was never set; matching uses List.contains,
	 * so FieldType equality.
	 */
	public boolean isStreetScoringField(FieldType type) {
		return m_streetScoringFields == null ? false : m_streetScoringFields.contains(type);
	}
	
	public boolean isAreaScoringField(FieldType type) {
		return m_areaScoringFields == null ? false : m_areaScoringFields.contains(type);
	}
	
	public boolean isRangeScoringField(FieldType type) {
		return m_rangeScoringFields == null ? false : m_rangeScoringFields.contains(type);
	}
	
	public boolean isUnitScoringField(FieldType type) {
		return m_unitScoringFields == null ? false : m_unitScoringFields.contains(type);
	}
	
	public void setAdditionalFields(Map<String, FieldType> additionalFieldsMap) {
		m_additionalFieldMap = additionalFieldsMap;
	}
	
	public Map<String, FieldType> getAdditionalFields() {
		return m_additionalFieldMap;
	}
}
