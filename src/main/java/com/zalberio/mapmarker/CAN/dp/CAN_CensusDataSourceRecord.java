package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Adapts a named-field record to the street census interface by holding one lookup key per census
 * field (DA, CMA, CSD, CT, CD). Each getter resolves its key to a field name first and reads the
 * value only if a name was found.
 */
public class CAN_CensusDataSourceRecord implements ICAN_StreetCensusDataSourceRecord {
	private final INamedFieldDataSourceRecord m_record;
	private final String m_DAFieldKey;
	private final String m_CMAFieldKey;
	private final String m_CSDFieldKey;
	private final String m_CTFieldKey;
	private final String m_CDFieldKey;

	/**
	 * Constructor.
	 * @param record INamedFieldDataSourceRecord
	 * @param DAKey key representing the DA field
	 * @param CMAKey key representing the CMA field
	 * @param CSDKey key representing the CSD field
	 * @param CTKey key representing the CT field
	 * @param CDKey key representing the CD field
	 */
	public CAN_CensusDataSourceRecord(INamedFieldDataSourceRecord record, String DAKey, String CMAKey, String CSDKey, String CTKey, String CDKey) {
		m_record = record;
		m_DAFieldKey = DAKey;
		m_CMAFieldKey = CMAKey;
		m_CSDFieldKey = CSDKey;
		m_CTFieldKey = CTKey;
		m_CDFieldKey = CDKey;
	}

	/**
	 * Does this record have a DA (Dissemination Area) value?
	 * @return has DA
	 * @throws DataSourceException
	 */
	public boolean hasDA() throws DataSourceException {
		return m_record.hasField(m_DAFieldKey);
	}
	/**
	* Gets the DA (Dissemination Area) from the record.
	* @return DA , may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getDA() throws DataSourceException {
		// The key is resolved to a field name first. When no name is found the method returns null
		// rather than reading the record.
		String fieldName = m_record.getFieldName(m_DAFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}
	
	/**
	 * Reports whether the record has a field under the CD key. A true result here is what getCD
	 * relies on to find a field name.
	 */
	public boolean hasCD() throws DataSourceException {
		return m_record.hasField(m_CDFieldKey);
	}
	/**
	* Gets the CD (Census Division) from the record.
	* @return CD , may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCD() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_CDFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
	* Does this record have a CMA (Census Metropolitan Area) value?
	* @return has CMA
 	* @throws DataSourceException 
	*/
	public boolean hasCMA() throws DataSourceException {
		return m_record.hasField(m_CMAFieldKey);
	}
	/**
	* Gets the CMA (Census Metropolitan Area) from the record.
	* @return CMA, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCMA() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_CMAFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}


	/**
	* Does this record have a CSD (Census Subdivision) value?
	* @return has CSD
 	* @throws DataSourceException 
	*/
	public boolean hasCSD() throws DataSourceException {
		return m_record.hasField(m_CSDFieldKey);
	}
	/**
	* Gets the CSD (Census Subdivision) from the record.
	* @return CSD, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCSD() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_CSDFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
	* Does this record have a CT (Census Tract) value?
	* @return has CT
 	* @throws DataSourceException 
	*/
	public boolean hasCT() throws DataSourceException {
		return m_record.hasField(m_CTFieldKey);
	}
	/**
	* Gets the CT (Census Tract) from the record.
	* @return CT, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCT() throws DataSourceException {
		String fieldName = m_record.getFieldName(m_CTFieldKey);
		if (fieldName != null) {
			return m_record.getFieldStringValue(fieldName);
		}
		return null;
	}
}
