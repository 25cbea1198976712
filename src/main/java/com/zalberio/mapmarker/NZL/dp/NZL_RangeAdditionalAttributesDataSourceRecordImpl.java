package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * NZL data source that contains additional attributes.
 */
public class NZL_RangeAdditionalAttributesDataSourceRecordImpl
	extends TabDataSourceRecord
{
	private String m_LeftMeshBlockIdKey;
	private String m_RightMeshBlockIdKey;
	private String m_OriginalLongitudeKey;
	private String m_OriginalLatitudeKey;

	/**
	 * Source record constructor
	 */
	public	NZL_RangeAdditionalAttributesDataSourceRecordImpl(	TabDataSourceRecordObjects iobject,
																String leftmeshBlockIdKey,
																String rightmeshBlockIdKey,
																String originalLongitudeKey,
																String originalLatitudeKey)
	{
		super(iobject);
		m_LeftMeshBlockIdKey = leftmeshBlockIdKey;
		m_RightMeshBlockIdKey = rightmeshBlockIdKey;
		m_OriginalLongitudeKey = originalLongitudeKey;
		m_OriginalLatitudeKey = originalLatitudeKey;
	}
	
	/**
	 * Returns the left mesh block id for this segment
	 * 
	 * @return a string value containing the left mesh block id identifier for this segment, null if this has none
	 */
	public String getLeftMeshBlockId() throws DataSourceException
	{
		// The key is mapped to the real field name through getFieldName only after hasField
		// confirms the field exists.
		return (hasField(m_LeftMeshBlockIdKey))?getFieldStringValue(getFieldName(m_LeftMeshBlockIdKey)):null;
	}
	/**
	 * Returns true if this segment has a left mesh block id, false otherwise
	 * 
	 * @return true if this segment has a left mesh block id, false otherwise
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException
	{
		return hasField(m_LeftMeshBlockIdKey);
	}
		/**
	 * Returns the mesh block Id for the right side of this segment
	 * 
	 * @return a string value containing the right mesh block id, null if there is none
	 */
	public String getRightMeshBlockId() throws DataSourceException
	{
		return (hasField(m_RightMeshBlockIdKey))?getFieldStringValue(getFieldName(m_RightMeshBlockIdKey)):null;
	}
	/**
	 * Returns true if this segment has a right mesh block id, false otherwise
	 * 
	 * @return true if this segment has a right mesh block id, false otherwise
	 */
	public boolean hasRightMeshBlockId() throws DataSourceException
	{
		return hasField(m_RightMeshBlockIdKey);
	}
		/**
	 * Returns true if this segment has an Original Longitude, false otherwise
	 * 
	 * @return true if this segment has an Original Longitude, false otherwise
	 */
	public boolean hasOriginalLongitude() throws DataSourceException
	{
		return hasField(m_OriginalLongitudeKey);
	}
	
	/**
	 * Returns true if this segment has an Original Latitude, false otherwise
	 * 
	 * @return true if this segment has an Original Latitude, false otherwise
	 */
	public boolean hasOriginalLatitude() throws DataSourceException
	{
		return hasField(m_OriginalLatitudeKey);
	}

	/**
	 * Returns the Original Longitude of this segment
	 * 
	 * @return a string value containing the Original Longitude, null if there is none
	 */
	public String getOriginalLongitude() throws DataSourceException
	{
		return (hasField(m_OriginalLongitudeKey))?getFieldStringValue(getFieldName(m_OriginalLongitudeKey)):null;
	}

	
	/**
	 * Returns the Original Latitude of this segment
	 * 
	 * @return a string value containing the Original Latitude, null if there is none
	 */
	public String getOriginalLatitude() throws DataSourceException
	{
		// Callers that parse this value should check hasOriginalLatitude first, because an absent
		// field gives null here.
		return (hasField(m_OriginalLatitudeKey))?getFieldStringValue(getFieldName(m_OriginalLatitudeKey)):null;
	}	
}
