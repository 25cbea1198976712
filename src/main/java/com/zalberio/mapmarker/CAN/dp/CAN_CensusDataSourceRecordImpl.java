package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * Tab-file record that exposes the DA, CMA, CSD and CT census fields through keys given at
 * construction. It has no CD key, unlike CAN_CensusDataSourceRecord.
 */
public class CAN_CensusDataSourceRecordImpl extends TabDataSourceRecord
{
	private String m_daFieldKey;
	private String m_cmaFieldKey;
	private String m_csdFieldKey;
	private String m_ctFieldKey;

	/**
	 * Constructor.
	 * @param object TabDataSource DataSourceRecordObject associated with this record
	 * @param daFieldKey key representing the DA field
	 * @param cmaFieldKey key representing the CMA field
	 * @param csdFieldKey key representing the CSD field
	 * @param ctFieldKey key representing the CT field
	 */
	public CAN_CensusDataSourceRecordImpl(TabDataSourceRecordObjects object,
		String daFieldKey,
		String cmaFieldKey,
		String csdFieldKey,
		String ctFieldKey)
	{
		super(object);
		m_daFieldKey = daFieldKey;
		m_cmaFieldKey = cmaFieldKey;
		m_csdFieldKey = csdFieldKey;
		m_ctFieldKey = ctFieldKey;
	}

	/**
	 * Does this record have a DA (Dissemination Area) value?
	 * @return has DA
	 * @throws DataSourceException
	 */
	public boolean hasDA() throws DataSourceException {
		return hasField(m_daFieldKey);
	}
	/**
	* Gets the DA (Dissemination Area) from the record.
	* @return DA , may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getDA() throws DataSourceException
	{
		return lookupField(m_daFieldKey);
	}

	/**
	* Does this record have a CMA (Census Metropolitan Area) value?
	* @return has CMA
 	* @throws DataSourceException 
	*/
	public boolean hasCMA() throws DataSourceException {
		return hasField(m_cmaFieldKey);
	}
	/**
	* Gets the CMA (Census Metropolitan Area) from the record.
	* @return CMA, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCMA() throws DataSourceException
	{
		return lookupField(m_cmaFieldKey);
	}

	/**
	* Does this record have a CSD (Census Subdivision) value?
	* @return has CSD
 	* @throws DataSourceException 
	*/
	public boolean hasCSD() throws DataSourceException {
		return hasField(m_csdFieldKey);
	}
	/**
	* Gets the CSD (Census Subdivision) from the record.
	* @return CSD, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCSD() throws DataSourceException
	{
		return lookupField(m_csdFieldKey);
	}

	/**
	* Does this record have a CT (Census Tract) value?
	* @return has CT
 	* @throws DataSourceException 
	*/
	public boolean hasCT() throws DataSourceException {
		return hasField(m_ctFieldKey);
	}
	/**
	* Gets the CT (Census Tract) from the record.
	* @return CT, may be null, never the empty string
	* @throws DataSourceException 
	*/
	public String getCT() throws DataSourceException
	{
		return lookupField(m_ctFieldKey);
	}
	
	/**
	 * Shared by all four getters. It returns null when the key has no field name, and otherwise
	 * returns the string value of the named field.
	 */
	private String lookupField(String key) throws DataSourceException {
		String name = getFieldName(key);
		return name != null ? getFieldStringValue(name) : null;
	}
}
