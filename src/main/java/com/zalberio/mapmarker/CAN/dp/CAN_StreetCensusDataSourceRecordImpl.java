/*
 * Reads Canadian census codes (DA, CMA, CSD, CT, CD) from a tab-based data source record. The
 * constructor stores one field key per code. Each has method asks the inherited hasField about its
 * key. Each get method first resolves the key to a field name with getFieldName, then reads that
 * field's string value.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class CAN_StreetCensusDataSourceRecordImpl extends TabDataSourceRecord implements
		ICAN_StreetCensusDataSourceRecord
{
	/**
	 * These are keys, not field names; getFieldName maps them to names in the source record.
	 */
	private String m_DAFieldKey;
	private String m_CMAFieldKey;
	private String m_CSDFieldKey;
	private String m_CTFieldKey;
	private String m_CDFieldKey;

	public CAN_StreetCensusDataSourceRecordImpl(TabDataSourceRecordObjects objects, String DAFieldKey, String CMAFieldKey, String CSDFieldKey,
			String CTFieldKey, String CDFieldKey)
	{
		super(objects);

		m_DAFieldKey = DAFieldKey;
		m_CMAFieldKey = CMAFieldKey;
		m_CSDFieldKey = CSDFieldKey;
		m_CTFieldKey = CTFieldKey;
		m_CDFieldKey = CDFieldKey;
	}

		
	public boolean hasDA() throws DataSourceException
	{
		return hasField(m_DAFieldKey); 
	}

	public String getDA() throws DataSourceException
	{
		String fieldName = getFieldName(m_DAFieldKey);

		// When the key resolves to no field name, null is returned and no field is read.
		if (fieldName != null)
		{
			return getFieldStringValue(fieldName);
		} else
		{
			return null;
		}
	}
	
	public boolean hasCMA() throws DataSourceException
	{
		return hasField(m_CMAFieldKey); 
	}
	
	public String getCMA() throws DataSourceException
	{
		String fieldName = getFieldName(m_CMAFieldKey);

		if (fieldName != null)
		{
			return getFieldStringValue(fieldName);
		} else
		{
			return null;
		}		
	}
	
	public boolean hasCSD() throws DataSourceException
	{
		return hasField(m_CSDFieldKey); 
	}
	
	public String getCSD() throws DataSourceException
	{
		String fieldName = getFieldName(m_CSDFieldKey);

		if (fieldName != null)
		{
			return getFieldStringValue(fieldName);
		} else
		{
			return null;
		}
	}
	
	public boolean hasCT() throws DataSourceException
	{
		return hasField(m_CTFieldKey); 
	}

	public String getCT() throws DataSourceException
	{
		String fieldName = getFieldName(m_CTFieldKey);

		if (fieldName != null)
		{
			return getFieldStringValue(fieldName);
		} else
		{
			return null;
		}
	}
	
	public boolean hasCD() throws DataSourceException
	{
		return hasField(m_CDFieldKey); 
	}

	public String getCD() throws DataSourceException
	{
		String fieldName = getFieldName(m_CDFieldKey);

		if (fieldName != null)
		{
			return getFieldStringValue(fieldName);
		} else
		{
			return null;
		}
	}
}
